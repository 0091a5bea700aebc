/*
 * Centered, full-width dialog that collects an email address and reports the user's choice through
 * a DialogOptionCallback. Confirm is forwarded only once the field is non-empty. The callback gets
 * no arguments, so the caller reads the address through getMail(). Neither button dismisses the
 * dialog in this class.
 */
package eltabex.tms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.callback.DialogOptionCallback;
import eltabex.tms.common.Settings;
import eltabex.tms.util.DensityUtils;
import eltabex.tms.util.ToastUtil;

/**
 *
 * 邮箱导出
 */
public class MailExportDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; both buttons check it for null before calling it.
     */
    private DialogOptionCallback callback;

    public void setCallback(DialogOptionCallback callback) {
        this.callback = callback;
    }

    /**
     * 上下文
     */
    private Context context;
    private TextView tvCancel;
    private TextView tvOK;
    private EditText etMail;

    public MailExportDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_mail);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is the full display width from the shared settings, with the dialog centered and
        // given no vertical offset.
        params.width = Settings.INSTANCE.getDISPLAY_WIDTH();
        params.y = DensityUtils.dp2px(getContext(), 0);
        onWindowAttributesChanged(params);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        tvCancel = findViewById(R.id.tv_cancel);
        tvOK = findViewById(R.id.tv_confirm);
        etMail = findViewById(R.id.et_mail);
        tvOK.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Valid only after onCreate has bound etMail, that is, once the dialog has been shown.
     */
    public String getMail(){
        return etMail.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                String mail = getMail();
                // Only a zero-length field is rejected, with a toast and no callback; text made
                // only of spaces counts as non-empty.
                if (TextUtils.isEmpty(mail)) {
                    ToastUtil.INSTANCE.show("请输入邮箱地址");
                    return;
                }
                if(callback!=null){
                    callback.onConfirm();
                }
                break;
            case R.id.tv_cancel:
                if(callback!=null){
                    callback.onCancel();
                }
                break;
        }
    }
}
