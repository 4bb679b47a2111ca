package com.huawei.bigdata.om.rolling.strategy.plugin.data;

/**
 * HAStrategyInfo
 */
public class HAStrategyInfo extends ConcurrencyStrategyInfo
{
    private boolean enable = false;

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
}
