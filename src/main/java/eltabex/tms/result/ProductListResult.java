/*
 * Holds the product list. The list starts empty, so until a value is assigned getProductlist
 * returns an empty list, not null.
 */
package eltabex.tms.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import eltabex.tms.bean.ProductBean;

/**
 * 货品列表
 */
public class ProductListResult implements Serializable {
    private List<ProductBean> productlist = new ArrayList<>();

    public List<ProductBean> getProductlist() {
        return productlist;
    }
}
