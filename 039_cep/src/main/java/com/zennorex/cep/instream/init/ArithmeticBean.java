package com.zennorex.cep.instream.init;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;

import java.util.Objects;

/**
 * The arithmetic of a rule (element arithmetic): the operator, the exact name of an
 * ArithmeticOpEnum constant, and its value (the N of the TOP operators).
 */
public class ArithmeticBean
{
    private String fieldName = "";

    private int fieldValue = 0;

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public int getFieldValue()
    {
        return fieldValue;
    }

    public void setFieldValue(int fieldValue)
    {
        this.fieldValue = fieldValue;
    }

    /**
     * Valid when the operator names an ArithmeticOpEnum constant and the value is not negative.
     */
    public boolean isArithMeticValid()
    {
        if (null == fieldName || fieldValue < 0)
        {
            return false;
        }
        for (ArithmeticOpEnum op : ArithmeticOpEnum.values())
        {
            if (op.name().equals(fieldName))
            {
                return true;
            }
        }
        return false;
    }

    public String toString()
    {
        return "fieldName=" + fieldName + ",fieldValue=" + fieldValue;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(fieldName, fieldValue);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (null == obj || getClass() != obj.getClass())
        {
            return false;
        }
        ArithmeticBean other = (ArithmeticBean) obj;
        return fieldValue == other.fieldValue && Objects.equals(fieldName, other.fieldName);
    }
}
