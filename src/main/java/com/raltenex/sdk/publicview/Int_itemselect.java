/*
 * Single-method callback that reports the index of a chosen list item.
 */
package com.raltenex.sdk.publicview;

//列表点击触发事件
public interface Int_itemselect {
    public void itemselect(int index);
}
