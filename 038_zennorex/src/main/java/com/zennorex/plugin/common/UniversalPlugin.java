/*
 * Reads the heartbeat plugin XML into a list of PluginConfigBean with XStream, removes duplicates,
 * and stores each bean in a shared map keyed by its trimmed module name. initConfig drives the
 * steps in order: it resolves the path through ConfFileOperator, checks that the file exists,
 * parses it, removes duplicates, then registers the beans one by one. The map lives in the
 * singleton and getPluginObj returns it directly, so callers see entries only after initConfig has
 * run.
 */
package com.zennorex.plugin.common;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * 通用插件配置加载
 * 
 * 对应/conf/heartBeat_pluginconfig.xml
 */
public final class UniversalPlugin
{
    private static final UniversalPlugin PLUGIN_OBJ = new UniversalPlugin();

    /**
     * Keyed by the trimmed module name; a later bean with the same key replaces the earlier one,
     * and entries put before a failed run are not removed.
     */
    private Map<String, PluginConfigBean> pluginObj = new HashMap<String, PluginConfigBean>();

    private UniversalPlugin()
    {
    }

    public static UniversalPlugin getInstance()
    {
        return PLUGIN_OBJ;
    }

    /*
     * 初始化校验配置文件，加载插件对象
     */
    public boolean initConfig()
    {
        String pluginFile = ConfFileOperator.getInstance().getPluginConfigPath();
        if (null == pluginFile)
        {
            System.err.println("[HeatBeat] Failed to getPluginConfigPath.");
            return false;
        }

        File confFile = new File(pluginFile);

        try
        {
            // A missing file stops here with false, so initPluginXml is reached only when the file
            // exists.
            if (!confFile.exists())
            {
                System.err.println("[HeartBeat] The config file is not exist.");
                return false;
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // 加载heartBeat_pluginconfig.xml
        List<PluginConfigBean> pluginXmlList = initPluginXml();

        if (null == pluginXmlList)
        {
            System.err.println("[HeartBeat] Failed to run initPluginXml().");
            return false;
        }

        // Duplicates are removed before registration, and the first bean that fails to load aborts
        // the loop with false, leaving the earlier beans already in the map.
        pluginXmlList = repeatPluginHandle(pluginXmlList);

        for (PluginConfigBean index : pluginXmlList)
        {
            System.out.println("[HeartBeat] PluginConfigBean interface:" + index.getInterfaceClass());
            if (!loadPluginInstance(index))
            {
                System.err.println("[HeartBeat] Failed to load this plugin=" + index);
                return false;
            }
            System.out.println("[HeartBeat] load plugin jar success.");
        }
        System.out.println("[HeartBeat] pluginObj size=" + pluginObj.size() + ", pluginXmlList size="
                + pluginXmlList.size());

        return true;
    }

    /**
     * 获取插件对象
     * 
     * @return 该类已经加载的所有插件
     */
    public Map<String, PluginConfigBean> getPluginObj()
    {
        return pluginObj;
    }

    /*
     * 加载配置信息到XML对象
     */
    private List<PluginConfigBean> initPluginXml()
    {
        String pluginFile = ConfFileOperator.getInstance().getPluginConfigPath();
        // The alias maps each pluginInfo element to PluginConfigBean, and allowTypes admits that
        // class through XStream's type permissions; the document as a whole must deserialise to a
        // List.
        XStream xstream = new XStream(new DomDriver());
        xstream.alias("pluginInfo", PluginConfigBean.class);
        xstream.allowTypes(new Class[] {PluginConfigBean.class});
        List<PluginConfigBean> pluginList = null;

        InputStream input = null;
        try
        {
            input = FileUtils.openInputStream(new File(pluginFile));
            // Any IO or parse failure is logged and leaves pluginList null, which initConfig
            // treats as failure; the stream is closed in finally either way.
            pluginList = (List<PluginConfigBean>) xstream.fromXML(input);
        }
        catch (IOException e)
        {
            System.err.println("[HeartBeat] initPluginXml occur IOException.");
        }
        catch (Exception e)
        {
            System.err.println("[HeartBeat] initPluginXml occur Exception:" + e);
        }
        finally
        {
            if (null != input)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    System.err.println("[HeartBeat] initPluginXml occur IOException.");
                }
                catch (Exception e)
                {
                    System.err.println("[HeartBeat] initPluginXml occur Exception:" + e);
                }
            }
        }
        return pluginList;
    }

    /*
     * 加载heartBeat_pluginconfig.xml中的各组件信息
     */
    private boolean loadPluginInstance(PluginConfigBean pluginBean)
    {
        // An invalid bean returns false, which makes initConfig fail as a whole.
        if (!pluginBean.isValidBean())
        {
            System.err.println("[HeartBeat] pluginBean is invalide, pluginBean=" + pluginBean);
            return false;
        }

        try
        {
            // A null module would throw here; the catch reports it and returns false.
            this.pluginObj.put(pluginBean.getModule().trim(), pluginBean);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] Exception: " + e);
            return false;
        }
        return true;
    }

    /*
     * 去除heartBeat_pluginconfig.xml中重复的插件
     */
    private List<PluginConfigBean> repeatPluginHandle(List<PluginConfigBean> xmlBeanList)
    {
        // 去除重复插件
        int checkBefore = xmlBeanList.size();
        // Duplicates are judged by PluginConfigBean's equals and hashCode, and because the list is
        // refilled from a HashSet the file order is not kept; for example, five entries with two
        // equal ones leave four and print the warning.
        Set<PluginConfigBean> hashSet = new HashSet<PluginConfigBean>(xmlBeanList);
        xmlBeanList.clear();
        xmlBeanList.addAll(hashSet);
        int checkBehind = hashSet.size();
        if (checkBehind < checkBefore)
        {
            System.err.println("[HeartBeat] There is repeat value in universal plugin file.");
        }
        return xmlBeanList;
    }
}
