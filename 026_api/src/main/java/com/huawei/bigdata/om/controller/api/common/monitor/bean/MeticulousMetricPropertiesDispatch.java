package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.Data;

/**
 * 精细化指标属性收集信息
 *
 */
@Data
public class MeticulousMetricPropertiesDispatch {

    // 精细化指标分发Properties
    private Map<String, Properties> meticulousMetricPropertyMap = new HashMap<>();
}
