/*
 * Holds the state of one paged query result: a status code and its text, two row counts, schema
 * and field text, a per-file row map and an optional ProgressInfo. Callers fill it either through
 * the five-argument constructor or through the setters. Nothing here checks the values or links
 * them to each other.
 */
package com.huawei.bigdata.UB;

import java.util.Map;

public class PageIndex {
    private int status;
    private String statusDesc;
    private long cutedCount;
    private long realTotalCount;
    private String schama;
    private String fieldDesc;
    private Map<Integer, Integer> perFileRows;
    private ProgressInfo progressInfo;

    public PageIndex() {
    }

    /**
     * The int counts widen to long. The schama, fieldDesc and progressInfo fields stay null until
     * their setters run.
     */
    public PageIndex(int status, String statusDesc, int cutedCount, int realTotalCount, Map<Integer, Integer> perFileRows) {
        this.status = status;
        this.statusDesc = statusDesc;
        this.cutedCount = cutedCount;
        this.realTotalCount = realTotalCount;
        // The map is kept as the same reference, so later changes by the caller show through
        // getPerFileRows.
        this.perFileRows = perFileRows;
    }

    public int getStatus() {
        return this.status;
    }

    public String getStatusDesc() {
        return this.statusDesc;
    }

    public Map<Integer, Integer> getPerFileRows() {
        return this.perFileRows;
    }

    public long getCutedCount() {
        return this.cutedCount;
    }

    public long getRealTotalCount() {
        return this.realTotalCount;
    }

    /**
     * Returns null unless setProgressInfo has been called.
     */
    public ProgressInfo getprogressInfo() {
        return this.progressInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSchama(String schama) {
        this.schama = schama;
    }

    public String getSchama() {
        return this.schama;
    }

    public void setFieldDesc(String fieldDesc) {
        this.fieldDesc = fieldDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setPerFileRows(Map<Integer, Integer> perFileRows) {
        this.perFileRows = perFileRows;
    }

    public void setProgressInfo(ProgressInfo progressInfo) {
        this.progressInfo = progressInfo;
    }

    public void setCutedCount(long cutedCount) {
        this.cutedCount = cutedCount;
    }

    public void setRealTotalCount(long realTotalCount) {
        this.realTotalCount = realTotalCount;
    }
}
