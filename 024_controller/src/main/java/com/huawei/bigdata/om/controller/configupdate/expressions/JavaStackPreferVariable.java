/*
 * Expands om.java.stack.prefer into two JVM system-property flags that choose the IPv4 or IPv6
 * stack from the IP model reported by OMSUtil; the entity argument is not used.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.util.OMSUtil;

/**
 * 自定义java栈表达式处理类，用于处理om.java.stack.prefer字符替换
 */
public class JavaStackPreferVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_JAVA_STACK_PREFER = "om.java.stack.prefer";

    @Override
    public String define() {
        return EXPRESSION_FOR_JAVA_STACK_PREFER;
    }

    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        String template = "-Djava.net.preferIPv4Stack=%s -Djava.net.preferIPv6Addresses=%s";
        // Only IPV6 mode gives preferIPv4Stack=false and preferIPv6Addresses=true; any other model
        // gives the reverse pair.
        return OMSUtil.getIpModel() == IPModel.IPV6? String.format(template, "false", "true"): String.format(template, "true", "false");
    }
}
