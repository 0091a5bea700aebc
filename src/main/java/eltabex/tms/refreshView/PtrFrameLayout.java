package eltabex.tms.refreshView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container: one content child, with a header above it. Pulling the content down
 * (when the PtrHandler allows it) reveals the header; released past the header's height, the
 * layout stays open and calls onRefreshBegin until refreshComplete() closes it. Without a header
 * nothing can be pulled.
 */
public class PtrFrameLayout extends ViewGroup {

    private View mHeader;
    private View mContent;
    private PtrHandler mPtrHandler;
    /** How far the content is pulled down, in px. */
    private int mOffset;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A move must travel this far before it counts as a pull. Taps and small jitters still
        // reach the content.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends a refresh: the header slides away.
     */
    public void refreshComplete() {
        mRefreshing = false;
        // The header is reset before the animation starts, so its text is already back while it
        // slides away.
        onHeaderStateChanged(false, false);
        animateTo(0);
    }

    /**
     * The view shown above the content while pulling; its height is the pull needed to refresh.
     */
    protected void setHeaderView(View header) {
        mHeader = header;
        // The header is added as a child before inflation ends, so onFinishInflate can tell it
        // from the content.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * For the header to show where the pull stands.
     *
     * @param refreshing    the refresh has begun
     * @param overThreshold pulled far enough that releasing refreshes
     */
    protected void onHeaderStateChanged(boolean refreshing, boolean overThreshold) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With several non-header children, the last one becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                mContent = getChildAt(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against this layout's full size. The WRAP_CONTENT header then
        // takes its own height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The header sits just above the content, its bottom on the content's top. At offset 0 it
        // lies above the top padding.
        int top = getPaddingTop() + mOffset;
        if (mHeader != null) {
            mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        }
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event only records where the gesture began. Interception starts with a move that
        // startDrag accepts.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture from the content child, and later
            // events come to onTouchEvent.
            return startDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached when the content takes no touches; keep the gesture to see a pull
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev)) {
                    // half the finger's travel: the pull feels resisted
                    setOffset(Math.max(0, mOffset + (int) ((ev.getY() - mLastY) / 2)));
                    mLastY = ev.getY();
                    // mHeader is not null here, because mDragging is only set when a header
                    // exists.
                    onHeaderStateChanged(false, mOffset >= mHeader.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A downward, mostly vertical move past the touch slop starts a pull when the handler agrees. */
    private boolean startDrag(MotionEvent ev) {
        // dy is measured from the down point, not from the last move, so small moves add up toward
        // the slop.
        float dy = ev.getY() - mDownY;
        // No new pull can start while a refresh is running.
        if (!mRefreshing && mHeader != null && mContent != null && mPtrHandler != null
                && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeader)) {
            mDragging = true;
            mLastY = ev.getY();
        }
        return mDragging;
    }

    private void release() {
        int threshold = mHeader.getHeight();
        if (mOffset >= threshold) {
            mRefreshing = true;
            onHeaderStateChanged(true, true);
            // The layout stays open at the header's height while loading. onRefreshBegin is called
            // at once, not after the animation.
            animateTo(threshold);
            mPtrHandler.onRefreshBegin(this);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int offset) {
        if (mAnimator != null) {
            // Cancelling leaves mOffset where it stopped, and the new animation starts from there.
            // Two animators never drive the offset together.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        // Children are moved by the difference rather than laid out again. onLayout also uses
        // mOffset, so a later layout keeps them in place.
        int delta = offset - mOffset;
        mOffset = offset;
        if (mHeader != null) {
            mHeader.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
    }
}
