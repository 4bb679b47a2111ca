/*
 * Loads java.util.Properties either from a class-path resource through the system class loader or
 * from a file path, returning null when loading fails. main reads a fixed path and builds a map
 * from regex-escaped placeholders to property values. Both loaders are synchronized, one on the
 * instance and one on the class, so concurrent calls to the same method run one at a time.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesReader
{
    static Logger LOG = Main.LOG;

   
    /**
     * Reads from the system class loader, not the file system. A missing resource or an
     * IOException yields null.
     */
    public synchronized Properties getPropertiesFromFile2(String fileName)
    {
        LOG.debug("fileName=" + fileName);
        Properties pro = new Properties();
        InputStream stream = null;
        System.out.println("111");
        try
        {   
        	System.out.println(PropertiesReader.class.getName());
        	System.out.println(ClassLoader.getSystemResource(fileName));
        	// getSystemResourceAsStream returns null for a resource it cannot find, which the next
        	// branch turns into a null result.
        	stream = ClassLoader.getSystemResourceAsStream(fileName);
        	if (stream == null)
        	{
        	    LOG.error("can't get properties from " + fileName);
        	    return null;
        	}
            pro.load(stream);
        }
        catch (IOException e)
        {
            LOG.error("can't get properties from " + fileName);
            return null;
        }finally {
            try
            {
                // A failure to close is ignored, so Properties that loaded are still returned.
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (IOException e0)
            {
            }
        }
        return pro;
    }

    public synchronized static Properties getPropertiesFromFile(String fileName){
        if(fileName == null || fileName.length()<1){
        	LOG.warn("fileName is null or empty, return null");
        }

        
        LOG.debug("read properties file:" + fileName);

        Properties properties = new Properties();

        // 打开properties配置文件对应的输入流
        InputStream reader = null;
        try {
        	// A missing or unreadable file raises an IOException such as FileNotFoundException,
        	// which makes the method return null.
        	reader = new BufferedInputStream(new FileInputStream(fileName));
            // 使用properties对象加载输入流
            properties.load(reader);
            LOG.debug("create properties from file success");
        } catch (IOException e) {
            LOG.error("create properties from file fail",e);
            return null;
        } finally {
            // 关闭流
            try {
            	if(reader!= null)
            		reader.close();
            } catch (IOException e) {
                LOG.error("close file exception", e);
            }
        }
        return properties;

    }
    
    
    public static void main(String []args){
    	String property_file = "conf/property_file";
    	HashMap<String ,String> map = new HashMap<String ,String>();
    	// map starts empty, so the default conf/property_file is the path read.
    	if(map.containsKey("property")){
    		property_file = map.get("property");
    	}
    	Properties prop = getPropertiesFromFile(property_file);
    	for(Map.Entry<Object, Object> e:prop.entrySet()){
    		System.out.println(e.getKey());
    		// Each key k is stored as the regex \$\{k\}, which matches the literal text ${k}; for
    		// example, key db maps its pattern to the value as a string.
    		map.put("\\$\\{"+e.getKey()+"\\}",""+e.getValue());
    	}
    }
}
