package com.ixneto.jiemowen.object;

/**
 * 分类实体
 * 
 * 
 */
public class Category {

	/**
	 * id号
	 */
	private int id;

	/**
	 * 分类名称
	 */
	private String name;

	/**
	 * 用户描述
	 */
	private String content;
}
