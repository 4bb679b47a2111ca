/*
 * Static checks for input values. Null and empty guards either throw IllegalArgumentException or
 * return a boolean. Lookup checks cover order type and alarm codes, and regex checks cover names,
 * rule codes, passwords, file names, IPv4 text, object-storage paths and bucket names; dates are
 * checked by round-tripping. Several checks apply NFKC normalization first, so compatibility
 * characters are folded before a pattern runs. The class holds only constants, so each method
 * stands alone and can be called in any order.
 */
package com.huawei.bigdata.distribution.util;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ValidateUtil {
    /**
     * Allowed values for the lookup checks below. Comparison uses equals, so it is exact and
     * case-sensitive: "ASC" or " 1" is rejected.
     */
    private static final String[] ORDER_TYPE = {"asc", "desc"};
    private static final String[] ALARM_TYPE = {"0", "1", "2"};
    private static final String[] ALARM_LEVEL = {"0", "1", "2", "3", "4"};

    public static final String CHARACTER_RULES = "^[a-z0-9A-Z_\\-\\s]+$";

    /**
     * Like CHARACTER_RULES but with no hyphen allowed anywhere, and the first character may not be
     * whitespace, so " abc" fails while "abc def" passes.
     */
    public static final String CLUSTER_NAME_RULES = "^[a-z0-9A-Z_][a-z0-9A-Z_\\s]*$";

    private static final String NAME_REGEX = "^[a-z0-9A-Z_]+\\z";
    private static final String RULE_REGEX = "^[a-z0-9A-Z]+\\z";
    /**
     * Letters, digits, underscore, hyphen, whitespace, dot, parentheses and colon, at least one
     * character.
     */
    private static final String FILE_NAME_REGEX= "^[a-z0-9A-Z_\\-\\s\\.\\(\\):]+$";

    // gauss password regex
    private static final String GUASSDB_PWD_REGEX = "^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])|(?=.*[A-Z])(?=.*[a-z])(?=.*[^A-Za-z0-9])|(?=.*[A-Z])(?=.*[0-9])(?=.*[^A-Za-z0-9])|(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,16}$";
    /**
     * No whitespace at either end and none of \ / : * ? " < > | anywhere; inner whitespace may
     * only be plain spaces, and there is no trailing dot. First and last character are separate
     * tokens, so a one-character name never matches.
     */
    private static final String WINDOWS_FILENAME_REGEX = "[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$";

    private static final int PWD_MAX_LEN = 128;
    private static final int PWD_MIN_LEN = 8;

    private static final int NAME_LEN_MAX = 128;
    private static final int RULE_REAL_LEN = 12;

    private static final String CODE_EMPTY = "";
    private static final String CODE_MIDD_LINE = "-";

    public static final int INET_PORT_MAX = 65535;

    /**
     * Each character must not start "./" or "/." and must not be one of : * ? " % < > |. Since '.'
     * excludes line terminators, a path with a newline also fails; "a/./b" fails at the slash
     * before the dot.
     */
    private static final Pattern OBS_PATH_REGEX = Pattern.compile("^((?![.]/|/[.]|[:*?\"%<>|]).)+");

    /**
     * Three to 63 characters of lowercase letters, digits, hyphens and dots, starting and ending
     * with a letter or digit.
     */
    private static final Pattern BUCKETNAME_REGEX = Pattern.compile("^[a-z0-9][a-z0-9\\-\\.]{1,61}[a-z0-9]$");

    /**
     * Adjacent separator pairs ".-", ".." and "-." that a bucket name may not contain.
     */
    private static final Pattern BUCKETNAME_R = Pattern.compile("\\.\\-|\\.\\.|\\-\\.");

    public static final int OBS_DOWNLOAD_PATH_MAX_LEN = 1023;

    public static final int OBS_UPLOAD_PATH_MAX_LEN = 900;

    /**
     * Throws IllegalArgumentException with no message if the array itself or any element is null;
     * empty strings pass.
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
     * Boolean form of checkNull: true if the array or any element is null; with no arguments it
     * returns false.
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
     * True as soon as one element is null or "". Whitespace-only text counts as non-empty because
     * StringUtils.isEmpty does not trim.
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
     * Java picks this overload over the Object one when every argument is a String; the behaviour
     * is the same.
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

    /**
     * Stricter than checkNull: empty strings throw as well as nulls.
     */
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
     * Inclusive range 0 to 65535, so port 0 is accepted.
     */
    public static boolean checkInetPort(int port) {
        if (port < 0 || port > INET_PORT_MAX) {
            return false;
        }
        return true;
    }

    public static boolean checkAlarmLevel(String alarmLevel) {
        if (StringUtils.isEmpty(alarmLevel)) {
            return false;
        }
        for (int i = 0; i < ALARM_LEVEL.length; i++) {
            if (alarmLevel.equals(ALARM_LEVEL[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkOrderType(String orderType) {
        if (StringUtils.isEmpty(orderType)) {
            return false;
        }
        for (int i = 0; i < ORDER_TYPE.length; i++) {
            if (orderType.equals(ORDER_TYPE[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkAlarmType(String alarmType) {
        if (StringUtils.isEmpty(alarmType)) {
            return false;
        }
        for (int i = 0; i < ALARM_TYPE.length; i++) {
            if (alarmType.equals(ALARM_TYPE[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLong(String value) {
        if (null == value) {
            return true;
        }
        // Accepts anything Long.parseLong accepts, such as "-42", and rejects "1.0", " 7" or
        // values past the long range such as "9223372036854775808".
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * @param name 名称
     * @return 是否合法
     */
    public static boolean checkValid(String name) {
        // Null and empty are invalid here, unlike checkRuleValid and checkCharacterRules, which
        // treat them as valid.
        if (isEmpty(name)) {
            return false;
        }
        // The 128 limit is counted on the raw text, before checkRegexMatch normalizes it.
        if (name.length() > NAME_LEN_MAX) {
            return false;
        }
        if (!checkRegexMatch(NAME_REGEX, name)) {
            return false;
        }
        return true;
    }

    /**
     * 检查code是否合法
     */
    public static boolean checkRuleValid(String name) {
        if (isEmpty(name)) {
            return true;
        }
        // Hyphens only separate groups. "ABCD-EFGH-1234" becomes "ABCDEFGH1234", 12 characters,
        // which must then be all letters and digits; "ABCD-EFGH-123" leaves 11 and fails.
        name = name.replaceAll(CODE_MIDD_LINE, CODE_EMPTY);
        if (name.length() != RULE_REAL_LEN) {
            return false;
        }
        if (!checkRegexMatch(RULE_REGEX, name)) {
            return false;
        }
        return true;
    }

    public static boolean checkCharacterRules(String text) {
        // An absent text passes; otherwise the same 128 limit and a character check that also
        // allows hyphens and whitespace.
        if (isEmpty(text)) {
            return true;
        }
        if (text.length() > NAME_LEN_MAX) {
            return false;
        }
        if (!checkRegexMatch(CHARACTER_RULES, text)) {
            return false;
        }
        return true;
    }

    public static boolean checkRegexMatch(String regex, String checkString) {
        // NFKC maps compatibility forms such as fullwidth letters to ASCII before matching. The
        // length limits in callers apply to the text before this step. find() acts as a full match
        // only because the patterns passed in are anchored at both ends.
        checkString = Normalizer.normalize(checkString, Form.NFKC);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(checkString);
        if (isNull(matcher)) {
            return false;
        }
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidDate(String dateFormat, String inputDate) {
        if (isNull(inputDate)) {
            return false;
        }
        boolean flag = true;
        // An invalid pattern throws IllegalArgumentException here, outside the try, so it reaches
        // the caller.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        try {
            Date date = format.parse(inputDate);
            format.setLenient(false);
            // Formatting the parsed value and requiring identical text rejects input the parser
            // took but changed. Examples: a day past the month's end rolls into the next month,
            // and "1" for a two-digit month field comes back as "01".
            flag = inputDate.equals(format.format(date));
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static void checkGaussPwdFormat(String password) {
        if (StringUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty.");
        }

        // The length limits run before the pattern so the caller gets a message naming the actual
        // length.
        if (password.length() < PWD_MIN_LEN) {
            throw new IllegalArgumentException(
                String.format("The password is too short, length=%s", password.length()));
        }

        if (password.length() > PWD_MAX_LEN) {
            throw new IllegalArgumentException(
                String.format("The password is too long, length=%s", password.length()));
        }

        // The pattern needs 8 to 16 characters from at least three of four classes: upper case,
        // lower case, digit and other. Because it caps length at 16, a 20-character password that
        // passed the checks above is still rejected here. Unlike checkRegexMatch, no normalization
        // is applied.
        Pattern ptn = Pattern.compile(GUASSDB_PWD_REGEX);
        Matcher matcher = ptn.matcher(password);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("password is invalid");
        }
    }

    /**
     * To check the filename is valid for target system (Independent of host
     * system, Windows system)
     *
     * @return boolean If the fileName is no more than 255 characters long and matches with WINDOWS_FILENAME_REGEX,return true. Otherwise, return false.
     */

    public static boolean isValidFileName(String fileName) {
        // Length is counted in UTF-16 chars, and matches() requires the whole name to fit the
        // pattern.
        if (fileName == null || fileName.length() > 255) {
            return false;
        } else {
            return fileName.matches(WINDOWS_FILENAME_REGEX);
        }
    }

    /**
     * Null or empty gives "" so callers can append the result unconditionally.
     */
    public static String showErrorMsg(String errorMsg) {
        if (isEmpty(errorMsg)) {
            return "";
        }
        return "Error Detail : " + errorMsg;
    }

    public static boolean checkIp(String ipStr) {
        if (null == ipStr) {
            return false;
        }
        ipStr = Normalizer.normalize(ipStr, Form.NFKC);
        // Each octet is one or two digits, 1xx, 2[0-4]x or 25[0-5], which covers 0 to 255. A
        // two-digit octet with a leading zero such as "07" is accepted, while "256" fails every
        // branch. matches() needs the whole string to be four dotted octets.
        Pattern pattern = Pattern.compile(
            "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
        Matcher matcher = pattern.matcher(ipStr);
        return matcher.matches();
    }

    public static boolean isValidDownloadOBSPath(String path) {
        // Download paths may be up to 1023 UTF-8 bytes, upload paths up to 900.
        return isValidOBSPath(path, OBS_DOWNLOAD_PATH_MAX_LEN);
    }

    public static boolean isValidUploadOBSPath(String path) {
        return isValidOBSPath(path, OBS_UPLOAD_PATH_MAX_LEN);
    }

    private static boolean isValidOBSPath(String path, int maxLen) {
        // Byte length is counted in UTF-8 on the raw text, so multi-byte characters use up the
        // limit faster: 300 three-byte characters already reach the 900-byte upload maximum.
        if (StringUtils.isEmpty(path) || StringUtils.endsWith(path, ".") || StringUtils.startsWith(path, "/")
            || path.getBytes(StandardCharsets.UTF_8).length > maxLen) {
            return false;
        }
        // Normalizing after the prefix, suffix and length checks means the pattern sees the folded
        // form but those checks do not.
        path = Normalizer.normalize(path, Form.NFKC);
        Matcher matcher = OBS_PATH_REGEX.matcher(path);
        return matcher.matches();
    }

    public static boolean isValidBucketName(String bucketName) {
        if (bucketName == null) {
            return false;
        }
        // Normalize first so every later check, including the IPv4 test, sees the folded text.
        bucketName = Normalizer.normalize(bucketName, Form.NFKC);
        if (StringUtils.isEmpty(bucketName)) {
            return false;
        }
        // A dotted-quad IPv4 string would otherwise fit the character pattern, so it is ruled out
        // here.
        if (checkIp(bucketName)) {
            return false;
        }
        Matcher matcher = BUCKETNAME_REGEX.matcher(bucketName);
        if (!matcher.matches()) {
            return false;
        }
        matcher = BUCKETNAME_R.matcher(bucketName);
        // find() scans for a forbidden pair anywhere, so "my..bucket" and "a-.b" fail.
        if (matcher.find()) {
            return false;
        }
        return true;
    }
}
