/*
 * Static helpers that treat null and empty alike, and build the cep data directory path.
 */
package com.zennorex.cep.util;

import java.util.List;

public final class CepUtil
{
	private CepUtil()
	{
		
	}
	
    /**
     * 功能描述: 校验是否为空
     */
    public static boolean checkEmpty(List<String> valueList)
    {
        if (null == valueList || valueList.isEmpty())
        {
            return true;
        }
        return false;
    }

	public static boolean checkEmpty(String strValue)
	{
		if (null == strValue || strValue.isEmpty())
		{
			return true;
		}
		return false;
	}
	
	public static String getRootDir()
	{
		// If OMS_DATA_PATH is unset, getenv returns null and this yields "null/cep/".
		return System.getenv("OMS_DATA_PATH") + "/cep/";
	}
}
