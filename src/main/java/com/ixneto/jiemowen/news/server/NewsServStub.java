/*
 * Declares the seven news-module server calls. Each takes int identifiers and returns the server's
 * raw reply string, which NewsServImpl fetches and the task classes parse.
 */
package com.ixneto.jiemowen.news.server;

/**
 * @Description 消息模块接口
 */
public interface NewsServStub {
	
	public String GetNewsList(int category_id, int news_id, int select_num);
	public String GetNewsDetail(int user_id, int news_id);
	public String CollectNews(int user_id, int news_id);
	public String SupportNews(int user_id, int news_id);
	public String GetMyCollectList(int user_id, int consult_id, int select_num);
	public String DelMyCollectList(int user_id, int search_id, int search_style);
	public String GetNewsFenleiList();
}
