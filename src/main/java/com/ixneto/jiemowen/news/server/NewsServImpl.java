/*
 * Builds the query for each news-module server call and sends it through the inherited doGet,
 * returning the raw reply text without parsing it. Each method takes the endpoint URL from
 * NewsServDefine, turns each int argument into a key=value pair named by the matching Params key,
 * and joins the pairs with "&" after the URL's own act parameter. Each task class creates one
 * instance per background run and parses the returned string itself.
 */
package com.ixneto.jiemowen.news.server;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.server.ServImpl;

/**
 * @Description 消息模块接口实现类
 */
public class NewsServImpl extends ServImpl implements NewsServStub{
	
	
	public NewsServImpl() {
		super();
	}

	@Override
	public String GetNewsList(int category_id, int news_id, int select_num) {
		MLog.v(TAG, "do GetNewsList()");
		
		String url = NewsServDefine.GetNewsList.URL;
		// The values are ints, so every pair holds only digits and a possible minus sign and needs
		// no escaping.
		String categoryID = NewsServDefine.GetNewsList.Params.CATEGORY_ID + "=" + category_id;
		String newsID = NewsServDefine.GetNewsList.Params.NEWS_ID + "=" + news_id;
		String selectNum = NewsServDefine.GetNewsList.Params.SELECT_NUM + "=" + select_num;
		
		// For example, category_id 3, news_id 0 and select_num 10 give
		// "/api_xp/news.php?act=get_news_list_info&category_id=3&news_id=0&select_num=10".
		String suffix = url + "&" + categoryID + "&" + newsID + "&" + selectNum;
		
		return doGet(suffix);
	}
	
	@Override
	public String GetNewsDetail(int user_id, int news_id) {
		MLog.v(TAG, "do GetNewsDetail()");
		
		String url = NewsServDefine.GetNewsDetail.URL;
		String userID = NewsServDefine.GetNewsDetail.Params.USER_ID + "=" + user_id;
		String newsID = NewsServDefine.GetNewsDetail.Params.NEWS_ID + "=" + news_id;
		
		String suffix = url + "&" + userID + "&" + newsID;
		
		return doGet(suffix);
	}
	

	@Override
	public String CollectNews(int user_id, int news_id) {
		MLog.v(TAG, "do CollectNews()");
		
		String url = NewsServDefine.CollectNews.URL;
		String userID = NewsServDefine.CollectNews.Params.USER_ID + "=" + user_id;
		String newsID = NewsServDefine.CollectNews.Params.NEWS_ID + "=" + news_id;
		
		String suffix = url + "&" + userID + "&" + newsID;
		return doGet(suffix);
	}

	@Override
	public String SupportNews(int user_id, int news_id) {
		MLog.v(TAG, "do SupportNews()");
		
		String url = NewsServDefine.SupportNews.URL;
		String userID = NewsServDefine.SupportNews.Params.USER_ID + "=" + user_id;
		String newsID = NewsServDefine.SupportNews.Params.NEWS_ID + "=" + news_id;
		
		String suffix = url + "&" + userID + "&" + newsID;
		return doGet(suffix);
	}
	
	@Override
	public String GetMyCollectList(int user_id, int consult_id, int select_num) {
		MLog.v(TAG, "do GetMyCollectList()");
		
		String url = NewsServDefine.GetMyCollectList.URL;
		String userID = NewsServDefine.GetMyCollectList.Params.USER_ID + "=" + user_id;
		String consultID = NewsServDefine.GetMyCollectList.Params.CONSULT_ID + "=" + consult_id;
		String selectNum = NewsServDefine.GetMyCollectList.Params.SELECT_NUM + "=" + select_num;
		
		// Keys are written in the same order as the method's parameters: user_id, consult_id,
		// select_num.
		String suffix = url + "&" + userID + "&" + consultID + "&" + selectNum;
		
		return doGet(suffix);
	}

	@Override
	public String DelMyCollectList(int user_id, int search_id, int search_style) {
		MLog.v(TAG, "do DelMyCollectList()");
		
		String url = NewsServDefine.DelMyCollectList.URL;
		String userID = NewsServDefine.DelMyCollectList.Params.USER_ID + "=" + user_id;
		String searchID = NewsServDefine.DelMyCollectList.Params.SEARCH_ID + "=" + search_id;
		String searchStyle = NewsServDefine.DelMyCollectList.Params.SEARCH_STYLE + "=" + search_style;
		
		// Keys are written in parameter order, so search_id comes before search_style.
		String suffix = url + "&" + userID + "&" + searchID + "&" + searchStyle;
		
		return doGet(suffix);
	}
	
	@Override
	public String GetNewsFenleiList() {
		MLog.v(TAG, "do DelMyCollectList()");
		
		// The category call has no parameters, so the URL goes to doGet unchanged.
		String url = NewsServDefine.GetNewsFenleiList.URL;
		return doGet(url);
	}
}
