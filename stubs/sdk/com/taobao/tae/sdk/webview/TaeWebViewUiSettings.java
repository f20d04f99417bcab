// Stand-in for the Taobao TAE SDK's item page look.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
