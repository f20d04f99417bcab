/*
 * Holds one like message as text fields: the liker's avatar and name, the time, and the liked
 * task's id and name.
 */
package com.valnefen.purchase.model;

/**
 * 点赞消息; time is in seconds.
 */
public class PraiseMessageDetails {

	private String avatar;
	private String username;
	private String time;
	private String taskid;
	private String taskname;

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getTaskname() {
		return taskname;
	}
}
