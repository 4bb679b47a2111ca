/*
 * Turns a cluster's stored configuration into static service pool views and turns edited views
 * back into configuration changes, using two models. The first is coarse: components share each
 * resource by integer percentages that must total 100, and allocation values are computed for each
 * category, role and node (getStaticServicePoolConfig, generateStaticServicePoolAllocationConfig,
 * convertSspConfigSummaryToConfigurationsSummary). The second is group-based: for each schedule
 * group, basic per-service resource values plus detail values are produced by operators built from
 * the model's detail and resource templates (getSspServiceResourceConfiguration,
 * genSspSerivcesConfigGroup, convert2ConfigurationsSummary). Both models share
 * commonSspCalculator, whose memory and CPU bases must be set before any value is computed.
 * Current ratios come from persisted coarse configs, either read through sspConfigContext or
 * passed in by the caller.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.google.gson.JsonSyntaxException;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.InnerErrorException;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.Description;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigDefinition;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspComponentConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspNodeConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspRoleConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspQueryResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator.SspServiceBasicConfigurationComparator;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator.SspServiceDetailConfigurationComparator;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator.SspServicesConfigGroupComparator;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfigGroupInfo;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspInstanceGroupDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceBasicConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceResourceConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSysConfiguration;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailCTD;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspResourceCTD;
import com.huawei.bigdata.om.controller.tenant.ssp.inner.BaseVconfUpdater;
import com.huawei.bigdata.om.controller.tenant.ssp.inner.SspChecker;
import com.huawei.bigdata.om.controller.tenant.ssp.inner.SspSumRatioConstraint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring injects the fields marked Autowired only when the container creates the bean. The
 * three-argument constructor sets the per-request context, model and cluster that the coarse-ratio
 * methods read from fields, while the group-based methods take the model and cluster id as
 * parameters.
 */
@Component
public class SspServicesConfigHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SspServicesConfigHandler.class);

    /**
     * Source of per-service configurations, meta (cluster-level) configurations, and the stored
     * non-uniform values kept for each instance group and instance.
     */
    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Resolves a cluster id to its ManagedCluster and a managed service to its role instances;
     * getRoleInstances and the group-based entry points depend on it.
     */
    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * Supplies the memory and CPU base strings that the calculators need. It also converts the
     * system part of a cluster request into configuration entries.
     */
    @Autowired
    private SspSystemConfigHandler systemConfigHandler;

    /**
     * Required total of the component percentages within one coarse config.
     * checkSspCoarseConfigDefinition sums the integer values and rejects any other total, so 50 +
     * 30 + 20 passes and 50 + 30 + 15 fails.
     */
    private static final int SSP_COARSE_RATIO = 100;
    /**
     * The comparators are stateless helpers that the two sort overloads and the group-based
     * methods use to put lists in a stable display order before they are returned.
     */
    private SspCoarseConfigComparator coarseConfigComparator = new SspCoarseConfigComparator();
    private SspAllocationConfigComparator allocationConfigComparator = new SspAllocationConfigComparator();
    private SspComponentConfigComparator componentConfigComparator = new SspComponentConfigComparator();
    private SspRoleConfigComparator roleConfigComparator = new SspRoleConfigComparator();
    private SspServiceBasicConfigurationComparator sspServiceBasicConfigurationComparator =
            new SspServiceBasicConfigurationComparator();
    private SspServiceDetailConfigurationComparator sspServiceDetailConfigurationComparator =
            new SspServiceDetailConfigurationComparator();
    private SspServicesConfigGroupComparator sspServicesConfigGroupComparator = new SspServicesConfigGroupComparator();

    /**
     * Runs heap-size checks on role and instance values whenever a role template's special handler
     * code equals 1.
     */
    private SspSpecialChecker sspSpecialHandler = new SspSpecialChecker();
    /**
     * Tells whether a role is installed on a cluster and returns the persisted coarse configs.
     * Only the three-argument constructor sets it, and init does not check it for null.
     */
    private SspConfigContext sspConfigContext;
    /**
     * Calculator shared with every operator that names no special calculator. It is set through
     * setSspCalculator, or it is built by genSspSerivcesConfigGroup and
     * convert2ConfigurationsSummary. The coarse-ratio methods only fill in its blank bases, so it
     * must already exist before they are called.
     */
    private SspCalculator commonSspCalculator;
    /**
     * Template model holding the coarse, category, component and role definitions. The
     * coarse-ratio methods read this field, while the group-based methods use the model passed to
     * them.
     */
    private SspConfigModel sspConfigModel;
    /**
     * Cluster snapshot whose topology and configurations the coarse-ratio methods read. Some of
     * those methods also change its configuration objects in place.
     */
    private Cluster cluster;

    /**
     * Persisted coarse configs keep the CPU ratio under CPU_SHARE. Both
     * findPersistCoarseConfigValue overloads therefore rename a CPU lookup to CPU_SHARE before
     * searching.
     */
    public static final String CPU = "CPU";

    public static final String CPU_SHARE = "CPU SHARE";

    /**
     * Stores the context, model and cluster, then calls init, which throws SspException if the
     * model or the cluster is null. The context is stored without any check.
     */
    public SspServicesConfigHandler(SspConfigContext sspConfigContext, SspConfigModel sspConfigModel,
        Cluster cluster) throws SspException {
        this.sspConfigContext = sspConfigContext;
        this.sspConfigModel = sspConfigModel;
        this.cluster = cluster;
        init();
    }

    /**
     * Leaves the context, model, cluster and calculator null. Only methods that receive their
     * inputs as parameters, or that build the calculator themselves, can run on such an instance.
     */
    public SspServicesConfigHandler() {
    }

    /**
     * Checks the model first and the cluster second, so a call with both null reports the model
     * error RESID_OM_SSP_0008. A null cluster alone reports RESID_OM_SSP_0007 without logging
     * anything.
     */
    private void init() {
        DescriptionCollection descriptionCollection = new DescriptionCollection();

        if (sspConfigModel == null) {
            LOG.error("Init failed, cause SspConfigModel is null.");
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0008");
            throw new SspException(descriptionCollection);
        }

        if (cluster == null) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0007");
            throw new SspException(descriptionCollection);
        }
    }

    public SspCalculator getSspCalculator() {
        return commonSspCalculator;
    }

    /**
     * Must be called before convertSspConfigSummaryToConfigurationsSummary or
     * generateStaticServicePoolAllocationConfig, because both read the bases from this calculator
     * right away.
     */
    public void setSspCalculator(SspCalculator sspCalculator) {
        this.commonSspCalculator = sspCalculator;
    }

    /**
     * Builds the coarse and allocation view of the cluster's current values. Components without
     * coarse templates are left out. Missing cluster configurations give error code 3, and a
     * missing model gives error code 4 instead of an exception. On success both summaries are
     * sorted before they are returned.
     */
    public TenantSspQueryResult getStaticServicePoolConfig() {
        TenantSspQueryResult result = new TenantSspQueryResult();
        SspConfigSummary sspConfigSummary = new SspConfigSummary();
        result.setSspConfigSummary(sspConfigSummary);
        // The chained call expects a newly constructed SspConfigSummary to already hold a coarse
        // summary, because no null check happens before setClusterID.
        sspConfigSummary.getCoarseConfigSummary().setClusterID(cluster.getId());
        sspConfigSummary.getCoarseConfigSummary().setClusterName(cluster.getName());

        // Returns early with code 3 when the cluster has no configurations at all, and again below
        // when the component list is empty. The caller gets a result with only the cluster id and
        // name filled in.
        ConfigurationsSummary currentConfigSummary = cluster.getConfigurations();
        if (currentConfigSummary == null) {
            result.setResultDescriptionMap("RESID_OM_SSP_0003");
            result.setErrorCode(3);
            return result;
        }

        List<ComponentConfigurations> componentConfigs = currentConfigSummary.getComponents();
        if ((componentConfigs == null) || (componentConfigs.isEmpty())) {
            result.setResultDescriptionMap("RESID_OM_SSP_0003");
            result.setErrorCode(3);
            return result;
        }

        List<SspCoarseConfigTemplate> coarseConfigTemps = null;
        String componentName = null;
        for (ComponentConfigurations componentConfig : componentConfigs) {
            // The trimmed name is the key for template lookups. Later matches against topology,
            // roles and coarse definitions compare it case-insensitively.
            componentName = componentConfig.getComponentName().trim();

            if (LOG.isInfoEnabled()) {
                LOG.info("Query component={} SSP configurations.", StringHelper.replaceBlank(componentName));
            }

            // Checked again inside the loop even though init already rejects a null model. On this
            // path the error is reported through the result code instead of being thrown.
            if (sspConfigModel == null) {
                result.setErrorCode(4);
                result.setResultDescriptionMap("RESID_OM_SSP_0008");
                return result;
            }

            coarseConfigTemps = sspConfigModel.getCoarseConfigsByComponentName(componentName);

            // Components that have no coarse template are skipped quietly, so they add neither
            // coarse entries nor allocation entries.
            if ((coarseConfigTemps == null) || (coarseConfigTemps.isEmpty())) {
                continue;
            }

            if (LOG.isInfoEnabled()) {
                LOG.info("Fill component={} ssp configurations.", StringHelper.replaceBlank(componentName));
            }

            // fill the sspConfigSummary
            sspConfigSummary = fillSspConfigSummaryByCoarseConfigs(sspConfigSummary, coarseConfigTemps, cluster,
                    componentConfig);
        }

        // Sorting happens after all components are merged, so the order does not depend on the
        // order of the cluster's component list.
        sort(sspConfigSummary.getCoarseConfigSummary());
        sort(sspConfigSummary.getAllocationConfigSummary());

        result.setSspConfigSummary(sspConfigSummary);

        return result;
    }

    /**
     * Returns the installed flag of the first topology component whose name matches
     * case-insensitively. It returns false, after logging an error, when the topology or its
     * component list is missing or empty, and also when no component matches.
     */
    private boolean isInstalledComponent(Cluster cluster, String componentName) {
        ClusterTopology topo = cluster.getTopology();
        if ((topo == null) || (topo.getComponents() == null) || (topo.getComponents().isEmpty())) {
            LOG.error("Cluster id={}, name={} has no topology.", Integer.valueOf(cluster.getId()), cluster.getName());
            return false;
        }
        for (com.huawei.bigdata.om.controller.api.model.Component component : topo.getComponents()) {
            if (component.getName().equalsIgnoreCase(componentName)) {
                return component.isInstalled();
            }
        }

        return false;
    }

    /**
     * Creates any missing nested summaries, then fills the coarse ratios before the allocation
     * values for one component. It returns the same summary object whenever one is passed in, so
     * repeated calls add to a single result.
     */
    private SspConfigSummary fillSspConfigSummaryByCoarseConfigs(SspConfigSummary sspConfigSummary,
            List<SspCoarseConfigTemplate> coarseConfigTemps, Cluster cluster,
            ComponentConfigurations componentConfig) {
        if (sspConfigSummary == null) {
            sspConfigSummary = new SspConfigSummary();
        }

        SspCoarseConfigSummary coarseConfigSummary = sspConfigSummary.getCoarseConfigSummary();
        if (coarseConfigSummary == null) {
            coarseConfigSummary = new SspCoarseConfigSummary();
            coarseConfigSummary.setClusterID(cluster.getId());
            coarseConfigSummary.setClusterName(cluster.getName());
        }

        sspConfigSummary.setCoarseConfigSummary(coarseConfigSummary);

        fillSspCoarseConfigSummary(coarseConfigSummary, coarseConfigTemps, cluster, componentConfig);

        SspAllocationConfigSummary allocationConfigSummary = sspConfigSummary.getAllocationConfigSummary();
        if (allocationConfigSummary == null) {
            allocationConfigSummary = new SspAllocationConfigSummary();
            sspConfigSummary.setAllocationConfigSummary(allocationConfigSummary);
        }

        fillSspAllocationConfigSummary(allocationConfigSummary, coarseConfigTemps, cluster, componentConfig);

        return sspConfigSummary;
    }

    /**
     * Walks every category of every coarse template that applies to the component. A template
     * without categories is logged as a template error and skipped, and its siblings are still
     * processed.
     */
    private void fillSspAllocationConfigSummary(SspAllocationConfigSummary allocationConfigSummary,
            List<SspCoarseConfigTemplate> coarseConfigTemps, Cluster cluster,
            ComponentConfigurations componentConfig) {
        List<SspCategoryConfigTemplate> categories = null;
        for (SspCoarseConfigTemplate sspCoarseConfigTemplate : coarseConfigTemps) {
            categories = sspCoarseConfigTemplate.getCategories();
            if ((categories == null) || (categories.isEmpty())) {
                LOG.error("SSP config template has an error, the coarseConfig={} has no category.",
                        sspCoarseConfigTemplate.getCoarseConfigName());
                continue;
            }

            for (SspCategoryConfigTemplate sspCategoryConfigTemplate : categories) {
                fillSspAllocationConfigSummary(allocationConfigSummary, sspCategoryConfigTemplate, cluster,
                        componentConfig);
            }
        }
    }

    /**
     * Finds or creates, in order, the allocation entry for the category and the component entry
     * inside it, then adds that component's role values. It returns before creating anything when
     * this category's template does not list the component, so categories appear only for
     * components they cover.
     */
    private void fillSspAllocationConfigSummary(SspAllocationConfigSummary allocationConfigSummary,
            SspCategoryConfigTemplate sspCategoryConfigTemplate, Cluster cluster,
            ComponentConfigurations componentConfig) {
        String componentName = componentConfig.getComponentName().trim();
        SspComponentConfigTemplate componentTemplate =
                sspCategoryConfigTemplate.getSspComponentConfigTemplateByComponnetName(componentName);
        if (componentTemplate == null) {
            return;
        }

        String category = sspCategoryConfigTemplate.getCategory().trim();

        List<SspAllocationConfig> configurations = allocationConfigSummary.getConfigurations();
        if (configurations == null) {
            configurations = new ArrayList<SspAllocationConfig>();
            allocationConfigSummary.setConfigurations(configurations);
        }

        SspAllocationConfig configuration = null;

        // Category names are trimmed and compared case-insensitively. Two coarse templates that
        // share a category therefore fill one allocation entry instead of creating duplicates.
        for (SspAllocationConfig sspAllocationConfig : configurations) {
            if (sspAllocationConfig.getCategory().trim().equalsIgnoreCase(category)) {
                configuration = sspAllocationConfig;
                break;
            }
        }

        if (configuration == null) {
            configuration = new SspAllocationConfig();
            configuration.setCategory(category);

            configurations.add(configuration);
        }

        List<SspComponentConfig> components = configuration.getComponents();

        if (components == null) {
            components = new ArrayList<SspComponentConfig>();
            configuration.setComponents(components);
        }

        SspComponentConfig sspComponentConfig = null;
        for (SspComponentConfig component : components) {
            if (component.getComponentName().trim().equalsIgnoreCase(componentName)) {
                sspComponentConfig = component;
                break;
            }
        }

        if (sspComponentConfig == null) {
            sspComponentConfig = new SspComponentConfig();
            sspComponentConfig.setComponentName(componentName);

            components.add(sspComponentConfig);
        }

        fillSspComponentConfig(sspComponentConfig, componentTemplate, cluster, componentConfig, category);
    }

    /**
     * Keeps role templates only for roles present in the cluster's role configurations, drops
     * roles the context reports as not installed on this cluster, and appends a role value for
     * each template whose configuration is found. A warning and an unchanged component entry
     * result when no template matches.
     */
    private void fillSspComponentConfig(SspComponentConfig sspComponentConfig,
            SspComponentConfigTemplate componentTemplate, Cluster cluster, ComponentConfigurations componentConfig,
            String category) {
        List<RoleConfigurations> roleConfigs = componentConfig.getChildren();
        List<SspRoleConfig> roles = sspComponentConfig.getRoleList();
        if (roles == null) {
            roles = new ArrayList<SspRoleConfig>();
            sspComponentConfig.setRoleList(roles);
        }

        SspRoleConfig role = null;
        List<SspRoleConfigTemplate> roleConfigTemplates = getSspRoleConfigTemplates(roleConfigs, componentTemplate);
        if ((roleConfigTemplates == null) || (roleConfigTemplates.isEmpty())) {
            LOG.warn("Cannot get any role config from category={} and component={}.", category,
                    componentTemplate.getComponentName());
            return;
        }

        for (SspRoleConfigTemplate sspRoleConfigTemplate : roleConfigTemplates) {
            if (!(this.sspConfigContext.isInstalledRole(componentConfig.getComponentName(),
                    sspRoleConfigTemplate.getRoleName(), cluster.getId()))) {
                continue;
            }

            role = fetchSspRoleConfig(sspRoleConfigTemplate, cluster, componentConfig);
            if (role != null) {
                roles.add(role);
            }
        }
    }

    /**
     * Returns null when the component has no role configurations, and an empty list when none of
     * its roles has a template. Otherwise templates are collected in the cluster's role order, and
     * one role may add several templates for different config names.
     */
    private List<SspRoleConfigTemplate> getSspRoleConfigTemplates(List<RoleConfigurations> roleConfigs,
            SspComponentConfigTemplate componentTemplate) {
        List<SspRoleConfigTemplate> tempResult = null;
        if ((roleConfigs == null) || (roleConfigs.isEmpty())) {
            return null;
        }

        List<SspRoleConfigTemplate> roleConfigTemplates = new ArrayList<SspRoleConfigTemplate>();

        for (RoleConfigurations roleConfig : roleConfigs) {
            tempResult = componentTemplate.getSspRoleConfigTemplateByRoleName(roleConfig.getRoleName());
            if ((tempResult == null) || (tempResult.isEmpty())) {
                continue;
            }
            roleConfigTemplates.addAll(tempResult);
        }

        return roleConfigTemplates;
    }

    /**
     * For each coarse template, finds or creates the coarse entry by trimmed, case-insensitive
     * name, then adds a definition for this component unless one is already there. A new
     * definition takes vConf and vType from the template and its value from the persisted
     * default-group ratio.
     */
    private void fillSspCoarseConfigSummary(SspCoarseConfigSummary coarseConfigSummary,
            List<SspCoarseConfigTemplate> coarseConfigTemps, Cluster cluster,
            ComponentConfigurations componentConfig) {
        String componentName = componentConfig.getComponentName().trim();

        List<SspCoarseConfig> configurations = coarseConfigSummary.getConfigurations();
        if (configurations == null) {
            configurations = new ArrayList<SspCoarseConfig>();
            coarseConfigSummary.setConfigurations(configurations);
        }

        SspCoarseConfig coarseConfig = null;
        List<SspCoarseConfigDefinition> components = null;
        SspCoarseConfigDefinition coarseConfigDef = null;

        for (SspCoarseConfigTemplate sspCoarseConfigTemp : coarseConfigTemps) {
            coarseConfig = null;
            for (SspCoarseConfig configuration : configurations) {
                if (!(configuration.getName().trim().equalsIgnoreCase(sspCoarseConfigTemp.getCoarseConfigName()
                        .trim()))) {
                    continue;
                }

                coarseConfig = configuration;
                break;
            }

            if (coarseConfig == null) {
                coarseConfig = new SspCoarseConfig();
                coarseConfig.setName(sspCoarseConfigTemp.getCoarseConfigName());

                configurations.add(coarseConfig);
            }

            components = coarseConfig.getComponents();
            if (components == null) {
                components = new ArrayList<SspCoarseConfigDefinition>();
                coarseConfig.setComponents(components);
            }

            coarseConfigDef = null;
            for (SspCoarseConfigDefinition component : components) {
                if (!(component.getComponentName().trim().equalsIgnoreCase(componentName))) {
                    continue;
                }
                coarseConfigDef = component;
                break;
            }
            if (coarseConfigDef != null) {
                continue;
            }

            coarseConfigDef = new SspCoarseConfigDefinition();
            coarseConfigDef.setComponentName(componentName);
            coarseConfigDef.setvConf(sspCoarseConfigTemp.getCoarseConfigVConf());
            coarseConfigDef.setvType(sspCoarseConfigTemp.getCoarseConfigVType());

            // The empty group name selects the default group. defaultString turns a missing
            // persisted value into an empty string, so a component with a stored ratio of 40 shows
            // "40" and one with no stored ratio shows "".
            coarseConfigDef.setValue(StringUtils.defaultString(findPersistCoarseConfigValue(cluster,
                    sspCoarseConfigTemp.getCoarseConfigName().trim(), componentName, "")));

            components.add(coarseConfigDef);
        }
    }

    /**
     * Locates the role's configuration by trimmed, case-insensitive role name, then the definition
     * whose name equals the template's config name. Each miss is logged and returns null. On
     * success the result copies the current value, vConf, vType and description, takes the trimmed
     * unit and approximate flag from the template, and records the managed instance count.
     */
    private SspRoleConfig fetchSspRoleConfig(SspRoleConfigTemplate roleConfigTemplate, Cluster cluster,
        ComponentConfigurations componentConfig) {
        String componentName = componentConfig.getComponentName().trim();
        String roleName = roleConfigTemplate.getRoleName().trim();
        String allocationName = roleConfigTemplate.getName().trim();

        SspRoleConfig sspRoleConfig = null;

        List<RoleConfigurations> roleConfigs = componentConfig.getChildren();
        if ((roleConfigs == null) || (roleConfigs.isEmpty())) {
            LOG.error("Failed to fetchSspRoleConfig, because the component={} has no RoleConfigurations.",
                    componentName);
            return sspRoleConfig;
        }
        RoleConfigurations roleConfig = null;
        for (RoleConfigurations roleConfigurations : roleConfigs) {
            if (!(roleConfigurations.getRoleName().trim().equalsIgnoreCase(roleName))) {
                continue;
            }
            roleConfig = roleConfigurations;
            break;
        }

        if (roleConfig == null) {
            LOG.error(
                    "Failed to fetchSspRoleConfig, because the clusterId={} and component={} and role={} has no "
                            + "configuration in component.", Integer.valueOf(cluster.getId()), componentName, roleName);
            return sspRoleConfig;
        }

        List<ConfigurationDefinition> roleConfigDefs = roleConfig.getConfigurations();
        if ((roleConfigDefs == null) || (roleConfigDefs.isEmpty())) {
            LOG.error(
                    "Failed to fetchSspRoleConfig, because the clusterId={} and component={} and role={} has no "
                            + "ConfigurationDefinition.", Integer.valueOf(cluster.getId()), componentName, roleName);
            return sspRoleConfig;
        }
        ConfigurationDefinition configDef = null;

        for (ConfigurationDefinition config : roleConfigDefs) {
            if (!(config.getName().trim().equalsIgnoreCase(allocationName))) {
                continue;
            }
            configDef = config;
            break;
        }

        if (configDef == null) {
            LOG.error(
                    "Failed to fetchSspRoleConfig, because the component={} and role={} has no ConfigurationDefinition="
                            + "{}.", componentName, roleName, allocationName);
            return sspRoleConfig;
        }

        sspRoleConfig = new SspRoleConfig();
        sspRoleConfig.setName(allocationName);
        sspRoleConfig.setRoleName(roleName);

        sspRoleConfig.setValue(configDef.getValue());
        sspRoleConfig.setVConf(configDef.getvConf());
        sspRoleConfig.setVType(configDef.getvType());
        sspRoleConfig.setDescription(configDef.getDescription());

        String vUnit = roleConfigTemplate.getvUnit();
        if(StringUtils.isNotEmpty(vUnit)) {
            vUnit = vUnit.trim();
        }
        sspRoleConfig.setvUnit(vUnit);
        
        sspRoleConfig.setApproximate(roleConfigTemplate.isApproximate());
        sspRoleConfig.setValue(configDef.getValue());
        int clusterId = cluster.getId();
        // getRoleInstances returns an empty list instead of null on every failure path, so the
        // size call is safe and the count becomes 0 when the role has no instances.
        List<RoleInstance> roleInstances = getRoleInstances(clusterId, componentName, roleName);

        sspRoleConfig.setInstanceCount(roleInstances.size());

        // Node-level templates also get one child entry per instance, each carrying that
        // instance's own value.
        if (roleConfigTemplate.isNodeLevel()) {
            sspRoleConfig = fillSspNodeConfig(sspRoleConfig, roleInstances, roleConfig);
        }

        return sspRoleConfig;
    }

    /**
     * Builds one node entry per managed instance, copying the role's metadata and adding the
     * instance id and node IP. Each node's value comes from the instance configuration for the
     * same IP, or else from the role-level value. The role's existing children list is replaced,
     * not extended.
     */
    private SspRoleConfig fillSspNodeConfig(SspRoleConfig sspRoleConfig, List<RoleInstance> roleInstances,
            RoleConfigurations roleConfig) {
        List<RoleInstanceConfiguration> instancesConfigs = roleConfig.getChildren();

        List<SspNodeConfig> nodeConfigs = new ArrayList<SspNodeConfig>();
        SspNodeConfig nodeConfig = null;
        String value = null;
        for (RoleInstance instance : roleInstances) {
            nodeConfig = new SspNodeConfig();

            nodeConfig.setName(sspRoleConfig.getName());
            nodeConfig.setVConf(sspRoleConfig.getVConf());
            nodeConfig.setApproximate(sspRoleConfig.isApproximate());
            nodeConfig.setVType(sspRoleConfig.getVType());
            nodeConfig.setvUnit(sspRoleConfig.getvUnit());
            nodeConfig.setDescription(sspRoleConfig.getDescription());


            nodeConfig.setInstanceId(instance.getId());
            nodeConfig.setIpAddress(instance.getNode().getIpAddress());

            value = findRoleInstanceConfig(instancesConfigs, instance, sspRoleConfig.getName(),
                    sspRoleConfig.getValue());
            nodeConfig.setValue(value);

            nodeConfigs.add(nodeConfig);
        }

        sspRoleConfig.setChildren(nodeConfigs);

        return sspRoleConfig;
    }

    /**
     * Returns the first instance whose trimmed id exactly equals the given id, which is not
     * trimmed and is compared case-sensitively. Returns null for an empty list or when nothing
     * matches.
     */
    private RoleInstance getRoleInstance(List<RoleInstance> instances, String instanceId) {
        if ((instances == null) || (instances.isEmpty())) {
            return null;
        }

        for (RoleInstance roleInstance : instances) {
            if (roleInstance.getId().trim().equals(instanceId)) {
                return roleInstance;
            }
        }

        return null;
    }

    /**
     * Scans the instance configurations whose trimmed node IP matches the instance's IP and
     * returns the first definition whose name matches case-insensitively. If the role-level value
     * is 4096 and one node has an override of 8192, that node gets 8192 and every other node gets
     * 4096.
     */
    private String findRoleInstanceConfig(List<RoleInstanceConfiguration> instancesConfigs, RoleInstance instance,
            String configName, String defaultValue) {
        String value = defaultValue;

        if ((instancesConfigs == null) || (instancesConfigs.isEmpty())) {
            return value;
        }

        for (RoleInstanceConfiguration roleInstanceConfiguration : instancesConfigs) {
            if (!(roleInstanceConfiguration.getNode().getIpAddress().trim().equals(instance.getNode().getIpAddress()
                    .trim()))) {
                continue;
            }

            // When an entry for the IP lacks the config, the outer loop moves on to later entries
            // for the same IP before falling back to the default.
            for (ConfigurationDefinition config : roleInstanceConfiguration.getConfigurations()) {
                if (!(config.getName().trim().equalsIgnoreCase(configName))) {
                    continue;
                }

                return config.getValue();
            }

        }

        return value;
    }

    /**
     * Looks up the persisted ratio of one component in one coarse config and group. CPU is renamed
     * to CPU_SHARE, and both null and "default" group names are turned into "" because persisted
     * default-group entries use the empty name. The coarse-config name is compared trimmed and
     * case-insensitively, while the group name must match exactly.
     */
    private String findPersistCoarseConfigValue(Cluster cluster, String coarseConfigName, String componentName,
            String groupName) {
        if (CPU.equals(coarseConfigName)) {
            coarseConfigName = CPU_SHARE;
        }

        if ("default".equals(groupName) || (groupName == null)) {
            groupName = "";
        }

        List<SspCoarseConfig> coarseConfigs = this.sspConfigContext.getPersistSspCoarseConfigs(cluster);
        if ((coarseConfigs == null) || (coarseConfigs.isEmpty())) {
            return null;
        }

        for (SspCoarseConfig sspCoarseConfig : coarseConfigs) {
            if (!(sspCoarseConfig.getName().trim().equalsIgnoreCase(coarseConfigName))
                    || (!(StringUtils.equals(sspCoarseConfig.getGroupName(), groupName)))) {
                continue;
            }

            List<SspCoarseConfigDefinition> components = sspCoarseConfig.getComponents();

            // The first coarse config that matches on name and group decides the result when it
            // has no components: null is returned at once and later entries are not examined.
            if ((components == null) || (components.isEmpty())) {
                return null;
            }

            // When that config has components but none of them is this one, the outer loop keeps
            // looking at later persisted configs with the same name and group.
            for (SspCoarseConfigDefinition component : components) {
                if (!(component.getComponentName().trim().equalsIgnoreCase(componentName))) {
                    continue;
                }

                return component.getValue();
            }
        }

        return null;
    }

    /**
     * Same lookup rules as the overload above, but it searches a list supplied by the caller
     * instead of loading persisted configs through sspConfigContext. The group-based path uses it
     * through convertResCTD2SspCon.
     */
    private String findPersistCoarseConfigValue(List<SspCoarseConfig> coarseConfigs, String coarseConfigName,
            String componentName, String groupName) {
        String value = null;

        if (CPU.equals(coarseConfigName)) {
            coarseConfigName = CPU_SHARE;
        }

        if ("default".equals(groupName) || (groupName == null)) {
            groupName = "";
        }


        if ((coarseConfigs == null) || (coarseConfigs.isEmpty())) {
            return value;
        }

        for (SspCoarseConfig sspCoarseConfig : coarseConfigs) {
            if (!(sspCoarseConfig.getName().trim().equalsIgnoreCase(coarseConfigName))
                    || (!(StringUtils.equals(sspCoarseConfig.getGroupName(), groupName)))) {
                continue;
            }

            List<SspCoarseConfigDefinition> components = sspCoarseConfig.getComponents();

            if ((components == null) || (components.isEmpty())) {
                return value;
            }

            for (SspCoarseConfigDefinition component : components) {
                if (!(component.getComponentName().trim().equalsIgnoreCase(componentName))) {
                    continue;
                }

                return component.getValue();
            }
        }

        return value;
    }

    /**
     * For each category of the coarse template, fills the existing allocation entry for that
     * category, or a newly created one. The entry is added to the summary only when it was created
     * here and not already listed.
     */
    private void fillSspAllocationConfigForGenerate(SspAllocationConfigSummary allocationConfigSummary,
            SspCoarseConfigTemplate coarseConfigTemplate, SspCoarseConfig sspCoarseConfig, Cluster cluster) {
        List<SspAllocationConfig> configurations = allocationConfigSummary.getConfigurations();
        if (configurations == null) {
            configurations = new ArrayList<SspAllocationConfig>();
            allocationConfigSummary.setConfigurations(configurations);
        }

        List<SspCategoryConfigTemplate> categories = coarseConfigTemplate.getCategories();
        String category = null;
        SspAllocationConfig configuration = null;
        for (SspCategoryConfigTemplate sspCategoryConfigTemplate : categories) {
            category = sspCategoryConfigTemplate.getCategory();
            configuration = allocationConfigSummary.getSspAllocationConfigByCategory(category);

            configuration = fillSspAllocationConfigForGenerate(configuration, sspCategoryConfigTemplate, sspCoarseConfig,
                    cluster);

            // Skips the add when nothing was created, because the category covers none of the
            // coarse config's components. It also skips when the summary already held the
            // category, since that entry was just filled in place.
            if ((configuration == null)
                    || (allocationConfigSummary.getSspAllocationConfigByCategory(category) != null)) {
                continue;
            }
            configurations.add(configuration);
        }
    }

    /**
     * Adds every component of the coarse config that the category template covers to the
     * allocation. The allocation object itself is created only when the first covered component is
     * found, so a category covering none of them leaves the input unchanged, possibly null.
     */
    private SspAllocationConfig fillSspAllocationConfigForGenerate(SspAllocationConfig sspAllocationConfig,
            SspCategoryConfigTemplate sspCategoryConfigTemplate, SspCoarseConfig sspCoarseConfig, Cluster cluster) {
        List<SspCoarseConfigDefinition> coarseConfigDefs = sspCoarseConfig.getComponents();

        String componentName = null;
        SspComponentConfig component = null;
        SspComponentConfigTemplate componentConfigTemplate = null;
        for (SspCoarseConfigDefinition sspCoarseConfigDefinition : coarseConfigDefs) {
            componentName = sspCoarseConfigDefinition.getComponentName();

            componentConfigTemplate = sspCategoryConfigTemplate
                    .getSspComponentConfigTemplateByComponnetName(componentName);
            if (componentConfigTemplate == null) {
                continue;
            }

            if (sspAllocationConfig == null) {
                sspAllocationConfig = new SspAllocationConfig();

                sspAllocationConfig.setCategory(sspCategoryConfigTemplate.getCategory());
            }

            List<SspComponentConfig> components = sspAllocationConfig.getComponents();
            if (components == null) {
                components = new ArrayList<SspComponentConfig>();
                sspAllocationConfig.setComponents(components);
            }

            component = sspAllocationConfig.getSspComponentConfigByComponentName(componentName);
            if (component == null) {
                component = new SspComponentConfig();
                component.setComponentName(componentName);

                components.add(component);
            }

            fillSspComponentConfigForGenerate(component, componentConfigTemplate, sspCoarseConfigDefinition, cluster);
        }

        return sspAllocationConfig;
    }

    /**
     * Adds a generated value for each installed role of the component template. A role is skipped
     * when the list already holds an entry with the same role name and config name, compared
     * case-insensitively, so running two coarse configs over one category does not duplicate
     * roles.
     */
    private void fillSspComponentConfigForGenerate(SspComponentConfig sspComponentConfig,
            SspComponentConfigTemplate componentConfigTemplate, SspCoarseConfigDefinition sspCoarseConfigDefinition,
            Cluster cluster) {
        List<SspRoleConfig> roles = sspComponentConfig.getRoleList();
        if (roles == null) {
            roles = new ArrayList<SspRoleConfig>();
            sspComponentConfig.setRoleList(roles);
        }

        List<SspRoleConfigTemplate> roleConfigTemplates = componentConfigTemplate.getRoles();
        String componentName = componentConfigTemplate.getComponentName();

        String roleName = null;
        SspRoleConfig role;
        SspRoleConfig sspRoleConfig;
        for (SspRoleConfigTemplate sspRoleConfigTemplate : roleConfigTemplates) {
            roleName = sspRoleConfigTemplate.getRoleName();
            if (!(this.sspConfigContext.isInstalledRole(componentName, roleName, cluster.getId()))) {
                continue;
            }

            role = null;
            for (SspRoleConfig localSspRoleConfig : roles) {
                if ((localSspRoleConfig.getRoleName().equalsIgnoreCase(roleName))
                        && (localSspRoleConfig.getName().equalsIgnoreCase(sspRoleConfigTemplate.getName()))) {
                    role = localSspRoleConfig;

                    break;
                }
            }
            if (role != null) {
                continue;
            }

            sspRoleConfig = generateSspRoleConfig(sspRoleConfigTemplate, sspCoarseConfigDefinition, cluster,
                    componentName);
            if (sspRoleConfig != null) {
                roles.add(sspRoleConfig);
            }
        }
    }

    /**
     * Creates a role entry whose value is computed from the coarse ratio instead of read from the
     * cluster. It fails soft by returning null and logging when the component, role or config
     * definition is missing from the cluster's current configuration.
     */
    private SspRoleConfig generateSspRoleConfig(SspRoleConfigTemplate sspRoleConfigTemplate,
            SspCoarseConfigDefinition sspCoarseConfigDefinition, Cluster cluster, String componentName) {
        String roleName = sspRoleConfigTemplate.getRoleName();
        String configName = sspRoleConfigTemplate.getName();

        SspRoleConfig roleConfig = new SspRoleConfig();
        roleConfig.setRoleName(roleName);
        roleConfig.setName(configName);
        roleConfig.setApproximate(sspRoleConfigTemplate.isApproximate());
        roleConfig.setvUnit(sspRoleConfigTemplate.getvUnit());
        
        ComponentConfigurations component = getComponentConfigurationsFromCluster(cluster, componentName);
        if (component == null) {
            LOG.error("The component config <component={}> is null.", componentName);
            return null;
        }

        RoleConfigurations role = getRoleConfigurations(component.getChildren(), roleName);
        if (role == null) {
            LOG.error("The role config <component={}, role={}> is null.", componentName, roleName);
            return null;
        }

        ConfigurationDefinition config = getConfigurationDefinitionFromRole(role, configName);
        if (config == null) {
            LOG.error("The configuration <component={}, role={} configName={}> is null.", componentName, roleName,
                    configName);
            return null;
        }

        int clusterId = cluster.getId();
        List<RoleInstance> instances = getRoleInstances(clusterId, componentName, roleName);

        roleConfig.setInstanceCount(instances.size());

        roleConfig.setVConf(config.getvConf());
        roleConfig.setVType(config.getvType());
        roleConfig.setDescription(config.getDescription());
        roleConfig.setValue(config.getValue());

        // The calculation input combines the template's generate factor and method with the
        // component's percentage from the coarse definition, so a ratio of 40 and a template
        // factor reach the calculator together. getGenerateMethod must not be null, because it is
        // trimmed without a check.
        SspCalculateInfo calcInfo = new SspCalculateInfo();
        calcInfo.setConfigName(configName);
        calcInfo.setFactor(sspRoleConfigTemplate.getGenerateSpecific());
        calcInfo.setRatio(sspCoarseConfigDefinition.getValue());
        calcInfo.setMethod(sspRoleConfigTemplate.getGenerateMethod().trim());
        calcInfo.setConstraint(sspRoleConfigTemplate.getConstraint());
        calcInfo.setComponentName(componentName);
        calcInfo.setRoleName(roleName);

        String value = null;
        if (sspRoleConfigTemplate.isNodeLevel()) {
            List<SspNodeConfig> nodeConfigs = roleConfig.getChildren();
            if (nodeConfigs == null) {
                nodeConfigs = new ArrayList<SspNodeConfig>();
                roleConfig.setChildren(nodeConfigs);
            }
            SspNodeConfig nodeConfig = null;
            // One calcInfo object is reused for all instances. Only the node changes between
            // calls, so each node's value uses the same ratio and factor together with that node's
            // own properties.
            for (RoleInstance instance : instances) {
                nodeConfig = new SspNodeConfig();

                nodeConfig.setApproximate(sspRoleConfigTemplate.isApproximate());
                nodeConfig.setName(sspRoleConfigTemplate.getName());
                nodeConfig.setInstanceId(instance.getId());
                nodeConfig.setIpAddress(instance.getNode().getIpAddress());
                nodeConfig.setVConf(config.getvConf());
                nodeConfig.setVType(config.getvType());
                nodeConfig.setvUnit(sspRoleConfigTemplate.getvUnit());

                calcInfo.setNode(instance.getNode());
                value = SspUtil.calculateConfigValueByCoarseConfig(commonSspCalculator, calcInfo);
                nodeConfig.setValue(value);

                nodeConfigs.add(nodeConfig);
            }
        } else {
            // Role-level values are computed against an empty Node, so the calculation gets no
            // node-specific input. The value replaces the configured value copied a few lines
            // above.
            calcInfo.setNode(new Node());
            value = SspUtil.calculateConfigValueByCoarseConfig(commonSspCalculator, calcInfo);
            roleConfig.setValue(value);
        }

        return roleConfig;
    }

    /**
     * Validates every coarse config in the submitted summary: each needs a template under its
     * trimmed name, and its component definitions must pass the checks below. The first failure
     * throws SspException. The method returns the handler's own cluster, not a value derived from
     * the input.
     */
    private Cluster checkSspCoarseConfigSummary(SspCoarseConfigSummary sspCoarseConfigSummary) {
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        List<SspCoarseConfig> coarseConfigs = sspCoarseConfigSummary.getConfigurations();

        String coarseConfigName = null;
        SspCoarseConfigTemplate coarseConfigTemp = null;
        for (SspCoarseConfig sspCoarseConfig : coarseConfigs) {
            coarseConfigName = sspCoarseConfig.getName().trim();
            coarseConfigTemp = sspConfigModel.getCoarseConfigsByName(coarseConfigName);
            if (coarseConfigTemp == null) {
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0009", new Object[] { coarseConfigName });
                throw new SspException(descriptionCollection);
            }

            checkSspCoarseConfigDefinition(sspCoarseConfig, coarseConfigTemp, this.cluster);
        }

        return this.cluster;
    }

    /**
     * A coarse config needs at least one component. Each component definition is validated before
     * its value is parsed, and the parsed integers must total SSP_COARSE_RATIO. An empty value
     * counts as 0, so "60" plus "" totals 60 and fails with RESID_OM_SSP_0011.
     */
    private void checkSspCoarseConfigDefinition(SspCoarseConfig sspCoarseConfig,
            SspCoarseConfigTemplate coarseConfigTemp, Cluster cluster) {
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        List<SspCoarseConfigDefinition> components = sspCoarseConfig.getComponents();
        if ((components == null) || (components.isEmpty())) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0006").append("RESID_OM_SSP_0010",
                new Object[] { sspCoarseConfig.getName() });

            throw new SspException(descriptionCollection);
        }

        int values = 0;
        int value = 0;
        for (SspCoarseConfigDefinition sspCoarseConfigDefinition : components) {
            checkSspCoarseConfigDefinition(sspCoarseConfigDefinition, coarseConfigTemp, cluster);

            value = 0;
            if (!(StringUtils.isEmpty(sspCoarseConfigDefinition.getValue()))) {
                value = Integer.parseInt(sspCoarseConfigDefinition.getValue());
            }

            values += value;
        }

        if (values != SSP_COARSE_RATIO) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0006").append("RESID_OM_SSP_0011",
                new Object[] { sspCoarseConfig.getName() });

            throw new SspException(descriptionCollection);
        }
    }

    /**
     * Checks one component's ratio. The template must list the component under some category, and
     * the component must have cluster configurations and be installed in the topology. vConf and
     * vType from the template overwrite the submitted ones before the checker is built, so the
     * client cannot change the limits.
     */
    private void checkSspCoarseConfigDefinition(SspCoarseConfigDefinition sspCoarseConfigDefinition,
            SspCoarseConfigTemplate coarseConfigTemp, Cluster cluster) {
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        String componentName = sspCoarseConfigDefinition.getComponentName().trim();

        List<SspCategoryConfigTemplate> categories = coarseConfigTemp
                .getSspCategoryConfigTemplatesByComponentName(componentName);
        if ((categories == null) || (categories.isEmpty())) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0012", new Object[] { componentName });
            throw new SspException(descriptionCollection);
        }

        ComponentConfigurations componentConfigs = getComponentConfigurationsFromSummary(
                cluster.getConfigurations(), componentName);
        if ((componentConfigs == null) || (!(isInstalledComponent(cluster, componentName)))) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0013", new Object[] { componentName });
            throw new SspException(descriptionCollection);
        }

        sspCoarseConfigDefinition.setvConf(coarseConfigTemp.getCoarseConfigVConf());
        sspCoarseConfigDefinition.setvType(coarseConfigTemp.getCoarseConfigVType());

        SspChecker checker = getSspCoarseConfigValueChecker(sspCoarseConfigDefinition.getvConf(),
                sspCoarseConfigDefinition.getvType());

        // Both a missing checker and a rejected value raise RESID_OM_SSP_0014 with the component
        // name, so the message does not tell the two cases apart.
        if (checker == null) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0014", new Object[] { componentName });
            throw new SspException(descriptionCollection);
        }

        if (!(checker.checkValue(sspCoarseConfigDefinition.getValue()))) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0014", new Object[] { componentName });
            throw new SspException(descriptionCollection);
        }
    }

    /**
     * Returns the first component whose trimmed name matches case-insensitively. Returns null when
     * the summary or its component list is missing or empty, or when nothing matches.
     */
    private ComponentConfigurations getComponentConfigurationsFromSummary(
            ConfigurationsSummary configurationsSummary, String componentName) {
        if ((configurationsSummary == null) || (configurationsSummary.getComponents() == null)
                || (configurationsSummary.getComponents().isEmpty())) {
            return null;
        }

        List<ComponentConfigurations> componentConfigs = configurationsSummary.getComponents();
        for (ComponentConfigurations componentConfigurations : componentConfigs) {
            if (!(componentConfigurations.getComponentName().trim().equalsIgnoreCase(componentName))) {
                continue;
            }
            return componentConfigurations;
        }

        return null;
    }

    /**
     * Picks the checker class from vType, then replaces the prototype with an instance
     * deserialized from the vConf JSON, so the bounds come from vConf. Returns null when either
     * string is empty or vType is unknown.
     */
    private SspChecker getSspCoarseConfigValueChecker(String vConf, String vType) {
        if ((StringUtils.isEmpty(vConf)) || (StringUtils.isEmpty(vType))) {
            return null;
        }

        SspChecker checker = SspChecker.getSspChecker(vType);
        if (checker == null) {
            LOG.error("Failed to getSspCoarseConfigValueChecker, because vType={} is invalid.", StringHelper.replaceBlank(vType));
            return null;
        }

        try {
            checker = (SspChecker) JsonUtil.json2Object(vConf, checker.getClass());
        } catch (JsonSyntaxException e) {
            LOG.error("Failed to getSspCoarseConfigValueChecker via vConf={}, because it has JsonSyntaxException.",
                    StringHelper.replaceBlank(vConf));
        }

        return checker;
    }

    /**
     * Matches the component name case-insensitively but without trimming, which differs from the
     * summary lookup above. The cluster must already have a configurations summary.
     */
    private ComponentConfigurations getComponentConfigurationsFromCluster(Cluster cluster, String componentName) {
        List<ComponentConfigurations> components = cluster.getConfigurations().getComponents();

        if ((components == null) || (components.isEmpty())) {
            return null;
        }

        for (ComponentConfigurations componentConfigurations : components) {
            if (!(componentConfigurations.getComponentName().equalsIgnoreCase(componentName))) {
                continue;
            }

            return componentConfigurations;
        }
        return null;
    }

    /**
     * Returns the first role configuration whose trimmed name matches case-insensitively. Returns
     * null for a null or empty list and when nothing matches. Callers use it on the cluster's
     * roles and also on lists they are building.
     */
    private RoleConfigurations getRoleConfigurations(List<RoleConfigurations> roleConfigurations, String roleName) {
        if ((roleConfigurations == null) || (roleConfigurations.isEmpty())) {
            return null;
        }

        for (RoleConfigurations roleConfig : roleConfigurations) {
            if (!(roleConfig.getRoleName().trim().equalsIgnoreCase(roleName))) {
                continue;
            }
            roleConfig.getConfigurations();
            return roleConfig;
        }
        return null;
    }

    /**
     * Returns the first definition whose trimmed name matches configName case-insensitively.
     * Returns null when the role has no definitions or none matches.
     */
    private ConfigurationDefinition getConfigurationDefinitionFromRole(RoleConfigurations roleConfig,
            String configName) {
        List<ConfigurationDefinition> configs = roleConfig.getConfigurations();
        if ((configs == null) || (configs.isEmpty())) {
            return null;
        }
        ConfigurationDefinition config = null;

        for (ConfigurationDefinition configDef : configs) {
            if (!(configDef.getName().trim().equalsIgnoreCase(configName))) {
                continue;
            }
            config = configDef;
            break;
        }

        return config;
    }

    /**
     * Validates a submitted coarse and allocation summary and converts it into a
     * ConfigurationsSummary holding only the changed definitions. The clusterId and model
     * parameters are used only to fill blank calculator bases. Validation and conversion use the
     * handler's own model and cluster fields.
     */
    public ConfigurationsSummary convertSspConfigSummaryToConfigurationsSummary(int clusterId,
            SspConfigModel sspConfigModel, SspConfigSummary sspConfigSummary) {

        LOG.info("Begin convert ssp config summary to cluster configurations summary.");

        DescriptionCollection descriptionCollection = new DescriptionCollection();

        // The bases are filled before the null check on the summary, so the calculator is ready
        // even when the request is then rejected with RESID_OM_SSP_0015.
        if (StringUtils.isBlank(commonSspCalculator.getSspSysMemoryBase())) {
            commonSspCalculator.setSspSysMemoryBase(this.systemConfigHandler.getSspSysMemoryBase(clusterId, sspConfigModel));
        }

        if (StringUtils.isBlank(commonSspCalculator.getSspSysCpuBase())) {
            commonSspCalculator.setSspSysCpuBase(this.systemConfigHandler.getSspSysCpuBase(clusterId, sspConfigModel));
        }

        if (sspConfigSummary == null) {
            descriptionCollection.clean();
            descriptionCollection.append(new Description("RESID_OM_SSP_0015"));
            throw new SspException(descriptionCollection);
        }

        SspCoarseConfigSummary sspCoarseConfigSummary = sspConfigSummary.getCoarseConfigSummary();

        // Must run before the conversion: it stamps vConf and vType onto every coarse definition
        // and guarantees ratio totals of 100, and the remend step relies on both.
        checkSspCoarseConfigSummary(sspCoarseConfigSummary);

        SspAllocationConfigSummary allocationConfigSummary = sspConfigSummary.getAllocationConfigSummary();

        ConfigurationsSummary newConfigurationsSummary = remendSspAllocationConfigSummary(allocationConfigSummary,
                sspCoarseConfigSummary, this.cluster);

        if (LOG.isInfoEnabled()) {
            LOG.info("finish convert ssp config summary to cluster configurations summary.");
        }

        return newConfigurationsSummary;
    }

    /**
     * Builds a new summary that copies only the cluster's restart flag. For every coarse config,
     * and for every allocation category that the config's template defines, it builds component
     * configurations and merges them into the result. A category shared by two coarse configs is
     * therefore converted twice, once with each config's ratios.
     */
    private ConfigurationsSummary remendSspAllocationConfigSummary(SspAllocationConfigSummary allocationConfigSummary,
            SspCoarseConfigSummary coarseConfigSummary, Cluster cluster) {
        ConfigurationsSummary newConfigurationsSummary = new ConfigurationsSummary();
        newConfigurationsSummary.setRestartAffectedComponents(cluster.getConfigurations().isRestartAffectedComponents());

        newConfigurationsSummary.setComponents(new ArrayList<ComponentConfigurations>());
        DescriptionCollection descriptionCollection = new DescriptionCollection();

        if (allocationConfigSummary == null) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0015");
            throw new SspException(descriptionCollection);
        }

        // An allocation summary that is null or has no configurations is rejected with
        // RESID_OM_SSP_0015, because nothing could be converted.
        List<SspAllocationConfig> allocationConfigs = allocationConfigSummary.getConfigurations();
        if ((allocationConfigs == null) || (allocationConfigs.isEmpty())) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0015");
            throw new SspException(descriptionCollection);
        }

        List<SspCoarseConfig> coarseConfigs = coarseConfigSummary.getConfigurations();

        String coarseConfigName = null;
        SspCoarseConfigTemplate coarseConfigTemplate = null;
        String category = null;
        SspCategoryConfigTemplate categoryConfigTemplate = null;

        List<ComponentConfigurations> newComponentConfigurations = null;
        for (SspCoarseConfig sspCoarseConfig : coarseConfigs) {

            coarseConfigName = sspCoarseConfig.getName().trim();

            coarseConfigTemplate = sspConfigModel.getCoarseConfigsByName(coarseConfigName);
            if (coarseConfigTemplate == null) {
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0017", new Object[] { coarseConfigName });
                throw new SspException(descriptionCollection);
            }

            for (SspAllocationConfig sspAllocationConfig : allocationConfigs) {

                // The category is trimmed only when non-empty, so a null category stays null
                // instead of throwing on trim.
                category = StringUtils.isEmpty(sspAllocationConfig.getCategory()) ? sspAllocationConfig.getCategory()
                        : sspAllocationConfig.getCategory().trim();
                categoryConfigTemplate = coarseConfigTemplate.getSspCategoryConfigTemplateByCategory(category);
                if (categoryConfigTemplate == null) {
                    continue;
                }
                newComponentConfigurations = remendSspAllocationConfig(sspAllocationConfig, categoryConfigTemplate,
                        cluster, sspCoarseConfig);

                SspUtil.mergeComponentConfigurations(newConfigurationsSummary.getComponents(),
                        newComponentConfigurations);
            }
        }

        return newConfigurationsSummary;
    }

    /**
     * Converts one category's allocation into component configurations. Every listed component
     * must be installed and must belong to the category in the model, or SspException is thrown.
     * Components without a template in this category are skipped. Each remaining component gets a
     * new ComponentConfigurations containing only its changed roles and an empty component-level
     * list.
     */
    private List<ComponentConfigurations> remendSspAllocationConfig(SspAllocationConfig allocationConfig,
            SspCategoryConfigTemplate sspCategoryConfigTemplate, Cluster cluster, SspCoarseConfig sspCoarseConfig) {
        if (LOG.isInfoEnabled()) {
            LOG.info("start rement category config, category={}.",
                    StringHelper.replaceBlank(sspCategoryConfigTemplate.getCategory()));
        }

        List<ComponentConfigurations> newComponentConfigList = new ArrayList<ComponentConfigurations>();
        DescriptionCollection descriptionCollection = new DescriptionCollection();

        List<SspComponentConfig> components = allocationConfig.getComponents();
        if ((components == null) || (components.isEmpty())) {
            LOG.warn("The allocation config has no component where category={}.",
                    StringHelper.replaceBlank(sspCategoryConfigTemplate.getCategory()));
            return newComponentConfigList;
        }

        String componentName = null;
        SspComponentConfigTemplate componentConfigTemp = null;
        ComponentConfigurations componentConfig = null;
        ComponentConfigurations newComponentConfig = null;
        for (SspComponentConfig component : components) {
            componentName = component.getComponentName().trim();
            if (!(isInstalledComponent(cluster, componentName))) {
                LOG.error("Failed to remendSspAllocationConfig, because the component={} is not installed.",
                        StringHelper.replaceBlank(componentName));
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0013", new Object[] { componentName });
                throw new SspException(descriptionCollection);
            }

            // The model-level category check uses the untrimmed category and fails the request
            // with RESID_OM_SSP_0018, whereas a component missing from this category's template is
            // only skipped below.
            if(!this.sspConfigModel.match(allocationConfig.getCategory(), componentName)) {
                LOG.error("The component={} has no configuration in category={}.", 
                        StringHelper.replaceBlank(componentName),
                        StringHelper.replaceBlank(allocationConfig.getCategory()));
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0018", new Object[] { componentName, allocationConfig.getCategory() });
                throw new SspException(descriptionCollection);
            }

            componentConfigTemp = sspCategoryConfigTemplate.getSspComponentConfigTemplateByComponnetName(componentName);

            if (componentConfigTemp == null) {
                continue;
            }

            componentConfig = getComponentConfigurationsFromCluster(cluster, componentName);
            if (componentConfig == null) {
                LOG.error("Failed to remendSspAllocationConfig, because the component config is null, componentName={}.",
                        StringHelper.replaceBlank(componentName));
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0013", new Object[] { componentName });
                throw new SspException(descriptionCollection);
            }

            // The coarse definition is looked up under the name the cluster uses for the
            // component. A component with no ratio in this coarse config is rejected with
            // RESID_OM_SSP_0014.
            SspCoarseConfigDefinition coarseConfigDef = sspCoarseConfig.getCoarseConfigDefinition(componentConfig
                    .getComponentName());

            if (coarseConfigDef == null) {
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0014", new Object[] { componentName });
                throw new SspException(descriptionCollection);
            }
            int clusterId = cluster.getId();
            List<RoleConfigurations> newRoleConfigList = remendComponentConfig(clusterId, component, componentConfigTemp,
                    componentConfig, coarseConfigDef);

            newComponentConfig = new ComponentConfigurations();
            newComponentConfig.setChildren(new ArrayList<RoleConfigurations>());

            newComponentConfig.setClassification(componentConfig.getClassification());
            newComponentConfig.setComponentName(componentConfig.getComponentName());

            newComponentConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());

            SspUtil.mergeRoleConfigurations(componentName, newComponentConfig.getChildren(), newRoleConfigList);

            newComponentConfigList.add(newComponentConfig);
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("finish rement category config, category={}.",
                    StringHelper.replaceBlank(sspCategoryConfigTemplate.getCategory()));
        }

        return newComponentConfigList;
    }

    /**
     * Builds one new RoleConfigurations per role name, in the order roles first appear in the
     * request, containing the submitted definitions. Roles without a matching template are
     * skipped. A role or definition missing from the cluster throws RESID_OM_SSP_0020, and an
     * empty role list throws RESID_OM_SSP_0019.
     */
    private List<RoleConfigurations> remendComponentConfig(int clusterId, SspComponentConfig sspComponentConfig,
            SspComponentConfigTemplate componentConfigTemp, ComponentConfigurations componentConfig,
            SspCoarseConfigDefinition coarseConfigDef) {
        if (LOG.isInfoEnabled()) {
            LOG.info("start remend component config, component={}.",
                    StringHelper.replaceBlank(componentConfigTemp.getComponentName()));
        }

        DescriptionCollection descriptionCollection = new DescriptionCollection();
        String configComponentName = sspComponentConfig.getComponentName();

        List<SspRoleConfig> roles = sspComponentConfig.getRoleList();
        if ((roles == null) || (roles.isEmpty())) {
            descriptionCollection.clean();
            descriptionCollection.append("RESID_OM_SSP_0019", new Object[] { configComponentName });
            throw new SspException(descriptionCollection);
        }

        String roleName = null;
        String configName = null;
        SspRoleConfigTemplate roleConfigTemp = null;
        RoleConfigurations roleConfig = null;
        RoleConfigurations newRoleConfig = null;

        List<RoleConfigurations> newRoleConfigList = new ArrayList<RoleConfigurations>();
        ConfigurationDefinition config = null;
        for (SspRoleConfig role : roles) {
            roleName = StringUtils.isEmpty(role.getRoleName()) ? role.getRoleName() : role.getRoleName().trim();
            configName = StringUtils.isEmpty(role.getName()) ? role.getName() : role.getName().trim();

            roleConfigTemp = componentConfigTemp.getSspRoleConfigTemplateByRoleName(roleName, configName);
            if (roleConfigTemp == null) {
                continue;
            }
            if (LOG.isInfoEnabled()) {
                LOG.info("start remend role config, component={}, role={}, config={}.",
                        StringHelper.replaceBlank(configComponentName), StringHelper.replaceBlank(roleName),
                        StringHelper.replaceBlank(configName));
            }
            roleConfig = getRoleConfigurations(componentConfig.getChildren(), roleName);
            if (roleConfig == null) {
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0020", new Object[] { configComponentName, roleName });
                throw new SspException(descriptionCollection);
            }

            // Several submitted entries for the same role but different config names are grouped
            // under one new role configuration instead of repeating the role.
            newRoleConfig = getRoleConfigurations(newRoleConfigList, roleName);
            if (newRoleConfig == null) {
                newRoleConfig = new RoleConfigurations();

                newRoleConfig.setRoleName(roleName);
                newRoleConfig.setClassification(roleConfig.getClassification());
                newRoleConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
                newRoleConfig.setChildren(new ArrayList<RoleInstanceConfiguration>());

                newRoleConfigList.add(newRoleConfig);
            }

            config = getConfigurationDefinitionFromRole(roleConfig, configName);
            if (config == null) {
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0020", new Object[] { configComponentName, roleName,
                        configName });
                throw new SspException(descriptionCollection);
            }

            // special handler 1 checks the heap size
            if (roleConfigTemp.getSpecialHandler() == 1) {
                // The heap check runs before the submitted value is written, so it compares the
                // request against the role's current configuration.
                this.sspSpecialHandler.checkHeapSizeForRole(configComponentName, roleName, role, roleConfig);
            }

            // This definition object comes from the cluster's own configuration tree, so the
            // handler's cluster snapshot now holds the submitted value as well, and the new
            // summary shares the same object.
            config.setValue(role.getValue());

            newRoleConfig.getConfigurations().add(config);

            // Node-level templates also turn each submitted node value into an instance
            // configuration. These are merged under the new role entry alongside the role-level
            // definition.
            if (roleConfigTemp.isNodeLevel()) {
                List<RoleInstanceConfiguration> newRoleInstanceConfigs = remendRoleInstanceConfigBySspRoleConfig(
                        clusterId, roleConfig, config, role, roleConfigTemp, coarseConfigDef);

                SspUtil.mergeRoleInstanceConfigurations(configComponentName, roleName,
                        newRoleConfig.getChildren(), newRoleInstanceConfigs);
            }
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("finish remend component config, component={}.",
                    StringHelper.replaceBlank(StringHelper.replaceBlank((componentConfigTemp.getComponentName()))));
        }

        return newRoleConfigList;
    }

    /**
     * Converts submitted node values into per-instance configurations. Each node must name the
     * same config and match a managed instance by id and IP, or the request fails. A missing
     * instance configuration is created in the cluster's tree, each value goes through the
     * calculator, and every returned entry holds only that instance's definition. A role with no
     * node children returns an empty list.
     */
    private List<RoleInstanceConfiguration> remendRoleInstanceConfigBySspRoleConfig(int clusterId,
            RoleConfigurations roleConfig, ConfigurationDefinition config, SspRoleConfig role,
            SspRoleConfigTemplate roleConfigTemp, SspCoarseConfigDefinition coarseConfigDef) {
        List<RoleInstanceConfiguration> newRoleInstanceConfigs = new ArrayList<RoleInstanceConfiguration>();

        String componentName = coarseConfigDef.getComponentName();
        DescriptionCollection descriptionCollection = new DescriptionCollection();

        List<SspNodeConfig> nodesConfig = role.getChildren();
        if (nodesConfig == null) {
            return newRoleInstanceConfigs;
        }

        String value = null;
        String instanceId = null;

        String roleName = role.getRoleName().trim();
        String configName = config.getName();

        List<RoleInstance> instances = getRoleInstances(clusterId, componentName, roleName);

        SspCalculateInfo calcInfo = new SspCalculateInfo();
        calcInfo.setConfigName(roleConfigTemp.getName());
        calcInfo.setRatio(coarseConfigDef.getValue());
        calcInfo.setFactor(roleConfigTemp.getGenerateSpecific());
        // Node values use the template's remend method, not its generate method. The name is
        // trimmed only when non-empty, so a template without one passes null to the calculator.
        String remendNodeValueMethod = StringUtils.isEmpty(roleConfigTemp.getRemendNodeValueMethod()) ? roleConfigTemp
                .getRemendNodeValueMethod() : roleConfigTemp.getRemendNodeValueMethod().trim();
        calcInfo.setMethod(remendNodeValueMethod);
        calcInfo.setConstraint(roleConfigTemp.getConstraint());
        calcInfo.setComponentName(componentName);
        calcInfo.setRoleName(roleName);

        RoleInstanceConfiguration newRoleInstanceConfig = null;
        for (SspNodeConfig sspNodeConfig : nodesConfig) {
            // Every node entry must carry the same config name as the role-level definition,
            // compared case-insensitively. One stray name rejects the whole request with
            // RESID_OM_SSP_0022.
            if (!(configName.equalsIgnoreCase(sspNodeConfig.getName()))) {
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0022", new Object[] { sspNodeConfig.getName() });
                throw new SspException(descriptionCollection);
            }

            instanceId = sspNodeConfig.getInstanceId();
            RoleInstance instance = getRoleInstance(instances, instanceId);
            // The submitted IP must equal the managed instance's IP, ignoring case. This stops a
            // value from being applied to an instance id that has moved to another node.
            if ((instance == null)
                    || (!(StringUtils.equalsIgnoreCase(sspNodeConfig.getIpAddress(), instance.getNode()
                            .getIpAddress())))) {
                descriptionCollection.clean();
                descriptionCollection.append("RESID_OM_SSP_0023", new Object[] { componentName, roleName });
                throw new SspException(descriptionCollection);
            }

            // New instance configurations are added to the cluster's own role configuration, so
            // later lookups in the same snapshot find them.
            List<RoleInstanceConfiguration> roleInstanceConfigs = roleConfig.getChildren();
            if (roleInstanceConfigs == null) {
                roleInstanceConfigs = new ArrayList<RoleInstanceConfiguration>();
                roleConfig.setChildren(roleInstanceConfigs);
            }

            RoleInstanceConfiguration roleInstanceConfig = null;
            for (RoleInstanceConfiguration roleInstanceConfiguration : roleInstanceConfigs) {
                // A stored instance configuration without a node or IP cannot be matched, so the
                // request is aborted with RESID_OM_SSP_0024 instead of that entry being skipped.
                if ((roleInstanceConfiguration == null) || (roleInstanceConfiguration.getNode() == null)
                        || (roleInstanceConfiguration.getNode().getIpAddress() == null)) {
                    LOG.error("Cannot get Service:" + StringHelper.replaceBlank(componentName) + " Role:"
                            + StringHelper.replaceBlank(roleName) + " instance node="
                            + StringHelper.replaceBlank(sspNodeConfig.getIpAddress()) + ".");
                    descriptionCollection.clean();
                    descriptionCollection.append("RESID_OM_SSP_0024", new Object[] { componentName, roleName,
                            sspNodeConfig.getIpAddress() });
                    throw new SspException(descriptionCollection);
                }
                if (!(StringUtils.equalsIgnoreCase(roleInstanceConfiguration.getNode().getIpAddress(),
                        sspNodeConfig.getIpAddress()))) {
                    continue;
                }
                roleInstanceConfig = roleInstanceConfiguration;
                break;
            }

            if (roleInstanceConfig == null) {
                roleInstanceConfig = new RoleInstanceConfiguration();

                roleInstanceConfig.setNode(instance.getNode());

                roleInstanceConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
                roleInstanceConfigs.add(roleInstanceConfig);
            }

            ConfigurationDefinition configDef = null;
            List<ConfigurationDefinition> roleInstanceConfigDefs = roleInstanceConfig.getConfigurations();
            for (ConfigurationDefinition configurationDefinition : roleInstanceConfigDefs) {
                if (!(configurationDefinition.getName().equalsIgnoreCase(config.getName()))) {
                    continue;
                }
                configDef = configurationDefinition;
                break;
            }

            if (configDef == null) {
                try {
                    // The role-level definition is cloned so that the per-instance value does not
                    // overwrite the role value already set on the shared object.
                    configDef = config.clone();
                    roleInstanceConfigDefs.add(configDef);
                } catch (CloneNotSupportedException e) {
                    LOG.error("Failed to remendRoleInstanceConfigBySspRoleConfig, because clone roleConfig={} encountered CloneNotSupportedException.", config);
                    descriptionCollection.clean();
                    descriptionCollection.append("RESID_OM_SSP_0025");
                    throw new SspException(descriptionCollection);
                }
            }

            // The submitted node value is the calculator input, and the result is written back
            // into the request's node entry as well, so the caller sees the computed value in
            // place of what was sent.
            calcInfo.setInputValue(sspNodeConfig.getValue());
            calcInfo.setNode(instance.getNode());
            value = SspUtil.calculateConfigValueByCoarseConfig(commonSspCalculator, calcInfo);
            sspNodeConfig.setValue(value);

            // The heap check runs after the calculation and before the value is stored, so it sees
            // the computed node value.
            if (roleConfigTemp.getSpecialHandler() == 1) {
                this.sspSpecialHandler.checkHeapSizeForInstance(componentName, roleName, roleConfig, sspNodeConfig,
                        roleInstanceConfig);
            }

            configDef.setValue(value);

            newRoleInstanceConfig = new RoleInstanceConfiguration();
            newRoleInstanceConfig.setNode(instance.getNode());
            newRoleInstanceConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
            newRoleInstanceConfig.getConfigurations().add(configDef);
            newRoleInstanceConfigs.add(newRoleInstanceConfig);
        }

        return newRoleInstanceConfigs;
    }

    /**
     * Sorts the coarse configs in place. The list is expected to exist, because no null check is
     * made here.
     */
    private void sort(SspCoarseConfigSummary summary) {
        List<SspCoarseConfig> orderedServices = summary.getConfigurations();
        Collections.sort(orderedServices, coarseConfigComparator);
    }

    /**
     * Sorts from the inside out: roles inside each component, components inside each category, and
     * finally the categories. Categories or components without children are left as they are.
     */
    private void sort(SspAllocationConfigSummary summary) {
        List<SspAllocationConfig> orderedServices = summary.getConfigurations();
        if ((orderedServices == null) || (orderedServices.isEmpty())) {
            return;
        }

        List<SspRoleConfig> roleConfigs = null;
        List<SspComponentConfig> componentConfigs = null;

        for (SspAllocationConfig sspAllocationConfig : orderedServices) {
            componentConfigs = sspAllocationConfig.getComponents();
            if ((componentConfigs == null) || (componentConfigs.isEmpty())) {
                continue;
            }

            for (SspComponentConfig componentConfig : componentConfigs) {
                roleConfigs = componentConfig.getRoleList();
                if ((roleConfigs == null) || (roleConfigs.isEmpty())) {
                    continue;
                }

                Collections.sort(roleConfigs, roleConfigComparator);
            }

            Collections.sort(sspAllocationConfig.getComponents(), componentConfigComparator);
        }

        Collections.sort(orderedServices, allocationConfigComparator);
    }

    /**
     * Computes allocation values for every role and node from submitted coarse ratios without
     * changing any stored configuration. The calculator must be set first, because its blank bases
     * are filled from systemConfigHandler. The summary is validated to the same rules as the
     * conversion path before anything is generated.
     */
    public SspAllocationConfigSummary generateStaticServicePoolAllocationConfig(SspCoarseConfigSummary sspCoarseConfigSummary) {

        DescriptionCollection descriptionCollection = new DescriptionCollection();

        if (StringUtils.isBlank(commonSspCalculator.getSspSysMemoryBase())) {
            commonSspCalculator.setSspSysMemoryBase(this.systemConfigHandler.getSspSysMemoryBase(cluster.getId(), sspConfigModel));
        }

        if (StringUtils.isBlank(commonSspCalculator.getSspSysCpuBase())) {
            commonSspCalculator.setSspSysCpuBase(this.systemConfigHandler.getSspSysCpuBase(cluster.getId(), sspConfigModel));
        }

        checkSspCoarseConfigSummary(sspCoarseConfigSummary);

        SspAllocationConfigSummary allocationConfigSummary = new SspAllocationConfigSummary();
        List<SspCoarseConfig> coarseConfigs = sspCoarseConfigSummary.getConfigurations();

        String coarseConfigName = null;
        SspCoarseConfigTemplate coarseConfigTemplate = null;
        for (SspCoarseConfig sspCoarseConfig : coarseConfigs) {
            coarseConfigName = sspCoarseConfig.getName();

            coarseConfigTemplate = sspConfigModel.getCoarseConfigsByName(coarseConfigName);

            // Validation has already found a template for each trimmed name. This lookup uses the
            // untrimmed name and throws RESID_OM_SSP_0006 when it finds none.
            if (coarseConfigTemplate != null) {
                fillSspAllocationConfigForGenerate(allocationConfigSummary, coarseConfigTemplate, sspCoarseConfig,
                        cluster);
            } else {
                descriptionCollection.clean();
                descriptionCollection.append(new Description("RESID_OM_SSP_0006"));
                throw new SspException(descriptionCollection);
            }
        }

        sort(allocationConfigSummary);

        return allocationConfigSummary;
    }

    /**
     * get SspServiceResourceConfiguration of the cluster for each config group
     *
     * @param clusterId cluster id
     * @param sspConfigGroupInfoList config group infos
     * @param sspConfigModel ssp config model
     * @param coarseConfigs persisted coarse configs
     * @throws SspException
     */
    public SspServiceResourceConfiguration getSspServiceResourceConfiguration(int clusterId,
        List<SspConfigGroupInfo> sspConfigGroupInfoList, SspConfigModel sspConfigModel,
        List<SspCoarseConfig> coarseConfigs) throws SspException {
        // Builds, for every known schedule group, the per-service basic values and the role and
        // instance detail values. The effective group is chosen from the UTC schedules before
        // those schedules are converted to the server's default time zone for display, so that
        // order must be kept.
        SspServiceResourceConfiguration sspServiceResourceConfiguration = new SspServiceResourceConfiguration();
        // get Managedservices of this cluster
        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        // Just get which installed
        Set<String> sspConfigComponents = SspUtil.getSspConfigComponents(sspConfigModel.getDetailProfile());
        // Only services whose component appears in the model's detail profile are kept, so
        // unrelated services never produce operators.
        List<ManagedService> installedSspComponents = SspUtil.getInstalledSspServices(managedCluster,
            sspConfigComponents);
        List<ComponentConfigurations> componentConfigurationsList = getInstalledSspServicesConfig(clusterId,
            installedSspComponents);

        // construct one group and put into list
        String groupName = null;
        SspServicesConfigGroup configGroup = null;
        // Each group gets its own SspServicesConfigGroup. fetchSspServiceBasicConfig also appends
        // cloned templates to the model's shared detail list, but it only adds entries not already
        // present, so repeating it per group adds nothing new.
        for (SspConfigGroupInfo sspConfigGroupInfo : sspConfigGroupInfoList) {
            groupName = sspConfigGroupInfo.getGroupName();
            configGroup = new SspServicesConfigGroup();
            configGroup.setGroupName(groupName);
            configGroup.setScheduleConfiguration(sspConfigGroupInfo.getScheduleConfiguration());

            // fetchSspServiceBasicConfig
            fetchSspServiceBasicConfig(sspConfigModel, configGroup, componentConfigurationsList,
                    installedSspComponents, coarseConfigs);
            // sort
            List<SspServiceBasicConfiguration> basicConfigurations = configGroup.getServicesConfigurations()
                .getBasicConfigurations();
            // The basic list is sorted before operators are created, so operator order, and
            // therefore the order of the unsorted detail configs, follows the sorted services.
            Collections.sort(basicConfigurations, sspServiceBasicConfigurationComparator);
            // fill into sspServiceResourceConfiguration
            sspServiceResourceConfiguration.getServicesConfigGroups().add(configGroup);

            // getSspServiceDetailConfiguration
            List<SspServiceResourceConfigOperator> operators = createSspServiceResourceConfigOperator(clusterId,
                groupName, basicConfigurations, componentConfigurationsList, sspConfigModel);
            // A group that produces no operators gets no detail configurations set and keeps
            // whatever its constructor gave it.
            if ((operators != null) && (!(operators.isEmpty()))) {
                List<SspServiceDetailConfiguration> serviceDetailConfigs = getSspServiceDetailConfiguration(
                    operators);
                // sort
                Collections.sort(serviceDetailConfigs, sspServiceDetailConfigurationComparator);

                // fill into ServicesConfigurations
                configGroup.getServicesConfigurations().setDetailConfigurations(serviceDetailConfigs);
            }
        }

        // sort for ServicesConfigGroups
        Collections.sort(sspServiceResourceConfiguration.getServicesConfigGroups(), sspServicesConfigGroupComparator);

        //extract effective group
        TimeZone currentTimezone = TimeZone.getDefault();
        // The effective group is chosen while the schedules are still in UTC, using the current
        // default time zone to decide which group applies.
        sspServiceResourceConfiguration.setEffectiveGroupName(SspUtil.extractEffectGroup(sspServiceResourceConfiguration.getServicesConfigGroups(), currentTimezone));

        //convert Groups Schedule UTC time to timezone
        for (SspServicesConfigGroup sspServicesConfigGroup : sspServiceResourceConfiguration.getServicesConfigGroups()) {
            // Converts each group's schedule in place. A schedule already converted in this result
            // would be shifted again if this loop ran a second time.
            SspUtil.convertUTCTime2Timezone(sspServicesConfigGroup.getScheduleConfiguration(), currentTimezone);
        }

        return sspServiceResourceConfiguration;
    }

    /**
     * Matches the service name exactly and case-sensitively against component names, returning the
     * first hit or null.
     */
    private ComponentConfigurations findIntallComponent(String componentName,
            List<ComponentConfigurations> componentConfigurationsList) {
        for (ComponentConfigurations comp : componentConfigurationsList) {
            if (componentName.equals(comp.getComponentName())) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Fills a group's basic configurations from the model's templates. Each installed service gets
     * one entry per resource its detail templates reference, with the value taken from the passed
     * coarse configs for that service and group.
     */
    private void fetchSspServiceBasicConfig(SspConfigModel sspConfigModel, SspServicesConfigGroup configGroup,
            List<ComponentConfigurations> componentConfigurationsList, List<ManagedService> installedSspComponents,
            List<SspCoarseConfig> coarseConfigs) {
        // get detailCTD
        List<SspDetailCTD> detailCTDs = sspConfigModel.getDetailProfile().getDetailCTDs();
        String groupName = configGroup.getGroupName();
        if ((detailCTDs != null) && (!detailCTDs.isEmpty())) {
            // rebuild detailCTDs because of new services
            rebuilddetailCTDs(detailCTDs, installedSspComponents);

            // transfer each detailCTD to SspConfiguration
            String serviceName = null;
            String resName = null;
            // Remembers services that have no configuration, so later templates of the same
            // service skip the list scan.
            Set<String> notInstalledComponents = new HashSet<String>();
            ComponentConfigurations installedCompConfigs = null;
            for (SspDetailCTD sspDetailCTD : detailCTDs) {
                serviceName = sspDetailCTD.getServiceName();

                if (notInstalledComponents.contains(serviceName)) {
                    continue;
                }
                installedCompConfigs = findIntallComponent(serviceName, componentConfigurationsList);
                if (installedCompConfigs == null) {
                    notInstalledComponents.add(serviceName);
                    continue;
                }
                resName = sspDetailCTD.getResourceCTD();
                // search serviceName in Basic List
                SspServiceBasicConfiguration basicConfig = configGroup.getServicesConfigurations()
                    .getSspServiceBasicConfiguration(sspDetailCTD.getServiceName());

                // read resource from the resource profile
                SspResourceCTD sspResourceCTD = sspConfigModel.getResourceProfile().getResourceCTD(resName);

                // A detail template that points to a resource the resource profile lacks is a
                // model error, and it aborts the whole build with RESID_OM_SSP_0021.
                if (sspResourceCTD == null) {
                    LOG.error("The resourceCTD <name={} service={} role={}, configName={}> is not defined.", resName,
                            serviceName, sspDetailCTD.getRoleName(), sspDetailCTD.getName());
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0021",
                        new Object[] { serviceName, sspDetailCTD.getRoleName(), sspDetailCTD.getName() }));
                }

                // Non-default groups carry only dynamic resources. A static resource template is
                // therefore skipped for a group such as "night" but included for "default".
                if (!("default".equals(groupName)) && !sspResourceCTD.isDynamic()) {
                    continue;
                }

                // The first template of a service creates its basic entry with one resource. Later
                // templates of that service add a resource only if it is not yet present, so a
                // resource used by three roles still appears once.
                if (basicConfig == null) {
                    // do not find this serviceName--> add serviceName
                    // initialize write a new Basic; Find resource value and fill it
                    basicConfig = new SspServiceBasicConfiguration();

                    basicConfig.setServiceName(sspDetailCTD.getServiceName());
                    basicConfig.setComponentName(sspDetailCTD.getComponentName());
                    basicConfig.setDisplayName(sspDetailCTD.getDisplayName());

                    // find resource SspResourceCTD in sspResourceProfile
                    SspConfiguration sspConfiguration = new SspConfiguration();
                    convertResCTD2SspCon(sspConfiguration, sspResourceCTD, groupName, sspDetailCTD, coarseConfigs);
                    updateSspResConfigVconf(sspConfiguration, sspDetailCTD, detailCTDs, installedCompConfigs,
                            sspResourceCTD);
                    basicConfig.getConfigurations().add(sspConfiguration);

                    configGroup.getServicesConfigurations().getBasicConfigurations().add(basicConfig);
                } else {
                    // config <--> SspResourceCTD
                    SspConfiguration sspConfig = basicConfig.getSspConfiguration(sspDetailCTD.getServiceName(),
                            resName);
                    if (sspConfig == null) {
                        sspConfig = new SspConfiguration();
                        convertResCTD2SspCon(sspConfig, sspResourceCTD, groupName, sspDetailCTD, coarseConfigs);
                        updateSspResConfigVconf(sspConfig, sspDetailCTD, detailCTDs, installedCompConfigs,
                                sspResourceCTD);
                        basicConfig.getConfigurations().add(sspConfig);
                    }
                }
            }
        }
    }

    /**
     * Adjusts the shared template list in place. Blank service names fall back to the component
     * name. Templates of a component are copied for every installed service whose name differs
     * from its component name, and display names are refreshed from the managed services. If
     * component C is also installed as service C2, each template with service name C gets a copy
     * renamed to C2.
     */
    private void rebuilddetailCTDs(List<SspDetailCTD> detailCTDs, List<ManagedService> installedSspComponents) {
        for (SspDetailCTD detailCTD : detailCTDs) {
            if (StringUtils.isEmpty(detailCTD.getServiceName())) {
                detailCTD.setServiceName(detailCTD.getComponentName());
                detailCTD.setDisplayName(detailCTD.getComponentName());
            }
        }

        if ((installedSspComponents == null) || (installedSspComponents.isEmpty())) {
            return;
        }

        List<SspDetailCTD> detailCTDsTemp = new ArrayList<SspDetailCTD>();
        for (ManagedService service : installedSspComponents) {
            SspDetailCTD detailCTDTemp = null;

            for (SspDetailCTD detailCTD : detailCTDs) {
                // A template is copied only when it is the component's own template, meaning its
                // service name equals its component name. This keeps copies of copies from being
                // made.
                if (!(service.getName().equals(service.getComponentName()))
                        && (detailCTD.getComponentName().equals(service.getComponentName()))
                        && (detailCTD.getComponentName().equals(detailCTD.getServiceName()))) {
                    try {
                        detailCTDTemp = (SspDetailCTD) detailCTD.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new InnerErrorException("Constructed object exception");
                    }

                    if (detailCTDTemp != null) {
                        detailCTDTemp.setServiceName(service.getName());
                        detailCTDTemp.setDisplayName(service.getDisplayName());
                        detailCTDsTemp.add(detailCTDTemp);
                    }
                }

                // Runs for every template, not only the copies, so display names follow the
                // managed service's current display name.
                if (detailCTD.getServiceName().equals(service.getName())) {
                    detailCTD.setDisplayName(service.getDisplayName());
                }
            }
        }
        // Copies are appended only when no template already has the same service and config name.
        // That check lets the method be called again on the same list without creating duplicates.
        for (SspDetailCTD detailCTD : detailCTDsTemp) {
            if (!checkDetailCTDIsExist(detailCTD.getServiceName(), detailCTD.getName(), detailCTDs)) {
                detailCTDs.add(detailCTD);
            }
        }
    }

    /**
     * Compares config name and service name exactly and case-sensitively, and returns at the first
     * template that matches both.
     */
    private boolean checkDetailCTDIsExist(String serviceName, String name, List<SspDetailCTD> detailCTDs) {
        for (int i = 0; i < detailCTDs.size(); i++) {
            if (detailCTDs.get(i).getName().equals(name) && (serviceName.equals(detailCTDs.get(i).getServiceName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a shared template whose resource defines a vConf updater, counts the shared templates of
     * the same component and resource whose role is present in the installed configuration. When
     * the count exceeds one, vConf is replaced by the updater's result for that count.
     */
    private void updateSspResConfigVconf(SspConfiguration sspConfiguration, SspDetailCTD sspDetailCTD,
            List<SspDetailCTD> detailCTDs, ComponentConfigurations installedCompConfigs,
            SspResourceCTD sspResourceCTD) {
        if (sspDetailCTD.isShare() && StringUtils.isNotBlank(sspResourceCTD.getvConfUpdater())) {
            List<SspDetailCTD> sharedSspDetailCTDs = new ArrayList<SspDetailCTD>();
            for (SspDetailCTD ctd : detailCTDs) {
                if (StringUtils.equals(sspDetailCTD.getComponentName(), ctd.getComponentName())
                        && (StringUtils.equals(sspDetailCTD.getResourceCTD(), ctd.getResourceCTD()))
                        && ctd.isShare() && installedCompConfigs.getRole(ctd.getRoleName()) != null) {
                    sharedSspDetailCTDs.add(ctd);
                }
            }

            // The count is of matching template entries, not distinct roles. Two installed roles
            // sharing the resource give 2, and the updater receives that count together with the
            // resource's vConf and vType.
            int shareCount = sharedSspDetailCTDs.size();

            // only a resource shared by more than one installed role gets a new vconf
            if (shareCount > 1) {
                try {
                    // The class name is checked with ClassLoadUtil before it is loaded by
                    // reflection and instantiated through its no-argument constructor.
                    ClassLoadUtil.classLoadCheck(sspResourceCTD.getvConfUpdater());
                    BaseVconfUpdater vconfUpdater =
                            (BaseVconfUpdater) Class.forName(sspResourceCTD.getvConfUpdater()).newInstance();
                    String newVconf =
                            vconfUpdater.newShareVconf(shareCount, sspResourceCTD.getvConf(),
                                    sspResourceCTD.getvType());
                    sspConfiguration.setvConf(newVconf);
                } catch (InstantiationException e) {
                    LOG.warn(
                            "Update vconf of SspResourceCTD={} via component:{} encountered InstantiationException:{}.",
                            sspResourceCTD, sspDetailCTD.getComponentName(), e);
                } catch (IllegalAccessException e) {
                    LOG.warn(
                            "Update vconf of SspResourceCTD={} via component:{} encountered IllegalAccessException:{}.",
                            sspResourceCTD, sspDetailCTD.getComponentName(), e);
                } catch (ClassNotFoundException e) {
                    LOG.warn(
                            "Update vconf of SspResourceCTD={} via component:{} encountered ClassNotFoundException:{}.",
                            sspResourceCTD, sspDetailCTD.getComponentName(), e);
                }
            }
        }
    }

    /**
     * Copies name, locale and value-constraint fields from the resource template. The value comes
     * from the coarse configs for this service and group, and is null when none is stored. The
     * live flag becomes "true" or "false" from the template's dynamic flag.
     */
    private void convertResCTD2SspCon(SspConfiguration sspConfiguration, SspResourceCTD sspReourceCTD, String groupName, SspDetailCTD sspDetailCTD, List<SspCoarseConfig> coarseConfigs) {
        if (sspConfiguration == null) {
            sspConfiguration = new SspConfiguration();
        }

        if (sspReourceCTD == null) {
            return;
        }
        sspConfiguration.setName(sspReourceCTD.getName());
        sspConfiguration.setNameLocale(sspReourceCTD.getNameLocale());
        String value = findPersistCoarseConfigValue(coarseConfigs, sspReourceCTD.getName(),
                sspDetailCTD.getServiceName(), groupName);
        sspConfiguration.setValue(value);
        sspConfiguration.setvConf(sspReourceCTD.getvConf());
        sspConfiguration.setvType(sspReourceCTD.getvType());
        sspConfiguration.setvUnit(sspReourceCTD.getvUnit());
        sspConfiguration.setvUnitLocale(sspReourceCTD.getvUnitLocale());
        sspConfiguration.setLive(Boolean.valueOf(sspReourceCTD.isDynamic()).toString());
    }

    /**
     * Previews detail values for one requested group. The request's basic values are validated and
     * merged into the group's current values, operators are built from the requested services, and
     * detail values are generated with a calculator based on the request's system settings.
     * Nothing is persisted.
     */
    public SspServicesConfigGroup genSspSerivcesConfigGroup(int clusterId, SspGenConfigRequest sspGenConfigRequest,
            SspConfigModel sspConfigModel, String sspCgroupCpuSharesFactor, List<SspCoarseConfig> coarseConfigs) {

        SspServicesConfigGroup result = new SspServicesConfigGroup();

        SspSysConfiguration sspSysConfiguration = sspGenConfigRequest.getSysConfiguration();

        String memoryBase = systemConfigHandler.getSspSysMemoryBase(clusterId, sspConfigModel, sspSysConfiguration);
        String cpuBase = systemConfigHandler.getSspSysCpuBase(clusterId, sspConfigModel, sspSysConfiguration);

        // Replaces any calculator set earlier on this handler, so later calls on the same instance
        // use the request's system bases.
        commonSspCalculator = new SspCalculator();
        commonSspCalculator.setSspCgroupCpuSharesFactor(sspCgroupCpuSharesFactor);
        commonSspCalculator.setSspSysMemoryBase(memoryBase);
        commonSspCalculator.setSspSysCpuBase(cpuBase);

        // get Managedservices of this cluster
        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);

        // Just get which installed
        Set<String> sspConfigComponents = SspUtil.getSspConfigComponents(sspConfigModel.getDetailProfile());
        List<ManagedService> installedSspComponents = SspUtil.getInstalledSspServices(managedCluster,
                sspConfigComponents);
        List<ComponentConfigurations> componentConfigurationsList = getInstalledSspServicesConfig(clusterId,
                installedSspComponents);

        ConfigurationsSummary metaConfigsSummary = SspUtil.getMetaServiceConfigs(clusterId,
                this.configDefinitionRepository);

        List<SspConfigGroupInfo> groupInfos = SspUtil
                .getSspScheduleConfigGroupInfoFromComponents(metaConfigsSummary.getComponents());

        SspServicesConfigGroup requestConfigGroup = sspGenConfigRequest.getServicesConfigGroup();

        // The group list comes from the cluster's meta configurations. Without it the requested
        // group cannot be validated, so the request fails with RESID_OM_SSP_0008.
        if ((groupInfos == null) || (groupInfos.isEmpty())) {
            LOG.error("Get cluster config groups info failed.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }

        if (requestConfigGroup == null) {
            LOG.error("Group is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0041"));
        }

        String requestConfigGroupName = requestConfigGroup.getGroupName();
        SspConfigGroupInfo existConfigGroupInfo = SspUtil.getConfigGroupInfoByName(requestConfigGroupName, groupInfos);
        if (existConfigGroupInfo == null) {
            LOG.error("Group<{}> is invalid.", requestConfigGroup);
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0041"));
        }

        SspServicesConfigGroup existConfigGroup = new SspServicesConfigGroup();
        existConfigGroup.setGroupName(existConfigGroupInfo.getGroupName());
        existConfigGroup.setScheduleConfiguration(existConfigGroupInfo.getScheduleConfiguration());

        fetchSspServiceBasicConfig(sspConfigModel, existConfigGroup, componentConfigurationsList,
                installedSspComponents, coarseConfigs);

        List<SspServiceBasicConfiguration> requestBasicConfigurations = requestConfigGroup.getServicesConfigurations()
                .getBasicConfigurations();
        List<SspServiceBasicConfiguration> existBasicConfigurations = existConfigGroup.getServicesConfigurations()
                .getBasicConfigurations();

        // Validates each requested value against the stored limits and copies it into the current
        // group, then checks each resource's total across all services in that group.
        mergeBasicConfig(sspConfigModel, requestConfigGroupName, requestBasicConfigurations, existBasicConfigurations);

        // Operators are built from the requested services only, so the preview covers just the
        // services in the request, now carrying the merged values.
        List<SspServiceResourceConfigOperator> operators = createSspServiceResourceConfigOperator(clusterId,
                requestConfigGroupName, requestBasicConfigurations, componentConfigurationsList, sspConfigModel);

        // init must run before assignSspCalculators, because each special calculator is
        // re-initialized from the common one.
        this.commonSspCalculator.init(operators);

        assignSspCalculators(requestConfigGroupName, operators);

        // generate detail configurations
        if ((operators != null) && (!(operators.isEmpty()))) {
            List<SspServiceDetailConfiguration> serviceDetailConfigs = genSspServiceDetailConfiguration(operators);

            // sort
            Collections.sort(serviceDetailConfigs, sspServiceDetailConfigurationComparator);

            result.setGroupName(requestConfigGroupName);
            result.getServicesConfigurations().setDetailConfigurations(serviceDetailConfigs);
        }

        return result;
    }

    /**
     * Generates a detail configuration for each operator not bound to a node. A null result from
     * SspUtil throws RESID_OM_SSP_0034 naming the component and resource, and stops the preview.
     */
    private List<SspServiceDetailConfiguration> genSspServiceDetailConfiguration(
            List<SspServiceResourceConfigOperator> operators) {
        List<SspServiceDetailConfiguration> serviceDetailConfigs = new ArrayList<SspServiceDetailConfiguration>();

        for (SspServiceResourceConfigOperator operator : operators) {
            if(operator.getNode() != null) {
                continue;
            }
            
            SspServiceDetailConfiguration detailConfig = SspUtil.genSspServiceDetailConfig(operator,
                    operator.getSspCalculator());
            
            if(detailConfig != null) {
                serviceDetailConfigs.add(detailConfig);                
            } else {
                LOG.error("The component: {} {} configuration parameter is incorrect.",
                        operator.getDetailCTD().getComponentName(), operator.getDetailCTD().getResourceCTD());

                throw new SspException(
                        DescriptionCollection.createInstance().append("RESID_OM_SSP_0034",
                                new Object[] { operator.getDetailCTD().getComponentName(),
                                              operator.getDetailCTD().getResourceCTD(),
                                              operator.getDetailCTD().getResourceCTD() }));
            }
        }

        return serviceDetailConfigs;
    }

    /**
     * Same loop as the generator above, but it reads the values the operators currently hold
     * instead of computing new ones. It is used when listing stored group configurations.
     */
    private List<SspServiceDetailConfiguration> getSspServiceDetailConfiguration(
            List<SspServiceResourceConfigOperator> operators) {

        List<SspServiceDetailConfiguration> serviceDetailConfigs = new ArrayList<SspServiceDetailConfiguration>();

        for (SspServiceResourceConfigOperator operator : operators) {
            if (operator.getNode() != null) {
                continue;
            }

            SspServiceDetailConfiguration detailConfig = SspUtil.getSspServiceDetailConfig(operator);
            if (detailConfig == null) {
                LOG.error("The component={} {} configuration parameter is incorrect.",
                        operator.getDetailCTD().getComponentName(), operator.getDetailCTD().getResourceCTD());

                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0034",
                        new Object[] { operator.getDetailCTD().getComponentName(),
                                operator.getDetailCTD().getResourceCTD(), operator.getDetailCTD().getResourceCTD() }));
            }

            serviceDetailConfigs.add(detailConfig);
        }

        return serviceDetailConfigs;
    }

    /**
     * Builds operators service by service, then resource by resource in each service's basic list.
     * Each resource's templates are narrowed to the service before roles are matched. A service
     * without configurations, without basic values, or without templates for a resource throws
     * RESID_OM_SSP_0017.
     */
    private List<SspServiceResourceConfigOperator> createSspServiceResourceConfigOperator(int clusterId,
            String groupName, List<SspServiceBasicConfiguration> basicConfigs,
            List<ComponentConfigurations> componentConfigurationsList, SspConfigModel sspConfigModel) {
        List<SspServiceResourceConfigOperator> result = new ArrayList<SspServiceResourceConfigOperator>();

        List<SspServiceResourceConfigOperator> operators = null;
        String serviceName = null;
        String componentName = null;
        for (SspServiceBasicConfiguration sspServiceBasicConfiguration : basicConfigs) {
            serviceName = sspServiceBasicConfiguration.getServiceName();
            componentName = sspServiceBasicConfiguration.getComponentName();
            ComponentConfigurations componentConfigurations = SspUtil.getComponentConfigurations(serviceName,
                    componentConfigurationsList);

            if (componentConfigurations == null) {
                LOG.error("Service {} does not have proportion configuration.",
                        StringHelper.replaceBlank(componentName));
                throw new SspException(
                        DescriptionCollection.createInstance().append("RESID_OM_SSP_0017", new Object[] { componentName }));
            }

            if ((sspServiceBasicConfiguration.getConfigurations() == null)
                    || (sspServiceBasicConfiguration.getConfigurations().isEmpty())) {
                LOG.error("Service {} does not have proportion configuration.",
                        StringHelper.replaceBlank(componentName));
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0017", new Object[] { componentName }));
            }

            for (SspConfiguration sspConfiguration : sspServiceBasicConfiguration.getConfigurations()) {
                List<SspDetailCTD> resDetailCTDs = sspConfigModel.getDetailProfile().getSspDetailCTDByResource(
                        sspConfiguration.getName());
                List<SspDetailCTD> resCompDetailCTDs = SspUtil.getSspDetailCTDByComponent(serviceName, resDetailCTDs);

                if ((resCompDetailCTDs == null) || (resCompDetailCTDs.isEmpty())) {
                    LOG.error("Component <{}> has no SSP detailCTD.", StringHelper.replaceBlank(componentName));
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0017", new Object[] { componentName }));
                }

                operators = getSspServiceResourceConfigOperator(clusterId, groupName, resCompDetailCTDs,
                        componentConfigurations, sspConfiguration);

                result.addAll(operators);
            }
        }

        return result;
    }

    /**
     * Operators naming a special calculator share one instance per name, created on first use and
     * re-initialized with the common calculator, the cluster, the full operator list and the
     * group. All others share the common calculator. Two operators that both name calculator A
     * therefore get the same object.
     */
    private void assignSspCalculators(String groupName, List<SspServiceResourceConfigOperator> operators) {
        Map<String, SspCalculator> calculators = new HashMap<String, SspCalculator>();

        for (SspServiceResourceConfigOperator operator : operators) {
            if (StringUtils.isNotBlank(operator.getDetailCTD().getSpecialCalculator())) {
                SspCalculator specialCalculator = calculators.get(operator.getDetailCTD().getSpecialCalculator());
                if (specialCalculator == null) {
                    specialCalculator = SspUtil.getSspCalculator(operator.getDetailCTD());
                    if (specialCalculator == null) {
                        LOG.error("Cannot get special calculator with CTD={}.", operator.getDetailCTD());
                        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
                    }

                    specialCalculator.reInit(this.commonSspCalculator, this.cluster, operators, groupName);
                    calculators.put(operator.getDetailCTD().getSpecialCalculator(), specialCalculator);
                }

                operator.setSspCalculator(specialCalculator);
            } else {
                operator.setSspCalculator(this.commonSspCalculator);
            }
        }
    }

    /**
     * Creates operators for each role of the component that has matching templates, using the
     * service name of the role's first template. Roles without templates are skipped quietly, and
     * roles whose templates yield no operators are skipped with a warning.
     */
    public List<SspServiceResourceConfigOperator> getSspServiceResourceConfigOperator(int clusterId, String groupName,
            List<SspDetailCTD> componentDetailCTDs, ComponentConfigurations componentConfigurations,
            SspConfiguration sspConfiguration) {
        List<SspServiceResourceConfigOperator> result = new ArrayList<SspServiceResourceConfigOperator>();
        List<SspServiceResourceConfigOperator> operators = null;

        if (componentConfigurations.getChildren() == null) {
            return result;
        }

        for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
            List<SspDetailCTD> roleDetailCTDs = SspUtil.getSspDetailCTDByRole(roleConfigurations.getRoleName(),
                    componentDetailCTDs);
            if ((roleDetailCTDs == null) || (roleDetailCTDs.isEmpty())) {
                continue;
            }

            operators = getSspServiceResourceConfigOperator(clusterId, groupName,
                    roleDetailCTDs.get(0).getServiceName(), roleDetailCTDs, roleConfigurations, sspConfiguration);
            if ((operators == null) || (operators.isEmpty())) {
                LOG.warn("No operators obtained from group={} role<{}> configurations.",
                        StringHelper.replaceBlank(groupName), StringHelper.replaceBlank(roleConfigurations.getRoleName()));
                continue;
            }

            result.addAll(operators);
        }

        return result;
    }

    /**
     * Creates one role-level operator per configuration definition that has a template for this
     * group. Node-level templates also get instance operators carrying stored group and
     * per-instance values. Instances are fetched only when some template is node-level.
     */
    private List<SspServiceResourceConfigOperator> getSspServiceResourceConfigOperator(int clusterId, String groupName,
            String serviceName, List<SspDetailCTD> roleDetailCTDs, RoleConfigurations roleConfigurations,
            SspConfiguration sspConfiguration) {
        List<RoleInstance> roleInstances = null;
        if (hasNodeLevel(roleDetailCTDs)) {
            roleInstances = getRoleInstances(clusterId, serviceName, roleConfigurations.getRoleName());
        }

        List<SspServiceResourceConfigOperator> result = new ArrayList<SspServiceResourceConfigOperator>();

        SspDetailCTD detailCTD = null;
        for (ConfigurationDefinition configDef : roleConfigurations.getConfigurations()) {
            detailCTD = SspUtil.getSspDetailCTDByConfigName(groupName, configDef.getName(), roleDetailCTDs);

            // The AND binds first: a definition is skipped when it has no template, or when the
            // group is not the default one and the definition is marked not live.
            if ((detailCTD == null) || (!("default".equals(groupName))) 
                    && Boolean.FALSE.toString().equals(configDef.getLive())) {
                continue;
            }

            SspServiceResourceConfigOperator operator = new SspServiceResourceConfigOperator();
            // The role-level operator holds the cluster's definition object itself, while
            // node-level children below get clones.
            operator.setConfigDef(configDef);
            operator.setDetailCTD(detailCTD);
            operator.setNode(null);
            operator.setGroupName(groupName);
            operator.setResConfig(sspConfiguration);

            result.add(operator);

            // 绑定ServiceDetailConfiguration
            SspUtil.createSspServiceDetailConfig(operator);

            if (detailCTD.isNodeLevel()) {
                ConfigurationDefinition roleConfigDef = null;
                try {
                    roleConfigDef = configDef.clone();
                } catch (CloneNotSupportedException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error(
                                "Clone role configuration <group={}, component={}, role={}, configName={}> encountered CloneNotSupportedException.",
                                StringHelper.replaceBlank(groupName),
                                StringHelper.replaceBlank(detailCTD.getComponentName()),
                                StringHelper.replaceBlank(detailCTD.getRoleName()),
                                StringHelper.replaceBlank(detailCTD.getName()));
                    }
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
                }
                SspServiceResourceConfigResult configResult = getSspInstanceResourceConfigOperator(groupName,
                        detailCTD, roleConfigurations, sspConfiguration, roleInstances, roleConfigDef);

                // The stored group value is applied first and the per-instance values by IP
                // afterwards, so an instance's own value wins over its instance group's value.
                RoleNonuniformConfig roleNonuniformConfig = this.configDefinitionRepository.getRoleNonUniformConfig(
                        clusterId, serviceName, detailCTD.getRoleName(), "", detailCTD.getName());

                //update instance group nonuniform config
                updateInstanceGroupNonuniformConfig(roleNonuniformConfig, configResult);

                //update instance nonuniform config by instance group
                updateInstanceNonuniformConfig(clusterId, serviceName, detailCTD.getRoleName(), "", detailCTD.getName(), configResult);

                // A node-level template that yields no instance operators fails the build with
                // RESID_OM_SSP_0008. Missing instance-group entries are only logged.
                if ((configResult.getInstanceConfigOperators() != null)
                        && (!(configResult.getInstanceConfigOperators().isEmpty()))) {
                    operator.getChildren().addAll(configResult.getInstanceConfigOperators());

                    if ((configResult.getInstanceGroupDetailConfigurations() != null)
                            && (!(configResult.getInstanceGroupDetailConfigurations().isEmpty()))) {
                        operator.setInstanceGroupDetailConfigurations(configResult
                                .getInstanceGroupDetailConfigurations());
                        LOG.info(
                                "get instanceGroup configuration <group={}, component={}, role={}, configName={}>.",
                                StringHelper.replaceBlank(groupName),
                                StringHelper.replaceBlank(detailCTD.getComponentName()),
                                StringHelper.replaceBlank(detailCTD.getRoleName()),
                                StringHelper.replaceBlank(detailCTD.getName()));
                    } else {
                        LOG.error(
                                "Cannot get instanceGroup configuration <group={}, component={}, role={}, configName={}>.",
                                StringHelper.replaceBlank(groupName),
                                StringHelper.replaceBlank(detailCTD.getComponentName()),
                                StringHelper.replaceBlank(detailCTD.getRoleName()),
                                StringHelper.replaceBlank(detailCTD.getName()));
                    }

                } else {
                    LOG.error("Cannot get instance configuration <group={}, component={}, role={}, configName={}>.",
                            StringHelper.replaceBlank(groupName),
                            StringHelper.replaceBlank(detailCTD.getComponentName()),
                            StringHelper.replaceBlank(detailCTD.getRoleName()),
                            StringHelper.replaceBlank(detailCTD.getName()));
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
                }
            }
        }

        return result;
    }

    /**
     * For each stored instance-group value, sets the matching group entry to that value, marks it
     * as not role-level, and writes it into every instance operator of that group. It returns
     * untouched when any of the three lists is empty.
     */
    private void updateInstanceGroupNonuniformConfig(RoleNonuniformConfig roleNonuniformConfig,
            SspServiceResourceConfigResult configResult) {
        if (roleNonuniformConfig.getInstanceGroupNonuniformConfig().isEmpty()
                || configResult.getInstanceGroupDetailConfigurations().isEmpty()
                || configResult.getInstanceConfigOperators().isEmpty()) {
            return;
        }
        
        for (RoleInstanceGroupNonuniformConfig instanceGroupNonuniformConfig : roleNonuniformConfig.getInstanceGroupNonuniformConfig()) {
            for (SspInstanceGroupDetailConfiguration instanceGroup : configResult.getInstanceGroupDetailConfigurations()) {
                if (StringUtils.equals(instanceGroup.getGroupName(), instanceGroupNonuniformConfig.getInstanceGroupName())) {
                    instanceGroup.setValue(instanceGroupNonuniformConfig.getValue());
                    instanceGroup.setRoleLevelValue(false);
                    updateInstanceConfigByGroupName(instanceGroup.getGroupName(), instanceGroupNonuniformConfig
                            .getValue(), configResult.getInstanceConfigOperators());
                }
            }
        }
    }

    /**
     * Matches on the instance group's name exactly and overwrites the value of each matching
     * operator's own cloned definition.
     */
    private void updateInstanceConfigByGroupName(String groupName, String value,
            List<SspServiceResourceConfigOperator> instanceConfigOperators) {
        for (SspServiceResourceConfigOperator instanceOperator : instanceConfigOperators) {
            if (StringUtils.equals(groupName, instanceOperator.getInstanceGroup().getName())) {
                instanceOperator.getConfigDef().setValue(value);
            }
        }
    }

    /**
     * Matches the node IP exactly, overwrites the value, and flags the operator as non-uniform so
     * it is known to differ from its group.
     */
    private void updateInstanceConfigByIp(String ip, String value,
            List<SspServiceResourceConfigOperator> instanceConfigOperators) {
        for (SspServiceResourceConfigOperator instanceOperator : instanceConfigOperators) {
            if (StringUtils.equals(ip, instanceOperator.getNode().getIpAddress())) {
                instanceOperator.getConfigDef().setValue(value);
                instanceOperator.setNouniform(true);
            }
        }
    }

    /**
     * update instanceConfigOperators's value
     */
    private void updateInstanceNonuniformConfig(int clusterId, String serviceName, String roleName, String configFile, String configName,
            SspServiceResourceConfigResult configResult) {
        // Collects the stored per-instance values of every instance group that has a positive
        // total count, then applies each one by IP. Groups with no stored values are skipped, and
        // the method returns as soon as nothing is collected.
        if ((configResult.getInstanceGroupDetailConfigurations() == null)
                || (configResult.getInstanceConfigOperators() == null)
                || configResult.getInstanceGroupDetailConfigurations().isEmpty()
                || configResult.getInstanceConfigOperators().isEmpty()) {
            return;
        }
        
        List<RoleInstanceNonuniformConfig> instanceNonuniformConfigs = new ArrayList<RoleInstanceNonuniformConfig>();
        
        for (SspInstanceGroupDetailConfiguration instanceGroup : configResult.getInstanceGroupDetailConfigurations()) {
            RoleInstanceGroupNonuniformConfig instanceGroupNonuniformConfig = this.configDefinitionRepository
                    .getInstanceGroupNonUniformConfig(clusterId, serviceName, roleName, instanceGroup.getGroupName(), configFile,
                            configName);
            if((null == instanceGroupNonuniformConfig) || (instanceGroupNonuniformConfig.getTotalCount() <= 0)) {
                continue;
            }
            
            instanceNonuniformConfigs.addAll(instanceGroupNonuniformConfig.getInstanceNonuniformConfigs());
        }
        
        if(instanceNonuniformConfigs.isEmpty()) {
            return;
        }
        
        for (RoleInstanceNonuniformConfig instanceNonuniformConfig : instanceNonuniformConfigs) {
            updateInstanceConfigByIp(instanceNonuniformConfig.getIp(), instanceNonuniformConfig.getValue(), configResult.getInstanceConfigOperators());            
        }
    }

    /**
     * True when at least one template in the list is node-level. False for null, empty, or
     * role-level-only lists.
     */
    private boolean hasNodeLevel(List<SspDetailCTD> roleDetailCTDs) {
        if ((roleDetailCTDs == null) || (roleDetailCTDs.isEmpty())) {
            return false;
        }

        for (SspDetailCTD sspDetailCTD : roleDetailCTDs) {
            if (sspDetailCTD.isNodeLevel()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates one instance operator per managed instance, each holding its own clone of the role
     * definition, plus one group entry per distinct instance-group name, starting at the role
     * value and flagged role-level. Instances in groups g1, g1 and g2 give three operators and two
     * group entries.
     */
    private SspServiceResourceConfigResult getSspInstanceResourceConfigOperator(String groupName,
            SspDetailCTD detailCTD, RoleConfigurations roleConfigurations, SspConfiguration sspConfiguration,
            List<RoleInstance> roleInstances, ConfigurationDefinition roleConfigDef) {
        SspServiceResourceConfigResult result = new SspServiceResourceConfigResult();
        List<SspInstanceGroupDetailConfiguration> instanceGroupDetailConfigurations = new ArrayList<SspInstanceGroupDetailConfiguration>();

        for (RoleInstance roleInstance : roleInstances) {
            SspServiceResourceConfigOperator operator = new SspServiceResourceConfigOperator();

            ConfigurationDefinition roleConfigDefClone = null;

            try {
                roleConfigDefClone = roleConfigDef.clone();
            } catch (CloneNotSupportedException e) {
                // If cloning fails, the operator gets an empty definition instead of stopping the
                // loop, so it carries no value of its own.
                LOG.error("ConfigurationDefinition clone error:" + e);
                roleConfigDefClone = new ConfigurationDefinition();
            }

            operator.setConfigDef(roleConfigDefClone);
            operator.setDetailCTD(detailCTD);
            operator.setGroupName(groupName);
            operator.setNode(roleInstance.getNode());
            operator.setInstanceGroup(roleInstance.getInstanceGroup());
            operator.setResConfig(sspConfiguration);

            //update ServiceDetailConfiguration
            SspUtil.createSspInstanceDetailConfiguration(operator);

            result.getInstanceConfigOperators().add(operator);

            if (!(isInstanceGroupExist(instanceGroupDetailConfigurations, roleInstance.getInstanceGroup().getName()))) {
                SspInstanceGroupDetailConfiguration instanceGroupConfig = new SspInstanceGroupDetailConfiguration();
                instanceGroupConfig.setGroupName(roleInstance.getInstanceGroup().getName());
                instanceGroupConfig.setValue(roleConfigDef.getValue());
                instanceGroupConfig.setRoleLevelValue(true);
                instanceGroupDetailConfigurations.add(instanceGroupConfig);
            }
        }
        
        result.getInstanceGroupDetailConfigurations().addAll(instanceGroupDetailConfigurations);
        return result;
    }

    /**
     * Linear search, in list order, for a group entry whose name exactly equals the instance-group
     * name.
     */
    private boolean isInstanceGroupExist(
            List<SspInstanceGroupDetailConfiguration> instanceGroupDetailConfigurations, String instanceGroupName) {
        for (int i = 0; i < instanceGroupDetailConfigurations.size(); i++) {
            if (StringUtils.equals(instanceGroupName, instanceGroupDetailConfigurations.get(i).getGroupName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts a whole cluster request into configuration changes plus the coarse configs to
     * persist. The system part is converted separately and merged into the service-group result. A
     * request without service resource configuration returns null after computing the system part.
     */
    public SspCoarseConfigWrapper convert2ConfigurationsSummary(int clusterId, SspClusterConfiguration sspClusterConfiguration, 
            SspConfigModel sspConfigModel, ManagedCluster managedCluster, List<SspCoarseConfig> coarseConfigs, String sspCgroupCpuSharesFactor) {

        SspCoarseConfigWrapper sspCoarseConfigWrapper = null;
        if (sspClusterConfiguration != null) {
            SspSysConfiguration sysConfiguration = sspClusterConfiguration.getSysConfiguration();
            Set<String> sspConfigComponents = SspUtil.getSspConfigComponents(sspConfigModel.getDetailProfile());
            List<ManagedService> installedSspComponents = SspUtil.getInstalledSspServices(managedCluster,
                    sspConfigComponents);

            List<ComponentConfigurations> componentConfigurationsList = getInstalledSspServicesConfig(clusterId,
                    installedSspComponents);
            // get clusterComp configurations
            ConfigurationsSummary metaConfigsSummary = SspUtil.getMetaServiceConfigs(clusterId,
                    this.configDefinitionRepository);

            // Meta components are added to the installed ones so that the schedule and system
            // conversions can find cluster-level configurations in the same list.
            componentConfigurationsList.addAll(metaConfigsSummary.getComponents());

            ConfigurationsSummary configurationsSummary = systemConfigHandler.convert2ConfigurationSummary(
                    sysConfiguration, sspConfigModel, componentConfigurationsList);

            String sysMemoryBase = systemConfigHandler.getSspSysMemoryBase(clusterId, sspConfigModel, sysConfiguration);
            String sysCpuBase = systemConfigHandler.getSspSysCpuBase(clusterId, sspConfigModel, sysConfiguration);
            // An existing calculator keeps its CPU shares factor, and only its two bases are
            // refreshed from the request's system settings.
            if (commonSspCalculator == null) {
                commonSspCalculator = new SspCalculator();
                commonSspCalculator.setSspCgroupCpuSharesFactor(sspCgroupCpuSharesFactor);
            }
            commonSspCalculator.setSspSysMemoryBase(sysMemoryBase);
            commonSspCalculator.setSspSysCpuBase(sysCpuBase);

            if (sspClusterConfiguration.getServiceResConfiguration() != null) {
                List<SspServicesConfigGroup> configGroups = sspClusterConfiguration.getServiceResConfiguration()
                        .getServicesConfigGroups();
                List<SspConfigGroupInfo> sspConfigGroupInfoList = SspUtil
                        .getSspScheduleConfigGroupInfoFromComponents(metaConfigsSummary.getComponents());
                sspCoarseConfigWrapper = convert2ConfigurationsSummary(clusterId, sspConfigModel, sspConfigGroupInfoList, configGroups,
                        componentConfigurationsList, installedSspComponents, coarseConfigs);

                SspUtil.mergeComponentConfigurations(sspCoarseConfigWrapper.getConfigurationsSummary().getComponents(), configurationsSummary.getComponents());
            }

            return sspCoarseConfigWrapper;
        } else {
            LOG.error("SspClusterConfiguration is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0015"));
        }
    }

    /**
     * Builds every group's current values from templates and the passed coarse configs, then
     * applies each requested group on top. Each yields configuration changes for the submitted
     * details and the merged coarse configs to persist. An empty request list returns a wrapper
     * with no components.
     */
    private SspCoarseConfigWrapper convert2ConfigurationsSummary(int clusterId, SspConfigModel sspConfigModel,
            List<SspConfigGroupInfo> sspConfigGroupInfoList, List<SspServicesConfigGroup> configGroups, 
            List<ComponentConfigurations> componentConfigurationsList,
            List<ManagedService> installedSspComponents, List<SspCoarseConfig> coarseConfigs) {
        SspCoarseConfigWrapper sspCoarseConfigWrapper = new SspCoarseConfigWrapper();
        ConfigurationsSummary newConfigSummary = new ConfigurationsSummary();
        newConfigSummary.setComponents(new ArrayList<ComponentConfigurations>());
        sspCoarseConfigWrapper.setConfigurationsSummary(newConfigSummary);
        

        List<SspServicesConfigGroup> existConfigGroups = new ArrayList<SspServicesConfigGroup>();

        if ((sspConfigGroupInfoList == null) || (sspConfigGroupInfoList.isEmpty())) {
            LOG.error("Cannot get current cluster SSP config group infos.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }

        SspServicesConfigGroup existConfigGroup = null;
        for (SspConfigGroupInfo existConfigGroupInfo : sspConfigGroupInfoList) {
            existConfigGroup = new SspServicesConfigGroup();
            existConfigGroup.setGroupName(existConfigGroupInfo.getGroupName());
            existConfigGroup.setScheduleConfiguration(existConfigGroupInfo.getScheduleConfiguration());

            fetchSspServiceBasicConfig(sspConfigModel, existConfigGroup, componentConfigurationsList,
                    installedSspComponents, coarseConfigs);

            existConfigGroups.add(existConfigGroup);
        }

        if ((configGroups == null) || (configGroups.isEmpty())) {
            return sspCoarseConfigWrapper;
        }

        // Schedules are checked against the known groups, and possibly adjusted, before they are
        // converted into cluster configurations.
        SspUtil.checkAndModifyScheduleConfigs(configGroups, sspConfigGroupInfoList);

        List<ComponentConfigurations> scheduleConfigs = SspUtil.convertScheduleConfig2Cluster(configGroups,
            componentConfigurationsList, sspConfigGroupInfoList);

        SspUtil.mergeComponentConfigurations(newConfigSummary.getComponents(), scheduleConfigs);

        SspServicesConfigGroup existGroup = null;
        List<ComponentConfigurations> componentConfigs = null;
        for (SspServicesConfigGroup configGroup : configGroups) {
            existGroup = null;
            for (SspServicesConfigGroup existConfigGroupInfo : existConfigGroups) {
                if (StringUtils.equals(existConfigGroupInfo.getGroupName(), configGroup.getGroupName())) {
                    existGroup = existConfigGroupInfo;
                    break;
                }
            }
            
            if (existGroup == null) {
                LOG.error("Group <name={}> is not defined.", StringHelper.replaceBlank(configGroup.getGroupName()));
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0041"));
            }

            List<SspServiceBasicConfiguration> basicConfigs = configGroup.getServicesConfigurations().getBasicConfigurations();
            List<SspServiceBasicConfiguration> existGroupBasicConfigs = existGroup.getServicesConfigurations().getBasicConfigurations(); 
            //merge to exist config for check resource sum ratio value
            mergeBasicConfig(sspConfigModel, configGroup.getGroupName(), basicConfigs, existGroupBasicConfigs);

            // Operators cover every service of the merged group, not only the requested ones, so
            // the calculators see the whole group when computing submitted details.
            List<SspServiceResourceConfigOperator> operators = createSspServiceResourceConfigOperator(clusterId, existGroup.getGroupName(), existGroupBasicConfigs, componentConfigurationsList,
                    sspConfigModel);

            componentConfigs = createConfigurations(configGroup, existGroup.getServicesConfigurations().getBasicConfigurations(), operators);
            SspUtil.mergeComponentConfigurations(newConfigSummary.getComponents(), componentConfigs);

            // The coarse configs come from the merged group, so they hold every service's current
            // values, including the ones just changed.
            SspUtil.mergeCoarseConfig(sspCoarseConfigWrapper.getCoarseConfigs(), convert2CoarseConfig(existGroup.getGroupName(), existGroup.getServicesConfigurations().getBasicConfigurations()));
        }

        // When anything is to be saved, the current values of every known group are merged in as
        // well, so groups missing from the request are still present in what gets persisted.
        if (!(sspCoarseConfigWrapper.getCoarseConfigs().isEmpty())) {
            for (SspServicesConfigGroup sspServicesConfigGroup : existConfigGroups) {
                SspUtil.mergeCoarseConfig(sspCoarseConfigWrapper.getCoarseConfigs(),
                    convert2CoarseConfig(sspServicesConfigGroup.getGroupName(),
                        sspServicesConfigGroup.getServicesConfigurations().getBasicConfigurations()));
            }

        }

        return sspCoarseConfigWrapper;
    }

    /**
     * Turns a group's basic values into one coarse config per resource name with one component
     * entry per service. The default group is stored under the empty name. Services S1 at 40 and
     * S2 at 60 for resource R become R with S1=40 and S2=60.
     */
    private List<SspCoarseConfig> convert2CoarseConfig(String groupName, List<SspServiceBasicConfiguration> basicConfigurations) {
        if ("default".equals(groupName)) {
            groupName = "";
        }

        List<SspCoarseConfig> coarseConfigs = new ArrayList<SspCoarseConfig>();
        if ((basicConfigurations == null) || (basicConfigurations.isEmpty())) {
           return coarseConfigs; 
        }
        
        SspCoarseConfig coarseConfig = null;
        SspCoarseConfigDefinition coarseConfigDef = null;
        for (SspServiceBasicConfiguration basicConfig : basicConfigurations) {
            if ((basicConfig.getConfigurations() == null) || (basicConfig.getConfigurations().isEmpty())) {
                continue;
            }

            for (SspConfiguration sspConfig : basicConfig.getConfigurations()) {
                coarseConfig = getSspCoarseConfigByName(sspConfig.getName(), groupName, coarseConfigs);
                if (coarseConfig == null) {
                    coarseConfig = new SspCoarseConfig();
                    coarseConfig.setGroupName(groupName);
                    coarseConfig.setName(sspConfig.getName());
                    coarseConfig.setComponents(new ArrayList<SspCoarseConfigDefinition>());
                    coarseConfigs.add(coarseConfig);
                }

                // The first value seen for a service wins, and later duplicates in the same
                // resource are ignored.
                coarseConfigDef = getSspCoarseConfigDefinition(basicConfig.getServiceName(), coarseConfig.getComponents());
                if (coarseConfigDef == null) {
                    coarseConfigDef = new SspCoarseConfigDefinition();
                    coarseConfigDef.setComponentName(basicConfig.getServiceName());
                    coarseConfigDef.setValue(sspConfig.getValue());
                    coarseConfig.getComponents().add(coarseConfigDef);
                }
            }
        }

        return coarseConfigs;
    }

    private SspCoarseConfigDefinition getSspCoarseConfigDefinition(String componentName,
            List<SspCoarseConfigDefinition> components) {
        for (SspCoarseConfigDefinition sspCoarseConfigDefinition : components) {
            if (StringUtils.equals(componentName, sspCoarseConfigDefinition.getComponentName())) {
                return sspCoarseConfigDefinition;
            }
        }

        return null;
    }

    /**
     * Matches name and group exactly after treating "default" as "". As a side effect it rewrites
     * blank group names in the searched list to "", which keeps later exact comparisons
     * consistent.
     */
    private SspCoarseConfig getSspCoarseConfigByName(String name, String groupName, List<SspCoarseConfig> coarseConfigs) {
        if ("default".equals(groupName)) {
            groupName = "";
        }
        
        for (SspCoarseConfig sspCoarseConfig : coarseConfigs) {
            if (StringUtils.isBlank(sspCoarseConfig.getGroupName())) {
                sspCoarseConfig.setGroupName("");
            }

            if (StringUtils.equals(name, sspCoarseConfig.getName())
                    && StringUtils.equals(groupName, sspCoarseConfig.getGroupName())) {
                return sspCoarseConfig;
            }
        }

        return null;
    }

    /**
     * Applies the submitted detail values to the matching operators, re-initializes the common
     * calculator over all operators, and assigns calculators only to the matched ones. Only those
     * produce configuration changes. A group without service configurations yields an empty list.
     */
    private List<ComponentConfigurations> createConfigurations(SspServicesConfigGroup configGroup, List<SspServiceBasicConfiguration> existBasicConfigurations,
            List<SspServiceResourceConfigOperator> operators) {
        List<ComponentConfigurations> configs = new ArrayList<ComponentConfigurations>();
        if (configGroup.getServicesConfigurations() != null) {
            List<SspServiceDetailConfiguration> detailConfigs = configGroup.getServicesConfigurations()
                .getDetailConfigurations();
            List<SspServiceResourceConfigOperator> configOperators = updateOperatorDetailConfigValues(configGroup
                .getGroupName(), detailConfigs, operators);

            this.commonSspCalculator.init(operators);
            assignSspCalculators(configGroup.getGroupName(), configOperators);

            configs = createConfigurations(configGroup.getGroupName(), configOperators);
        }

        return configs;
    }

    /**
     * Each submitted detail must match an operator on config, role and service name, or the
     * request fails with RESID_OM_SSP_0021. The result holds the matched operators in the order of
     * the submitted details.
     */
    private List<SspServiceResourceConfigOperator> updateOperatorDetailConfigValues(String groupName,
            List<SspServiceDetailConfiguration> detailConfigs, List<SspServiceResourceConfigOperator> operators) {
        List<SspServiceResourceConfigOperator> configOperators = new ArrayList<SspServiceResourceConfigOperator>();
        if ((detailConfigs == null) || (detailConfigs.isEmpty())) {
            return configOperators;
        }

        SspServiceResourceConfigOperator existOperator;
        for (SspServiceDetailConfiguration detailConfig : detailConfigs) {
            existOperator = null;
            for (SspServiceResourceConfigOperator operator : operators) {
                if (StringUtils.equals(detailConfig.getName(), operator.getServiceDetailConfiguration().getName())
                        && (StringUtils.equals(detailConfig.getRoleName(), operator.getServiceDetailConfiguration()
                                .getRoleName()))
                        && (StringUtils.equals(detailConfig.getServiceName(), operator.getServiceDetailConfiguration()
                                .getServiceName()))) {
                    existOperator = operator;
                    break;
                }
            }

            if (existOperator == null) {
                LOG.error("Detail configuration <component={}, role={}, configname={}> is not found.",
                        StringHelper.replaceBlank(detailConfig.getServiceName()),
                        StringHelper.replaceBlank(detailConfig.getRoleName()),
                        StringHelper.replaceBlank(detailConfig.getName()));
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0021",
                        new Object[] { detailConfig.getServiceName(), detailConfig.getRoleName(),
                                detailConfig.getName() }));
            }
            existOperator.updateDetailConfigValue(detailConfig);
            configOperators.add(existOperator);
        }

        return configOperators;
    }

    /**
     * Converts each operator with its assigned calculator and merges the results one by one, so
     * operators of one component build up a single component entry.
     */
    private List<ComponentConfigurations> createConfigurations(String groupName,
            List<SspServiceResourceConfigOperator> operators) {
        List<ComponentConfigurations> configs = new ArrayList<ComponentConfigurations>();
        if ((operators == null) || (operators.isEmpty())) {
            return configs;
        }

        ComponentConfigurations config;
        List<ComponentConfigurations> temp;
        for (SspServiceResourceConfigOperator operator : operators) {
            config = operator.convert2ComponentConfig(operator.getSspCalculator());
            temp = new ArrayList<ComponentConfigurations>();
            temp.add(config);

            SspUtil.mergeComponentConfigurations(configs, temp);
        }

        return configs;
    }

    /**
     * Copies every requested service's values into the current group, then checks the group's
     * resource totals. Without requested values nothing is merged and the totals are not checked.
     */
    private void mergeBasicConfig(SspConfigModel sspConfigModel, String groupName,
        List<SspServiceBasicConfiguration> basicConfigs, List<SspServiceBasicConfiguration> existBasicConfigurations) {

        if ((basicConfigs == null) || (basicConfigs.isEmpty())) {
            return;
        }

        for (SspServiceBasicConfiguration sspServiceBasicConfiguration : basicConfigs) {
            merge2ExistBasicConfig(sspConfigModel, groupName, sspServiceBasicConfiguration, existBasicConfigurations);
        }
        
        checkResourceSumRatio(groupName, sspConfigModel, existBasicConfigurations);
    }

    /**
     * Sums each resource's non-blank values across all services and checks each total against the
     * resource's sum constraint. Every template resource starts at zero, so a resource nobody sets
     * is checked as 0, and values of 30.5 and 69.5 are checked as 100.0.
     */
    private void checkResourceSumRatio(String groupName, SspConfigModel sspConfigModel, List<SspServiceBasicConfiguration> basicConfigurations) {
        Map<String, BigDecimal> resourceValues = constuctTemplateResourceValues(sspConfigModel);
        for (SspServiceBasicConfiguration basicConfig : basicConfigurations) {
            for (SspConfiguration sspConfiguration : basicConfig.getConfigurations()) {
                if (StringUtils.isNotBlank(sspConfiguration.getValue())) {
                    BigDecimal value = resourceValues.get(sspConfiguration.getName());
                    if(null == value) {
                        value = new BigDecimal(sspConfiguration.getValue());
                        resourceValues.put(sspConfiguration.getName(), value);                        
                    } else {
                        value = value.add(new BigDecimal(sspConfiguration.getValue()));
                        resourceValues.put(sspConfiguration.getName(), value);                        
                    }
                }
            }
        }
        
        for (Map.Entry<String, BigDecimal> entry : resourceValues.entrySet()) {
            SspResourceCTD resourceCTD = sspConfigModel.getResourceProfile().getResourceCTD(entry.getKey());
            // A total for a name the resource profile does not define has no constraint to check,
            // so it is skipped.
            if (null == resourceCTD) {
                continue;
            }
            
            if (!SspSumRatioConstraint.checkSumRatio(resourceCTD.getSumConstraint(), entry.getValue().doubleValue())) {
                LOG.error("The sum of group={} resource <{}> is invalid.", StringHelper.replaceBlank(groupName), StringHelper.replaceBlank(entry.getKey()));
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0009", new Object[] {entry.getKey()}));
            }
        }
    }

    /**
     * Seeds a zero for every resource in the profile. An empty profile is treated as a model error
     * and throws RESID_OM_SSP_0008.
     */
    private Map<String, BigDecimal> constuctTemplateResourceValues(SspConfigModel sspConfigModel) {
        Map<String, BigDecimal> resourceValues = new HashMap<String, BigDecimal>();
        List<SspResourceCTD> resCTDs = sspConfigModel.getResourceProfile().getResourceCTDs();
        if(CollectionUtils.isEmpty(resCTDs)) {
            LOG.error("SspResourceProfile has no SspResourceCTD.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }
        
        for (SspResourceCTD resCTD : resCTDs) {
            resourceValues.put(resCTD.getName(), new BigDecimal(0));
        }
        
        return resourceValues;
    }

    /**
     * Writes a requested service's resource values into its current entry after validating each
     * one. An unknown service throws RESID_OM_SSP_0012, a resource missing from the profile throws
     * RESID_OM_SSP_0014, and a value the limits reject throws RESID_OM_SSP_0034.
     */
    private void merge2ExistBasicConfig(SspConfigModel sspConfigModel, String groupName, SspServiceBasicConfiguration sspServiceBasicConfiguration,
            List<SspServiceBasicConfiguration> existBasicConfigurations) {

        SspServiceBasicConfiguration target = null;
        for (SspServiceBasicConfiguration existBasicConfig : existBasicConfigurations) {
            if (StringUtils.equals(existBasicConfig.getServiceName(), sspServiceBasicConfiguration.getServiceName())) {
                target = existBasicConfig;
                break;
            }
        }

        if (target == null) {
            LOG.error("Component={} is not supported in group={}.",
                    StringHelper.replaceBlank(sspServiceBasicConfiguration.getServiceName()), 
                    StringHelper.replaceBlank(groupName));
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0012"));
        }
        
        SspConfiguration exist = null;
        SspChecker checker = null;
        for (SspConfiguration sspConfig : sspServiceBasicConfiguration.getConfigurations()) {
            SspResourceCTD resourceCTD = sspConfigModel.getResourceProfile().getResourceCTD(sspConfig.getName());
            if (resourceCTD == null) {
                LOG.error("Basic config={} is not support in group={}.", StringHelper.replaceBlank(sspConfig.getName()),
                        StringHelper.replaceBlank(groupName));
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0014",
                        new Object[] { sspServiceBasicConfiguration.getServiceName() }));
            }

            try {
                // The checker is built from the current entry's vType and vConf. A resource absent
                // from the current group, such as a static resource requested for a non-default
                // group, has no checker and is rejected.
                exist = findSspConfiguration(sspConfig, target.getConfigurations());
                checker = exist == null ? null : SspChecker.getSspChecker(exist.getvType());
                checker = checker == null ? null : (SspChecker) JsonUtil.json2Object(exist.getvConf(), checker.getClass());
                if ((checker != null) && (checker.checkValue(sspConfig.getValue()))) {
                    if (exist != null) {
                        exist.setValue(sspConfig.getValue());
                    }
                    continue;
                } else {
                    LOG.error("Basic config={} is invalid in group={}.", StringHelper.replaceBlank(sspConfig.getName()),
                            StringHelper.replaceBlank(groupName));
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0034",
                            new Object[] { sspServiceBasicConfiguration.getServiceName(), sspConfig.getName(),
                                    sspServiceBasicConfiguration.getServiceName() }));
                }
            } catch (JsonSyntaxException e) {
                LOG.error("SspResource configuration<{}> vconf is invalid.",
                        exist == null ? "null" : exist);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
            }
        }
    }

    /**
     * Returns the first configuration whose name exactly equals the requested one, or null for a
     * missing or empty list.
     */
    private SspConfiguration findSspConfiguration(SspConfiguration sspConfig, List<SspConfiguration> configurations) {
        if ((configurations == null) || (configurations.isEmpty())) {
            return null;
        }

        for (SspConfiguration sspConfiguration : configurations) {
            if (StringUtils.equals(sspConfig.getName(), sspConfiguration.getName())) {
                return sspConfiguration;
            }
        }

        return null;
    }

    /**
     * Loads each installed service's configurations. When the first component's role count differs
     * from the managed service's role count, role configurations whose name is not a managed role
     * are removed from every returned component. With matching counts nothing is pruned, even if
     * the names differ.
     */
    public List<ComponentConfigurations> getInstalledSspServicesConfig(int clusterId,
            List<ManagedService> installedSspComponents) {

        List<ComponentConfigurations> componentConfigurationsList = new ArrayList<ComponentConfigurations>();

        for (ManagedService service : installedSspComponents) {
            ConfigurationsSummary configurationsSummary = this.configDefinitionRepository.getServiceConfigs(
                    clusterId, service.getName(), "en_us", false);

            List<ComponentConfigurations> componentConfigurations = configurationsSummary.getComponents();

            List<ManagedRole> roles = service.getRoles();
            // The first component is read without an emptiness check, so each service must return
            // at least one component.
            if ((componentConfigurations.get(0) != null) && (componentConfigurations.get(0).getChildren() != null)
                    && (roles.size() != componentConfigurations.get(0).getChildren().size())) {
                List<String> roleList = new ArrayList<String>();
                for (ManagedRole role : roles) {
                    roleList.add(role.getName());
                }
                for (ComponentConfigurations configurations : componentConfigurations) {
                    List<RoleConfigurations> roleConfigurations = configurations.getChildren();
                    Iterator<RoleConfigurations> iterator = roleConfigurations.iterator();
                    while (iterator.hasNext()) {
                        if (roleList.contains(iterator.next().getRoleName()) == false) {
                            iterator.remove();
                        }
                    }
                }
            }

            componentConfigurationsList.addAll(componentConfigurations);
        }

        return componentConfigurationsList;
    }

    /**
     * Returns the managed instances whose trimmed role name matches case-insensitively. An empty
     * list, never null, is returned for blank names, an unknown cluster or service, or a service
     * without instances; the last case is also logged.
     */
    public List<RoleInstance> getRoleInstances(int clusterId, String serviceName, String roleName) {
        List<RoleInstance> instances = new ArrayList<RoleInstance>();
        if ((StringUtils.isBlank(serviceName)) || (StringUtils.isBlank(roleName))) {
            return instances;
        }
        ManagedCluster managedCluster = this.clusterUtil.getManagedClusterById(clusterId);
        ManagedService managedService = managedCluster != null ? managedCluster.getService(serviceName) : null;
        Collection<RoleInstance> roleInstances = managedService != null ? this.clusterUtil
                .getRoleInstances(managedService) : null;

        if ((roleInstances == null) || (roleInstances.isEmpty())) {
            LOG.error("Failed to getRoleInstances, because there is no roleInstances in component={} and role={}.",
                    StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(roleName));
            return instances;
        }

        for (RoleInstance roleInstance : roleInstances) {
            if (roleInstance.getRoleName().trim().equalsIgnoreCase(roleName)) {
                instances.add(roleInstance);
            }
        }

        return instances;
    }
}
