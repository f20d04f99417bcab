// Stand-in for the Umeng social SDK's share entity, handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
