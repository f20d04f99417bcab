/*
 * Serializable payload for a share: a title, text, image URL, link URL and one extra string.
 */
package com.dalbetix;

import java.io.Serializable;

public class IShareData implements Serializable {

    private static final long serialVersionUID = 5324544125397522417L;

    public String title;
    public String text;
    public String image_url;
    public String share_url;
    public String shareControl;
}
