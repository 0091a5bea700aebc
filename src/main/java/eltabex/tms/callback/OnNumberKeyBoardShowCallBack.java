/*
 * Callback reporting whether the number keyboard is shown (true) or hidden (false).
 */
package eltabex.tms.callback;

public interface OnNumberKeyBoardShowCallBack {
    void onShow(boolean isShow);
}
