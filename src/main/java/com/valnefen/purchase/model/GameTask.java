/*
 * Holds a game task's details and the user's standing in it: the description, images, addresses,
 * best score and play status, plus two lists of GameTaskScoreRank rows. All fields are read
 * through getters only.
 */
package com.valnefen.purchase.model;

import java.util.List;

/**
 * 游戏任务详情 (the data of getGameInfo).
 */
public class GameTask {

	private String id;
	private String name;
	/**
	 * Split on "\r\n" to get the lines, e.g. "a\r\nb" gives "a" and "b".
	 */
	private String content;//说明，按行以\r\n分隔
	private String pic_url;
	private String pic_thumb_url;
	private String shareurl;
	private String url;//游戏地址
	/**
	 * Check for null, empty and "0" before showing it as a real score.
	 */
	private String maxScore;//最高分，无成绩时为空或0
	/**
	 * Compare as text with "1".equals(...) so a null value is handled.
	 */
	private String userstatus;//1 = 玩过
	private List<String> fximg;//截图
	private List<GameTaskScoreRank> scoreOrderlist;//积分排行
	private List<GameTaskScoreRank> scoreHistorylist;//我的成绩

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPic_thumb_url() {
		return pic_thumb_url;
	}

	public String getShareurl() {
		return shareurl;
	}

	public String getUrl() {
		return url;
	}

	public String getMaxScore() {
		return maxScore;
	}

	public String getUserstatus() {
		return userstatus;
	}

	public List<String> getFximg() {
		return fximg;
	}

	public List<GameTaskScoreRank> getScoreOrderlist() {
		return scoreOrderlist;
	}

	public List<GameTaskScoreRank> getScoreHistorylist() {
		return scoreHistorylist;
	}
}
