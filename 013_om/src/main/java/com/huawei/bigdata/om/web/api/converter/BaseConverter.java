/*
 * Helper for the converter package that copies same-named bean properties from one object to
 * another and reports success as a boolean instead of throwing.
 */
package com.huawei.bigdata.om.web.api.converter;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BaseConverter
{
    private static final Logger LOG = LoggerFactory
            .getLogger(BaseConverter.class);
    
    /**
     * Copies properties with PropertyUtils, which does no type conversion. On a reflective failure
     * it logs source and target and returns false; properties copied before the failure stay on
     * the target.
     */
    static boolean copyBean(Object target, Object source)
    {
        try
        {
            PropertyUtils.copyProperties(target, source);
            return true;
        }
        catch (IllegalAccessException | InvocationTargetException
                | NoSuchMethodException | IllegalArgumentException e)
        {
            LOG.error("Failed to copy {} to {}, ", source, target, e);
            return false;
        }
    }
}
