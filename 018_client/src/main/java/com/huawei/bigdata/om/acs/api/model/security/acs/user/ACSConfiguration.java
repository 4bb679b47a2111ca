/*
 * Reads the account service settings as one CompositeConfiguration built from system properties
 * and a properties file. The file path is resolved once, when the class loads, through locate, and
 * every instance reads the same file. Lookups go through the parts in the order they were added,
 * which is what lets system properties override the file. getDefaultRealm reads a krb5-style file
 * named by a setting and falls back to a fixed realm. The AD getters return the raw setting
 * values.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration2.CompositeConfiguration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.SystemConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;

/**
 * The settings of the account service: the file named by the system property acs.config, else
 * acs.properties on the class path. System properties of the same names take precedence.
 */
public class ACSConfiguration extends CompositeConfiguration {
    /**
     * The properties file that holds the settings, which also carries the AD integration keys.
     */
    public static final String AD_CONFIG_PATH = locate();

    /**
     * Returned whenever the krb config setting is unset, is not a regular file, cannot be read, or
     * has no default_realm line.
     */
    private static final String DEFAULT_REALM = "HADOOP.COM";

    /**
     * In MULTILINE mode, ^ matches at each line start, and the group captures the first run of
     * non-space characters after '='. For example, "  default_realm = EXAMPLE.COM" gives
     * "EXAMPLE.COM", while a line starting with '#' does not match.
     */
    private static final Pattern REALM = Pattern.compile("^\\s*default_realm\\s*=\\s*(\\S+)", Pattern.MULTILINE);

    public ACSConfiguration() {
        // Added first, so for any key set both ways the system property value is returned.
        addConfiguration(new SystemConfiguration());
        try {
            // A load failure is rethrown unchecked, so construction fails instead of running on
            // system properties alone.
            PropertiesConfiguration file = new Configurations().properties(new File(AD_CONFIG_PATH));
            addConfiguration(file);
        } catch (ConfigurationException e) {
            throw new IllegalStateException("Can not load the account service settings " + AD_CONFIG_PATH, e);
        }
    }

    /**
     * The path is chosen in this order: the acs.config system property, then acs.properties on the
     * class path turned into a file path, then the bare name "acs.properties", which resolves
     * against the working directory.
     */
    private static String locate() {
        String path = System.getProperty("acs.config");
        if (path != null) {
            return path;
        }
        URL url = ACSConfiguration.class.getClassLoader().getResource("acs.properties");
        if (url == null) {
            return "acs.properties";
        }
        try {
            return new File(url.toURI()).getPath();
        } catch (URISyntaxException e) {
            // If the resource URL cannot become a URI, the raw URL path is used, and it may keep
            // escapes such as %20 for a space.
            return url.getPath();
        }
    }

    /**
     * The default realm of the krb5.conf named by acs.krb.config.
     */
    public String getDefaultRealm() {
        // Read through the composite, so a system property of the same name can point to a
        // different krb file.
        String krbConfig = getString("acs.krb.config");
        if (krbConfig != null && new File(krbConfig).isFile()) {
            try {
                Matcher matcher = REALM.matcher(new String(Files.readAllBytes(new File(krbConfig).toPath()),
                        StandardCharsets.UTF_8));
                // Only the first matching line counts, whatever section of the file it is in.
                if (matcher.find()) {
                    return matcher.group(1);
                }
            } catch (IOException e) {
                return DEFAULT_REALM;
            }
        }
        return DEFAULT_REALM;
    }

    /**
     * These getters return the configured strings unchanged, or null when the key is absent.
     */
    public String getAdBindDn() {
        return getString("acs.ad.integration.binddn");
    }

    public String getAdBaseDn() {
        return getString("acs.ad.integration.basedn");
    }

    public String getAdSwitch() {
        return getString("acs.ad.integration.switch");
    }
}
