/*
 * Defines collection granularities, each pairing a metric-name suffix, a period in seconds, a
 * numeric type id and a retention time in seconds. The two static lookups map a period or a suffix
 * back to a constant and fall back to FIVE_MINUTES when nothing matches.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

/**
 * 监控采集数据类型
 */
public enum MonitorMetricType {
    /** 实时30秒 */
    THIRTY_SECONDS("_rt", 30, 1, 2 * 3600L), 
    /** 实时60秒 */
    SIXTY_SECONDS("_rt", 60, 2, 2 * 3600L),
    /** 实时5分钟 */
    FIVE_MINUTES("", 300, 3,15 * 24 * 3600L),
    /** 实时30分钟 */
    THIRTY_MINUTES("_30", 1800, 4,  90 * 24 * 3600L),
    /** 实时60分钟 */
    SIXTY_MINUTES("_60", 3600, 5,  90 * 24 * 3600L),
    /** 实时一天 */
    ONE_DAY("_1440", 24 * 3600, 6, 180 * 24 * 3600L),
    /** 实时七天 */
    SEVEN_DAY("_10080", 7 * 24 * 3600, 7,360 * 24 * 3600L);
    
    /** 后缀 */
    private String suffix;
    
    /**采集周期---单位：秒*/
    private int period;
    
    /** 枚举的类型标识---处理文件时使用 */
    private int type;
    
    /** 这种类型的数据保存时间---单位：秒*/
    private long savePeriod;
    
    /**
     * savePeriod is in seconds; the L suffixes make products such as 360 * 24 * 3600L long
     * arithmetic, giving 31104000.
     */
    private MonitorMetricType(String suffix, int period, int type, long savePeriod) {
        this.suffix = suffix;
        this.period = period;
        this.type = type;
        this.savePeriod = savePeriod;
    }
    
    /**
     * 根据采集周期输出采集数据类型
     * @param metricPeriod 采集周期
     * @return monitorMetricType
     */
    public static MonitorMetricType getMetricTypeByPeriod(int metricPeriod)
    {
        // Fallback when no period matches: 1800 returns THIRTY_MINUTES, while 45 returns
        // FIVE_MINUTES.
        MonitorMetricType metricType = MonitorMetricType.FIVE_MINUTES;
        for (MonitorMetricType type : MonitorMetricType.values()) {
            if (type.getPeriod() == metricPeriod) {
                metricType = type;
                break;
            }
        }
        return metricType;
    }
    
    /**
     * 根据指标名称的后缀确定采集数据类型
     * @param suffix----采集指标名称的后缀
     * @return MonitorMetricType
     */
    public static MonitorMetricType getMetricTypeBySuffix(String suffix) {
        MonitorMetricType metricType = MonitorMetricType.FIVE_MINUTES;
        for (MonitorMetricType type : MonitorMetricType.values()) {
            // THIRTY_SECONDS and SIXTY_SECONDS share "_rt", so by declaration order "_rt" always
            // yields THIRTY_SECONDS; a null suffix matches nothing and gives FIVE_MINUTES, as does
            // "".
            if (type.getSuffix().equals(suffix)) {
                metricType = type;
                break;
            }
        }
        return metricType;
    }
    
    public String getSuffix() {
        return suffix;
    }
    
    public int getPeriod() {
        return period;
    }
    
    public int getType() {
        return type;
    }
    
    public long getSavePeriod() {
        return savePeriod;
    }
    
    @Override
    public String toString() {
        return "MonitorMetricType(suffix=" + this.getSuffix() + ", period=" + this
                .getPeriod() + ", type=" + this.getType() + ", savePeriod=" + this
                .getSavePeriod() + ")";
    }
}
