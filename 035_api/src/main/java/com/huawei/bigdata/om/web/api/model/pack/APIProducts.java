/*
 * Holds a list of APIProduct entries under the field name packs. That field name yields getPacks
 * and setPacks accessors just like those on APIPacks, even though the element type differs. The
 * list starts empty, and equals, hashCode and toString all delegate to it.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIProducts
{
    @ApiModelProperty("产品列表")
    private List<APIProduct> packs = new ArrayList<>();

    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof APIProducts))
        {
            return false;
        }
        final APIProducts other = (APIProducts) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        final Object this$packs = this.getPacks();
        final Object other$packs = other.getPacks();
        // Elements are compared in order using APIProduct's own equals.
        if (this$packs == null ? other$packs != null : !this$packs.equals(other$packs))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other)
    {
        return other instanceof APIProducts;
    }

    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        final Object $packs = this.getPacks();
        // A fresh instance hashes to 60, the same as an empty APIPacks. equals still keeps the two
        // classes apart, because it first requires o to be an APIProducts.
        result = result * PRIME + ($packs == null ? 43 : $packs.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "APIProducts(packs=" + this.getPacks() + ")";
    }
}
