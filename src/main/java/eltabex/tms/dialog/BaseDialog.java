/*
 * Base for dialogs built from a layout the subclass supplies. Each constructor stores the context,
 * inflates getLayoutId() and calls findViews(). The final onCreate then calls setWindowParam(),
 * where subclasses size and place the window through one of the setWindowParams overloads. Because
 * findViews() runs inside the superclass constructor, subclass views are bound before the subclass
 * constructor body runs. Window settings wait until the dialog is first created.
 */
package eltabex.tms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 *
 * 定义dialog基类，继承dialog实现自定义dialog
 */
public abstract class BaseDialog extends Dialog {


    public Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(getLayoutId());
        findViews();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(getLayoutId());
        findViews();
    }


    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        setContentView(getLayoutId());
        findViews();
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    /**
     * Final so that every subclass gets its window parameters applied after the platform creates
     * the dialog; subclasses hook in through setWindowParam() instead.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowParam();
    }

    protected abstract void setWindowParam();

    public void setWindowParams(int gravity) {
        setWindowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, gravity);
    }

    public void setWindowParams(int height,int gravity) {
        setWindowParams(WindowManager.LayoutParams.MATCH_PARENT, height, gravity);
    }

    public void setWindowParams(int width, int height, int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // This overload forces full dimming whatever the caller wants, alongside the given size
        // and gravity.
        params.dimAmount = 1.0f;
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    public void setWindowParams(int width, int height, int gravity, float dimAmount) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Caller values are remapped: 1.0 gives no dimming (0.0), and 0.0 gives half dimming
        // (0.5). Anything else, such as 0.3, is used unchanged.
        if (dimAmount == 1.0f) {
            params.dimAmount = 0.0f;
        } else if (dimAmount == 0.0f) {
            params.dimAmount = 0.5f;
        } else {
            params.dimAmount = dimAmount;
        }
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}
