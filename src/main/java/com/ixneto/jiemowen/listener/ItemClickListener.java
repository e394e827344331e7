/*
 * Callback for item clicks, given the data alone, a list and position, or data and position.
 */
package com.ixneto.jiemowen.listener;

import java.util.List;

public interface ItemClickListener<T> {

    void ItenClick(T data);

    void ItemClick(List<T> list, int position);

    void ItenClick(T data, int position);
}
