/*
 * Defines the relative request URL, the query-parameter keys (Params) and the response keys
 * (Attrs) for five assessment requests, with one nested class per request. AssessServImpl builds
 * its queries from the URL and Params constants. The task parsers read response fields through
 * AssessBaseConst, which repeats the same key strings in one flat list. A key renamed in one class
 * must therefore be renamed in the other as well.
 */
package com.ixneto.jiemowen.assess.server;

import com.ixneto.jiemowen.server.ServDefine;

public class AssessServDefine extends ServDefine {

	public static class SubmitOnlineAssess {
		/**
		 * Each URL already contains "?act=...", so callers append every further parameter with
		 * "&".
		 */
		public static final String URL = "/api_xp/message.php?act=add_pinggu";

		/**
		 * Keys for the submit query. AssessServImpl sends USER_ID as plain integer text and passes
		 * each of the other thirteen values through encode.
		 */
		public static class Params extends ServDefine.DefParams {
			public static final String USER_ID = "user_id";
			public static final String USERNAME = "username";
			public static final String CITY = "city";
			public static final String QQ_EMAIL = "qq_email";
			/**
			 * The value is the literal key text, spelling included. GetHistoryDetail.Attrs and
			 * AssessBaseConst use the same text on the response side.
			 */
			public static final String SPECIALLITY = "speciallity";
			public static final String SCHOOL = "school";
			public static final String AVG_SCORE = "avg_score";
			public static final String HOPE_TIME = "hope_time";
			public static final String LANGUAGE_LVL = "language_lvl";
			public static final String HOPE_COUNTRY = "hope_country";
			public static final String HOPE_LESSON = "hope_lesson";
			public static final String HOPE_SPEC = "hope_spec";
			public static final String OTHERS = "others";
			/**
			 * The wire key is "edu_lv". GetHistoryDetail.Attrs has no matching entry, and
			 * GetHistoryDetailTask does not read this field back.
			 */
			public static final String EDULV = "edu_lv";
		}

		/**
		 * Adds no names to ServDefine.DefAttrs.
		 */
		public static class Attrs extends ServDefine.DefAttrs {
		}
	}
	
	/**
	 * History list: the request sends a user id, an assess id and a count as integers.
	 * GetHistoryListTask reads ASSESS_ID, ASSESS_TIME and IS_READ from each response item.
	 */
	public static class GetHistoryList
	{
		public static final String URL = "/api_xp/message.php?act=get_my_quick_evaluate_list";
		
		public static class Params extends ServDefine.DefParams
		{
			public static final String USER_ID = "user_id";
			public static final String ASSESS_ID = "assess_id";
			public static final String SELECT_NUM = "select_num";
		}
		
		public static class Attrs extends ServDefine.DefAttrs
		{
			public static final String ASSESS_ID = "assess_id";
			public static final String ASSESS_TIME = "assess_time";
			public static final String IS_READ = "is_read";
		}
	}
	
	/**
	 * Single-assessment detail: the "data" object read by GetHistoryDetailTask holds the submitted
	 * form fields plus ASSESS_RESULT, ASSESSMENT_TIME and IS_READ.
	 */
	public static class GetHistoryDetail
	{
		public static final String URL = "/api_xp/message.php?act=get_quick_evaluate_content";
		
		public static class Params extends ServDefine.DefParams
		{
			public static final String USER_ID = "user_id";
			public static final String ASSESS_ID = "assess_id";
		}
		
		public static class Attrs extends ServDefine.DefAttrs
		{
			public static final String ASSESS_RESULT = "assess_result";
			public static final String USERNAME = "username";
			public static final String CITY = "city";
			public static final String QQ_EMAIL = "qq_email";
			public static final String SPECIALLITY = "speciallity";
			public static final String SCHOOL = "school";
			public static final String AVG_SCORE = "avg_score";
			public static final String HOPE_TIME = "hope_time";
			public static final String LANGUAGE_LVL = "language_lvl";
			public static final String HOPE_COUNTRY = "hope_country";
			public static final String HOPE_LESSON = "hope_lesson";
			public static final String HOPE_SPEC = "hope_spec";
			/**
			 * This detail key is "assessment_time", while list items use ASSESS_TIME
			 * ("assess_time") instead.
			 */
			public static final String ASSESSMENT_TIME = "assessment_time";
			public static final String OTHERS = "others";
			public static final String IS_READ = "is_read";
		}
	}
	
	public static class DelHistoryItem
	{
		public static final String URL = "/api_xp/message.php?act=del_pg";
		
		public static class Params extends ServDefine.DefParams
		{
			public static final String USER_ID = "user_id";
			public static final String ASSESS_ID = "assess_id";
		}
		
		public static class Attrs extends ServDefine.DefAttrs
		{
		}
	}
	
	/**
	 * GetAssessMobileTask reads one MOBILE field from the response "data" object and passes it to
	 * its delegate.
	 */
	public static class GetAssessMobile
	{
		public static final String URL = "/api_xp/message.php?act=get_tel";
		
		public static class Params extends ServDefine.DefParams
		{
			public static final String USER_ID = "user_id";
		}
		
		public static class Attrs extends ServDefine.DefAttrs
		{
			public static final String MOBILE = "mobile";
		}
	}
	
	/**
	 * Holds every key string defined above except "user_id", plus SELECT_NUM and MOBILE. The tasks
	 * read response fields through these names, so each value must stay equal to its counterpart
	 * in Params or Attrs.
	 */
	public static class AssessBaseConst
	{
		public static final String ASSESS_ID = "assess_id";
		public static final String ASSESS_TIME = "assess_time";
		public static final String IS_READ = "is_read";
		
		public static final String ASSESS_RESULT = "assess_result";
		public static final String USERNAME = "username";
		public static final String CITY = "city";
		public static final String QQ_EMAIL = "qq_email";
		public static final String SPECIALLITY = "speciallity";
		public static final String SCHOOL = "school";
		public static final String AVG_SCORE = "avg_score";
		public static final String HOPE_TIME = "hope_time";
		public static final String LANGUAGE_LVL = "language_lvl";
		public static final String HOPE_COUNTRY = "hope_country";
		public static final String HOPE_LESSON = "hope_lesson";
		public static final String HOPE_SPEC = "hope_spec";
		public static final String ASSESSMENT_TIME = "assessment_time";
		public static final String OTHERS = "others";
		public static final String EDULV = "edu_lv";
		
		public static final String MOBILE = "mobile";
		public static final String SELECT_NUM = "select_num";
	}
	
}
