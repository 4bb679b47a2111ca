/*
 * Converts a metric string for display by type: INTEGER_TYPE truncates a number to an integer
 * string, STRING_TYPE returns it unchanged.
 */
package com.huawei.bigdata.om.controller.api.common.summary;

public enum DisplayTypeEnum
{

    /**
     * 转换类型 int 类型
     */
    INTEGER_TYPE
    {
        @Override
        public String getResult(String inputValue)
        {
            Double dv;
            String stringValue = "0";
            try
            {
                // Parsing through Double lets "12.9" become "12"; null or non-numeric input
                // throws, leaving the default "0".
                dv = Double.valueOf(inputValue);
                stringValue = String.valueOf(dv.intValue());
            }
            catch (Exception e)
            {
            }

            return stringValue;
        }
    },
    /**
     * 转换类型 String 类型
     */
    STRING_TYPE
    {
        @Override
        public String getResult(String inputValue)
        {
            return inputValue;
        }
    };

    /**
     * Default pass-through; both constants override it.
     */
    public String getResult(String inputValue)
    {
        return inputValue;
    }

}
