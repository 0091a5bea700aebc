/*
 * Row of fixed-size character cells, split by thin divider views, that shows input built up one
 * key at a time. initStyle must run first, since it creates the cells that every other method
 * writes to. appendString, appendValue and delInput edit a StringBuilder buffer and then call
 * initDatas, which copies the buffer into the cells and passes the trimmed text to the
 * OnTextFinishListener. With type 1, the last cell shows 挂 and is never cleared or filled from the
 * buffer.
 */
package eltabex.tms.customview;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eltabex.tms.util.DensityUtils;

public class DividerCharEditText extends RelativeLayout {

    private LinearLayout linearLayout;
    private Context context;
    private TextView[] textViews;
    private OnTextFinishListener onTextFinishListener;
    private int type=0;//单号类型

    public int getType() {
        return type;
    }

    /**
     * Must be set before initStyle, because initShowInput places 挂 in the last cell only if type
     * is already 1 when the cells are built.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Cell count used by clearText and initDatas. initStyle keeps it equal to the array length,
     * while calling initShowInput directly leaves the default of 7.
     */
    private int pwdlength=7;
    private StringBuilder value=new StringBuilder();

    public DividerCharEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public DividerCharEditText(Context context) {
        this(context, null);
    }

    public DividerCharEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initStyle(int backgroundId, int pwdLength, float dividerWidth, int dividerColor, int textColor, int textSize) {
        this.pwdlength=pwdLength;
        initShowInput(backgroundId, pwdLength, dividerWidth, dividerColor, textColor, textSize);
    }


    /**
     * Builds pwdLength cells of 30 by 30 dp with a divider after each cell but the last, so 7
     * cells give 6 dividers. textColor and dividerColor are color resource ids resolved through
     * getResources. Each call adds another row to this layout.
     */
    public void initShowInput(int backgroundId, int pwdLength, float dividerWidth, int dividerColor, int textColor, int textSize) {
        linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(backgroundId);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
        textViews = new TextView[pwdLength];
        LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(DensityUtils.dp2px(context,30),DensityUtils.dp2px(context,30));
        lp_text.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams lp_divider = new LinearLayout.LayoutParams(DividerCharEditText.dip2px(context, dividerWidth), LayoutParams.MATCH_PARENT);
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textViews[i] = textView;
            textViews[i].setTextSize(textSize);
            textViews[i].setTextColor(context.getResources().getColor(textColor));
            linearLayout.addView(textView, lp_text);
            if (i < textViews.length - 1) {
                View view = new View(context);
                view.setBackgroundColor(context.getResources().getColor(dividerColor));
                linearLayout.addView(view, lp_divider);
            }
        }
        // For type 1 this is written once; clearText and initDatas leave this cell alone.
        if (type==1){
            textViews[textViews.length-1].setText("挂");
        }
    }

    public void setShowPwd(boolean isShowPwd) {
        for (int i = 0, length = textViews.length; i < length; i++) {
            if (isShowPwd) {
                textViews[i].setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                textViews[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    public void setInputType(int type) {
        for (int i = 0, length = textViews.length; i < length; i++) {
            textViews[i].setInputType(type);
        }
    }

    /**
     * Empties the buffer and the cells without notifying the listener, keeping the 挂 cell of type
     * 1.
     */
    public void clearText() {
        value.setLength(0);
        for (int i = 0; i < pwdlength; i++) {
            if (type==1&&i==pwdlength-1){
                continue;
            }
            textViews[i].setText("");
        }
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    /**
     * Cells below the text length are written from the text, and later cells are blanked, except
     * the last cell for type 1. For example, with 7 cells and text "AB", cells 0 and 1 show A and
     * B and cells 2 to 6 are cleared. The text must not be longer than the cell count, or the cell
     * index runs past the array. The listener is called on every update, including an empty one.
     */
    public void initDatas(String text) {
        if (text.length() > 0) {
            int length = text.length();
            for (int i = 0; i < pwdlength; i++) {
                if (i < length) {
                    for (int j = 0; j < length; j++) {
                        String letter = String.valueOf(text.charAt(j));
                        textViews[j].setText(letter);
                    }
                } else {
                    //最后面的单号无法输入
                    if (type==1&&i==pwdlength-1){
                        continue;
                    }
                    textViews[i].setText("");
                }
            }
        } else {
            for (int i = 0; i < pwdlength; i++) {
                //最后面的单号无法输入
                if (type==1&&i==pwdlength-1){
                    continue;
                }
                textViews[i].setText("");
            }
        }
        if (onTextFinishListener != null) {
            onTextFinishListener.onFinish(text.toString().trim());
        }
    }

    /**
     * Returns the buffer, not the cells, so the 挂 cell never appears in the result.
     */
    public String getPwdText() {
        return value.toString();
    }

    public void appendString(String key) {
        // Caps the input at the cell count for type 0 and one less for type 1, leaving the last
        // cell for 挂. Other types accept nothing.
        if (type==0&&value.length() < pwdlength) {
            value.append(key);
            initDatas(value.toString());
        }else if(type==1&&value.length()<pwdlength-1){
            value.append(key);
            initDatas(value.toString());
        }
    }

    /**
     * Unlike appendString, this appends a whole code without checking type or length, so callers
     * must keep the total within the cell count.
     */
    public void appendValue(String code) {
        value.append(code);
        initDatas(value.toString());
    }

    /**
     * Removes the last buffered character and redraws; on an empty buffer nothing changes and the
     * listener is not called.
     */
    public void delInput() {
        if (value.length() > 0) {
            value.delete(value.length() - 1, value.length());
            initDatas(value.toString());
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; at density 1.5, 1 dp gives 1.5 + 0.5 = 2 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnTextFinishListener {
        void onFinish(String text);
    }

}
