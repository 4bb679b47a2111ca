/*
 * Stand-in for the WCC framework's application settings (outside code that no registry serves).
 * Settings come from the file named by the system property "wcc.app.properties", else from
 * "app.properties" on the class path; a system property of the same name wins over both.
 */
package org.wcc.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Reads the application's settings by key.
 */
public final class AppProperties {
    private static volatile Properties properties;

    private AppProperties() {
    }

    /**
     * The application's home folder: system property "app.home", else the APP_HOME environment
     * variable, else the working folder.
     */
    public static String getAppHome() {
        String home = System.getProperty("app.home");
        if (home == null || home.isEmpty()) {
            home = System.getenv("APP_HOME");
        }
        return home == null || home.isEmpty() ? System.getProperty("user.dir") : home;
    }

    /** The value of key, or null when it is not set. */
    public static String get(String key) {
        String value = System.getProperty(key);
        return value != null ? value : load().getProperty(key);
    }

    /** The value of key, or defaultValue when it is not set. */
    public static String get(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    /** The value of key as an int; throws AppRuntimeException when it is not set or no number. */
    public static int getAsInt(String key) {
        String value = get(key);
        if (value == null) {
            throw new AppRuntimeException("Property " + key + " is not set.");
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new AppRuntimeException("Property " + key + " is not a number: " + value, e);
        }
    }

    /** The value of key as an int, or defaultValue when it is not set or no number. */
    public static int getAsInt(String key, int defaultValue) {
        String value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static Properties load() {
        Properties loaded = properties;
        if (loaded != null) {
            return loaded;
        }
        synchronized (AppProperties.class) {
            if (properties == null) {
                Properties props = new Properties();
                String file = System.getProperty("wcc.app.properties");
                try (InputStream in = file != null ? Files.newInputStream(Paths.get(file))
                        : AppProperties.class.getClassLoader().getResourceAsStream("app.properties")) {
                    if (in != null) {
                        props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    throw new AppRuntimeException("Cannot read the application properties " + file, e);
                }
                properties = props;
            }
            return properties;
        }
    }
}
