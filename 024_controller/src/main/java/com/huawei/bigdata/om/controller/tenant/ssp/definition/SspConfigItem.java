/*
 * Pairs a configuration value with descriptive fields copied from an SspSystemCTD, so a set of
 * items can be sent out together.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.definition;

/**
 * ssp 配置项，用于ssp配置项集合下发<br>
 */
public class SspConfigItem extends SspSystemCTD
{
    private static final long serialVersionUID = 1L;

    private String value = "";

    /**
     * A null systemCTD leaves every inherited field at its default and keeps only the value.
     */
    public SspConfigItem(String value, SspSystemCTD systemCTD)
    {
        this.value = value;

        if (systemCTD != null)
        {
            this.setName(systemCTD.getName());
            this.setNameLocale(systemCTD.getNameLocale());
            this.setvUnit(systemCTD.getvUnit());
            this.setvUnitLocale(systemCTD.getvUnitLocale());
            this.setComponentName(systemCTD.getComponentName());
            this.setRoleName(systemCTD.getRoleName());
            this.setConfigName(systemCTD.getConfigName());
            this.setEffect(systemCTD.getEffect());

        }
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        // Every instance has the same hash, so hash-based collections put all items in one bucket
        // and rely on equals.
        return this.getClass().getName().hashCode();
    }
}
