/*
 * Compound counter with minus and plus images around a number text. Clicks change the text within
 * the optional minimum and maximum and show a toast when a change is refused. A TextWatcher on the
 * text turns every text change into a CountChangeListener callback carrying the previous and new
 * value. getCount reads the number back by parsing the text, so the text must always hold an
 * integer.
 */
package eltabex.tms.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eltabex.tms.R;
import eltabex.tms.common.CommonUtils;

public class CounterViewCircle extends LinearLayout {

    private ImageView imgMinus;
    private TextView tvCount;
    private ImageView imgAdd;
    /**
     * Zero for either limit means that limit is not applied; the minus button still stops at 1.
     */
    private int maxCount=0;
    private int minCount=0;
    private CountChangeListener listener;
    /**
     * Last value seen by the TextWatcher, reported as the old count. It starts at 0, so the first
     * change reports 0 as old; for example, setTextCount(5) gives onChange(0, 5).
     */
    private int oldCount=0;

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The one- and two-argument constructors inflate the layout and find the views. With the
     * three-argument one, the view fields stay null and any setter that uses them throws.
     */
    public CounterViewCircle(Context context) {
        this(context, null);
    }

    public void setTextColor(int color){
        tvCount.setTextColor(color);
    }


    /**
     * Goes through the TextWatcher just as a click does, so a registered listener is notified of
     * this change too.
     */
    public void setTextCount(int count){
        tvCount.setText(count+"");
    }

    public CounterViewCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.number_change_view1, this);
        imgMinus = (ImageView) findViewById(R.id.iv_minus);
        imgAdd = (ImageView) findViewById(R.id.iv_add);
        tvCount = (TextView) findViewById(R.id.tv_count);
        // The click handlers need the views found above, so this runs after findViewById.
        setListener();
    }

    public CounterViewCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public void setListener(CountChangeListener listener) {
        this.listener = listener;
    }

    private void setListener() {
        imgMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A minimum of zero means no lower limit apart from the floor of 1 below. For
                // example, with min 3 and a count of 3 or less, the minus press is refused.
                if (getMinCount() != 0) {
                    if (getCount() <= getMinCount()) {
                        Toast.makeText(getContext(),"计划车次不能小于已指派车次",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (getCount() <= 1) {
                    Toast.makeText(getContext(), "已经不能再减了", Toast.LENGTH_SHORT).show();
                } else {
                    tvCount.setText(String.valueOf(getCount() - 1));
                }

            }
        });
        imgAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A maxCount of 0 means no upper limit. With a max of 5 and a count of 5, the
                // press is refused with a toast.
                if (maxCount!=0){
                    if (getCount() >= maxCount) {
                        Toast.makeText(getContext(), "已经不能再加了", Toast.LENGTH_SHORT).show();
                    } else {
                        tvCount.setText(String.valueOf(getCount() + 1));
                    }
                }else{
                    tvCount.setText(String.valueOf(getCount() + 1));
                }


            }
        });



        tvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener runs before oldCount is updated, so going from 3 to 4 calls
                // onChange(3, 4) and then stores 4.
                if (listener!=null&& !CommonUtils.isEmpty(tvCount.getText().toString())){
                    listener.onChange(oldCount, Integer.parseInt(tvCount.getText().toString())) ;
                }
                oldCount = Integer.parseInt(tvCount.getText().toString()) ;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Parses the displayed text; text that is not an integer throws NumberFormatException.
     */
    public int getCount() {
        return Integer.parseInt(tvCount.getText().toString());
    }

    public interface CountChangeListener{
        void onChange(int oldCount,int count);
    }

}
