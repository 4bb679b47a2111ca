/*
 * Resolves conf_dir to the actual conf home of a role instance, found from the pack used for
 * configure operations and the instance's process name. getValue accepts a role or an instance and
 * routes both through getInstallHome. That protected step is what subclasses replace to pick
 * another directory.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *  The %{conf_dir} in the xml legacy files is configure for basic file package install directory conf dir.
 */
public class ConfDirVariable extends ResourceVariable {

    public final static String EXPRESSION_FOR_CONFDIR = "conf_dir";

    private static final Logger LOG = LoggerFactory.getLogger(ConfDirVariable.class);

    @Override
    public String getValue(ManagedEntity fsm) {
        if (fsm instanceof ManagedRole) {
            ManagedRole managedRole = (ManagedRole) fsm;

            // A role is resolved through its first instance only; a role without instances gives
            // an empty string.
            if (managedRole.getRoleInstances().size() > 0) {
                return getInstallHome(managedRole.getRoleInstances().get(0));
            } else {
                return "";
            }
        } else if (fsm instanceof ManagedRoleInstance) {
            return getInstallHome((ManagedRoleInstance) fsm);
        }
        // Any other entity type resolves to an empty string.
        return "";
    }

    protected String getInstallHome(ManagedRoleInstance roleInstance) {
        String packName = roleInstance.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        if (StringUtils.isEmpty(packName)) {
            // SLF4J fills the second {} with the key, so the message shows %{conf_dir}.
            LOG.error("The instance {} pack name is empty while resolve %{} variable.",
                    roleInstance.getName(),
                    EXPRESSION_FOR_CONFDIR);
            return "";
        }
        String processName = ControllerUtil.getInstanceProcessName(roleInstance);
        return DeployViewUtil.getActualConfHome(packName, processName);
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_CONFDIR;
    }
}
