/*
 * Two ints with no rule tying them: min may exceed max, negatives pass, and both read 0 until set.
 */
package com.huawei.bigdata.om.web.model.cluster;

/**
 * How many instances a role may have.
 */
public class Cardinality
{
    private int min;

    private int max;

    public int getMin()
    {
        return min;
    }

    public void setMin(int min)
    {
        this.min = min;
    }

    public int getMax()
    {
        return max;
    }

    public void setMax(int max)
    {
        this.max = max;
    }
}
