package eltabex.tms.refreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import eltabex.tms.util.DensityUtils;

/**
 * The refresh layout used in the screens' XML: a PtrFrameLayout whose header is a line of text
 * telling how the pull stands.
 */
public class AnimPtrFrameLayout extends PtrFrameLayout {

    private final TextView mHeaderText;

    public AnimPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimPtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        // The fixed 50dp height is also the pull threshold, since the base layout compares the
        // offset with the header's height.
        mHeaderText.setHeight(DensityUtils.dp2px(context, 50f));
        mHeaderText.setText("下拉刷新");
        setHeaderView(mHeaderText);
    }

    @Override
    protected void onHeaderStateChanged(boolean refreshing, boolean overThreshold) {
        // While refreshing, that text wins whatever the offset.
        mHeaderText.setText(refreshing ? "正在刷新" : overThreshold ? "释放刷新" : "下拉刷新");
    }
}
