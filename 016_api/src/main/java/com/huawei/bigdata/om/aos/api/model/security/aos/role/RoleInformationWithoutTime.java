/*
 * Keeps the same role data as RoleInformation but without create time, inner group name, state or
 * detail. JAXB marshals it as role_information_without_time. RoleWithoutTime holds one of these
 * and copies it through cloneInfor, which applies the same null-to-empty rule as RoleInformation
 * to the three strings.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role_information_without_time")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * Role Information without ctime
 */
public class RoleInformationWithoutTime {
    /** role source
     */
    private String source = "";

    /**
     * Role name
     */
    private String name = "";

    /**
     * Role description
     */
    private String description = "";

    /**
     * default Flag
     */
    @XmlElement(required = false)
    private boolean defaultFlag = false;

    /**
     * Users and Groups
     */
    @XmlElement(required = false)
    private UsersAndGroups usersAndGroups = new UsersAndGroups();


    /**
     * Clone Role Information
     *
     * @return Cloned Role Information
     */
    public RoleInformationWithoutTime cloneInfor() {
        // In the copy, a null description, name or source becomes an empty string, so the clone
        // never carries null in these three fields.
        RoleInformationWithoutTime cloneRoleInfo = new RoleInformationWithoutTime();
        if (null != this.description) {
            cloneRoleInfo.description = this.description;
        } else {
            cloneRoleInfo.description = "";
        }
        if (null != this.name) {
            cloneRoleInfo.name = this.name;
        } else {
            cloneRoleInfo.name = "";
        }
        if (null != this.source) {
            cloneRoleInfo.source = this.source;
        } else {
            cloneRoleInfo.source = "";
        }

        // usersAndGroups is deep-copied through cloneUsersAndGroups when present. Otherwise the
        // copy keeps the new UsersAndGroups from its own field initializer instead of null.
        if (null != this.usersAndGroups) {
            cloneRoleInfo.usersAndGroups = this.usersAndGroups.cloneUsersAndGroups();
        }

        cloneRoleInfo.defaultFlag = this.defaultFlag;

        return cloneRoleInfo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
     * No null check is done here. A null stored here is kept as is, and a later cloneInfor gives
     * the copy a fresh empty UsersAndGroups in its place.
     */
    public void setUsersAndGroups(UsersAndGroups usersAndGroups) {
        this.usersAndGroups = usersAndGroups;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The getter is named isDefaultFlag here, while RoleInformation names the matching getter
     * getDefaultFlag.
     */
    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public UsersAndGroups getUsersAndGroups() {
        return usersAndGroups;
    }
}
