package com.zennorex.extern.fms.model;

/**
 * A row of tbl_fm_mask_rule: alarms of the id from the service and source given are masked.
 */
public class AlarmMaskRule implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String alamid;

    private String servicename;

    private String source;

    public String getAlamid() {
        return alamid;
    }

    public void setAlamid(String alamid) {
        this.alamid = alamid;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
