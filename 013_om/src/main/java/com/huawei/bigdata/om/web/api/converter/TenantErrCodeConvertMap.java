package com.huawei.bigdata.om.web.api.converter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.ReturnCode;
import com.huawei.bigdata.om.web.api.consts.TenantErrorConsts;

/**
 * Turns the return codes of the tenant service (ReturnCode.ERR_X) into the error codes of REST API
 * v2 (TenantErrorConsts.ERR_CODE_X) and those into their message keys (ERR_DESC_X), pairing the
 * constants by name. A return code without a v2 code of the same name becomes the internal error.
 */
public final class TenantErrCodeConvertMap
{
    private static final String INNER_PREFIX = "ERR_";

    private static final String CODE_PREFIX = "ERR_CODE_";

    private static final String DESC_PREFIX = "ERR_DESC_";

    private static final Map<Integer, String> INNER_TO_CODE = new HashMap<>();

    private static final Map<String, String> CODE_TO_DESC = new HashMap<>();

    static
    {
        Map<String, String> codesByName = constants(TenantErrorConsts.class, CODE_PREFIX);
        Map<String, String> descsByName = constants(TenantErrorConsts.class, DESC_PREFIX);
        for (Map.Entry<String, String> code : codesByName.entrySet())
        {
            String desc = descsByName.get(code.getKey());
            if (desc != null)
            {
                CODE_TO_DESC.put(code.getValue(), desc);
            }
        }
        for (Field field : ReturnCode.class.getFields())
        {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())
                && field.getName().startsWith(INNER_PREFIX))
            {
                String code = codesByName.get(field.getName().substring(INNER_PREFIX.length()));
                if (code != null)
                {
                    try
                    {
                        INNER_TO_CODE.put(field.getInt(null), code);
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private TenantErrCodeConvertMap()
    {
    }

    private static Map<String, String> constants(Class<?> type, String prefix)
    {
        Map<String, String> result = new HashMap<>();
        for (Field field : type.getFields())
        {
            if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())
                && field.getName().startsWith(prefix))
            {
                try
                {
                    result.put(field.getName().substring(prefix.length()), (String) field.get(null));
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    /**
     * The v2 error code of a tenant service return code.
     */
    public static String getErrCodeByInnerCode(int innerCode)
    {
        String code = INNER_TO_CODE.get(innerCode);
        return code == null ? TenantErrorConsts.ERR_CODE_INTERNAL_ERROR : code;
    }

    /**
     * The message key of a v2 error code, or the internal error's key for an unknown code.
     */
    public static String getDescByErrCode(String errCode)
    {
        String desc = CODE_TO_DESC.get(errCode);
        return desc == null ? TenantErrorConsts.ERR_DESC_INTERNAL_ERROR : desc;
    }
}
