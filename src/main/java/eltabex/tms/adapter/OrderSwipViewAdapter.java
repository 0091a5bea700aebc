/*
 * Adapts a list of orders to swipeable rows inflated from item_order_swip, with the hidden options
 * pulled out from the edge. On a holder's first bind, the adapter tags its SwipeLayout with the
 * holder and adds a swipe listener; later binds see the tag and skip this. The listener records
 * the layout that last finished opening in mSwipeLayout. When a different layout starts opening,
 * it closes the recorded one, so opening a row shuts the row opened before it. The item count and
 * swipe layout id come from the list size and a fixed id.
 */
package eltabex.tms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.bean.OrderBean;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class OrderSwipViewAdapter extends RecyclerSwipeAdapter<OrderSwipViewAdapter.MyViewHolder> {

    private Context context;
    private List<OrderBean> list;
    /**
     * This holds the layout that most recently finished opening. It is null until the first open,
     * and closing a layout does not clear it.
     */
    public SwipeLayout mSwipeLayout;

    public OrderSwipViewAdapter(Context context, List<OrderBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_swip, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // The show mode is set on every bind, before the early return below.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // A recycled holder keeps the listener added on its first bind, which serves any row.
        if (viewHolder.swipeLayout.getTag() != null) return;
        // The holder in the tag also marks the layout as already having its listener, which is
        // what the check above relies on.
        viewHolder.swipeLayout.setTag(viewHolder);
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Re-opening the recorded layout itself is skipped, so it is not closed while it
                // opens.
                if (mSwipeLayout != null && mSwipeLayout != layout) {
                    mSwipeLayout.close();
                }
            }
            @Override
            public void onOpen(SwipeLayout layout) {
                // The listener is added to this holder's layout only, so the captured layout is
                // the same one that just opened.
                mSwipeLayout = viewHolder.swipeLayout;
            }
            @Override
            public void onStartClose(SwipeLayout layout) {

            }
            @Override
            public void onClose(SwipeLayout layout) {

            }
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }
            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
    }



    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read on each call, so the count follows changes
        // made to the shared list.
        return list.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same SwipeLayout id.
        return R.id.swipe_layout;
    }

    /**
     * Looks up each row view once in the constructor, so a bind needs no further findViewById
     * calls; an id the layout lacks leaves its field null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;                        // 侧滑布局
        private RelativeLayout rl_no_disturb, rl_del, rl_content;                            //  免打扰、删除、内容布局
        private TextView tv_no_disturb,                     //  免打扰文字
                tv_sendUser,                                            //  派单人
                tv_time,                                                //  接单时间
                tv_forward_title,                                       // 转发标题
                tv_load_address,                                        //  装货地
                tv_unload_address,                                      //  卸货地
                tv_product,                                             //  货物
                tv_load_weight,                                         //  质量
                tv_order_state,                                         //  运单状态
                tv_export;                                              //  导出

        private ImageView iv_star, iv_isForward, iv_lock;                                   //  订单类别，是否被转发，锁

        private LinearLayout address_view;


        public MyViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);

            rl_no_disturb = (RelativeLayout) itemView.findViewById(R.id.rl_no_disturb);
            rl_del = (RelativeLayout) itemView.findViewById(R.id.rl_del);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);

            tv_no_disturb = (TextView) itemView.findViewById(R.id.tv_no_disturb);
            tv_sendUser = (TextView) itemView.findViewById(R.id.tv_sendUser);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_forward_title = (TextView) itemView.findViewById(R.id.tv_forward_title);
            tv_load_address = (TextView) itemView.findViewById(R.id.tv_load_address);
            tv_unload_address = (TextView) itemView.findViewById(R.id.tv_unload_address);
            tv_product = (TextView) itemView.findViewById(R.id.tv_product);
            tv_load_weight = (TextView) itemView.findViewById(R.id.tv_load_weight);
            tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
            tv_export = (TextView) itemView.findViewById(R.id.tv_export);

            iv_star = (ImageView) itemView.findViewById(R.id.iv_star);
            iv_isForward = (ImageView) itemView.findViewById(R.id.iv_isForward);
            iv_lock = (ImageView) itemView.findViewById(R.id.iv_lock);

        }
    }


}
