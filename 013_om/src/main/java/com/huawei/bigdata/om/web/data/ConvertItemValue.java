/*
 * Classifies a string as text, decimal or integer by trying Integer.parseInt and then
 * Double.parseDouble. getRealItemValueType combines the two parse checks through isStringNumeric,
 * then looks for a dot to choose between the decimal and integer codes. Each failed parse is
 * logged at error level with its exception.
 */
package com.huawei.bigdata.om.web.data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertItemValue
{
    private static final Logger LOG = LoggerFactory.getLogger(ConvertItemValue.class);

    // 数据类型: 字符串
    private static final int CONSTANT_STRING_TYPE = 0;

    // 数据类型: 浮点型
    private static final int CONSTANT_DOUBLE_TYPE = 1;

    // 数据类型: 整型
    private static final int CONSTANT_INTEGER_TYPE = 2;

    /**
     * Returned only for a null input, so callers can tell it apart from the three type codes 0 to
     * 2.
     */
    private static final int CONSTANT_ERROR_CODE = -1;

    public static boolean isInteger(final String value)
    {
        if (null == value)
        {
            LOG.warn("Check if value is Integer error, parameter is null");
            return false;
        }

        try
        {
            Integer.parseInt(value);
            return true;
        }
        catch (NumberFormatException e)
        {
            LOG.error("The value is not a number.", e);
            return false;
        }
    }

    public static boolean isDouble(final String value)
    {
        if (null == value)
        {
            LOG.warn("Check if value is Double error, parameter is null");
            return false;
        }

        try
        {
            Double.parseDouble(value);
            return true;
        }
        catch (NumberFormatException e)
        {
            LOG.error("The value is not a number.", e);
            return false;
        }
    }

    /**
     * Any string that parses as an int also parses as a double, so the double check decides the
     * result; a non-numeric string logs an error from both checks.
     */
    public boolean isStringNumeric(final String string)
    {
        if (null == string)
        {
            LOG.warn("Check if value is numberic error, parameter is null");
            return false;
        }

        if (!isInteger(string) && !isDouble(string))
        {
            return false;
        }
        return true;
    }

    /**
     *实际itemvalue类型判断
     *@param itemValue 待判断的值
     *@return int
     */
    public int getRealItemValueType(final String itemValue)
    {
        if (null == itemValue)
        {
            LOG.error("Get real time itemValue error, parameter is null");
            return CONSTANT_ERROR_CODE;
        }

        // The dot test looks only at the text, so strings that parse as doubles without a dot,
        // such as "1e5", "NaN" or "12345678901", are reported as integer type 2, while "3.5" gives
        // type 1 and "abc" gives type 0.
        boolean isNumber = isStringNumeric(itemValue);
        if (isNumber)
        {
            if (itemValue.contains("."))
            {
                return CONSTANT_DOUBLE_TYPE;
            }
            else
            {
                return CONSTANT_INTEGER_TYPE;
            }
        }
        else
        {
            return CONSTANT_STRING_TYPE;
        }
    }

}
