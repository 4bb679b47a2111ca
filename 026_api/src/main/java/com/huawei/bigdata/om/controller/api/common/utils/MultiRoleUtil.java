package com.huawei.bigdata.om.controller.api.common.utils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiRoleUtil
{
    private static final Logger LOG = LoggerFactory.getLogger(MultiRoleUtil.class);
    
    /**
     * get multi instance roleName
     * 
     * @param roleName
     *            the role name
     * @param index
     *            multi instance index
     * @return roleName use the index multi instance, like, format:
     *         "sparkjdbc_1"
     */
    public static String getMultiRoleName(String roleName, int index) {
        // An index of 0 or below means the original role, so the name is returned unchanged. A
        // blank name is also returned unchanged.
        if (index <= 0 || StringUtils.isBlank(roleName)) {
            return roleName;
        }
        
        // sparkjdbc with index 1 becomes sparkjdbc_1
        StringBuilder builder = new StringBuilder();
        builder.append(roleName);
        builder.append("_");
        builder.append(index);
        return builder.toString();
    }
    
    /**
     * get multi instance index suffix string
     * 
     * @param index
     *            multi instance index
     * @return use the index multi instance, like, format: "_1"
     */
    public static String getMultiRoleIndexSuffix(int index) {
        if (index <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("_");
        builder.append(index);
        return builder.toString();
    }

    /**
     * get multi instance index string
     *
     * @param index
     *            multi instance index
     * @return use the index multi instance, like, format: "1"
     */
    public static String getMultiRoleIndex(int index) {
        if (index <= 0) {
            return "";
        }

        return String.valueOf(index);
    }

    /**
     * Get multi-instance index from role name
     * 
     * @param roleName
     *            role name
     * @return multi-instance index, if return 0, is original role. like,
     *         sparkjdbc_1 will return 1 and sparkjdbc return 0
     */
    public static int getRoleIndexFromName(String roleName) {
        if (StringUtils.isBlank(roleName)) {
            return 0;
        }
        
        // Only the text after the last underscore counts, e.g. "a_b_2" gives 2.
        int index = roleName.lastIndexOf("_");
        
        // Requiring index > 0 keeps a leading underscore from being treated as a suffix. A
        // trailing "_" leaves an empty suffix, which isNumeric rejects.
        if (index > 0) {
            String lastParam = roleName.substring(index + 1);
            
            if (StringUtils.isNumeric(lastParam)) {
                LOG.info("{} end with numeric:{}", roleName, lastParam);
                // A digit run beyond int range makes parseInt throw NumberFormatException.
                return Integer.parseInt(lastParam);
            }
        }
        
        return 0;
    }
    
    /**
     * Get original role name from multi-instance role name
     * 
     * @param roleName
     *            multi-instance role name
     * @return original role, like, return sparkjdbc from sparkjdbc_1
     */
    public static String getOriginalRoleName(String roleName) {
        if (StringUtils.isBlank(roleName)) {
            return roleName;
        }
        
        int index = roleName.lastIndexOf("_");
        
        // Uses the same suffix rule as getRoleIndexFromName, so "a_b_2" gives "a_b". "x_0" gives
        // "x" even though getMultiRoleName never produces "_0".
        if (index > 0) {
            String lastParam = roleName.substring(index + 1);
            
            if (StringUtils.isNumeric(lastParam)) {
                LOG.info("{} end with numeric: {}", roleName, lastParam);
                return roleName.substring(0, index);
            }
        }
        
        return roleName;
    }
}
