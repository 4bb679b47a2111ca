/*
 * Holds one northbound syslog configuration: the target address and port, the transport, syslog
 * severity and facility, ident, message format, alarm category and level filters, and the
 * periodic-alarm and heartbeat switches, whose values are the strings "0" and "1".
 * createSyslogConfig turns the transport, host, port, facility and ident into a syslog4j TCP or
 * UDP config, using convertFacility to map the Facility enum to syslog4j's numeric facility.
 * equals and hashCode compare a freshly loaded configuration field by field with the one in use,
 * so a real change can be told apart from an unchanged reload.
 */
package com.huawei.bigdata.om.northbound.syslog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.ListUtils;
import org.graylog2.syslog4j.SyslogConfigIF;
import org.graylog2.syslog4j.impl.net.tcp.TCPNetSyslogConfig;
import org.graylog2.syslog4j.impl.net.udp.UDPNetSyslogConfig;

public class Attribute
{
    //是否开启该功能
    private String enable = "0";
    //目标地址
    private String ip = "";
    //启动端口号
    private int port = 514;
    //是否开始定期告警
    private String periodAlarmStatus = "0";
    //定时告警的间隔时间
    private int periodAlarmIntervalTime = 15;

    //协议
    private Protocol protocol = Protocol.UDP;
    //syslog级别
    private Level level = Level.INFORMATIONAL;
    //设备标识
    private Facility facility = Facility.LOCAL0;
    //进程名标识
    private String ident = "FusionInsight";
    //自定义报文结构
    private String alarmMsgFormat = "";

    /**
     * Category codes an alarm must match to be forwarded; notitySyslogAlarmInfo drops any alarm
     * whose category is not contained here, so an empty list lets no alarm through.
     */
    private List<Integer> alarmCategorys = new ArrayList<>();

    /**
     * Level codes an alarm must match to be forwarded; as with categories, an empty list blocks
     * every alarm.
     */
    private List<Integer> alarmLevels = new ArrayList<>();

    /**
     * Takes part in equals but not in hashCode, which still keeps the contract because equal
     * objects also agree on every hashed field.
     */
    private String clusterName = "clusterName";

    //是否开启心跳信息
    private String heartbeatStatus = "0";
    //心跳信息间隔时间
    private int heartbeatIntervalTime = 0;
    //心跳信息内容
    private String heartbeatMsg = "";


    public String getEnable()
    {
        return enable;
    }

    public void setEnable(String enable)
    {
        this.enable = enable;
    }









    public String getHeartbeatStatus()
    {
        return heartbeatStatus;
    }

    public void setHeartbeatStatus(String heartbeatStatus)
    {
        this.heartbeatStatus = heartbeatStatus;
    }

    public int getHeartbeatIntervalTime()
    {
        return heartbeatIntervalTime;
    }

    public void setHeartbeatIntervalTime(int heartbeatIntervalTime)
    {
        this.heartbeatIntervalTime = heartbeatIntervalTime;
    }

    public String getHeartbeatMsg()
    {
        return heartbeatMsg;
    }

    public void setHeartbeatMsg(String heartbeatMsg)
    {
        this.heartbeatMsg = heartbeatMsg;
    }







    public String getClusterName()
    {
        return clusterName;
    }

    public void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    public String getPeriodAlarmStatus()
    {
        return periodAlarmStatus;
    }

    public void setPeriodAlarmStatus(String status)
    {
        this.periodAlarmStatus = status;
    }

    public int getPeriodAlarmIntervalTime()
    {
        return periodAlarmIntervalTime;
    }

    public void setPeriodAlarmIntervalTime(int intervalTime)
    {
        this.periodAlarmIntervalTime = intervalTime;
    }

    public Protocol getProtocol()
    {
        return protocol;
    }

    public void setProtocol(Protocol protocol)
    {
        this.protocol = protocol;
    }

    public Level getLevel()
    {
        return level;
    }

    public void setLevel(Level level)
    {
        this.level = level;
    }

    public Facility getFacility()
    {
        return facility;
    }

    public void setFacility(Facility facility)
    {
        this.facility = facility;
    }

    public String getIdent()
    {
        return ident;
    }

    public void setIdent(String ident)
    {
        this.ident = ident;
    }

    public String getAlarmMsgFormat()
    {
        return alarmMsgFormat;
    }

    public void setAlarmMsgFormat(String alarmMsgFormat)
    {
        this.alarmMsgFormat = alarmMsgFormat;
    }

    public List<Integer> getAlarmCategorys()
    {
        return alarmCategorys;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller affect filtering
     * and equals.
     */
    public void setAlarmCategory(List<Integer> alarmCategorys)
    {
        this.alarmCategorys = alarmCategorys;
    }

    public List<Integer> getAlarmLevels()
    {
        return alarmLevels;
    }

    public void setAlarmLevel(List<Integer> alarmLevels)
    {
        this.alarmLevels = alarmLevels;
    }

    /**
     * Builds a TCP config only when the protocol's constant name is TCP, compared ignoring case;
     * every other value yields a UDP config. Host, port, facility and ident come from this object,
     * while the level and message format are applied per message by the sender instead.
     */
    public SyslogConfigIF createSyslogConfig()
        throws Exception
    {
        SyslogConfigIF syslogConfig;

        if(this.getProtocol().name().equalsIgnoreCase("tcp"))
        {
            syslogConfig = new TCPNetSyslogConfig();
        }
        else
        {
            syslogConfig = new UDPNetSyslogConfig();
        }

        syslogConfig.setHost(this.getIp());
        syslogConfig.setPort(this.getPort());
        syslogConfig.setFacility(this.convertFacility(this.getFacility()));
        syslogConfig.setIdent(this.getIdent());

        return syslogConfig;
    }

    /**
     * Returns the syslog4j facility value, which is the enum's code times 8, the facility's place
     * in the syslog priority: USER code 1 gives 8, LOCAL0 code 16 gives 128, and LOCAL7 code 23
     * gives 184.
     */
    private int convertFacility(Facility facility)
    {
        int fac;
        switch(facility)
        {
            case KERN:
                fac = 0;
                break;
            case USER:
                fac = 8;
                break;
            case MAIL:
                fac = 16;
                break;
            case DAEMON:
                fac = 24;
                break;
            case AUTH:
                fac = 32;
                break;
            case SYSLOG:
                fac = 40;
                break;
            case LPR:
                fac = 48;
                break;
            case NEWS:
                fac = 56;
                break;
            case UUCP:
                fac = 64;
                break;
            case CRON:
                fac = 72;
                break;
            case AUTHPRIV:
                fac = 80;
                break;
            case FTP:
                fac = 88;
                break;
            case LOCAL0:
                fac = 128;
                break;
            case LOCAL1:
                fac = 136;
                break;
            case LOCAL2:
                fac = 144;
                break;
            case LOCAL3:
                fac = 152;
                break;
            case LOCAL4:
                fac = 160;
                break;
            case LOCAL5:
                fac = 168;
                break;
            case LOCAL6:
                fac = 176;
                break;
            case LOCAL7:
                fac = 184;
                break;
            // NTP, AUDIT, ALERT and CLOCK have no case of their own and end up here, so they are
            // sent as USER (8).
            default:
                fac = 8;
                break;
        }
        return fac;
    }

    /**
     * Two attributes are equal when every field matches. The IP is compared ignoring case, and
     * both filter lists are compared element by element in order, so [1, 2] and [2, 1] differ and
     * a reordered list in the configuration counts as a change. All String fields must be
     * non-null, because they are dereferenced here.
     */
    @Override
    public boolean equals(Object object)
    {
        if(null == object || object instanceof Attribute == false)
        {
            return false;
        }

        Attribute attribute = (Attribute)object;

        // 相同的话，就直接返回true
        if(this == attribute)
        {
            return true;
        }

        if (!ListUtils.isEqualList(alarmLevels, attribute.alarmLevels) || !alarmMsgFormat.equals(attribute.alarmMsgFormat)
                || !ListUtils.isEqualList(alarmCategorys, attribute.alarmCategorys) || facility != attribute.facility
                || !ident.equals(attribute.ident) || !ip.equalsIgnoreCase(attribute.ip) || level != attribute.level
                || port != attribute.port || protocol != attribute.protocol
                || !periodAlarmStatus.equals(attribute.periodAlarmStatus)
                || periodAlarmIntervalTime != attribute.periodAlarmIntervalTime
                || !clusterName.equals(attribute.clusterName) || !enable.equals(attribute.enable)
                || !heartbeatMsg.equals(attribute.heartbeatMsg) || !heartbeatStatus.equals(attribute.heartbeatStatus)
                || heartbeatIntervalTime != attribute.heartbeatIntervalTime)
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Combines the fields with the 17/37 multiply-and-add scheme in a fixed order. The IP is
     * lower-cased with Locale.ROOT so that addresses differing only in ASCII letter case hash
     * alike, matching equalsIgnoreCase in equals.
     */
    @Override
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + enable.hashCode();
        result = 37 * result + alarmLevels.hashCode();
        result = 37 * result + alarmMsgFormat.hashCode();
        result = 37 * result + alarmCategorys.hashCode();
        result = 37 * result + facility.hashCode();
        result = 37 * result + ident.hashCode();
        result = 37 * result + ip.toLowerCase(Locale.ROOT).hashCode();
        result = 37 * result + level.hashCode();
        result = 37 * result + port;
        result = 37 * result + protocol.hashCode();
        result = 37 * result + periodAlarmStatus.hashCode();
        result = 37 * result + periodAlarmIntervalTime;
        result = 37 * result + heartbeatStatus.hashCode();
        result = 37 * result + heartbeatMsg.hashCode();
        result = 37 * result + heartbeatIntervalTime;
        return result;
    }

    /**
     * Prints the filter lists through NorthboundUtils.convertListToString; clusterName is not
     * included.
     */
    @Override
    public String toString()
    {
        return "Attribute [enable=" + enable + ", ip=" + ip + ", port=" + port + ", protocol=" + protocol + ", level="
                + level + ", facility=" + facility + ", ident=" + ident + ", alarmMsgFormat=" + alarmMsgFormat
                + ", alarmCategorys=" + NorthboundUtils.getInstance().convertListToString(alarmCategorys)
                + ", alarmLevels=" + NorthboundUtils.getInstance().convertListToString(alarmLevels)
                + ", periodAlarmStatus=" + periodAlarmStatus + ", periodAlarmIntervalTime=" + periodAlarmIntervalTime
                + ", heartbeatStatus=" + heartbeatStatus + ", heartbeatMsg=" + heartbeatMsg + ", heartbeatIntervalTime="
                + heartbeatIntervalTime + "]";
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * toString returns the code "0" or "1", not the constant name. createSyslogConfig looks at
     * name(), while the plugin passes toString() to Syslog.createInstance as the instance name.
     */
    public enum Protocol
    {
        TCP("0"),
        UDP("1");
        private final String description;
        private Protocol(String description)
        {
            this.description = description;
        }
        @Override
        public String toString()
        {
            return description;
        }
    }

    /**
     * The sender uses ordinal() as the syslog severity, and this declaration order makes each
     * ordinal equal its code (EMERGENCY 0 through DDBUG 7), so constants must not be reordered or
     * inserted.
     */
    public enum Level
    {
        EMERGENCY("0"),
        ALERT("1"),
        CRITICAL("2"),
        ERROR("3"),
        WARNING("4"),
        NOTICE("5"),
        INFORMATIONAL("6"),
        DDBUG("7");
        private final String description;
        private Level(String description)
        {
            this.description = description;
        }
        @Override
        public String toString()
        {
            return description;
        }
    }

    /**
     * Codes follow the standard syslog facility numbering; convertFacility holds each code times 8
     * for syslog4j.
     */
    public enum Facility
    {
        KERN("0"),
        USER("1"),
        MAIL("2"),
        DAEMON("3"),
        AUTH("4"),
        SYSLOG("5"),
        LPR("6"),
        NEWS("7"),
        UUCP("8"),
        CRON("9"),
        AUTHPRIV("10"),
        FTP("11"),
        NTP("12"),
        AUDIT("13"),
        ALERT("14"),
        CLOCK("15"),
        LOCAL0("16"),
        LOCAL1("17"),
        LOCAL2("18"),
        LOCAL3("19"),
        LOCAL4("20"),
        LOCAL5("21"),
        LOCAL6("22"),
        LOCAL7("23");
        private final String description;
        private Facility(String description)
        {
            this.description = description;
        }
        @Override
        public String toString()
        {
            return description;
        }
    }

    /**
     * Each constant's toString returns its numeric code rather than its name.
     */
    public enum AlarmCategory
    {
        FAULT("0"),
        RESTORE("1"),
        EVENT("2");
        private final String description;
        private AlarmCategory(String description)
        {
            this.description = description;
        }

        @Override
        public String toString()
        {
            return description;
        }
    }

    /**
     * toString returns the code, which starts at 1 here, unlike Level, whose codes start at 0.
     */
    public enum AlarmLevel
    {
        CRITICAL("1"),
        MAJOR("2"),
        MINOR("3"),
        WARNING("4");
        private final String description;
        private AlarmLevel(String description)
        {
            this.description = description;
        }
        @Override
        public String toString()
        {
            return description;
        }
    }

}
