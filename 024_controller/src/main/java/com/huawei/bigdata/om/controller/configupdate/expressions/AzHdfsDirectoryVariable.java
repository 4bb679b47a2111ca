/*
 * Resolves om.az.hdfs.directory.bpp.policy by returning the value of the first AZ config entry,
 * from ResourceVariable's getAzConfigInfo, whose name equals that key.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * useraz配置项${om.az.hdfs.directory.bpp.policy}的解析类
 * 
 * 
 */
public class AzHdfsDirectoryVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_AZ_HDFS_DIRECTORY = "om.az.hdfs.directory.bpp.policy";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        return constructDirectoryValue(this.getAzConfigInfo(managedEntity));
    }

    private String constructDirectoryValue(List<HDAzConfig> azConfigs) {
        // 从配置中直接取值
        for (HDAzConfig azConfig : azConfigs) {
            // Matching is exact and case-sensitive; the first match wins and no match gives an
            // empty string.
            if (StringUtils.equals(azConfig.getConfigName(), EXPRESSION_FOR_AZ_HDFS_DIRECTORY)) {
                return azConfig.getConfigValue();
            }
        }
        return StringUtils.EMPTY;
    }

    /**
     * Key this variable answers to and looks up in the AZ config entries.
     */
    public String define() {
        return EXPRESSION_FOR_AZ_HDFS_DIRECTORY;
    }
}
