/*
 * Decrypts ENC(...) values while Spring resolves placeholders, then keeps a static decrypted
 * snapshot of the merged properties for code outside the bean factory. At startup Spring calls
 * processProperties. The superclass resolves placeholders through convertProperty, then register
 * saves the configurer and a converted copy of every property. Later, reloadConfig reuses that
 * saved configurer to merge the files again and swap in a new snapshot. Until processProperties
 * has run, the snapshot is empty, and getContextProperty returns null for every name.
 */
package com.huawei.bigdata.common.server;

import com.huawei.bigdata.distribution.util.CrypterUtil;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * The placeholder configurer of applicationContext.xml. A value written ENC(...) is kept
 * encrypted in the property files and decrypted here. The last merged properties stay
 * readable through getContextProperty, and reloadConfig reads the files again after they were
 * rewritten.
 */
@SuppressWarnings("deprecation")
public class EncryptablePropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {
    private static final Logger LOG = LoggerFactory.getLogger(EncryptablePropertyPlaceholderConfigurer.class);

    private static final String ENC_PREFIX = "ENC(";

    /**
     * Set by register; reloadConfig needs it to read the same files again.
     */
    private static volatile EncryptablePropertyPlaceholderConfigurer instance;

    /**
     * Always replaced as a whole and never changed in place, so readers see the complete old set
     * or the complete new one.
     */
    private static volatile Properties contextProperties = new Properties();

    @Override
    protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props)
        throws BeansException {
        // The beans are configured first. The snapshot is taken only after the factory has
        // accepted the values.
        super.processProperties(beanFactory, props);
        register(this, props);
    }

    @Override
    protected String convertProperty(String propertyName, String propertyValue) {
        if (isEncrypted(propertyValue)) {
            // The wrapper is stripped before decrypting: "ENC(abc)" has length 8, so substring(4,
            // 7) gives "abc".
            return CrypterUtil.decrypt(propertyValue.substring(ENC_PREFIX.length(), propertyValue.length() - 1));
        }
        return propertyValue;
    }

    private static void register(EncryptablePropertyPlaceholderConfigurer configurer, Properties props) {
        instance = configurer;
        Properties converted = new Properties();
        props.stringPropertyNames()
            .forEach(key -> converted.setProperty(key, configurer.convertProperty(key, props.getProperty(key))));
        // The copy is filled completely before it is published.
        contextProperties = converted;
    }

    private static boolean isEncrypted(String propertyValue) {
        // Both ends are required, so a value like "ENC(abc" is treated as plain text and returned
        // unchanged.
        return propertyValue != null && propertyValue.startsWith(ENC_PREFIX) && propertyValue.endsWith(")");
    }

    /**
     * Reads the property files again; the beans keep the values they were built with.
     */
    public static void reloadConfig() {
        // A local copy of the volatile field, so the null check and the use see the same
        // configurer.
        EncryptablePropertyPlaceholderConfigurer configurer = instance;
        if (configurer == null) {
            LOG.warn("No placeholder configurer is registered, nothing to reload.");
            return;
        }
        try {
            // If reading fails, the previous snapshot stays in place.
            register(configurer, configurer.mergeProperties());
        } catch (IOException e) {
            LOG.error("Reload the property files failed.", e);
        }
    }

    public static String getContextProperty(String name) {
        return contextProperties.getProperty(name);
    }
}
