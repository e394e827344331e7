/*
 * Base list adapter with two row kinds: position 0 is a header and every later position is a
 * content row. Subclasses build both views. Data lives in list, and an optional header object is
 * set through addObject. isFail records an error string id for subclasses to show. addData
 * replaces the list and addLoadData appends to it. Each setter calls notifyDataSetChanged, so the
 * list view rebinds after every change.
 */
package com.ixneto.jiemowen.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Adapter adapter包含两种布局 第0项显示头部布局，其余项显示内容布局
 */
public abstract class DoubleAdapter<T> extends BaseAdapter {
    /**
     * In this class isError is only ever set to true, by isFail, and nothing here resets it.
     */
    protected boolean isError;
    protected List<T> list = new ArrayList<T>();
    protected LayoutInflater mInflater;
    protected Context mCx;
    protected int stringId;
    protected T header;

    public DoubleAdapter(Context context) {
        this.mCx = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置错误描述 列表为空时用来显示错误提示信息
     */
    public void isFail(int stringId) {
        isError = true;
        this.stringId = stringId;
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     */
    public void addData(List<T> list) {
        // The list is cleared before the copy, so passing a null list throws at addAll after the
        // old data is already gone.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置对象
     */
    public void addObject(T header) {
        this.header = header;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addLoadData(List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public Context getCx() {
        return mCx;
    }

    @Override
    public int getCount() {
        // One extra row is counted for the header. Five items give 6 rows. An empty list gives 2
        // rows: the header plus one content row, where a subclass can show the error text.
        if (list != null && list.size() > 0)
            return list.size() + 1;
        else
            return 2;
    }

    @Override
    public T getItem(int position) {
        // The position is used as a list index directly, with no shift for the header row.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ItemType.HEAD.ordinal();
        else
            return ItemType.CONTENT.ordinal();


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header view comes from getHeaderView on every call, and the recycled convertView is
        // not passed to it.
        if (getItemViewType(position) == ItemType.HEAD.ordinal())
            return getHeaderView();
        else
            return getContentView(position, convertView, parent);
    }

    /**
     * 获取头部布局
     */

    protected abstract View getHeaderView();

    /**
     * 获取内容布局
     */

    protected abstract View getContentView(int position, View convertView, ViewGroup parent);

    /**
     * The ordinals, 0 for HEAD and 1 for CONTENT, are the values getItemViewType returns.
     */
    public enum ItemType {
        HEAD, CONTENT
    }

}
