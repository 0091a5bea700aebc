/*
 * Plain holder pairing a file's URL string with its integer id, set and read through its getters
 * and setters.
 */
package eltabex.tms.bean;

public class FileDataBean {

    private String fileUrl;
    private int fileid;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }
}
