package com.zennorex.cep.instream.init;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * The group-by field of a rule (element groupFields); the field string is the dimension name.
 */
public class GroupFieldsBeans
{
    private String field = "";

    public String getField()
    {
        return field;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    /**
     * Valid when a field name is given.
     */
    public boolean isFieldValid()
    {
        return StringUtils.isNotEmpty(field);
    }

    public String toString()
    {
        return "field=" + getField();
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(field);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj == this
            || (null != obj && getClass() == obj.getClass() && Objects.equals(field, ((GroupFieldsBeans) obj).field));
    }
}
