/*
 * Prototype-scoped patch task fixed to install mode: it passes its own step resource key to the
 * base task and answers true to isInstallPatch.
 */
package com.huawei.bigdata.om.controller.patch;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class InstallPatchTask extends AbstractPatchTask {

    public InstallPatchTask() {
        super("RESID_OM_PATCH_0074");
    }

    @Override
    protected boolean isInstallPatch() {
        return true;
    }
}
