/*
 * Reads, validates and converts a cluster's system-level SSP settings. Each setting is described
 * by an SspSystemCTD and backed by a ConfigurationDefinition of the meta service. Every cluster
 * lookup goes through fetchSspSysConfigurations, which pairs each CTD with the definition in the
 * first child of the meta component whose name equals the CTD's config name; CTDs without such a
 * definition are dropped. The query turns those pairs into sorted SspConfiguration entries. The
 * memory and CPU base getters return the value of the CTD named Memory or CPU, preferring a
 * validated user-submitted value over the meta service value. convert2ConfigurationSummary maps
 * submitted settings onto component or role configuration definitions, and every failure is an
 * SspException carrying a resource id.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.google.gson.JsonSyntaxException;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator.SspConfigurationComparator;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSysConfiguration;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspConfigItem;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspSystemCTD;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspSystemProfile;
import com.huawei.bigdata.om.controller.tenant.ssp.inner.SspDoubleChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Ssp System Configuration Handler.
 */
@Component
public class SspSystemConfigHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SspSystemConfigHandler.class);
    
    /**
     * Injected by Spring and the only instance field; it supplies the meta service configurations
     * that every cluster-based lookup starts from.
     */
    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;
    /**
     * CTD names, compared with SspSystemCTD.getName() rather than the config name, that identify
     * the memory and CPU base settings.
     */
    private static final String MEMORY = "Memory";
    private static final String CPU = "CPU";

    /**
     * Query ssp system configuration.
     *
     * @param systemProfile ssp system profile
     * @param metaConfigsSummary meta config summary
     * @return {@link SspSysConfiguration}
     * @throws SspException if the system CTDs are null or empty
     */
    public SspSysConfiguration querySspSysConfiguration(SspSystemProfile systemProfile, ConfigurationsSummary metaConfigsSummary)
            throws SspException {
        SspSysConfiguration queryRsp = new SspSysConfiguration();
        // get system ctds.
        List<SspSystemCTD> sysCTDs = systemProfile.getSysCTDs();
        // Null and empty CTD lists both fail with RESID_OM_SSP_0008 instead of yielding an empty
        // response.
        if (sysCTDs == null || sysCTDs.isEmpty()) {
            LOG.error("The system CTDs is null or empty. sysCTDs={}", sysCTDs);
            throw new SspException(
                    DescriptionCollection.createInstance()
                            .append("RESID_OM_SSP_0008"));
        }
        // fetch system ctd configurations
        Map<SspSystemCTD, ConfigurationDefinition> configurations = fetchSspSysConfigurations(sysCTDs, metaConfigsSummary);

        // get system configurations.
        queryRsp.setConfigurations(convert2SysConfigurations(configurations));
        // sort configurations
        Collections.sort(queryRsp.getConfigurations(), new SspConfigurationComparator());
        // The sort above is what gives the result a stable order, because
        // fetchSspSysConfigurations returns a HashMap whose iteration order does not follow the
        // profile's CTD order.
        return queryRsp;
    }

    /**
     * Fetch system configurations.
     *
     * @param sysConfigModels system ctd models
     * @param configurationsSummary configuration summary
     * @return map(system ctd, configuration)
     */
    private Map<SspSystemCTD, ConfigurationDefinition> fetchSspSysConfigurations(List<SspSystemCTD> sysConfigModels,
            ConfigurationsSummary configurationsSummary) {
        // Keyed by CTD; a HashMap gives no iteration order, so callers that need one sort the
        // converted list themselves.
        Map<SspSystemCTD, ConfigurationDefinition> result = new HashMap<>();
        // With no components the map stays empty. The getters and the check treat that as a
        // failure, while the query turns it into an empty list.
        if (!configurationsSummary.getComponents().isEmpty()) {
            // Only the configurations of the first child of the component named meta are searched,
            // so definitions held in other children are never matched.
            List<ConfigurationDefinition> configDefs = configurationsSummary.getComponent("meta")
                    .getChildren().get(0).getConfigurations();
            ConfigurationDefinition configDef = null;
            for (SspSystemCTD sspSysConfigModel : sysConfigModels) {
                // CTDs are matched by getConfigName(), and a CTD whose config name has no
                // definition is left out rather than mapped to null. Example: CTDs Memory and CPU,
                // where only CPU's config name exists, yield a one-entry map.
                configDef = findConfigurationDefinition(sspSysConfigModel.getConfigName(), configDefs);
                if (configDef != null) {
                    result.put(sspSysConfigModel, configDef);
                }
            }
        }
        return result;
    }

    /**
     * Find configuration by its name.
     *
     * @param configName configuration name
     * @param configDefs configuration definitions
     * @return {@link ConfigurationDefinition}
     */
    private ConfigurationDefinition findConfigurationDefinition(String configName,
            List<ConfigurationDefinition> configDefs) {
        // Null and empty lists both give null. StringUtils.equals is null-safe, so a definition
        // with a null name matches a null configName.
        if (configDefs != null && !configDefs.isEmpty()) {
            for (ConfigurationDefinition configurationDefinition : configDefs) {
                // Linear scan; when two definitions share a name, the first in list order wins.
                if (StringUtils.equals(configurationDefinition.getName(), configName)) {
                    return configurationDefinition;
                }
            }
        }
        return null;
    }

    /**
     * Convert to ssp configurations.
     *
     * @param configurations configurations
     * @return list of {@link SspConfiguration}
     */
    private static List<SspConfiguration> convert2SysConfigurations(
            Map<SspSystemCTD, ConfigurationDefinition> configurations) {
        // A mutable ArrayList is returned even for a null or empty map, so the caller can sort it
        // in place.
        List<SspConfiguration> configList = new ArrayList<>();
        if (configurations != null && !configurations.isEmpty()) {
            SspConfiguration config = null;
            for (Map.Entry<SspSystemCTD, ConfigurationDefinition> entry : configurations.entrySet()) {
                config = new SspConfiguration();
                // Display fields (name, name locale, unit, unit locale) come from the CTD key,
                // while the live flag, current value, vConf and vType come from the meta
                // definition.
                config.setLive(entry.getValue().getLive());
                config.setName(entry.getKey().getName());
                config.setNameLocale(entry.getKey().getNameLocale());
                config.setValue(entry.getValue().getValue());
                config.setvConf(entry.getValue().getvConf());
                config.setvType(entry.getValue().getvType());
                config.setvUnit(entry.getKey().getvUnit());
                config.setvUnitLocale(entry.getKey().getvUnitLocale());
                configList.add(config);
            }
        }
        return configList;
    }

    /**
     * Acquire ssp memory base from current meta plugin(with respect to pre-provisioned configurations).
     *
     * @param clusterId cluster id
     * @param sspConfigModel ssp configuration model
     * @return String
     */
    public String getSspSysMemoryBase(int clusterId, SspConfigModel sspConfigModel) {
        // The meta service configurations are loaded again with the en_us locale on each call;
        // nothing is cached in this class.
        ConfigurationsSummary mConfigsSummary = configDefinitionRepository.getServiceConfigs(clusterId,
                "meta", "en_us", false);
        // The CTDs come from the config model here, not from a system profile as in
        // querySspSysConfiguration.
        List<SspSystemCTD> sysConfigModels = sspConfigModel.fetchSystemCTDs();
        Map<SspSystemCTD, ConfigurationDefinition> configurations = fetchSspSysConfigurations(sysConfigModels,
                mConfigsSummary);
        // An empty map means no CTD's config name exists in the meta service. SspException is
        // thrown without a throws clause, so it is an unchecked exception that reaches the caller
        // directly.
        if (configurations == null || configurations.isEmpty()) {
            LOG.error("Get ssp memory factor from cluster configurations failed.");
            throw new SspException(
                    DescriptionCollection.createInstance().append("RESID_OM_SSP_0037"));
        }

        // The match is on the CTD name, and the definition's value string is returned as stored,
        // without parsing.
        for (Map.Entry<SspSystemCTD, ConfigurationDefinition> configuration : configurations.entrySet()) {
            if ((MEMORY).equals(configuration.getKey().getName())) {
                return configuration.getValue().getValue();
            }
        }
        // Reached when some definitions resolved but none belongs to the Memory CTD, for example
        // when only the CPU CTD resolved; it uses the same RESID_OM_SSP_0037 as the empty case.
        LOG.error("There is no ssp memory factor from cluster configurations.");
        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0037"));
    }

    /**
     * Acquire ssp cpu base from current meta plugin(with respect to pre-provisioned configurations).
     *
     * @param clusterId cluster id
     * @param sspConfigModel ssp configuration model
     * @return String
     */
    public String getSspSysCpuBase(int clusterId, SspConfigModel sspConfigModel) {
        // Follows getSspSysMemoryBase(int, SspConfigModel) step for step, differing only in the
        // CTD name it searches for and the log text.
        ConfigurationsSummary metaConfigsSummary = configDefinitionRepository
                .getServiceConfigs(clusterId, "meta", "en_us", false);
        List<SspSystemCTD> sysConfigModels = sspConfigModel.fetchSystemCTDs();
        Map<SspSystemCTD, ConfigurationDefinition> configurations = fetchSspSysConfigurations(sysConfigModels,
                metaConfigsSummary);

        if (configurations == null || configurations.isEmpty()) {
            LOG.error("Get ssp cpuset factor from cluster configurations failed.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0037"));
        }

        for (Map.Entry<SspSystemCTD, ConfigurationDefinition> configuration : configurations.entrySet()) {
            if ((CPU).equals(configuration.getKey().getName())) {
                return configuration.getValue().getValue();
            }
        }
        // Reached when some definitions resolved but none belongs to the CPU CTD.
        LOG.error("There is no ssp cpuset factor from cluster configurations.");
        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0037"));
    }

    /**
     * Check the configurations modified by user whether legal or not.
     *
     * @param clusterId cluster id
     * @param sspConfigModel ssp configuration model
     * @param sspSysConfiguration configuration from front-end
     * @return true if legal; an {@link SspException} is thrown otherwise
     */
    public boolean checkSspSysConfiguration(int clusterId, SspConfigModel sspConfigModel,
            SspSysConfiguration sspSysConfiguration) {
        // With nothing submitted the check passes without loading any cluster configuration. An
        // empty but non-null list still goes through the CTD and meta lookups below before
        // passing.
        if (sspSysConfiguration == null || sspSysConfiguration.getConfigurations() == null) {
            return true;
        } else {
            // get system ctds.
            List<SspSystemCTD> sysCTDs = sspConfigModel.fetchSystemCTDs();
            // Unlike missing submitted values, a model without CTDs is an error.
            if (sysCTDs == null || sysCTDs.isEmpty()) {
                LOG.error("Cannot get systemCTDs.");
                throw new SspException(
                        DescriptionCollection.createInstance()
                                .append("RESID_OM_SSP_0008"));
            }
            // get the meta's configuration.
            ConfigurationsSummary metaConfigsSummary = configDefinitionRepository
                    .getServiceConfigs(clusterId, "meta", "en_us", false);
            // get meta's configuration definition which is same.
            Map<SspSystemCTD, ConfigurationDefinition> configurations = fetchSspSysConfigurations(sysCTDs,
                    metaConfigsSummary);
            // No CTD resolved to a meta definition, so the check fails before any submitted value
            // is looked at.
            if (configurations == null || configurations.isEmpty()) {
                LOG.error("Cannot get SspSysConfigurations.");
                throw new SspException(
                        DescriptionCollection.createInstance()
                                .append("RESID_OM_SSP_0008"));
            }
    
            // Entries are checked in submitted order, and the first rejected one ends the check
            // with an exception, so later entries are not examined.
            for (SspConfiguration sspConfiguration : sspSysConfiguration.getConfigurations()) {
                SspSystemCTD sysCTD = null;
                // The submitted name is matched against CTD names, not config names, and the first
                // match wins. sspSystemCTD.getName() is dereferenced here, so CTD names are
                // expected to be non-null.
                for (SspSystemCTD sspSystemCTD : sysCTDs) {
                    if (sspSystemCTD.getName().equals(sspConfiguration.getName())) {
                        sysCTD = sspSystemCTD;
                        break;
                    }
                }
                // A name that is unknown, or known but without a meta definition, is rejected with
                // RESID_OM_SSP_0009 naming the entry. Example: submitting Disk when the CTDs are
                // Memory and CPU fails here.
                if (sysCTD == null || configurations.get(sysCTD) == null) {
                    LOG.error("SspSysConfiguration <name={}> is invalid.",
                            StringHelper.replaceBlank(sspConfiguration.getName()));
                    throw new SspException(
                            DescriptionCollection.createInstance()
                                    .append("RESID_OM_SSP_0009", sspConfiguration.getName()));
                } else {
                    // The definition's vConf JSON is parsed into a fresh SspDoubleChecker for each
                    // entry, and its checkValue decides whether the submitted string is accepted.
                    try {
                        // check the value in sspSysConfiguration is valid
                        SspDoubleChecker checker = JsonUtil.json2Object(configurations.get(sysCTD).getvConf(),
                                SspDoubleChecker.class);
                        boolean valid = checker.checkValue(sspConfiguration.getValue());
                        // A rejected value reports the same RESID_OM_SSP_0009 code as an unknown
                        // name.
                        if (!valid) {
                            throw new SspException(
                                    DescriptionCollection.createInstance()
                                            .append("RESID_OM_SSP_0009", sspConfiguration.getName()));
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed vConf JSON lies in the definition, not in the user's value, so
                        // it maps to RESID_OM_SSP_0008 instead of 0009.
                        LOG.error("SspSystem configuration<{}> vconf is invalid.",
                                StringHelper.replaceBlank(sysCTD.toString()));
                        throw new SspException(
                                DescriptionCollection.createInstance()
                                        .append("RESID_OM_SSP_0008"));
                    }
                   
                }
            }
            // Only true is ever returned; every failure surfaces as an SspException.
            return true;
        }

    }

    /**
     * Non-static inner class holding a copy of a list of SspConfigItem and an effect flag derived
     * from it.
     */
    private class SspSystemConfigWrapper {
        /**
         * Null until setItems finds an item whose effect is the string true, which is also the
         * only value ever assigned to it.
         */
        private String effect;

        private List<SspConfigItem> items;

        /**
         * @return String
         */
        public String getEffect() {
            return effect;
        }

        /**
         * @return list of {@link SspConfigItem}
         */
        public List<SspConfigItem> getItems() {
            return items;
        }

        /**
         * @param items items list of {@link SspConfigItem}
         */
        public void setItems(List<SspConfigItem> items) {
            // A null list is ignored and leaves both fields as they were.
            if (items != null) {
                // Copies the list, so later changes to the caller's list do not alter items.
                this.items = new ArrayList<>(items);
                for (SspConfigItem item : this.items) {
                    // Boolean.TRUE.toString() is "true", so only an exact lowercase true matches,
                    // and the first match stops the scan. Example: effects [false, true, true] set
                    // effect at the second item. With no match, effect keeps its earlier value,
                    // including one set by a previous call.
                    if (Boolean.TRUE.toString().equals(item.getEffect())) {
                        this.effect = item.getEffect();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Get ssp memory base configurations.
     *
     * @param clusterId cluster id
     * @param sspConfigModel ssp configuration model
     * @param sspSysConfiguration system configurations
     * @return String
     */
    public String getSspSysMemoryBase(int clusterId, SspConfigModel sspConfigModel,
            SspSysConfiguration sspSysConfiguration) {
        // Submitted values take priority only when a configuration list is present; with null
        // input the cluster's meta value is used.
        if ((sspSysConfiguration != null) && (sspSysConfiguration.getConfigurations() != null)) {
            // Validation runs first and throws on any bad entry, so an invalid Memory value is
            // never returned; its boolean result is not needed.
            checkSspSysConfiguration(clusterId, sspConfigModel, sspSysConfiguration);
            List<SspSystemCTD> sysConfigModels = sspConfigModel.fetchSystemCTDs();
            // A null CTD list falls back to the value stored in the cluster.
            if (sysConfigModels == null) {
                LOG.error("the sys config model is null");
                return getSspSysMemoryBase(clusterId, sspConfigModel);
            }
            // Returns the submitted value of the entry whose name equals the CTD named Memory.
            // Example: a submitted [CPU=4] has no Memory entry, so both loops finish and the
            // cluster's meta value is returned instead.
            for (SspConfiguration sspConfiguration : sspSysConfiguration.getConfigurations()) {
                for (SspSystemCTD sspSystemCTD : sysConfigModels) {
                    if ((StringUtils.equals(sspConfiguration.getName(), sspSystemCTD.getName())) && (MEMORY.equals(sspSystemCTD.getName()))) {
                        return sspConfiguration.getValue();
                    }
                }
            }
        }
        // fall back to the pre-provisioned configurations
        return getSspSysMemoryBase(clusterId, sspConfigModel);
    }

    /**
     * Get ssp cpu base configurations.
     *
     * @param clusterId cluster id
     * @param sspConfigModel ssp configuration model
     * @param sspSysConfiguration system configurations
     * @return String
     */
    public String getSspSysCpuBase(int clusterId, SspConfigModel sspConfigModel,
            SspSysConfiguration sspSysConfiguration) {
        // Same flow as the three-argument memory getter, keyed on the CTD named CPU.
        if ((sspSysConfiguration != null) && (sspSysConfiguration.getConfigurations() != null)) {
            checkSspSysConfiguration(clusterId, sspConfigModel, sspSysConfiguration);
            List<SspSystemCTD> sysConfigModels = sspConfigModel.fetchSystemCTDs();
            if (sysConfigModels == null) {
                LOG.error("the sys config model is null");
                return getSspSysCpuBase(clusterId, sspConfigModel);
            }
            // Example: a submitted [Memory=8, CPU=4] returns "4" once validation passes; the
            // submitted order only decides which matching entry is seen first.
            for (SspConfiguration sspConfiguration : sspSysConfiguration.getConfigurations()) {
                for (SspSystemCTD sspSystemCTD : sysConfigModels) {
                    if ((StringUtils.equals(sspConfiguration.getName(), sspSystemCTD.getName()))
                            && (CPU.equals(sspSystemCTD.getName()))) {
                        return sspConfiguration.getValue();
                    }
                }
            }
        }
        // fall back to the pre-provisioned configurations
        return getSspSysCpuBase(clusterId, sspConfigModel);
    }

    /**
     * Convert to configuration summary from sspSysConfiguration.
     *
     * @param sysConfiguration ssp system model
     * @param sspConfigModel ssp configuration model
     * @param componentConfigurationsList list of component configurations
     * @return {@link ConfigurationsSummary}
     */
    public ConfigurationsSummary convert2ConfigurationSummary(SspSysConfiguration sysConfiguration,
            SspConfigModel sspConfigModel, List<ComponentConfigurations> componentConfigurationsList) {
        // The components list is set here, so the merge below and the caller always see a non-null
        // list.
        ConfigurationsSummary configSummary = new ConfigurationsSummary();
        configSummary.setComponents(new ArrayList<>());
        // Null, missing or empty input gives a summary with no components rather than an error.
        if ((sysConfiguration == null) || (sysConfiguration.getConfigurations() == null)
                || (sysConfiguration.getConfigurations().isEmpty())) {
            return configSummary;
        } else {
            for (SspConfiguration sspConfiguration : sysConfiguration.getConfigurations()) {
                // The CTD is resolved by the submitted name from the model's system profile; this
                // method does only that name resolution and no value check.
                SspSystemCTD sysCTD = sspConfigModel.getSystemProfile().getSspSystemCTD(sspConfiguration.getName());
                if (sysCTD != null) {
                    // The loop variable is replaced by the modified configuration, so the lookup
                    // below uses the value after the CTD's modifier has been applied.
                    sspConfiguration = SspUtil.modify(sspConfiguration, sysCTD.getModifier());

                    // Each entry becomes its own single-component ComponentConfigurations and is
                    // merged into the growing summary one at a time through
                    // SspUtil.mergeComponentConfigurations.
                    ComponentConfigurations config = fetchComponentConfig(sspConfiguration, sysCTD,
                            componentConfigurationsList);
                    List<ComponentConfigurations> configs = new ArrayList<>();
                    configs.add(config);
                    SspUtil.mergeComponentConfigurations(configSummary.getComponents(), configs);
                } else {
                    // An unknown name aborts the whole conversion with RESID_OM_SSP_0008, and
                    // entries already merged are never returned.
                    LOG.error("Get configuration<name={}> SspSystemCTD failed.",
                            StringHelper.replaceBlank(sspConfiguration.getName()));
                    throw new SspException(
                            DescriptionCollection.createInstance()
                                    .append("RESID_OM_SSP_0008"));
                }
            }
        }
        return configSummary;
    }

    /**
     * fetch componentConfig with name , value from componentConfigurations generate componentConfigurations with
     * components, configurations
     *
     * @param sspConfiguration ssp configuration model
     * @param sysCTD SspSystemCTD
     * @param componentConfigurations list of {@link ComponentConfigurations}
     * @return {@link ComponentConfigurations}
     */
    private ComponentConfigurations fetchComponentConfig(SspConfiguration sspConfiguration, SspSystemCTD sysCTD,
            List<ComponentConfigurations> componentConfigurations) {
        ComponentConfigurations newComponentConfig = new ComponentConfigurations();
        // A null or empty input list fails with RESID_OM_SSP_0040 in the else branch.
        if (componentConfigurations != null && !componentConfigurations.isEmpty()) {
            newComponentConfig.setChildren(new ArrayList<>());
            newComponentConfig.setConfigurations(new ArrayList<>());
            // The result always carries the CTD's component name, even when no input component
            // matches and its lists stay empty.
            newComponentConfig.setComponentName(sysCTD.getComponentName());
            // Only the first component whose name equals the CTD's component name is used, since
            // each branch breaks after adding its entry.
            for (ComponentConfigurations componentConfig : componentConfigurations) {
                if (StringUtils.equals(sysCTD.getComponentName(), componentConfig.getComponentName())) {
                    // A non-blank role name places the setting on a role in children; a blank one
                    // places it in the component's own configurations.
                    if (StringUtils.isNotBlank(sysCTD.getRoleName())) {
                        RoleConfigurations roleConfigurations = fetchRoleConfig(sspConfiguration, sysCTD,
                                componentConfig.getChildren());
                        if (roleConfigurations != null) {
                            newComponentConfig.getChildren().add(roleConfigurations);
                            break;
                        }
                    } else {
                        // Matched by the CTD's config name among the component-level definitions.
                        // A missing one fails with RESID_OM_SSP_0010 naming the submitted entry.
                        ConfigurationDefinition configDef = SspUtil.getConfigurationDef(sysCTD.getConfigName(),
                                componentConfig.getConfigurations());
                        if (configDef == null) {
                            LOG.error("There is no configuration for config={}.",
                                    StringHelper.replaceBlank(sspConfiguration.getName()));
                            throw new SspException(
                                    DescriptionCollection.createInstance().append("RESID_OM_SSP_0010",
                                            sspConfiguration.getName()));
                        }
                        // The submitted value is written to the object returned by clone(), not to
                        // the definition found in componentConfigurations.
                        try {
                            configDef = configDef.clone();
                        } catch (CloneNotSupportedException e) {
                            LOG.error(
                                    "CloneNotSupportedException occured when cloning config<component={}, "
                                            + "role={}, config={}>.",
                                    StringHelper.replaceBlank(sysCTD.getComponentName()),
                                    StringHelper.replaceBlank(sysCTD.getRoleName()),
                                    StringHelper.replaceBlank(sysCTD.getConfigName()));
                            throw new SspException(
                                    DescriptionCollection.createInstance().append("RESID_OM_SSP_0010",
                                            sspConfiguration.getName()));
                        }
                        // The value is taken as given, which after convert2ConfigurationSummary is
                        // the modifier-adjusted value.
                        configDef.setValue(sspConfiguration.getValue());
                        newComponentConfig.getConfigurations().add(configDef);
                        break;
                    }
                }
            }
            return newComponentConfig;
        } else {
            LOG.error("SSP componentConfigurations is empty.");
            throw new SspException(
                    DescriptionCollection.createInstance().append("RESID_OM_SSP_0040"));
        }
    }

    /**
     * fetch role with role name, value, conf from children generate roleConfigurations with roleName and configurations
     *
     * @param sspConfiguration ssp configuration
     * @param sysCTD SspSystemCTD
     * @param children list of {@link RoleConfigurations}
     * @return {@link RoleConfigurations}
     */
    private RoleConfigurations fetchRoleConfig(SspConfiguration sspConfiguration, SspSystemCTD sysCTD,
            List<RoleConfigurations> children) {
        RoleConfigurations newRoleConfig = new RoleConfigurations();
        newRoleConfig.setChildren(new ArrayList<>());
        newRoleConfig.setConfigurations(new ArrayList<>());
        // The role entry is named after the CTD's role name and starts with empty children and
        // configuration lists.
        newRoleConfig.setRoleName(sysCTD.getRoleName());
        // A component without roles fails with the same RESID_OM_SSP_0040 code used for an empty
        // component list.
        if (children == null || children.isEmpty()) {
            LOG.error("SSP componentConfigurations is empty.");
            throw new SspException(
                    DescriptionCollection.createInstance().append("RESID_OM_SSP_0040"));
        }
        // The first role with the CTD's role name wins. If no role matches, the result keeps an
        // empty configuration list and is still returned, so fetchComponentConfig adds a role
        // entry with no settings.
        for (RoleConfigurations roleConfig : children) {
            if (StringUtils.equals(sysCTD.getRoleName(), roleConfig.getRoleName())) {
                // Same lookup, error code and cloning as the component-level branch of
                // fetchComponentConfig, but applied to the role's definitions.
                ConfigurationDefinition configDef = SspUtil.getConfigurationDef(sysCTD.getConfigName(),
                        roleConfig.getConfigurations());
                if (configDef == null) {
                    LOG.error("There is no configuration for config={}.",
                            StringHelper.replaceBlank(sspConfiguration.getName()));
                    throw new SspException(
                            DescriptionCollection.createInstance().append("RESID_OM_SSP_0010",
                                    sspConfiguration.getName()));
                }
                try {
                    configDef = configDef.clone();
                } catch (CloneNotSupportedException e) {
                    LOG.error(
                            "CloneNotSupportedException occured when clone config<component={}, role={}, "
                                    + "config={}>.",
                            StringHelper.replaceBlank(sysCTD.getComponentName()),
                            StringHelper.replaceBlank(sysCTD.getRoleName()),
                            StringHelper.replaceBlank(sysCTD.getConfigName()));
                    throw new SspException(
                            DescriptionCollection.createInstance().append("RESID_OM_SSP_0010",
                                    sspConfiguration.getName()));
                }
                configDef.setValue(sspConfiguration.getValue());
                newRoleConfig.getConfigurations().add(configDef);
                break;
            }
        }
        // Never null: every path either returns this object or throws.
        return newRoleConfig;
    }
}
