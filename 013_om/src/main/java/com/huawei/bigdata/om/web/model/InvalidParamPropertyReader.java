/*
 * Loads the inValidParam.properties resource once, when the class is initialised, into one static
 * Properties object shared by every instance. getProperties copies those entries into a new map on
 * each call, so callers can change the map without touching the shared data. If the resource is
 * absent, the map is simply empty.
 */
package com.huawei.bigdata.om.web.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class InvalidParamPropertyReader
{
    private static final String INVALIDPARAM_PROPERTY_FILE_NAME = "inValidParam.properties";

    private static final Logger LOG = LoggerFactory.getLogger(InvalidParamPropertyReader.class);

    private static Properties mappingPro = new Properties();
    static
    {
        // The thread context class loader is tried first, and the class's own loader is the
        // fallback when no context loader is set.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null)
        {
            classLoader = InvalidParamPropertyReader.class.getClassLoader();
        }

        URL invalidProperties = classLoader.getResource(INVALIDPARAM_PROPERTY_FILE_NAME);
        try
        {
            // A missing resource is not an error: loading is skipped and getProperties returns an
            // empty map.
            if (invalidProperties != null)
            {
                LOG.info("Loading file : {}", INVALIDPARAM_PROPERTY_FILE_NAME);
                loadPropsFromResource(classLoader, INVALIDPARAM_PROPERTY_FILE_NAME);
            }
        }
        catch (IOException e)
        {
            // Thrown from a static initialiser, this surfaces as ExceptionInInitializerError and
            // leaves the class unusable.
            throw new RuntimeException("Loading of property file failed.", e);
        }
    }

    private static void loadPropsFromResource(ClassLoader cl, String resName) throws IOException
    {
        InputStream inputStream = cl.getResourceAsStream(resName);
        try
        {
            load(inputStream);
        }
        finally
        {
            IOUtils.closeQuietly(inputStream);
        }
    }

    private static void load(InputStream inputStream) throws IOException
    {
        mappingPro.load(inputStream);
    }

    public Map<String, String> getProperties()
    {
        Map<String, String> map = new HashMap<String, String>();
        Enumeration mappingProEnumeration = mappingPro.propertyNames();
        while (mappingProEnumeration.hasMoreElements())
        {
            String key = (String) mappingProEnumeration.nextElement();
            String value = mappingPro.getProperty(key);
            map.put(key, value);
        }
        return map;
    }

}
