/*
 * Single shared entry point for plugin setup; init delegates to UniversalPlugin and turns its
 * failure into a printed message and a false result for the caller.
 */
package com.zennorex.plugin.common;

/**
 * 插件管理器
 * 
 */
public final class PluginManager
{
    private static final PluginManager PLUGIN_OBJ = new PluginManager();

    private PluginManager()
    {

    }

    public static PluginManager getInstance()
    {
        return PLUGIN_OBJ;
    }

    public boolean init()
    {

        // 加载heartBeat_pluginconfig.xml文件
        if (!UniversalPlugin.getInstance().initConfig())
        {
            System.err.println("[HeartBeat] Failed to run UniversalPlugin.getInstance().initConfig.");
            return false;
        }
        return true;
    }

}
