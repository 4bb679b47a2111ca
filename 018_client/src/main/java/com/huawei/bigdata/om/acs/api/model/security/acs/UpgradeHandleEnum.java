package com.huawei.bigdata.om.acs.api.model.security.acs;

/**
 * What an upgrade does with one user or group.
 */
public enum UpgradeHandleEnum {
    ADD("add"), MODIFY("modify"), REMOVE("remove"), WRONG("wrong");

    private final String typeStr;

    UpgradeHandleEnum(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
