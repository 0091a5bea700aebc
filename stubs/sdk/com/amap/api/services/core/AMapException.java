/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   the services' answer codes; CODE_AMAP_SUCCESS is the code of a good answer. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
