/*
 * Maps syslog settings between a flat Properties form and the APISyslogConfig API model. In the
 * Properties form, flags and protocol choices are stored as "1"/"0" strings and lists as
 * comma-joined enum names. Reading parses the interval integers, turns flags into booleans and
 * looks up enum values by their string form, with a fixed fallback for unknown names. Writing does
 * the reverse: it joins message levels and types with commas and throws InvalidParameterException
 * when either list is empty. Within each direction, the public entry method calls the private set
 * helpers in a fixed order.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig.APISyslogFacility;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig.APISyslogInternetProtocol;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig.APISyslogMessageLevel;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig.APISyslogMessageType;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig.APISyslogProtocol;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig.APISyslogSeverity;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogModelConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyslogModelConverter.class);

    private static final String LEVEL = "level";

    private static final String INTERVAL_TIME = "intervalTime";

    private static final String PORT = "port";

    private static final String ALARM_LEVEL = "alarmLevel";

    private static final String IDENT = "ident";

    private static final String ENABLE = "enable";

    private static final String HEARTBEAT_STATUS = "heartbeatStatus";

    private static final String HEARTBEAT_MSG = "heartbeatMsg";

    private static final String HEARTBEAT_INTERVAL_TIME = "heartbeatIntervalTime";

    private static final String IP = "ip";

    private static final String FACILITY = "facility";

    private static final String PERIOD_STATUS = "periodStatus";

    private static final String ALARM_CATEGOR = "alarmCategory";

    private static final String ALARM_MSG_FORMAT = "alarmMsgFormat";

    private static final String PROTOCOL = "protocol";

    /**
     * Separator used both to split and to join the alarm level and category lists; no whitespace
     * is trimmed on either side.
     */
    private static final String SYMBOL = ",";

    /**
     * ONE and ZERO encode booleans and both binary protocol choices in the property form.
     */
    private static final String ONE = "1";

    private static final String ZERO = "0";

    /**
     * Compared with the protocol enum's string form when writing; every other protocol is written
     * as ONE.
     */
    private static final String TCP = "TCP";

    // support internet protocol
    private static final String INTERNET_PROTOCOL = "internetProtocol";

    /**
     * Compared with the internet protocol enum's string form when writing; every other value is
     * written as ONE.
     */
    private static final String IPV4 = "IPV4";

    public static APISyslogConfig convert2APISyslogConfig(Properties prop) {
        APISyslogConfig apiSyslogConfig = new APISyslogConfig();
        String level = prop.getProperty(LEVEL);
        // A missing interval defaults to "0" and so to 0; a present but non-numeric value throws
        // NumberFormatException. The heartbeat interval below follows the same rule.
        Integer intervalTime = Integer.parseInt(prop.getProperty(INTERVAL_TIME) == null ? ZERO : prop
                .getProperty(INTERVAL_TIME));
        String port = prop.getProperty(PORT);
        String alarmLevel = prop.getProperty(ALARM_LEVEL);
        String ident = prop.getProperty(IDENT);
        String enable = prop.getProperty(ENABLE);
        String heartbeatStatus = prop.getProperty(HEARTBEAT_STATUS);
        String heartbeatMsg = prop.getProperty(HEARTBEAT_MSG);
        Integer heartbeatIntervalTime = Integer
                .parseInt(prop.getProperty(HEARTBEAT_INTERVAL_TIME) == null ? ZERO : prop
                        .getProperty(HEARTBEAT_INTERVAL_TIME));
        String ip = prop.getProperty(IP);
        String facility = prop.getProperty(FACILITY);
        String periodStatus = prop.getProperty(PERIOD_STATUS);
        String alarmCategory = prop.getProperty(ALARM_CATEGOR);
        String alarmMsgFormat = prop.getProperty(ALARM_MSG_FORMAT);
        String protocol = prop.getProperty(PROTOCOL);
        String internetProtocol = prop.getProperty(INTERNET_PROTOCOL);

        // The enable, periodStatus and heartbeatStatus properties must be present, or equals
        // throws NullPointerException; only exactly "1" means true.
        apiSyslogConfig.setEnable(enable.equals(ONE));
        apiSyslogConfig.setEnableUnclearedAlarmReport(periodStatus.equals(ONE));
        apiSyslogConfig.setEnableHeartbeatReport(heartbeatStatus.equals(ONE));
        apiSyslogConfig.setUnclearedAlarmReportInterval(intervalTime);
        apiSyslogConfig.setHeartbeatPeriod(heartbeatIntervalTime);
        apiSyslogConfig.setServerIp(ip);
        apiSyslogConfig.setServerPort(port);
        apiSyslogConfig.setSeverity(getAPISyslogSeverity(level));
        apiSyslogConfig.setFacility(getAPISyslogFacility(facility));
        apiSyslogConfig.setHeartbeatPacket(heartbeatMsg);
        apiSyslogConfig.setIdentifier(ident);
        apiSyslogConfig.setMessageFormat(alarmMsgFormat);

        // Protocol, IP version, message types and message levels are set only when their property
        // yields a value; otherwise these model fields are not touched here.
        setProtocol(apiSyslogConfig, protocol);

        setInternetProtocol(apiSyslogConfig, internetProtocol);

        setMessageType(apiSyslogConfig, alarmCategory);

        setMessageLevel(apiSyslogConfig, alarmLevel);

        return apiSyslogConfig;
    }

    private static void setMessageLevel(APISyslogConfig apiSyslogConfig, String alarmLevel) {
        // A null or empty value leaves message levels unset. Each token becomes one entry, and an
        // unmatched token gets the CRITICAL fallback instead of being skipped. Tokens are not
        // trimmed, so in "CRITICAL, CRITICAL" the second token " CRITICAL" matches nothing and
        // still yields CRITICAL only through that fallback.
        if (StringUtils.isNotEmpty(alarmLevel)) {
            List<APISyslogMessageLevel> messageLevelList = new ArrayList<APISyslogMessageLevel>();
            String[] arrayMessageLevelList = alarmLevel.split(SYMBOL);
            for (String strMessageLevelList : arrayMessageLevelList) {
                messageLevelList.add(getAPISyslogMessageLevel(strMessageLevelList));
            }
            apiSyslogConfig.setMessageLevel(messageLevelList);
        }
    }

    private static void setMessageType(APISyslogConfig apiSyslogConfig, String alarmCategory) {
        // Same splitting rule as message levels, but an unmatched category falls back to FAULT;
        // e.g. "FAULT,FAULT" yields two FAULT entries, since duplicates are kept.
        if (StringUtils.isNotEmpty(alarmCategory)) {
            List<APISyslogMessageType> messageTypeList = new ArrayList<APISyslogMessageType>();
            String[] arrayAlarmCategory = alarmCategory.split(SYMBOL);
            for (String strAlarmCategory : arrayAlarmCategory) {
                messageTypeList.add(getAPISyslogMessageType(strAlarmCategory));
            }
            apiSyslogConfig.setMessageType(messageTypeList);
        }
    }

    private static void setProtocol(APISyslogConfig apiSyslogConfig, String protocol) {
        // "1" maps to UDP and "0" to TCP; null or any other value leaves the protocol unset.
        // setPropertyInfo writes TCP as "0" and anything else as "1", so these two values
        // round-trip.
        if (protocol != null) {
            if (protocol.equals(ONE)) {
                apiSyslogConfig.setProtocol(APISyslogProtocol.UDP);
            }
            else if (protocol.equals(ZERO)) {
                apiSyslogConfig.setProtocol(APISyslogProtocol.TCP);
            }
        }
    }

    private static void setInternetProtocol(APISyslogConfig apiSyslogConfig, String internetProtocol) {
        // "1" maps to IPV6 and "0" to IPV4; null or any other value leaves it unset, mirroring the
        // encoding written by setPropertyInfo.
        if (internetProtocol != null) {
            if (internetProtocol.equals(ONE)) {
                apiSyslogConfig.setInternetProtocol(APISyslogInternetProtocol.IPV6);
            }
            else if (internetProtocol.equals(ZERO)) {
                apiSyslogConfig.setInternetProtocol(APISyslogInternetProtocol.IPV4);
            }
        }
    }

    /**
     * Matches the enum's string form case-sensitively; a null or unknown name gives EMERGENCY
     * rather than an error.
     */
    public static APISyslogSeverity getAPISyslogSeverity(String level) {
        for (APISyslogSeverity apiSyslogSeverity : APISyslogSeverity.values()) {
            if (StringUtils.equals(apiSyslogSeverity.toString(), level)) {
                return apiSyslogSeverity;
            }
        }
        return APISyslogSeverity.EMERGENCY;
    }

    /**
     * Unknown or null facility names fall back to KERN.
     */
    public static APISyslogFacility getAPISyslogFacility(String syslogFacility) {
        for (APISyslogFacility apiSyslogFacilitys : APISyslogFacility.values()) {
            if (StringUtils.equals(apiSyslogFacilitys.toString(), syslogFacility)) {
                return apiSyslogFacilitys;
            }
        }
        return APISyslogFacility.KERN;
    }

    /**
     * Unknown or null message type names fall back to FAULT.
     */
    public static APISyslogMessageType getAPISyslogMessageType(String syslogMessageType) {
        for (APISyslogMessageType apiSyslogMessageType : APISyslogMessageType.values()) {
            if (StringUtils.equals(apiSyslogMessageType.toString(), syslogMessageType)) {
                return apiSyslogMessageType;
            }
        }
        return APISyslogMessageType.FAULT;
    }

    /**
     * Unknown or null message level names fall back to CRITICAL.
     */
    public static APISyslogMessageLevel getAPISyslogMessageLevel(String syslogMessageLevel) {
        for (APISyslogMessageLevel apisSyslogMessageLevel : APISyslogMessageLevel.values()) {
            if (StringUtils.equals(apisSyslogMessageLevel.toString(), syslogMessageLevel)) {
                return apisSyslogMessageLevel;
            }
        }
        return APISyslogMessageLevel.CRITICAL;
    }

    public static Properties convert2Property(APISyslogConfig config) {
        Properties prop = new Properties();
        // Properties rejects null values, so server IP, port, identifier and message format must
        // be non-null, and severity and facility must be set before toString. Only the heartbeat
        // packet is skipped when null.
        prop.setProperty(INTERVAL_TIME, Integer.toString(config.getUnclearedAlarmReportInterval()));
        prop.setProperty(HEARTBEAT_INTERVAL_TIME, Integer.toString(config.getHeartbeatPeriod()));
        prop.setProperty(IP, config.getServerIp());
        prop.setProperty(PORT, config.getServerPort());
        prop.setProperty(LEVEL, config.getSeverity().toString());
        prop.setProperty(FACILITY, config.getFacility().toString());
        if (config.getHeartbeatPacket() != null) {
            prop.setProperty(HEARTBEAT_MSG, config.getHeartbeatPacket());
        }
        prop.setProperty(IDENT, config.getIdentifier());
        prop.setProperty(ALARM_MSG_FORMAT, config.getMessageFormat());
        // The level list is checked before the category list, and the flags are written last. The
        // exception propagates out of convert2Property, so the partly filled Properties is never
        // returned.
        setPropertyAlarmLevel(config, prop);
        setPropertyAlarmCategory(config, prop);
        setPropertyInfo(config, prop);

        return prop;
    }

    private static void setPropertyInfo(APISyslogConfig config, Properties prop) {
        prop.setProperty(ENABLE, config.isEnable() ? ONE : ZERO);
        // Protocol and internet protocol must be set, or toString throws NullPointerException;
        // e.g. TCP becomes "0", UDP "1", IPV4 "0" and IPV6 "1".
        prop.setProperty(PROTOCOL, TCP.equals(config.getProtocol().toString()) ? ZERO : ONE);
        prop.setProperty(HEARTBEAT_STATUS, config.isEnableHeartbeatReport() ? ONE : ZERO);
        prop.setProperty(PERIOD_STATUS, config.isEnableUnclearedAlarmReport() ? ONE : ZERO);
        // support internet protocol
        prop.setProperty(INTERNET_PROTOCOL, IPV4.equals(config.getInternetProtocol().toString()) ? ZERO : ONE);
    }

    private static void setPropertyAlarmCategory(APISyslogConfig config, Properties prop) {
        List<APISyslogMessageType> messageTypeList = config.getMessageType();
        // A null or empty type list is rejected with the same error codes as an empty level list.
        if (CollectionUtils.isEmpty(messageTypeList)) {
            LOGGER.info("list is empty exception");
            throw new InvalidParameterException("22-4000002", "RESID_OM_API_SYSLOG_0002");
        }

        StringBuilder messageType = new StringBuilder();
        // The first item is appended bare and each later one is prefixed with the comma, so [A, B,
        // C] becomes "A,B,C", the form setMessageType splits back apart.
        messageType.append(messageTypeList.get(0));
        for (int i = 1; i < messageTypeList.size(); i++) {
            messageType.append(SYMBOL).append(messageTypeList.get(i).toString());
        }
        prop.setProperty(ALARM_CATEGOR, messageType.toString());
    }

    private static void setPropertyAlarmLevel(APISyslogConfig config, Properties prop) {
        List<APISyslogMessageLevel> messageLevelList = config.getMessageLevel();
        // A null or empty level list is rejected before anything is joined.
        if (CollectionUtils.isEmpty(messageLevelList)) {
            LOGGER.info("list is empty exception");
            throw new InvalidParameterException("22-4000002", "RESID_OM_API_SYSLOG_0002");
        }
        StringBuilder messageLevel = new StringBuilder();
        // Joined the same way as the categories, e.g. two levels L1 and L2 become "L1,L2" for
        // setMessageLevel to split.
        messageLevel.append(messageLevelList.get(0));
        for (int i = 1; i < messageLevelList.size(); i++) {
            messageLevel.append(SYMBOL).append(messageLevelList.get(i).toString());
        }
        prop.setProperty(ALARM_LEVEL, messageLevel.toString());
    }

}
