package eltabex.tms.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import eltabex.tms.adapter.BaseSlideAdapter;

/**
 * A list row that slides left to show its option buttons. Its one child is a horizontal layout:
 * the row content first (made as wide as this view), then the menu buttons. Released past half the
 * menu, the row opens, otherwise it closes; a tap that does not move reports a content click (or
 * closes an open row). In a BaseSlideAdapter's list, opening a row closes the one open before.
 */
public class SlidingMenu extends HorizontalScrollView {

    private boolean mOpen;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    private CustomOnClickListener mCustomOnClickListener;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** Closes at once (the adapter calls it after acting on a menu button). */
    public void closeMenu() {
        scrollTo(0, 0);
        mOpen = false;
    }

    private void openMenu() {
        BaseSlideAdapter adapter = findAdapter();
        // an open row is already the adapter's open menu
        if (adapter != null && !mOpen) {
            adapter.closeOpenMenu();
            adapter.holdOpenMenu(this);
        }
        smoothScrollTo(menuWidth(), 0);
        mOpen = true;
    }

    public void setCustomOnClickListener(CustomOnClickListener listener) {
        mCustomOnClickListener = listener;
    }

    /** The part of the child beyond this view's width: the menu buttons. */
    private int menuWidth() {
        return getChildAt(0).getWidth() - getWidth();
    }

    private BaseSlideAdapter findAdapter() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        if (parent != null && ((RecyclerView) parent).getAdapter() instanceof BaseSlideAdapter) {
            return (BaseSlideAdapter) ((RecyclerView) parent).getAdapter();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the content fills the visible width, so the menu starts just off screen
        ViewGroup wrapper = (ViewGroup) getChildAt(0);
        wrapper.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // seen here even when a child takes the down
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                super.onTouchEvent(ev);
                if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    if (mOpen) {
                        closeMenu();
                    } else if (mCustomOnClickListener != null) {
                        mCustomOnClickListener.onClick();
                    }
                } else if (getScrollX() > menuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                if (mOpen) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface CustomOnClickListener {
        void onClick();
    }
}
