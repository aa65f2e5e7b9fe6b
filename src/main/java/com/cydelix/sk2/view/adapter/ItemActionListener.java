/*
 * Callback that reports a clicked view's id and the row position.
 */
package com.cydelix.sk2.view.adapter;

public interface ItemActionListener {
    void onItemAction(int actionId, int position);
}
