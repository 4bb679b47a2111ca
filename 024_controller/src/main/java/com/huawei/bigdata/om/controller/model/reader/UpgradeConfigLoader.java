/*
 * Loads a component's upgrades.xml, parsed against upgrades.xsd, into an Upgrades object and then
 * normalizes it before returning. In each of the configure, migrate and upgrade strategies that is
 * present, a component or role with no "from" value is given its "to" value. In the configure
 * strategy, every copy, dynamic-add, input, legacy and map property in a role's upgrade
 * environment is also set to config group "ENV_VARS". load runs the folder check, then
 * getUpgrades, then senatizeContent. The order matters because normalization works on the parsed
 * object.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.upgrade.CopyProperty;
import com.huawei.bigdata.om.controller.model.upgrade.DynamicAddProperty;
import com.huawei.bigdata.om.controller.model.upgrade.InputProperty;
import com.huawei.bigdata.om.controller.model.upgrade.LegacyProperty;
import com.huawei.bigdata.om.controller.model.upgrade.MapProperty;
import com.huawei.bigdata.om.controller.model.upgrade.MigrateComponent;
import com.huawei.bigdata.om.controller.model.upgrade.MigrateRole;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponent;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponentConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeRole;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeRoleConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.Upgrades;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UpgradeConfigLoader extends BaseDefLoader<Upgrades> {
    private static final Logger LOG = LoggerFactory.getLogger(UpgradeConfigLoader.class);

    @Override
    public Upgrades load(File componentDirectory) throws StackLoadException {
        LOG.debug("UpgradeConfigLoader load enter");
        validateDefFolder(componentDirectory);
        Upgrades upgradeDef =  getUpgrades(componentDirectory);
        senatizeContent(upgradeDef);
        LOG.debug("UpgradeConfigLoader load exist");
        return upgradeDef;
    }

    private Upgrades getUpgrades(File componentDirectory) throws StackLoadException {
        Upgrades upgradeDef;
        File upgradeDefFile = FileUtils.getFile(componentDirectory, new String[]{"upgrades.xml"});
        // A missing file fails with UPGRADE_CONFIG_FILE_NOT_EXIST. Any exception while parsing is
        // wrapped as UPGRADE_CONFIG_FILE_PARSE_ERROR.
        if (upgradeDefFile == null || !upgradeDefFile.isFile()) {
            throw new StackLoadException(OMErrorCode.UPGRADE_CONFIG_FILE_NOT_EXIST);
        }
        try {
            upgradeDef = (Upgrades) XMLUtils.xmlToObject(new FileInputStream(upgradeDefFile), Upgrades.class,
                    "upgrades.xsd");
        } catch (Exception e) {
            LOG.error("Component '" + componentDirectory.getName() + " is invalid!", e);
            throw new StackLoadException(OMErrorCode.UPGRADE_CONFIG_FILE_PARSE_ERROR, e);
        }
        return upgradeDef;
    }

    private void senatizeContent(Upgrades upgrades) {
        // Each strategy is filled only when present; a missing one leaves the others as they are.
        if(upgrades.getConfigureStackStrategy() != null) {
            for (UpgradeComponentConfiguration comp : upgrades.getConfigureStackStrategy().getUpgradeComponentConfiguration()) {
                // For example, from=null and to="2.0" becomes from="2.0". After this, from stays
                // null only when to is null too.
                if (comp.getFrom() == null) {
                    comp.setFrom(comp.getTo());
                }
                for (UpgradeRoleConfiguration role : comp.getUpgradeRoleConfiguration()) {
                    if (role.getFrom() == null) {
                        role.setFrom(role.getTo());
                    }
                    // Only configure-strategy roles get their environment properties grouped.
                    // Migrate and upgrade roles only get from defaulted.
                    initEnvGroup(role.getUpgradeEnv());
                }
            }
        }
        if(upgrades.getMigrateStackStrategy() != null) {
            for (MigrateComponent comp : upgrades.getMigrateStackStrategy().getMigrateComponent()) {
                if (comp.getFrom() == null) {
                    comp.setFrom(comp.getTo());
                }
                for (MigrateRole role : comp.getMigrateRole()) {
                    if (role.getFrom() == null) {
                        role.setFrom(role.getTo());
                    }
                }
            }
        }
        if(upgrades.getUpgradeStackStrategy() != null) {
            for (UpgradeComponent comp : upgrades.getUpgradeStackStrategy().getUpgradeComponent()) {
                if (comp.getFrom() == null) {
                    comp.setFrom(comp.getTo());
                }
                // Without a basic strategy the component still gets from defaulted, but its roles
                // are not touched.
                if( comp.getBasicUpgradeStartegy() != null) {
                    for (UpgradeRole role : comp.getBasicUpgradeStartegy().getUpgradeRole()) {
                        if (role.getFrom() == null) {
                            role.setFrom(role.getTo());
                        }
                    }
                }
            }
        }
    }

    /**
     * A null configuration is skipped. Otherwise every listed property is put in group "ENV_VARS",
     * overwriting any group the XML gave it.
     */
    private void initEnvGroup(UpgradeConfiguration envConfiguration) {
        if (envConfiguration != null) {
            for (CopyProperty copyProperty : envConfiguration.getCopyProperty()) {
                copyProperty.setConfigGroup("ENV_VARS");
            }
            for (DynamicAddProperty dynamicAddProperty : envConfiguration.getDynamicAddProperty()) {
                dynamicAddProperty.setConfigGroup("ENV_VARS");
            }
            for (InputProperty inputProperty : envConfiguration.getInputProperty()) {
                inputProperty.setConfigGroup("ENV_VARS");
            }
            for (LegacyProperty legacyProperty : envConfiguration.getLegacyProperty()) {
                legacyProperty.setConfigGroup("ENV_VARS");
            }
            for (MapProperty mapProperty : envConfiguration.getMapProperty()) {
                mapProperty.setConfigGroup("ENV_VARS");
            }
        }
    }
}
