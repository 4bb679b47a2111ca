/*
 * Holds one PMS metric configuration row as String fields plus a boolean flag, and gives static
 * helpers that derive new rows from it. cloneToOrignalData copies a row, shifts its sequence
 * number extend6 by an index, and may take extend1 from the mix sheet through
 * getExtend1FromSheet2. cloneToPeriodData writes a mix row's period and extend1 into a copy made
 * earlier. The helpers rely on clone giving a full copy, which holds because every field is a
 * String or a boolean.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import java.util.List;
import java.util.Locale;

/**
 * One row of the PMS metric configuration read from the monitor configuration files.
 */
public class PmsConfigData implements Cloneable {

    private String metricId;

    private String period;

    private String isCepData;

    private String isDBData;

    private String extend1;

    private String extend6;

    private String streamName;

    private String metricType;

    private String extend7;

    private String fileType;

    private String metricValueType;

    private String extend8;

    /**
     * Starts as false, so a new row counts as valid until it is set otherwise.
     */
    private boolean invalidPmsData;

    public String getMetricId() {
        return metricId;
    }

    public void setMetricId(String metricId) {
        this.metricId = metricId;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getIsCepData() {
        return isCepData;
    }

    public void setIsCepData(String isCepData) {
        this.isCepData = isCepData;
    }

    public String getIsDBData() {
        return isDBData;
    }

    public void setIsDBData(String isDBData) {
        this.isDBData = isDBData;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend6() {
        return extend6;
    }

    public void setExtend6(String extend6) {
        this.extend6 = extend6;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getMetricType() {
        return metricType;
    }

    public void setMetricType(String metricType) {
        this.metricType = metricType;
    }

    public String getExtend7() {
        return extend7;
    }

    public void setExtend7(String extend7) {
        this.extend7 = extend7;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMetricValueType() {
        return metricValueType;
    }

    public void setMetricValueType(String metricValueType) {
        this.metricValueType = metricValueType;
    }

    public String getExtend8() {
        return extend8;
    }

    public void setExtend8(String extend8) {
        this.extend8 = extend8;
    }

    public boolean isInvalidPmsData() {
        return invalidPmsData;
    }

    public void setInvalidPmsData(boolean invalidPmsData) {
        this.invalidPmsData = invalidPmsData;
    }

    @Override
    public Object clone() {
        // The class is Cloneable, so super.clone cannot fail here; the checked exception is turned
        // unchecked so callers need not catch it.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The copy for the orignal file: the sequence number extend6 is moved up by index, and extend1
     * is taken from the mix sheet row of the data's own period when there is one.
     */
    public static PmsConfigData cloneToOrignalData(int index, PmsConfigData pmsData, List<MetricMix> mixList) {
        PmsConfigData orignalData = (PmsConfigData) pmsData.clone();
        try {
            // Reads extend6 as a decimal, adds index and pads to five digits. For example, "00012"
            // with index 3 gives 15, written "00015"; a sum of six or more digits is written in
            // full.
            orignalData.setExtend6(String.format(Locale.ENGLISH, "%05d", index + Integer.parseInt(pmsData.getExtend6())));
        } catch (NumberFormatException e) {
            // A null or non-numeric extend6 makes parseInt throw, and the copy keeps the value
            // unchanged.
            orignalData.setExtend6(pmsData.getExtend6());
        }
        String extend1 = getExtend1FromSheet2(mixList, pmsData.getPeriod());
        // A null result, whether no row matches or the matching row's extend1 is null, leaves the
        // copy's own extend1.
        if (extend1 != null) {
            orignalData.setExtend1(extend1);
        }
        return orignalData;
    }

    /**
     * extend1 of the mix sheet row whose period is the given one; null when no row has it.
     */
    public static String getExtend1FromSheet2(List<MetricMix> mixList, String period) {
        for (MetricMix mix : mixList) {
            // Rows lacking a metric or PMS data are skipped and the search goes on. When several
            // rows have the period, the first one wins; a null period matches none.
            if (mix.getMetric() != null && period != null && period.equals(mix.getMetric().getMetric())
                && mix.getPmsData() != null) {
                return mix.getPmsData().getExtend1();
            }
        }
        return null;
    }

    /**
     * Gives the copy the period and storage settings (extend1) of the mix sheet row.
     */
    public static void cloneToPeriodData(PmsConfigData mixData, PmsConfigData cloneData) {
        // A null mix row leaves the copy untouched; cloneData itself must not be null.
        if (mixData == null) {
            return;
        }
        // Both values are written even when null, so the copy loses its former period and extend1.
        cloneData.setPeriod(mixData.getPeriod());
        cloneData.setExtend1(mixData.getExtend1());
    }
}
