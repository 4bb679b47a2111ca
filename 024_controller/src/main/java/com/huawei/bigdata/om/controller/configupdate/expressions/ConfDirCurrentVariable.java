/*
 * Resolves conf_dir_current by reusing ConfDirVariable's role and instance handling and overriding
 * only the per-instance step. That step asks DeployViewUtil for the current, rather than the
 * actual, conf home of the instance's configure pack and process.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *  The %{conf_dir_current} in the xml legacy files is configure for basic file package install directory conf dir.
 */
public class ConfDirCurrentVariable extends ConfDirVariable {

    public final static String EXPRESSION_FOR_CONFDIRCURRENT = "conf_dir_current";

    private static final Logger LOG = LoggerFactory.getLogger(ConfDirCurrentVariable.class);

    @Override
    public String getInstallHome(ManagedRoleInstance roleInstance) {
        String packName = roleInstance.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        // Without a configure pack name no path can be built, so the problem is logged and the
        // variable becomes an empty string.
        if (StringUtils.isEmpty(packName)) {
            LOG.error("The instance {} pack name is empty while resolve %{} variable.",
                    roleInstance.getName(),
                    EXPRESSION_FOR_CONFDIRCURRENT);
            return "";
        }
        // Pack name and process name together select the directory.
        String processName = ControllerUtil.getInstanceProcessName(roleInstance);
        return DeployViewUtil.getCurrentConfHome(packName, processName);
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_CONFDIRCURRENT;
    }
}
