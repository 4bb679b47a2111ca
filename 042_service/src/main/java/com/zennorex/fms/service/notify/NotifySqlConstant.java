/*
 * Holds the SQL text used to read, insert and change rows of the mail rule table TBL_FM_MAIL_RULE
 * and the SMS rule table TBL_FM_MSG_RULE. None of the UPDATE statements has a WHERE clause, so
 * each one rewrites every row of its table. The placeholders of each insert and update must be
 * bound in the order its columns are listed. The NEEDSMTP_OFF variants leave out USERNAME and
 * USERPASSWORD, so their update keeps whatever those columns already hold.
 */
package com.zennorex.fms.service.notify;

/**
 * sql语句管理类 定义了邮件和短信通知规则访问数据库的sql语句，全静态成员变量。
 * 
 */
public class NotifySqlConstant
{

    /**
     * 邮件规则表TBL_FM_MAIL_RULE，
     * 查询所有邮件设置规则
     * 返回字段：邮件服务功能总开关NEEDSEND，发件人SENDER，邮件服务器地址SMTPSERVER，邮件服务器端口SMTPSERVERPORT，
     *          是否需要验证NEEDSMTP，用户名USERNAME，密码USERPASSWORD，是否SSL加密SSL，收件人RECEIVER
     */
    public static final String SQL_QUERY_MAIL_RULE = "SELECT NEEDSEND, SENDER, "
            + "SMTPSERVER, SMTPSERVERPORT,NEEDSMTP, "
            + "USERNAME, USERPASSWORD, SSL, RECEIVER FROM TBL_FM_MAIL_RULE";

    /**
     * 邮件规则表TBL_FM_MAIL_RULE，
     * 新增一条邮件配置规则
     */
    public static final String SQL_INSERT_MAIL_RULE = "INSERT INTO TBL_FM_MAIL_RULE "
            + "(NEEDSEND, SENDER, SMTPSERVER, SMTPSERVERPORT, "
            + "NEEDSMTP, USERNAME, USERPASSWORD, SSL, RECEIVER)"
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    
    //当NEEDSMTP为OFF时，插入不带USERNAME和PASSWORD
    public static final String SQL_INSERT_MAIL_RULE_NEEDSMTP_OFF = "INSERT INTO TBL_FM_MAIL_RULE "
            + "(NEEDSEND, SENDER, SMTPSERVER, SMTPSERVERPORT, "
            + "NEEDSMTP, SSL, RECEIVER)"
            + "VALUES (?, ?, ?, ?, ?, ?, ?)";

    /**
     * 邮件规则表TBL_FM_MAIL_RULE，
     * 更新邮件配置规则
     */
    public static final String SQL_UPDATE_MAIL_RULE = "UPDATE TBL_FM_MAIL_RULE SET "
            + "NEEDSEND = ?, SENDER = ?, SMTPSERVER = ?, SMTPSERVERPORT = ?, "
            + "NEEDSMTP = ?, USERNAME = ?, USERPASSWORD = ?, SSL = ?, RECEIVER = ?";
    
  //当NEEDSMTP为OFF时，更新不带USERNAME和PASSWORD
    public static final String SQL_UPDATE_MAIL_RULE_NEEDSMTP_OFF = "UPDATE TBL_FM_MAIL_RULE SET "
            + "NEEDSEND = ?, SENDER = ?, SMTPSERVER = ?, SMTPSERVERPORT = ?, "
            + "NEEDSMTP = ?, SSL = ?, RECEIVER = ?";

    /**
     * 短信规则表，TBL_FM_MSG_RULE，
     * 查询所有短信设置规则
     * 返回字段：短信服务功能总开关NEEDSEND，短信中心号码SERVICECENTRE，接收人RECEIVER，发送短信的国家码SENDCOUNTRY
     */
    public static final String SQL_QUERY_MSG_RULE = "SELECT NEEDSEND, SERVICECENTRE, "
            + "RECEIVER, SENDCOUNTRY FROM TBL_FM_MSG_RULE";

    /**
     * 短信规则表，TBL_FM_MSG_RULE，
     * 新增一条短信配置规则表
     */
    public static final String SQL_INSERT_MSG_RULE = "INSERT INTO TBL_FM_MSG_RULE "
            + "(NEEDSEND, SERVICECENTRE, RECEIVER, SENDCOUNTRY)"
            + "VALUES (?, ?, ?, ?)";

    /**
     * 短信规则表，TBL_FM_MSG_RULE，
     * 更新短信配置规则表
     */
    public static final String SQL_UPDATE_MSG_RULE = "UPDATE TBL_FM_MSG_RULE "
            + "SET NEEDSEND = ?, SERVICECENTRE = ?, RECEIVER = ?, SENDCOUNTRY = ?";

    /**
     * Sets only NEEDSEND to 'OFF'. The other columns are omitted, so they take their table
     * defaults.
     */
    public static final String SQL_INSERT_CLOSE_MSG_RULE = "INSERT INTO TBL_FM_MSG_RULE "
            + "(NEEDSEND) VALUES ('OFF')";

    /**
     * Changes only NEEDSEND on every row, keeping the stored service centre, receivers and country
     * code.
     */
    public static final String SQL_UPDATE_CLOSE_MSG_RULE = "UPDATE TBL_FM_MSG_RULE SET "
            + "NEEDSEND = 'OFF' ";

    /**
     * Writes 'OFF' into all three switch columns, values that isOptionLegal accepts when the row
     * is read back.
     */
    public static final String SQL_INSERT_CLOSE_MAIL_RULE = "INSERT INTO TBL_FM_MAIL_RULE "
            + "(NEEDSEND, NEEDSMTP, SSL) VALUES ('OFF','OFF','OFF')";

    /**
     * Changes only NEEDSEND on every row, keeping the stored server, sender, credentials and
     * receivers.
     */
    public static final String SQL_UPDATE_CLOSE_MAIL_RULE = "UPDATE TBL_FM_MAIL_RULE SET "
            + "NEEDSEND = 'OFF' ";
}
