package com.valnefen.purchase.model;

/**
 * 系统消息; dateline is in seconds. The expanded state is local and transient, so Gson neither
 * reads nor writes it.
 */
public class SystemMessageDetails {

	private String title;
	private String abstracts;//摘要
	private String content;
	private String dateline;
	private String pic_url;
	private transient boolean shown;//内容是否展开

	public String getTitle() {
		return title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}

	public String getPic_url() {
		return pic_url;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}
}
