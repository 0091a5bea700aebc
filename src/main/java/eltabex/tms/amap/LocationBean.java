package eltabex.tms.amap;

import java.io.Serializable;

/**
 * 选中或定位到的地点，作为 "loc" extra 在页面间传递
 */
public class LocationBean implements Serializable {
    public String province = "";
    public String city = "";
    /** 区县 */
    public String area = "";
    /** 地点名称 */
    public String title = "";
    /** 详细地址 */
    public String content = "";
    public double lat;
    public double lon;
}
