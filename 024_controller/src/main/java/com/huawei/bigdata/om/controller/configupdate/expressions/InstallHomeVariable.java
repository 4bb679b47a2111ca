/*
 * Resolves install_home from the deployment view. For a role instance, it takes the pack current
 * for the configure operation, maps that pack to a package name, and asks DeployViewUtil for the
 * actual install home. getValue handles dispatch by entity type, and the protected getInstallHome
 * is the step that subclasses replace.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Install home of a role instance; for a role, that of its first instance.
 */
public class InstallHomeVariable extends ResourceVariable
{
    public final static String EXPRESSION_FOR_INSTALLHOME = "install_home";

    private static final Logger LOG = LoggerFactory.getLogger(InstallHomeVariable.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity fsm)
    {
        if (fsm instanceof ManagedRole)
        {
            ManagedRole mr = (ManagedRole)fsm;
            // A role with no instances falls through to the empty string, the same result as any
            // entity that is neither a role nor a role instance.
            if (mr.getRoleInstances().size() > 0)
            {
                // Only the first instance in the list is used, so the other instances have no
                // effect on the result.
                ManagedRoleInstance mri = mr.getRoleInstances().get(0);
                return getInstallHome(mri);
            }
        }
        else if (fsm instanceof ManagedRoleInstance)
        {
            ManagedRoleInstance mri = (ManagedRoleInstance)fsm;
            return getInstallHome(mri);
        }

        return "";
    }

    protected String getInstallHome(ManagedRoleInstance mri)
    {
        String packName = mri.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        String packageName = mri.getPackageNameByPack(packName);
        // A null or empty package name for the pack logs the service name and returns an empty
        // string instead of building a path.
        if (StringUtils.isEmpty(packageName))
        {
            LOG.error("The component {} package name is empty while resolve %{install_home} variable.", mri.getAssociatedService().getName());
            return "";
        }
        else
        {
            // Subclasses that need a different location, such as InstallHomeCurrentVariable with
            // the current install home, override this method.
            return DeployViewUtil.getInstanceActualInstallHome(packName, packageName);
        }
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_INSTALLHOME;
    }

}
