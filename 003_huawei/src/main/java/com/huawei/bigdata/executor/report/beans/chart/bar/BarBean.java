package com.huawei.bigdata.executor.report.beans.chart.bar;

import com.huawei.bigdata.executor.report.beans.chart.base.DataBean;

/**
 * One histogram bucket between lowLimit and upperLimit. Its display text goes into the name field
 * inherited from DataBean.
 */
public class BarBean extends DataBean {

    /** 区间的下限 */
    private int lowLimit;

    /** 区间的上限 */
    private int upperLimit;

    /**
     * @return 返回 lowLimit
     */
    public int getLowLimit() {
        return lowLimit;
    }

    /**
     * @param lowLimit
     *            要设置的 lowLimit
     */
    public void setLowLimit(int lowLimit) {
        this.lowLimit = lowLimit;
    }

    /**
     * @return 返回 upperLimit
     */
    public int getUpperLimit() {
        return upperLimit;
    }

    /**
     * @param upperLimit
     *            要设置的 upperLimit
     */
    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    /**
     * Description: 配置区间段字符串<br>
     */
    public void generateName(String unit) {
        // For example, lowLimit 10, upperLimit 20 and unit "ms" give "10-20ms". A null unit is
        // appended as the text "null".
        name = lowLimit + "-" + upperLimit + unit;
    }

    /**
     * 
     * Description: 检查值是否在区间内<br>
     * 
     * @param value 待检查的值
     * @param isupper 为true时包含上限
     */
    public boolean checkValueBetweenRange(double value, boolean isupper) {
        boolean result = false;
        // The lower bound is always inclusive. The upper bound is inclusive only when isupper is
        // true, so a value of 10 falls only in bucket 10-20, not also in 0-10.
        if (!isupper) {
            result = value >= lowLimit && value < upperLimit;
        }
        else {
            result = value >= lowLimit && value <= upperLimit;
        }
        return result;
    }

}
