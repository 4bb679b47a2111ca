/*
 * Resolves install_home_current for a role or role instance. It reuses InstallHomeVariable's
 * dispatch in getValue and overrides only how the home of one instance is found. It takes the same
 * configure-category pack and package name as the parent, but asks DeployViewUtil for the current
 * install home, which also depends on the instance's process name.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallHomeCurrentVariable extends InstallHomeVariable
{
    public final static String EXPRESSION_FOR_INSTALLHOMECURRENT = "install_home_current";

    private static final Logger LOG = LoggerFactory.getLogger(InstallHomeCurrentVariable.class);

    @Override
    protected String getInstallHome(ManagedRoleInstance mri)
    {
        String packName = mri.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        String packageName = mri.getPackageNameByPack(packName);
        if (StringUtils.isEmpty(packageName))
        {
            // An empty package name ends resolution here with an empty string, so the process name
            // is never looked up.
            LOG.error("The component {} package name is empty while resolve %{install_home} variable.", mri.getAssociatedService().getName());
            return "";
        }
        else
        {
            // The process name is looked up only after a package name is known; it is the extra
            // input that the current install home depends on.
            String processName = ControllerUtil.getInstanceProcessName(mri);
            return DeployViewUtil.getInstanceCurrentInstallHome(packName, packageName, processName);
        }
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_INSTALLHOMECURRENT;
    }

}
