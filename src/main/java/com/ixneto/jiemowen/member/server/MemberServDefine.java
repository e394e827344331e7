/*
 * Declares the member-area server endpoints as nested classes, one per request. Each holds the
 * path with its act value in URL, a Params class of request keys that MemberServImpl appends as
 * key=value pairs, and an Attrs class of field names read from the reply. Every URL already
 * carries "?act=...", so further parameters are always joined with "&". MemberBaseConst repeats
 * the same key strings in one flat class, so a reply field can be looked up without naming its
 * endpoint.
 */
package com.ixneto.jiemowen.member.server;

import com.ixneto.jiemowen.server.ServDefine;

/**
 * Every nested Params and Attrs class extends DefParams or DefAttrs from ServDefine.
 */
public class MemberServDefine extends ServDefine {
	
	// Submit Satisfaction
	public static class SubmitSatifaction {
		/**
		 * This URL is identical to SupportAnswer.URL and the two Params classes hold the same four
		 * keys, so both calls send the same request to the same act.
		 */
		public static final String URL = "/api_xp/person.php?act=pingjia";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String CONSULT_ID = "consult_id";
			public static final String ADVISER_ID = "adviser_id";
			public static final String CONSULT_ASSESS = "consult_assess";
		}
		
		public static class Attrs extends DefAttrs {
			/**
			 * Names the reply field read back after the submit; the same string is in
			 * SupportAnswer.Attrs and MemberBaseConst.
			 */
			public static final String CONSULT_ASSESS_NUM = "consult_assess_num";
		}
	}
	
	// Get Answers List
	public static class GetAnswersList {
		/**
		 * The request carries user, adviser and category; the reply fields adviser_online and
		 * user_status reuse strings that other endpoints send as request keys.
		 */
		public static final String URL = "/api_xp/person.php?act=get_wenti_person";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String ADVISER_ID = "adviser_id";
			public static final String CATEGORY_ID = "category_id";
		}
		
		public static class Attrs extends DefAttrs {
			public static final String ADVISER_ID = "adviser_id";
			public static final String ADVISER_NAME = "adviser_name";
			public static final String ADVISER_AVATAR = "adviser_avatar";
			public static final String ADVISER_ONLINE = "adviser_online";
			public static final String USER_STATUS = "user_status";
		}
	}

	// Follow this Answer
	public static class FollowAnswer {
		/**
		 * FollowAnswer and UnfollowAnswer use the same three request keys and differ only in the
		 * act value, guanzhu versus un_guanzhu.
		 */
		public static final String URL = "/api_xp/person.php?act=guanzhu";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String ADVISER_ID = "adviser_id";
			public static final String USER_STATUS = "user_status";
		}
		
		/**
		 * Empty, so no reply field is named for following; the same holds for UnfollowAnswer.
		 */
		public static class Attrs extends DefAttrs {
		}
	}	

	// Unfollow this Answer 
	public static class UnfollowAnswer {
		public static final String URL = "/api_xp/person.php?act=un_guanzhu";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String ADVISER_ID = "adviser_id";
			public static final String USER_STATUS = "user_status";
		}
		
		public static class Attrs extends DefAttrs {
		}
	}	
	
	// Support this Answer
	public static class SupportAnswer {
		public static final String URL = "/api_xp/person.php?act=pingjia";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String CONSULT_ID = "consult_id";
			public static final String ADVISER_ID = "adviser_id";
			public static final String CONSULT_ASSESS = "consult_assess";
		}
		
		public static class Attrs extends DefAttrs {
            public static final String CONSULT_ASSESS_NUM = "consult_assess_num";
		}
	}		

	// Get Adviser Category List
	public static class GetAdviserCategoryList {
		/**
		 * Only user_id is sent; the adca_ keys below name the fields of each entry in the reply.
		 */
		public static final String URL = "/api_xp/person.php?act=get_teacher";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
		}
		
		public static class Attrs extends DefAttrs {
            public static final String ADCA_ID = "adca_id";
            public static final String ADCA_NAME = "adca_name";
            public static final String ADCA_CONTENT = "adca_content";
            public static final String ADCA_AVATAR = "adca_avatar";
            public static final String ADCA_ONLINE = "adca_online";
		}
	}	

	// My Consulting List
	public static class GetMyConsultList {
		public static final String URL = "/api_xp/person.php?act=my_question";

		/**
		 * Besides user_id and user_status the request sends consult_id and select_num, which
		 * MemberServImpl passes as ints in this order.
		 */
		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String USER_STATUS = "user_status";
			public static final String CONSULT_ID = "consult_id";
			public static final String SELECT_NUM = "select_num";
		}
		
		public static class Attrs extends DefAttrs {
            public static final String CONSULT_ID = "consult_id";
            public static final String CATEGORY_ID = "category_id";
            public static final String CONSULT_TIME = "consult_time";
            public static final String CONSULT_CONTENT = "consult_content";
            public static final String USER_STATUS = "user_status";
            public static final String ADVISER_ID = "adviser_id";
            public static final String ADVISER_NAME = "adviser_name";
            public static final String ADVISER_AVATAR = "adviser_avatar";
            public static final String ADVISER_ONLINE = "adviser_online";
            /**
             * is_read and mess_num are reply fields that also appear in MemberBaseConst under the
             * same names.
             */
            public static final String IS_READ = "is_read";
            public static final String MESS_NUM = "mess_num";
		}
	}	

	// My Followed Friends List
	public static class GetMyFriends {
		/**
		 * Uses the same consult_id and select_num request keys as GetMyConsultList but sends no
		 * user_status.
		 */
		public static final String URL = "/api_xp/person.php?act=get_my_friend";
		
		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String CONSULT_ID = "consult_id";
			public static final String SELECT_NUM = "select_num";
		}
		
		public static class Attrs extends DefAttrs {
            /**
             * The "infos" key is the same string as MemberBaseConst.INFOS.
             */
            public static final String INFOS = "infos";
            public static final String CATEGORY_ID = "category_id";
            public static final String USER_STATUS = "user_status";
            public static final String ADVISER_ID = "adviser_id";
            public static final String ADVISER_NAME = "adviser_name";
            public static final String ADVISER_AVATAR = "adviser_avatar";
            public static final String ADVISER_ONLINE = "adviser_online";
		}
	}		
	
	// My Personal Info 
	public static class GetPersonalInfo {
		public static final String URL = "/api_xp/person.php?act=get_my";

		/**
		 * The request pairs the user id with an adviser id; the reply covers both adviser fields
		 * and the user's own mobile, name and bindings.
		 */
		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String ADVISER_ID = "adviser_id";
		}
		
		public static class Attrs extends DefAttrs {
            public static final String CATEGORY_ID = "category_id";
            public static final String ADVISER_ID = "adviser_id";
            public static final String ADVISER_NAME = "adviser_name";
            public static final String ADVISER_AVATAR = "adviser_avatar";
            public static final String ADVISER_SPECIALITY = "adviser_speciality";
            public static final String ADVISER_SEX = "adviser_sex";
            /**
             * The wire key is "qq", not a name built from the constant, so any code reading
             * ADVISER_EDUCATION reads the "qq" field; MemberBaseConst maps it the same way.
             */
            public static final String ADVISER_EDUCATION = "qq";
            public static final String ADVISER_ONLINE = "adviser_online";
            public static final String ADVISER_ASSESS_NUM = "adviser_assess_num";
            public static final String ADVISER_ATTENTION = "adviser_attention";
            public static final String USER_MOBILE = "user_mobile";
            public static final String USER_NAME = "user_name";
            /**
             * These binding keys are the same strings that SubmitSinaWeibo, SubmitTXWeibo and
             * SubmitRenRenWeibo send, so a submit and a later GetPersonalInfo use one key per
             * network.
             */
            public static final String SINA_BINDING = "sina_binding";
            public static final String TX_BINDING = "tx_binding";
            public static final String RENREN_BINDING = "renren_binding";
            public static final String WEIXIN_BINDING = "weixin_binding";
            public static final String WEIXIN_ID = "weixin_id";
            public static final String IS_ASSESS = "is_assess";
		}
	}	
	
	// Submit User Name
	public static class SubmitName {
		/**
		 * user_name goes into the query string; MemberServImpl passes it through encode() first.
		 */
		public static final String URL = "/api_xp/person.php?act=add_nicheng";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String USER_NAME = "user_name";
		}
		
		public static class Attrs extends DefAttrs {}
	}	

	// Submit img icon
	public static class SubmitImgIcon {
		/**
		 * MemberServImpl puts only user_id into the query and sends the avatar as the POST body
		 * without attaching the user_avatar key.
		 */
		public static final String URL = "/api_xp/person.php?act=add_touxiang";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String USER_AVATAR = "user_avatar";
		}
		
		public static class Attrs extends DefAttrs {}
	}	
	
	// Submit sina weibo
	public static class SubmitSinaWeibo {
		/**
		 * The three binding endpoints sit under my.php rather than person.php; each sends user_id
		 * plus one int binding value.
		 */
		public static final String URL = "/api_xp/my.php?act=xinlang";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String SINA_BINDING = "sina_binding";
		}
		
		public static class Attrs extends DefAttrs {}
	}	

	// Submit tencent weibo
	public static class SubmitTXWeibo {
		public static final String URL = "/api_xp/my.php?act=tengxun";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String TX_BINDING = "tx_binding";
		}
		
		public static class Attrs extends DefAttrs {}
	}	

	// Submit renren
	public static class SubmitRenRenWeibo {
		public static final String URL = "/api_xp/my.php?act=renren";

		public static class Params extends DefParams {
			public static final String USER_ID = "user_id";
			public static final String RENREN_BINDING = "renren_binding";
		}
		
		public static class Attrs extends DefAttrs {}
	}	
	
	// Login
	public static class Login {
		/**
		 * Login sends the phone under "mobile_phone", while GetVeriCode and Register use
		 * "user_mobile"; the reply carries user_id.
		 */
		public static final String URL = "/api_xp/person.php?act=login";
		
		public static class Params extends DefParams {
			public static final String MOBILE_PHONE = "mobile_phone";	
		}
		
		public static class Attrs extends DefAttrs {
			public static final String USER_ID = "user_id";	
		}
	}
	
	
	// Check Software Update
	public static class CheckUpdate {
		/**
		 * There is no Params class: the request is the bare URL, and the reply is read through the
		 * five fields below.
		 */
		public static final String URL = "/api_xp/my.php?act=get_new_product";

		public static class Attrs extends DefAttrs {
			public static final String NEW_APK_URL = "new_apk_url";
			public static final String NEW_APK_NUM = "new_apk_num";
			public static final String DATE = "date";
			public static final String APP_INFO = "app_info";
			public static final String UPDATES = "updates";
		}
	}	

	
	// Get Veri Code
	public static class GetVeriCode {
		/**
		 * Shares message.php with Register; its reply field and Register's request key are the
		 * same string, veri_code.
		 */
		public static final String URL = "/api_xp/message.php?act=send_message";

		public static class Params extends DefParams {
			public static final String USER_MOBILE = "user_mobile";
		}
		
		public static class Attrs extends DefAttrs {
			public static final String VERI_CODE = "veri_code";
		}
	}	
	
	// Register
	public static class Register {
		/**
		 * URL serves the two-argument Register in MemberServImpl, and URL2 serves the
		 * three-argument one, which also posts a password.
		 */
		public static final String URL = "/api_xp/message.php?act=reg";
		public static final String URL2 = "/api_xp/message.php?act=new_reg";
		
		public static class Params extends DefParams {
			public static final String USER_MOBILE = "user_mobile";
			/**
			 * "pass" is sent in the form body rather than the query, and "dt" is always given the
			 * value 4 by MemberServImpl.
			 */
			public static final String PASS_CODE = "pass";
			public static final String DEVICE_TYPE = "dt";
			public static final String VERI_CODE = "veri_code";
		}
		
		public static class Attrs extends DefAttrs {
			public static final String USER_ID = "user_id";
			public static final String USER_AVATAR = "user_avatar";
		}
	}	
	
	
	/**
	 * A flat copy of the keys above: every value equals the nested constant of the same name,
	 * including ADVISER_EDUCATION as "qq" and PASS_CODE as "pass". A key changed in a nested class
	 * but not here would make the two lookups read different fields.
	 */
	public static class MemberBaseConst {
		public static final String INFOS = "infos";
		public static final String PASS_CODE = "pass";
	
		public static final String CATEGORY_ID = "category_id";
		public static final String ADVISER_ID = "adviser_id";
		public static final String ADVISER_NAME = "adviser_name";
		public static final String ADVISER_AVATAR = "adviser_avatar";
		public static final String ADVISER_SPECIALITY = "adviser_speciality";
		public static final String ADVISER_SEX = "adviser_sex";
		public static final String ADVISER_EDUCATION = "qq";
		public static final String ADVISER_ONLINE = "adviser_online";
		public static final String ADVISER_ASSESS_NUM = "adviser_assess_num";
		public static final String ADVISER_ATTENTION = "adviser_attention";
		public static final String CONSULT_ID = "consult_id";
        public static final String CONSULT_TIME = "consult_time";
        public static final String CONSULT_CONTENT = "consult_content";
        public static final String ANSWER_NUM = "answer_num";
		public static final String USER_STATUS = "user_status";
		public static final String CONSULT_ASSESS = "consult_assess";

		public static final String USER_NAME = "user_name";
		public static final String SINA_BINDING = "sina_binding";
		public static final String TX_BINDING = "tx_binding";
		public static final String RENREN_BINDING = "renren_binding";
		public static final String WEIXIN_BINDING = "weixin_binding";
		public static final String WEIXIN_ID = "weixin_id";
		public static final String IS_ASSESS = "is_assess";
		public static final String USER_AVATAR = "user_avatar";
		public static final String USER_MOBILE = "user_mobile";
		public static final String CONSULT_ASSESS_NUM = "consult_assess_num";
		public static final String VERI_CODE = "veri_code";
		public static final String ADCA_ID = "adca_id";
		public static final String ADCA_NAME = "adca_name";
		public static final String ADCA_CONTENT = "adca_content";
		public static final String ADCA_AVATAR = "adca_avatar";
		public static final String ADCA_ONLINE = "adca_online";
		public static final String IS_READ = "is_read";
		public static final String MESS_NUM = "mess_num";
		public static final String MOBILE_PHONE = "mobile_phone";
		public static final String SELECT_NUM = "select_num";

        /**
         * STUDENT_ID is defined only in this class; DEVICE_TYPE repeats
         * Register.Params.DEVICE_TYPE.
         */
        public static final String STUDENT_ID = "student_id";
        public static final String DEVICE_TYPE = "dt";
	}
}
