/*
 * Holds one group of APIPack entries in a list that starts empty. Equality, hashing and printing
 * all pass straight through to that list, so two groups are equal when they hold equal packs in
 * the same order.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIPacks
{
    @ApiModelProperty("部件列表")
    private List<APIPack> packs = new ArrayList<>();

    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof APIPacks))
        {
            return false;
        }
        final APIPacks other = (APIPacks) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        final Object this$packs = this.getPacks();
        final Object other$packs = other.getPacks();
        // Element comparison relies on APIPack.equals, which checks all seven of its fields.
        if (this$packs == null ? other$packs != null : !this$packs.equals(other$packs))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other)
    {
        return other instanceof APIPacks;
    }

    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        final Object $packs = this.getPacks();
        // Follows the same scheme as the other models: a fresh, empty list gives 60, and a null
        // list gives 102.
        result = result * PRIME + ($packs == null ? 43 : $packs.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "APIPacks(packs=" + this.getPacks() + ")";
    }
}
