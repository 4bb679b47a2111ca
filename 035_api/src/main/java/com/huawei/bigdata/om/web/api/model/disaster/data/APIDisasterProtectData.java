/*
 * One entry of data to protect, identified by name, path and type, with a flag for all data, a
 * flag for an expression, and the nameService it uses. It is compared as a value: equals and
 * hashCode take in all seven fields, so it can serve as a key in hash sets and maps as long as it
 * is not changed while stored there. The repeat and unpaired result beans wrap it, and their own
 * equality relies on this class's equality.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterProtectData {

    /**
     * A long id that reads 0 until set; because equals compares it, two entries with the same
     * name, path and type but different ids are not equal.
     */
    @ApiModelProperty("保护数据ID")
    private long dataId;

    @ApiModelProperty("是否为所有数据")
    private boolean allData;

    @ApiModelProperty("是否为表达式")
    private boolean expression;

    @ApiModelProperty("要保护的数据名称")
    private String name;

    @ApiModelProperty("要保护的数据路径")
    private String path;

    /**
     * Null until set; equals treats two nulls as a match.
     */
    @ApiModelProperty("要保护的数据类型")
    private APIDisasterDataType type;

    @ApiModelProperty("所使用的nameService")
    private String nameService;

    public long getDataId() {
        return this.dataId;
    }

    public boolean isAllData() {
        return this.allData;
    }

    public boolean isExpression() {
        return this.expression;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public APIDisasterDataType getType() {
        return this.type;
    }

    public String getNameService() {
        return this.nameService;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setAllData(boolean allData) {
        this.allData = allData;
    }

    public void setExpression(boolean expression) {
        this.expression = expression;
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

    public void setNameService(String nameService) {
        this.nameService = nameService;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterProtectData)) return false;
        APIDisasterProtectData other = (APIDisasterProtectData) o;
        if (!other.canEqual((Object) this)) return false;
        // Primitive fields are compared first with !=, then the object fields through their own
        // equals, with each pair of nulls counting as a match.
        if (this.getDataId() != other.getDataId()) return false;
        if (this.isAllData() != other.isAllData()) return false;
        if (this.isExpression() != other.isExpression()) return false;
        Object this$name = this.getName();
        Object other$name = other.getName();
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
        Object this$nameService = this.getNameService();
        Object other$nameService = other.getNameService();
        if (this$nameService == null ? other$nameService != null : !this$nameService.equals(other$nameService))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIDisasterProtectData;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        long $dataId = this.getDataId();
        // Mixes fields in declaration order, each step multiplying by 59 and letting int overflow
        // wrap. dataId is folded by XOR of its halves, so dataId 7 adds 7 and dataId 0 adds 0.
        result = result * PRIME + (int) ($dataId >>> 32 ^ $dataId);
        result = result * PRIME + (this.isAllData() ? 79 : 97);
        result = result * PRIME + (this.isExpression() ? 79 : 97);
        Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        // Enum hashCode is identity-based, so with a non-null type the result can differ between
        // JVM runs; it suits in-memory sets, not stored values.
        Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        Object $nameService = this.getNameService();
        result = result * PRIME + ($nameService == null ? 43 : $nameService.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterProtectData(dataId=" + this.getDataId() + ", allData=" + this.isAllData() + ", expression=" + this.isExpression() + ", name=" + this.getName() + ", path=" + this.getPath() + ", type=" + this.getType() + ", nameService=" + this.getNameService() + ")";
    }
}
