/*
 * Bundles what resolvers need for each request: the controller client, monitor utility, service
 * name and language. Lombok generates accessors and a constructor that takes the fields in
 * declared order.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.adapter.monitor.service.AdapterMonitorUtil;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 解析summary的context类
 */
@Data
@AllArgsConstructor
public class SummaryResolverContext {
    private Client client;

    private AdapterMonitorUtil adapterMonitorUtil;

    private String serviceName;

    private String lan;
}
