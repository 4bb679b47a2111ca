/*
 * Holds one eagerly created instance whose init() runs UniversalPlugin's config loading, logging
 * an error and returning false if that fails.
 */
package com.zennorex.fms.service.fms.plugin.common;

import com.zennorex.fms.service.fms.plugin.common.impl.UniversalPlugin;

import org.wcc.framework.log.AppLogger;

public final class PluginManager {

    /**
     * logger instance
     */
    private static final AppLogger LOG = AppLogger.getInstance(PluginManager.class);
    
    /**
     * 实例化插件管理
     */
    private static final PluginManager PLUGIN_OBJ = new PluginManager();

    /**
     * 私有构造
     */
    private PluginManager() {
    }

    /**
     * 获取单例
     * 
     * @return PluginManager单例
     */
    public static PluginManager getInstance() {
        return PLUGIN_OBJ;
    }
    
    /**
     * init 程序初始化
     * 
     * @return 初始化是否成功
     */
    public boolean init() {
        // 初始化各插件数据
        if (!UniversalPlugin.getInstance().initConfig()) {
            LOG.error("[fms] Failed to run UniversalPlugin.getInstance().initConfig.");
            // False comes only from initConfig failing; a missing plugin config file still counts
            // as success.
            return false;
        }
        return true;
    }

}
