/*
 * Holds one article as a plain data object: the full constructor or the setters fill its private
 * fields, and the getters hand them back unchanged, with no checks. An article can point at other
 * Article objects through the replys list and the parentArticle and parentReply fields, so one
 * instance can anchor a whole group of linked articles. Users, the block and pictures are held as
 * references to other bean types. The class is Serializable, and toString prints nearly every
 * field, including the nested articles, users and pictures.
 */
package com.ixneto.jiemowen.bean;

import java.io.Serializable;
import java.util.List;

/**
 *文章接bean
 */
public class Article implements Serializable {
    /**
     * Copies each argument straight into the field of the same name, with no null checks and no
     * copying, so any list passed in stays shared with the caller. createTime arrives as an int
     * and is widened to the long field, so a value above 2147483647 can only be set through
     * setCreateTime. isPraise is not among the parameters and stays 0; only isParise is filled
     * here.
     */
    public Article(String articleId, int blockId, int topOrder, int isFine, int customIcon, String name, String title, String content, String author, int createTime, int replycount, int praise, String userId, int floor, String advertUrl, String articleUrl, User user, int contentId, Block block, List<String> images, int isParise, int isActivity, List<Article> replys, Article parentArticle, Article parentReply, int parentReplyId, int first, String sortId, int status, int at, List<Picture> pictures, List<User> praiseUsers, int readCount, int visableType, String shortContent, boolean isCollection, int isAuthor) {
        this.articleId = articleId;
        this.blockId = blockId;
        this.topOrder = topOrder;
        this.isFine = isFine;
        this.customIcon = customIcon;
        this.name = name;
        this.title = title;
        this.content = content;
        this.author = author;
        this.createTime = createTime;
        this.replycount = replycount;
        this.praise = praise;
        this.userId = userId;
        this.floor = floor;
        this.advertUrl = advertUrl;
        this.articleUrl = articleUrl;
        this.user = user;
        this.contentId = contentId;
        this.block = block;
        this.images = images;
        this.isParise = isParise;
        this.isActivity = isActivity;
        this.replys = replys;
        this.parentArticle = parentArticle;
        this.parentReply = parentReply;
        this.parentReplyId = parentReplyId;
        this.first = first;
        this.sortId = sortId;
        this.status = status;
        this.at = at;
        this.pictures = pictures;
        this.praiseUsers = praiseUsers;
        this.readCount = readCount;
        this.visableType = visableType;
        this.shortContent = shortContent;
        this.isCollection = isCollection;
        this.isAuthor = isAuthor;
    }

    /**
     * Interface fields are implicitly public static final, so these type codes are compile-time
     * int constants read as Article.ArticleType.TYPE_NORMAL and so on. They run from 0 to 9 with
     * no gaps, and nothing in this class reads them or checks a stored value against them.
     */
    public interface ArticleType{
        /**
         * 所有文章的正常类型
         */
        int TYPE_NORMAL = 0;
        /**
         * 所有文章的活动类型
         */
        int TYPE_ACTIVITY = 1;
        /**
         * TYPE_ANSWER 问答
         */
        int TYPE_ANSWER = 2;
        //系统消息
        int TYPE_SYSMSG = 3;
        //内容和配图
        int TYPE_CONTENT_NEWS=4;
        //图片模式
        int TYPE_IMAGE_NEWS=5;
        //环信好友消息
        int TYPE_HX_FRIEND_MESSAGE=6;
        //环信关于我消息
        int TYPE_HX_ME_MESSAGE=7;
        //公开课
        int TYPE_VIDEO_LIVE=8;
        //html页面
        int TYPE_WEB_SHARE = 9;
    }

    /**
     * 文章类型标签
     * 1=热门，2=推荐，3=标题党,4=搞笑，5=心酸
     * 正常情况为 0或者没有字段
     */
    private int customIcon;

    /**
     * Public int constant; nothing in this class compares first or any other field against it.
     */
    public static final int FIRST_MAINARTICLE = 1;
    /** 文章ID */
    private String articleId;
    /** 栏目ID */
    private int blockId;
    /** 置顶排序 */
    private int topOrder;
    /** 是否精华 */
    private int isFine;
    /** 作者名称 */
    private String name;
    /** 文章标题 */
    private String title;
    /** 文章内容 */
    private String content;
    /** 作者ID */
    private String author;
    /** 创建时间 */
    private long createTime;
    /** 回复数量 */
    private int replycount;
    /** 点赞数量 */
    private int praise;
    /** 发表者ID */
    private String userId;
    /** 楼层数 */
    private int floor;
    /** 广告链接 */
    private String advertUrl;
    /** 文章链接 */
    private String articleUrl;
    /**
     * user and block hold other bean objects by reference. toString prints them through their own
     * toString, and serializing an Article writes them too, so User and Block must be serializable
     * for that to succeed.
     */
    private User user;
    private int contentId;
    private Block block;
    /**
     * A list of plain strings, kept separate from the pictures list below.
     */
    private List<String> images;
    /**
     * Distinct from the isPraise field further down: each has its own accessors, but toString
     * prints only this one and the full constructor fills only this one.
     */
    private int isParise;
    /** 是否是活动 */
    private int isActivity;
    /**
     * Nested articles held by reference. With parentArticle and parentReply, Article objects can
     * point at one another, and serialization follows these links to write the whole connected
     * group.
     */
    private List<Article> replys;
    private Article parentArticle;
    private Article parentReply;
    /**
     * Numeric id kept beside the parentReply object. Nothing here keeps the two in step, so
     * setting one leaves the other as it was.
     */
    private int parentReplyId;
    private int first;
    private String sortId;
    private int status;
    private int at;
    /**
     * Picture objects, whose own articleId is an int while this class keeps articleId as a String.
     */
    private List<Picture> pictures;
    private List<User> praiseUsers;
    private int readCount;

    /**
     * 当前编辑状态的书籍是否显示
     * 0 : 显示
     * 1 : 隐藏
     * 2 : 只允许作者访问
     */
    private int visableType;

    /**
     * 文章概要
     */
    private String shortContent;

    /**
     * 是否收藏过该文章
     */
    private boolean isCollection;

    /**
     * 是否赞过该文章
     */
    private int isPraise;

    /**
     * 是否是作者的
     */
    private int isAuthor;

    /**
     * Reads isPraise, which only setIsPraise changes. The full constructor and toString both leave
     * it out, so a printed Article does not show it.
     */
    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public int getTopOrder() {
        return topOrder;
    }

    public void setTopOrder(int topOrder) {
        this.topOrder = topOrder;
    }

    public int getIsFine() {
        return isFine;
    }

    public void setIsFine(int isFine) {
        this.isFine = isFine;
    }

    public int getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(int customIcon) {
        this.customIcon = customIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set, so edits through it
     * change the article. The same holds for getReplys, getPictures and getPraiseUsers.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getIsParise() {
        return isParise;
    }

    public void setIsParise(int isParise) {
        this.isParise = isParise;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public List<Article> getReplys() {
        return replys;
    }

    public void setReplys(List<Article> replys) {
        this.replys = replys;
    }

    public Article getParentArticle() {
        return parentArticle;
    }

    public void setParentArticle(Article parentArticle) {
        this.parentArticle = parentArticle;
    }

    public Article getParentReply() {
        return parentReply;
    }

    public void setParentReply(Article parentReply) {
        this.parentReply = parentReply;
    }

    public int getParentReplyId() {
        return parentReplyId;
    }

    public void setParentReplyId(int parentReplyId) {
        this.parentReplyId = parentReplyId;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public List<User> getPraiseUsers() {
        return praiseUsers;
    }

    public void setPraiseUsers(List<User> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getVisableType() {
        return visableType;
    }

    public void setVisableType(int visableType) {
        this.visableType = visableType;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    /**
     * The boolean accessor pair is named isCollection() and setCollection(), dropping the is
     * prefix that the field keeps. The value is false until it is set.
     */
    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    /**
     * Leaves every field at its Java default: null for strings, lists and nested beans, 0 for
     * numbers, and false for isCollection. Callers then fill it through the setters.
     */
    public Article() {
    }

    /**
     * Builds one line listing all fields except isPraise. Most string fields are wrapped in single
     * quotes, but articleId and sortId are printed bare, and null fields appear as null. Nested
     * User, Block, Picture and Article values go through their own toString. An article reachable
     * again from its own replys, parentArticle or parentReply therefore makes this call recurse
     * until the stack overflows.
     */
    @Override
    public String toString() {
        return "Article{" +
                "articleId=" + articleId +
                ", blockId=" + blockId +
                ", topOrder=" + topOrder +
                ", isFine=" + isFine +
                ", customIcon=" + customIcon +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", author='" + author + '\'' +
                ", createTime=" + createTime +
                ", replycount=" + replycount +
                ", praise=" + praise +
                ", userId='" + userId + '\'' +
                ", floor=" + floor +
                ", advertUrl='" + advertUrl + '\'' +
                ", articleUrl='" + articleUrl + '\'' +
                ", user=" + user +
                ", contentId=" + contentId +
                ", block=" + block +
                ", images=" + images +
                ", isParise=" + isParise +
                ", isActivity=" + isActivity +
                ", replys=" + replys +
                ", parentArticle=" + parentArticle +
                ", parentReply=" + parentReply +
                ", parentReplyId=" + parentReplyId +
                ", first=" + first +
                ", sortId=" + sortId +
                ", status=" + status +
                ", at=" + at +
                ", pictures=" + pictures +
                ", praiseUsers=" + praiseUsers +
                ", readCount=" + readCount +
                ", visableType=" + visableType +
                ", shortContent='" + shortContent + '\'' +
                ", isCollection=" + isCollection +
                ", isAuthor=" + isAuthor +
                '}';
    }

    /**
     * Public String constant; nothing in this class compares a field with it.
     */
    public static final String ISNORMAL = "100";

}
