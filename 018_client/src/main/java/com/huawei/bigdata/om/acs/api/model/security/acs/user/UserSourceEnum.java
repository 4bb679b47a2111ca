package com.huawei.bigdata.om.acs.api.model.security.acs.user;

/**
 * Where a user comes from: created in the manager or synchronized from IAM.
 */
public enum UserSourceEnum {
    MRS_MANAGER_USER("Manager"), IAM_SYNCHRONIZE_USER("IAM"), DR_SYNCHRONIZE_USER("DR");

    private final String description;

    UserSourceEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
