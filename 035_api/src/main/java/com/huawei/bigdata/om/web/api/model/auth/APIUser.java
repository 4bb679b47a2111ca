/*
 * User account view. It holds the name, password, type, description and primary group, the lists
 * of groups and roles, the password policy, where the user comes from, the creation time as a
 * string, and several boolean flags plus two status enums. The boolean flags default to false and
 * the enums to null when they are not set.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIUser {
    @ApiModelProperty("user name")
    private String userName;

    @ApiModelProperty("password")
    private String password;

    @ApiModelProperty("user type")
    private String userType;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("primary group")
    private String primaryGroup;

    /**
     * The group and role lists start empty, so they are never null on a new instance.
     */
    @ApiModelProperty("user groups")
    private List<String> userGroups = new ArrayList<>();

    @ApiModelProperty("user roles")
    private List<String> userRoles = new ArrayList<>();

    @ApiModelProperty("pwd policy")
    private String pwdPolicy;

    /**
     * Tells whether the user was created locally or synchronised from elsewhere, using the
     * constants of UserSourceEnum.
     */
    @ApiModelProperty("user source")
    private UserSourceEnum userSource;

    @ApiModelProperty("create time")
    private String createTime;

    @ApiModelProperty("default user")
    private boolean defaultUser;

    @ApiModelProperty("locked")
    private boolean locked;

    @ApiModelProperty("iam custom policy user")
    private boolean iamCustomPolicyUser;

    @ApiModelProperty("domain user")
    private boolean domainUser;

    @ApiModelProperty("indepdt type")
    private IndepdtType indepdtType;

    @ApiModelProperty("synchro status")
    private AdUserSynchroStatus synchroStatus;

    /**
     * Three-valued setting, where NONE is distinct from both YES and NO.
     */
    public enum IndepdtType {
        YES, NO, NONE
    }

    /**
     * Synchronisation status of the user. Stays null unless it is set.
     */
    public enum AdUserSynchroStatus {
        SYNCHRO, CONFLICT, INVALID, EMPOWER
    }
}
