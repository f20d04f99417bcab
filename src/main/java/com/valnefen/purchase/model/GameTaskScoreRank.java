/*
 * Holds one row of a game's score ranking or of the user's own score history; every field is text.
 */
package com.valnefen.purchase.model;

/**
 * 游戏积分排行的一项; time is in seconds.
 */
public class GameTaskScoreRank {

	private String avatar;
	private String username;
	private String score;
	private String time;

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getScore() {
		return score;
	}

	public String getTime() {
		return time;
	}
}
