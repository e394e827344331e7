/*
 * Callback that receives the index of the share item picked by the user.
 */
package com.ixneto.jiemowen.listener;

public interface ShareToThirdListener {
    void itemClick(int item);
}
