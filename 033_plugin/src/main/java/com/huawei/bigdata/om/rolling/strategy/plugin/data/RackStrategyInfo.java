package com.huawei.bigdata.om.rolling.strategy.plugin.data;

/**
 * RackStrategyInfo.
 */
public class RackStrategyInfo extends ConcurrencyStrategyInfo
{
    private boolean enable = false;

    private long rackConcurrency;

    /**
     * @return the enable
     */
    public boolean isEnable()
    {
        return enable;
    }

    /**
     * @param enable the enable to set
     */
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    /**
     * @return the rackConcurrency
     */
    public long getRackConcurrency()
    {
        return rackConcurrency;
    }

    /**
     * @param rackConcurrency the rackConcurrency to set
     */
    public void setRackConcurrency(long rackConcurrency)
    {
        this.rackConcurrency = rackConcurrency;
    }

}
