/*
 * Holds the address list from a response. The list starts empty, so until a value is assigned
 * getAddresslist returns an empty list, not null.
 */
package eltabex.tms.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import eltabex.tms.bean.AddressBean;

/**
 * 地址列表
 */
public class AddressListResult implements Serializable {
    private List<AddressBean> addresslist = new ArrayList<>();

    public List<AddressBean> getAddresslist() {
        return addresslist;
    }
}
