package eltabex.tms.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import eltabex.tms.R;

/**
 * Vertical letter index. Touching or sliding over it picks the letter under the finger, shows it in
 * the selected-letter TextView (hidden again on release) and reports it to the listener.
 */
public class IndexBar extends View {

    private String[] indexs = new String[0];
    private TextView mSelectedTextView;
    private OnIndexChangedListener mListener;
    private int mSelected = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getResources().getColor(R.color.text_color_666));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public String[] getIndexs() {
        return indexs;
    }

    public void setIndexs(String[] indexs) {
        this.indexs = indexs;
        invalidate();
    }

    public void setSelectedIndexTextView(TextView textView) {
        mSelectedTextView = textView;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) indexs.length;
        // baseline that centres the text in its cell
        float baseline = cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < indexs.length; i++) {
            canvas.drawText(indexs[i], getWidth() / 2f, cell * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * indexs.length);
                index = Math.max(0, Math.min(indexs.length - 1, index));
                if (index != mSelected && indexs.length > 0) {
                    mSelected = index;
                    if (mSelectedTextView != null) {
                        mSelectedTextView.setText(indexs[index]);
                        mSelectedTextView.setVisibility(VISIBLE);
                    }
                    if (mListener != null) {
                        mListener.onIndexChanged(indexs[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                if (mSelectedTextView != null) {
                    mSelectedTextView.setVisibility(GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String letter);
    }
}
