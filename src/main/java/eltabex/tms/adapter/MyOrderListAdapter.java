/*
 * Binds each OrderBean to one slide-out row, choosing icons and labels from the forward flag, the
 * sender, the state and the do-not-disturb value. onBindData first resets the optional views and
 * then shows them case by case, because a holder is reused for other orders. The export, delete
 * and do-not-disturb buttons each get one click listener for the life of the view. Each bind
 * writes the row position into the button's tag, and the listener reads it back. Delete and
 * do-not-disturb clicks report to mSwipOptionClickLister and then close the open menu; a click on
 * the row content goes to onContentClick.
 */
package eltabex.tms.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.application.MyApplication;
import eltabex.tms.bean.OrderBean;
import eltabex.tms.customview.SlidingMenu;
import eltabex.tms.util.TimeUtil;

import java.util.List;

public class MyOrderListAdapter extends BaseSlideAdapter<OrderBean> {

    public MyOrderListAdapter(Context context, List<OrderBean> list) {
        super(context, list, R.layout.item_order_list);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, OrderBean bean, int position) {

        // the holder may be recycled from a forwarded order, which hides this option
        holder.getView(R.id.rl_no_disturb).setVisibility(View.VISIBLE);
        // The three kinds do not overlap: forwarded (isForward 1), self-created (the sender's user
        // id equals the logged-in user's id), or sent by someone else. The equals call needs a
        // non-null sender id.
        if (bean.isForward() == 1) {
            ((ImageView) holder.getView(R.id.iv_star)).setImageResource(R.mipmap.iv_forward);
            ((TextView) holder.getView(R.id.tv_sendUser)).setText("转发自：" + bean.getSendUserInfo().getName());
            // A forwarded order has no do-not-disturb option, so it is hidden here; the reset at
            // the top of the method shows it again for every other row.
            holder.getView(R.id.rl_no_disturb).setVisibility(View.GONE);
        } else if (bean.getSendUserInfo().getUser_id().equals(MyApplication.mUserInfo.getUserinfo().getUser_id())) {  // 自建订单
            ((ImageView) holder.getView(R.id.iv_star)).setImageResource(R.mipmap.iv_star_yellow);
            ((TextView) holder.getView(R.id.tv_sendUser)).setText("自建单");
        } else {
            ((ImageView) holder.getView(R.id.iv_star)).setImageResource(R.mipmap.iv_star_blue);
            ((TextView) holder.getView(R.id.tv_sendUser)).setText("派单人：" + bean.getSendUserInfo().getName());
        }

        // The forwarded marker shows once the order has been forwarded at least once; a count of 0
        // or below hides it.
        if (bean.getForwardCount() > 0) {
            holder.getView(R.id.iv_isForward).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_isForward).setVisibility(View.GONE);
        }

        ((TextView) holder.getView(R.id.tv_export)).setVisibility(View.GONE);
        // Export and delete start hidden so a recycled row never keeps them. Only state 2 shows
        // both. A state outside 0 to 3 matches no case, so the lock icon and state text are not
        // set.
        holder.getView(R.id.rl_del).setVisibility(View.GONE);
        switch (bean.getState()) {
            case 0:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_unlock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("订单未开始");
                break;
            case 1:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_unlock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("订单进行中");
                break;
            case 2:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_lock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("订单已完成");
                ((TextView) holder.getView(R.id.tv_export)).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_del).setVisibility(View.VISIBLE);
                break;
            case 3:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_lock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("订单已取消");
                break;
        }

        // This runs after the switch, so a forwarded order gets its delete option back whatever
        // its state, even after the switch hid it.
        if (bean.isForward() == 1) {
            holder.getView(R.id.rl_del).setVisibility(View.VISIBLE);
        }


        // A null add time clears the field instead of leaving the previous row's time on a
        // recycled view.
        if (bean.getAddtime() != null) {
            ((TextView) holder.getView(R.id.tv_time)).setText(TimeUtil.getTime(bean.getAddtime(), "HH:mm yyyy/MM/dd"));
        } else {
            ((TextView) holder.getView(R.id.tv_time)).setText("");
        }
        ((TextView) holder.getView(R.id.tv_load_address)).setText(bean.getLoadAddress());
        ((TextView) holder.getView(R.id.tv_unload_address)).setText(bean.getUnloadAddress());
        // The product name is blank when either the product info or its name is null.
        if(bean.getProductInfo()!=null&&bean.getProductInfo().getName()!=null){
            ((TextView) holder.getView(R.id.tv_product)).setText(bean.getProductInfo().getName());
        } else {
            ((TextView) holder.getView(R.id.tv_product)).setText("");
        }
        ((TextView) holder.getView(R.id.tv_load_weight)).setText(bean.getLoad_weight() + "吨/" + bean.getUnload_weight() + "吨");

        // A no_disturb of 0 means off, so the button offers to turn it on, in grey with the off
        // icon drawn above the text. Any other value shows the blue turn-off style with the on
        // icon.
        if (bean.getNo_disturb() == 0) {
            ((TextView) holder.getView(R.id.tv_no_disturb)).setText("开启免打扰");
            ((TextView) holder.getView(R.id.tv_no_disturb)).setTextColor(mContext.getResources().getColor(R.color.text_color_666));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.iv_notice_off);
            ((TextView) holder.getView(R.id.tv_no_disturb)).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            ((TextView) holder.getView(R.id.tv_no_disturb)).setText("关闭免打扰");
            ((TextView) holder.getView(R.id.tv_no_disturb)).setTextColor(mContext.getResources().getColor(R.color.theme_blue));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.iv_notice_on);
            ((TextView) holder.getView(R.id.tv_no_disturb)).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        View export = holder.getView(R.id.tv_export);
        // The position is refreshed on every bind, because the listener below is attached only
        // once and must not keep the position of the first bind.
        export.setTag(position);
        if (!export.hasOnClickListeners()) {
            export.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no option listener set, the click does nothing.
                    if (mSwipOptionClickLister != null) {
                        mSwipOptionClickLister.onExportClick(v, (int) v.getTag());
                    }
                }
            });
        }

        View del = holder.getView(R.id.rl_del);
        del.setTag(position);
        if (!del.hasOnClickListeners()) {
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwipOptionClickLister != null) {
                        // the listener is set only once, so read the current position from the tag
                        mSwipOptionClickLister.onDeleteClick(v, (int) v.getTag());
                    }
                    closeOpenMenu();
                }
            });
        }

        View doNotDisturb = holder.getView(R.id.rl_no_disturb);
        doNotDisturb.setTag(position);
        // Set only once per view, so, like export and delete, it reads the row's position from the
        // tag and its do-not-disturb state from that row's order.
        if (!doNotDisturb.hasOnClickListeners()) {
            doNotDisturb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwipOptionClickLister != null) {
                        // The third argument says whether do-not-disturb is on now. It is read
                        // from getData at the tagged position: a tag of 3 whose order has
                        // no_disturb 1 reports true.
                        mSwipOptionClickLister.onSwitchDisturb(v, (int) v.getTag(), getData().get((int) v.getTag()).getNo_disturb() == 1);
                    }
                    closeOpenMenu();
                }
            });
        }

        SlidingMenu slidingMenu = ((SlidingMenu) holder.getView(R.id.slidingMenu));
        // Unlike the tagged buttons, this listener is set anew on every bind and captures that
        // bind's position directly.
        slidingMenu.setCustomOnClickListener(new SlidingMenu.CustomOnClickListener() {
            @Override
            public void onClick() {
                if (mSwipOptionClickLister != null) {
                    mSwipOptionClickLister.onContentClick(position);
                }
            }
        });

    }

}
