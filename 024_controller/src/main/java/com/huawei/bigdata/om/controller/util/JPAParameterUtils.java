/*
 * Binds each entry of a name-to-value map as a named parameter on a JPA Query; a null or empty map
 * leaves the query untouched.
 */
package com.huawei.bigdata.om.controller.util;

import java.util.Map;

import javax.persistence.Query;

import org.apache.commons.collections4.MapUtils;

public class JPAParameterUtils {
    public static void setParameters(Query query, Map<String, Object> dataMap){
        if(MapUtils.isEmpty(dataMap)){
            return;
        }
        for(Map.Entry<String, Object> entry : dataMap.entrySet()){
            query.setParameter(entry.getKey(), entry.getValue());
        }
    }
}
