/*
 * Full-width bottom sheet that shows two share targets and slides in with the dialog animation
 * style. Both targets use this class as their click listener. No view here calls dismiss, so
 * closing is left to the dialog's default cancel behaviour.
 */
package eltabex.tms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import eltabex.tms.R;
import eltabex.tms.common.Settings;
import eltabex.tms.util.DensityUtils;

/**
 *
 * 分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Bound in onCreate, so they are null before the dialog is first shown.
     */
    private ImageView mWX, mWXcircle;
    private Context context;

    public ShareDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Settings.INSTANCE.getDISPLAY_WIDTH();
        // A zero offset keeps the sheet flush with the bottom edge, since converting 0dp gives 0.
        params.y = DensityUtils.dp2px(getContext(), 0);
        onWindowAttributesChanged(params);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        mWX = findViewById(R.id.weixin_friend);
        mWXcircle = findViewById(R.id.share_friends);
        mWX.setOnClickListener(this);
        mWXcircle.setOnClickListener(this);
    }

    // 点击暂不做处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_friend:
                break;

            case R.id.share_friends:
                break;
        }
    }
}
