/*
 * Narrows a ConfigurationsSummary in place by removing entries from its lists through their
 * iterators, rather than building a new tree. filterServiceConfigurations keeps only the
 * components whose name matches one derived from a comma-separated list of component ids.
 * filterServiceEmptyManageEntity prunes null and empty nodes across the component, role and
 * instance levels. The pruning works bottom-up: each level first cleans its children and only then
 * tests whether it is itself empty, so emptiness spreads upward.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("packResourceService")
public class PackResourceService extends BaseResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(PackResourceService.class);

    private static final String SEPARATE_SYMBOL = ",";

    public void filterServiceConfigurations(ConfigurationsSummary configs, String componentIdList) {
        // Pieces are not trimmed, so each one reaches ToolUtils exactly as it sits between the
        // commas; an empty input yields a single empty piece.
        List<String> idList = Arrays.asList(componentIdList.split(SEPARATE_SYMBOL));

        List<String> services = new ArrayList<String>();
        for (String id : idList) {
            String componentTypeName = ToolUtils.getComponentNameFromComponentId(id);
            services.add(componentTypeName);
        }

        for (Iterator<ComponentConfigurations> itr = configs.getComponents().iterator(); itr.hasNext();) {
            ComponentConfigurations componentConfig = itr.next();
            // Matching is exact and case-sensitive; removing through the iterator keeps the loop
            // valid and needs getComponents to return a modifiable list.
            if (!services.contains(componentConfig.getComponentName())) {
                itr.remove();
            }
        }
    }

    public void filterServiceEmptyManageEntity(ConfigurationsSummary configs) {
        for (Iterator<ComponentConfigurations> itr = configs.getComponents().iterator(); itr.hasNext();) {
            ComponentConfigurations componentConfig = itr.next();
            if (componentConfig == null) {
                itr.remove();
                continue;
            }
            // Roles are pruned before the emptiness test below, so a component whose roles all
            // vanish is itself removed. For example, take a component with no configurations whose
            // single role has one instance with an empty configuration list: it loses the
            // instance, then the role, then itself.
            if (componentConfig.getChildren() != null) {
                filterRoleEmptyManageEntity(componentConfig.getChildren());
            }
            if ((componentConfig.getConfigurations() == null || componentConfig.getConfigurations().isEmpty())
                    && (componentConfig.getChildren() == null || componentConfig.getChildren().isEmpty())) {
                itr.remove();
            }
        }
    }

    private void filterRoleEmptyManageEntity(List<RoleConfigurations> roleConfigs) {
        for (Iterator<RoleConfigurations> iterator = roleConfigs.iterator(); iterator.hasNext();) {
            RoleConfigurations roleConfigurations = iterator.next();
            if (roleConfigurations == null) {
                iterator.remove();
                continue;
            }
            if (roleConfigurations.getChildren() != null) {
                filterInstanceEmptyManagedEntity(roleConfigurations.getChildren());
            }
            if ((roleConfigurations.getChildren() == null || roleConfigurations.getChildren().isEmpty())
                    && (roleConfigurations.getConfigurations() == null ||
                    roleConfigurations.getConfigurations().isEmpty())) {
                iterator.remove();
            }
        }
    }

    private void filterInstanceEmptyManagedEntity(List<RoleInstanceConfiguration> instanceConfigs) {
        for (Iterator<RoleInstanceConfiguration> iterator = instanceConfigs.iterator(); iterator.hasNext();) {
            RoleInstanceConfiguration instanceConfigurations = iterator.next();
            if (instanceConfigurations == null) {
                iterator.remove();
                continue;
            }
            // An instance is kept only if it holds at least one configuration; instances have no
            // children to consider.
            if (instanceConfigurations.getConfigurations() == null ||
                    instanceConfigurations.getConfigurations().isEmpty()) {
                iterator.remove();
            }
        }
    }
}
