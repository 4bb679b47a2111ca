/*
 * Wraps a list of APIPacks groups, so the payload is nested two levels deep: a list of lists of
 * APIPack entries. The list starts empty, and equals, hashCode and toString all delegate to it.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIPackList
{
    @ApiModelProperty("部件列表")
    private List<APIPacks> apiPacksList = new ArrayList<>();

    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof APIPackList))
        {
            return false;
        }
        final APIPackList other = (APIPackList) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        final Object this$apiPacksList = this.getApiPacksList();
        final Object other$apiPacksList = other.getApiPacksList();
        if (this$apiPacksList == null ? other$apiPacksList != null : !this$apiPacksList.equals(other$apiPacksList))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other)
    {
        return other instanceof APIPackList;
    }

    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        final Object $apiPacksList = this.getApiPacksList();
        // An empty list has hash code 1, so a fresh instance hashes to 1 * 59 + 1 = 60. After
        // setApiPacksList(null), it hashes to 102 instead.
        result = result * PRIME + ($apiPacksList == null ? 43 : $apiPacksList.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "APIPackList(apiPacksList=" + this.getApiPacksList() + ")";
    }
}
