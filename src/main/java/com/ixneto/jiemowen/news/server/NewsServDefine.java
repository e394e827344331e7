/*
 * Holds the string constants for the news module's server calls: each nested class pairs one
 * relative endpoint URL with a Params class of query keys and an Attrs class of keys read from the
 * JSON reply. NewsServImpl joins a URL and its Params keys into a request suffix, and the task
 * classes look up Attrs keys when turning reply objects into News and Search values. Params and
 * Attrs extend the shared ServDefine.DefParams and DefAttrs holders, so any keys defined there can
 * also be reached through each endpoint's classes. NewsBaseConst repeats the same key strings in
 * one flat list sorted by name.
 */
package com.ixneto.jiemowen.news.server;

import com.ixneto.jiemowen.server.ServDefine;

/**
 * @Description 消息模块定义
 */
public class NewsServDefine extends ServDefine{

	/**
	 * Paged news list for one category. Every URL in this file already carries an "act" query
	 * parameter, so callers add further parameters after "&", never after "?".
	 */
	public static class GetNewsList {
		public static final String URL = "/api_xp/news.php?act=get_news_list_info";
		
		/**
		 * NewsServImpl.GetNewsList writes these keys as key=value pairs in the order category_id,
		 * news_id, select_num.
		 */
		public static class Params extends ServDefine.DefParams{
			
			public static final String NEWS_ID = "news_id";
			public static final String SELECT_NUM = "select_num";
			public static final String CATEGORY_ID = "category_id";
			
		}
		
		/**
		 * Keys of each list item in the reply. NEWS_ID and CATEGORY_ID use the same strings as the
		 * Params keys of the same name.
		 */
		public static class Attrs extends ServDefine.DefAttrs{
			
			public static final String NEWS_ID = "news_id";
			public static final String CATEGORY_ID = "category_id";
			public static final String NEWS_TIME = "news_time";
			public static final String NEWS_TITLE= "news_title";
			public static final String CATEGORY_NAME = "category_name";
			public static final String NEWS_PIC = "news_pic";
		}
	}
	
	public static class GetNewsDetail {
		public static final String URL = "/api_xp/news.php?act=news_contents";
		
		public static class Params extends ServDefine.DefParams{
			
			public static final String USER_ID = "user_id";
			public static final String NEWS_ID = "news_id";
			
		}
		
		/**
		 * GetNewsDetailTask reads these keys from each element of the reply's data array.
		 * is_collected, news_support_num and is_support come as quoted numbers in the sample reply
		 * but are read with getInt.
		 */
		public static class Attrs extends ServDefine.DefAttrs{
			
			public static final String IS_COLLECTED = "is_collected";
			public static final String NEWS_ID = "news_id";
			public static final String NEWS_URL = "news_url";
			public static final String NEWS_SUPPORT_NUM = "news_support_num";
			public static final String IS_SUPPORT = "is_support";
		}
	}
	
	/**
	 * The collect and support calls take the same two parameters, and their Attrs add no keys,
	 * because their tasks only check the reply's result code.
	 */
	public static class CollectNews {
		public static final String URL = "/api_xp/news.php?act=news_content_collect";
		
		public static class Params extends ServDefine.DefParams{
			
			public static final String USER_ID = "user_id";
			public static final String NEWS_ID = "news_id";
			
		}
		
		public static class Attrs extends ServDefine.DefAttrs{
		}
	}
	
	public static class SupportNews {
		public static final String URL = "/api_xp/news.php?act=news_zan";
		
		public static class Params extends ServDefine.DefParams{
			
			public static final String USER_ID = "user_id";
			public static final String NEWS_ID = "news_id";
			
		}
		
		public static class Attrs extends ServDefine.DefAttrs{
		}
	}
	
	/**
	 * Unlike the news.php calls, the collection list is served by question.php, and
	 * GetMyCollectListTask maps each reply item to a Search that carries an Adviser.
	 */
	public static class GetMyCollectList {
		public static final String URL = "/api_xp/question.php?act=get_shoucang";
		
		public static class Params extends ServDefine.DefParams{
			
			public static final String USER_ID = "user_id";
			public static final String CONSULT_ID = "consult_id";
			public static final String SELECT_NUM = "select_num";
			
		}
		
		public static class Attrs extends ServDefine.DefAttrs{
			
			public static final String SEARCH_STYLE = "search_style";
			public static final String SEARCH_ID = "search_id";
			public static final String SEARCH_TITLE = "search_title";
			public static final String SEARCH_TIME = "search_time";
			public static final String SEARCH_SUPPORT_NUM = "search_support_num";
			public static final String CATEGORY_ID = "category_id";
			public static final String CATEGORY_NAME = "category_name";
			/**
			 * adviser_id and adviser_name fill the Adviser attached to each Search, not fields of
			 * the Search itself.
			 */
			public static final String ADVISER_ID = "adviser_id";
			public static final String ADVISER_NAME = "adviser_name";
		}
	}
	
	/**
	 * A collection entry to delete is named by search_id and search_style, the same pair of keys
	 * the list reply gives for each item.
	 */
	public static class DelMyCollectList {
		public static final String URL = "/api_xp/question.php?act=del_shoucang";
		
		public static class Params extends ServDefine.DefParams{
			
			public static final String USER_ID = "user_id";
			public static final String SEARCH_STYLE = "search_style";
			public static final String SEARCH_ID = "search_id";
			
		}
		
		public static class Attrs extends ServDefine.DefAttrs{
		}
	}
	
	/**
	 * The category list takes no request parameters, so it has no Params class and NewsServImpl
	 * sends the bare URL.
	 */
	public static class GetNewsFenleiList {
		public static final String URL = "/api_xp/person.php?act=get_news_category";
		
		public static class Attrs extends ServDefine.DefAttrs{
			public static final String ADCA_ID = "adca_id";
			public static final String ADCA_NAME = "adca_name";
			public static final String ADCA_AVATAR = "adca_avatar";
			public static final String ADCA_CONTENT = "adca_content";
		}
	}
	
	/**
	 * A flat copy of every key string above. A key changed in one endpoint class is not changed
	 * here.
	 */
	public static class NewsBaseConst {
		public static final String ADCA_AVATAR = "adca_avatar";
		public static final String ADCA_CONTENT = "adca_content";
		public static final String ADCA_ID = "adca_id";
		public static final String ADCA_NAME = "adca_name";
		public static final String ADVISER_ID = "adviser_id";
		public static final String ADVISER_NAME = "adviser_name";
		public static final String CATEGORY_ID = "category_id";
		public static final String CATEGORY_NAME = "category_name";
		public static final String CONSULT_ID = "consult_id";
		public static final String IS_COLLECTED = "is_collected";
		public static final String IS_SUPPORT = "is_support";
		public static final String NEWS_ID = "news_id";
		public static final String NEWS_PIC = "news_pic";
		public static final String NEWS_SUPPORT_NUM = "news_support_num";
		public static final String NEWS_TIME = "news_time";
		public static final String NEWS_TITLE = "news_title";
		public static final String NEWS_URL = "news_url";
		public static final String SEARCH_ID = "search_id";
		public static final String SEARCH_STYLE = "search_style";
		public static final String SEARCH_SUPPORT_NUM = "search_support_num";
		public static final String SEARCH_TIME = "search_time";
		public static final String SEARCH_TITLE = "search_title";
		public static final String SELECT_NUM = "select_num";
	}
}
