package eltabex.tms.refreshView;

import android.view.View;

/**
 * What a PtrFrameLayout asks its owner: whether a pull may start, and what to do once it is released.
 */
public interface PtrHandler {

    /**
     * Asked when the user starts pulling down; true lets the pull begin.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * The pull went past the threshold and was released: load, then call frame.refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
