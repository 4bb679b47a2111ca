package com.huawei.bigdata.om.rolling.strategy.plugin.data;

/**
 * ConcurrencyStrategyInfo
 */
public class ConcurrencyStrategyInfo
{
    private String concurrency;

    private int decommissionTimeout = 0;

    /**
     * @return the concurrency
     */
    public String getConcurrency()
    {
        return concurrency;
    }

    /**
     * @param concurrency the concurrency to set
     */
    public void setConcurrency(String concurrency)
    {
        this.concurrency = concurrency;
    }

    /**
     * @return the decommissionTimeout
     */
    public int getDecommissionTimeout()
    {
        return decommissionTimeout;
    }

    /**
     * @param decommissionTimeout the decommissionTimeout to set
     */
    public void setDecommissionTimeout(int decommissionTimeout)
    {
        this.decommissionTimeout = decommissionTimeout;
    }
}
