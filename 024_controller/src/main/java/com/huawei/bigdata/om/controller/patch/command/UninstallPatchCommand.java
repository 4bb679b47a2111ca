/*
 * Uninstall variant of the patch command: it fixes the mode to uninstall, tags the command as an
 * UNINSTALL option, and supplies a localized description and a fixed display name.
 */
package com.huawei.bigdata.om.controller.patch.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class UninstallPatchCommand extends AbstractPatchCommand {

    public UninstallPatchCommand(final int clusterId, final List<UpdateEntity> entities,
            final List<String> updatePackList) {
        super(clusterId, entities, updatePackList);
        // Runs after the base constructor has already read the profile's entity map, and stamps
        // the cluster id on that same profile.
        getProfile().setClusterId(clusterId);
    }

    @Override
    protected boolean isInstallPatch() {
        return false;
    }

    @Override
    public String getCommandDescriptionLocale() {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0056");
    }

    @Override
    public String toString() {
        return "Uninstall Patch";
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNINSTALL;
    }
}
