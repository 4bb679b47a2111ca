/*
 * Adds three string server settings to the inherited RpcConfiguration fields. Lombok generates the
 * accessors, and equals and hashCode also cover the parent's fields.
 */
package com.huawei.bigdata.om.common.rpc;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RpcServiceConfiguration extends  RpcConfiguration {

    private String serverModel;

    private String selectorThread;

    private String workerThreads;
}
