/*
 * Describes one installable component for the package API: its identity, whether it is required,
 * its dependencies, roles, version, multi-instance and associate settings, and whether it supports
 * rolling restart. The object is a mutable holder filled through setters. equals and hashCode
 * cover all ten fields, so two components match only when every field matches, including list
 * contents in order. After construction the id and name are empty strings and the dependency and
 * role lists are empty, while description, version and associates stay null until they are set.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIComponent {
    /**
     * The annotation gives the id form as the package name and component name joined by an
     * underscore. Nothing in this class builds or checks that form.
     */
    @ApiModelProperty("组件ID,格式为:部件名称_组件名称，例如（FusionInsight_BASE_6.5.0_DBService）")
    private String componentId;

    @ApiModelProperty("组件名称")
    private String componentName;

    @ApiModelProperty("是否为必选组件")
    private boolean necessary;

    @ApiModelProperty("组件描述")
    private String description;

    @ApiModelProperty("依赖组件")
    private List<String> depends;

    @ApiModelProperty("组件角色列表")
    private List<APIComponentRole> roles;

    @ApiModelProperty("组件版本号")
    private String version;

    @ApiModelProperty("组件是否支持多实例")
    private boolean mutiServices;

    @ApiModelProperty("组件关联关系")
    private List<APIAssociates> associates;

    /**
     * The annotation ties this flag to the roles, but the class keeps it as a separate value set
     * only through setSupportRollingRestart. Changing the roles list does not update it.
     */
    @ApiModelProperty("组件是否支持滚动重启，只要该组件存在某角色支持滚动重启即组件支持滚动重启")
    private boolean supportRollingRestart = false;

    /**
     * associates is not initialised here, so getAssociates returns null on a fresh object until
     * setAssociates is called.
     */
    public APIComponent() {
        this.componentId = "";
        this.componentName = "";
        this.depends = new ArrayList<>();
        this.roles = new ArrayList<>();
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getDepends() {
        return depends;
    }

    public List<APIComponentRole> getRoles() {
        return roles;
    }

    public String getVersion() {
        return version;
    }

    public boolean isMutiServices() {
        return mutiServices;
    }

    public List<APIAssociates> getAssociates() {
        return associates;
    }

    public boolean isSupportRollingRestart() {
        return supportRollingRestart;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDepends(List<String> depends) {
        this.depends = depends;
    }

    public void setRoles(List<APIComponentRole> roles) {
        this.roles = roles;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMutiServices(boolean mutiServices) {
        this.mutiServices = mutiServices;
    }

    public void setAssociates(List<APIAssociates> associates) {
        this.associates = associates;
    }

    public void setSupportRollingRestart(boolean supportRollingRestart) {
        this.supportRollingRestart = supportRollingRestart;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIComponent)) return false;
        final APIComponent other = (APIComponent) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$componentId = this.getComponentId();
        final Object other$componentId = other.getComponentId();
        // Each reference field uses the same test: two nulls match, otherwise this side's equals
        // decides. Lists compare element by element in order, so the same roles in a different
        // order are unequal.
        if (this$componentId == null ? other$componentId != null : !this$componentId.equals(other$componentId))
            return false;
        final Object this$componentName = this.getComponentName();
        final Object other$componentName = other.getComponentName();
        if (this$componentName == null ? other$componentName != null : !this$componentName.equals(other$componentName))
            return false;
        // Boolean fields are compared directly, since primitives cannot be null.
        if (this.isNecessary() != other.isNecessary()) return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$depends = this.getDepends();
        final Object other$depends = other.getDepends();
        if (this$depends == null ? other$depends != null : !this$depends.equals(other$depends)) return false;
        final Object this$roles = this.getRoles();
        final Object other$roles = other.getRoles();
        if (this$roles == null ? other$roles != null : !this$roles.equals(other$roles)) return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
        if (this.isMutiServices() != other.isMutiServices()) return false;
        final Object this$associates = this.getAssociates();
        final Object other$associates = other.getAssociates();
        if (this$associates == null ? other$associates != null : !this$associates.equals(other$associates))
            return false;
        if (this.isSupportRollingRestart() != other.isSupportRollingRestart()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        // A subclass that adds fields can override this to return false for plain instances, which
        // keeps equals symmetric.
        return other instanceof APIComponent;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $componentId = this.getComponentId();
        // Null references add 43, so a component whose componentId was set to null gets 1*59+43 =
        // 102 after this step.
        result = result * PRIME + ($componentId == null ? 43 : $componentId.hashCode());
        final Object $componentName = this.getComponentName();
        result = result * PRIME + ($componentName == null ? 43 : $componentName.hashCode());
        // Booleans add 79 for true and 97 for false, so each flag changes the hash even when every
        // other field matches.
        result = result * PRIME + (this.isNecessary() ? 79 : 97);
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $depends = this.getDepends();
        result = result * PRIME + ($depends == null ? 43 : $depends.hashCode());
        final Object $roles = this.getRoles();
        result = result * PRIME + ($roles == null ? 43 : $roles.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        result = result * PRIME + (this.isMutiServices() ? 79 : 97);
        final Object $associates = this.getAssociates();
        result = result * PRIME + ($associates == null ? 43 : $associates.hashCode());
        result = result * PRIME + (this.isSupportRollingRestart() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the word null through string concatenation, and lists print through
        // their own toString.
        return "APIComponent(componentId=" + this.getComponentId() + ", componentName=" + this.getComponentName() + ", necessary=" + this.isNecessary() + ", description=" + this.getDescription() + ", depends=" + this.getDepends() + ", roles=" + this.getRoles() + ", version=" + this.getVersion() + ", mutiServices=" + this.isMutiServices() + ", associates=" + this.getAssociates() + ", supportRollingRestart=" + this.isSupportRollingRestart() + ")";
    }
}
