/*
 * Holds one page of orders. The list starts empty.
 */
package eltabex.tms.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import eltabex.tms.bean.OrderBean;

/**
 * 一页订单（或运单）；havemorder 为 1 表示还有下一页
 */
public class OrderListResult implements Serializable {
    private List<OrderBean> orderList = new ArrayList<>();
    /**
     * This defaults to 0, which is not 1, so by default no next page is signalled.
     */
    private int havemorder;

    public List<OrderBean> getOrderList() {
        return orderList;
    }

    public int getHavemorder() {
        return havemorder;
    }
}
