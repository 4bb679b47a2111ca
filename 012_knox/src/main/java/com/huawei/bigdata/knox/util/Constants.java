/*
 * Holds gateway role names, context paths and the regular expressions used to rewrite links in
 * proxied pages. The values read through PropertiesUtil are fixed when this class first loads, so
 * the properties file must be readable by then, and later changes to it are not seen.
 */
package com.huawei.bigdata.knox.util;

public class Constants
{
    public static final String KNOX_CONTEXT = "/gateway/sandbox/";

    public static final String RETRY_URL_PARAMETER = "rmweb_retry=true";

    public static final String HADOOP_JOBHISTORY_CONTEXT = "jobhistory";

    public static final String KNOX_ROLE_FI = "fi";

    public static final String KNOX_ROLE_MRWEB = "jobhistoryweb";

    public static final String KNOX_ROLE_NMWEB = "nmweb";

    public static final String KNOX_ROLE_RMWEB = "rmweb";

    public static final String KNOX_ROLE_SPARKWEB = "sparkhistoryweb";

    /**
     * Null when the key is absent; String.format then writes the text null into the NMWEB rules.
     */
    public static final String NMWEB_PORT = PropertiesUtil.getInstance().get("nmweb_port");

    public static final String CONSOLE_CONTEXT = PropertiesUtil.getInstance().get("console_context", "console-emr");

    public static final String REGION = PropertiesUtil.getInstance().get("region", "");

    /**
     * Matches href=", an optional http: and //, but only when a :port appears later; the lookahead
     * leaves host and port unconsumed.
     */
    public static final String COMMON_NMWEB_REPLACE_RULE_1 = String.format("(?i)href\\s*=\\s*\"(?:http:)?//(?=.*:%s)",
            Constants.NMWEB_PORT);

    public static final String COMMON_NMWEB_REPLACE_RULE_2 = String.format("(?i)href\\s*=\\s*'(?:http:)?//(?=.*:%s)",
            Constants.NMWEB_PORT);

    /**
     * The non-digit lookahead stops a longer port from matching: with port 8042, ":80421" is
     * skipped but ":8042/" matches.
     */
    public static final String COMMON_NMWEB_REPLACE_RULE_3 = String.format(":%s(?=\\D+)", Constants.NMWEB_PORT);

    /**
     * Matches a root-relative href=" path unless it already starts with gateway/ or the console
     * context, so links under those prefixes are left unchanged.
     */
    public static final String COMMON_REPLACE_VALUE_1 = String.format("(?i)href\\s*=\\s*\"/(?!gateway/|%s/)",
            Constants.CONSOLE_CONTEXT);

    public static final String COMMON_REPLACE_VALUE_2 = String.format("(?i)href\\s*=\\s*'/(?!gateway/|%s/)",
            Constants.CONSOLE_CONTEXT);

    public static final String COMMON_REPLACE_VALUE_3 = String.format("(?i)src\\s*=\\s*\"/(?!gateway/|%s/)",
            Constants.CONSOLE_CONTEXT);

    public static final String COMMON_REPLACE_VALUE_4 = String.format("(?i)src\\s*=\\s*'/(?!gateway/|%s/)",
            Constants.CONSOLE_CONTEXT);

    public static final String NMWEB_RMWEB_REPLACE_RULE_1 =
            String.format("(?i)http://[^/\\s\"'<>]*:%s(?=\\D+)", PropertiesUtil.getInstance().get("rmweb_port"));

    /**
     * Lookbehind keeps url= and lookahead keeps jobhistory; only scheme, host, port and slash are
     * matched.
     */
    public static final String NMWEB_MRWEB_REPLACE_RULE_1 =
            String.format("(?<=url=)http://[^/\\s\"'<>]*:%s/(?=jobhistory)", PropertiesUtil.getInstance().get("mrweb_port"));

    public static final String SPARTHISTORYWEB_MRWEB_REPLACE_RULE_1 =
            String.format("(?<=href=\")http://[^/\\s\"'<>]*:%s/(?=jobhistory)", PropertiesUtil.getInstance().get("mrweb_port"));
}
