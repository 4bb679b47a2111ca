/*
 * Holds one monitoring sample: when it was collected, its value stored as text, the node it came
 * from and a spare extra field hidden from the API docs. The getters and setters pass fields
 * through unchanged, with no checks or defaults, so any field may be null.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * 监控图基础信息对象。
 */
@ApiModel(value = "MetricDataBean", description = "监控数据基础信息")
public class MetricDataBean {
    // 指标数据采集时间和监控结果
    @ApiModelProperty(name = "time", value = "监控指标值采集到的时间")
    private BigDecimal time;

    @ApiModelProperty(name = "value", value = "监控指标值")
    private String value;

    @ApiModelProperty(name = "node", value = "监控指标采集节点")
    private String node;

    // 指标额外信息，预留字段
    @ApiModelProperty(hidden = true)
    private String extend;

    public BigDecimal getTime() {
        return time;
    }

    public void setTime(BigDecimal time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        // A null field prints as the text null here, because %s formats a null argument that way.
        return String.format("Metric [time=%s, value=%s, node=%s, extend=%s]", time, value, node, extend);
    }

}
