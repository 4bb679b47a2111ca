/*
 * Fills the factory's per-phase lists with implementation classes in a static initializer. The
 * adds run only when the JVM initializes this class, which happens once per class loader, so each
 * class is registered once. Within a list, the order of the add calls here is the order the
 * factory instantiates and invokes them, regardless of how adds for different phases are
 * interleaved.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

import com.huawei.bigdata.om.controller.acs.entrypoint.PostInstallEntryPoint4Account;
import com.huawei.bigdata.om.controller.acs.entrypoint.PostUninstallEntryPoint4Account;
import com.huawei.bigdata.om.controller.acs.entrypoint.PreInitialEntryPoint4Account;
import com.huawei.bigdata.om.controller.acs.entrypoint.PreInstallEntryPoint4Account;
import com.huawei.bigdata.om.controller.acs.entrypoint.PreStartEntryPoint4Keytab;
import com.huawei.bigdata.om.controller.aos.entrypoint.PreInitialEntryPoint4Tenant;
import com.huawei.bigdata.om.controller.command.entrypoint.adapter.CommandPreModifyLdapServerPwd;
import com.huawei.bigdata.om.controller.proxy.ProxyDynamicInjectionInstall;
import com.huawei.bigdata.om.controller.proxy.ProxyDynamicInjectionUninstall;
import com.huawei.bigdata.om.controller.tenant.PostInstallEntryPoint4Tms;
import com.huawei.bigdata.om.controller.tenant.recovery.LogicClusterUninstallHandler;
import com.huawei.bigdata.om.controller.tenant.recovery.TenantRecoveryUninstallInstance;
import com.huawei.bigdata.om.controller.tenant.ssp.external.SspClusterCommandEntryPoint;
import com.huawei.bigdata.om.controller.tenant.ssp.external.SspServiceCommandEntryPoint;

public class CommandEntryPointRegistry {
    static {
        CommandEntryPointFactory.postInstallEntryPointFacory.add(ProxyDynamicInjectionInstall.class);
        // Post-uninstall ends up with five classes, added across several lines: this one,
        // LogicClusterUninstallHandler, the two Ssp classes, then PostUninstallEntryPoint4Account.
        CommandEntryPointFactory.postUninstallEntryPointFacory.add(ProxyDynamicInjectionUninstall.class);
        CommandEntryPointFactory.preUninstallEntryPointFacory.add(TenantRecoveryUninstallInstance.class);
        CommandEntryPointFactory.postUninstallEntryPointFacory.add(LogicClusterUninstallHandler.class);
        CommandEntryPointFactory.postUninstallEntryPointFacory.add(SspServiceCommandEntryPoint.class);
        CommandEntryPointFactory.postUninstallEntryPointFacory.add(SspClusterCommandEntryPoint.class);
        // Tenant is added before account, so during pre-initialize the tenant entry point runs
        // first, and a blocking failure there stops the account one from running.
        CommandEntryPointFactory.preInitializeEntryPointFacory.add(PreInitialEntryPoint4Tenant.class);
        CommandEntryPointFactory.preInitializeEntryPointFacory.add(PreInitialEntryPoint4Account.class);
        CommandEntryPointFactory.postInstallEntryPointFacory.add(PostInstallEntryPoint4Account.class);
        CommandEntryPointFactory.preInstallEntryPointFacory.add(PreInstallEntryPoint4Account.class);
        CommandEntryPointFactory.postUninstallEntryPointFacory.add(PostUninstallEntryPoint4Account.class);
        CommandEntryPointFactory.preStartEntryPointFacory.add(PreStartEntryPoint4Keytab.class);
        CommandEntryPointFactory.preModifyCompDBPwdEntryPointFactory.add(CommandPreModifyLdapServerPwd.class);
        CommandEntryPointFactory.postInstallEntryPointFacory.add(PostInstallEntryPoint4Tms.class);
    }
}
