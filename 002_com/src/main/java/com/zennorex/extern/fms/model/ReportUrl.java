package com.zennorex.extern.fms.model;

/**
 * The URL of the web service that FMS reports stored alarms to, once one has registered.
 */
public final class ReportUrl {
    private static final ReportUrl INSTANCE = new ReportUrl();

    private volatile String url;

    private ReportUrl() {
    }

    public static ReportUrl getInstance() {
        return INSTANCE;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
