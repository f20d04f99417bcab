/*
 * Serializable bean of five string fields, accessToken, imgid, taskid, reptype and content, with
 * plain getters and setters.
 */
package com.valnefen.purchase.model;

import java.io.Serializable;

public class Report implements Serializable{
	/**
	 * Explicit serialVersionUID; changing it makes earlier serialized Report objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3999419209485283996L;
	private String accessToken;
	private String imgid;
	private String taskid;
	private String reptype;
	private String content;
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getImgid() {
		return imgid;
	}
	public void setImgid(String imgid) {
		this.imgid = imgid;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public String getReptype() {
		return reptype;
	}
	public void setReptype(String reptype) {
		this.reptype = reptype;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
