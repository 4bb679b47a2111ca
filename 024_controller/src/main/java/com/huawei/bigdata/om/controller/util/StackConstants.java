/*
 * Holds shared names for the controller's stack definition files and their XSD schemas, the pack
 * status strings, reserved stack and pack names, and a pattern for reading pack display names. The
 * class has no behaviour; other code reads its static final constants.
 */
package com.huawei.bigdata.om.controller.util;

import java.util.regex.Pattern;

public class StackConstants {
    /**
     * Most XML file names here sit beside an XSD name with the same stem, and the names with a
     * global- prefix form a second set of that kind.
     */
    public static final String COMPONENT_FILE = "components.xml";
    public static final String COMPONENTS_XSD = "components.xsd";
    public static final String GLOBAL_COMPONENTS_XSD = "global-components.xsd";
    public static final String GLOBAL_COMPONENT_FILE = "global-components.xml";
    public static final String CONFIGS_XSD = "configurations.xsd";
    public static final String CONFIG_FILE = "configurations.xml";
    public static final String CONFIG_GENERATE_JAR = "configGenerator.jar";
    public static final String CONFIG_CHECK_JAR = "configChecker.jar" ;
    public static final String CONFIG_ITEM_CHECK_PROPERTIES = "ConfigItemCheck.properties";
    public static final String LOGCOLLECT_XSD = "log-collect.xsd";
    public static final String GLOBAL_LOGCOLLECT_XSD = "global-log-collect.xsd";
    public static final String LOGCOLLECT_FILE = "log-collect.xml";
    public static final String GLOBAL_LOGCOLLECT_FILE = "global-log-collect.xml";
    public static final String LOG_SEARCH_FILE = "log-search.xml";
    public static final String LOG_SEARCH_XSD = "log-search.xsd";
    // stack log collect
    public static final String LOG_STACK_COLLECT_FILE = "stack-collect.xml";
    public static final String LOG_STACK_COLLECT_XSD = "stack-collect.xsd";
    /**
     * Unlike the bare file names around it, this value is a relative path that includes a
     * directory.
     */
    public static final String SSP_CONFIG_PATH = "ssp/ssp-configuration-def.xml";

    // for client
    public static final String CLIENT_XSD = "client-configurations.xsd";
    public static final String GLOBAL_CLIENT_XSD = "global-client-configurations.xsd";
    public static final String CLIENT_FILE = "client-configurations.xml";

    // for upgrades
    public static final String UPGRADES_XSD = "upgrades.xsd";
    public static final String GLOBAL_UPGRADES_XSD = "global-upgrades.xsd";
    public static final String UPGRADES_FILE = "upgrades.xml";
    public static final String GLOBAL_UPGRADES_FILE = "global-upgrades.xml";

    // for pack definition and compatibility matrix file
    public static final String PACK_DEFINITION_XML= "pack-definition.xml";
    public static final String PACK_COMPAT_XML= "product-versions.xml";
    public static final String PACK_DEFINITION_XSD= "pack-definition.xsd";

    // for pack status
    public static final String STATUS_ACTIVATED = "activated";
    public static final String STATUS_INSTALLED = "installed";
    public static final String STATUS_DETACHED = "detached";

    // old fixed stack name
    public static final String DEFAULT_STACK_NAME = "DEFAULT_STACK";

    //Prepare Rolling Restart stack name
    public static final String TO_BE_UPGRADE_STACK_NAME = "TO_BE_UPGRADE_STACK";

    // detached pack name
    public static final String DETACHED_PACK = "DETACHED_PACK";

    // component current package version identify
    public static final String COMPONENT_CURRENT = "current";

    public static final String MANAGER_PACK_NAME = "Manager";

    //Rolling restart strategies property file
    public static final String ROLLING_STRATEGIES_PROPERTIES = "rolling-strategies.properties";

    /**
     * Group 1 lazily captures the text after "FusionInsight_" up to the first underscore followed
     * by V, a comma or a digit from 1 to 9. For example, "FusionInsight_HD_8.1" yields "HD". An
     * underscore followed by 0 does not end the capture.
     */
    public static final Pattern PACK_DISPLAY_NAME_PATTERN = Pattern.compile("FusionInsight_(.*?)_[V,1-9]");

    /**
     * Under the display name pattern above, a name such as "FusionInsight_BASE_6.5" captures
     * "BASE".
     */
    public static final String PACK_BASE_NAME_PREFIX = "FusionInsight_BASE_";

    public static final String VERSION_FILE = "version.properties";
    public static final String VERSION_NAME = "version";

}
