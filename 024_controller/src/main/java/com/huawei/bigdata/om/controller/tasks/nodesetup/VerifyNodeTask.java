/*
 * Checks new nodes against the local server's OS type and minimum TLS protocol. init reads both
 * values once after injection. getExecutable passes them, with each node, to a
 * VerifyNodeTaskFragment. convertToFailure turns a failed response into an Outcome naming the node
 * and its error.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.configupdate.expressions.LdapTLSVariable;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class VerifyNodeTask extends ConfigureNodeTask<NodeIdentity> {
    private static final Logger LOG = LoggerFactory.getLogger(VerifyNodeTask.class);

    @Inject
    private MethodLevelInstanceFactory factory;

    // local os info
    private String localOSType;

    // local tls info
    private String localTLSInfo;

    /**
     * Get local OS and TLS info when the task is created.
     */
    @PostConstruct
    public void init(){
        // A missing or empty CONTROLLER_HOME falls back to a fixed install path, so the OS query
        // script can still be found.
        String controllerHome = System.getenv("CONTROLLER_HOME");
        if(StringUtils.isEmpty(controllerHome)){
            LOG.warn("SysEnv CONTROLLER_HOME is empty, use default.");
            controllerHome = "/opt/huawei/Bigdata/om-server/om";
        }
        String cmd = controllerHome + "/sbin/queryOsVersion.sh";
        // The script's output goes through StringHelper.replaceBlank before it is stored as the OS
        // type.
        this.localOSType = StringHelper.replaceBlank(ShellUtil.getLocalResult(cmd));
        if(StringUtils.isEmpty(this.localOSType)){
            LOG.error("Get local os type failed.");
            // Returning here leaves localTLSInfo null. VerifyNodeTaskFragment skips verification
            // whenever localOSType is empty, so that null is never used for a check.
            return;
        }
        this.localTLSInfo = LdapTLSVariable.getOldapValueFromConfigFile("TLS_PROTOCOL_MIN");
        // A missing TLS_PROTOCOL_MIN setting becomes an empty string, so once the OS type is known
        // the fragments never get null.
        if(null == this.localTLSInfo){
            this.localTLSInfo = "";
        }
        LOG.info("Local os info: {} local tls protocol min: {}.", this.localOSType, this.localTLSInfo);
    }

    @Override
    public String getStepDescription() {
        return "RESID_OM_STEPCOMMON_0001";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node, NodeSetupProperties setupProperties) {
        // The argument order must match VerifyNodeTaskFragment's constructor: node, OS type, TLS
        // info, properties.
        return factory.produce(VerifyNodeTaskFragment.class, node, this.localOSType, this.localTLSInfo, setupProperties);
    }


    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node node = response.getNode();
        String stderr = response.getLastCommandResponse().getStdErr();
        // A null stderr becomes empty, so the message then ends with the "# " separator.
        if(stderr == null) {
            stderr = "";
        }
        // Locale.ENGLISH fixes the formatting. For example, name n1 with stderr " unsupported
        // os\n" gives "ERROR: n1 could not be verified # unsupported os".
        node.setName(String.format(Locale.ENGLISH, "ERROR: %s could not be verified # %s", node.getName(), stderr.trim()));
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }
}
