/*
 * Resolves adapter_home to the adapter directory of a role instance, or of a role's first
 * instance. The directory is built from the pack current for configure operations, the service's
 * component name and the package name of that pack.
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
 * 组件适配器目录变量（adapter_home）的解析类
 * 
 */
public class AdapterHomeVariable extends ResourceVariable {
    private static final Logger LOG = LoggerFactory.getLogger(AdapterHomeVariable.class);

    public static final String EXPRESSION_FOR_ADAPTERHOME = "adapter_home";

    @Override
    public String define() {
        return EXPRESSION_FOR_ADAPTERHOME;
    }

    @Override
    public String getValue(ManagedEntity fsm) {
        if (fsm instanceof ManagedRole) {
            ManagedRole managedRole = (ManagedRole) fsm;
            ManagedRoleInstance instance = null;
            // A role with no instances resolves to an empty string, as does any entity that is
            // neither a role nor a role instance.
            if (managedRole.getRoleInstances().size() > 0) {
                instance = managedRole.getRoleInstances().get(0);
                return getAdapterHome(instance);
            }
        }
        else if (fsm instanceof ManagedRoleInstance) {
            ManagedRoleInstance instance = (ManagedRoleInstance) fsm;
            return getAdapterHome(instance);
        }

        return StringUtils.EMPTY;
    }
    
    private String getAdapterHome(ManagedRoleInstance instance) {

        // The pack current for configure operations decides which package name and adapter home
        // are looked up.
        String packName = instance.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        String serviceName = instance.getAssociatedService().getComponentName();
        
        String packageName = instance.getPackageNameByPack(packName);
        // Without a package name the directory cannot be built, so the error is logged with the
        // service name and an empty string returned.
        if(StringUtils.isEmpty(packageName)){
            LOG.error("The component {} package name is empty while resolve %{adapter_home} variable.", 
                    instance.getAssociatedService().getName());
            return StringUtils.EMPTY;
        }
        
        return DeployViewUtil.getActualAdaptersHome(packName, serviceName, packageName);
    }
}
