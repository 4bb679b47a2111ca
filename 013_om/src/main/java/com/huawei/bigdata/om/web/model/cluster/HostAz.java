package com.huawei.bigdata.om.web.model.cluster;

/**
 * An availability zone of a cluster: its name, priority and the health rates of HDFS and Yarn
 * in it.
 */
public class HostAz
{
    private String name;

    private String priority;

    private String azHdfsHealthRate;

    private String azYarnHealthRate;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPriority()
    {
        return priority;
    }

    public void setPriority(String priority)
    {
        this.priority = priority;
    }

    public String getAzHdfsHealthRate()
    {
        return azHdfsHealthRate;
    }

    public void setAzHdfsHealthRate(String azHdfsHealthRate)
    {
        this.azHdfsHealthRate = azHdfsHealthRate;
    }

    public String getAzYarnHealthRate()
    {
        return azYarnHealthRate;
    }

    public void setAzYarnHealthRate(String azYarnHealthRate)
    {
        this.azYarnHealthRate = azYarnHealthRate;
    }
}
