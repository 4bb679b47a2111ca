/*
 * Discovers one node through the node setup service and fixes up the addresses on the returned
 * node before handing the response to DiscoverNodeTask.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import io.netty.util.NetUtil;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class DiscoverNodeTaskFragment implements Callable<NodeSetupResponse> {

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private Node node;

    private NodeSetupProperties setupProperties;

    @Autowired
    public DiscoverNodeTaskFragment(Node node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        NodeSetupResponse nsr = nodeSetupService.discoverNode(node, setupProperties);
        // The requested node's name is stored as the returned node's IP address.
        nsr.getNode().setIpAddress(node.getName());
        //set ipv6 ip address to business IP
        if (!IPv6Util.validateIPAddr(nsr.getNode().getBusinessIpAddress(), OMSUtil.getIpModel())) {
            // IPv6 literals are parsed by InetAddress without a lookup and rewritten in full form,
            // e.g. ::1 becomes 0:0:0:0:0:0:0:1, for both addresses; any other name becomes the
            // business IP as given.
            if (NetUtil.isValidIpV6Address(node.getName())) {
                nsr.getNode().setIpAddress(InetAddress.getByName(node.getName()).getHostAddress());
                nsr.getNode().setBusinessIpAddress(InetAddress.getByName(node.getName()).getHostAddress());
            } else {
                nsr.getNode().setBusinessIpAddress(node.getName());
            }
        }
        return nsr;
    }
}
