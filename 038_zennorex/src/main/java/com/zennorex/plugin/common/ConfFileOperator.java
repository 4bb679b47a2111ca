/*
 * Builds the path of the heartbeat plugin XML by appending a fixed relative path to the JVM
 * working directory, with backslashes turned into forward slashes; it returns null when that
 * directory cannot be read.
 */
package com.zennorex.plugin.common;

/**
 * 操作heartBeat_pluginconfig.xml
 */
public final class ConfFileOperator
{
    private static ConfFileOperator instance = new ConfFileOperator();

    private static final String SV_PLUGIN_INFO = "/conf/heartBeat_pluginconfig.xml";

    private ConfFileOperator()
    {

    }

    public static ConfFileOperator getInstance()
    {
        return instance;
    }

    /**
     * 获取heartBeat_pluginconfig.xml路径
     * 
     * @return 返回通用插件配置文件路径
     */
    public String getPluginConfigPath()
    {
        String pluginConfigPath = null;
        String userDir = null;

        try
        {
            userDir = System.getProperty("user.dir");
            // For user.dir C:\app the result is C:/app/conf/heartBeat_pluginconfig.xml; if the
            // property is null or reading it throws, the path stays null.
            if (null != userDir)
            {
                // 将Windows路径中的"\\"统一替换成"/"
                pluginConfigPath = userDir.replace("\\", "/") + SV_PLUGIN_INFO;
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pluginConfigPath;
    }
}
