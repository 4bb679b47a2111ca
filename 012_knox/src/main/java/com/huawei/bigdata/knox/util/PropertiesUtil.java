/*
 * Loads key-value settings from ext.properties beside the code's jar once, during class
 * initialization, and answers every lookup from that one Properties object. Static fields
 * initialize in textual order, so pps exists before the constructor fills it through the instance
 * field. A load failure throws out of class initialization, which leaves this class and dependents
 * such as Constants unusable.
 */
package com.huawei.bigdata.knox.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <读取配置文件类>
 *
 */
public final class PropertiesUtil
{

    /**
     * 日志句柄.
     */
    private static Logger log = LoggerFactory.getLogger(PropertiesUtil.class);
    
    /**
     * Shared by all lookups and filled only in the constructor.
     */
    private static Properties pps = new Properties();
    
    /**
     * Must stay declared after pps, because its constructor loads into pps; moved above, pps would
     * still be null.
     */
    private static PropertiesUtil instance = new PropertiesUtil();
    
    private static final String CONF_FIELNAME = "ext.properties";
    
    public static final String KEY_IGNORE_RESPONSE = "ignore_response";
    
    public static final String KEY_DEFAULT_USER = "default_user";
    
    public static final String KEY_RMWEB_ACTIVE_IP = "rmweb_active_ip";
    
    public static final String KEY_RMWEB_STANDBY_IP = "rmweb_standby_ip";
    
    public static final String KEY_RMWEB_PORT = "rmweb_port";
    
    public static final String KEY_NMWEB_PORT = "nmweb_port";
    
    public static final String KEY_MRWEB_PORT = "mrweb_port";
    
    public static final String KEY_FIWEB_PORT = "fiweb_port";
    
    public static final String KEY_EXCLUDE_REQUEST_COOKIES = "exclude_request_cookies";
    
    public static final String KEY_EXCLUDE_REQUEST_HEADERS = "exclude_request_headers";
    
    public static final String KEY_EXCLUDE_RESPONSE_HEADERS = "exclude_response_headers";

    public static final String KEY_CONSOLE_CONTEXT = "console_context";

    public static final String KEY_REGION = "region";

    public static final String KEY_CSRF_TOKEN_NAME = "csrf_token_name";

    public static final String AUTH_TOKEN_CACHE_SECONDS = "auth_token_cache_seconds";

    public static final String FIWEB_EXCLUDE_URI = "fiweb_exclude_uri";

    public static final String FI_CLUSTER_ID = "cluster_id";

    public static PropertiesUtil getInstance()
    {
        return instance;
    }
    
    private PropertiesUtil()
    {
        // Location of the jar or class directory holding this class; URI path, so special
        // characters are decoded.
        String jarFilePath;
        try
        {
            jarFilePath = PropertiesUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
        }
        catch (URISyntaxException e)
        {
            throw new RuntimeException(e);
        }
        // Drops the file name: for /opt/app/ext/x.jar, jarPath becomes /opt/app/ext.
        String jarPath = jarFilePath.substring(0,jarFilePath.lastIndexOf("/"));
        String propertiesFilePath = null;
        // In an ext directory the file is read from the sibling conf directory, e.g.
        // /opt/app/ext/../conf/ext.properties; otherwise from the same directory.
        if (jarPath.endsWith("/ext"))
        {
            propertiesFilePath = jarPath + "/../conf/" + CONF_FIELNAME;
        }
        else
        {
            propertiesFilePath = jarPath + "/" + CONF_FIELNAME;
        }

        InputStream in = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream(propertiesFilePath));
            pps.load(in);
        }
        catch (IOException e)
        {
            log.error("Failed to load Properties {}", propertiesFilePath);
            // Rethrown unchecked, so a missing or unreadable file stops startup instead of leaving
            // empty settings.
            throw new RuntimeException(e);
        }
        finally
        {
            // in stays null when opening the file failed, so there is nothing to close.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    log.error("Failed to close stream", e.getMessage());
                }
            }
        }
    }
    
    /**
     * 读取指定properties文件中指定key所对应的内容
     */
    public String get(String key)
    {
        // Returns null when the key is absent.
        return pps.getProperty(key);
    }
    
    /**
     * 读取指定key所对应的内容，不存在时返回默认值
     */
    public String get(String key, String defaultValue)
    {
        String value = pps.getProperty(key);
        // Only a missing key falls back; a key present with any value, even empty, returns that
        // value.
        if (null == value)
        {
            return defaultValue;
        }
        return value;
    }
}
