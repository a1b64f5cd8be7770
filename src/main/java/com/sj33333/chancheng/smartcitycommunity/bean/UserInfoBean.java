/*
 * Holds a user-information reply as public fields with no logic: a status code, an info message,
 * the paging values p, listRows and count, and a list of DataBean records, each describing one
 * user account.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class UserInfoBean {

	public int status;
	public String info;
	public int p;
	public int listRows;
	public int count;
	/**
	 * Left null until something assigns it, since the field has no initialiser.
	 */
	public List<DataBean> data;

	public static class DataBean {

		public String id;
		public String user_id;
		public String member_id;
		public String party_role_mask;
		public String username;
		public String nickname;
		public String name;
		public String gender;
		public String mobile;
		public String tel;
		public String email;
		public String identity_card_number;
		public String area_id;
		public String zodiac;
		public String constellation;
		public String age;
		public String remark;
		public String interest;
		public String newprompt;
		public String reg_time;
		public String reg_ip;
		public String last_login_time;
		public String last_login_ip;
		public String online;
		public String login_count;
		public String mobile_auth_time;
		public String email_auth_time;
		public String avatar;
		public String rank;
		public String status;
		public String bio;
		public String exp;
		public String integration;
		public String credits;
		public String birthday;
		public String birthyear;
		public String birthdate;
		public String birthmonth;
		public String last_update_time;
		public String update_time;
		public String token;
		public String device_id;
		/**
		 * is_identity and is_signin are the only int fields in DataBean; every other field is a
		 * String, numbers and times included.
		 */
		public int is_identity;
		public String is_authenticate;
		public int is_signin;
		public String password;
		public String qq;
	}
}
