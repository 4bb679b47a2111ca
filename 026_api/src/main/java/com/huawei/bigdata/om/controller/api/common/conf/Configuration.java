/*
 * Gives process-wide access to properties loaded once from the classpath, from either
 * controller.properties or nodeagent.properties. The static initializer picks the file. Every
 * instance reads and writes the same static Properties, so setProperty on one instance is seen by
 * all. The getters trim values and fall back to a default when a key is missing or its text cannot
 * be parsed. A separate static table maps a stack name to a configurer class name.
 */
package com.huawei.bigdata.om.controller.api.common.conf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class Configuration {
	private static final Logger LOG = LoggerFactory.getLogger(Configuration.class);
    private static final String controllerPropertyFileName = "controller.properties";
    private static final String nodePropertyFileName = "nodeagent.properties";

	private static Properties prop = new Properties();
	private static Properties configurerProps = new Properties();

    static {
        // The context class loader is tried first, and the loader of this class is used when the
        // thread has none.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            classLoader = Configuration.class.getClassLoader();
        }
        URL controllerProperties = classLoader.getResource(controllerPropertyFileName);
        URL nodeAgentProperties = classLoader.getResource(nodePropertyFileName);

        // If both files are present, class initialization fails with ExceptionInInitializerError.
        // If neither is present, nothing is loaded and every lookup returns its default or null.
        if (controllerProperties != null && nodeAgentProperties != null) {
            throw new IllegalArgumentException("Both property files, " + controllerPropertyFileName + " and " +
             nodeAgentProperties + " files are present in the classpath.");
        }

        try {
            if (controllerProperties != null) {
                LOG.info("Loading file : " + controllerPropertyFileName);
                LoadPropsFromResource(classLoader, controllerPropertyFileName);
            } else if (nodeAgentProperties != null) {
                LOG.info("Loading file : " + nodePropertyFileName);
                LoadPropsFromResource(classLoader, nodePropertyFileName);
            }
        } catch (final IOException e) {
            // The read failure is wrapped in an unchecked exception because a static initializer
            // cannot throw a checked one.
            throw new RuntimeException("Loading of property file failed.", e);
        }
    }

    private static void LoadPropsFromResource(ClassLoader cl, final String resName) throws IOException {
		final InputStream is = cl.getResourceAsStream(resName);
		try {
			load(is);
		} finally {
			// The stream is closed even when load throws, and closeQuietly also accepts a null
			// stream.
			IOUtils.closeQuietly(is);
		}
    }

    private static void load(final InputStream inputStream) throws IOException {
        prop.load(inputStream);
    }

    public void setConfigurer(String stack, String configurerClass) {
        configurerProps.put(stack, configurerClass);
    }

	public String getString(String key, String defaultValue) {
		// The default is trimmed too: with the key missing, default " x " gives "x".
		return getTrimmed(prop.getProperty(key, defaultValue));
	}

    public void setProperty(String key, String value){
        prop.put(key,value);
    }

	public int getInt(String key, int defaultValue) {
        String property = getTrimmed(prop.getProperty(key));
        int value;
        try {
        // Integer.parseInt throws NumberFormatException for null as well as for bad text. So a
        // missing key and text like 12a both give defaultValue, while " 42 " gives 42 after
        // trimming.
        value = Integer.parseInt(property);
        }catch (NumberFormatException nfe){
            value = defaultValue;
        }
		return value;
	}

    @SuppressWarnings("boxing")
    public Double getDouble(String key, Double defaultValue) {
        String property = getTrimmed(prop.getProperty(key));
        // Double.parseDouble throws NullPointerException on null, so a missing key falls back here
        if (property == null) {
            return defaultValue;
        }
        Double value;
        try {
            value = Double.parseDouble(property);
        }catch (NumberFormatException nfe){
            value = defaultValue;
        }
        return value;
    }

    public String getString(String key) {
        return getTrimmed(prop.getProperty(key));
    }

    public String getConfigurer(String stack) {
        return configurerProps.getProperty(stack);
    }

    public boolean containsProperty(String key) {
        return prop.containsKey(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // getString already trims, so the second trim changes nothing.
        String valueString =  getTrimmed(getString(key));
        if (null == valueString || "".equals(valueString))
            return defaultValue;

        // Locale.US keeps lower-casing the same whatever the default locale is. For example, "
        // TRUE " gives true, while yes or 1 give defaultValue.
        valueString = valueString.toLowerCase(Locale.US);
        if ("true".equals(valueString))
            return true;
        else if ("false".equals(valueString))
            return false;
        else
            return defaultValue;
    }

    public String getTrimmed(String value) {
        if (null == value) {
            return null;
        } else {
            return value.trim();
        }
    }
}
