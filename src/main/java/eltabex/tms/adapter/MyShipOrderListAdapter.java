/*
 * Binds an OrderBean to a waybill row showing a green star, the sender, the forward title, the
 * state, the time, the addresses, the product and the weights. The delete and receive-again views
 * are hidden first and shown only for a completed waybill; receive-again also needs
 * getCanReceiveAgain to equal 1. Both buttons get a click listener once per view, which reads the
 * row position from the tag written on each bind. Receive-again reports through onExportClick;
 * delete reports through onDeleteClick and then closes the open menu.
 */
package eltabex.tms.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.bean.OrderBean;
import eltabex.tms.customview.SlidingMenu;
import eltabex.tms.util.TimeUtil;

import java.util.List;

public class MyShipOrderListAdapter extends BaseSlideAdapter<OrderBean> {

    public MyShipOrderListAdapter(Context context, List<OrderBean> list) {
        super(context, list, R.layout.item_ship_order_list);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, OrderBean bean, int position) {

        ((ImageView) holder.getView(R.id.iv_star)).setImageResource(R.mipmap.iv_star_green);
        ((TextView) holder.getView(R.id.tv_sendUser)).setText("派单人：" + bean.getSendUserInfo().getName());
        ((TextView) holder.getView(R.id.tv_forward_title)).setText("标题：" + bean.getForwardTitle());

        holder.getView(R.id.rl_del).setVisibility(View.GONE);

        ((TextView) holder.getView(R.id.tv_again)).setVisibility(View.GONE);
        switch (bean.getState()) {
            case 0:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_unlock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("运单未开始");
                break;
            case 1:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_unlock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("运单进行中");
                break;
            case 2:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_lock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("运单已完成");
                // The receive-again flag is checked only for a completed waybill; in other states
                // the button stays hidden.
                if (bean.getCanReceiveAgain() == 1) {
                    ((TextView) holder.getView(R.id.tv_again)).setVisibility(View.VISIBLE);
                }

                holder.getView(R.id.rl_del).setVisibility(View.VISIBLE);
                break;
            case 3:
                ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.mipmap.iv_order_lock);
                ((TextView) holder.getView(R.id.tv_order_state)).setText("运单已取消");
                break;
        }


        if (bean.getAddtime() != null) {
            ((TextView) holder.getView(R.id.tv_time)).setText(TimeUtil.getTime(bean.getAddtime(), "HH:mm yyyy/MM/dd"));
        }
        ((TextView) holder.getView(R.id.tv_load_address)).setText(bean.getLoadAddress());
        ((TextView) holder.getView(R.id.tv_unload_address)).setText(bean.getUnloadAddress());
        ((TextView) holder.getView(R.id.tv_product)).setText(bean.getProductInfo().getName());
        ((TextView) holder.getView(R.id.tv_load_weight)).setText(bean.getLoad_weight() + "吨/" + bean.getUnload_weight() + "吨");


        View again = holder.getView(R.id.tv_again);
        // The tag is rewritten on every bind, because the listener set just below is attached only
        // once per view.
        again.setTag(position);
        if (!again.hasOnClickListeners()) {
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwipOptionClickLister != null) {
                        // A receive-again click reaches the option listener through its export
                        // callback, along with the row's current position.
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


        SlidingMenu slidingMenu = ((SlidingMenu) holder.getView(R.id.slidingMenu));
        // The content click captures this bind's position directly, and the listener is set again
        // on each bind.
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
