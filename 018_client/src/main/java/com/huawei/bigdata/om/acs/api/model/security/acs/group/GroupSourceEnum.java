package com.huawei.bigdata.om.acs.api.model.security.acs.group;

/**
 * Where a user group comes from: created in the manager or synchronized from IAM.
 */
public enum GroupSourceEnum {
    MRS_MANAGER_GROUP("Manager"), IAM_SYNCHRONIZE_GROUP("IAM"), DR_SYNCHRONIZE_GROUP("DR");

    private final String description;

    GroupSourceEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
