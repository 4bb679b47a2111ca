/*
 * Converts directory data into the program's user, group and password policy models and back, and
 * matches strings against '*' and '?' patterns. Users and groups keep their extra fields as
 * bracketed [name:"value"] values in a multi-valued attribute: convertUserToUserDesc writes that
 * format, while the user readers and convertEntryToGroup parse it, accept only whitelisted names
 * and map them to setters, some of them found by reflection. Password policy values are stored in
 * seconds and shown in days or minutes, so each policy reader has a writer doing the opposite
 * conversion. All methods are static and share no mutable state; matchFilter splits a pattern on
 * '*' and calls checkSubPattern once per segment.
 */
package com.huawei.bigdata.om.acs.security.acs.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.GroupSourceEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.LdapUser;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.wcc.framework.log.AppLogger;

public class BeanUtil {
    private static final AppLogger LOG = AppLogger.getInstance(BeanUtil.class);
    /**
     * Seconds in a day, 86400, used to turn stored second counts into whole days and back.
     */
    private static final int DAY_SECONDS = 60 * 60 * 24;
    /**
     * Despite its name this holds 60, the seconds in a minute; the failure-count interval and
     * lockout duration are stored in seconds and shown in minutes.
     */
    private static final int ONE_SECONDS = 60;
    /**
     * Returned by checkSubPattern when nothing matches, and used as the NumberUtils.toLong
     * fallback so a non-numeric createTime reads as negative.
     */
    private static final int NEGATIVE_ONE = -1;
    private static final int ZERO = 0;
    private static final char ASTERISK = '*';
    private static final char QUEST_MARK = '?';
    /**
     * Only convertEntryToPasswordPolicy uses this; that method reads no prompt attribute, so it
     * always fills pwdPromptDays with 7, while the stored value is read by
     * convertEntryToExtraPwdPolicy.
     */
    private static final int DEFAULT_PWD_PROMPT_DAYS = 7;

    /**
     * Formats in the JVM default time zone; SimpleDateFormat is not thread-safe, so a new instance
     * is made on each call instead of sharing one.
     */
    public static String toClusterFormatTime(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Returns null for a null entry; otherwise every attribute is optional, and a missing one
     * leaves the value a fresh UserGroup already has.
     */
    public static UserGroup convertEntryToGroup(SearchResultEntry groupEntry) {
        UserGroup userGroup = null;
        if (groupEntry != null) {
            Attribute groupName = groupEntry.getAttribute("cn");
            Attribute gidNumber = groupEntry.getAttribute("gidNumber");
            Attribute memberUid = groupEntry.getAttribute("memberUid");
            // The description attribute may hold several values; bracketed ones carry named fields
            // and any other value is taken as the plain group description.
            Attribute groupExtraData = groupEntry.getAttribute("description");
            userGroup = new UserGroup();
            userGroup.setGroupName(groupName == null ? userGroup
                    .getGroupName() : groupName.getValue());
            userGroup.setGidNumber(gidNumber == null ? userGroup
                    .getGidNumber() : gidNumber.getValue());
            if (null == groupExtraData) {
                userGroup.setGroupDesc(userGroup.getGroupDesc());
            } else {
                // Values are applied in order, so when more than one of them sets the description,
                // the last one wins.
                String[] extraDatas = groupExtraData.getValues();
                for (String extraData : extraDatas) {
                    if (isUserInfo(extraData)) {
                        // The name is the text between the first '[' and the first ':', trimmed;
                        // for [source:"abc"] that is source.
                        String optionName = StringUtils
                                .substringBetween(extraData, "[", ":").trim();
                        // Names outside the five group fields are ignored, so an unknown bracketed
                        // value changes nothing.
                        if (isFiledNameValid(optionName)) {
                            // Everything after the first ':' is taken, whitespace is stripped,
                            // then any '"' and ']' at either end; [source:"abc"] gives abc, and a
                            // value with its own colons stays whole.
                            String optionValue = StringUtils
                                    .strip(StringUtils.strip(StringUtils
                                            .substringAfter(extraData, ":")),
                                            "\"]");
                            if (StringUtils.equals(optionName, "source")){
                                userGroup.setSource(optionValue);
                            } else if (StringUtils.equals(optionName, "serviceName")){
                                userGroup.setServiceName(optionValue);
                            } else if (StringUtils.equals(optionName, "groupSource")){
                                // valueOf accepts only an exact constant name; anything else
                                // throws IllegalArgumentException, and nothing in this method
                                // catches it.
                                userGroup.setGroupSource(GroupSourceEnum.valueOf(optionValue));
                            } else if (StringUtils.equals(optionName, "iamCustomPolicyGroup")){
                                // parseBoolean returns true only for "true" in any letter case;
                                // other text, including "null", gives false.
                                userGroup.setIamCustomPolicyGroup(Boolean.parseBoolean(optionValue));
                            } else if (StringUtils.equals(optionName, "description")){
                                userGroup.setGroupDesc(optionValue);
                            }
                        }
                    } else {
                        // A value without brackets replaces the description directly, with no
                        // Base64 decoding, unlike the user description.
                        userGroup.setGroupDesc(extraData);
                    }
                }
            }

            // Members and the user list are both filled from memberUid; when it is absent, each
            // falls back to the value of the members getter.
            userGroup.setMembers(memberUid != null && memberUid.getValues() != null ? Arrays.asList(memberUid.getValues()) : userGroup.getMembers());
            userGroup.setUserList(memberUid != null && memberUid.getValues() != null ? Arrays.asList(memberUid.getValues()) : userGroup.getMembers());
        }
        return userGroup;
    }

    /**
     * convert ldap time to local time
     * 
     * @param ldapTime
     *        Format is : yyyyMMddHHmmss followed by a zone suffix, e.g. 20120530082030Z
     * @return local time as yyyy-MM-dd HH:mm:ss, "0" for the epoch, or "" if not parseable
     */
    public static String convertLdapTimeToLocalTime(String ldapTime) {
        String localTime = "";
        // Null and empty input both give "", the same result as an unparseable number.
        if (StringUtils.isEmpty(ldapTime)) {
            return "";
        }

        // The epoch in generalized time is reported as "0", the same value the plain "0" input
        // returns below; case is ignored, so a lower-case z matches too.
        if (StringUtils.equalsIgnoreCase(ldapTime, "19700101000000Z")) {
            return "0";
        }

        if (StringUtils.equals(ldapTime, "0")) {
            return ldapTime;
        }

        // Fixed offsets assume at least 14 leading digits, yyyyMMddHHmmss; anything after them,
        // such as the zone suffix, is not read. A shorter string throws
        // StringIndexOutOfBoundsException from substring, and nothing here catches it.
        int yearIdx = 0;
        int monthIdx = 4;
        int dayIdx = 6;
        int hourIdx = 8;
        int minuteIdx = 10;
        int secondIdx = 12;

        String yearStr = ldapTime.substring(yearIdx, yearIdx + 4);
        String monthStr = ldapTime.substring(monthIdx, monthIdx + 2);
        String dayStr = ldapTime.substring(dayIdx, dayIdx + 2);
        String hourStr = ldapTime.substring(hourIdx, hourIdx + 2);
        String minuteStr = ldapTime.substring(minuteIdx, minuteIdx + 2);
        String secondStr = ldapTime.substring(secondIdx, secondIdx + 2);

        // The calendar uses the JVM default time zone, which is also the zone the result is shown
        // in.
        Calendar calendar = new GregorianCalendar();
        try {
            // Calendar months count from 0, hence the minus one: May arrives as 05 and is set as
            // 4.
            calendar.set(Integer.parseInt(yearStr),
                    Integer.parseInt(monthStr) - 1, Integer.parseInt(dayStr),
                    Integer.parseInt(hourStr), Integer.parseInt(minuteStr),
                    Integer.parseInt(secondStr));
        } catch (NumberFormatException nfe) {
            LOG.error("parse string to int error, not number format.");
            return "";
        }

        int zoneOffset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The LDAP fields are in UTC, but set() read them as local wall-clock time. Adding the
        // zone's offset at that instant, summer time included, moves the instant back, so the
        // result shows the UTC time in local wall-clock form. For example, 20120530082030Z in a
        // UTC+8 zone gives 2012-05-30 16:20:30.
        localTime = df.format(new Date(calendar.getTime().getTime()
                + zoneOffset));

        return localTime;
    }

    /**
     * Builds a User from the bracketed values of a krbExtraData attribute; parsed fields are
     * stored mostly through setters found by reflection, named "set" plus the capitalized option
     * name. With isSkipDecode false the description is Base64-decoded; with true it is only
     * trimmed, and the phone number and email are trimmed as well. Neither mode decrypts the phone
     * number or email.
     */
    public static User convertUserDescToUser(Attribute krbExtraData,
            String principalUserName, boolean isSkipDecode) {
        User user = new User();
        // Without data the user gets only its name plus the defaults from
        // UserUtil.setDefaultParam.
        if (null == krbExtraData || krbExtraData.getValues() == null) {
            LOG.warn("user {} krbExtraData is null.", principalUserName);
            user.setUserName(principalUserName);
            UserUtil.setDefaultParam(user);
            return user;
        }

        String[] extraDatas = krbExtraData.getValues();
        // Becomes true as soon as any value is bracketed, even one whose name is then rejected, so
        // the defaults apply only when no value is bracketed at all.
        boolean userExtraDataExist = false;

        for (String extraData : extraDatas) {
            if (isUserInfo(extraData)) {
                userExtraDataExist = true;
                String optionName = StringUtils.substringBetween(extraData, "[", ":")
                        .trim();
                // The whitelist limits which setters the reflective calls below can reach; any
                // other name is skipped without a log entry.
                if (isOptionNameValid(optionName)) {
                    String optionValue = StringUtils.strip(StringUtils.strip(StringUtils
                            .substringAfter(extraData, ":")), "\"]");

                    try {
                        // Example: [groupList:"g1,g2"] gives the list g1, g2. StringUtils.split
                        // drops empty tokens, so an empty value yields an empty list; tokens are
                        // not trimmed, so "a, b" keeps the space before b.
                        if (StringUtils.equals(optionName, "roleList")
                                || StringUtils.equals(optionName, "groupList")) {
                            optionValue = StringUtils.stripToEmpty(optionValue);
                            String[] optionValues = StringUtils.split(optionValue, ",");
                            User.class.getMethod(
                                    "set" + StringUtils.capitalize(optionName), List.class)
                                    .invoke(user, Arrays.asList(optionValues));
                        } else if (StringUtils.equals(optionName, "userSource")) {
                            // An unknown enum name throws while the argument is built, is caught
                            // and logged below, and leaves userSource as it was.
                            User.class.getMethod(
                                    "set" + StringUtils.capitalize(optionName), UserSourceEnum.class)
                                    .invoke(user, UserSourceEnum.valueOf(optionValue));
                        } else if (StringUtils.equals(optionName, "iamCustomPolicyUser")) {
                            user.setIamCustomPolicyUser(Boolean.parseBoolean(optionValue));
                        } else {
                            // These are trimmed only when decoding is skipped; otherwise they are
                            // passed on unchanged in their stored form.
                            if ((StringUtils.equals(optionName, "phoneNum") || StringUtils
                                    .equals(optionName, "email")) && isSkipDecode) {
                                optionValue = StringUtils.stripToEmpty(optionValue);
                            }
                            // Stored as epoch milliseconds by convertUserToUserDesc and shown here
                            // in the default time zone; 0 becomes 1970-01-01 00:00:00 in a UTC
                            // zone. A non-number falls back to -1, and any negative value gives
                            // "".
                            if (StringUtils.equals(optionName, "createTime")) {
                                DateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                long createTimeInMillis = NumberUtils.toLong(optionValue,
                                        NEGATIVE_ONE);
                                if (createTimeInMillis < 0) {
                                    optionValue = "";
                                } else {
                                    optionValue = dateFormat.format(new Date(
                                            createTimeInMillis));
                                }
                            }
                            if (StringUtils.equals(optionName, "description")) {
                                if (isSkipDecode) {
                                    optionValue = StringUtils.stripToEmpty(optionValue);
                                } else {
                                    optionValue = EncodeUtil
                                            .decodeFromBase64(optionValue);
                                }
                            }
                            // Every remaining name, such as userName, userType, defaultUser or
                            // primaryGroup, needs a setter taking one String; if none exists, the
                            // NoSuchMethodException is caught below and only that field is lost.
                            User.class.getMethod(
                                    "set" + StringUtils.capitalize(optionName),
                                    String.class).invoke(user, optionValue);
                        }
                    } catch (Exception e) {
                        // Each value is converted in its own try, so one bad value is logged and
                        // the loop goes on with the rest.
                        LOG.error("Can't convert user info :", e);
                    }
                }
            }
        }

        if (!userExtraDataExist) {
            UserUtil.setDefaultParam(user);
        }

        // Set last, so the principal name overrides any userName value found in the data.
        user.setUserName(principalUserName);

        return user;
    }

    /**
     * Decode-skipping variant: the description is only trimmed, not Base64-decoded, and the phone
     * number and email are trimmed.
     */
    public static User convertUserDescToUserInternal(Attribute krbExtraData, String principalUserName) {
        return convertUserDescToUser(krbExtraData, principalUserName, true);
    }
    /**
     * Plain delegate; the LDAP reader has no skip-decode mode.
     */
    public static LdapUser convertLdapUserDescToUserInternal(Attribute krbExtraData, String principalUserName) {
        return convertLdapUserDescToUser(krbExtraData, principalUserName);
    }
    /**
     * Follows convertUserDescToUser with these differences: compcommon is removed from groupList,
     * the description is always Base64-decoded and split into descripterEn and descripterCn, and
     * the phone number and email are never trimmed.
     */
    public static LdapUser convertLdapUserDescToUser(Attribute krbExtraData,
                                                     String principalUserName) {
        LdapUser user = new LdapUser();
        if (null == krbExtraData || krbExtraData.getValues() == null) {
            LOG.warn("user {} krbExtraData is null.", principalUserName);
            user.setUserName(principalUserName);
            UserUtil.setDefaultParam(user);
            return user;
        }

        String[] extraDatas = krbExtraData.getValues();
        boolean userExtraDataExist = false;

        for (String extraData : extraDatas) {
            if (isUserInfo(extraData)) {
                userExtraDataExist = true;
                String optionName = StringUtils.substringBetween(extraData, "[", ":")
                        .trim();
                if (isOptionNameValid(optionName)) {
                    String optionValue = StringUtils.strip(StringUtils.strip(StringUtils
                            .substringAfter(extraData, ":")), "\"]");

                    try {
                        if (StringUtils.equals(optionName, "roleList")
                                || StringUtils.equals(optionName, "groupList")) {
                            optionValue = StringUtils.stripToEmpty(optionValue);
                            String[] optionValues = StringUtils.split(optionValue, ",");
                            List<String> list = Arrays.asList(optionValues);
                            // The copy is needed because Arrays.asList returns a fixed-size list
                            // whose remove throws UnsupportedOperationException.
                            List<String> arrayList = new ArrayList<>(list);
                            // remove(Object) drops only the first occurrence; g1,compcommon,g2
                            // becomes g1, g2. A roleList copy is passed on unchanged.
                            if (StringUtils.equals(optionName, "groupList") && arrayList.contains("compcommon")) {
                                arrayList.remove("compcommon");
                            }
                            User.class.getMethod(
                                    "set" + StringUtils.capitalize(optionName), List.class)
                                    .invoke(user, arrayList);
                        }else{
                            if (StringUtils.equals(optionName, "createTime")) {
                                DateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                long createTimeInMillis = NumberUtils.toLong(optionValue,
                                        NEGATIVE_ONE);
                                if (createTimeInMillis < 0) {
                                    optionValue = "";
                                } else {
                                    optionValue = dateFormat.format(new Date(
                                            createTimeInMillis));
                                }
                            } else if (StringUtils.equals(optionName, "userSource")) {
                                // continue skips the generic String setter below, since these two
                                // fields take an enum and a boolean.
                                user.setUserSource(UserSourceEnum.valueOf(optionValue));
                                continue;
                            } else if (StringUtils.equals(optionName, "iamCustomPolicyUser")) {
                                user.setIamCustomPolicyUser(Boolean.parseBoolean(optionValue));
                                continue;
                            }
                            // The decoded description itself goes to no setter here; only its
                            // split parts are stored.
                            if (StringUtils.equals(optionName, "description")) {
                                optionValue = EncodeUtil
                                        .decodeFromBase64(optionValue);
                                // Text like "abc#def" sets descripterEn to abc and descripterCn to
                                // def. Without exactly two parts both get the first one: "abc"
                                // gives abc twice, "a#b#c" gives a twice, and "abc#" also gives
                                // abc twice because split drops the trailing empty part.
                                String[] desList = optionValue.split("#");
                                if (desList.length == 2) {
                                    LdapUser.class.getMethod(
                                            "set" + StringUtils.capitalize("descripterEn"),
                                            String.class).invoke(user, desList[0]);
                                    LdapUser.class.getMethod(
                                            "set" + StringUtils.capitalize("descripterCn"),
                                            String.class).invoke(user, desList[1]);
                                }else{
                                    LdapUser.class.getMethod(
                                            "set" + StringUtils.capitalize("descripterEn"),
                                            String.class).invoke(user, desList[0]);
                                    LdapUser.class.getMethod(
                                            "set" + StringUtils.capitalize("descripterCn"),
                                            String.class).invoke(user, desList[0]);
                                }

                            }else {
                                User.class.getMethod(
                                        "set" + StringUtils.capitalize(optionName),
                                        String.class).invoke(user, optionValue);
                            }
                        }
                    } catch (Exception e) {
                        LOG.error("Can't convert user info :", e);
                    }
                }
            }
        }

        if (!userExtraDataExist) {
            UserUtil.setDefaultParam(user);
        }

        user.setUserName(principalUserName);

        return user;
    }
    /**
     * This writes the same "[name:\"value\"]" format that convertUserDescToUser parses. A null
     * field is written as the text "null". The description is Base64-encoded, so the reader has to
     * decode it; the phone number and email are encrypted as the add script writes them, and
     * LdapService.decyptUserInfo decrypts them.
     */
    public static Attribute convertUserToUserDesc(User user) {
        // Values are concatenated as they are, so a value ending in '"' or ']' loses those
        // characters when a reader strips them back off.
        String userNameInKrb = "[userName:\"" + user.getUserName() + "\"]";
        String userTypeInKrb = "[userType:\"" + user.getUserType() + "\"]";
        // Lists are joined with commas to match the split on ',' in the readers; an item that
        // contains a comma comes back as two items.
        String groupListInKrb = "[groupList:\"" + toCommaString(user.getGroupList())
                + "\"]";
        String roleListInKrb = "[roleList:\"" + toCommaString(user.getRoleList())
                + "\"]";
        String phoneNumInKrb = "[phoneNum:\"" + EncodeUtil.encode(StringUtils.defaultString(user.getPhoneNum())) + "\"]";
        String emailInKrb = "[email:\"" + EncodeUtil.encode(StringUtils.defaultString(user.getEmail())) + "\"]";
        String descriptionInKrb = "[description:\""
                + EncodeUtil.encodeForBase64(user.getDescription()) + "\"]";

        // A blank primary group is written as compcommon, the same group name
        // convertLdapUserDescToUser removes from groupList.
        String primaryGroupStr = "compcommon";
        if (!StringUtils.isBlank(user.getPrimaryGroup())) {
            primaryGroupStr = user.getPrimaryGroup();
        }

        String primaryGroupInKrb = "[primaryGroup:\"" + primaryGroupStr + "\"]";

        // The display time is turned back into epoch milliseconds, the form the readers expect;
        // 1970-01-01 00:00:00 in a UTC zone gives 0. A null or unparseable time is caught and
        // written as an empty value, which the readers turn into "".
        String createTime = "";
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            createTime = String.valueOf(dateFormat.parse(user.getCreateTime())
                    .getTime());
        } catch (Exception e) {
            LOG.info("create time of {} has a error format ", user.getUserName());
        }
        String createTimeInKrb = "[createTime:\"" + createTime + "\"]";
        String defaultUserInKrb = "[defaultUser:\"" + user.getDefaultUser() + "\"]";

        String userSourceInKrb = "[userSource:\"" + user.getUserSource() + "\"]";
        String iamCustomPolicyUserInkrb = "[iamCustomPolicyUser:\"" +
                user.isIamCustomPolicyUser() + "\"]";
        // Twelve values in a fixed order; the readers match each by its name, so this order does
        // not affect parsing.
        String krbExtraDataStringArray[] = { userNameInKrb, userTypeInKrb,
                groupListInKrb, roleListInKrb, phoneNumInKrb, emailInKrb, descriptionInKrb, createTimeInKrb,
                defaultUserInKrb, userSourceInKrb, iamCustomPolicyUserInkrb,primaryGroupInKrb };
        return new Attribute("description", krbExtraDataStringArray);
    }

    /**
     * StringUtils returns false for null, so a null value counts as plain text rather than a
     * bracketed field.
     */
    private static boolean isUserInfo(String extraData) {
        return StringUtils.startsWith(extraData, "[")
                && StringUtils.endsWith(extraData, "]");
    }

    /**
     * Example: a, b, c gives "a,b,c" with no trailing comma; null or empty gives "", which the
     * readers parse back as an empty list.
     */
    private static String toCommaString(List<String> list) {
        if (null == list || 0 == list.size()) {
            return "";
        }

        StringBuffer commaString = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                commaString.append(list.get(i) + ',');
            } else {
                commaString.append(list.get(i));
            }
        }

        return commaString.toString();
    }

    /**
     * Policy attributes are stored in seconds; lifetimes become whole days and the failure
     * interval and lockout duration whole minutes. Integer division truncates, so 7776000 seconds
     * gives 90 days and 100 seconds gives 1 minute. A missing attribute or a non-number ends in
     * the catch, which returns an empty PasswordPolicy rather than a partial one.
     */
    public static PasswordPolicy convertEntryToPasswordPolicy(
            Entry passwordPolicyEntry) {
        try {
            String maxLife = passwordPolicyEntry.getAttribute("krbMaxPwdLife")
                    .getValue();
            int iMaxLife = Integer.parseInt(maxLife);
            maxLife = String.valueOf(iMaxLife / DAY_SECONDS);
            LOG.info("maxLife:" + maxLife);

            String minLife = passwordPolicyEntry.getAttribute("krbMinPwdLife")
                    .getValue();
            int iMinLife = Integer.parseInt(minLife);
            minLife = String.valueOf(iMinLife / DAY_SECONDS);
            LOG.info("minLife:" + minLife);

            // History, maximum failures, minimum length and minimum classes are counts, passed
            // through as the stored text.
            String history = passwordPolicyEntry.getAttribute("krbPwdHistoryLength")
                    .getValue();
            String maxFailure = passwordPolicyEntry.getAttribute("krbPwdMaxFailure")
                    .getValue();
            String failuRecountInterval = passwordPolicyEntry.getAttribute(
                    "krbPwdFailureCountInterval").getValue();
            int iFailureCountInterval = Integer.parseInt(failuRecountInterval);
            failuRecountInterval = String.valueOf(iFailureCountInterval / ONE_SECONDS);
            LOG.info("failuRecountInterval:" + failuRecountInterval);
            String lockoutDuration = passwordPolicyEntry.getAttribute(
                    "krbPwdLockoutDuration").getValue();
            int iLockoutDuration = Integer.parseInt(lockoutDuration);
            lockoutDuration = String.valueOf(iLockoutDuration / ONE_SECONDS);
            LOG.info("lockoutDuration:" + lockoutDuration);

            String minLength = passwordPolicyEntry.getAttribute("krbPwdMinLength")
                    .getValue();
            String minClasses = passwordPolicyEntry.getAttribute("krbPwdMinDiffChars")
                    .getValue();

            return new PasswordPolicy().setMaxLife(maxLife).setMinLife(minLife)
                    .setHistory(history).setMaxFailure(maxFailure)
                    .setFailureCountInterval(failuRecountInterval)
                    .setLockoutDuration(lockoutDuration).setMinLength(minLength)
                    .setMinClasses(minClasses)
                    .setPwdPromptDays(String.valueOf(DEFAULT_PWD_PROMPT_DAYS));
        } catch (Exception e) {
            LOG.error("converPasswordPolicyToEntryArray faild.", e);
            return new PasswordPolicy();
        }
    }

    /**
     * The warning period is stored in seconds and returned as whole days, so 604800 becomes "7".
     * Only a non-numeric value falls back to "0".
     */
    public static String convertEntryToExtraPwdPolicy(Entry extraPasswordPolicyEntry) {

        String defaultDays = "0";
        try {
            String pwdPromptDays = extraPasswordPolicyEntry.getAttribute(
                    "pwdExpireWarning").getValue();

            int iPwdPromptDays = Integer.parseInt(pwdPromptDays);
            pwdPromptDays = String.valueOf(iPwdPromptDays / DAY_SECONDS);

            return pwdPromptDays;
        } catch (NumberFormatException e) {
            LOG.error("convertEntryToExtraPasswordPolicy faild.");
            return defaultDays;
        }
    }

    /**
     * Whitelist of the group fields convertEntryToGroup handles; a new group field needs an entry
     * here and a branch there.
     */
    private static boolean isFiledNameValid (String fieldName) {
        List<String> filedList = Arrays.asList("source", "serviceName", "groupSource",
                "iamCustomPolicyGroup", "description");
        return filedList.contains(fieldName);
    }

    /**
     * Names accepted by both user readers; a name missing here is ignored, and a name added here
     * also needs a matching setter or branch.
     */
    private static boolean isOptionNameValid(String optionName) {
        List<String> validOptionNames = Arrays.asList("userName", "password",
                "userType", "groupList", "roleList", "phoneNum", "email",
                "description", "createTime", "defaultUser", "userSource", "iamCustomPolicyUser", "primaryGroup",
                "source", "serviceName");
        return validOptionNames.contains(optionName);
    }

    /**
     * Inverse of convertEntryToPasswordPolicy: days and minutes both become seconds, so maxLife 90
     * gives 7776000 and lockoutDuration 10 gives 600. Each modification is a REPLACE, so any
     * existing value is overwritten.
     */
    public static Modification[] converPasswordPolicyToEntryArray(
            PasswordPolicy passwordPolicy) {
        Modification[] modifyArray = null;
        try {
            // Eight modifications are collected first; any failure discards them all and returns
            // an empty array, so the caller never receives part of a policy.
            ArrayList<Modification> modifyList = new ArrayList<Modification>(10);

            int iMaxLife = Integer.parseInt(passwordPolicy.getMaxLife());
            String strMaxLife = String.valueOf(iMaxLife * DAY_SECONDS);
            LOG.info("strMaxLife:" + strMaxLife);
            modifyList.add(new Modification(ModificationType.REPLACE, "krbMaxPwdLife",
                    strMaxLife));
            int iMinLife = Integer.parseInt(passwordPolicy.getMinLife());
            String strMinLife = String.valueOf(iMinLife * DAY_SECONDS);
            LOG.info("iMinLife:" + strMinLife);
            modifyList.add(new Modification(ModificationType.REPLACE, "krbMinPwdLife",
                    strMinLife));
            modifyList.add(new Modification(ModificationType.REPLACE,
                    "krbPwdHistoryLength", passwordPolicy.getHistory()));
            LOG.info("krbPwdHistoryLength:" + passwordPolicy.getHistory());
            modifyList.add(new Modification(ModificationType.REPLACE,
                    "krbPwdMaxFailure", passwordPolicy.getMaxFailure()));
            int iFailureCountInterval = Integer.parseInt(passwordPolicy
                    .getFailureCountInterval());
            String strFailureCountInterval = String.valueOf(iFailureCountInterval
                    * ONE_SECONDS);
            LOG.info("strFailureCountInterval:" + strFailureCountInterval);
            modifyList.add(new Modification(ModificationType.REPLACE,
                    "krbPwdFailureCountInterval", strFailureCountInterval));
            int iLockoutDuration = Integer.parseInt(passwordPolicy.getLockoutDuration());
            String strLockoutDuration = String.valueOf(iLockoutDuration * ONE_SECONDS);
            LOG.info("strLockoutDuration:" + strLockoutDuration);
            modifyList.add(new Modification(ModificationType.REPLACE,
                    "krbPwdLockoutDuration", strLockoutDuration));
            modifyList.add(new Modification(ModificationType.REPLACE, "krbPwdMinLength",
                    passwordPolicy.getMinLength()));
            modifyList.add(new Modification(ModificationType.REPLACE,
                    "krbPwdMinDiffChars", passwordPolicy.getMinClasses()));

            modifyArray = new Modification[modifyList.size()];
            // toArray fills the presized array and returns it.
            modifyArray = modifyList.toArray(modifyArray);
        } catch (Exception e) {
            LOG.error("converPasswordPolicyToEntryArray faild.", e);
            modifyArray = new Modification[0];
        }

        return modifyArray;
    }

    /**
     * Returns null, not a modification, when promptDays is not a number, so callers must check for
     * null; 7 days gives a REPLACE of pwdExpireWarning with 604800.
     */
    public static Modification converExtraPasswordPolicyToModifyEntry(String promptDays) {

        Modification modification = null;
        try {
            int iPwdPromptDays = Integer.parseInt(promptDays);
            String strPwdPromptDays = String.valueOf(iPwdPromptDays * DAY_SECONDS);

            modification = new Modification(ModificationType.REPLACE,
                    "pwdExpireWarning", strPwdPromptDays);
        } catch (NumberFormatException e) {
            LOG.error("converExtraPasswordPolicyToModifyEntry faild.");
        }

        return modification;
    }


    /**
     * Builds a new policy entry at dn with the same unit conversions as
     * converPasswordPolicyToEntryArray. Blank names or a null policy give null, but a non-numeric
     * field throws NumberFormatException to the caller, since nothing here catches it. No
     * prompt-days attribute is written; that value goes into the entry from
     * converExtraPasswordPolicyToEntry.
     */
    public static Entry converPasswordPolicyToEntry(String commonName, String dn,
            String objectClass, PasswordPolicy passwordPolicy) {

        LOG.debug("enter the method converPasswordPolicyToEntry.");

        if (StringUtils.isBlank(commonName) || StringUtils.isBlank(dn)
                || StringUtils.isBlank(objectClass) || passwordPolicy == null) {
            LOG.error("commonName or dn or objectClass or passwordPolicy is empty.");
            return null;
        }

        List<Attribute> attributes = new ArrayList<Attribute>();
        String maxPwdLife = String.valueOf(Integer.parseInt(passwordPolicy.getMaxLife())
                * DAY_SECONDS);
        String minPwdLifeString = String.valueOf(Integer.parseInt(passwordPolicy
                .getMinLife()) * DAY_SECONDS);
        String failureCountInterval = String.valueOf(Integer
                .parseInt(passwordPolicy.getFailureCountInterval()) * ONE_SECONDS);
        String lockoutDuration = String.valueOf(Integer.parseInt(passwordPolicy
                .getLockoutDuration())
                * ONE_SECONDS);

        attributes.add(new Attribute("cn", commonName));
        attributes.add(new Attribute("objectClass", objectClass));
        attributes.add(new Attribute("krbMaxPwdLife", maxPwdLife));
        attributes.add(new Attribute("krbMinPwdLife", minPwdLifeString));
        attributes.add(new Attribute("krbPwdMaxFailure", passwordPolicy.getMaxFailure()));
        attributes.add(new Attribute("krbPwdFailureCountInterval", failureCountInterval));
        attributes.add(new Attribute("krbPwdLockoutDuration", lockoutDuration));
        attributes.add(new Attribute("krbPwdMinLength", passwordPolicy.getMinLength()));
        attributes.add(new Attribute("krbPwdMinDiffChars", passwordPolicy
                .getMinClasses()));
        attributes.add(new Attribute("krbPwdHistoryLength", passwordPolicy.getHistory()));

        Entry policyEntry = new Entry(dn, attributes);
        LOG.debug("leave the method converPasswordPolicyToEntry.");
        return policyEntry;
    }

    public static Entry converExtraPasswordPolicyToEntry(String commonName, String pwdPromptDays) {
        LOG.debug("enter the method converPasswordPolicyToEntry.");

        if (StringUtils.isBlank(commonName) || StringUtils.isBlank(pwdPromptDays)) {
            LOG.error("commonName or promptDays is empty.");
            return null;
        }

        List<Attribute> attributes = new ArrayList<Attribute>();
        // Only the common name varies in the DN; Locale.ENGLISH keeps the formatting independent
        // of the default locale.
        String dn = String.format(Locale.ENGLISH, "cn=%s,cn=policy,dc=hadoop,dc=com", commonName);

        // Days become seconds, so 7 gives 604800; non-numeric text throws NumberFormatException,
        // which is not caught here.
        String pwdPromptDaysString = String.valueOf(Integer.parseInt(pwdPromptDays) * DAY_SECONDS);

        attributes.add(new Attribute("cn", commonName));
        // The entry carries two object classes, and pwdAttribute names userPassword as the
        // attribute this policy governs.
        attributes.add(new Attribute("objectClass",
                new String[] { "device", "pwdPolicy" }));
        attributes.add(new Attribute("pwdAttribute", "userPassword"));
        attributes.add(new Attribute("pwdExpireWarning", pwdPromptDaysString));

        Entry policyEntry = new Entry(dn, attributes);
        LOG.debug("leave the method converPasswordPolicyToEntry.");

        return policyEntry;
    }

    /**
     * Returns the first index at or after begin where filter matches src character by character,
     * with '?' matching any one character, or -1. Example: src app.log, begin 0, filter .l?g gives
     * 3. An empty filter matches at begin at once, and matchFilter relies on this for empty
     * segments.
     */
    public static int checkSubPattern(String src, int begin, String filter) {
        boolean isFound = true;
        int srcLen = NumberUtils.INTEGER_ZERO;
        int filterLen = NumberUtils.INTEGER_ZERO;

        if ((null == src) || (null == filter)) {
            return NEGATIVE_ONE;
        }

        srcLen = src.length();
        filterLen = filter.length();

        // Fails early when the text from begin on is shorter than the filter, which also keeps
        // src.charAt(i + j) in range below.
        if ((srcLen - begin) < filterLen) {
            return NEGATIVE_ONE;
        }

        // i stops at srcLen minus filterLen, the last start at which the whole filter still fits.
        for (int i = begin; i < srcLen - filterLen + 1; i++) {
            for (int j = 0; j < filterLen; j++) {
                if ((QUEST_MARK == filter.charAt(j))
                        || (src.charAt(i + j) == filter.charAt(j))) {
                    // isFound starts true and each candidate resets it in the inner loop; with an
                    // empty filter the inner loop never runs and the first i is returned.
                    isFound = true;
                } else {
                    isFound = false;
                    break;
                }
            }
            if (isFound) {
                return i;
            }
        }

        return NEGATIVE_ONE;
    }

    /**
     * This is a glob match where '*' matches any run of characters and '?' matches one character.
     * Segments are matched left to right at their first occurrence, except that a last segment
     * without a trailing '*' is matched at the end of src. For example, "*.log" against
     * "app.log" gives segments "" and ".log". ".log" is found at 3, which equals 7 minus 4, so the
     * result is true.
     */
    public static boolean matchFilter(String src, String filter) {
        // A null source or pattern never matches.
        if ((null == src) || (null == filter)) {
            return false;
        }

        // String.split drops trailing empty strings, so "abc*" gives only abc, and "*" alone gives
        // no segments at all, which skips the loop and matches any src.
        String[] subFilters = filter.split("\\" + ASTERISK);

        int begin = NumberUtils.INTEGER_ZERO;
        for (int i = 0; i < subFilters.length; i++) {
            // Without a trailing '*', the last segment is looked for only at the end of src.
            if ((i == subFilters.length - 1) && (ASTERISK != filter.charAt(filter.length() - 1))) {
                begin = Math.max(begin, src.length() - subFilters[i].length());
            }
            // Each segment is searched from begin, the index just past the previous match, so
            // segments keep their order and cannot overlap.
            begin = checkSubPattern(src, begin, subFilters[i]);
            if (NEGATIVE_ONE == begin) {
                return false;
            }

            // Without a leading '*', the first segment must start at index 0; "app*" against
            // myapp.log finds app at 2 and fails.
            if ((i == 0) && (ASTERISK != filter.charAt(i))
                    && (ZERO != begin)) {
                return false;
            }

            // With a trailing '*' any suffix is accepted; otherwise the last segment must end
            // exactly at the end of src.
            if (i == subFilters.length - 1) {
                if (ASTERISK == filter.charAt(filter.length() - 1)) {
                    // trailing wildcard accepts any remaining suffix
                } else if (begin != src.length() - subFilters[i].length()) {
                    return false;
                }
            }

            begin += subFilters[i].length();
        }
        return true;
    }
}
