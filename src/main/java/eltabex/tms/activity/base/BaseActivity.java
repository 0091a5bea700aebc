package eltabex.tms.activity.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import eltabex.tms.R;
import eltabex.tms.application.MyApplication;
import eltabex.tms.callback.OnNumberKeyBoardShowCallBack;
import eltabex.tms.dialog.LoadingDialog;
import eltabex.tms.modeview.BaseView;
import eltabex.tms.presenter.BasePresenter;
import eltabex.tms.result.LoginResult;

/**
 * Base of every screen. onCreate runs, in order: layout, initSaveInstance, getIntentData,
 * initPresenter (then the view is attached), initViews, initStatusBar, the toolbar, addListeners,
 * requestOnCreate.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity
        implements BaseView, OnNumberKeyBoardShowCallBack {

    /** Request code of the permission requests made here (camera, and the map screens' location). */
    private static final int PERMISSION_REQUEST = 100;
    /** Asked on resume when isNeedCheck is set (the map screens). */
    private static final String[] MAP_SCREEN_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** Created by the subclass in initPresenter; null for screens without one. */
    public P mPresenter;
    /**
     * This screen itself, handed to adapters, dialogs and intents as their context.
     */
    public BaseActivity<P> mContext;
    /**
     * Read once in onCreate, before any hook runs, so subclasses can use it from getIntentData on.
     */
    public LoginResult.UserInfoBean userInfo;
    public MyApplication myApplication;
    public LoadingDialog loadingDialog;
    public ImmersionBar immersionBar;
    /** When true, the location permissions are checked on every resume until one is refused. */
    public boolean isNeedCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the first layout is already in portrait. Override
        // isNeedPORTRAIT to let a screen rotate.
        if (isNeedPORTRAIT()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(initLayout());
        mContext = this;
        myApplication = (MyApplication) getApplication();
        // Registered with the application here and removed again in onDestroy.
        myApplication.addCurrentActivity(this);
        userInfo = MyApplication.mUserInfo.getUserinfo();

        initSaveInstance(savedInstanceState);
        getIntentData();
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // Both initViews overloads run; a subclass overrides whichever one it needs.
        initViews();
        initViews(savedInstanceState);
        initStatusBar();
        initToolbar();
        addListeners();
        requestOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            // Asks only for the permissions still missing; once all are granted, nothing more is
            // asked.
            requestDenied(MAP_SCREEN_PERMISSIONS);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView(false);
        }
        // A dialog left showing when its activity is destroyed leaks its window, so it is closed
        // first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Unregistered before super.onDestroy, so the application never holds a destroyed screen.
        myApplication.removeCurrentActivity(this);
        super.onDestroy();
    }

    protected abstract int initLayout();

    protected void initSaveInstance(Bundle savedInstanceState) {
    }

    protected void getIntentData() {
    }

    protected void initPresenter() {
    }

    protected void initViews() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void addListeners() {
    }

    protected void requestOnCreate() {
    }

    /** Called once the permissions asked here are all granted. */
    protected void onRequestSuccess() {
    }

    /** The number keyboard of showNumberKeyBoard was shown (true) or left (false). */
    @Override
    public void onShow(boolean isIn) {
    }

    /** True when the screen lays out its own title bar, so the toolbar is left alone. */
    protected boolean needCustomerTitle() {
        return false;
    }

    /** Whether the status bar helper resizes the content when the soft keyboard opens. */
    protected boolean keyboardEnable() {
        return true;
    }

    /** True draws the screen under a see-through status bar. */
    protected boolean isImmersionBarTransparent() {
        return false;
    }

    public void initStatusBar() {
        if (isImmersionBarTransparent()) {
            // The flag must be set before the status bar helper is initialised.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        immersionBar = ImmersionBar.with(this).keyboardEnable(keyboardEnable());
        immersionBar.init();
    }

    public boolean isNeedPORTRAIT() {
        return true;
    }

    /**
     * The layout's toolbar becomes the action bar (its title hidden: layouts carry tv_title), and its
     * navigation button closes the screen. Subclasses may set their own navigation listener later.
     */
    private void initToolbar() {
        // Layouts without a view of id toolbar, or with some other view under that id, are
        // skipped.
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar && !needCustomerTitle()) {
            Toolbar toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
            // The action bar was just set from this toolbar, so it is never null here.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        // An empty message shows the dialog without text.
        showLoading(isShow, "");
    }

    @Override
    public void showLoading(boolean isShow, String message) {
        if (isShow) {
            // One dialog per screen, created on first use and reused after that.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // The message is updated even when the dialog is already showing.
            loadingDialog.setMessage(message);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Switches the field to the number keyboard and reports it through onShow while the field has focus.
     *
     * @param isDecimal a decimal point may be typed
     * @param isSigned  a minus sign may be typed
     */
    public void showNumberKeyBoard(EditText editText, boolean isDecimal, boolean isSigned) {
        int type = InputType.TYPE_CLASS_NUMBER;
        if (isDecimal) {
            type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        if (isSigned) {
            type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        if (editText.getInputType() != type) {
            editText.setInputType(type);
        }
        // This replaces any focus listener the field had before.
        editText.setOnFocusChangeListener((v, hasFocus) -> onShow(hasFocus));
        // Reported at once, because the field may already have focus.
        onShow(true);
    }

    /**
     * Keeps at most {@code decimals} digits after the point, e.g. 1.2345 with 3 becomes 1.234;
     * a leading point becomes "0.".
     */
    public void checkNumberInput(CharSequence s, int decimals, EditText editText) {
        // Integer.MAX_VALUE sets no upper bound.
        checkNumberInput(s, decimals, editText, Integer.MAX_VALUE);
    }

    /**
     * As above, and a value over {@code max} loses its last typed character (the text change this
     * causes runs the check again until the value fits).
     */
    public void checkNumberInput(CharSequence s, int decimals, EditText editText, int max) {
        if (s == null) {
            return;
        }
        String text = s.toString();
        String fixed = text;
        int point = text.indexOf('.');
        // A leading point gets a zero: ".5" becomes "0.5".
        if (point == 0) {
            fixed = "0" + text;
        } else if (point > 0 && text.length() - point - 1 > decimals) {
            // "12.3456" with 2 decimals: the point is at 2, so the text is cut at 5, giving
            // "12.34".
            fixed = text.substring(0, point + decimals + 1);
        }
        if (!fixed.isEmpty() && Double.parseDouble(fixed) > max) {
            // With max 100, typing "1005" gives "100".
            fixed = fixed.substring(0, fixed.length() - 1);
        }
        if (!fixed.equals(text)) {
            // setText fires the field's text watchers again, which run this check on the new text.
            editText.setText(fixed);
            // the text now, which the nested check may have shortened again
            editText.setSelection(editText.length());
        }
    }

    /**
     * One-level option picker; the stand-in picker has no second and third level, which every caller
     * passes as null.
     */
    public OptionsPickerView<String> getOptionsPickerView(Context context, String title, List<String> options1,
                                                          List<List<String>> options2, List<List<List<String>>> options3,
                                                          OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView<String> picker = new OptionsPickerView<>(context);
        picker.setTitle(title);
        picker.setPicker(options1);
        picker.setOnoptionsSelectListener(listener);
        return picker;
    }

    /**
     * @param time the time shown first; null shows the current time
     */
    public TimePickerView getTimePickerView(String title, Date time, TimePickerView.OnTimeSelectListener listener) {
        TimePickerView picker = new TimePickerView(this);
        picker.setTitle(title);
        if (time != null) {
            picker.setTime(time);
        }
        picker.setOnTimeSelectListener(listener);
        return picker;
    }

    /** Opens the dialer with the number filled in. */
    public void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer, so the user places the call and no call permission is
        // needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * True when the camera and storage may be used; otherwise asks for them and returns false, and
     * onRequestSuccess follows once they are granted.
     */
    public boolean checkCameraPermissions() {
        return !requestDenied(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /** Asks for the permissions not yet granted; false when there were none. */
    private boolean requestDenied(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return false;
        }
        // Only the missing permissions are requested; the answer comes back in
        // onRequestPermissionsResult under PERMISSION_REQUEST.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST);
        return true;
    }

    public boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Tells the user a permission is missing and offers the app's system settings page. */
    public void showMissingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of other request codes are left to subclasses.
        if (requestCode == PERMISSION_REQUEST) {
            if (verifyPermissions(grantResults)) {
                onRequestSuccess();
            } else {
                // a refused map permission is not asked again on every resume
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }
}
