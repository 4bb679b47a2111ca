/*
 * Maps one coarseConfig XML element through JAXB field access: four string attributes describe the
 * coarse setting, and the nested categoryConfig elements hold the per-category templates. The two
 * lookup methods search those categories, one by the components each category contains and one by
 * category name. Both return null rather than an empty result when there are no categories or the
 * search key is null or empty.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "coarseConfig")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspCoarseConfigTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "coarseConfigName")
    private String coarseConfigName;

    @XmlAttribute(name = "coarseConfigValue")
    private String coarseConfigValue;

    @XmlAttribute(name = "coarseConfigVType")
    private String coarseConfigVType;

    @XmlAttribute(name = "coarseConfigVConf")
    private String coarseConfigVConf;

    @XmlElement(name = "categoryConfig")
    List<SspCategoryConfigTemplate> categories;


    public String getCoarseConfigName() {
        return coarseConfigName;
    }

    public void setCoarseConfigName(String coarseConfigName) {
        this.coarseConfigName = coarseConfigName;
    }

    public String getCoarseConfigValue() {
        return coarseConfigValue;
    }

    public void setCoarseConfigValue(String coarseConfigValue) {
        this.coarseConfigValue = coarseConfigValue;
    }

    public String getCoarseConfigVType() {
        return coarseConfigVType;
    }

    public void setCoarseConfigVType(String coarseConfigVType) {
        this.coarseConfigVType = coarseConfigVType;
    }

    public String getCoarseConfigVConf() {
        return coarseConfigVConf;
    }

    public void setCoarseConfigVConf(String coarseConfigVConf) {
        this.coarseConfigVConf = coarseConfigVConf;
    }

    public List<SspCategoryConfigTemplate> getCategories() {
        return categories;
    }

    public void setCategories(List<SspCategoryConfigTemplate> categories) {
        this.categories = categories;
    }

    /**
     * Returns null when there is nothing to search or componentName is null or empty, but a new,
     * possibly empty list once a search runs, so callers must handle both. A category is kept when
     * its own component lookup finds a match, and input order is preserved.
     */
    public List<SspCategoryConfigTemplate> getSspCategoryConfigTemplatesByComponentName(String componentName) {
        if ((null == categories) || categories.isEmpty() || StringUtils.isEmpty(componentName)) {
            return null;
        } else {
            SspComponentConfigTemplate component = null;
            List<SspCategoryConfigTemplate> list = new ArrayList<SspCategoryConfigTemplate>();

            for (SspCategoryConfigTemplate sspCategoryConfigTemplate : categories) {
                component = sspCategoryConfigTemplate.getSspComponentConfigTemplateByComponnetName(componentName);
                if (null != component) {
                    list.add(sspCategoryConfigTemplate);
                }
            }

            return list;
        }
    }

    /**
     * Compares trimmed names ignoring case, so " Foo " finds a category stored as "foo"; returns
     * the first match in list order, or null when none matches.
     */
    public SspCategoryConfigTemplate getSspCategoryConfigTemplateByCategory(String category) {
        if ((null == categories) || categories.isEmpty() || StringUtils.isEmpty(category)) {
            return null;
        } else {

            for (SspCategoryConfigTemplate sspCategoryConfigTemplate : categories) {
                if (sspCategoryConfigTemplate.getCategory().trim().equalsIgnoreCase(category.trim())) {
                    return sspCategoryConfigTemplate;
                }
            }

            return null;
        }
    }
}
