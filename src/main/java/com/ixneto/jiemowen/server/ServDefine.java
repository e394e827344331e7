package com.ixneto.jiemowen.server;

/**
 * Base of the modules' *ServDefine classes. Each endpoint there holds its URL, a Params class
 * (query keys) extending DefParams and an Attrs class (reply keys) extending DefAttrs.
 */
public class ServDefine {

	/** 请求参数键的基类 */
	public static class DefParams {
	}

	/** 返回数据键的基类 */
	public static class DefAttrs {
	}
}
