/*
 * Base for list adapters whose rows all share one layout. Subclasses supply the layout id and fill
 * a row. This class keeps the data, inflates a row only when none is recycled, and hands over the
 * ListHolder stored in the row's tag. Data changes go through addData (replace) or addLoadData
 * (append), and both refresh the list.
 */
package com.ixneto.jiemowen.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixneto.jiemowen.adapter.holder.ListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Adapter 每项使用同一布局，由ListHolder缓存其中的控件
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    /**
     * The adapter's own list: callers' elements are copied into it, and their list objects are not
     * kept.
     */
    protected List<T> list = new ArrayList<T>();
    protected Context mCx;

    public CommonAdapter(Context context) {
        this.mCx = context;
    }

    /**
     * 替换数据
     */
    public void addData(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addLoadData(List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public Context getCtx() {
        return mCx;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after addData the same id can refer to a different
        // item.
        return position;
    }

    /**
     * A new row is inflated from getItemResource() and tagged with its ListHolder; parent may be
     * null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mCx).inflate(getItemResource(), parent, false);
            convertView.setTag(new ListHolder(convertView));
        }
        // A recycled row always carries the ListHolder set when it was inflated, so the cast
        // holds.
        return getItemView(position, convertView, (ListHolder) convertView.getTag());
    }

    /**
     * 填充一项 返回convertView
     */
    public abstract View getItemView(int position, View convertView, ListHolder holder);

    /**
     * 每项的布局
     */
    public abstract int getItemResource();
}
