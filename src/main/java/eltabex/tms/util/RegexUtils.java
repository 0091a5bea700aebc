package eltabex.tms.util;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean checkMobile(String mobile) {
        // matches() tests the whole string, so no anchors are needed. A null mobile throws.
        // Example: "13912345678" passes, "12912345678" fails.
        return mobile.matches("1[3-9]\\d{9}");
    }
}
