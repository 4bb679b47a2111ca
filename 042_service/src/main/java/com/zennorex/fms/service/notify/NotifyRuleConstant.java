/*
 * Defines the lowercase keys that NotifyDaoImpl reads from its parameter maps and the ON and OFF
 * switch values it compares and writes. It also holds integer constants and an IPv4 pattern for
 * the notification settings.
 */
package com.zennorex.fms.service.notify;

/**
 *邮箱服务器和短信相关常量定义
 */
public class NotifyRuleConstant {

    //告警开关
    public static final String NEED_SEND = "needsend";
    public static final String NEED_SEND_ON = "ON";
    /**
     * Concatenated into SQL text by the close methods in NotifyDaoImpl, so it must stay a plain
     * value with no quote characters.
     */
    public static final String NEED_SEND_OFF = "OFF";
    //int类型订阅开关
    public static final int ONE = 1;
    public static final int ZERO = 0;

    //邮箱服务器
    public static final String SENDER = "sender";
    public static final String SMTP_SERVER = "smtpserver";
    public static final String SMTP_SERVER_PORT = "smtpserverport";
    public static final String NEED_SMTP = "needsmtp";

    /**
     * NotifyDaoImpl matches needsmtp with equals against this value, so only the exact uppercase
     * ON turns on the credential write.
     */
    public static final String NEED_SMTP_ON = "ON";
    public static final String NEED_SMTP_OFF = "OFF";

    public static final String USER_NAME = "username";
    public static final String USER_PWD = "userpassword";
    public static final String SSL = "ssl";
    public static final String RECEIVER = "receiver";
    //短信
    public static final String SEND_COUNTRY = "sendcountry";
    public static final String SERVICE_CENTRE = "servicecentre";

    //接收者和邮件地址的最大长度
    public static final int RECIEVER_MAX_LENGHT = 5000;
    public static final int MAX_MAILADDR_LENGHT = 6800;

    public static final int NORMAL_STRING_MAX_LENGTH = 256;
    public static final int MAX_PORT_VALUE = 65535;

    public static final String IPV4_REGULAR = "\\d{1,3}+\\.\\d{1,3}+\\.\\d{1,3}+\\.\\d{1,3}";
    public static final int IP_MAX_VALUE = 255;

    public static final int PARAMS_RIGHT = 0;
    public static final int IPV4_INVALID = 9;
    public static final int PORT_INVALID = 12;
    public static final int SMTP_SETS_INVALID = 13;
    public static final int RECEIVER_INVALID = 14;
    public static final int SENDER_INVALID = 15;
    public static final int SEND_CENTER_INVALID = 16;
    public static final int COUNTRY_CODE_INVALID = 17;

    public static final int MIN_MAIL_ADDR = 5;
    public static final int MAX_MAIL_ADDR = 50;
    public static final int MAX_RECEIVER_COUNT = 64;
    public static final int MAX_MSG_LENGTH = 32;

}
