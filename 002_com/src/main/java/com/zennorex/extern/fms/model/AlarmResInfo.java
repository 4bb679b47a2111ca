/*
 * Holds one resource value with its display text in two languages, through plain accessors and no
 * logic. Picking the English or the Chinese name is left to the caller, and any string never set
 * stays null.
 */
package com.zennorex.extern.fms.model;

/**
 * A row of tbl_fm_res: the display text of a resource value (such as an alarm cause).
 */
public class AlarmResInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int row id, which reads 0 until set.
     */
    private int id;

    private String svResName;

    private String svValue;

    private String svDispEnName;

    private String svDispChName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSvResName() {
        return svResName;
    }

    public void setSvResName(String svResName) {
        this.svResName = svResName;
    }

    public String getSvValue() {
        return svValue;
    }

    public void setSvValue(String svValue) {
        this.svValue = svValue;
    }

    public String getSvDispEnName() {
        return svDispEnName;
    }

    public void setSvDispEnName(String svDispEnName) {
        this.svDispEnName = svDispEnName;
    }

    public String getSvDispChName() {
        return svDispChName;
    }

    public void setSvDispChName(String svDispChName) {
        this.svDispChName = svDispChName;
    }

}
