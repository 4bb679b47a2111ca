/*
 * Loads the northbound syslog settings from a properties file under the web home, checks every key
 * and turns them into an Attribute, and gives helpers for using that Attribute when alarms are
 * forwarded. A typical path is loadProperties, then convertNorthboundAttribute on the result, then
 * notifyAttrChange so each registered INorthboundAttrChange gets the new Attribute. A single
 * shared instance holds the listener list, which is guarded by that instance's monitor.
 * parseAlarmMsgFormat splits a message template into literal text and ${...} placeholders.
 * convertAlarmModeToNorthboundModel copies an AlarmModel into a NorthboundAlarmModel and stamps it
 * with the configured cluster name.
 */
package com.huawei.bigdata.om.northbound.syslog;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ParameterCheck;
import com.huawei.bigdata.om.northbound.common.NorthboundUtil;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.zennorex.extern.fms.model.AlarmModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NorthboundUtils {
    public static final String IP = "ip";

    public static final String INTERNET_PROTOCOL = "internetProtocol";

    public static final String PERIOD_ALARM_STATUS_ON = "1";
    public static final String PERIOD_ALARM_STATUS_OFF = "0";

    public static final String HEARTBEAT_STATUS_NAME = "heartbeatStatus";
    public static final String HEARTBEAT_STATUS_ON = "1";
    public static final String ENABLE_ON = "1";
    public static final String ENABLE_OFF = "0";

    public static final String IPV4 = "0";
    static final String LEFT_SEPARATOR = "${";
    static final String RIGHT_SEPARATOR = "}";
    private static final Logger LOG = LoggerFactory.getLogger(NorthboundUtils.class);
    /**
     * Built once at class load from the web home reported by WebProperty, so a change to the web
     * home later has no effect on this path.
     */
    private static final String NORTHBOUND_ATTR_FILE =
            WebProperty.getWebPropertyReader().getWebHome() + File.separator + "WEB-INF/conf/northbound.property";
    private static final String ENABLE = "enable";
    private static final String PORT = "port";
    private static final String PROTOCOL = "protocol";
    private static final String LEVEL = "level";
    private static final String FACILITY = "facility";
    private static final String IDENT = "ident";
    private static final String ALARM_MSG_FORMAT = "alarmMsgFormat";
    private static final String ALARM_CATEGORY = "alarmCategory";
    private static final String ALARM_LEVEL = "alarmLevel";
    private static final String CLUSTER_NAME = "clusterName";
    private static final int MAX_PORT = 65535;
    /**
     * Checked against the raw ident before NFKC normalization, so the stored ident is measured as
     * configured.
     */
    private static final int IDENTIFER_MAX_LEN = 256;
    /**
     * Shared by the alarmMsgFormat check in convertNorthboundAttribute and by parseAlarmMsgFormat.
     */
    private static final int ALARM_MSG_MAX_LEN = 1024;
    private static final String PERIOD_ALARM_STATUS_NAME = "periodStatus";
    private static final String HEARTBEAT_STATUS_OFF = "0";
    private static final String HEARTBEAT_INTERVAL_TIME_NAME = "heartbeatIntervalTime";
    private static final String HEARTBEAT_MSG_NAME = "heartbeatMsg";
    private static final String PERIOD_ALARM_INTERVAL_NAME = "intervalTime";
    /**
     * Used only when the intervalTime key is absent; a present but blank value still fails
     * parsing.
     */
    private static final String PERIOD_ALARM_DEFALUT_INTERVAL_MIN = "15";
    // period interval time is max is one day(24h)
    private static final int MAX_INTERVAL_TIME_MIN = 1440;
    private static final int MIN_INTERVAL_TIME_MIN = 5;
    private static final int MAX_HEARTBEAT_INTERVAL_TIME_MIN = 60;
    private static final int MIN_HEARTBEAT_INTERVAL_TIME_MIN = 1;
    private static final int MAX_HEARTBEAT_MSG_LENGTH = 256;
    private static final int MIN_HEARTBEAT_MSG_LENGTH = 1;
    /**
     * Allows letters, digits, underscore, whitespace and the characters | $ { } . - (inside a
     * character class | and $ are literal), so ${...} placeholders pass.
     */
    private static final Pattern IDENT_PATTERN = Pattern.compile("^[A-Za-z0-9_\\s|${}.-]+$");
    private static final Pattern MSG_PATTERN = Pattern.compile("^[A-Za-z0-9_\\s|${}.-]+$");
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static NorthboundUtils northboundUtils = new NorthboundUtils();
    /**
     * Read and changed only inside synchronized methods of the singleton.
     */
    private List<INorthboundAttrChange> northboundAttrChangeListener;

    private NorthboundUtils() {
        northboundAttrChangeListener = new ArrayList<INorthboundAttrChange>();
    }

    public static NorthboundUtils getInstance() {
        return northboundUtils;
    }

    /**
     * Null is ignored. Adding the same listener twice stores it twice, so it is notified twice.
     */
    public synchronized void addListener(INorthboundAttrChange northboundAttrChange) {
        if (null != northboundAttrChange) {
            this.northboundAttrChangeListener.add(northboundAttrChange);
        }
    }

    /**
     * Removes the first matching entry only, so a listener added twice stays registered once.
     */
    public synchronized void removeProgressListener(INorthboundAttrChange northboundAttrChange) {
        if (null != northboundAttrChange) {
            this.northboundAttrChangeListener.remove(northboundAttrChange);
        }
    }

    /**
     * Calls listeners in the order they were added while holding the instance lock, so an
     * exception from one listener stops the rest from being notified.
     */
    public synchronized void notifyAttrChange(Attribute attribute) {
        for (INorthboundAttrChange northboundAttrChange : northboundAttrChangeListener) {
            northboundAttrChange.attrChange(attribute);
        }
    }

    /**
     * The value goes straight to Thread.sleep, so it is in milliseconds. An interrupt is logged
     * and the method returns early.
     */
    public void sleep(int intervalTime) {
        try {
            Thread.sleep(intervalTime);
        } catch (InterruptedException e) {
            LOG.warn(null, e);
        }
    }

    /**
     * Returns null both when the file does not exist and when reading fails, so callers must check
     * for null before calling convertNorthboundAttribute.
     */
    public Properties loadProperties() {
        String filePath = NORTHBOUND_ATTR_FILE;
        // NFKC normalization turns compatibility forms of characters in the path into their plain
        // forms before the file is opened.
        filePath = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        File file = new File(filePath);
        if (!file.exists()) {
            LOG.debug("{} is not exists.", filePath);
            return null;
        }
        Properties conf = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            conf.load(in);
        } catch (Exception e) {
            LOG.error(null, e);
            return null;
        } finally {
            // The stream is closed in finally on every path, including the null return from the
            // catch block; a close failure is only logged.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.warn(null, e);
                }
            }
        }
        return conf;
    }

    /**
     * Checks keys in a fixed order and throws at the first bad one. The message of most exceptions
     * is a RESID_OM_SYSLOG resource code, for example 0005 for port, so callers can map a failure
     * to one field. The Attribute is returned only when every check passes.
     */
    public Attribute convertNorthboundAttribute(Properties conf)
            throws Exception {
        Attribute attribute = new Attribute();
        // An absent enable key counts as on ("1"). Surrounding whitespace is trimmed, so " 0 " is
        // read as off.
        String enable = StringUtils.trimToEmpty(conf.getProperty(ENABLE, "1"));
        if (!NorthboundUtils.ENABLE_OFF.equals(enable) && !NorthboundUtils.ENABLE_ON.equals(enable)) {
            LOG.error("invalid enable code.");
            throw new IllegalArgumentException("invlaid enable code.");
        }
        attribute.setEnable(enable);
        String ident = conf.getProperty(IDENT);
        if ((ident == null) || (ident.trim().isEmpty())) {
            LOG.error("invalid ident configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0002");
        }
        if (ident.length() > IDENTIFER_MAX_LEN) {
            LOG.error("invalid ident configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0002");
        }
        // The matcher is bound to the raw ident before normalization, so both the raw and the NFKC
        // forms must pass the whitelist. The normalized form is the one stored.
        Matcher originalMatcher = IDENT_PATTERN.matcher(ident);
        ident = Normalizer.normalize(ident, Normalizer.Form.NFKC);
        Matcher processedMatcher = IDENT_PATTERN.matcher(ident);
        if ((!originalMatcher.matches()) || (!processedMatcher.matches())) {
            LOG.error("Invalid ident configuration, the ident:{} does not conform to white list.",
                    StringHelper.replaceBlank(ident));
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0002");
        }
        attribute.setIdent(ident);
        String msgFormat = conf.getProperty(ALARM_MSG_FORMAT);
        if ((msgFormat == null) || (msgFormat.trim().isEmpty())) {
            LOG.error("invalid ALARM_MSG_FORMAT configuration.");

            throw new IllegalArgumentException("RESID_OM_SYSLOG_0003");
        }

        if (msgFormat.length() > ALARM_MSG_MAX_LEN) {
            LOG.error("invalid ALARM_MSG_FORMAT configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0003");
        }

        Matcher originalMsgMatcher = MSG_PATTERN.matcher(msgFormat);
        msgFormat = Normalizer.normalize(msgFormat, Normalizer.Form.NFKC);
        if ((!originalMsgMatcher.matches()) || (!processedMatcher.matches())) {
            LOG.error("Invalid ALARM_MSG_FORMAT configuration, the ALARM_MSG_FORMAT:{} does not conform to white list.",
                    StringHelper.replaceBlank(msgFormat));
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0003");
        }

        // An IP is always required, but it is only checked as a class A/B/C address when
        // internetProtocol is "0". Any other or missing protocol value accepts any non-blank text.
        String ip = conf.getProperty(IP);
        if ((ip == null) || (ip.trim().isEmpty())) {
            LOG.error("invalid ip configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0004");
        }
        String internetProtocol = conf.getProperty(INTERNET_PROTOCOL);
        if (StringUtils.equals(internetProtocol, IPV4) && (!ParameterCheck.getInstance().isValidIPForClassABC(ip))) {
            LOG.error("invalid ip configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0004");
        }
        attribute.setIp(ip);

        // The port key must be present even though a default is passed to getProperty below.
        if (!conf.containsKey(PORT)) {
            LOG.error("invalid port configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0005");
        }

        String port = conf.getProperty(PORT, "514");
        if (!(port != null && !port.trim().isEmpty())) {
            LOG.error("invalid port configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0005");
        }
        // "0" or "70000" fail the range check 1..65535. That IllegalArgumentException is not a
        // NumberFormatException, so it passes the catch unchanged. Text such as "abc" is rethrown
        // as NumberFormatException carrying the same 0005 code.
        try {
            Integer portValue = Integer.valueOf(port);
            if (portValue.intValue() > MAX_PORT || portValue.intValue() < 1) {
                LOG.error("port is invalid.");
                throw new IllegalArgumentException("RESID_OM_SYSLOG_0005");
            }
            attribute.setPort(portValue);
        } catch (NumberFormatException e) {
            LOG.error(null, e);
            throw new NumberFormatException("RESID_OM_SYSLOG_0005");
        }
        // Missing periodStatus means off; any value other than exactly "1" or "0", including " 1"
        // with a space, is rejected.
        String periodAlarmStatus = conf.getProperty(PERIOD_ALARM_STATUS_NAME, PERIOD_ALARM_STATUS_OFF);
        if ((!PERIOD_ALARM_STATUS_ON.equals(periodAlarmStatus)) && (!PERIOD_ALARM_STATUS_OFF.equals(periodAlarmStatus))) {
            LOG.error("Periodical alarm status is invalid, periodical alarm status={}",
                    StringHelper.replaceBlank(periodAlarmStatus));
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0006");
        }
        attribute.setPeriodAlarmStatus(periodAlarmStatus);
        // 24 hour * 60min = 1440min
        String intervalTime = conf.getProperty(PERIOD_ALARM_INTERVAL_NAME, PERIOD_ALARM_DEFALUT_INTERVAL_MIN);
        // Accepts 5 to 1440 minutes inclusive. For example "15" is stored, while "4" or "1441"
        // throw code 0007.
        try {
            int intervalTimeValue = Integer.parseInt(intervalTime);
            if (intervalTimeValue > MAX_INTERVAL_TIME_MIN || intervalTimeValue < MIN_INTERVAL_TIME_MIN) {
                LOG.error("Interval time is invalid.");
                throw new IllegalArgumentException("RESID_OM_SYSLOG_0007");
            }
            attribute.setPeriodAlarmIntervalTime(intervalTimeValue);
        } catch (NumberFormatException e) {
            LOG.error("RESID_OM_SYSLOG_0007");
            throw new NumberFormatException("RESID_OM_SYSLOG_0007");
        }
        // protocol, facility and level must each be present as keys. Their getProperty defaults
        // apply only to the returned value, never to a missing key.
        if (!conf.containsKey(PROTOCOL)) {
            LOG.error("Invalid protocol configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0014");
        }

        // NorthboundUtil.getEnumByValue turns the text into a Protocol constant. null means no
        // match, and the error log lists the accepted values.
        String protocol = conf.getProperty(PROTOCOL, Attribute.Protocol.UDP.toString());
        Attribute.Protocol eprotocol =
                NorthboundUtil.getEnumByValue(Attribute.Protocol.values(), protocol);
        if (null == eprotocol) {
            LOG.error("invalid syslog protocol:{}, this shoud be:{}", protocol, NorthboundUtil
                    .getEnumValues(Attribute.Protocol.values()));
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0014");
        }
        attribute.setProtocol(eprotocol);

        if (!conf.containsKey(FACILITY)) {
            LOG.error("Invalid facility configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0008");
        }

        String facility = conf.getProperty(FACILITY, Attribute.Facility.LOCAL0.toString());
        Attribute.Facility efacility =
                NorthboundUtil.getEnumByValue(Attribute.Facility.values(), facility);
        if (null == efacility) {
            LOG.error("invalid syslog facility:{}, this shoud be:{}", facility, NorthboundUtil
                    .getEnumValues(Attribute.Facility.values()));
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0008");
        }
        attribute.setFacility(efacility);

        if (!conf.containsKey(LEVEL)) {
            LOG.error("Invalid syslog level configuration.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0009");
        }

        String level = conf.getProperty(LEVEL, Attribute.Level.INFORMATIONAL.toString());
        Attribute.Level elevel = NorthboundUtil.getEnumByValue(Attribute.Level.values(), level);
        if (null == elevel) {
            LOG.error("invalid syslog level:{}, this shoud be:{}", level, NorthboundUtil
                    .getEnumValues(Attribute.Level.values()));
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0009");
        }
        attribute.setLevel(elevel);

        // A missing or empty alarmLevel key fails with code 0010 before any splitting.
        String alarmLevel = conf.getProperty(ALARM_LEVEL);
        if (StringUtils.isEmpty(alarmLevel)) {
            LOG.error("alarmLeavl is empty.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0010");
        }
        // A comma list such as "a,,b" yields tokens "a", "", "b". Empty tokens are skipped and the
        // rest are passed on without trimming.
        String[] alarmLevles = alarmLevel.split(",");
        for (String tmp : alarmLevles) {
            if (!StringUtils.isEmpty(tmp)) {
                Attribute.AlarmLevel ealarmLevel =
                        NorthboundUtil.getEnumByValue(Attribute.AlarmLevel.values(), tmp);
                if (null == ealarmLevel) {
                    LOG.error("Invalid alarm level:{}, this shoud be:{}", tmp, NorthboundUtil
                            .getEnumValues(Attribute.AlarmLevel.values()));
                    throw new IllegalArgumentException("RESID_OM_SYSLOG_0010");
                }
                // Stored as ordinal plus one, so the first AlarmLevel constant becomes 1 and the
                // second becomes 2. Alarm categories below are stored as the plain ordinal
                // starting at 0.
                attribute.getAlarmLevels().add(ealarmLevel.ordinal() + 1);
            }
        }
        // Stores the alarmMsgFormat value as read from the properties, not the NFKC form computed
        // above.
        attribute.setAlarmMsgFormat(conf.getProperty(ALARM_MSG_FORMAT));
        String alarmCategory = conf.getProperty(ALARM_CATEGORY);
        if (StringUtils.isEmpty(alarmCategory)) {
            LOG.error("alarmCategory is empty.");
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0011");
        }
        String[] alarmCategorys = alarmCategory.split(",");
        for (String tmp : alarmCategorys) {
            if (!StringUtils.isEmpty(tmp)) {
                Attribute.AlarmCategory ealarmCategory =
                        NorthboundUtil.getEnumByValue(Attribute.AlarmCategory.values(), tmp);
                if (null == ealarmCategory) {
                    LOG.error("invalid alarm category:{}, this shoud be:{}", tmp, NorthboundUtil
                            .getEnumValues(Attribute.AlarmCategory.values()));
                    throw new IllegalArgumentException("RESID_OM_SYSLOG_0011");
                }
                // The first AlarmCategory constant is stored as 0, unlike alarm levels, which
                // start at 1.
                attribute.getAlarmCategorys().add(ealarmCategory.ordinal());
            }
        }
        // clusterName is not validated and may be null. It later becomes the dn of each forwarded
        // alarm model.
        attribute.setClusterName(conf.getProperty(CLUSTER_NAME));
        // Missing heartbeatStatus means off; only exactly "0" or "1" are accepted.
        String syslogHeartbeatStatus = conf.getProperty(HEARTBEAT_STATUS_NAME, HEARTBEAT_STATUS_OFF);
        if ((!HEARTBEAT_STATUS_OFF.equals(syslogHeartbeatStatus)) && (!HEARTBEAT_STATUS_ON
                .equals(syslogHeartbeatStatus))) {
            LOG.error("syslog heart beat status is invalid, status={}",
                    StringHelper.replaceBlank(syslogHeartbeatStatus));
            throw new IllegalArgumentException("RESID_OM_SYSLOG_0016");
        }
        attribute.setHeartbeatStatus(syslogHeartbeatStatus);
        // an empty interval is only allowed while the heartbeat is off.
        String heartbeatIntervalTime = conf.getProperty(HEARTBEAT_INTERVAL_TIME_NAME);
        // Runs after the status is known, because an empty interval or message is an error only
        // when the heartbeat is on.
        getHeartbeatIntervalTime(attribute, syslogHeartbeatStatus, heartbeatIntervalTime);
        // an empty message is only allowed while the heartbeat is off.

        String heartbeatMsg = StringUtils.trimToEmpty(conf.getProperty(HEARTBEAT_MSG_NAME));
        getHeartbeatMsg(conf, attribute, syslogHeartbeatStatus, heartbeatMsg);
        return attribute;
    }

    /**
     * With no interval and the heartbeat off, the attribute's interval is left untouched. With a
     * value, it must parse and lie in 1..60 minutes, e.g. "30" is stored and "61" throws code
     * 0017, whatever the status.
     */
    private void getHeartbeatIntervalTime(Attribute attribute, String syslogHeartbeatStatus,
            String heartbeatIntervalTime) {
        if (StringUtils.isEmpty(heartbeatIntervalTime)) {
            if (syslogHeartbeatStatus.equals(HEARTBEAT_STATUS_ON)) {
                LOG.error("syslog heart beat interval time is invalid, time is empty.");
                throw new IllegalArgumentException("RESID_OM_SYSLOG_0017");
            }
        } else {
            try {
                int heartbeatInterval = Integer.parseInt(heartbeatIntervalTime);
                if (heartbeatInterval > MAX_HEARTBEAT_INTERVAL_TIME_MIN || heartbeatInterval < MIN_HEARTBEAT_INTERVAL_TIME_MIN) {
                    LOG.error(
                            "syslog heart beat interval is invalid.heartbeatInterval is {},maxInterval is {},minInterval is {}",
                            heartbeatInterval, MAX_HEARTBEAT_INTERVAL_TIME_MIN, MIN_HEARTBEAT_INTERVAL_TIME_MIN);
                    throw new IllegalArgumentException("RESID_OM_SYSLOG_0017");
                }
                attribute.setHeartbeatIntervalTime(heartbeatInterval);
            } catch (NumberFormatException e) {
                LOG.error("syslog heart beat interval is invalid. interval is {}",
                        StringHelper.replaceBlank(heartbeatIntervalTime));
                throw new NumberFormatException("RESID_OM_SYSLOG_0017");
            }
        }
    }

    /**
     * When the message is empty and the heartbeat is off, the empty string is stored. A non-empty
     * message must be at most 256 characters and contain only letters, digits, underscore,
     * whitespace, |, :, comma and period, whatever the status.
     */
    private void getHeartbeatMsg(Properties conf, Attribute attribute, String syslogHeartbeatStatus,
            String heartbeatMsg) {
        if (StringUtils.isEmpty(heartbeatMsg)) {
            if (syslogHeartbeatStatus.equals(HEARTBEAT_STATUS_ON)) {
                LOG.error("syslog heart beat msg is invalid, msg is empty.");
                throw new IllegalArgumentException("RESID_OM_SYSLOG_0018");
            } else {
                attribute.setHeartbeatMsg(heartbeatMsg);
            }
        } else {
            if (heartbeatMsg.length() > MAX_HEARTBEAT_MSG_LENGTH || heartbeatMsg.length() < MIN_HEARTBEAT_MSG_LENGTH) {
                LOG.error("syslog heart beat msg is invalid.msg length is over the max,msg is {}",
                        StringHelper.replaceBlank(heartbeatMsg));
                throw new IllegalArgumentException("RESID_OM_SYSLOG_0018");
            }
            if (!ValidateUtil.checkRegexMatch("^[a-z0-9A-Z_\\s\\|:,.]+$", heartbeatMsg)) {
                LOG.error(
                        "syslog heart beat msg is invalid.msg is {},It can contain only numbers,letters,underscores(_),"
                                + "vertical bars(|),colons(:),commas(,),periods(.),and spaces.",
                        StringHelper.replaceBlank(heartbeatMsg));
                throw new IllegalArgumentException("RESID_OM_SYSLOG_0018");
            }
            // Writes the trimmed message back into the caller's Properties, so that object now
            // holds the cleaned value.
            conf.setProperty(HEARTBEAT_MSG_NAME, heartbeatMsg);
            attribute.setHeartbeatMsg(heartbeatMsg);
        }
    }

    /**
     * Returns null for empty input or input longer than 1024 characters; callers must check for
     * null. The returned pieces joined in order give back the normalized input.
     */
    public String[] parseAlarmMsgFormat(String alarmMsgFormat) {
        if (StringUtils.isEmpty(alarmMsgFormat)) {
            LOG.error("alarm message format is null.");
            return null;
        }
        if (alarmMsgFormat.length() > ALARM_MSG_MAX_LEN) {
            LOG.error("alarm message length > {}.", ALARM_MSG_MAX_LEN);
            return null;
        }
        alarmMsgFormat = Normalizer.normalize(alarmMsgFormat, Normalizer.Form.NFKC);
        // Like the example: alarm_format like----->
        // this is ${key1} 234234 ${key2} but not $ { dfdf content like this}
        String patternMsg = "\\$\\{(?:(?!(\\$\\{|\\})).)*\\}";
        Pattern pattern = Pattern.compile(patternMsg);
        Matcher matcher = pattern.matcher(alarmMsgFormat);
        List<String> values = new ArrayList<String>();
        int start = 0;
        int end = 0;
        // Example: "id=${id} at ${time}". The first match starts at 3 while end is 0, so "id=" is
        // added, then "${id}", and end becomes 8. The next match starts at 12, so " at " is added,
        // then "${time}", and end becomes 19. That equals the length, so no tail is added and four
        // pieces are returned.
        while (matcher.find()) {
            start = matcher.start();
            if (start > end) {
                values.add(alarmMsgFormat.substring(end, start));
            }
            end = matcher.end();
            values.add(matcher.group());
        }
        // Adds any literal text after the last placeholder, or the whole string when no
        // placeholder is found.
        if (end < alarmMsgFormat.length()) {
            values.add(alarmMsgFormat.substring(end, alarmMsgFormat.length()));
        }
        return values.toArray(new String[0]);
    }

    /**
     * Null or empty lists give "". Otherwise ArrayUtils.toString formats the values in braces,
     * e.g. [1, 3] becomes "{1,3}".
     */
    public String convertListToString(List<Integer> list) {
        String value = "";
        if (list != null && list.size() > 0) {
            Integer valus[] = new Integer[list.size()];
            list.toArray(valus);
            value = ArrayUtils.toString(valus);
        }
        return value;
    }

    /**
     * A null attribute returns an empty model even if alarmModel is set, and a null alarmModel
     * also returns an empty model. Fields are copied only when both are present.
     */
    public NorthboundAlarmModel convertAlarmModeToNorthboundModel(AlarmModel alarmModel, Attribute attribute) {
        NorthboundAlarmModel model = new NorthboundAlarmModel();
        if (attribute == null) {
            return model;
        }
        if (alarmModel != null) {
            model.setAdditionalInfo(alarmModel.getSvAdditionalInfo());// 附加信息
            model.setCategory(alarmModel.getIAlarmCategory());// 告警类型
            model.setCause(StringUtils.trim(alarmModel.getSvAlarmCause()));// 告警原因
            model.setClearAlarmUserName(alarmModel.getSvClearAlarmUserName());// 告警恢复用户名
            model.setClearTime(alarmModel.getDtClearTime());// 恢复时间
            model.setClearType(alarmModel.getIClearType());// 恢复类型
            model.setEventType(alarmModel.getSvEventType());// 事件类型
            model.setId(alarmModel.getSvAlarmId());// 告警ID
            model.setIsAutoClear(alarmModel.getIIsAutoClear());// 是否自动恢复
            model.setLevel(alarmModel.getIAlarmLevel());// 告警级别
            model.setLocationInfo(alarmModel.getSvLocationInfo());// 定位信息
            model.setName(alarmModel.getSvAlarmName());// 告警名称
            model.setOccurTime(alarmModel.getDtOccurTime());// 告警时间
            model.setSerialNo(alarmModel.getISerialNo());// 告警流水号
            // The sync number is filled from the same serial number getter as the serial number on
            // the line above.
            model.setSyncNo(alarmModel.getISerialNo());// 告警序号
            model.setDn(attribute.getClusterName());// cluster名
            model.setObject(alarmModel.getSvMoc());// 告警对象
        }
        return model;
    }
}
