package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * One configuration item of a service pool: its name (and localized name), value, value type,
 * unit (and localized unit) and constraint, whether it takes effect live or is approximate, and
 * its description.
 */
@Data
public class SspConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String nameLocale;

    private String value;

    private String valueUnit;

    private String valueConf;

    private String description;

    private String live;

    private boolean approximate;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String vConf;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String vType;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String vUnit;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String vUnitLocale;

    public String getvConf() {
        return vConf;
    }

    public void setvConf(String vConf) {
        this.vConf = vConf;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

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
}
