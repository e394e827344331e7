/*
 * Prebuilt Gson Type objects that describe the generic shapes of parsed JSON responses, since a
 * plain Class cannot carry arguments such as Result<User>. Each anonymous TypeToken subclass
 * captures its full type once, at class load, and the request code picks one through setType
 * before load.
 */
package com.ixneto.jiemowen.common;

import com.google.gson.reflect.TypeToken;
import com.ixneto.jiemowen.bean.Article;
import com.ixneto.jiemowen.bean.Block;
import com.ixneto.jiemowen.bean.Config;
import com.ixneto.jiemowen.bean.Down;
import com.ixneto.jiemowen.bean.PagerList;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.TitleBar;
import com.ixneto.jiemowen.bean.User;

import java.lang.reflect.Type;
import java.util.List;

public class FormatType {
    public static final Type USER_TYPE = new TypeToken<Result<User>>() {}.getType();
    public static final Type ANSWER_TYPE = new TypeToken<Result<PagerList<Article>>>() {}.getType();
    public static final Type ANSWER_SINGLE_TYPE = new TypeToken<Result<Article>>() {}.getType();
    public static final Type CONFIG_TYPE = new TypeToken<Result<List<Config>>>() {}.getType();
    /**
     * Unlike the others, this is a bare list with no Result wrapper around it.
     */
    public static final Type BLOCK_TYPE = new TypeToken<List<Block>>() {}.getType();
    public static final Type DOWN_TYPE = new TypeToken<Result<Down>>() {}.getType();
    public static final Type TITLEBAR_TYPE = new TypeToken<Result<TitleBar>>() {}.getType();
}
