/*
 * Lists the error codes raised while loading definition and resource files, each pairing a number
 * with an English description. Exceptions such as StackLoadException and PackCompatParseException
 * read both values from a constant, and the static getDesc maps a bare number back to its text.
 * The codes run from 101 to 123 with no gaps or repeats.
 */
package com.huawei.bigdata.om.controller.exception;

public enum OMErrorCode {
    /*********************************************** component.xml ****************************************************/
    COMPONENT_FOLDER_NOT_EXIST(101, "Component folder is not exist"),
    COMPONENT_FILE_NOT_EXIST(102, "Component.xml is not exist."),
    COMPONENT_FILE_PARSE_ERROR(103, "Failed to parse the component definition"),

    /******************************************** language resource ***************************************************/
    LANGUAGE_RESOURCE_NOT_EXIST(104, "Language resource folder is not exist"),

    /*********************************************** Config.xml *******************************************************/
    CONFIGURATION_FILE_NOT_EXIST(105, "Configuration.xml is not exist."),

    /******************************************* config checker plugin **********************************************/
    CONFIG_CHECKER_PLUGIN_LOAD_FAILURE(106, "Failed to load configChecker plugin"),

    /**********************************************  log-collect.xml **************************************************/
    LOG_COLLECTOR_FILE_NOT_EXIST(107, "Log-collect.xml is not exist"),
    LOG_COLLECTOR_PARSE_ERROR(108, "Failed to parse the log collect definition"),

    /***********************************************  Export Config.xml ************************************************/
    EXPORT_CONFIG_FILE_NOT_EXIST(109, "client-configurations.xml is not exist"),
    EXPORT_CONFIG_FILE_PARSE_ERROR(110, "Failed to parse the log export definition"),

    /***********************************************  upgrade Config.xml ***********************************************/
    UPGRADE_CONFIG_FILE_NOT_EXIST(111, "upgrade.xml is not exist"),
    UPGRADE_CONFIG_FILE_PARSE_ERROR(112, "Failed to parse the upgrade definition"),

    /***********************************************  global-component Config.xml ***********************************************/
    GLOBAL_COMPONENT_FILE_NOT_EXIST(113, "global-component.xml is not exist."),
    GLOBAL_COMPONENT_FILE_PARSE_ERROR(114, "Failed to parse the global-component definition"),

    /********************************************** password handle  **************************************************/
    HANDLE_PASSWORD_ERROR(115, "Failed to handle the password in configuration definition"),

    /********************************************** pack definition ***************************************************/
    PACK_DEFINITION_FILE_NOT_EXIST(116, "pack-definition.xml is not exist"),
    PACK_DEFINITION_FILE_PARSE_ERROR(117, "Failed to parse the pack definition"),

    /********************************************** pack compatible definition ****************************************/
    PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR(118, "Failed to parse the pack compatible definition file"),

    /********************************************** not exist component in pack **************************************/
    PACK_COMPONENT_PARSE_ERROR(119, "Failed to find the component definition in required pack"),

    /********************************************** log-search.xml **************************************************/
    LOG_SEARCH_FILE_NOT_EXIST(120, "Log-search.xml is not exist"),
    LOG_SEARCH_PARSE_ERROR(121, "Failed to parse the log search definition"),

    /********************************************** log stack collect **************************************************/
    LOG_STACK_COLLECT_FILE_NOT_EXIST(122, "The stack-collect.xml file is not exist."),
    LOG_STACK_COLLECT_PARSE_ERROR(123, "Failed to parse the log stack collect definition.");

    /**
     * Mutable through setDesc, so a change here is seen by every holder of this constant across
     * the JVM, including exceptions built afterwards.
     */
    private String desc;

    /**
     * Mutable through setErrorCode, and a changed value also changes what getDesc(int) matches.
     */
    private int errorCode;

    OMErrorCode(int errorCode, String desc) {
        this.errorCode = errorCode;
        this.desc = desc;
    }

    /**
     * 通过错误码获取错误详细
     *
     * @param resultCode 错误码
     * @return 错误码信息
     */
    public static String getDesc(int resultCode) {
        // Scans values() in declaration order and returns the first match, so each lookup is
        // linear in the number of constants. Example: getDesc(121) returns "Failed to parse the
        // log search definition".
        for (OMErrorCode exceptionCode : OMErrorCode.values()) {
            if (exceptionCode.getErrorCode() == resultCode) {
                return exceptionCode.getDesc();
            }
        }
        // Any number outside the defined codes, such as 0 or 124, yields null, so callers must
        // handle a null result.
        return null;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Enum constants are single shared instances, so this rewrites the text for all later users,
     * not just for one exception.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Changing a code at run time can make two constants share a number, and getDesc then returns
     * the one declared first.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
