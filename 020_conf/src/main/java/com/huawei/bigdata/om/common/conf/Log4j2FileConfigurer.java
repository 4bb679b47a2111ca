/*
 * Writes a log4j2 XML configuration file from a flat ConfigGroup whose item keys encode paths such
 * as indexed properties, appenders, loggers, filters and root settings. create validates the
 * group, reduces its name to a bare file name, builds a Configuration through buildConfiguration
 * and serializes it into the target directory. Builder methods parse a one-based "[n]." index from
 * the key, pad the matching list with empty elements until that position exists, strip the prefix,
 * and set the field named by what remains. Unrecognized keys are logged rather than rejected, and
 * setArgs and update do nothing.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.log4j2.Appender;
import com.huawei.bigdata.om.common.conf.log4j2.AppenderRef;
import com.huawei.bigdata.om.common.conf.log4j2.Configuration;
import com.huawei.bigdata.om.common.conf.log4j2.Filter;
import com.huawei.bigdata.om.common.conf.log4j2.Filters;
import com.huawei.bigdata.om.common.conf.log4j2.Layout;
import com.huawei.bigdata.om.common.conf.log4j2.ObjectFactory;
import com.huawei.bigdata.om.common.conf.log4j2.Property;
import com.huawei.bigdata.om.common.conf.log4j2.RolloverStrategy;
import com.huawei.bigdata.om.common.conf.log4j2.Root;
import com.huawei.bigdata.om.common.conf.log4j2.TriggeringPolicy;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log4j2FileConfigurer implements Configurer {
    private static Logger logger = LoggerFactory.getLogger(Log4j2FileConfigurer.class);

    private static final String CONFIGURATION_NAME = "name";
    private static final String CONFIGURATION_STATUS = "status";
    private static final String CONFIGURATION_PACKAGES = "packages";
    private static final String CONFIGURATION_ADVERTISER = "advertiser";
    private static final String CONFIGURATION_MONITORINTERVAL = "monitorInterval";
    private static final String CONFIGURATION_SHUTDOWNHOOK = "shutdownHook";

    private static final String CONFIGURATION_PROPERTY = "property";

    private static final String CONFIGURATION_APPENDER = "appender";

    private static final String CONFIGURATION_LOGGER = "logger";

    private static final String CONFIGURATION_ROOT = "root";

    private static final String CONFIGURATION_FILTER = "filter";

    /**
     * Matches a bracketed decimal index followed by any single character (the dot is unescaped);
     * group 1 holds the digits, e.g. "[2]." in "appender[2].name" yields "2".
     */
    private static final String VARIABLE_REGEX = "\\[(\\d+)\\].";

    /**
     * Applied by buildFilters to the key left after the appender or logger prefix is stripped,
     * e.g. "filter[1].type".
     */
    private static final Pattern PATTERN_VARIABLE_FILTER = Pattern.compile(CONFIGURATION_FILTER + VARIABLE_REGEX);

    private static final Pattern PATTERN_VARIABLE_LOGGER = Pattern.compile(CONFIGURATION_LOGGER + VARIABLE_REGEX);

    private static final Pattern PATTERN_VARIABLE_PROPERTY = Pattern.compile(CONFIGURATION_PROPERTY + VARIABLE_REGEX);

    private static final Pattern PATTERN_VARIABLE_APPENDER = Pattern.compile(CONFIGURATION_APPENDER + VARIABLE_REGEX);

    /**
     * Shared by every builder for keys it cannot map; the first placeholder receives the key, the
     * second its value.
     */
    private static final String LOG_INVALID_WRITTERN = "Invalid or not support writing for configuration: {}, value: {}.";
    /**
     * @see com.huawei.bigdata.om.common.conf.Configurer#setArgs(java.util.Map)
     */
    @Override
    public void setArgs(Map<String, Value> args) {
    }

    /**
     * @see com.huawei.bigdata.om.common.conf.Configurer#update(com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup)
     */
    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    /**
     * @see com.huawei.bigdata.om.common.conf.Configurer#create(com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup,
     *      java.io.File)
     */
    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        // Null and empty checks fail fast with IllegalArgumentException before any file is
        // touched.
        if (config == null) {
            throw new IllegalArgumentException("Config group is empty.");
        }

        String fileName = config.getName();

        if (StringUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("File name is empty.");
        }

        // Trimming and then taking File.getName keeps only the last path segment, so "
        // logs/log4j2.xml " becomes "log4j2.xml" and the file lands directly inside confDir.
        fileName = StringUtils.trim(fileName);
        fileName = new File(fileName).getName();

        Map<String, Map<String, String>> tmp = config.getConfig();
        // Throws NullPointerException when the group carries no item map.
        Preconditions.checkNotNull(tmp);

        // A new Configuration is built on every call, so nothing from an earlier create carries
        // over.
        ObjectFactory factory = new ObjectFactory();
        Configuration configuration = factory.createConfiguration();

        buildConfiguration(tmp, configuration);

        // Output path is confDir, the platform separator and the bare file name.
        XMLUtils.objectToXml(configuration, confDir + File.separator + fileName);

    }

    private static void buildConfiguration(Map<String, Map<String, String>> configItems, Configuration configuration) {
        // Strict mode is set to "true" regardless of the items supplied.
        configuration.setStrict(String.valueOf(true));
        Iterator<Map.Entry<String, Map<String, String>>> iter = configItems.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Map<String, String>> item = iter.next();
            String itemName = item.getKey();
            // Each item's inner map supplies its value under the "value" key; any other entries in
            // that map are ignored.
            String itemValue = item.getValue().get("value");

            // Exact top-level attribute names are matched first; everything else falls to prefix
            // dispatch in the default branch. Because indexed lists are padded up to the requested
            // position, entry order does not matter: "appender[3].name" seen before
            // "appender[1].name" still lands in the third slot.
            switch (itemName) {
                case CONFIGURATION_NAME:
                    configuration.setName(itemValue);
                    break;
                case CONFIGURATION_STATUS:
                    configuration.setStatus(itemValue);
                    break;
                case CONFIGURATION_PACKAGES:
                    configuration.setPackages(itemValue);
                    break;
                case CONFIGURATION_ADVERTISER:
                    configuration.setAdvertiser(itemValue);
                    break;
                case CONFIGURATION_MONITORINTERVAL:
                    configuration.setMonitorInterval(itemValue);
                    break;
                case CONFIGURATION_SHUTDOWNHOOK:
                    configuration.setShutdownHook(itemValue);
                    break;
                default:
                    if (StringUtils.startsWith(itemName, CONFIGURATION_PROPERTY)) {
                        buildProperty(configuration, itemName, itemValue);
                    }
                    else if (StringUtils.startsWith(itemName, CONFIGURATION_APPENDER)) {
                        buildAppender(configuration, itemName, itemValue);
                    }
                    else if (StringUtils.startsWith(itemName, CONFIGURATION_LOGGER)) {
                        buildLogger(configuration, itemName, itemValue);
                    }
                    else if (StringUtils.startsWith(itemName, CONFIGURATION_ROOT)) {
                        buildRoot(configuration, itemName, itemValue);
                    }
                    else {
                        // Keys with no known prefix are only logged; the remaining items are still
                        // processed and the file is still written.
                        logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
                    }
            }

        }
    }

    private static void buildProperty(Configuration configuration, String itemName, String itemValue) {
        // Elements are added to the list the getter returns, so entries created here are part of
        // the Configuration that create serializes.
        List<Property> properties = configuration.getProperties().getProperty();
        // Index comes from the original key, then the prefix is removed: "property[2].name" gives
        // index 2 and field "name".
        int propertyIndex = getIndex(PATTERN_VARIABLE_PROPERTY, itemName);
        itemName = grepPrefix(PATTERN_VARIABLE_PROPERTY, itemName);
        // Pads with empty Property objects; with an empty list and index 2, two are added and the
        // second (position 1) is updated.
        while (propertyIndex > properties.size()) {
            properties.add(new Property());
        }
        Property property = properties.get(propertyIndex - 1);
        switch (itemName) {
            case "name":
                property.setName(itemValue);
                break;
            case "value":
                property.setValue(itemValue);
                break;
            default:
                logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
                break;
        }
    }

    private static void buildAppender(Configuration configuration, String itemName, String itemValue) {
        // Same index-and-pad scheme as buildProperty, keyed by "appender[n].".
        List<Appender> appenders = configuration.getAppenders().getAppender();
        int appenderIndex = getIndex(PATTERN_VARIABLE_APPENDER, itemName);
        itemName = grepPrefix(PATTERN_VARIABLE_APPENDER, itemName);
        while (appenderIndex > appenders.size()) {
            appenders.add(new Appender());
        }
        Appender appender = appenders.get(appenderIndex - 1);
        switch (itemName) {
            case "name":
                appender.setName(itemValue);
                break;
            case "type":
                appender.setType(itemValue);
                break;
            case "fileName":
                appender.setFileName(itemValue);
                break;
            case "filePattern":
                appender.setFilePattern(itemValue);
                break;
            default:
                // Nested keys keep their own sub-prefix after stripping, e.g. "layout.pattern"
                // goes to buildLayout and "filter[1].type" to buildFilters, which parses its own
                // index.
                if (StringUtils.startsWith(itemName, "layout")) {
                    buildLayout(appender.getLayout(), itemName, itemValue);
                }
                else if (StringUtils.startsWith(itemName, "filter")) {
                    buildFilters(appender.getFilters(), itemName, itemValue);
                }
                else if (StringUtils.startsWith(itemName, "triggeringPolicy")) {
                    buildTriggeringPolicy(appender.getTriggeringPolicy(), itemName, itemValue);
                }
                else if (StringUtils.startsWith(itemName, "rolloverStrategy")) {
                    buildRolloverStrategy(appender.getRolloverStrategy(), itemName, itemValue);
                }
                else {
                    logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
                }
        }
    }

    private static void buildTriggeringPolicy(TriggeringPolicy triggeringPolicy, String itemName, String itemValue) {
        // Matches by suffix, so "triggeringPolicy.type" and "triggeringPolicy.size" both work
        // whatever lies between the prefix and the field name.
        if (StringUtils.endsWith(itemName, "type")) {
            triggeringPolicy.setType(itemValue);
        }
        else if (StringUtils.endsWith(itemName, "size")) {
            triggeringPolicy.setSize(itemValue);
        }
        else {
            logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
        }
    }

    private static void buildRolloverStrategy(RolloverStrategy rolloverStrategy, String itemName, String itemValue) {
        // Suffixes are tested in this order and the first match wins; a key ending in none of them
        // is logged.
        if (StringUtils.endsWith(itemName, "type")) {
            rolloverStrategy.setType(itemValue);
        }
        else if (StringUtils.endsWith(itemName, "min")) {
            rolloverStrategy.setMin(itemValue);
        }
        else if (StringUtils.endsWith(itemName, "max")) {
            rolloverStrategy.setMax(itemValue);
        }
        else if (StringUtils.endsWith(itemName, "fileIndex")) {
            rolloverStrategy.setFileIndex(itemValue);
        }
        else if (StringUtils.endsWith(itemName, "compressionLevel")) {
            rolloverStrategy.setCompressionLevel(itemValue);
        }
        else {
            logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
        }
    }

    private static void buildLayout(Layout layout, String itemName, String itemValue) {
        // Suffix matching as in the other nested builders: "layout.type" sets the type and
        // "layout.pattern" the pattern.
        if (StringUtils.endsWith(itemName, "type")) {
            layout.setType(itemValue);
        }
        else if (StringUtils.endsWith(itemName, "pattern")) {
            layout.setPattern(itemValue);
        }
        else {
            logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
        }
    }

    private static void buildLogger(Configuration configuration, String itemName, String itemValue) {
        // Fully qualified because the slf4j Logger type already occupies the simple name in this
        // class.
        List<com.huawei.bigdata.om.common.conf.log4j2.Logger> logggers = configuration.getLoggers().getLogger();
        // Index-and-pad scheme keyed by "logger[n].", e.g. "logger[1].level" updates the first
        // logger's level.
        int loggerIndex = getIndex(PATTERN_VARIABLE_LOGGER, itemName);
        itemName = grepPrefix(PATTERN_VARIABLE_LOGGER, itemName);
        while (loggerIndex > logggers.size()) {
            logggers.add(new com.huawei.bigdata.om.common.conf.log4j2.Logger());
        }
        com.huawei.bigdata.om.common.conf.log4j2.Logger loggerConfig = logggers.get(loggerIndex - 1);
        switch (itemName) {
            case "name":
                loggerConfig.setName(itemValue);
                break;
            case "level":
                loggerConfig.setLevel(itemValue);
                break;
            case "additivity":
                loggerConfig.setAdditivity(itemValue);
                break;
            default:
                // Uses contains rather than startsWith, so any remaining key with "appenderRef"
                // anywhere in it is routed to buildAppenderRef.
                if (StringUtils.contains(itemName, "appenderRef")) {
                    buildAppenderRef(loggerConfig.getAppenderRef(), itemName, itemValue);
                }
                else if (StringUtils.startsWith(itemName, "filter")) {
                    buildFilters(loggerConfig.getFilters(), itemName, itemValue);
                }
                else {
                    logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
                }
        }
    }

    private static void buildAppenderRef(AppenderRef appenderRef, String itemName, String itemValue) {
        // Distinguishes the two fields by suffix only, e.g. "appenderRef.ref" versus
        // "appenderRef.value".
        if (StringUtils.endsWith(itemName, "ref")) {
            appenderRef.setRef(itemValue);
        }
        else if (StringUtils.endsWith(itemName, "value")) {
            appenderRef.setValue(itemValue);
        }
        else {
            logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
        }
    }

    private static void buildFilters(Filters filters, String itemName, String itemValue) {
        // Serves both appender and logger filters; the padding loop grows the Filter list up to
        // the one-based index, so "filter[3].type" on an empty list creates three filters and sets
        // the third.
        int filterIndex = getIndex(PATTERN_VARIABLE_FILTER, itemName);
        itemName = grepPrefix(PATTERN_VARIABLE_FILTER, itemName);
        while (filterIndex > filters.getFilter().size()) {
            filters.getFilter().add(new Filter());
        }
        Filter filter = filters.getFilter().get(filterIndex - 1);

        switch (itemName) {
            case "type":
                filter.setType(itemValue);
                break;
            case "marker":
                filter.setMarker(itemValue);
                break;
            default:
                logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
        }
    }

    private static void buildRoot(Configuration configuration, String itemName, String itemValue) {
        // Root is not indexed: every "root..." key updates the single Root held by the loggers
        // section.
        Root root = configuration.getLoggers().getRoot();
        // The "level" suffix is tested before the appenderRef check, so a key ending in "level"
        // always sets the root level.
        if (StringUtils.endsWith(itemName, "level")) {
            root.setLevel(itemValue);
        }
        else if (StringUtils.contains(itemName, "appenderRef")) {
            buildAppenderRef(root.getAppenderRef(), itemName, itemValue);
        }
        else {
            logger.error(LOG_INVALID_WRITTERN, itemName, itemValue);
        }
    }

    /**
     * Returns the digits of the first match as an int, or -1 when the key has no "[n]." part after
     * the given prefix; digits beyond int range make Integer.valueOf throw NumberFormatException.
     */
    private static int getIndex(Pattern pattern, String itemName) {
        Matcher matcher = pattern.matcher(itemName);
        if (matcher.find()) {
            return Integer.valueOf(matcher.group(1));
        }
        return -1;
    }

    /**
     * Removes the matched text with String.replace, which deletes every occurrence of it, e.g.
     * "appender[1].filter[2].type" becomes "filter[2].type"; without a match the key is returned
     * unchanged.
     */
    private static String grepPrefix(Pattern pattern, String itemName) {
        Matcher matcher = pattern.matcher(itemName);
        if (matcher.find()) {
            return itemName.replace(matcher.group(0), "");
        }
        return itemName;
    }

}
