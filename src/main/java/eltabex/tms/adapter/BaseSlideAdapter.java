/*
 * Base adapter for rows with a sliding menu: it keeps one reference to the menu being scrolled and
 * one to the menu held open, plus an optional swipe-option listener. Callers register an open menu
 * with holdOpenMenu, and closeOpenMenu later closes and forgets it.
 */
package eltabex.tms.adapter;

import android.content.Context;
import android.view.View;

import eltabex.tms.customview.SlidingMenu;

import java.util.List;

public class BaseSlideAdapter<T> extends BaseRecyclerViewAdapter<T> {
    private SlidingMenu mScrollingMenu;
    /**
     * Set only through holdOpenMenu and cleared by closeOpenMenu after closing, so it holds at
     * most one menu at a time.
     */
    private SlidingMenu mOpenMenu;
    public OnSwipOptionClickLister mSwipOptionClickLister;

    public BaseSlideAdapter(Context context, List<T> data, int LayoutId) {
        super(context, data, LayoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, T item, int position) {

    }

    public SlidingMenu getScrollingMenu() {
        return mScrollingMenu;
    }

    public void setScrollingMenu(SlidingMenu scrollingMenu) {
        mScrollingMenu = scrollingMenu;
    }


    public void holdOpenMenu(SlidingMenu menu) {
        mOpenMenu = menu;
    }

    public void closeOpenMenu() {
        // The reference is kept if the menu has already closed by itself, so a later hold simply
        // replaces it.
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    /**
     * Callbacks for the swipe options of a row; each gets the adapter position the row was bound
     * with.
     */
    public interface OnSwipOptionClickLister {
        void onSwitchDisturb(View v, int position, boolean isButtonOn);

        void onContentClick(int position);

        void onDeleteClick(View v, int position);

        void onExportClick(View v, int position);
    }

    public void setOnSwipOptionClickLister(OnSwipOptionClickLister onSwipOptionClickLister) {
        this.mSwipOptionClickLister = onSwipOptionClickLister;
    }
}
