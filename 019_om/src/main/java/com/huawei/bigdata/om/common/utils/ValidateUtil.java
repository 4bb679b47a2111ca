/*
 * Static validators that screen input strings, numbers and lists before use. Each check returns a
 * boolean or throws IllegalArgumentException, and the class keeps no state beyond constant tables
 * and patterns. Most text checks go through checkRegexMatch, which requires a hit on both the raw
 * string and its NFKC-normalized form, so compatibility forms such as fullwidth letters cannot
 * pass. Enumerated values are compared against fixed arrays by exact, case-sensitive equality, and
 * class names are reduced to their element type and then matched against package prefixes.
 */
package com.huawei.bigdata.om.common.utils;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidateUtil {
    private static final String[] ALARM_ALLSN = {"true", "false"};
    private static final String[] ALARM_LEVEL = {"0", "1", "2", "3", "4"};
    private static final String[] ALARM_TYPE = {"0", "1", "2"};
    public static final String AZ_NAME_RULES = "^[a-z0-9A-Z_\\-]+$";
    public static final String CHARACTER_RULES = "^[a-z0-9A-Z_\\-\\s]+$";
    /**
     * The star quantifier lets an empty string match, and fullwidth full stop and comma are
     * accepted alongside the ASCII ones; the escaped range is the CJK Unified Ideographs block.
     */
    public static final String CHARACTER_RULES_GENERAL = "^[\\u4e00-\\u9fa5_a-zA-Z0-9.。,，\\s]*$";
    /**
     * Needs at least two characters, because the first and last classes are separate; whitespace
     * may appear only between them, so names with leading or trailing spaces fail.
     */
    public static final String CLUSTER_NAME_RULES = "^[a-z0-9A-Z_\\-\\u4e00-\\u9fa5][a-z0-9A-Z_\\-\\s\\u4e00-\\u9fa5]*[a-z0-9A-Z_\\-\\u4e00-\\u9fa5]$";
    private static final String CODE_EMPTY = "";
    private static final String CODE_MIDD_LINE = "-";
    private static final String[] CLASSNAME_WHITEARRAYS = {"com.huawei.bigdata", "com.Huawei.crypto", "com.Huawei.omm", "com.zennorex.pms", "java.lang", "java.util"};
    /**
     * Wrapped as unmodifiable so callers of this class cannot change the prefixes that
     * isValidClassName accepts.
     */
    private static final List<String> CLASSNAME_WHITELIST = Collections.unmodifiableList(Arrays.asList(CLASSNAME_WHITEARRAYS));
    public static final int INET_PORT_MAX = 65535;
    private static final String NAME_REGEX = "^[a-z0-9A-Z_]+$";
    /**
     * The lookaheads reject a leading or trailing comma, so "a,b" passes while ",a" and "a," fail.
     */
    private static final String OBJECT_REGEX = "^(?!,)(?!.*?,$)[a-z0-9A-Z_\\-,]+$";
    private static final String RULE_REGEX = "^[a-z0-9A-Z]+$";
    /**
     * The first character may be a hyphen, a digit or a pipe, and the rest only digits and
     * hyphens.
     */
    private static final String SOURCE_REGEX = "^[\\-|0-9\\-][0-9\\-]*$";
    private static final int[] SHIELD_STATUS = {0, 1};
    public static final String SYSLOG_HEARTBEAT_REGEX = "^[a-z0-9A-Z_\\s\\|:,.]+$";
    private static final Logger LOG = LoggerFactory.getLogger(ValidateUtil.class);
    private static final String[] ORDER_TYPE = {"asc", "desc"};
    private static final String FILE_NAME_REGEX = "^[a-z0-9A-Z_\\-\\s\\.\\(\\)\\[\\]:]+$";
    private static final String GUASSDB_PWD_REGEX = "^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])|(?=.*[A-Z])(?=.*[a-z])(?=.*[^A-Za-z0-9])|(?=.*[A-Z])(?=.*[0-9])(?=.*[^A-Za-z0-9])|(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,16}$";
    /**
     * Needs at least two characters: a first character that is not whitespace or a reserved
     * symbol, optional middle characters that may also be plain spaces, and a last character that
     * also cannot be a dot.
     */
    private static final String WINDOWS_FILENAME_REGEX = "[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$";
    /**
     * Matches tokens like V100R002C30: one to three digits after V and after R, and one to three
     * digits limited to 0 to 5 after C.
     */
    private static final Pattern LOWER_VERSION_PATTERN = Pattern.compile("([V]([0-9]{1,3})[R]([0-9]{1,3})[C]([0-5]{1,3}))");
    private static final Pattern IP_PATTERN = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
    private static final String DOUBLE_DOT = "..";
    private static final int PWD_MAX_LEN = 128;
    private static final int PWD_MIN_LEN = 8;
    private static final int NAME_LEN_MAX = 128;
    private static final int NAME_LEN_MAX_FILE = 250;
    private static final int RULE_REAL_LEN = 12;

    /**
     * Throws on a null array or on any null element; an empty argument list passes.
     */
    public static void checkNull(Object... reference) {
        if (reference == null) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < reference.length; i++) {
            if (reference[i] == null) {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Non-throwing form of checkNull: true for a null array or the first null element, false
     * otherwise.
     */
    public static boolean isNull(Object... reference) {
        if (reference == null) {
            return true;
        }
        for (int i = 0; i < reference.length; i++) {
            if (reference[i] == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty strings count as well as nulls, through StringUtils.isEmpty.
     */
    public static boolean isEmpty(String... reference) {
        for (int i = 0; i < reference.length; i++) {
            if (StringUtils.isEmpty(reference[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * For String arguments Java picks this overload as the more specific one; it behaves like the
     * Object version.
     */
    public static void checkNull(String... reference) {
        if (reference == null) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < reference.length; i++) {
            if (reference[i] == null) {
                throw new IllegalArgumentException();
            }
        }
    }

    public static void checkEmpty(String... reference) {
        if (reference == null) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < reference.length; i++) {
            if (StringUtils.isEmpty(reference[i])) {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Unlike checkRegexMatch, the rule is compiled on every call and must cover the whole string,
     * with no normalization. A rule that does not compile is logged and yields false, as do a null
     * source or a blank rule.
     */
    public static boolean isMatchRule(String sourceString, String rule) {
        if (null != sourceString && !StringUtils.isBlank(rule)) {
            try {
                Pattern pattern = Pattern.compile(rule);
                Matcher match = pattern.matcher(sourceString);
                return match.matches();
            } catch (Exception e) {
                LOG.error(sourceString + " does not match rule: ", e);
            }
        }
        return false;
    }

    public static boolean checkIp(String ipStr) {
        if (ipStr == null) {
            return false;
        }
        // Normalizing first lets fullwidth digits and dots match as ASCII ones. matches() requires
        // the whole string to be the address, so the word boundaries in the pattern add nothing
        // here.
        String ipStr2 = Normalizer.normalize(ipStr, Normalizer.Form.NFKC);
        Matcher matcher = IP_PATTERN.matcher(ipStr2);
        return matcher.matches();
    }

    public static boolean checkInetPort(int port) {
        return port >= 0 && port <= INET_PORT_MAX;
    }

    public static boolean checkAlarmLevel(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        for (String level : ALARM_LEVEL) {
            if (value.equals(level)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null value passes, so the object is optional; otherwise it must fit
     * OBJECT_REGEX.
     */
    public static boolean checkAlarmObject(String value) {
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        if (!checkRegexMatch(OBJECT_REGEX, value)) {
            return false;
        }
        return true;
    }

    /**
     * Empty or null passes here too, while checkAlarmLevel, checkAlarmType and checkOrderType
     * reject empty input.
     */
    public static boolean checkAlarmSource(String value) {
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        if (!checkRegexMatch(SOURCE_REGEX, value)) {
            return false;
        }
        return true;
    }

    public static boolean checkOrderType(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < ORDER_TYPE.length; i++) {
            if (value.equals(ORDER_TYPE[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkAlarmType(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < ALARM_TYPE.length; i++) {
            if (value.equals(ALARM_TYPE[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkAllSn(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < ALARM_ALLSN.length; i++) {
            if (value.equals(ALARM_ALLSN[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty or null input counts as valid. Anything Long.parseLong rejects, including values
     * outside the long range, returns false.
     */
    public static boolean isLong(String value) {
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Accepts 1 to 128 characters made only of letters, digits and underscore.
     */
    public static boolean checkValid(String name) {
        if (isEmpty(name)) {
            return false;
        }
        if (name.length() > NAME_LEN_MAX) {
            return false;
        }
        if (!checkRegexMatch(NAME_REGEX, name)) {
            return false;
        }
        return true;
    }

    /**
     * Rejects any occurrence of "..", including inside a segment such as "a..b"; no other path
     * rule is applied.
     */
    public static boolean checkFilepath(String filePath) {
        if (isEmpty(filePath)) {
            return false;
        }
        if (filePath.contains(DOUBLE_DOT)) {
            return false;
        }
        return true;
    }

    /**
     * Checks run from cheapest to costliest: emptiness, "..", length up to 250, then the character
     * class. Slashes and backslashes are outside FILE_NAME_REGEX, so directory parts fail.
     */
    public static boolean checkFileName(String fileName) {
        if (isEmpty(fileName)) {
            return false;
        }
        if (fileName.contains(DOUBLE_DOT)) {
            return false;
        }
        if (fileName.length() > NAME_LEN_MAX_FILE) {
            return false;
        }
        if (!checkRegexMatch(FILE_NAME_REGEX, fileName)) {
            return false;
        }
        return true;
    }

    public static boolean checkRegexMatch(String regex, String checkString) {
        Pattern pattern = Pattern.compile(regex);
        return checkRegexMatch(pattern, checkString);
    }

    /**
     * find() is used, so unanchored patterns only need a match somewhere; the anchored constants
     * in this class still cover the whole string. Both matchers must hit: a fullwidth 'A' fails
     * [A-Z] on the raw string even though its normalized form would pass.
     */
    public static boolean checkRegexMatch(Pattern pattern, String checkString) {
        Matcher originalMatcher = pattern.matcher(checkString);
        String processedStr = Normalizer.normalize(checkString, Normalizer.Form.NFKC);
        Matcher processedMatcher = pattern.matcher(processedStr);
        return originalMatcher.find() && processedMatcher.find();
    }

    /**
     * Checks the date by a round trip: the parsed date is formatted again and must equal the input
     * exactly. A day 31 in a 30-day month rolls into the next month, so the text differs and the
     * result is false. Unparseable text or a bad pattern gives false.
     */
    public static boolean isValidDate(String dateFormat, String inputDate) {
        if (isNull(inputDate)) {
            return false;
        }
        boolean flag = true;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        try {
            Date date = format.parse(inputDate);
            format.setLenient(false);
            flag = inputDate.equals(format.format(date));
            return flag;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The length checks give specific messages for 1 to 7 and over 128 characters. The pattern
     * then needs 8 to 16 characters with at least three of uppercase, lowercase, digit and other,
     * so that is the range that finally passes.
     */
    public static void checkGaussPwdFormat(String password) {
        if (StringUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty.");
        }
        if (password.length() < PWD_MIN_LEN) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "The password is too short, length=%s", Integer.valueOf(password.length())));
        }
        if (password.length() > PWD_MAX_LEN) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "The password is too long, length=%s", Integer.valueOf(password.length())));
        }
        Pattern ptn = Pattern.compile("^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])|(?=.*[A-Z])(?=.*[a-z])(?=.*[^A-Za-z0-9])|(?=.*[A-Z])(?=.*[0-9])(?=.*[^A-Za-z0-9])|(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,16}$");
        Matcher matcher = ptn.matcher(password);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("password is invalid");
        }
    }

    public static boolean isValidFileName(String fileName) {
        // Null and names longer than 255 characters fail before the pattern is tried;
        // String.matches requires the whole name to fit.
        if (fileName == null || fileName.length() > 255) {
            return false;
        }
        return fileName.matches(WINDOWS_FILENAME_REGEX);
    }

    /**
     * Returns an empty string for null or empty input instead of a bare prefix.
     */
    public static String showErrorMsg(String errorMsg) {
        if (isEmpty(errorMsg)) {
            return "";
        }
        return "Error Detail : " + errorMsg;
    }

    /**
     * Only 0 and 1 are accepted.
     */
    public static boolean checkShieldStatus(int shieldStatus) {
        for (int shield : SHIELD_STATUS) {
            if (shieldStatus == shield) {
                return true;
            }
        }
        return false;
    }

    /**
     * CollectionUtils.isEmpty treats a null list as empty, so any null argument returns true; no
     * arguments at all gives false.
     */
    public static boolean containEmptyList(List... lists) {
        for (List list : lists) {
            if (CollectionUtils.isEmpty(list)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The prefix must be followed by a dot, so "java.langx.Foo" and the bare "java.lang" are both
     * rejected. Array names are checked by their element type.
     */
    public static boolean isValidClassName(String className) {
        String elementName = toElementClassName(className);
        for (String whiteListName : CLASSNAME_WHITELIST) {
            if (elementName.startsWith(whiteListName + ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips leading '[' marks, then unwraps the "L...;" form: "[[Ljava.util.Date;" becomes
     * "java.util.Date", while "[I" becomes "I", which matches no prefix.
     */
    private static String toElementClassName(String className) {
        int start = 0;
        while (start < className.length() && className.charAt(start) == '[') {
            start++;
        }
        if (start > 0 && className.length() > start + 1 && className.charAt(start) == 'L'
            && className.endsWith(";")) {
            return className.substring(start + 1, className.length() - 1);
        }
        return className.substring(start);
    }
}
