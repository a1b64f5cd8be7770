/*
 * Holds a video-list reply: a status, an info message and DataBean entries, each with an id,
 * title, link, cover and timing fields kept as strings.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class VideoBean {

	public int status;
	public String info;
	public List<DataBean> data;

	public static class DataBean {

		public String id;
		public String type;
		public String hit;
		public String title;
		public String news_id;
		public String description;
		public String video_link;
		public String create_time;
		public String video_time;
		public String cover;
		public boolean is_share;//是否分享(分享为true)
	}
}
