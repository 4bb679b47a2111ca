/*
 * Maps the SspConfigTemplate XML root: resource, system and detail profiles plus a list of coarse
 * config templates. Lookups walk the template tree from coarse config to category to component to
 * role, delegating levels to the template classes' own search methods. The list-based searches
 * return null when the list is missing or empty or the key is empty, while the component search
 * returns an empty list after a search finds nothing, so callers check both. Searches run in
 * document order and stop at the first match where a single result is returned.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailProfile;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspResourceProfile;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspSystemCTD;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspSystemProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "SspConfigTemplate")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspConfigModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Element names use underscores and differ from the field names, so renaming a field does not
     * change the XML binding.
     */
    @XmlElement(name = "resource_profile")
    private SspResourceProfile resourceProfile;

    @XmlElement(name = "system_profile")
    private SspSystemProfile systemProfile;

    @XmlElement(name = "detail_profile")
    private SspDetailProfile detailProfile;

    @XmlElement(name = "coarseConfig")
    private List<SspCoarseConfigTemplate> coarseConfigs;

    public SspResourceProfile getResourceProfile() {
        return resourceProfile;
    }

    public void setResourceProfile(SspResourceProfile resourceProfile) {
        this.resourceProfile = resourceProfile;
    }

    public SspSystemProfile getSystemProfile() {
        return systemProfile;
    }

    public void setSystemProfile(SspSystemProfile systemProfile) {
        this.systemProfile = systemProfile;
    }

    public SspDetailProfile getDetailProfile() {
        return detailProfile;
    }

    public void setDetailProfile(SspDetailProfile detailProfile) {
        this.detailProfile = detailProfile;
    }

    public List<SspCoarseConfigTemplate> getCoarseConfigs() {
        return coarseConfigs;
    }

    public void setCoarseConfigs(List<SspCoarseConfigTemplate> coarseConfigs) {
        this.coarseConfigs = coarseConfigs;
    }

    /**
     * Compares trimmed names ignoring case and returns the first match, so a duplicated
     * coarseConfigName in the XML makes later entries unreachable here.
     */
    public SspCoarseConfigTemplate getCoarseConfigsByName(String coarseConfigName) {
        if ((null == coarseConfigs) || coarseConfigs.isEmpty() || StringUtils.isEmpty(coarseConfigName)) {
            return null;
        } else {
            for (SspCoarseConfigTemplate coarseConfig : coarseConfigs) {
                if (coarseConfig.getCoarseConfigName().trim().equalsIgnoreCase(coarseConfigName.trim())) {
                    return coarseConfig;
                }
            }
            return null;
        }
    }

    /**
     * A coarse config is kept when at least one of its categories contains the component; each
     * coarse config appears at most once, in list order.
     */
    public List<SspCoarseConfigTemplate> getCoarseConfigsByComponentName(String componentName) {
        if ((null == coarseConfigs) || coarseConfigs.isEmpty() || StringUtils.isEmpty(componentName)) {
            return null;
        } else {
            List<SspCoarseConfigTemplate> list = new ArrayList<SspCoarseConfigTemplate>();

            List<SspCategoryConfigTemplate> categories = null;
            for (SspCoarseConfigTemplate sspCoarseConfigTemplate : coarseConfigs) {
                categories = sspCoarseConfigTemplate.getSspCategoryConfigTemplatesByComponentName(componentName);
                if ((null != categories) && !categories.isEmpty()) {
                    list.add(sspCoarseConfigTemplate);
                }
            }

            return list;
        }
    }

    public SspRoleConfigTemplate getSspRoleConfigTemplates(String componentName, String roleName, String configName) {
        // This local list shadows the field, so the loop below walks only coarse configs already
        // known to contain the component.
        List<SspCoarseConfigTemplate> coarseConfigs = this.getCoarseConfigsByComponentName(componentName);
        if ((null == coarseConfigs) || coarseConfigs.isEmpty()) {
            return null;
        } else {
            List<SspCategoryConfigTemplate> categories = null;
            for (SspCoarseConfigTemplate sspCoarseConfigTemplate : coarseConfigs) {
                categories = sspCoarseConfigTemplate.getCategories();
                if ((null != categories) && !categories.isEmpty()) {

                    SspComponentConfigTemplate componentTemp = null;
                    List<SspRoleConfigTemplate> roleTemps = null;

                    // Categories lacking the component are skipped; in a matching category the
                    // component's roles are scanned directly rather than through
                    // getSspRoleConfigTemplateByRoleName.
                    for (SspCategoryConfigTemplate sspCategoryConfigTemplate : categories) {
                        componentTemp =
                                sspCategoryConfigTemplate.getSspComponentConfigTemplateByComponnetName(componentName);
                        if (null == componentTemp) {
                            continue;
                        } else {
                            roleTemps = componentTemp.getRoles();
                            if ((null != roleTemps) && !roleTemps.isEmpty()) {
                                for (SspRoleConfigTemplate sspRoleConfigTemplate : roleTemps) {
                                    // Unlike the component-level lookup, neither name is trimmed
                                    // here, so " r1" does not match a role stored as "r1".
                                    if (sspRoleConfigTemplate.getRoleName().equalsIgnoreCase(roleName)
                                            && sspRoleConfigTemplate.getName().equalsIgnoreCase(configName)) {
                                        return sspRoleConfigTemplate;
                                    }
                                }
                            }
                        }
                    }

                }
            }

            return null;
        }
    }

    /**
     * Uses blank checks, so whitespace-only arguments return false, unlike the other lookups that
     * only reject null or empty strings.
     */
    public boolean match(String category, String componentName) {
        if ((null == coarseConfigs) || coarseConfigs.isEmpty() || StringUtils.isBlank(category)
                || StringUtils.isBlank(componentName)) {
            return false;
        } else {
            List<SspCategoryConfigTemplate> categories = null;
            for (SspCoarseConfigTemplate sspCoarseConfigTemplate : coarseConfigs) {
                categories = sspCoarseConfigTemplate.getCategories();
                if ((null != categories) && !categories.isEmpty()) {
                    for (SspCategoryConfigTemplate sspCategoryConfigTemplate : categories) {
                        // The stored category must end with the given one, ignoring case: stored
                        // "abcd" matches "CD" and "abcd" but not "ab". The component must also be
                        // found in that same category.
                        if (StringUtils.endsWithIgnoreCase(sspCategoryConfigTemplate.getCategory(), category) &&
                                null != sspCategoryConfigTemplate.getSspComponentConfigTemplateByComponnetName(componentName)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * get sysCTDs from systemProfile
     *
     * @return List<SspSystemCTD>
     */
    public List<SspSystemCTD> fetchSystemCTDs() {
        // Returns null when no system_profile element was read; otherwise whatever list the
        // profile holds.
        if (null != systemProfile) {
            return systemProfile.getSysCTDs();
        }
        return null;
    }
}
