package com.huawei.bigdata.om.rolling.strategy.plugin.data;

/**
 * LeaderStrategyInfo
 */
public class LeaderStrategyInfo extends ConcurrencyStrategyInfo
{

    private String metricName;

    private String expireValue;

    /**
     * @return the metricName
     */
    public String getMetricName()
    {
        return metricName;
    }

    /**
     * @param metricName the metricName to set
     */
    public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }

    /**
     * @return the expireValue
     */
    public String getExpireValue()
    {
        return expireValue;
    }

    /**
     * @param expireValue the expireValue to set
     */
    public void setExpireValue(String expireValue)
    {
        this.expireValue = expireValue;
    }

}
