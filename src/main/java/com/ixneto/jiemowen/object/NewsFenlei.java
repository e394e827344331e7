/*
 * Data holder for one news category, filled by GetNewsFenleiListTask from the adca_* JSON keys.
 */
package com.ixneto.jiemowen.object;

/**
 * 咨询分类实体
 * 
 * 
 */
public class NewsFenlei {

	/**
	 * id号
	 */
	private String adcaid;
	/**
	 * 图片地址
	 */
	private String adcaavatar;
	/**
	 * 内容
	 */
	private String adcacontent;
	/**
	 * 名称
	 */
	private String adcaname;

	public String getAdcaname() {
		return adcaname;
	}

	public void setAdcaname(String adcaname) {
		this.adcaname = adcaname;
	}

	public String getAdcacontent() {
		return adcacontent;
	}

	public void setAdcacontent(String adcacontent) {
		this.adcacontent = adcacontent;
	}

	public String getAdcaavatar() {
		return adcaavatar;
	}

	public void setAdcaavatar(String adcaavatar) {
		this.adcaavatar = adcaavatar;
	}

	public String getAdcaid() {
		return adcaid;
	}

	/**
	 * The id is a String because the parser reads adca_id with getString.
	 */
	public void setAdcaid(String adcaid) {
		this.adcaid = adcaid;
	}
	
	

}
