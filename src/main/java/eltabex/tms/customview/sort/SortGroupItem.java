/*
 * Turns a list of partners that share one sort key into a group header whose children are partner
 * rows, with the sort key as the header title.
 */
package eltabex.tms.customview.sort;

import eltabex.tms.R;
import eltabex.tms.bean.PartnerBean;
import eltabex.tms.customview.sort.base.ViewHolder;
import eltabex.tms.customview.sort.item.TreeItem;
import eltabex.tms.customview.sort.item.TreeSortItem;

import java.util.ArrayList;
import java.util.List;

public class SortGroupItem extends TreeSortItem<List<PartnerBean>> {


    /**
     * Wraps each partner in its own SortChildItem in input order; an empty list gives a group with
     * no children.
     */
    @Override
    protected List<TreeItem> initChildList(List<PartnerBean> data) {

        List<TreeItem> treeItemList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            SortChildItem item = new SortChildItem();
            item.setData(data.get(i));
            treeItemList.add(item);
        }
        return treeItemList;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        // The sort key is cast to String, so a key of any other type throws ClassCastException
        // here.
        viewHolder.setText(R.id.tv_groupname, (String) getSortKey());
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_sort_group;
    }


}
