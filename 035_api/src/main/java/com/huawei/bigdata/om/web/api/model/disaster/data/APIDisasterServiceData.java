/*
 * Describes one data object of a service, such as a database, table, path or topic, with its name,
 * path, type, child flag, protect-support flag, extra text and nameService. Nothing in the code
 * links it to the protect-data bean, although the two share the name, path, type and nameService
 * fields. Every field starts null, and equals, hashCode and toString run over all seven.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterServiceData {

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("路径")
    private String path;

    @ApiModelProperty("类型")
    private APIDisasterDataType type;

    /**
     * A boxed Boolean, so it holds three states: true, false, or null when unset; using it
     * directly in an if unboxes it and throws NullPointerException when it is null.
     */
    @ApiModelProperty("存在子一级对象")
    private Boolean hasChild;

    /**
     * Also a boxed Boolean; test it with Boolean.TRUE.equals(...) rather than by unboxing, since
     * it may be null.
     */
    @ApiModelProperty("支持容灾保护")
    private Boolean supportProtect;

    @ApiModelProperty("附加信息")
    private String addition;

    @ApiModelProperty("所使用的nameService")
    private String nameService;

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public APIDisasterDataType getType() {
        return this.type;
    }

    public Boolean getHasChild() {
        return this.hasChild;
    }

    public Boolean getSupportProtect() {
        return this.supportProtect;
    }

    public String getAddition() {
        return this.addition;
    }

    public String getNameService() {
        return this.nameService;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(APIDisasterDataType type) {
        this.type = type;
    }

    /**
     * Stores the reference as given; null is accepted and later shows as null in toString.
     */
    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setSupportProtect(Boolean supportProtect) {
        this.supportProtect = supportProtect;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setNameService(String nameService) {
        this.nameService = nameService;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterServiceData)) return false;
        APIDisasterServiceData other = (APIDisasterServiceData) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$name = this.getName();
        Object other$name = other.getName();
        // Each field is checked in declaration order and the first mismatch returns false; nulls
        // match only nulls, so a hasChild of null and one of false are unequal.
        if (this$name == null ? other$name != null : !this$name.equals(other$name))
            return false;
        Object this$path = this.getPath();
        Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path))
            return false;
        Object this$type = this.getType();
        Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type))
            return false;
        Object this$hasChild = this.getHasChild();
        Object other$hasChild = other.getHasChild();
        if (this$hasChild == null ? other$hasChild != null : !this$hasChild.equals(other$hasChild))
            return false;
        Object this$supportProtect = this.getSupportProtect();
        Object other$supportProtect = other.getSupportProtect();
        if (this$supportProtect == null ? other$supportProtect != null : !this$supportProtect.equals(other$supportProtect))
            return false;
        Object this$addition = this.getAddition();
        Object other$addition = other.getAddition();
        if (this$addition == null ? other$addition != null : !this$addition.equals(other$addition))
            return false;
        Object this$nameService = this.getNameService();
        Object other$nameService = other.getNameService();
        if (this$nameService == null ? other$nameService != null : !this$nameService.equals(other$nameService))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIDisasterServiceData;
    }

    @Override
    public int hashCode() {
        // Starts at 1, and for each field multiplies by 59 and adds that field's hash, letting int
        // overflow wrap. With all fields null: 59+43 = 102, 102*59+43 = 6061, 6061*59+43 = 357642,
        // and so on for the other four.
        final int PRIME = 59;
        int result = 1;
        Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        Object $type = this.getType();
        // type is an enum, whose hashCode is identity-based, so hashes of objects with a type can
        // vary between JVM runs.
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        Object $hasChild = this.getHasChild();
        // Boolean.hashCode gives 1231 for true and 1237 for false, and null gives 43, so the three
        // states of hasChild add three different amounts at this step.
        result = result * PRIME + ($hasChild == null ? 43 : $hasChild.hashCode());
        Object $supportProtect = this.getSupportProtect();
        result = result * PRIME + ($supportProtect == null ? 43 : $supportProtect.hashCode());
        Object $addition = this.getAddition();
        result = result * PRIME + ($addition == null ? 43 : $addition.hashCode());
        Object $nameService = this.getNameService();
        result = result * PRIME + ($nameService == null ? 43 : $nameService.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterServiceData(name=" + this.getName() + ", path=" + this.getPath() + ", type=" + this.getType() + ", hasChild=" + this.getHasChild() + ", supportProtect=" + this.getSupportProtect() + ", addition=" + this.getAddition() + ", nameService=" + this.getNameService() + ")";
    }
}
