/*
 * Centered loading indicator built on BaseDialog. The layout's image spins while the dialog is
 * showing and stops when it is dismissed, and a message can be set on its text view.
 */
package eltabex.tms.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import eltabex.tms.R;

public class LoadingDialog extends BaseDialog {

    private static LoadingDialog mLoadingDialog;

    private ImageView mImageView;
    private TextView mMsgTv;
    private Context mContext;
    private boolean mCancelable;
    /**
     * Stays -1 with the one-argument constructor, which leaves the window undimmed. Any other
     * value, given through the three-argument constructor, gives half dimming.
     */
    private int par = -1;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(Context context, boolean cancelable, int par) {
        super(context, R.style.dialog);
        mContext = context;
        mCancelable = cancelable;
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(false);

        this.par = par;
    }

    @Override
    public void show() {
        super.show();
        // The animation is reloaded on every show, so a dialog reused after dismiss spins again.
        if (mImageView != null) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.progress_anim);
            mImageView.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mImageView != null) {
            mImageView.clearAnimation();
        }
    }



    @Override
    protected void findViews() {
        mImageView = findViewById(R.id.loading_image);
        mMsgTv = findViewById(R.id.loading_msg_tv);
    }

    public void setMessage(String msg) {
        mMsgTv.setText(msg);
    }

    @Override
    protected void setWindowParam() {
        // Passes 1.0f or 0.0f into BaseDialog, which remaps them to a dim of 0.0 and 0.5
        // respectively.
        setWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, par == -1 ? 1.0f : 0.0f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loading_dialog_layout;
    }
}
