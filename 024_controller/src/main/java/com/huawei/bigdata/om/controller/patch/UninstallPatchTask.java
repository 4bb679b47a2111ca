/*
 * Prototype-scoped patch task fixed to uninstall mode: it passes its own step resource key to the
 * base task and answers false to isInstallPatch.
 */
package com.huawei.bigdata.om.controller.patch;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class UninstallPatchTask extends AbstractPatchTask {

    public UninstallPatchTask() {
        super("RESID_OM_PATCH_0075");
    }

    @Override
    protected boolean isInstallPatch() {
        return false;
    }
}
