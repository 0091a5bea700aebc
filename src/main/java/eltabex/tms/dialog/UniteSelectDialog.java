/*
 * Bottom sheet that lets the user pick one of two units, recorded as 0 or 1. A tap dismisses the
 * dialog, stores the index in unit, then reports it to the optional OnSelectListener. Callers can
 * either listen or read getUnit() afterwards.
 */
package eltabex.tms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.common.Settings;
import eltabex.tms.util.DensityUtils;

public class UniteSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;
    private TextView textView0;
    private TextView textView1;
    private OnSelectListener listener;

    public OnSelectListener getListener() {
        return listener;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public UniteSelectDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_unit);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Settings.INSTANCE.getDISPLAY_WIDTH();
        params.y = DensityUtils.dp2px(getContext(), 0);
        onWindowAttributesChanged(params);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        textView0 = findViewById(R.id.tv_unit_0);
        textView1 = findViewById(R.id.tv_unit_1);
        textView0.setOnClickListener(this);
        textView1.setOnClickListener(this);
    }
    /**
     * The unit last selected, also given to OnSelectListener.
     */
    private int unit;

    /**
     * Returns 0 before any selection, which cannot be told apart from choosing the first option.
     */
    public int getUnit() {
        return unit;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the unit is recorded, so the listener is invoked while the dialog
        // is already closing.
        dismiss();
        // Any other view id leaves unit unchanged and notifies no one.
        switch (v.getId()) {
            case R.id.tv_unit_0:
                unit = 0;
                if(listener!=null){
                    listener.onSelect(0);
                }
                break;
            case R.id.tv_unit_1:
                unit = 1;
                if(listener!=null){
                    listener.onSelect(1);
                }
                break;
        }
    }

    /**
     * Receives 0 for tv_unit_0 and 1 for tv_unit_1.
     */
    public interface OnSelectListener{
        void onSelect(int unit);
    }
}
