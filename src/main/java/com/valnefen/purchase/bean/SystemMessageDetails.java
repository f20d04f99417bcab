package com.valnefen.purchase.bean;

/**
 * 系统消息, also used for the entries of the help center. Only title and content come from the
 * server; the icon id and the expanded state are local and transient, so Gson neither reads nor
 * writes them.
 */
public class SystemMessageDetails {

    private String title;
    private String content;
    private transient int helpCenterIconId;//帮助中心的图标, 0 = 无
    private transient boolean shown;//内容是否展开

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHelpCenterIconId() {
        return helpCenterIconId;
    }

    public void setHelpCenterIconId(int helpCenterIconId) {
        this.helpCenterIconId = helpCenterIconId;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

}
