/*
 * Lists the display modes a tree recycler can use.
 */
package eltabex.tms.customview.sort.adpater;

public enum TreeRecyclerType {
    SHOW_ALL,
    SHOW_EXPAND,
    SHOW_DEFUTAL
}
