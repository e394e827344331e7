/*
 * Read-only holder with no setters; records stays null when nothing fills it, since no default is
 * set.
 */
package com.ixneto.jiemowen.bean;

import java.util.List;

/**
 * 分页数据：records 为本页记录，total 为总数
 */
public class PagerList<T> {
    private List<T> records;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
