package com.huawei.bigdata.om.web.model.monitor;

/**
 * A key figure shown as a share: the current amount of a total, in a unit.
 */
public class PercentValue
{
    private double current;

    private double total;

    private String unit;

    public double getCurrent()
    {
        return current;
    }

    public void setCurrent(double current)
    {
        this.current = current;
    }

    public double getTotal()
    {
        return total;
    }

    public void setTotal(double total)
    {
        this.total = total;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }
}
