/*
 * Bottom-anchored dialog that offers three map choices and a cancel option for navigating to a
 * stored coordinate. The caller sets the LatLngEntity and a ChooseListener before the user taps.
 * Each map option passes the coordinate to the matching listener method, and the dialog closes
 * only when that method returns true. Cancel always closes it.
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
import eltabex.tms.amap.LatLngEntity;
import eltabex.tms.common.Settings;
import eltabex.tms.util.DensityUtils;

/**
 *
 * 选择跳转地图类型
 */
public class GuideChooseDialog extends Dialog implements View.OnClickListener {

    private TextView mTencent = null;
    private TextView mBaidu = null;
    private TextView mGaode = null;
    private TextView mCancel = null;

    private Context context;
    private LatLngEntity latLngEntity;

    public LatLngEntity getLatLngEntity() {
        return latLngEntity;
    }

    public void setLatLngEntity(LatLngEntity latLngEntity) {
        this.latLngEntity = latLngEntity;
    }

    public GuideChooseDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.context = context;
    }
    /**
     * Must be set before a map option is tapped, since onClick calls it without a null check.
     */
    private ChooseListener chooseListener;

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_choose_layout);
        // Makes the sheet 2dp narrower than the display width and lifts it 1dp from the bottom
        // edge, by editing the window's attribute object before the views are bound.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Settings.INSTANCE.getDISPLAY_WIDTH() - DensityUtils.dp2px(getContext(), 2);
        params.y = DensityUtils.dp2px(getContext(), 1);
        onWindowAttributesChanged(params);
        
        mGaode = findViewById(R.id.gaode_map);
        mBaidu = findViewById(R.id.baidu_map);
        mTencent = findViewById(R.id.tencent);
        mCancel = findViewById(R.id.cancel);
        
        mGaode.setOnClickListener(this);
        mBaidu.setOnClickListener(this);
        mTencent.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // A false return from a listener method leaves the dialog showing so another option can be
        // chosen. latLngEntity is passed as it is and is null if it was never set.
        switch (v.getId()) {
            case R.id.gaode_map:
                if (chooseListener.goGaode(latLngEntity)) {
                    dismiss();
                }
                break;

            case R.id.tencent:
                if (chooseListener.goTencent(latLngEntity)) {
                    dismiss();
                }
                break;

            case R.id.baidu_map:
                if (chooseListener.goBaidu(latLngEntity))
                    dismiss();
                break;

            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Implemented by the caller to act on the chosen map; the boolean result decides whether the
     * dialog dismisses.
     */
    public interface ChooseListener {
        boolean goGaode(LatLngEntity latLng);

        boolean goTencent(LatLngEntity latLng);

        boolean goBaidu(LatLngEntity latLng);
    }

}
