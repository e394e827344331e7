/*
 * Holds the string constants the consult client uses to talk to the server, with one nested class
 * per endpoint. Each endpoint class pairs a URL path, whose query already carries an act value,
 * with a Params class naming the request query keys and an Attrs class naming the keys of the
 * response fields. ConsultServImpl reads URL and Params to build each request by appending
 * "&key=value" pairs. ConsultBaseConst repeats every key used by the endpoint classes except
 * user_id in one flat class. No state or logic lives here, only compile-time constants.
 */
package com.ixneto.jiemowen.consult.server;

import com.ixneto.jiemowen.server.ServDefine;

/**
 * Extends ServDefine, whose nested DefParams and DefAttrs are the bases of every Params and Attrs
 * class below. Adding an endpoint means adding a class in the same URL/Params/Attrs shape, plus a
 * matching method in ConsultServStub and ConsultServImpl.
 */
public class ConsultServDefine extends ServDefine {
    public static class GetCategory {
        /**
         * Each URL is a path with no host, and its query already holds an act value.
         * ConsultServImpl therefore joins every further parameter with "&" rather than "?". A URL
         * added here without its own query would give a request whose first parameter starts with
         * "&".
         */
        public final static String URL = "/api_xp/question.php?act=get_fenli";
        /**
         * Both keys are filled from ints by GetCategory(int, int).
         */
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
            public static final String SEARCH_STYLE           = "search_style";
        }
        /**
         * Declares no keys beyond those inherited from DefAttrs.
         */
        public static class Attrs extends ServDefine.DefAttrs {
        }
    }
    
    /**
     * The only endpoint whose Params carry no user_id, so the list request does not depend on who
     * is asking.
     */
    public static class GetConsultList {
        public final static String URL = "/api_xp/question.php?act=consult_list";
        public static class Params extends ServDefine.DefParams {
            public static final String CATEGORY_ID            = "category_id";
            public static final String CONSULT_ID             = "consult_id";
            /**
             * consult_id and select_num are always sent as a pair, here and in GetSearchResultList
             * and GetAnswerHistory.
             */
            public static final String SELECT_NUM             = "select_num";
        }
        /**
         * Carries the same twelve key names as GetTopConsultList.Attrs, so both responses use one
         * set of field names.
         */
        public static class Attrs extends ServDefine.DefAttrs {
            public static final String CONSULT_ID             = "consult_id";
            public static final String CONSULT_TITLE          = "consult_title";
            public static final String CONSULT_CONTENT        = "consult_content";
            public static final String CATEGORY_ID            = "category_id";
            public static final String ADVISER_ID             = "adviser_id";
            public static final String ADVISER_NAME           = "adviser_name";
            public static final String ADVISER_AVATAR         = "adviser_avatar";
            public static final String ADVISER_ONLINE         = "adviser_online";
            public static final String CONSULT_SUPPORT_NUM    = "consult_support_num";
            public static final String CONSULT_TIME           = "consult_time";
            /**
             * The list, top and history responses spell this key is_collected, while the detail
             * and search responses use is_collection. The two spellings are distinct keys and
             * cannot stand in for each other.
             */
            public static final String IS_COLLECTED           = "is_collected";
            public static final String USER_STATUS            = "user_status";
        }
    }
    /**
     * The detail response mixes the asking side (ask_*, student_*) with the answering side
     * (answer_*, adviser_*) under one set of keys.
     */
    public static class GetConsultDetail {
        public final static String URL = "/api_xp/question.php?act=get_full_question_content";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
            public static final String CONSULT_ID             = "consult_id";
        }
        public static class Attrs extends ServDefine.DefAttrs {
            /**
             * The same "flag" string is a request parameter for AskOnline and a response field
             * here.
             */
            public static final String FLAG                   = "flag";
            public static final String ASK_ID                 = "ask_id";
            public static final String ASK_CONTENT            = "ask_content";
            public static final String ASK_TIME               = "ask_time";
            public static final String STUDENT_ID             = "student_id";
            public static final String STUDENT_AVATAR         = "student_avatar";
            public static final String ADVISER_ID             = "adviser_id";
            public static final String ADVISER_AVATAR         = "adviser_avatar";
            public static final String ANSWER_ID              = "answer_id";
            public static final String ANSWER_CONTENT         = "answer_content";
            public static final String ANSWER_TIME            = "answer_time";
            public static final String IS_COLLECTION          = "is_collection";
            public static final String USER_STATUS            = "user_status";
            public static final String IS_READ                = "is_read";
        }
    }
    
    /**
     * This endpoint and SubmitPushInfo are the only ones on the my.php script; every other
     * endpoint uses question.php.
     */
    public static class GetPushMessage {
        public final static String URL = "/api_xp/my.php?act=get_tuisong";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
        }
        public static class Attrs extends ServDefine.DefAttrs {
            /**
             * The response has two fields, one per message kind.
             */
            public static final String CONSULT_MESSAGE        = "consult_message";
            public static final String ASSESS_MESSAGE         = "assess_message";
        }
    }
    
    /**
     * The request mixes one int, device_type, with three string keys. ConsultServImpl writes those
     * three strings into the URL as given.
     */
    public static class SubmitPushInfo {
        public final static String URL = "/api_xp/my.php?act=save_user_telephone_id";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
            public static final String DEVICE_TYPE            = "device_type";
            public static final String PUSH_USER_ID           = "push_user_id";
            public static final String PUSH_CHANNEL_ID        = "push_channel_id";
            public static final String MOBILE_PHONE           = "mobile_phone";
        }
        public static class Attrs extends ServDefine.DefAttrs {
            /**
             * Returns is_update and consult_num, two keys no other response here uses.
             */
            public static final String IS_UPDATE              = "is_update";
            public static final String CONSULT_NUM            = "consult_num";
        }
    }
    
    /**
     * Has the largest parameter set of any endpoint here, seven keys. Its Attrs returns only
     * consult_id.
     */
    public static class AskOnline {
        public final static String URL = "/api_xp/question.php?act=online_ask";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
            public static final String CONSULT_ID             = "consult_id";
            public static final String ADVISER_ID             = "adviser_id";
            public static final String ASK_CONTENT            = "ask_content";
            public static final String CATEGORY_ID            = "category_id";
            public static final String USER_STATUS            = "user_status";
            public static final String FLAG                   = "flag";
        }
        public static class Attrs extends ServDefine.DefAttrs {
            /**
             * consult_id is the sole response field of this call.
             */
            public static final String CONSULT_ID             = "consult_id";
        }
    }
    
    /**
     * Its response is the only one here with category_name and the img_* keys, and it uses
     * search_* names where the other list endpoints use consult_*.
     */
    public static class GetSearchResultList {
        public final static String URL = "/api_xp/question.php?act=search";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
            /**
             * key_word is the one request value in this class that ConsultServImpl passes through
             * encode before appending.
             */
            public static final String KEY_WORD               = "key_word";
            public static final String CONSULT_ID             = "consult_id";
            public static final String SELECT_NUM             = "select_num";
        }
        public static class Attrs extends ServDefine.DefAttrs {
            public static final String SEARCH_ID              = "search_id";
            public static final String SEARCH_TITLE           = "search_title";
            public static final String SEARCH_CONTENT         = "search_content";
            public static final String CATEGORY_ID            = "category_id";
            public static final String CATEGORY_NAME          = "category_name";
            public static final String ADVISER_NAME           = "adviser_name";
            /**
             * The same "search_style" string is a request parameter for GetCategory and a response
             * field here.
             */
            public static final String SEARCH_STYLE           = "search_style";
            public static final String SEARCH_TIME            = "search_time";
            public static final String SEARCH_SUPPORT_NUM     = "search_support_num";
            public static final String IS_COLLECTION          = "is_collection";
            public static final String IMG_ID                 = "img_id";
            public static final String IMG_URL                = "img_url";
            public static final String IMG_TYPE               = "img_type";
        }
    }
    
    /**
     * Besides the paging pair, this request also carries adviser_id and user_status.
     */
    public static class GetAnswerHistory {
        public final static String URL = "/api_xp/question.php?act=get_ask_old";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
            public static final String ADVISER_ID             = "adviser_id";
            public static final String USER_STATUS            = "user_status";
            public static final String CONSULT_ID             = "consult_id";
            public static final String SELECT_NUM             = "select_num";
        }
        /**
         * Holds the list endpoints' keys minus adviser_avatar and user_status, ten in all.
         */
        public static class Attrs extends ServDefine.DefAttrs {
            public static final String CONSULT_ID             = "consult_id";
            public static final String CONSULT_TITLE          = "consult_title";
            public static final String CONSULT_CONTENT        = "consult_content";
            public static final String CONSULT_TIME           = "consult_time";
            public static final String CATEGORY_ID            = "category_id";
            public static final String ADVISER_ID             = "adviser_id";
            public static final String ADVISER_NAME           = "adviser_name";
            public static final String CONSULT_SUPPORT_NUM    = "consult_support_num";
            public static final String IS_COLLECTED           = "is_collected";
            public static final String ADVISER_ONLINE         = "adviser_online";
        }
    }
    
    /**
     * The request carries only user_id and consult_id, and the Attrs class adds no keys of its
     * own.
     */
    public static class CollectConsult {
        public final static String URL = "/api_xp/question.php?act=consult_collect";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
            public static final String CONSULT_ID             = "consult_id";
        }
        public static class Attrs extends ServDefine.DefAttrs {
        }
    }
    
    /**
     * Takes only user_id. Its Attrs matches GetConsultList.Attrs key for key.
     */
    public static class GetTopConsultList {
        public final static String URL = "/api_xp/question.php?act=get_top";
        public static class Params extends ServDefine.DefParams {
            public static final String USER_ID                = "user_id";
        }
        public static class Attrs extends ServDefine.DefAttrs {
            public static final String CONSULT_ID             = "consult_id";
            public static final String CONSULT_TITLE          = "consult_title";
            public static final String CONSULT_CONTENT        = "consult_content";
            public static final String CATEGORY_ID            = "category_id";
            public static final String ADVISER_ID             = "adviser_id";
            public static final String ADVISER_NAME           = "adviser_name";
            public static final String ADVISER_AVATAR         = "adviser_avatar";
            public static final String ADVISER_ONLINE         = "adviser_online";
            public static final String CONSULT_SUPPORT_NUM    = "consult_support_num";
            public static final String CONSULT_TIME           = "consult_time";
            public static final String IS_COLLECTED           = "is_collected";
            public static final String USER_STATUS            = "user_status";
        }
    }
    
    /**
     * A flat list of the keys above, with the same string values. It extends neither DefParams nor
     * DefAttrs. It holds every key used by the endpoint classes except user_id. Because each value
     * is written out twice, changing a key's string in one place does not change it in the other.
     */
    public static class ConsultBaseConst {
        public static final String USER_STATUS	              = "user_status";
        public static final String CONSULT_ID                 = "consult_id";
        public static final String CONSULT_TITLE              = "consult_title";
        public static final String CONSULT_CONTENT            = "consult_content";
        public static final String CATEGORY_ID                = "category_id";
        public static final String ADVISER_ID                 = "adviser_id";
        public static final String ADVISER_NAME               = "adviser_name";
        public static final String ADVISER_AVATAR             = "adviser_avatar";
        public static final String ADVISER_ONLINE             = "adviser_online";
        public static final String CONSULT_SUPPORT_NUM        = "consult_support_num";
        public static final String CONSULT_TIME               = "consult_time";
        public static final String CONSULT_MESSAGE            = "consult_message";
        public static final String CONSULT_NUM                = "consult_num";
        public static final String ASSESS_MESSAGE             = "assess_message";
        public static final String IS_COLLECTED               = "is_collected";
        /**
         * Both collection spellings are kept, since different responses use different ones.
         */
        public static final String IS_COLLECTION              = "is_collection";
        public static final String FLAG                       = "flag";
        public static final String ASK_ID                     = "ask_id";
        public static final String ASK_CONTENT                = "ask_content";
        public static final String ASK_TIME                   = "ask_time";
        public static final String STUDENT_ID                 = "student_id";
        public static final String STUDENT_AVATAR             = "student_avatar";
        public static final String ANSWER_ID                  = "answer_id";
        public static final String ANSWER_CONTENT             = "answer_content";
        public static final String ANSWER_TIME                = "answer_time";
        public static final String MOBILE_PHONE               = "mobile_phone";
        public static final String PUSH_USER_ID               = "push_user_id";
        public static final String PUSH_CHANNEL_ID            = "push_channel_id";
        public static final String DEVICE_TYPE                = "device_type";
        public static final String IS_UPDATE                  = "is_update";
        public static final String IS_READ	                  = "is_read";
        public static final String SEARCH_CONTENT             = "search_content";
        public static final String SEARCH_ID                  = "search_id";
        public static final String SEARCH_TITLE               = "search_title";
        public static final String CATEGORY_NAME              = "category_name";
        public static final String SEARCH_STYLE               = "search_style";
        public static final String SEARCH_TIME                = "search_time";
        public static final String SEARCH_SUPPORT_NUM         = "search_support_num";
        public static final String IMG_ID                     = "img_id";
        public static final String IMG_URL                    = "img_url";
        public static final String IMG_TYPE                   = "img_type";
        public static final String KEY_WORD                   = "key_word";
        /**
         * key_word and select_num are request-only keys, yet they sit here beside the response
         * keys.
         */
        public static final String SELECT_NUM                 = "select_num";
    }
}
