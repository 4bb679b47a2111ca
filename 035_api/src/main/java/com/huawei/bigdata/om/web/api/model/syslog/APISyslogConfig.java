/*
 * A mutable bean carrying syslog forwarding settings through the web API, with a default for every
 * field. Swagger annotations describe each field for the generated API docs. equals, canEqual and
 * hashCode cover the same sixteen fields, and toString prints all of them. The nested severity,
 * facility, level and type enums print as numeric codes instead of constant names, so string
 * output shows digits.
 */
package com.huawei.bigdata.om.web.api.model.syslog;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * protocol and internetProtocol are public, so callers can assign them directly instead of using
 * the setters; equals and hashCode read them through the getters either way.
 */
public class APISyslogConfig {
    /**
     * Uses the default enum toString, so it prints as IPV4 or IPV6, unlike the numbered enums
     * further down.
     */
    public enum APISyslogInternetProtocol {
        IPV4, IPV6
    }

    public enum APISyslogProtocol {
        UDP, TCP
    }

    /**
     * A new instance starts disabled, UDP over IPv4, severity INFORMATIONAL (code 6), facility
     * LOCAL0 (code 16), with empty strings, empty lists, zero intervals and both periodic reports
     * off.
     */
    public APISyslogConfig() {

    }

    /**
     * Nothing stops this from being set to null; equals treats two null protocols as equal, and
     * hashCode counts null as 43.
     */
    @ApiModelProperty("协议")
    public APISyslogProtocol protocol = APISyslogProtocol.UDP;

    @ApiModelProperty("是否启用Syslog配置")
    private boolean enable = false;

    @ApiModelProperty("互联网协议")
    public APISyslogInternetProtocol internetProtocol = APISyslogInternetProtocol.IPV4;

    /**
     * Marked required in the API docs, but the default is an empty string, so an unfilled instance
     * holds "" rather than null.
     */
    @ApiModelProperty(value = "服务IP", required = true)
    private String serverIp = "";

    /**
     * The port is stored as text; no numeric or range check happens in this class.
     */
    @ApiModelProperty("服务端口")
    private String serverPort = "";

    @ApiModelProperty("安全级别")
    private APISyslogSeverity severity = APISyslogSeverity.INFORMATIONAL;

    @ApiModelProperty("安全级别")
    private APISyslogFacility facility = APISyslogFacility.LOCAL0;

    @ApiModelProperty("安全级别")
    private String identifier = "";

    @ApiModelProperty("报文格式")
    private String messageFormat = "";

    /**
     * Starts as an empty list; the getter and setter share the list instance rather than copying
     * it.
     */
    @ApiModelProperty("报告信息类型")
    private List<APISyslogMessageType> messageType = new ArrayList<>();

    @ApiModelProperty("上报消息级别")
    private List<APISyslogMessageLevel> messageLevel = new ArrayList<>();

    /**
     * No check here ties this flag to a positive interval; the interval keeps its value even when
     * the flag is false.
     */
    @ApiModelProperty(value = "周期上报未恢复的告警", required = true)
    private boolean enableUnclearedAlarmReport;

    /**
     * Defaults to 0 minutes, and negative values are accepted unchanged.
     */
    @ApiModelProperty("间隔时间,单位分钟")
    private int unclearedAlarmReportInterval;

    @ApiModelProperty(value = "是否上报心跳", required = true)
    private boolean enableHeartbeatReport;

    /**
     * In minutes, default 0; it is independent of enableHeartbeatReport in this class.
     */
    @ApiModelProperty("心跳间隔，单位分钟")
    private int heartbeatPeriod;

    @ApiModelProperty("心跳报文")
    private String heartbeatPacket = "";

    public APISyslogProtocol getProtocol() {
        return this.protocol;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public APISyslogInternetProtocol getInternetProtocol() {
        return this.internetProtocol;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public String getServerPort() {
        return this.serverPort;
    }

    public APISyslogSeverity getSeverity() {
        return this.severity;
    }

    public APISyslogFacility getFacility() {
        return this.facility;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getMessageFormat() {
        return this.messageFormat;
    }

    /**
     * Returns the live list, so adding to it changes this config and its equals and hashCode
     * results.
     */
    public List<APISyslogMessageType> getMessageType() {
        return this.messageType;
    }

    public List<APISyslogMessageLevel> getMessageLevel() {
        return this.messageLevel;
    }

    public boolean isEnableUnclearedAlarmReport() {
        return this.enableUnclearedAlarmReport;
    }

    public int getUnclearedAlarmReportInterval() {
        return this.unclearedAlarmReportInterval;
    }

    public boolean isEnableHeartbeatReport() {
        return this.enableHeartbeatReport;
    }

    public int getHeartbeatPeriod() {
        return this.heartbeatPeriod;
    }

    public String getHeartbeatPacket() {
        return this.heartbeatPacket;
    }

    public void setProtocol(APISyslogProtocol protocol) {
        this.protocol = protocol;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setInternetProtocol(APISyslogInternetProtocol internetProtocol) {
        this.internetProtocol = internetProtocol;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setSeverity(APISyslogSeverity severity) {
        this.severity = severity;
    }

    public void setFacility(APISyslogFacility facility) {
        this.facility = facility;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    /**
     * Stores the caller's list by reference, and null is accepted; equals and hashCode handle a
     * null list.
     */
    public void setMessageType(List<APISyslogMessageType> messageType) {
        this.messageType = messageType;
    }

    public void setMessageLevel(List<APISyslogMessageLevel> messageLevel) {
        this.messageLevel = messageLevel;
    }

    public void setEnableUnclearedAlarmReport(boolean enableUnclearedAlarmReport) {
        this.enableUnclearedAlarmReport = enableUnclearedAlarmReport;
    }

    public void setUnclearedAlarmReportInterval(int unclearedAlarmReportInterval) {
        this.unclearedAlarmReportInterval = unclearedAlarmReportInterval;
    }

    public void setEnableHeartbeatReport(boolean enableHeartbeatReport) {
        this.enableHeartbeatReport = enableHeartbeatReport;
    }

    public void setHeartbeatPeriod(int heartbeatPeriod) {
        this.heartbeatPeriod = heartbeatPeriod;
    }

    public void setHeartbeatPacket(String heartbeatPacket) {
        this.heartbeatPacket = heartbeatPacket;
    }

    /**
     * Short-circuits on identity, rejects other types, then compares fields in declaration order,
     * stopping at the first mismatch. Object fields use a null-safe equals, and lists compare
     * element by element in order, so [FAULT, EVENT] differs from [EVENT, FAULT].
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof APISyslogConfig))
            return false;
        APISyslogConfig other = (APISyslogConfig) o;
        // The check calls canEqual on the other object rather than this one. If a subclass
        // overrides canEqual to reject plain instances, the comparison then fails from both sides
        // and stays symmetric.
        if (!other.canEqual(this))
            return false;
        Object this$protocol = getProtocol(), other$protocol = other.getProtocol();
        if ((this$protocol == null) ? (other$protocol != null) : !this$protocol.equals(other$protocol))
            return false;
        if (isEnable() != other.isEnable())
            return false;
        Object this$internetProtocol = getInternetProtocol(), other$internetProtocol = other.getInternetProtocol();
        if ((this$internetProtocol == null) ? (other$internetProtocol != null)
                : !this$internetProtocol.equals(other$internetProtocol))
            return false;
        Object this$serverIp = getServerIp(), other$serverIp = other.getServerIp();
        if ((this$serverIp == null) ? (other$serverIp != null) : !this$serverIp.equals(other$serverIp))
            return false;
        Object this$serverPort = getServerPort(), other$serverPort = other.getServerPort();
        if ((this$serverPort == null) ? (other$serverPort != null) : !this$serverPort.equals(other$serverPort))
            return false;
        Object this$severity = getSeverity(), other$severity = other.getSeverity();
        if ((this$severity == null) ? (other$severity != null) : !this$severity.equals(other$severity))
            return false;
        Object this$facility = getFacility(), other$facility = other.getFacility();
        if ((this$facility == null) ? (other$facility != null) : !this$facility.equals(other$facility))
            return false;
        Object this$identifier = getIdentifier(), other$identifier = other.getIdentifier();
        if ((this$identifier == null) ? (other$identifier != null) : !this$identifier.equals(other$identifier))
            return false;
        Object this$messageFormat = getMessageFormat(), other$messageFormat = other.getMessageFormat();
        if ((this$messageFormat == null) ? (other$messageFormat != null)
                : !this$messageFormat.equals(other$messageFormat))
            return false;
        Object this$messageType = getMessageType(), other$messageType = other.getMessageType();
        if ((this$messageType == null) ? (other$messageType != null) : !this$messageType.equals(other$messageType))
            return false;
        Object this$messageLevel = getMessageLevel(), other$messageLevel = other.getMessageLevel();
        if ((this$messageLevel == null) ? (other$messageLevel != null)
                : !this$messageLevel.equals(other$messageLevel))
            return false;
        if (isEnableUnclearedAlarmReport() != other.isEnableUnclearedAlarmReport())
            return false;
        if (getUnclearedAlarmReportInterval() != other.getUnclearedAlarmReportInterval())
            return false;
        if (isEnableHeartbeatReport() != other.isEnableHeartbeatReport())
            return false;
        if (getHeartbeatPeriod() != other.getHeartbeatPeriod())
            return false;
        Object this$heartbeatPacket = getHeartbeatPacket(), other$heartbeatPacket = other.getHeartbeatPacket();
        // The last field's mismatch test is negated and returned directly instead of using a
        // separate if.
        return !((this$heartbeatPacket == null) ? (other$heartbeatPacket != null)
                : !this$heartbeatPacket.equals(other$heartbeatPacket));
    }

    /**
     * A subclass that adds fields should override this to accept only its own type; otherwise
     * equals could match it with a base instance that ignores those fields.
     */
    protected boolean canEqual(Object other) {
        return other instanceof APISyslogConfig;
    }

    /**
     * Folds the same fields as equals, in the same order, so equal configs always hash alike. Each
     * step multiplies by 59 and adds the field's hash, with 43 for null, 79 for true and 97 for
     * false. With a null protocol, result becomes 1*59+43=102; enable=true then gives
     * 102*59+79=6097.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $protocol = getProtocol();
        result = result * 59 + (($protocol == null) ? 43 : $protocol.hashCode());
        // Booleans add fixed constants rather than 0 or 1, so a true or false flag changes the
        // hash by a different amount.
        result = result * 59 + (isEnable() ? 79 : 97);
        Object $internetProtocol = getInternetProtocol();
        result = result * 59 + (($internetProtocol == null) ? 43 : $internetProtocol.hashCode());
        Object $serverIp = getServerIp();
        result = result * 59 + (($serverIp == null) ? 43 : $serverIp.hashCode());
        Object $serverPort = getServerPort();
        result = result * 59 + (($serverPort == null) ? 43 : $serverPort.hashCode());
        Object $severity = getSeverity();
        result = result * 59 + (($severity == null) ? 43 : $severity.hashCode());
        Object $facility = getFacility();
        result = result * 59 + (($facility == null) ? 43 : $facility.hashCode());
        Object $identifier = getIdentifier();
        result = result * 59 + (($identifier == null) ? 43 : $identifier.hashCode());
        Object $messageFormat = getMessageFormat();
        result = result * 59 + (($messageFormat == null) ? 43 : $messageFormat.hashCode());
        Object $messageType = getMessageType();
        // List.hashCode depends on element order, matching the ordered comparison in equals.
        result = result * 59 + (($messageType == null) ? 43 : $messageType.hashCode());
        Object $messageLevel = getMessageLevel();
        result = result * 59 + (($messageLevel == null) ? 43 : $messageLevel.hashCode());
        result = result * 59 + (isEnableUnclearedAlarmReport() ? 79 : 97);
        // The int values are added raw; negative intervals are allowed, and the int arithmetic
        // wraps silently on overflow.
        result = result * 59 + getUnclearedAlarmReportInterval();
        result = result * 59 + (isEnableHeartbeatReport() ? 79 : 97);
        result = result * 59 + getHeartbeatPeriod();
        Object $heartbeatPacket = getHeartbeatPacket();
        return result * 59 + (($heartbeatPacket == null) ? 43 : $heartbeatPacket.hashCode());
    }

    /**
     * Numbered enums print their codes. The default config shows "severity=6, facility=16", and a
     * type list of FAULT and EVENT prints as "[0, 2]". protocol and internetProtocol print names
     * such as UDP.
     */
    public String toString() {
        return "APISyslogConfig(protocol=" + getProtocol() + ", enable=" + isEnable() + ", internetProtocol="
                + getInternetProtocol() + ", serverIp=" + getServerIp() + ", serverPort=" + getServerPort()
                + ", severity=" + getSeverity() + ", facility=" + getFacility() + ", identifier=" + getIdentifier()
                + ", messageFormat=" + getMessageFormat() + ", messageType=" + getMessageType() + ", messageLevel="
                + getMessageLevel() + ", enableUnclearedAlarmReport=" + isEnableUnclearedAlarmReport()
                + ", unclearedAlarmReportInterval=" + getUnclearedAlarmReportInterval() + ", enableHeartbeatReport="
                + isEnableHeartbeatReport() + ", heartbeatPeriod=" + getHeartbeatPeriod() + ", heartbeatPacket="
                + getHeartbeatPacket() + ")";
    }

    /**
     * The codes run from 0 (EMERGENCY) to 7 (DEBUG), lower meaning more urgent, matching the
     * standard syslog severity numbering.
     */
    public static enum APISyslogSeverity {
        EMERGENCY(0), ALERT(1), CRITICAL(2), ERROR(3), WARNING(4), NOTICE(5), INFORMATIONAL(6), DEBUG(7);

        private final int value;

        APISyslogSeverity(int value) {
            this.value = value;
        }

        /**
         * Returns the numeric code, so concatenation or String.valueOf yields "6" for
         * INFORMATIONAL. name() still gives the constant name, and valueOf(String) parses names,
         * not these digits.
         */
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Codes 0 through 23 follow syslog facility numbering; LOCAL0 through LOCAL7 occupy 16 to 23.
     * This class only stores the choice and never combines it with severity.
     */
    public static enum APISyslogFacility {
        KERN(0), USER(1), MAIL(2), DAEMON(3), AUTH(4), SYSLOG(5), LPR(6), NEWS(7), UUCP(8), CRON(9), AUTHPRIV(10),
        FTP(11), NTP(12), AUDIT(13), ALERT(14), CLOCK(15), LOCAL0(16), LOCAL1(17), LOCAL2(18), LOCAL3(19), LOCAL4(20),
        LOCAL5(21), LOCAL6(22), LOCAL7(23);

        private final int value;

        APISyslogFacility(int value) {
            this.value = value;
        }

        /**
         * As with severity, printing yields the code, so LOCAL3 prints "19".
         */
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Alarm levels are numbered 1 to 4 with no zero; CRITICAL is 1 and WARNING is 4.
     */
    public static enum APISyslogMessageLevel {
        CRITICAL(1), MAJOR(2), MINOR(3), WARNING(4);

        private final int value;

        APISyslogMessageLevel(int value) {
            this.value = value;
        }

        /**
         * Printing a level list shows codes, so [CRITICAL, MINOR] prints as "[1, 3]".
         */
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * FAULT is 0, RESTORE 1 and EVENT 2; these codes appear wherever the type is turned into a
     * string.
     */
    public static enum APISyslogMessageType {
        FAULT(0), RESTORE(1), EVENT(2);

        private final int value;

        APISyslogMessageType(int value) {
            this.value = value;
        }

        /**
         * Returns the code as text, so RESTORE prints "1" rather than its name.
         */
        public String toString() {
            return String.valueOf(this.value);
        }
    }
}
