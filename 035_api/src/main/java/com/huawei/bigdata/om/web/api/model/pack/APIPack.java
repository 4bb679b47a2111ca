/*
 * Carries one package entry for the API: its type, version, patch version, package name, the types
 * it depends on, a CPU type string and a product. @Data supplies the accessors. The hand-written
 * equals, hashCode and toString each cover these same seven fields in declaration order, which
 * keeps equality and hashing consistent.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class APIPack
{
    @ApiModelProperty("部件名称")
    private String type;

    @ApiModelProperty("部件版本")
    private String version;

    @ApiModelProperty("部件补丁版本")
    private String patchVersion;

    @ApiModelProperty("部件包名称")
    private String packName;

    /**
     * 依赖关系
     */
    @ApiModelProperty("依赖的其他部件")
    private List<String> depends;

    /**
     * 支持的平台
     */
    @ApiModelProperty("部件的平台类型")
    private String cpuTypes;

    /**
     * 产品
     */
    @ApiModelProperty("产品类型")
    private String product;

    /**
     * Two packs are equal only when every field matches, with null matching only null. depends is
     * compared in list order. Because depends has no initializer, a pack built without setDepends
     * equals only another pack whose depends is also null.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof APIPack))
        {
            return false;
        }
        final APIPack other = (APIPack) o;
        // Calling canEqual on the other object keeps equals symmetric if a subclass narrows
        // canEqual.
        if (!other.canEqual(this))
        {
            return false;
        }
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type))
        {
            return false;
        }
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version))
        {
            return false;
        }
        final Object this$patchVersion = this.getPatchVersion();
        final Object other$patchVersion = other.getPatchVersion();
        if (this$patchVersion == null ? other$patchVersion != null : !this$patchVersion.equals(other$patchVersion))
        {
            return false;
        }
        final Object this$packName = this.getPackName();
        final Object other$packName = other.getPackName();
        if (this$packName == null ? other$packName != null : !this$packName.equals(other$packName))
        {
            return false;
        }
        final Object this$depends = this.getDepends();
        final Object other$depends = other.getDepends();
        if (this$depends == null ? other$depends != null : !this$depends.equals(other$depends))
        {
            return false;
        }
        final Object this$cpuTypes = this.getCpuTypes();
        final Object other$cpuTypes = other.getCpuTypes();
        if (this$cpuTypes == null ? other$cpuTypes != null : !this$cpuTypes.equals(other$cpuTypes))
        {
            return false;
        }
        final Object this$product = this.getProduct();
        final Object other$product = other.getProduct();
        if (this$product == null ? other$product != null : !this$product.equals(other$product))
        {
            return false;
        }
        return true;
    }

    /**
     * Used by equals on the opposite operand. A subclass adding fields should override it to
     * accept only itself.
     */
    protected boolean canEqual(final Object other)
    {
        return other instanceof APIPack;
    }

    @Override
    public int hashCode()
    {
        // Uses result = result * 59 + part, with 43 for each null field. A pack with every field
        // null goes 1 → 102 → 102 * 59 + 43 = 6061 after type and version, and continues the same
        // way through product.
        final int PRIME = 59;
        int result = 1;
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $patchVersion = this.getPatchVersion();
        result = result * PRIME + ($patchVersion == null ? 43 : $patchVersion.hashCode());
        final Object $packName = this.getPackName();
        result = result * PRIME + ($packName == null ? 43 : $packName.hashCode());
        final Object $depends = this.getDepends();
        result = result * PRIME + ($depends == null ? 43 : $depends.hashCode());
        final Object $cpuTypes = this.getCpuTypes();
        result = result * PRIME + ($cpuTypes == null ? 43 : $cpuTypes.hashCode());
        final Object $product = this.getProduct();
        result = result * PRIME + ($product == null ? 43 : $product.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Lists the seven fields in declaration order, printing null for unset ones and depends
        // through its list toString.
        return "APIPack(type=" + this.getType() + ", version=" + this
                .getVersion() + ", patchVersion=" + this.getPatchVersion() + ", packName=" + this
                .getPackName() + ", depends=" + this.getDepends() + ", cpuTypes=" + this
                .getCpuTypes() + ", product=" + this.getProduct() + ")";
    }
}
