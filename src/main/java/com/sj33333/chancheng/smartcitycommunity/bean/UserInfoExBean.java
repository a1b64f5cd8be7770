/*
 * Holds the extended user-information reply: status, info, paging values, a process value and a
 * list of DataBean user records. WebViewInfoBean.getUserInfo builds it from the cached
 * userInfoJson preference through SJExApi.getJsonParser().fromJson, and it keeps the result in
 * Session only when status is 1.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class UserInfoExBean {

	/**
	 * getUserInfo accepts only the value 1 here; any other value makes it answer 204 and leaves
	 * Session as it was.
	 */
	public int status;
	public int p;
	public int listRows;
	public int process;
	public String info;
	public int count;
	public List<DataBean> data;

	public static class DataBean {

		public String id;
		public String user_id;
		public String member_profile_id;
		public String party_role_mask;
		public String username;
		public String password;
		public String nickname;
		public String name;
		public String gender;
		public String mobile;
		public String email;
		public String identity_card_number;
		/**
		 * This field, verify_area_name and verify_name start as empty strings rather than null
		 * when a DataBean is constructed; verify_id has no initialiser and starts as null.
		 */
		public String verify_identity_card_number = "";
		public String zodiac;
		public String constellation;
		public String age;
		public String birth;
		public String remark;
		public String interest;
		public String area_id;
		public String area_name;
		public String verify_area_name = "";
		public String verify_name = "";
		public String member_id;
		public String newprompt;
		public String reg_time;
		public String reg_ip;
		public String last_login_time;
		public String last_login_ip;
		public String online;
		public String login_count;
		public String tel;
		public String mobile_auth_time;
		public String email_auth_time;
		/**
		 * is_auth, is_identity and is_signin are held as ints; all the remaining fields are
		 * Strings.
		 */
		public int is_auth;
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
		public String birth_formatted;
		public String birthmonth;
		public String last_update_time;
		public String update_time;
		public String token;
		public String device_id;
		public int is_identity;
		public String is_authenticate;
		public int is_signin;
		public String auth_wechat;
		public String verify_id;
		public String qq;
	}
}
