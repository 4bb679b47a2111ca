/*
 * Collects ComponentConfigurations for several components, along with a flag about restarting
 * affected components, and finds one component by name.
 */
package com.huawei.bigdata.executor.service.beans.ficonfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationsSummary {
    private static final long serialVersionUID = 1L;

    private List<ComponentConfigurations> components;

    /**
     * Defaults to false until setRestartAffectedComponents(true) is called.
     */
    private boolean restartAffectedComponents = false;

    /**
     * Creates and stores an empty list on first call when unset, so callers can add components to
     * the returned list directly.
     */
    public List<ComponentConfigurations> getComponents() {
        if (this.components == null) {
            this.components = new ArrayList<ComponentConfigurations>();
        }

        return components;
    }

    public void setComponents(List<ComponentConfigurations> components) {
        this.components = components;
    }

    /**
     * Scans in list order and returns the first non-null entry whose component name equals
     * service, or null when nothing matches; unlike getComponents it never creates the list.
     */
    public ComponentConfigurations getComponent(String service) {
        ComponentConfigurations comp = null;

        if (components == null) {
            return comp;
        }

        for (ComponentConfigurations item : components) {
            // Skipping null entries keeps a sparse list from throwing NullPointerException on
            // getComponentName.
            if (item == null) {
                continue;
            }
            if (StringUtils.equals(item.getComponentName(), service)) {
                comp = item;
                break;
            }
        }

        return comp;
    }

    public boolean isRestartAffectedComponents() {
        return restartAffectedComponents;
    }

    public void setRestartAffectedComponents(boolean restartAffectedComponents) {
        this.restartAffectedComponents = restartAffectedComponents;
    }

    @Override
    public String toString() {
        return "ConfigurationsSummary{" + "components=" + components + ", restartAffectedComponents=" + restartAffectedComponents + '}';
    }
}
