/*
 * Maps each host metric to the names of the request parameters that carry its lower and upper
 * bound, so a filter can find the bounds for a metric from its constant.
 */
package com.huawei.bigdata.om.web.model.proto.host;

public enum GetHostReqFieldEnum {
    /**
     * These two entries have no range: the lower key alone names the parameter, and getUpperKey
     * returns null for them.
     */
    dev_host_status("health", null),
    dev_host_usage_status("hostUsage", null),
    dev_cpu_surp_avg("cpuLower", "cpuUpper"),
    dev_host_disk_usage("diskLower", "diskUpper"),
    dev_mem_usage("memLower", "memUpper"),
    dev_net_host_read_bytes_speed("networkReadSpeedLower", "networkReadSpeedUpper"),//网络读取
    dev_net_host_write_bytes_speed("networkWriteSpeedLower", "networkWriteSpeedUpper");//网络写入

    private String lowerKey;
    private String upperKey;

    GetHostReqFieldEnum(final String lowerKey, final String upperKey) {
        this.lowerKey = lowerKey;
        this.upperKey = upperKey;
    }

    public String getLowerKey() {
        return lowerKey;
    }

    /**
     * Enum constants are single shared instances, so a value set here is seen by every user of
     * that constant.
     */
    public void setLowerKey(final String lowerKey) {
        this.lowerKey = lowerKey;
    }

    public String getUpperKey() {
        return upperKey;
    }

    public void setUpperKey(final String upperKey) {
        this.upperKey = upperKey;
    }
}
