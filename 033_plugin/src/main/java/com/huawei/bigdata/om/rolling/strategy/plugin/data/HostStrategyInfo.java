package com.huawei.bigdata.om.rolling.strategy.plugin.data;

/**
 * HostStrategyInfo
 */
public class HostStrategyInfo extends ConcurrencyStrategyInfo
{
    private boolean enable = false;

    private long hostConcurrency;

    /**
     * @return the enabled
     */
    public boolean isEnable()
    {
        return enable;
    }

    /**
     * @param enable the enabled to set
     */
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    /**
     * @return the hostConcurrency
     */
    public long getHostConcurrency()
    {
        return hostConcurrency;
    }

    /**
     * @param hostConcurrency the hostConcurrency to set
     */
    public void setHostConcurrency(long hostConcurrency)
    {
        this.hostConcurrency = hostConcurrency;
    }
}
