/*
 * Lists drivers with their name, ID-card number and a verified/unverified badge that depends on
 * whether a card number is present. Taps on a row's delete view go to the registered
 * OnDeleteClickLister with the row position. The position comes from the view tag, which each bind
 * refreshes.
 */
package eltabex.tms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.bean.DriverBean;

import java.util.List;

public class MyDriverListAdapter extends BaseRecyclerViewAdapter<DriverBean> {
    private OnDeleteClickLister mDeleteClickListener;

    public MyDriverListAdapter(Context context, List<DriverBean> data) {
        super(context, data, R.layout.item_driver);
    }


    public void setEmptyView(View emptyView) {

    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, DriverBean bean, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(bean.getReal_name());
        // Every row shows the badge, and only its text and background change.
        holder.getView(R.id.tv_validate).setVisibility(View.VISIBLE);
        // An empty card number shows "ID card number: none" with the unverified badge. Otherwise
        // the number is shown with the verified badge.
        if(TextUtils.isEmpty(bean.getCard_num())){
            ((TextView) holder.getView(R.id.tv_card)).setText("身份证号码：无");
            ((TextView) holder.getView(R.id.tv_validate)).setText("未认证");
            holder.getView(R.id.tv_validate).setBackgroundResource(R.mipmap.invalidate_bg);
        }else{
            ((TextView) holder.getView(R.id.tv_card)).setText("身份证号码："+bean.getCard_num());
            ((TextView) holder.getView(R.id.tv_validate)).setText("已认证");
            holder.getView(R.id.tv_validate).setBackgroundResource(R.mipmap.validate_bg);
        }

        View view = holder.getView(R.id.tv_del);
        // The tag is rewritten on every bind, so the one listener per recycled view always reports
        // the current position.
        view.setTag(position);


        // The listener is attached only once per view, because it reads the position from the tag
        // at click time.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a registered listener, delete taps are ignored.
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.onDeleteClick(v, (int) v.getTag());
                    }
                }
            });
        }
    }

    public interface OnDeleteClickLister {
        void onDeleteClick(View v, int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickLister l) {
        this.mDeleteClickListener = l;
    }
}
