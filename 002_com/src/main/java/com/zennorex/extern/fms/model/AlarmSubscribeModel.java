package com.zennorex.extern.fms.model;

/**
 * A third party that subscribes to alarms: the URL they are reported to and a remark that names it.
 */
public class AlarmSubscribeModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    private String remarkInfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemarkInfo() {
        return remarkInfo;
    }

    public void setRemarkInfo(String remarkInfo) {
        this.remarkInfo = remarkInfo;
    }

}
