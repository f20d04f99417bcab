/*
 * Holds one entry that can be liked; every field is a string starting empty, so the zan and status
 * codes are compared as text.
 */
package com.valnefen.purchase.bean;

/**
 * 优质回答，审核图组里面点赞属性结构体
 *
 */
public class PraiseBean {
		public String content = "";
		public String uid = "";
		/**
		 * 数据id
		 */
		public String id = "";
		/**
		 * 用户名
		 */
		public String username = "";
		/**
		 * 0,1 1 为赞
		 */
		public String zan = "";
		public String pic = "";
		public String avatar = "";
		public String picthumb = "";
		/**
		 * 状态，0 隐藏，1 显示
		 */
		public String status = "";
		public String addtime = "";
		/**
		 * 发表者用户名
		 */
		public String uname = "";
	}
