/*
 * Plain RecyclerView adapter that inflates the driver row layout for each DriverBean in its list.
 * The ViewHolder looks up the name and ID-card text views once when the row is created. The list
 * starts empty and is replaced as a whole through setDatas.
 */
package eltabex.tms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.bean.DriverBean;

import java.util.ArrayList;
import java.util.List;

public class MyDriverAdapter1 extends RecyclerView.Adapter{

    private List<DriverBean> datas;
    /**
     * The given list reference is stored as is, and the whole list is redrawn. A null list would
     * fail in getItemCount.
     */
    public void setDatas(List<DriverBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private Context context;
    public MyDriverAdapter1(Context context) {
        this.context = context;
        // Starting with an empty list makes getItemCount return 0 until setDatas is called.
        datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_driver, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final DriverBean driverBean = datas.get(position);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the row's name and ID-card views so they are looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvCard;
        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCard = (TextView) itemView.findViewById(R.id.tv_card);
        }
    }

}
