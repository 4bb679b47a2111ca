package com.huawei.bigdata.om.rolling.strategy.plugin.data;

/**
 * DynamicStrategyInfo
 */
public class DynamicStrategyInfo extends ConcurrencyStrategyInfo
{
    private String funcName;

    private String funcDef;

    /**
     * @return the funcName
     */
    public String getFuncName()
    {
        return funcName;
    }

    /**
     * @param funcName the funcName to set
     */
    public void setFuncName(String funcName)
    {
        this.funcName = funcName;
    }

    /**
     * @return the funcDef
     */
    public String getFuncDef()
    {
        return funcDef;
    }

    /**
     * @param funcDef the funcDef to set
     */
    public void setFuncDef(String funcDef)
    {
        this.funcDef = funcDef;
    }

}
