/*
 * Reads and updates single keys in java.util.Properties files through one shared instance.
 * getValue loads a file and returns a key's value or the caller's default; setConfItemValue loads
 * the file, changes one key and writes the whole property set back. Both are synchronized on the
 * instance, so a read-modify-write does not interleave with another read or write made through it.
 * The URL helpers build their path from the OMS_DATA_PATH environment variable plus a fixed
 * relative file name and delegate to these two methods; getPluginConfigPath builds a path the same
 * way but reads nothing.
 */
package com.zennorex.fms.service.alarm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * 配置文件操作类<br>
 * 
 * 
 */
public final class ConfFileOperate
{
    
    /**
     * 日志打印类
     */
    private static final AppLogger LOGGER = AppLogger.getInstance(ConfFileOperate.class);
    
    /**
     * Eagerly created instance returned by getInstance; it has no fields of its own, so the
     * synchronized methods only serialize callers that use this instance.
     */
    private static ConfFileOperate instance = new ConfFileOperate();
    
    /**
     * Name of the environment variable whose value is put in front of both relative paths below.
     */
    private static final String CONF_FILE_PATH = "OMS_DATA_PATH";
    
    private static final String SV_PLUGIN_INFO = "/fms/fms_pluginconfig.xml";
    
    private static final String URL_CONF_FILE = "/fms/urlConfig.properties";
    
    /**
     * 私有构造方法
     */
    private ConfFileOperate()
    {
    }
    
    /**
     * 
     * getInstance getInstance
     * 
     * @return 返回实例
     */
    public static ConfFileOperate getInstance()
    {
        return instance;
    }
    
    /**
     * 
     * 设置配置文件<br>
     * 
     * @param filePath
     *            配置文件路径
     * @param configItem
     *            配置项
     * @param configItemValue
     *            配置参数值
     * @return 如果修改成功返回true，否则返回false
     */
    public synchronized boolean setConfItemValue(String filePath, String configItem, String configItemValue)
    {
        
        // Returns false without touching the file when the path is null or empty or the file does
        // not exist.
        if (StringUtils.isEmpty(filePath))
        {
            LOGGER.error("[fms] filePath is null or empty.");
            return false;
        }
        boolean updateResult = true;
        
        FileInputStream confFis = null;
        FileOutputStream confFos = null;
        
        try
        {
            // 配置文件
            File confFile = new File(filePath);
            // The existence check is done here because FileUtils.openOutputStream below would
            // otherwise create the file.
            if (!confFile.exists())
            {
                LOGGER.error("[fms] The config file {} is not exist." );
                return false;
            }
            
            // 配置文件输入流
            confFis = FileUtils.openInputStream(confFile);
            // 导入属性列表以参照输入流
            Properties confFileProperties = new Properties();
            // The file must be fully loaded before the output stream is opened, because opening it
            // truncates the file. store then rewrites every key under an empty comment line and a
            // date line, so comments and key order from the original file are not kept.
            confFileProperties.load(confFis);
            // 修改配置文件项
            confFileProperties.setProperty(configItem, configItemValue);
            // 配置文件输出流
            confFos = FileUtils.openOutputStream(confFile);
            // 将配置文件内容写入到配置文件中
            confFileProperties.store(confFos, "");
            
        }
        catch (Exception ex)
        {
            // Any failure, including the NullPointerException that Properties throws for a null
            // key or value, is logged and reported as false.
            LOGGER.error("[fms] write file exception.");
            updateResult = false;
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close. A close failure also turns the result false even when the write succeeded.
            try
            {
                if (null != confFis)
                {
                    confFis.close();
                }
            }
            catch (IOException e)
            {
                LOGGER.error("[fms] close stream occur exception.");
                updateResult = false;
            }
            
            try
            {
                if (null != confFos)
                {
                    confFos.close();
                }
            }
            catch (IOException e)
            {
                LOGGER.error("[fms] close stream occur exception.");
                updateResult = false;
            }
        }
        
        return updateResult;
        
    }
    
    /**
     * 
     * 取配置文件参数值<br>
     * 
     * @param filePath
     *            配置文件路径
     * @param configItem
     *            配置项
     * @param defaultValue
     *            默认值
     * @return 根据配置文件内容返回参数值
     */
    public synchronized String getValue(String filePath, String configItem, String defaultValue)
    {
        // A null or empty path returns defaultValue without reading anything.
        if (StringUtils.isEmpty(filePath))
        {
            LOGGER.error("[fms] filePath is null or empty.");
            return defaultValue;
        }
        
        // 配置文件输入流
        FileInputStream configFis = null;
        Properties confFileProperties = null;
        try
        {
            configFis = FileUtils.openInputStream(new File(filePath));
            // 将配置文件内容读入到属性列表中
            confFileProperties = new Properties();
            confFileProperties.load(configFis);
        }
        catch (Exception e)
        {
            LOGGER.error("[fms] load config file occur exception.");
            // A missing or unreadable file returns defaultValue; the finally block still closes
            // the stream if it was opened.
            return defaultValue;
        }
        finally
        {
            try
            {
                if (null != configFis)
                {
                    configFis.close();
                }
            }
            catch (IOException e)
            {
                LOGGER.error("[fms] close stream occur exception.");
            }
            
        }
        
        // 根据key值获取配置项参数值
        String value = confFileProperties.getProperty(configItem);
        
        // An absent key and a key set to an empty string both return defaultValue, so the result
        // is null only when defaultValue is null.
        if (StringUtils.isEmpty(value))
        {
            return defaultValue;
        }
        
        return value;
        
    }
    
    /**
     * 获取插件配置文件路径。<br>
     * 
     * @return 返回插件配置文件的路径
     */
    public String getPluginConfigPath()
    {
        // Plain concatenation: if OMS_DATA_PATH is unset, getenv returns null and the path starts
        // with the text "null".
        return System.getenv(CONF_FILE_PATH) + SV_PLUGIN_INFO;
    }
    
    // 读取url地址工具类
    /**
     * 获取Url配置值。
     * 
     * @param configItem
     *            配置项
     * @param defaultValue
     *            默认值
     * @return 返回Url配置值
     */
    public String getUrlValue(String configItem, String defaultValue)
    {
        String urlValue = "";
        
        try
        {
            // getenv can throw SecurityException under a security manager. It is caught below and
            // answered with defaultValue, as any other exception is.
            String filePath = System.getenv(CONF_FILE_PATH) + URL_CONF_FILE;
            
            urlValue = this.getValue(filePath, configItem, defaultValue);
        }
        catch (SecurityException e)
        {
            LOGGER.error("[fms] getUrlValue occur SecurityException.", e);
            urlValue = defaultValue;
        }
        catch (Exception e)
        {
            LOGGER.error("[fms] getUrlValue occur exception.", e);
            urlValue = defaultValue;
        }
        
        return urlValue;
        
    }
    
    /**
     * 设置Url配置值
     * 
     * @param configItem
     *            配置项
     * @param defaultValue
     *            配置参数值
     * @return 设置成功返回true，否则返回false
     */
    public boolean setUrlValue(String configItem, String defaultValue)
    {
        
        try
        {
            // The second parameter, despite its name, is the value written to the key; both
            // failures and exceptions return false.
            String filePath = System.getenv(CONF_FILE_PATH) + URL_CONF_FILE;
            
            if (this.setConfItemValue(filePath, configItem, defaultValue))
            {
                return true;
            }
            else
            {
                return false;
            }
            
        }
        catch (SecurityException e)
        {
            LOGGER.error("[fms] getUrlValue occur SecurityException.", e);
            return false;
        }
        catch (Exception e)
        {
            LOGGER.error("[fms] getUrlValue occur exception.", e);
            return false;
        }
        
    }
}
