/*
 * Popup menu with edit, forward, delete and cancel options that appears below an anchor view and
 * dims the hosting Activity while open. The constructor inflates the layout, wires each option to
 * onClick and configures the window. Callers then hide unwanted options with the gone/is methods
 * before calling showAtBottom. Dismissal, by a tap outside or by choosing an option, restores the
 * Activity's full opacity through the dismiss listener, and onClick forwards the choice to an
 * optional PopUpOptionListener.
 */
package eltabex.tms.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import eltabex.tms.R;

/**
 *
 * 弹出菜单
 */
public class OrderOptionPopWindow extends PopupWindow implements View.OnClickListener {

  /**
   * Divider views that the hide methods remove along with options; both goneDel and goneCancel
   * remove line3.
   */
  private View line1,line2,line3;
  private TextView tvEdit,tvForward,tvDel,tvCancel;
  private Context context;
  private PopUpOptionListener listener;

    public void setListener(PopUpOptionListener listener) {
        this.listener = listener;
    }

    public OrderOptionPopWindow(Context context) {
        super(context);
        this.context = context;
        initalize();
    }

    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.order_pop, null);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);

        tvEdit = view.findViewById(R.id.tv_edit);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvForward = view.findViewById(R.id.tv_forward);
        tvDel = view.findViewById(R.id.tv_del);

        tvEdit.setOnClickListener(this);
        tvForward.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        setContentView(view);

        initWindow();
    }
    /**
     * Leaves forward and cancel visible, with line2 between them.
     */
    public void isSendOrder() {
        tvEdit.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        tvDel.setVisibility(View.GONE);
    }
    /**
     * Leaves forward and delete visible, along with line3.
     */
    public void isForward() {
        tvEdit.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * Hides every option except delete, together with all three dividers.
     */
    public void onlyDel(){
        goneEdit();
        goneCancel();
        goneForward();
    }
    public void goneDel() {
        line3.setVisibility(View.GONE);
        tvDel.setVisibility(View.GONE);
    }
    public void goneForward() {
        line2.setVisibility(View.GONE);
        tvForward.setVisibility(View.GONE);
    }
    public void goneCancel() {
        line3.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
    }
    public void goneEdit() {
        line1.setVisibility(View.GONE);
        tvEdit.setVisibility(View.GONE);
    }
   
    /**
     * Width is 35% of the screen width truncated to an int, so 1080px gives 378px. Focusable and
     * outside-touchable, with a background drawable set, lets a tap outside close the popup.
     */
    private void initWindow() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        setWidth((int) (width * 0.35));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole Activity window and adds FLAG_DIM_BEHIND. showAtBottom passes
     * 0.8 and the dismiss listener passes 1.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void showAtBottom(View view) {
        // The host window is dimmed each time the popup is shown. The context must be an
        // Activity, otherwise the cast throws.
        backgroundAlpha((Activity) context, 0.80f);
        // The x offset centers the popup under the anchor; it is negative when the popup is wider
        // than the anchor. The popup is raised by 10px.
        showAsDropDown(view, (view.getWidth() - getWidth()) / 2, -10);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first restores the Activity's opacity through the dismiss listener before the
        // option's callback runs.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_forward:
                if(listener!=null){
                    listener.onForward();
                }
                break;

            case R.id.tv_cancel:
                if(listener!=null){
                    listener.onCancel();
                }
                break;

            case R.id.tv_del:
                if(listener !=null){
                    listener.onDel();
                }
                break;

            case R.id.tv_edit:
                if(listener!=null){
                    listener.onEdit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each method is called only for its option's view id, and only when a listener has been set.
     */
    public interface PopUpOptionListener {
        void onForward();
        void onCancel();
        void onDel();
        void onEdit();
    }

}
