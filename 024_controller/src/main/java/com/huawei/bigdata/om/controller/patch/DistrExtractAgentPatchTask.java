/*
 * Prototype-scoped variant of DistrExtractPatchTask that only supplies a different step
 * description resource id to the shared distribute-and-extract logic.
 */
package com.huawei.bigdata.om.controller.patch;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DistrExtractAgentPatchTask extends DistrExtractPatchTask {
    public DistrExtractAgentPatchTask() {
        super("RESID_OM_PATCH_0076");
    }
}
