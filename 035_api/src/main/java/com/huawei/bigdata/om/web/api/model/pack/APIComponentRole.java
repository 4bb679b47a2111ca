/*
 * Describes one role of a component as a plain data holder: its name and labels, the roles it
 * depends on, instance-count and placement constraints, cleanup settings and capability flags.
 * Lombok's @Data supplies the getters and setters. Because equals, hashCode and toString are
 * written out here, Lombok does not generate its own versions of them. All three methods walk the
 * same twenty fields in the same order, so equal objects always get equal hash codes. Every field
 * can be changed through its setter, so an instance used as a hash key must not be modified
 * afterwards.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import com.huawei.bigdata.om.web.api.model.role.APIRoleType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIComponentRole
{
    @ApiModelProperty("角色名称")
    private String name;

    @ApiModelProperty("角色描述")
    private String description;

    @ApiModelProperty("角色简称")
    private String shortName;

    @ApiModelProperty("关联角色")
    private String linkGroup;

    /**
     * Starts as an empty list rather than null, so a freshly built role prints depends=[] and
     * compares equal to another fresh role. A setter call can still store null here, and both
     * equals and hashCode handle that case.
     */
    @ApiModelProperty("依赖的其他角色")
    private List<String> depends = new ArrayList<>();

    @ApiModelProperty("部署约束,每次扩容实例个数")
    private int step;

    @ApiModelProperty("部署约束,每次扩容最少实例个数")
    private int stepMin;

    @ApiModelProperty("部署约束,最少支持实例数")
    private int requiredMin;

    @ApiModelProperty("部署约束,最多支持实例数")
    private int requiredMax;

    @ApiModelProperty("角色可选安装，如果角色不安装不检查后续部署要求，否则要满足后续部署约束")
    private boolean optional = false;

    /**
     * Defaults to noLimit. It is compared as an exact string in equals, so any difference in
     * spelling or case makes two roles unequal.
     */
    @ApiModelProperty("部署约束，目前支持奇数，偶数两种约束")
    private String deployLimit = "noLimit";

    /**
     * Starts at -1 rather than the int default of 0. A role whose setter was never called
     * therefore differs in equals and hashCode from one explicitly set to 0.
     */
    @ApiModelProperty("实例删除约束，约束【不允许删除超过一半实例】的最小实例个数")
    private int disableHalfDeleteMin = -1;

    @ApiModelProperty("角色类型")
    private APIRoleType roleType;

    @ApiModelProperty("角色跨平台校验")
    private boolean crossPlatform;

    /**
     * Defaults to optional, and cleanupDesc below defaults to clean data. Both are plain strings
     * that equals compares exactly.
     */
    @ApiModelProperty("数据清理策略，目前支持根据用户选择进行清理，必须清理，不允许清理三种")
    private String cleanupStrategy = "optional";

    @ApiModelProperty("数据清理影响及风险")
    private String cleanupDesc = "clean data";

    @ApiModelProperty("部署约束,共机部署最多支持的实例数")
    private int maxMultiRoles;

    @ApiModelProperty("角色是否支持滚动重启")
    private boolean supportRollingRestart = false;

    @ApiModelProperty("角色是否支持退服及入服")
    private boolean supportDecom = false;

    /**
     * Unlike the other string constraints it has no default, so it stays null until set and adds
     * 43 in hashCode while null.
     */
    @ApiModelProperty("az拓扑规则,目前支持all,average,triangle三种")
    private String azTopoRule;

    /**
     * Returns true only when o is an APIComponentRole that also accepts this one through canEqual
     * and all twenty fields match. Reference fields are compared null-safely, with two nulls
     * counting as equal. Primitive fields are compared with !=. The checks stop at the first
     * difference found.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof APIComponentRole))
        {
            return false;
        }
        final APIComponentRole other = (APIComponentRole) o;
        // The check asks the other object, not this one. That lets a subclass that overrides
        // canEqual refuse equality with a plain APIComponentRole, which keeps equals symmetric
        // whichever side it is called on.
        if (!other.canEqual(this))
        {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name))
        {
            return false;
        }
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
        {
            return false;
        }
        final Object this$shortName = this.getShortName();
        final Object other$shortName = other.getShortName();
        if (this$shortName == null ? other$shortName != null : !this$shortName.equals(other$shortName))
        {
            return false;
        }
        final Object this$linkGroup = this.getLinkGroup();
        final Object other$linkGroup = other.getLinkGroup();
        if (this$linkGroup == null ? other$linkGroup != null : !this$linkGroup.equals(other$linkGroup))
        {
            return false;
        }
        final Object this$depends = this.getDepends();
        final Object other$depends = other.getDepends();
        // depends is compared with List.equals, so the same role names in a different order make
        // two roles unequal.
        if (this$depends == null ? other$depends != null : !this$depends.equals(other$depends))
        {
            return false;
        }
        if (this.getStep() != other.getStep())
        {
            return false;
        }
        if (this.getStepMin() != other.getStepMin())
        {
            return false;
        }
        if (this.getRequiredMin() != other.getRequiredMin())
        {
            return false;
        }
        if (this.getRequiredMax() != other.getRequiredMax())
        {
            return false;
        }
        if (this.isOptional() != other.isOptional())
        {
            return false;
        }
        final Object this$deployLimit = this.getDeployLimit();
        final Object other$deployLimit = other.getDeployLimit();
        if (this$deployLimit == null ? other$deployLimit != null : !this$deployLimit.equals(other$deployLimit))
        {
            return false;
        }
        if (this.getDisableHalfDeleteMin() != other.getDisableHalfDeleteMin())
        {
            return false;
        }
        final Object this$roleType = this.getRoleType();
        final Object other$roleType = other.getRoleType();
        // roleType is compared with APIRoleType's own equals, after the null check above.
        if (this$roleType == null ? other$roleType != null : !this$roleType.equals(other$roleType))
        {
            return false;
        }
        if (this.isCrossPlatform() != other.isCrossPlatform())
        {
            return false;
        }
        final Object this$cleanupStrategy = this.getCleanupStrategy();
        final Object other$cleanupStrategy = other.getCleanupStrategy();
        if (this$cleanupStrategy == null ? other$cleanupStrategy != null
                : !this$cleanupStrategy.equals(other$cleanupStrategy))
        {
            return false;
        }
        final Object this$cleanupDesc = this.getCleanupDesc();
        final Object other$cleanupDesc = other.getCleanupDesc();
        if (this$cleanupDesc == null ? other$cleanupDesc != null : !this$cleanupDesc.equals(other$cleanupDesc))
        {
            return false;
        }
        if (this.getMaxMultiRoles() != other.getMaxMultiRoles())
        {
            return false;
        }
        if (this.isSupportRollingRestart() != other.isSupportRollingRestart())
        {
            return false;
        }
        if (this.isSupportDecom() != other.isSupportDecom())
        {
            return false;
        }
        final Object this$azTopoRule = this.getAzTopoRule();
        final Object other$azTopoRule = other.getAzTopoRule();
        if (this$azTopoRule == null ? other$azTopoRule != null : !this$azTopoRule.equals(other$azTopoRule))
        {
            return false;
        }
        return true;
    }

    /**
     * Hook called by equals on the other object. A subclass that adds fields should override it to
     * accept only its own type, so it never compares equal to a base instance.
     */
    protected boolean canEqual(final Object other)
    {
        return other instanceof APIComponentRole;
    }

    @Override
    public int hashCode()
    {
        // Folds each field into result = result * 59 + part, in the same order as equals. A null
        // reference contributes 43, true contributes 79, false contributes 97 and an int
        // contributes its own value. Overflow wraps silently, which is harmless for a hash. For
        // example, a null name gives 1 * 59 + 43 = 102 before description is folded in.
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $shortName = this.getShortName();
        result = result * PRIME + ($shortName == null ? 43 : $shortName.hashCode());
        final Object $linkGroup = this.getLinkGroup();
        result = result * PRIME + ($linkGroup == null ? 43 : $linkGroup.hashCode());
        final Object $depends = this.getDepends();
        result = result * PRIME + ($depends == null ? 43 : $depends.hashCode());
        result = result * PRIME + this.getStep();
        result = result * PRIME + this.getStepMin();
        result = result * PRIME + this.getRequiredMin();
        result = result * PRIME + this.getRequiredMax();
        result = result * PRIME + (this.isOptional() ? 79 : 97);
        final Object $deployLimit = this.getDeployLimit();
        result = result * PRIME + ($deployLimit == null ? 43 : $deployLimit.hashCode());
        // The default of -1 is added as is, so an untouched role subtracts one at this step.
        result = result * PRIME + this.getDisableHalfDeleteMin();
        final Object $roleType = this.getRoleType();
        result = result * PRIME + ($roleType == null ? 43 : $roleType.hashCode());
        result = result * PRIME + (this.isCrossPlatform() ? 79 : 97);
        final Object $cleanupStrategy = this.getCleanupStrategy();
        result = result * PRIME + ($cleanupStrategy == null ? 43 : $cleanupStrategy.hashCode());
        final Object $cleanupDesc = this.getCleanupDesc();
        result = result * PRIME + ($cleanupDesc == null ? 43 : $cleanupDesc.hashCode());
        result = result * PRIME + this.getMaxMultiRoles();
        result = result * PRIME + (this.isSupportRollingRestart() ? 79 : 97);
        result = result * PRIME + (this.isSupportDecom() ? 79 : 97);
        final Object $azTopoRule = this.getAzTopoRule();
        result = result * PRIME + ($azTopoRule == null ? 43 : $azTopoRule.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Prints every field as name=value in declaration order. Null fields appear as null, and
        // depends prints through its list toString, for example [a, b].
        return "APIComponentRole(name=" + this.getName() + ", description=" + this
                .getDescription() + ", shortName=" + this.getShortName() + ", linkGroup=" + this
                .getLinkGroup() + ", depends=" + this.getDepends() + ", step=" + this
                .getStep() + ", stepMin=" + this.getStepMin() + ", requiredMin=" + this
                .getRequiredMin() + ", requiredMax=" + this.getRequiredMax() + ", optional=" + this
                .isOptional() + ", deployLimit=" + this.getDeployLimit() + ", disableHalfDeleteMin=" + this
                .getDisableHalfDeleteMin() + ", roleType=" + this.getRoleType() + ", crossPlatform=" + this
                .isCrossPlatform() + ", cleanupStrategy=" + this.getCleanupStrategy() + ", cleanupDesc=" + this
                .getCleanupDesc() + ", maxMultiRoles=" + this.getMaxMultiRoles() + ", supportRollingRestart=" + this
                .isSupportRollingRestart() + ", supportDecom=" + this
                .isSupportDecom() + ", azTopoRule=" + this.getAzTopoRule() + ")";
    }
}
