/*
 * Holds one system configuration item as plain strings: its config name, its name and vUnit each
 * with a locale form, a modifier, the component and role it belongs to, and its effect. Each field
 * is read and written only through its own getter and setter.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.definition;

/**
 * A system configuration item of the self-service resource planning (SSP) profile.
 */
public class SspSystemCTD {

    /**
     * Every field starts null, and no setter checks its argument, so null or empty values are kept
     * as given.
     */
    private String configName;

    private String name;

    private String nameLocale;

    private String vUnit;

    private String vUnitLocale;

    private String modifier;

    private String componentName;

    private String roleName;

    private String effect;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameLocale() {
        return nameLocale;
    }

    public void setNameLocale(String nameLocale) {
        this.nameLocale = nameLocale;
    }

    /**
     * Under java.beans naming, getvUnit and setvUnit map to the property vUnit; renaming them to
     * getVUnit and setVUnit would make the property VUnit instead.
     */
    public String getvUnit() {
        return vUnit;
    }

    public void setvUnit(String vUnit) {
        this.vUnit = vUnit;
    }

    public String getvUnitLocale() {
        return vUnitLocale;
    }

    public void setvUnitLocale(String vUnitLocale) {
        this.vUnitLocale = vUnitLocale;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }
}
