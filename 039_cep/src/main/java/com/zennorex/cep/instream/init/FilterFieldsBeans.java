package com.zennorex.cep.instream.init;

import java.util.Collection;
import java.util.Objects;

/**
 * Holds the filter field list of a rule (element filterFields); every field is one condition
 * name, compare operator and value, and all of them together form one condition set.
 */
public class FilterFieldsBeans
{
    private Collection<ObjectFieldBean> fieldsBeans;

    public void setObjectFieldBean(Collection<ObjectFieldBean> fieldsBeans)
    {
        this.fieldsBeans = fieldsBeans;
    }

    public Collection<ObjectFieldBean> getObjectFieldBean()
    {
        return fieldsBeans;
    }

    public String toString()
    {
        return "field=" + getObjectFieldBean();
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(fieldsBeans);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj == this
            || (null != obj && getClass() == obj.getClass() && Objects.equals(fieldsBeans, ((FilterFieldsBeans) obj).fieldsBeans));
    }
}
