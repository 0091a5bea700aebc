/*
 * Shows a share sheet pinned to the bottom of the screen and sends either a rendered image or a
 * webpage link to WeChat through its SDK. Intent extras fill load and unload addresses and a
 * product name into a hidden share view. Each of the two buttons creates and registers the API
 * client, checks the installed client, then calls shareToWX with 0 for a chat session or 1 for the
 * timeline. In image mode the hidden view is shown, drawn to a bitmap in a later main-thread
 * message, hidden again and sent; in webpage mode a fixed link with the app logo is sent. The send
 * methods use the api field, which only the click handlers assign.
 */
package eltabex.tms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eltabex.tms.R;
import eltabex.tms.activity.base.BaseActivity;
import eltabex.tms.common.Constants;
import eltabex.tms.common.Settings;
import eltabex.tms.modeview.BaseView;
import eltabex.tms.presenter.BasePresenter;
import eltabex.tms.util.BitmapUtil;
import eltabex.tms.util.GlideUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 *
 *分享到微信
 *
 ***/
public class ShareActivity extends BaseActivity<BasePresenter<BaseView>> {
    private String mSharePic;
    private String mShareContent;
    private ImageView mWxFrendShare;//分享到微信好友;
    private ImageView mFriendslayout;//分享到微信朋友圈;
    private String mShareUrl;
    private String TAG = getClass().getName();
    private IWXAPI api;
    /**
     * Read once when the activity is constructed, then used both to create the API client and to
     * register the app.
     */
    private final String APP_ID = Constants.INSTANCE.getWEIXIN_APP_ID();
    private View shareView;
    private String loadAddress;
    private String unloadAddress;
    private TextView tvLoadAddress;
    private ImageView imgQr;
    private TextView tvUnLoadAddress;
    private TextView tvProductName;
    private String productName;
    private String shareInfo;
    /**
     * 0 selects image sharing in shareToWX, and any other value selects webpage sharing.
     */
    private int type = 0;
    /**
     * Edge, in pixels, of the square thumbnail attached to image shares; the scaling does not keep
     * the aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Set on every pause and never cleared, so the next onResume finishes the activity: the sheet
     * closes once the user returns from WeChat or from any other interruption.
     */
    private boolean isLiving = false;

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        mSharePic = intent.getStringExtra("sharepic");
        loadAddress = intent.getStringExtra("loadAddress");
        unloadAddress = intent.getStringExtra("unloadAddress");
        productName = intent.getStringExtra("productName");
        type = intent.getIntExtra("type", 0);//type=0 分享图片，否则分享网页；
        // mShareUrl, mShareContent and shareInfo are not read from the intent, so on the first
        // call each takes its default here: the share base URL plus the app page, then the app
        // name, then that same app name.
        if (mShareUrl == null) {
            mShareUrl = Constants.INSTANCE.getShare_BASE_URL() + "app/app.html";
        }
        if (TextUtils.isEmpty(mShareContent)) {
            mShareContent = getString(R.string.app_name);
        }
        // Runs after the mShareContent default, so shareInfo falls back to the app name rather
        // than to an empty value.
        if (TextUtils.isEmpty(shareInfo)) {
            shareInfo = mShareContent;
        }
    }

    @Override
    protected void initViews() {
        // Pins the window to the bottom and sets its width to the stored display width, so the
        // sheet spans the screen.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = Settings.INSTANCE.getDISPLAY_WIDTH();
        window.setAttributes(wl);
        mWxFrendShare = findViewById(R.id.weixin_friend);
        mFriendslayout = findViewById(R.id.share_friends);
        tvLoadAddress = findViewById(R.id.tv_load_address);
        tvUnLoadAddress = findViewById(R.id.tv_un_load_address);
        tvProductName = findViewById(R.id.tv_product_name);
        imgQr = findViewById(R.id.img_qr);
        shareView = findViewById(R.id.share_view);
        // Each label keeps its layout text when its extra is missing or empty, and the product
        // name view is made visible only when a name is given.
        if (!TextUtils.isEmpty(loadAddress)) {
            tvLoadAddress.setText(loadAddress);
        }
        if (!TextUtils.isEmpty(unloadAddress)) {
            tvUnLoadAddress.setText(unloadAddress);
        }
        if (!TextUtils.isEmpty(productName)) {
            tvProductName.setVisibility(View.VISIBLE);
            tvProductName.setText(productName);
        }
        // Puts a fixed QR code image into the share view so that it can appear in the captured
        // picture.
        GlideUtils.LoadImage(mContext, "http://share.example/upload/qrcode.png", imgQr);
        // The cast requires the share view's parent to be a LinearLayout. The view is widened to
        // the display width, which sets the width of the bitmap captured from it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareView.getLayoutParams();
        params.width = Settings.INSTANCE.getDISPLAY_WIDTH();
        shareView.setLayoutParams(params);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isLiving) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isLiving = true;
    }

    // 质量压缩
    private Bitmap compressImage(Bitmap image) {

        // Encodes at JPEG quality 30 first. While the output exceeds 32 KB it re-encodes at 20 and
        // then at 10; at 0 the loop stops, so at most three encodings are tried. The size check
        // truncates, so 33791 bytes counts as 32 and ends the loop. The bytes are decoded back
        // into a bitmap of the same pixel size that carries the JPEG artifacts.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 30, baos);// 质量压缩方法，这里30是压缩率，最后表示压缩后输出到baos中
        int options = 20;
        while (baos.toByteArray().length / 1024 > 32 && options > 0) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
            baos.reset();// 清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减小10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 按比例缩放图片后再进行质量压缩
     */
    private Bitmap getimage(String pathImage) {
        // The first pass decodes only the bounds into outWidth and outHeight without allocating
        // pixels. The second pass decodes with the chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathImage, options);
        float hh = 200f;// 这里设置高度为200f
        float ww = 120f;// 这里设置宽度为120f
        options.inJustDecodeBounds = false; // 取消只解码边缘
        int be = 1; // be=1表示不缩放
        // Landscape images are measured by width against 120 and portrait ones by height against
        // 200. For example, 1200x800 gives 10, 600x1000 gives 5, and a square image keeps 1 at any
        // size. Android rounds inSampleSize down to a power of two, so 10 decodes at one eighth
        // and 5 at one quarter.
        if (options.outWidth > options.outHeight && options.outWidth > ww) {
            be = (int) (options.outWidth / ww);
        } else if (options.outWidth < options.outHeight && options.outHeight > hh) {
            be = (int) (options.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(pathImage, options);
        bitmap = compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
        return bitmap;
    }

    // 分享到微信；
    public void shareToWX(int flag) {
        // The flag passes through unchanged: 0 targets a chat session and anything else targets
        // the timeline.
        if (type == 0) {
            imageShare(flag);
        } else {
            webShare(mShareUrl, "一款专门为危化品物流精英们服务的智能App。", flag);
        }
    }

    Bitmap bmp = null;

    /**
     * Makes the view visible and defers the capture to a later main-thread message, instead of
     * drawing it in the same call that changed its visibility. INVISIBLE afterwards keeps the
     * view's space in the layout.
     */
    public void imageShare(final int sendtype) {
        shareView.setVisibility(View.VISIBLE);
        shareView.post(new Runnable() {
            @Override
            public void run() {
                bmp = BitmapUtil.convertViewToBitmap(shareView);
                shareView.setVisibility(View.INVISIBLE);
                imageShare(sendtype, bmp);
            }
        });
    }

    /**
     * Repeats the capture steps of imageShare(int) for the case where the bitmap passed in has
     * already been recycled.
     */
    public void reCreatBitmap(final int sendtype) {
        shareView.setVisibility(View.VISIBLE);
        shareView.post(new Runnable() {
            @Override
            public void run() {
                bmp = BitmapUtil.convertViewToBitmap(shareView);
                shareView.setVisibility(View.INVISIBLE);
                imageShare(sendtype, bmp);
            }
        });
    }

    public void imageShare(int sendtype, Bitmap bitmap) {
        WXImageObject imgObj = new WXImageObject();
        // A recycled bitmap cannot be encoded, so the view is captured again and this method is
        // re-entered with the fresh bitmap.
        if (bitmap.isRecycled()) {
            reCreatBitmap(sendtype);
            return;
        }
        // needRecycle is false because the bitmap is still needed below for the thumbnail. It is
        // recycled only after the request is sent.
        imgObj.imageData = bmpToByteArray(bitmap, false);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Scaled to a 150 by 150 square whatever the source ratio, then attached as the message
        // thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond clock tags the request, while webShare adds a prefix to its tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = sendtype == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        // After this the bmp field refers to a recycled bitmap; if it is passed in again, the
        // isRecycled check above takes over.
        bitmap.recycle();//回收bitmap内存；
    }

    /**
     * Uses a fixed title and the app logo scaled to 50 by 50 as the thumbnail. Because needRecycle
     * is true, that thumbnail is recycled inside bmpToByteArray.
     */
    public void webShare(String url, String text, int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "报车号";
        msg.description = text;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.app_logo)), 50, 50, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private String buildTransaction(String type) {
        // Appends the millisecond clock to the type: type webpage at 1234 ms gives webpage1234,
        // and a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns an empty array when bmp is null or already recycled. PNG is lossless, so the quality
     * value 50 does not change the output. With needRecycle true, the caller's bitmap cannot be
     * drawn afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.compress(Bitmap.CompressFormat.PNG, 50, output);
            if (needRecycle) {
                bmp.recycle();
            }
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void addListeners() {
        // Both buttons build and register a new API client on each tap and stop with a toast when
        // WeChat is missing or does not support the API. They differ only in the flag: 0 for a
        // chat, 1 for the timeline.
        mWxFrendShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be assigned before shareToWX runs, because every send method calls
                // api.sendReq.
                api = WXAPIFactory.createWXAPI(ShareActivity.this, APP_ID, false);
                api.registerApp(APP_ID);
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(ShareActivity.this, "请先下载微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!api.isWXAppSupportAPI()) {
                    Toast.makeText(ShareActivity.this, "当前微信客户端不支持此功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                shareToWX(0);
            }
        });
        mFriendslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api = WXAPIFactory.createWXAPI(ShareActivity.this, APP_ID, false);
                api.registerApp(APP_ID);
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(ShareActivity.this, "请先下载微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!api.isWXAppSupportAPI()) {
                    Toast.makeText(ShareActivity.this, "当前微信客户端不支持此功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                shareToWX(1);
            }
        });
    }

    /**
     * Downloads on a new thread because Android forbids network access on the main thread. An
     * IOException or OutOfMemoryError is replaced by the app logo. The result goes to the handler
     * with what 1, arg1 set to the share flag and obj set to the bitmap.
     */
    public void getbitmap(final int flag, final String imageUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                Bitmap bitmap = null;
                try {
                    myFileUrl = new URL(imageUri);
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and the handler
                    // substitutes the logo in that case.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (OutOfMemoryError e) {
                    bitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.app_logo));
                    e.printStackTrace();
                } catch (IOException e) {
                    bitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.app_logo));
                    e.printStackTrace();
                }
                Message message = new Message();
                message.obj = bitmap;
                message.arg1 = flag;
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the activity, and handleMessage reads api and the share fields there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bitmap bmp = (Bitmap) msg.obj;
                    int sendtype = msg.arg1;
                    // Sends mShareUrl as a webpage, with mShareContent as the title and shareInfo
                    // as the description.
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = mShareUrl;
                    WXMediaMessage msgs = new WXMediaMessage(webpage);
                    msgs.title = mShareContent;
                    msgs.description = "";
                    msgs.description = shareInfo;
                    if (bmp == null) {
                        bmp = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.app_logo));
                    }
                    // Both bitmaps are recycled after sending: the 50 by 50 thumbnail inside
                    // bmpToByteArray, and the source bitmap below.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
                    msgs.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msgs;
                    req.scene = sendtype == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                    bmp.recycle();//回收bitmap内存；
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int initLayout() {
        // The sheet layout whose views initViews looks up by id.
        return R.layout.dialog_share;
    }

    @Override
    public void initStatusBar() {
    }

    @Override
    public boolean isNeedPORTRAIT() {
        return false;
    }
}
