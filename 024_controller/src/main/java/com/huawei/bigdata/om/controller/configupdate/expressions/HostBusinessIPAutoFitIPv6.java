/*
 * Resolves ip.autofit.ipv6 to a role instance's business IP. When the platform IP model is IPv6 it
 * wraps the address in square brackets, the form IPv6 literals take in URLs and host:port strings.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.OMSUtil;

public class HostBusinessIPAutoFitIPv6 extends InstanceVariable {

    public final static String EXPRESSION_FOR_IP_AUTOFIL_IPV6 = "ip.autofit.ipv6";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity) {
        if (entity instanceof ManagedRoleInstance) {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance) entity;
            String businessIp = roleInstance.getAssociatedNode().getHostBusinessIP();
            IPModel ipModel = OMSUtil.getIpModel();
            if (ipModel == IPModel.IPV6) {
                return "[" + businessIp + "]";
            } else {
                return businessIp;
            }
        }

        // Entities that are not role instances give an empty string, not a pair of empty brackets.
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_IP_AUTOFIL_IPV6;
    }

}
