/*
 * Holds a role's descriptive data (source, name, description, default flag, create time, users and
 * groups, state and detail) for JAXB as role_information, with the optional fields marked not
 * required. cloneInfor builds the copy that Role.cloneRole uses. When no inner group name was set,
 * getInnerGroupName derives one from the name and create time and caches it in the field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "role_information")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * Role Information
 * 
 */
public class RoleInformation {
    /**
     * role source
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
     * Role create time
     */
    @XmlElement(required = false)
    private long ctime = 0;
    
    /**
     * Inner group name
     */
    @XmlElement(required = false)
    private String innerGroupName = "";

    /**
     * Users and Groups
     */
    @XmlElement(required = false)
    private UsersAndGroups usersAndGroups = new UsersAndGroups();

    /**
     * state
     */
    @XmlElement(required = false)
    private String state = "";

    /**
     * detail
     */
    @XmlElement(required = false)
    private String detail = "";
    
    /**
     * Named getDefaultFlag, while RoleInformationWithoutTime exposes the same flag as
     * isDefaultFlag.
     */
    public boolean getDefaultFlag() {

        return defaultFlag;
    }

    /**
     * Clone Role Information
     * 
     * @return Cloned Role Information
     */
    public RoleInformation cloneInfor()
    {
        // In the copy, a null source, name or description becomes an empty string. State and
        // detail are copied as they are, null included.
        RoleInformation roleInformation = new RoleInformation();
        if (null != this.source) {
            roleInformation.source = this.source;
        } else {
            roleInformation.source = "";
        }
        if (null != this.name) {
            roleInformation.name = this.name;
        } else {
            roleInformation.name = "";
        }
        if (null != this.description) {
            roleInformation.description = this.description;
        } else {
            roleInformation.description = "";
        }
        // When usersAndGroups is non-null it is deep-copied through cloneUsersAndGroups. When it
        // is null, the copy keeps the new UsersAndGroups created by its own field initializer.
        if (null != this.usersAndGroups) {
            roleInformation.usersAndGroups = this.usersAndGroups.cloneUsersAndGroups();
        }
        // innerGroupName is not copied. The copy's getInnerGroupName therefore rebuilds it from
        // name and ctime, unless it is set again first.
        roleInformation.defaultFlag = this.defaultFlag;
        roleInformation.ctime = this.ctime;
        roleInformation.state = this.state;
        roleInformation.detail = this.detail;
        
        return roleInformation;
    }

    public String getInnerGroupName() {
        // isBlank treats null, empty and whitespace-only values as unset. For example, name admin
        // with ctime 1500 gives admin_1500, and a null name appends the text null, giving
        // null_1500.
        if (StringUtils.isBlank(this.innerGroupName)) {
            StringBuilder identifier = new StringBuilder();
            identifier.delete(0, identifier.length());
            identifier.append(this.name);
            identifier.append('_');
            identifier.append(this.ctime);
            // when unset, the group name is built from role name and create time
            this.innerGroupName = identifier.toString();
        }
        // After the first build the value is stored in the field. Later changes to name or ctime
        // therefore no longer change what this getter returns.
        return this.innerGroupName;
    }

    @Override
    public String toString() {
        // innerGroupName is left out of this text, and usersAndGroups is rendered through its own
        // toString.
        return "RoleInformation{" +
                "source='" + source + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", defaultFlag=" + defaultFlag +
                ", ctime=" + ctime +
                ", usersAndGroups=" + usersAndGroups +
                ", state='" + state + '\'' +
                ", detail='" + detail + '\'' +
                '}';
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

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setInnerGroupName(String innerGroupName) {
        // A non-blank value set here stops getInnerGroupName from building one. A blank value
        // makes it build again on the next call.
        this.innerGroupName = innerGroupName;
    }

    public void setUsersAndGroups(UsersAndGroups usersAndGroups) {
        this.usersAndGroups = usersAndGroups;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public long getCtime() {
        return ctime;
    }

    public UsersAndGroups getUsersAndGroups() {
        return usersAndGroups;
    }

    public String getState() {
        return state;
    }

    public String getDetail() {
        return detail;
    }
}
