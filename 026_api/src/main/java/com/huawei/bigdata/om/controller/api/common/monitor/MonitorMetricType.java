/*
 * Defines the metric granularities. Each has a name suffix, a collection period in seconds, a
 * numeric type code and a retention time in seconds. Both static lookups scan values() in
 * declaration order, take the first match and fall back to FIVE_MINUTES.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

/**
 * 监控指标类型
 */
public enum MonitorMetricType
{
    /**
     * Retention works out to 7200 s (2 hours) for both raw series, 1296000 s (15 days) for five
     * minutes, 7776000 s (90 days) for thirty and sixty minutes, 15552000 s (180 days) for one day
     * and 31104000 s (360 days) for seven days. The trailing L makes each product long.
     */
    THIRTY_SECONDS(MonitorConstants.ORIGNAL_APPEND_MARK, 30, 1, 60 * 60 * 2L),
    SIXTY_SECONDS(MonitorConstants.ORIGNAL_APPEND_MARK, 60, 2, 60 * 60 * 2L),
    FIVE_MINUTES("", 300, 3, 3600 * 24 * 15L),
    THIRTY_MINUTES("_30", 1800, 4, 3600 * 24 * 30 * 3L),
    SIXTY_MINUTES("_60", 3600, 5, 3600 * 24 * 30 * 3L),
    ONE_DAY("_1440", 3600 * 24, 6, 3600 * 24 * 30 * 6L),
    SEVEN_DAY("_10080", 3600 * 24 * 7, 7, 3600 * 24 * 360L);

    /**
     * 指标后缀
     */
    private String suffix;
    
    /**
     * 指标采集周期
     */
    private int period;
    
    /**
     * 指标类型编号
     */
    private int type;
    
    /**
     * 指标保存时长（秒）
     */
    private long savePeriod;

    MonitorMetricType(String suffix, int period, int type, long savePeriod)
    {
        this.suffix = suffix;
        this.period = period;
        this.type = type;
        this.savePeriod = savePeriod;
    }

    /**
     * 根据指标周期获取指标类型，周期错误，默认取五分钟指标
     * @param metricPeriod
     * @return
     */
    public static MonitorMetricType getMetricTypeByPeriod(int metricPeriod)
    {
        // For example, a period of 45 or 0 matches nothing and returns FIVE_MINUTES.
        MonitorMetricType metricType = FIVE_MINUTES;

        for (MonitorMetricType type : values())
        {
            if (type.getPeriod() == metricPeriod)
            {
                metricType = type;
                break;
            }
        }

        return metricType;
    }

    /**
     * 根据指标后缀获取指标类型，后缀错误，默认取五分钟指标
     * @param suffix
     * @return
     */
    public static MonitorMetricType getMetricTypeBySuffix(String suffix)
    {
        MonitorMetricType metricType = FIVE_MINUTES;

        // Both second-level types share "_rt", so "_rt" always returns THIRTY_SECONDS, and ""
        // matches FIVE_MINUTES. A null or unknown suffix also falls back to FIVE_MINUTES, since
        // equals(null) is false.
        for (MonitorMetricType type : values())
        {
            if (type.getSuffix().equals(suffix))
            {
                metricType = type;
                break;
            }
        }

        return metricType;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public int getPeriod()
    {
        return period;
    }

    public int getType()
    {
        return type;
    }

    public long getSavePeriod()
    {
        return savePeriod;
    }

    @Override
    public String toString()
    {
        return "MonitorMetricType." + this.name() + "(" + "suffix=" + this.getSuffix() + ", period=" + this.getPeriod()
            + ", type=" + this.getType() + ", savePeriod=" + this.getSavePeriod() + ")";
    }
}
