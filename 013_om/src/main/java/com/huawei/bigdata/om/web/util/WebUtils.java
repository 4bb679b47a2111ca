/*
 * Collects the static helpers the web console's controllers call: reading the language and token
 * cookies from the servlet request, pattern and length checks on request fields, existence checks
 * that query the controller Client for clusters, services, roles, instances and hosts,
 * licence-status derivation, and small file, number and format utilities. The class holds no
 * mutable state; apart from the logger, its static fields are immutable constants and
 * NORTHBOUND_ATTR_FILE, which is computed once while the class loads. The checks build on each
 * other: the service, role, group, pair, zone and task name checks all go through checkName, the
 * backup checks pair checkName with the controller's cluster lookup, and the monitor dump
 * conversion reuses checkIp, checkUserName and isValidSavePath.
 */
package com.huawei.bigdata.om.web.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.controller.api.common.backup.RegexpRequest;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RegexpData;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicItem;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfoRsp;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.MonitorBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.CommandSummary;
import com.huawei.bigdata.om.controller.api.model.progress.ParallelCommandSummary;
import com.huawei.bigdata.om.web.api.model.license.APILicItemStatus;
import com.huawei.bigdata.om.web.client.WebContext;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.ExternParam;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.alarm.BatchClearAlarmRequest;

/**
 * Helpers of the web console: language and token from the request, the checks the controllers
 * run on request fields, lookups of clusters, services, roles and hosts through the controller
 * client, the licence state, and small file and format utilities.
 */
public final class WebUtils
{
    private static final Logger LOG = LoggerFactory.getLogger(WebUtils.class);

    /**
     * The northbound syslog attributes, kept as a properties file under the web application; null
     * when the class is loaded outside the web application's Spring context.
     */
    public static final String NORTHBOUND_ATTR_FILE = northboundAttrFile();

    private static final String LAN_COOKIE_NAME = "lan";

    private static final String TOKEN_COOKIE_NAME = "token";

    private static final String DEFAULT_LANGUAGE = "en-us";

    private static final String COMMON_PROPERTIES = "config/common.properties";

    private static final String CONFIGURATION_BEAN_NAME = "configuration";

    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";

    private static final String LOGOUT_URL_KEY = "cas.logout.url";

    /**
     * Longest accepted password; getMaxPasswordLen returns the same value so callers can report
     * the limit that checkPassword enforces.
     */
    private static final int MAX_PASSWORD_LEN = 64;

    /**
     * Also caps the whole rack path in checkHostRack, not only cluster names.
     */
    private static final int MAX_CLUSTER_NAME_LEN = 200;

    private static final int MAX_CLUSTER_DESC_LEN = 200;

    /**
     * Multiplied by four in checkEmail, giving a 256-character limit on addresses.
     */
    private static final int MAX_NAME_LEN = 64;

    /**
     * Largest alarm batch checkBatchclearAlarms accepts; it is also packed into the error message
     * so the user sees the limit.
     */
    private static final int MAX_BATCH_CLEAR_ALARMS = 500;

    /**
     * The {1,200} quantifier enforces the same bound as MAX_CLUSTER_NAME_LEN, so
     * checkClusterName's explicit length test and this pattern agree.
     */
    private static final Pattern CLUSTER_NAME = Pattern.compile("^[a-zA-Z0-9_-]{1,200}$");

    private static final Pattern NAME = Pattern.compile("^[a-zA-Z0-9_-]{1,64}$");

    private static final Pattern USER_NAME = Pattern.compile("^[a-zA-Z0-9_.@-]{1,64}$");

    /**
     * The lookahead caps the whole name at 255 characters; each dot-separated label is 1 to 63
     * characters, starts and ends with a letter or digit and may hold hyphens inside.
     * "node-1.local" passes, while "-node", "node-" and "a..b" fail.
     */
    private static final Pattern HOST_NAME =
        Pattern.compile("^(?=.{1,255}$)[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$");

    /**
     * One or more "/segment" pieces, each 1 to 200 characters: "/default/rack1" passes, while
     * "rack1" (no leading slash), "/" and "//a" fail.
     */
    private static final Pattern RACK_NAME = Pattern.compile("^(/[a-zA-Z0-9_.-]{1,200})+$");

    private static final Pattern IPV4 =
        Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * One dot-separated part of an address pattern: "*", a number 0 to 255, or a range such as
     * "1-10"; checkIPPattern separately requires a range to be ascending.
     */
    private static final Pattern IPV4_PATTERN_PART = Pattern.compile("^(\\*|25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)"
        + "(-(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d))?$");

    private static final Pattern EMAIL = Pattern.compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$");

    /**
     * An optional leading "+" then 1 to 32 digits or hyphens; spaces and brackets fail.
     */
    private static final Pattern TEL_NUMBER = Pattern.compile("^\\+?[0-9-]{1,32}$");

    private static final Pattern INSTANCE_ID = Pattern.compile("^[0-9]{1,10}$");

    private static final Pattern LINUX_PATH = Pattern.compile("^[a-zA-Z0-9_./-]+$");

    /**
     * StringUtils.containsAny tests each character of this string on its own, so it acts as a set
     * of forbidden characters, not a sequence.
     */
    private static final String SPECIAL_CHARACTERS = "<>\"'%;&|`$\\";

    /**
     * Indexed by the kind argument of getMetricDescBy: 0 max, 1 min, 2 average, 3 sum.
     */
    private static final String[] METRIC_DESC_KINDS = {"max", "min", "average", "sum"};

    private WebUtils()
    {
    }

    /**
     * Runs once, during class initialization, to fill NORTHBOUND_ATTR_FILE. When ToolSpring holds
     * no context it returns null before WebProperty is asked for the web home, and the final field
     * keeps that null for the life of the class even if a context appears later.
     */
    private static String northboundAttrFile()
    {
        if (ToolSpring.getApplicationContext() == null)
        {
            LOG.warn("No web application context: the northbound attribute file is unknown.");
            return null;
        }
        // The web home is joined with the platform separator, while the rest of the relative path
        // uses forward slashes.
        return WebProperty.getWebPropertyReader().getWebHome() + File.separator + "WEB-INF/conf/northbound.property";
    }

    /**
     * The language in the "lan" cookie; en-us without one.
     */
    public static String getLanFromCookies(HttpServletRequest request)
    {
        String lan = getCookie(request, LAN_COOKIE_NAME);
        // isEmpty covers both a missing cookie (null) and an empty value, so either falls back to
        // en-us.
        return StringUtils.isEmpty(lan) ? DEFAULT_LANGUAGE : lan;
    }

    /**
     * The CSRF token kept in the "token" cookie, or null.
     */
    public static String getTokenFromCookies(HttpServletRequest request)
    {
        return getCookie(request, TOKEN_COOKIE_NAME);
    }

    /**
     * Scans the cookies in request order and returns the value of the first whose name equals the
     * given one ignoring case, so "LAN" and "lan" both match and only the earlier counts; null
     * when the request or its cookies are absent.
     */
    private static String getCookie(HttpServletRequest request, String name)
    {
        // The servlet API returns null rather than an empty array when a request carries no
        // cookies, so this guard must come before the loop.
        if (request == null || request.getCookies() == null)
        {
            return null;
        }
        for (Cookie cookie : request.getCookies())
        {
            if (name.equalsIgnoreCase(cookie.getName()))
            {
                return cookie.getValue();
            }
        }
        return null;
    }

    /**
     * The locale of the language cookie ("zh-cn" gives zh_CN).
     */
    public static Locale getLocale(HttpServletRequest request)
    {
        // forLanguageTag reads the hyphenated cookie form directly ("en-us" gives en_US) and does
        // not throw on an ill-formed value; it ignores the first ill-formed subtag and everything
        // after it.
        return Locale.forLanguageTag(getLanFromCookies(request));
    }

    /**
     * A packed controller message in the given language.
     */
    public static String getUnpackedMessage(String message, String language)
    {
        return Response.getUnpackedMessage(message, language);
    }

    /**
     * True for a non-blank value.
     */
    public static boolean checkString(String value)
    {
        return StringUtils.isNotBlank(value);
    }

    /**
     * True for a value that is present.
     */
    public static boolean checkNull(Object value)
    {
        return value != null;
    }

    public static boolean checkIp(String ip)
    {
        if (StringUtils.isEmpty(ip))
        {
            return false;
        }
        if (IPV4.matcher(ip).matches())
        {
            return true;
        }
        // IPv6: only hexadecimal digits, colons and dots may reach the parser, so no name lookup
        // happens.
        if (ip.contains(":") && ip.matches("^[0-9a-fA-F:.]+$"))
        {
            try
            {
                // Given a literal made only of address characters, getByName parses it locally and
                // throws UnknownHostException when the text is not a valid address.
                InetAddress.getByName(ip);
                return true;
            }
            catch (UnknownHostException e)
            {
                return false;
            }
        }
        return false;
    }

    /**
     * An IPv4 pattern of four parts, each a number, a range "a-b" or "*".
     */
    public static boolean checkIPPattern(String pattern)
    {
        if (StringUtils.isEmpty(pattern))
        {
            return false;
        }
        // The -1 limit keeps trailing empty strings: "1.2.3.4." splits into five parts and fails,
        // where the default split would drop the trailing empty part and let it pass as four. Only
        // outer whitespace is tolerated, because the part pattern allows none.
        String[] parts = pattern.trim().split("\\.", -1);
        if (parts.length != 4)
        {
            return false;
        }
        for (String part : parts)
        {
            if (!IPV4_PATTERN_PART.matcher(part).matches())
            {
                return false;
            }
            // A range must be ascending or equal: "1-10" and "5-5" pass, while "10-1" fails.
            if (part.contains("-"))
            {
                String[] range = part.split("-");
                if (Integer.parseInt(range[0]) > Integer.parseInt(range[1]))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkHostName(String hostName)
    {
        return StringUtils.isNotEmpty(hostName) && HOST_NAME.matcher(hostName).matches();
    }

    public static boolean checkRackName(String rack)
    {
        return StringUtils.isNotEmpty(rack) && RACK_NAME.matcher(rack).matches();
    }

    /**
     * Letters, digits, "-" and "_", not empty and at most 200 characters.
     */
    public static boolean checkClusterName(String clusterName)
    {
        return StringUtils.isNotEmpty(clusterName) && clusterName.length() <= MAX_CLUSTER_NAME_LEN
            && CLUSTER_NAME.matcher(clusterName).matches();
    }

    /**
     * An empty description passes; else at most 200 characters and none of the special ones.
     */
    public static boolean checkClusterDesc(String description)
    {
        // A 201-character description fails even when it holds no special characters.
        if (StringUtils.isEmpty(description))
        {
            return true;
        }
        return description.length() <= MAX_CLUSTER_DESC_LEN && !StringUtils.containsAny(description, SPECIAL_CHARACTERS);
    }

    /**
     * Only the length, 1 to 64, is checked; the content of the password is not.
     */
    public static boolean checkPassword(String password)
    {
        return StringUtils.isNotEmpty(password) && password.length() <= MAX_PASSWORD_LEN;
    }

    public static int getMaxPasswordLen()
    {
        return MAX_PASSWORD_LEN;
    }

    /**
     * 1 to 64 letters, digits, "_", ".", "@" or "-", so "admin@realm" passes and a name with a
     * space fails.
     */
    public static boolean checkUserName(String userName)
    {
        return StringUtils.isNotEmpty(userName) && USER_NAME.matcher(userName).matches();
    }

    /**
     * Shared by the service, role, instance, group, pair, extra command and zone name checks, and
     * by the backup and recovery task name checks.
     */
    public static boolean checkName(String name)
    {
        return StringUtils.isNotEmpty(name) && NAME.matcher(name).matches();
    }

    public static boolean checkServiceName(String serviceName)
    {
        return checkName(serviceName);
    }

    public static boolean checkRoleName(String roleName)
    {
        return checkName(roleName);
    }

    public static boolean checkRoleInstanceName(String roleInstanceName)
    {
        return checkName(roleInstanceName);
    }

    public static boolean checkRoleInstanceGroupName(String groupName)
    {
        return checkName(groupName);
    }

    public static boolean checkPairName(String pairName)
    {
        return checkName(pairName);
    }

    public static boolean checkExtracmdName(String extracmdName)
    {
        return checkName(extracmdName);
    }

    public static boolean checkAzName(String azName)
    {
        return checkName(azName);
    }

    public static boolean checkInstanceID(String instanceId)
    {
        // Digits only, 1 to 10 of them; leading zeros pass, so "0012" is accepted.
        return StringUtils.isNotEmpty(instanceId) && INSTANCE_ID.matcher(instanceId).matches();
    }

    public static boolean checkClusterId(int clusterId)
    {
        // Zero is a valid id, which matches getUniqueClusterId returning 0 when the controller
        // lists no cluster.
        return clusterId >= 0;
    }

    public static boolean checkEmail(String email)
    {
        // An empty address passes as not given; otherwise it must be at most 256 characters and
        // match EMAIL.
        return StringUtils.isEmpty(email) || (email.length() <= MAX_NAME_LEN * 4 && EMAIL.matcher(email).matches());
    }

    public static boolean checkTelNumber(String telNumber)
    {
        // An empty number passes as not given; "+12-3456" passes, "12 3456" fails.
        return StringUtils.isEmpty(telNumber) || TEL_NUMBER.matcher(telNumber).matches();
    }

    /**
     * An empty text passes; else it may hold none of the special characters.
     */
    public static boolean checkCharacterRules(String text, String lan)
    {
        if (StringUtils.isEmpty(text))
        {
            return true;
        }
        if (StringUtils.containsAny(text, SPECIAL_CHARACTERS))
        {
            // The language argument is used only in this log line; the verdict does not depend on
            // it.
            LOG.warn("The text contains special characters, language {}.", lan);
            return false;
        }
        return true;
    }

    /**
     * A service of a request: present, with a valid name.
     */
    public static boolean checkService(Service service)
    {
        return service != null && checkServiceName(service.getName());
    }

    /**
     * The high availability mode of a cluster: absent, or one of the known modes.
     */
    public static boolean clusterGsHaModel(ExternParam externParam)
    {
        // Passes when there are no extern params or no mode; otherwise the result rests only on
        // whether the runtime class of the mode value is an enum type.
        return externParam == null || externParam.getGsHaModel() == null
            || externParam.getGsHaModel().getClass().isEnum();
    }

    /**
     * A relative directory (no "..", only safe characters) or an absolute one.
     */
    public static boolean isValidLinuxDirectory(String path)
    {
        // Any "..", even inside a name such as "a..b", fails; spaces and characters outside
        // LINUX_PATH fail too.
        return StringUtils.isNotEmpty(path) && !path.contains("..") && LINUX_PATH.matcher(path).matches();
    }

    /**
     * An absolute, normal directory for saved files.
     */
    public static boolean isValidSavePath(String path)
    {
        // Adds a leading "/" to the directory rules: "/srv/dump" passes, "srv/dump" fails.
        return isValidLinuxDirectory(path) && path.startsWith("/");
    }

    public static boolean isValidClientfilePath(String path)
    {
        return isValidSavePath(path);
    }

    /**
     * A chart request must ask for at least one chart.
     */
    public static boolean isValidCharts(MonitorBean request)
    {
        return request != null && request.getCharts() != null && !request.getCharts().isEmpty();
    }

    /**
     * Usage in percent from the available and total amounts ("25.00%"); "0%" when either is not a
     * number or the total is zero.
     */
    public static String usage(String available, String total)
    {
        double availableValue = NumberUtils.toDouble(replaceUnit(available), -1);
        double totalValue = NumberUtils.toDouble(replaceUnit(total), -1);
        // The minus sign is stripped by replaceUnit, so a negative available value can only be the
        // -1 parse-failure default.
        if (availableValue < 0 || totalValue <= 0)
        {
            return "0%";
        }
        // Example: available "30GB" and total "40GB" give (40 - 30) * 100 / 40 = 25, scaled to
        // "25.00%"; a third used gives "33.33%". HALF_UP rounds to two decimals and toPlainString
        // avoids exponent notation.
        BigDecimal used = BigDecimal.valueOf((totalValue - availableValue) * 100 / totalValue)
            .setScale(2, RoundingMode.HALF_UP);
        return used.toPlainString() + "%";
    }

    /**
     * Usage in percent of a file system from its free and total bytes.
     */
    public static String usage(long free, long total)
    {
        // Free 0 and total 0 yield "0%" through the zero-total test of the string overload.
        return usage(String.valueOf(free), String.valueOf(total));
    }

    private static String replaceUnit(String value)
    {
        return value == null ? null : value.replaceAll("[^0-9.]", "");
    }

    /**
     * The description of a top chart line: kind 0 max, 1 min, 2 average, 3 sum.
     */
    public static String getMetricDescBy(String graphTitle, int index, int kind)
    {
        // A kind outside 0 to 3 gives an empty name, leaving two spaces in a row. Example: ("CPU",
        // 2, 0) gives "CPU max 2", and index 0 is omitted, giving "CPU max".
        String kindName = (kind >= 0 && kind < METRIC_DESC_KINDS.length) ? METRIC_DESC_KINDS[kind] : "";
        return graphTitle + " " + kindName + (index > 0 ? " " + index : "");
    }

    /**
     * Fills a bean of the given type from a map of its property values.
     */
    public static <T> T convertMapToBean(Object map, Class<T> type)
    {
        // Anything that is not a Map, null included, yields null without reaching the mapper.
        if (!(map instanceof Map))
        {
            return null;
        }
        try
        {
            // nested maps and lists become the property types (a line chart's series)
            return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .convertValue(map, type);
        }
        catch (IllegalArgumentException e)
        {
            LOG.error("Failed to convert a map to {}.", type.getName());
            return null;
        }
    }

    /**
     * "desc:arg1:arg2" split at the separator.
     */
    public static String[] getErrors(String errorDescription, String separator)
    {
        // The separator is a regular expression for String.split, so "|" or "." would need
        // escaping. Example: "RESID_X:host1:8080" with ":" yields "RESID_X" from getErrorRes and
        // ["host1", "8080"] from getErrorArgs; trailing empty pieces are dropped.
        return StringUtils.isEmpty(errorDescription) ? new String[0] : errorDescription.split(separator);
    }

    public static String getErrorRes(String[] errors)
    {
        return (errors == null || errors.length == 0) ? "" : errors[0];
    }

    public static String[] getErrorArgs(String[] errors)
    {
        // Everything after the first piece is an argument; a single piece gives an empty array,
        // not null.
        return (errors == null || errors.length < 2) ? new String[0] : Arrays.copyOfRange(errors, 1, errors.length);
    }

    /**
     * A file name in double quotes, for a Content-Disposition header.
     */
    public static String getQuotesFileName(String fileName)
    {
        return "\"" + fileName + "\"";
    }

    /**
     * "owner:group" of a file, or null when it cannot be read.
     */
    public static String getFileOwnnerInfo(String path)
    {
        try
        {
            // readAttributes follows symbolic links; file systems without POSIX attributes throw
            // UnsupportedOperationException, which is caught with the I/O failures.
            PosixFileAttributes attributes = Files.readAttributes(Paths.get(path), PosixFileAttributes.class);
            return attributes.owner().getName() + ":" + attributes.group().getName();
        }
        catch (IOException | UnsupportedOperationException e)
        {
            LOG.error("Failed to read the owner of a file.");
            return null;
        }
    }

    /**
     * Free space of the file system that holds the path, in kilobytes.
     */
    public static String getDiskFreeSize(String path)
    {
        // getUsableSpace returns 0 for a path that does not exist, so the result is "0"; the
        // division truncates, so 1536 bytes give "1".
        return String.valueOf(new File(path).getUsableSpace() / 1024);
    }

    public static long getFileSize(String path)
    {
        // File.length returns 0 for a missing file or an error, so zero does not distinguish an
        // empty file from an absent one.
        return new File(path).length();
    }

    public static String getFileLastModifyTime(String path)
    {
        // A new SimpleDateFormat is built on each call because the class is not safe to share
        // across threads; a missing file has lastModified 0 and prints the epoch in the default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(new File(path).lastModified()));
    }

    public static InetAddress getInetAddress()
    {
        try
        {
            // Falls back to the loopback address instead of null, so getHostIp always receives an
            // address from this method.
            return InetAddress.getLocalHost();
        }
        catch (UnknownHostException e)
        {
            return InetAddress.getLoopbackAddress();
        }
    }

    public static String getHostIp(InetAddress address)
    {
        return address == null ? null : address.getHostAddress();
    }

    /**
     * A value of config/common.properties (the controller, ACS, AOS and DR addresses).
     */
    public static String getSpcUrlValue(String key)
    {
        // Reloads the file from the classpath on every call, with no caching; null is returned for
        // a missing resource, a read failure or a missing key alike. try-with-resources accepts a
        // null stream and closes a real one.
        Properties properties = new Properties();
        try (InputStream in = WebUtils.class.getClassLoader().getResourceAsStream(COMMON_PROPERTIES))
        {
            if (in == null)
            {
                return null;
            }
            properties.load(in);
        }
        catch (IOException e)
        {
            LOG.error("Failed to read {}.", COMMON_PROPERTIES);
            return null;
        }
        return properties.getProperty(key);
    }

    /**
     * The CAS logout address of the single sign-on server.
     */
    public static String getLogoutUrl()
    {
        return getSpcUrlValue(LOGOUT_URL_KEY);
    }

    /**
     * A RestTemplate whose connect and read timeouts are the given milliseconds.
     */
    public static RestTemplate setTempRestTimeout(int timeout)
    {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // Both timeouts are in milliseconds; 0 means no timeout for the underlying URLConnection.
        factory.setConnectTimeout(timeout);
        factory.setReadTimeout(timeout);
        return new RestTemplate(factory);
    }

    /**
     * A controller client for the address kept under the given key of the client settings.
     */
    public static Client getSpecifiedServiceClientInstanceByServiceUrlKey(ApplicationContext context, String urlKey)
    {
        // The context must hold beans named "configuration" and "clientProviderFactory"; getBean
        // throws when either is missing. Each call builds a fresh WebContext, provider and client.
        Configuration configuration = context.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
        WebContext webContext = new WebContext();
        webContext.setConfiguration(configuration);
        ClientProviderFactory factory = context.getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);
        ClientProvider provider = factory.newClientProvider(webContext);
        // The address is read from the configuration at call time; an absent key yields null,
        // which is handed to newClient as is.
        return provider.newClient(configuration.getString(urlKey));
    }

    /**
     * The id of the cluster this manager runs (the first one it knows); 0 when there is none.
     */
    public static int getUniqueClusterId(Client controllerClient)
    {
        // "First" means the first in the list order the controller returns.
        List<Cluster> clusters = controllerClient.getClusters();
        if (clusters == null || clusters.isEmpty())
        {
            return 0;
        }
        return clusters.get(0).getId();
    }

    /**
     * True while the manager holds at most one cluster.
     */
    public static boolean isZeroCluster(Client controllerClient)
    {
        List<Cluster> clusters = controllerClient.getClusters();
        // Zero or one cluster gives true and two give false; a null list counts as zero.
        return clusters == null || clusters.size() <= 1;
    }

    public static boolean checkClusterExist(Client controllerClient, int clusterId)
    {
        return controllerClient.checkClusterExist(clusterId);
    }

    /**
     * Throws IllegalStateException with the resource id of the error when the cluster is being
     * updated.
     */
    public static void checkClusterUpdating(int clusterId, Client controllerClient)
    {
        // Any operational status whose name contains "UPDATING" in any case blocks the operation;
        // an unknown cluster (null) passes without an exception.
        Cluster cluster = controllerClient.getCluster(clusterId);
        if (cluster != null && cluster.getOperationalStatus() != null
            && StringUtils.containsIgnoreCase(cluster.getOperationalStatus().name(), "UPDATING"))
        {
            throw new IllegalStateException("RESID_OM_CLUSTER_CONTROLLER_0033");
        }
    }

    public static boolean isExistService(int clusterId, String serviceName, Client controllerClient)
    {
        if (StringUtils.isEmpty(serviceName))
        {
            return false;
        }
        // Each call fetches the whole service list from the controller and compares names exactly,
        // with case.
        Collection<Component> services = controllerClient.getServices(clusterId);
        if (services == null)
        {
            return false;
        }
        for (Component service : services)
        {
            if (serviceName.equals(service.getName()))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isExistRole(int clusterId, String serviceName, String roleName, Client controllerClient)
    {
        if (StringUtils.isEmpty(roleName))
        {
            return false;
        }
        // The service name is not checked here; when no service comes back, the answer is false.
        Component service = controllerClient.getService(clusterId, serviceName);
        if (service == null || service.getRoleList() == null)
        {
            return false;
        }
        for (Role role : service.getRoleList())
        {
            if (roleName.equals(role.getName()))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isExistRoleInstance(int clusterId, String serviceName, int instanceId,
        Client controllerClient)
    {
        Collection<RoleInstance> instances = controllerClient.getRoleInstances(clusterId, serviceName);
        if (instances == null)
        {
            return false;
        }
        for (RoleInstance instance : instances)
        {
            // Ids are compared as strings, so instance 7 matches "7" but not "07".
            if (String.valueOf(instanceId).equals(instance.getId()))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isExistHost(Client controllerClient, int clusterId, String hostName)
    {
        // The cluster is fetched before the empty host name is tested, so a controller call
        // happens even for an empty name.
        Cluster cluster = controllerClient.getCluster(clusterId);
        if (cluster == null || cluster.getNodeInfos() == null || StringUtils.isEmpty(hostName))
        {
            return false;
        }
        for (Node node : cluster.getNodeInfos())
        {
            if (hostName.equals(node.getHostName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the controller reports a license in force for the cluster.
     */
    public static boolean isLicValid(Client controllerClient)
    {
        try
        {
            // Two controller calls, the cluster list and then the used licence; any runtime
            // failure, such as an unreachable controller, counts as no valid licence.
            LicKeyInfoRsp license = controllerClient.getUsedLicense(getUniqueClusterId(controllerClient));
            return license != null && license.isStatus();
        }
        catch (RuntimeException e)
        {
            LOG.error("Failed to read the license state.");
            return false;
        }
    }

    /**
     * The status of a license item: 0 unlicensed, 1 normal, 2 expired, 3 exceeded. queryType 0 is
     * the temporary license, which counts as expired once its grace days are used up.
     */
    public static int getLicenseStatus(int queryType, LicFeature licFeature, LicItem licItem)
    {
        // The returned numbers are the declaration order of APILicItemStatus constants, so
        // reordering that enum changes what callers receive.
        return getLicItemStatus(queryType == 0, licFeature, licItem).ordinal();
    }

    public static APILicItemStatus getLicItemStatus(boolean temporary, LicFeature licFeature, LicItem licItem)
    {
        // The checks run in order unlicensed, expired, exceeded, so an item that is both expired
        // and over its limit reports EXPIRED; licFeature is read only after a usable item is
        // found.
        if (licItem == null || licItem.getLimitValue() <= 0)
        {
            return APILicItemStatus.UNLIC;
        }
        if (isDeadlinePassed(licFeature.getSwDeadline()) || (temporary && licFeature.getTrialDays() <= 0))
        {
            return APILicItemStatus.EXPIRED;
        }
        // The comparison is strict: a current value equal to the limit is still NORMAL.
        if (licItem.getCurrentValue() > licItem.getLimitValue())
        {
            return APILicItemStatus.EXCEEDED;
        }
        return APILicItemStatus.NORMAL;
    }

    private static boolean isDeadlinePassed(String deadline)
    {
        // An empty or "PERMANENT" deadline never expires, and an unparsable one is treated as not
        // yet passed.
        if (StringUtils.isEmpty(deadline) || "PERMANENT".equalsIgnoreCase(deadline))
        {
            return false;
        }
        try
        {
            // The parsed date is midnight at the start of that day, so a deadline of today already
            // counts as passed; the default lenient parsing rolls out-of-range fields over instead
            // of failing.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(deadline).before(new Date());
        }
        catch (java.text.ParseException e)
        {
            return false;
        }
    }

    /**
     * Throws IllegalParameterException (resource id and count packed) when the batch is empty or
     * too big.
     */
    public static void checkBatchclearAlarms(BatchClearAlarmRequest request) throws IllegalParameterException
    {
        // A null request, a null list and an empty list all give RESID_OM_COMMON_0002; 500 entries
        // pass and 501 raise the limit message.
        if (request == null || request.getClearAlarmList() == null || request.getClearAlarmList().isEmpty())
        {
            throw new IllegalParameterException(LanguageRepository.packMessage("RESID_OM_COMMON_0002"));
        }
        if (request.getClearAlarmList().size() > MAX_BATCH_CLEAR_ALARMS)
        {
            throw new IllegalParameterException(
                LanguageRepository.packMessage("RESID_OM_ALARM_CONTROLLER_0018", MAX_BATCH_CLEAR_ALARMS));
        }
    }

    /**
     * Throws java.security.InvalidParameterException with the resource id when the task is not
     * valid.
     */
    public static void checkBackupTask(int clusterId, BackupTask task, Client controllerClient)
    {
        // Every failure carries the same resource id, so the caller cannot tell which check
        // failed; the name is checked first, so the controller is asked about the cluster only for
        // a well-formed task.
        if (task == null || !checkName(task.getTaskName()))
        {
            throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
        }
        if (!checkClusterExist(controllerClient, clusterId))
        {
            throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
        }
    }

    public static void checkRecoveryTask(int clusterId, RecoveryTask task, Client controllerClient)
    {
        if (task == null || !checkName(task.getTaskName()))
        {
            throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
        }
        if (!checkClusterExist(controllerClient, clusterId))
        {
            throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
        }
    }

    public static void checkBackupConfig(int clusterId, BackupConfig config, Client controllerClient)
    {
        // A missing config fails before the controller is called, through short-circuit
        // evaluation.
        if (config == null || !checkClusterExist(controllerClient, clusterId))
        {
            throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
        }
    }

    public static void checkRecoveryConfig(int clusterId, RecoveryConfig config, Client controllerClient)
    {
        if (config == null || !checkClusterExist(controllerClient, clusterId))
        {
            throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
        }
    }

    /**
     * Each entry of the request needs a parent folder and an expression that compiles; throws
     * java.security.InvalidParameterException with the resource id otherwise.
     */
    public static void checkRegexpRequest(RegexpRequest regexpRequest)
    {
        if (regexpRequest == null || regexpRequest.getRegexpDataList() == null
            || regexpRequest.getRegexpDataList().isEmpty())
        {
            throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
        }
        for (RegexpData data : regexpRequest.getRegexpDataList())
        {
            // One null entry, empty parent folder or null expression fails the whole request; an
            // empty expression is not null and compiles, so it passes.
            if (data == null || StringUtils.isEmpty(data.getParentDir()) || data.getRegexp() == null)
            {
                throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
            }
            try
            {
                // Compiling checks only the syntax; the compiled pattern is discarded.
                Pattern.compile(data.getRegexp());
            }
            catch (java.util.regex.PatternSyntaxException e)
            {
                throw new java.security.InvalidParameterException("RESID_OM_BACKUP_CONTROLLER_0001");
            }
        }
    }

    /**
     * The monitor dump settings as the properties of monitor_dump_config.properties. Throws
     * IllegalArgumentException when a setting is not valid.
     */
    public static Properties convertValidMonitorDumpConfig(MonitorDumpConfig config)
    {
        // Only an enabled config (enable 1) is validated; a disabled one is stored as given, with
        // defaults filling absent values. Properties rejects null values, which is why every
        // string goes through defaultString.
        if (config == null)
        {
            throw new IllegalArgumentException("The monitor dump config is empty.");
        }
        Properties prop = new Properties();
        prop.setProperty("enable", String.valueOf(config.getEnable()));
        if (config.getEnable() == 1)
        {
            // strip removes any run of "[" and "]" characters from both ends, so "[::1]" becomes
            // "::1"; a null IP stays null and fails checkIp.
            String ip = StringUtils.strip(config.getIp(), "[]");
            if (!checkIp(ip))
            {
                throw new IllegalArgumentException("The ip is invalid.");
            }
            if (config.getPort() < 1 || config.getPort() > 65535)
            {
                throw new IllegalArgumentException("The port is invalid.");
            }
            if (!checkUserName(config.getUserName()))
            {
                throw new IllegalArgumentException("The user name is invalid.");
            }
            if (!isValidSavePath(config.getSavePath()))
            {
                throw new IllegalArgumentException("The save path is invalid.");
            }
            // Because the enabled path demands "sftp" or "ftp", the "sftp" default further down
            // applies only to disabled configs.
            if (!"sftp".equalsIgnoreCase(config.getMode()) && !"ftp".equalsIgnoreCase(config.getMode()))
            {
                throw new IllegalArgumentException("The mode is invalid.");
            }
            if (config.getDumpInterval() <= 0)
            {
                throw new IllegalArgumentException("The dump interval is invalid.");
            }
            prop.setProperty("ip", ip);
        }
        else
        {
            // For a disabled config the address is stored unchecked, with brackets stripped and
            // null turned into an empty string.
            prop.setProperty("ip", StringUtils.defaultString(StringUtils.strip(config.getIp(), "[]")));
        }
        // The protocol defaults to IPV4 without regard to the form of the stored address.
        prop.setProperty("internetProtocol", StringUtils.defaultString(config.getInternetProtocol(), "IPV4"));
        prop.setProperty("port", String.valueOf(config.getPort()));
        prop.setProperty("userName", StringUtils.defaultString(config.getUserName()));
        prop.setProperty("password", StringUtils.defaultString(config.getPassword()));
        prop.setProperty("savePath", StringUtils.defaultString(config.getSavePath()));
        prop.setProperty("dumpInterval", String.valueOf(config.getDumpInterval()));
        prop.setProperty("mode", StringUtils.defaultString(config.getMode(), "sftp"));
        prop.setProperty("servicePublicKey", StringUtils.defaultString(config.getServicePublicKey()));
        prop.setProperty("carryServiceName", String.valueOf(config.getCarryServiceName()));
        prop.setProperty("useSubIndicator", String.valueOf(config.getUseSubIndicator()));
        return prop;
    }

    /**
     * The summary of a parallel command as a command summary (the properties of the same name), its
     * description in the given language; null when it cannot be converted.
     */
    public static CommandSummary convertParallelCmdSummaryToSummary(ParallelCommandSummary parallelCommandSummary,
        String lan)
    {
        if (parallelCommandSummary == null)
        {
            return null;
        }
        CommandSummary summary = new CommandSummary();
        try
        {
            // Copies each property readable on the source and writable under the same name on the
            // target, without type conversion; the reflection failures it declares are all
            // ReflectiveOperationException subclasses.
            PropertyUtils.copyProperties(summary, parallelCommandSummary);
        }
        catch (ReflectiveOperationException | IllegalArgumentException e)
        {
            LOG.error("Failed to convert a parallel command summary.");
            return null;
        }
        // Runs after the copy so the copied packed description is replaced by its text in the
        // requested language.
        summary.setCommandDescription(getUnpackedMessage(summary.getCommandDescription(), lan));
        return summary;
    }

    /**
     * A rack path "/level1/level2/...": letters, digits, "_", "." and "-" in each level, at most
     * 200 characters.
     */
    public static boolean checkHostRack(String rack)
    {
        // RACK_NAME allows 200 characters per level, so this extra test bounds the whole path:
        // "/a" repeated 101 times, 202 characters, fails.
        return checkRackName(rack) && rack.length() <= MAX_CLUSTER_NAME_LEN;
    }

    /**
     * A node account name where one is given: an empty name passes (the nodes are reached
     * without one), else as checkUserName.
     */
    public static boolean checkUserName2(String userName)
    {
        return StringUtils.isEmpty(userName) || checkUserName(userName);
    }

    /**
     * A node account password where one is given: an empty password passes, else as
     * checkPassword.
     */
    public static boolean checkPassword2(String password)
    {
        // A 65-character password still fails through checkPassword; only an empty one skips the
        // length rule.
        return StringUtils.isEmpty(password) || checkPassword(password);
    }
}
