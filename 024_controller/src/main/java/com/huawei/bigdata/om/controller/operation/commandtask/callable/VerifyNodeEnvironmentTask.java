/*
 * Checks whether a node to be added matches this controller's environment. It runs a local script
 * to read the OS type and reads the minimum LDAP TLS protocol from a config file. Both values go
 * to the node setup service, which checks the converted node against them. If the local OS type
 * cannot be read, the check is skipped and a response holding only the converted node is returned.
 * The failure and success hooks each write one summary line to the command log.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.configupdate.expressions.LdapTLSVariable;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyNodeEnvironmentTask extends ResponseCallableTask<NodeIdentity> {

    private static final Logger log = LoggerFactory.getLogger(VerifyNodeEnvironmentTask.class);

    public VerifyNodeEnvironmentTask(CommandLog commandLog, NodeSetupProperties setupProperties) {
        super(commandLog, setupProperties);
    }

    @Override
    protected NodeSetupResponse call(NodeIdentity node) {
        // The CONTROLLER_HOME environment variable is used only when it is non-blank, so a value
        // of only spaces falls back to the fixed install path. The script path is built under
        // whichever home wins.
        String controllerHome =
                StringUtils.defaultIfBlank(System.getenv("CONTROLLER_HOME"), "/opt/huawei/Bigdata/om-server/om");
        String privilegedScriptPath =
                String.format(Locale.ENGLISH, "%s/sbin/queryOsVersion.sh", controllerHome);
        log.info("SysEnv CONTROLLER_HOME: {}, default CONTROLLER_HOME: {}", System.getenv("CONTROLLER_HOME"),
                "/opt/huawei/Bigdata/om-server/om");
        // The script output goes through StringHelper.replaceBlank before the emptiness test, so
        // the comparison uses the cleaned text rather than the raw shell output.
        String localOSType = StringHelper.replaceBlank(ShellUtil.getLocalResult(privilegedScriptPath));

        // With no local OS type there is nothing to compare against. The node is passed through in
        // a bare response and the service verification is not called.
        if (StringUtils.isEmpty(localOSType)) {
            log.warn("Get local os failed, don't check new node os.");
            NodeSetupResponse resp = new NodeSetupResponse();
            resp.setNode(ConfigureNodeTask.convert(node));
            return resp;
        }

        // A missing or blank TLS_PROTOCOL_MIN becomes the empty string, so verifyNewNode always
        // receives a non-null TLS value.
        String localTLSInfo = StringUtils.defaultIfBlank(
                LdapTLSVariable.getOldapValueFromConfigFile("TLS_PROTOCOL_MIN"), "");
        log.info("Local os info: {} local tls protocol min: {}.", localOSType, localTLSInfo);
        return getNodeSetupService().verifyNewNode(ConfigureNodeTask.convert(node), localOSType, localTLSInfo,
                getNodeSetupProperties());
    }

    @Override
    protected void executeAfterFailureHook(List<NodeIdentity> allNodes) {
        List<Node> failureNodes = getFailureNodes();
        // The count comes from getFailureNodes(). For example, three failed nodes give "Failed to
        // verify 3 nodes...", which is written to both the error log and the command log.
        String errorMsg = String.format(Locale.ENGLISH,
                "Failed to verify %s nodes, because they are found installed incorrect or unconnected, "
                        + "please check your os_type or hostname.",
                failureNodes.size());
        log.error(errorMsg);
        getCommandLog().addLog(errorMsg);
    }

    @Override
    protected void executeAfterSuccessHook(List<NodeIdentity> allNodes) {
        getCommandLog().addLog("Successfully verified node environment.");
    }
}
