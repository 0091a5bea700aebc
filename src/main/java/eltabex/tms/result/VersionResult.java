/*
 * Holds a version check answer. content and download_url have no default and may be null; the two
 * flags default to false.
 */
package eltabex.tms.result;

import java.io.Serializable;

/**
 * 版本检测：是否有新版本（isopen）、是否强制更新（isforce）、更新说明与下载地址
 */
public class VersionResult implements Serializable {
    private boolean isforce;
    private boolean isopen;
    private String content;
    private String download_url;

    /**
     * The getter name is built from the field name, so the boolean isforce is read through
     * isIsforce.
     */
    public boolean isIsforce() {
        return isforce;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public String getContent() {
        return content;
    }

    public String getDownload_url() {
        return download_url;
    }
}
