/*
 * Binds one partner row in the sorted contact list. It shows the partner's name and, depending on
 * its state, either a contact phone line with the action button hidden, or a registration label
 * with a styled invite, add or added button. The group item creates one of these per partner.
 */
package eltabex.tms.customview.sort;

import android.graphics.Color;

import eltabex.tms.R;
import eltabex.tms.bean.PartnerBean;
import eltabex.tms.customview.sort.base.ViewHolder;
import eltabex.tms.customview.sort.item.TreeItem;

public class SortChildItem extends TreeItem<PartnerBean> {


    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {

        viewHolder.setText(R.id.tv_name, getData().getName());

        // State -1 marks a plain contact: only the phone number is shown and the action button is
        // hidden.
        if(getData().getState() == -1 )
        {
            viewHolder.setText(R.id.tv_phone,  "联系电话："+getData().getPhone());
            viewHolder.setVisible(R.id.tv_state,false);
        }
        else
        {
            viewHolder.setVisible(R.id.tv_state,true);
            // For states 0 to 2 the button is made visible first. Each case then sets the
            // phone-line label, button text, background and text colour in one chained call.
            switch (getData().getState())
            {
                // Unregistered partner: the button offers an invitation.
                case 0:
                    viewHolder.setText(R.id.tv_phone,  "未注册")
                            .setText(R.id.tv_state,  "邀请")
                            .setBackgroundRes(R.id.tv_state, R.mipmap.border_green_bg)
                            .setTextColor(R.id.tv_state, Color.parseColor("#2dd983"));
                    break;
                // Registered but not yet added: the button offers to add the partner.
                case 1:
                    viewHolder.setText(R.id.tv_phone,  "已注册账户" )
                            .setText(R.id.tv_state,  "添加" )
                            .setBackgroundRes(R.id.tv_state, R.mipmap.border_blue_bg)
                            .setTextColor(R.id.tv_state, Color.parseColor("#41a4fb"));
                    break;
                // Same registered label as state 1, but the button reads "added" on the plain
                // white drawable.
                case 2:
                    viewHolder.setText(R.id.tv_phone,  "已注册账户" )
                            .setText(R.id.tv_state,  "已添加" )
                            .setBackgroundRes(R.id.tv_state, R.drawable.white)
                            .setTextColor(R.id.tv_state, Color.parseColor("#999999"));
                    break;
            }

        }



    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_partner_sort;
    }


}
