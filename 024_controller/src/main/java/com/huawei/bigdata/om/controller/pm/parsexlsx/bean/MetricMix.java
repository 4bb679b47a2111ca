/*
 * Groups a Metric with its CEP and PMS configuration objects and checks their combined input. The
 * no-argument constructor fills all three with new empty objects, and each setter can replace one
 * of them. isInvalidMetricMixData reads only pmsData and cepData, so both must be non-null when it
 * runs.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

/**
 * 指标的综合数据相关类<br>
 */

public class MetricMix {

    private Metric metric;

    private CepConfigData cepData;

    private PmsConfigData pmsData;

    /**
     * 默认为空指标<br>
     */
    public MetricMix() {
        this.metric = new Metric();
        this.cepData = new CepConfigData();
        this.pmsData = new PmsConfigData();
    }

    /**
     * @return Returns the metric.
     */
    public Metric getMetric() {
        return metric;
    }

    /**
     * @param metric
     *            The metric to set.
     */
    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    /**
     * @return Returns the cepData.
     */
    public CepConfigData getCepData() {
        return cepData;
    }

    /**
     * @param cepData
     *            The cepData to set.
     */
    public void setCepData(CepConfigData cepData) {
        this.cepData = cepData;
    }

    /**
     * @return Returns the pmsData.
     */
    public PmsConfigData getPmsData() {
        return pmsData;
    }

    /**
     * @param pmsData
     *            The pmsData to set.
     */
    public void setPmsData(PmsConfigData pmsData) {
        this.pmsData = pmsData;
    }

    /**
     * 检查输入的CEP跟PMS的综合参数合法性<br>
     * 
     * @return boolean 合法返回false, 不合法返回true<br>
     */
    public boolean isInvalidMetricMixData() {
        // 检查 Metric ID
        if (ValidateUtil.isEmpty(pmsData.getMetricId())) {
            return true;
        }
        // Rejects the data only when all seven CEP and PMS inputs are empty; a single filled field
        // is enough to pass this step.
        if (ValidateUtil.isEmpty(pmsData.getIsCepData()) && ValidateUtil.isEmpty(pmsData.getIsDBData())
                && ValidateUtil.isEmpty(pmsData.getExtend1()) && ValidateUtil.isEmpty(cepData.getGroupFields())
                && ValidateUtil.isEmpty(cepData.getArithmeticName()) && ValidateUtil.isEmpty(cepData.getIsOutput())
                && ValidateUtil.isEmpty(cepData.getOutputFieldValue())) {
            return true;
        }
        // Period and extend1 must both parse as Integer. "60" passes, while "1m", an empty string
        // or a value beyond the Integer range makes the data invalid. This check runs before the
        // flag checks below.
        try {
            Integer.valueOf(pmsData.getPeriod());
            Integer.valueOf(pmsData.getExtend1());
        }
        catch (NumberFormatException e) {
            return true;
        }
        // 检查Is CEP是否填写为true或false
        if (!pmsData.getIsCepData().isEmpty() && !pmsData.getIsCepData().equalsIgnoreCase("true")
                && !pmsData.getIsCepData().equalsIgnoreCase("false")) {
            return true;
        }
        // 检查Is DB是否填写为true或false
        if (!pmsData.getIsDBData().isEmpty() && !pmsData.getIsDBData().equalsIgnoreCase("true")
                && !pmsData.getIsDBData().equalsIgnoreCase("false")) {
            return true;
        }
        // 检查is output是否填写为true或false
        if (!cepData.getIsOutput().isEmpty() && !cepData.getIsOutput().equalsIgnoreCase("true")
                && !cepData.getIsOutput().equalsIgnoreCase("false")) {
            return true;
        }
        // Reached only when the metric id is present, at least one input is filled, both numbers
        // parse, and each flag is empty or is true or false in any letter case, such as "TRUE". A
        // flag such as "yes" returns true earlier.
        return false;
    }
}
