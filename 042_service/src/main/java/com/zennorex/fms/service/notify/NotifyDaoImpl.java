/*
 * Reads and writes the mail and SMS notification rules in TBL_FM_MAIL_RULE and TBL_FM_MSG_RULE on
 * the SYSDATASOURCE_DEFAULT data source, through FmsUtil query and update helpers. Each write
 * first runs the matching query. If any rows exist it issues an UPDATE of every row, otherwise an
 * INSERT of one. Sender, password and receiver values are encrypted with DecEncManager before they
 * are bound. Database errors from the helpers are logged and turned into a null list or false,
 * though queryLstMsgRule catches only DBOperatorException.
 */
package com.zennorex.fms.service.notify;

import com.zennorex.fms.service.alarm.util.DecEncManager;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.UpdateOperator;

/**
 *通知配置的数据接口
 */
public class NotifyDaoImpl implements INotifyDao {

    private static final AppLogger LOGGER = AppLogger.getInstance(NotifyDaoImpl.class);
    /**
     * Shared by all write paths. encrypt is applied to sender, SMTP password and receiver values
     * before binding, so those columns hold encrypted text.
     */
    private DecEncManager decEncManager = new DecEncManager();

    @Override
    public List<Map<String, Object>> queryLstMailRule() {
        LOGGER.debug("[fms] NotifyDaoImpl queryLstMailRule enter");

        QueryOperator queryOperator = null;
        try {
            queryOperator = FmsUtil.queryOperate("SELECT NEEDSEND, SENDER, SMTPSERVER, SMTPSERVERPORT,"
                    + "NEEDSMTP, USERNAME, USERPASSWORD, SSL, RECEIVER FROM TBL_FM_MAIL_RULE", null, "SYSDATASOURCE_DEFAULT");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] NotifyDaoImpl queryLstMailRule operation DBOperatorException: {}", e);
            // Any failure returns null. The callers below report failure on null and write
            // nothing.
            return null;
        } catch (Exception e) {
            LOGGER.error("[fms] NotifyDaoImpl queryLstMailRule operation exception: {}", e);
            return null;
        }

        if (null == queryOperator) {
            LOGGER.error("[fms] NotifyDaoImpl queryLstMailRule failed, queryOperator is null!");
            return null;
        }
        List<Map<String, Object>> mailRuleList = queryOperator.getSqlResultSet();

        // Only on GaussDB does the list pass through parseMapKeyToLower; on any other database it
        // is returned as the query gave it. queryLstMsgRule does the same.
        if ("GaussDB".equals(FmsUtil.getDBName())) {
            LOGGER.debug("[fms] NotifyDaoImpl queryLstMailRule exit");
            return FmsUtil.parseMapKeyToLower(mailRuleList);
        } else {
            LOGGER.debug("[fms] NotifyDaoImpl queryLstMailRule exit");
            return mailRuleList;
        }

    }

    /**
     * When needsmtp is ON, two writes happen: first the nine-column set with user name and
     * encrypted password, then, as for any other value, the seven-column set without them.
     * Example: ON against an empty table inserts one row, then the re-query finds it and the
     * second step updates that row, leaving USERNAME and USERPASSWORD as just stored. With OFF
     * only the seven-column write runs, and stored credentials are kept.
     */
    @Override
    public boolean updateMailRule(Map<String, String> paramsMap) {
        //校验参数
        LOGGER.debug("[fms] NotifyDaoImpl updateMailRule enter.");
        //为null或""，直接返回false
        if (null == paramsMap || paramsMap.isEmpty()) {
            LOGGER.error("[fms] MailAndMsgRuleUtil updateMailRule, mailRule is null or empty.");
            return false;
        }
        // Compared with equals against the constant ON, so the match is case-sensitive; a value
        // such as on or OFF skips the credential write.
        String needsmtp = paramsMap.get(NotifyRuleConstant.NEED_SMTP);
        if (needsmtp.equals(NotifyRuleConstant.NEED_SMTP_ON)) {
            // Bind order must follow the placeholders: the five shared values from getCommParam,
            // then USERNAME, encrypted USERPASSWORD, SSL and encrypted RECEIVER, nine in all.
            List<Object> paramsLst = getCommParam(paramsMap);
            paramsLst.add(paramsMap.get(NotifyRuleConstant.USER_NAME));
            paramsLst.add(decEncManager.encrypt(paramsMap.get(NotifyRuleConstant.USER_PWD)));
            paramsLst.add(paramsMap.get(NotifyRuleConstant.SSL));
            paramsLst.add(decEncManager.encrypt(paramsMap.get(NotifyRuleConstant.RECEIVER)));

            String sqlStr = null;

            // The UPDATE has no WHERE clause, so it rewrites every row. INSERT runs only when the
            // query returns an empty list.
            List<Map<String, Object>> mailRulelst = queryLstMailRule();
            if (null == mailRulelst) {
                LOGGER.error("[fms] NotifyDaoImpl updateMailRule fail, query mail rule failed.");
                return false;
            }
            if (!mailRulelst.isEmpty()) {
                sqlStr = "UPDATE TBL_FM_MAIL_RULE SET NEEDSEND = ?, SENDER = ?, SMTPSERVER = ?, "
                        + "SMTPSERVERPORT = ?, NEEDSMTP = ?, USERNAME = ?, USERPASSWORD = ?, SSL = ?, RECEIVER = ?";
            } else {
                sqlStr = "INSERT INTO TBL_FM_MAIL_RULE (NEEDSEND, SENDER, SMTPSERVER, SMTPSERVERPORT, "
                        + "NEEDSMTP, USERNAME, USERPASSWORD, SSL, RECEIVER)"
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

            }
            try {
                LOGGER.debug("[fms] sqlStr={}", sqlStr);
                // Any exception from this first write returns false before the seven-column step
                // runs.
                FmsUtil.updateOperate(sqlStr, paramsLst, "SYSDATASOURCE_DEFAULT");
            } catch (DBOperatorException e) {
                LOGGER.error("[fms] NotifyDaoImpl updateMailRule fail, DBOperatorException:", e);
                return false;
            } catch (Exception e) {
                LOGGER.error("[fms] NotifyDaoImpl updateMailRule fail, Exception:", e);
                return false;
            }
        }
        // The five shared values plus SSL and encrypted RECEIVER, seven in all, matching both
        // statements below.
        List<Object> paramsLst = getCommParam(paramsMap);
        paramsLst.add(paramsMap.get(NotifyRuleConstant.SSL));
        paramsLst.add(decEncManager.encrypt(paramsMap.get(NotifyRuleConstant.RECEIVER)));
        String sqlStr = null;

        // The table is queried again instead of reusing the earlier list. If the branch above has
        // just inserted the row, this query sees it and the UPDATE runs, so no second row is
        // added.
        List<Map<String, Object>> mailRulelst = queryLstMailRule();
        if (null == mailRulelst) {
            LOGGER.error("[fms] NotifyDaoImpl updateMailRule fail, query mail rule failed.");
            return false;
        }
        if (!mailRulelst.isEmpty()) {
            sqlStr = "UPDATE TBL_FM_MAIL_RULE SET NEEDSEND = ?, SENDER = ?, SMTPSERVER = ?, "
                    + "SMTPSERVERPORT = ?, NEEDSMTP = ?, SSL = ?, RECEIVER = ?";
        } else {
            sqlStr = "INSERT INTO TBL_FM_MAIL_RULE (NEEDSEND, SENDER, SMTPSERVER, SMTPSERVERPORT, "
                    + "NEEDSMTP, SSL, RECEIVER)"
                    + "VALUES (?, ?, ?, ?, ?, ?, ?)";

        }
        try {
            LOGGER.debug("[fms] sqlStr={}", sqlStr);
            FmsUtil.updateOperate(sqlStr, paramsLst, "SYSDATASOURCE_DEFAULT");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] NotifyDaoImpl updateMailRule fail, DBOperatorException:", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("[fms] NotifyDaoImpl updateMailRule fail, Exception:", e);
            return false;
        }
        LOGGER.debug("[fms] NotifyDaoImpl updateMailRule exit.");
        return true;
    }


    @Override
    public List<Map<String, Object>> queryLstMsgRule() {
        LOGGER.debug("[fms] NotifyDaoImpl queryLstMsgRule enter");

        QueryOperator queryOperator = null;
        try {
            // Unlike the mail query, only DBOperatorException is caught here; any other exception
            // reaches the caller.
            queryOperator = FmsUtil.queryOperate("SELECT NEEDSEND, SERVICECENTRE, RECEIVER, SENDCOUNTRY FROM TBL_FM_MSG_RULE",
                    null, "SYSDATASOURCE_DEFAULT");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] NotifyDaoImpl queryLstMsgRule operation exception.", e);
            return null;
        }

        if (null == queryOperator) {
            LOGGER.error("[fms] NotifyDaoImpl queryLstMsgRule failed, queryOperator is null.");
            return null;
        }

        List<Map<String, Object>> msgRuleList = queryOperator.getSqlResultSet();
        // A null result set is reported the same way as a failed query.
        if (null == msgRuleList) {
            LOGGER.error("[fms] NotifyDaoImpl queryLstMsgRule failed, msgRuleList is null.");
            return null;
        }

        if ("GaussDB".equals(FmsUtil.getDBName())) {
            LOGGER.debug("[fms] NotifyDaoImpl LstMailRule exit");
            return FmsUtil.parseMapKeyToLower(msgRuleList);
        } else {
            LOGGER.debug("[fms] NotifyDaoImpl LstMailRule exit");
            return msgRuleList;
        }
    }


    @Override
    public boolean updateMsgRule(Map<String, String> paramsMap) {
        //校验参数
        LOGGER.debug("[fms] NotifyDaoImpl updateMsgRule enter.");
        //为null或""，直接返回false
        if (null == paramsMap || paramsMap.isEmpty()) {
            LOGGER.error("[fms] MailAndMsgRuleUtil updateMsgRule, mailRule is null or empty.");
            return false;
        }
        // The bind order NEEDSEND, SERVICECENTRE, encrypted RECEIVER, SENDCOUNTRY must match both
        // statements below; an absent key binds as null.
        List<Object> paramsLst = new ArrayList<>();
        paramsLst.add(paramsMap.get(NotifyRuleConstant.NEED_SEND));
        paramsLst.add(paramsMap.get(NotifyRuleConstant.SERVICE_CENTRE));
        paramsLst.add(decEncManager.encrypt(paramsMap.get(NotifyRuleConstant.RECEIVER)));
        paramsLst.add(paramsMap.get(NotifyRuleConstant.SEND_COUNTRY));

        String sqlStr = null;

        List<Map<String, Object>> msgRulelst = queryLstMsgRule();

        // A null result from a failed query counts as empty here, so the INSERT runs, whereas the
        // mail methods return false on null.
        if (null != msgRulelst && !msgRulelst.isEmpty()) {
            sqlStr = "UPDATE TBL_FM_MSG_RULE SET NEEDSEND = ?, SERVICECENTRE = ?, "
                    + "RECEIVER = ?, SENDCOUNTRY = ?";
        } else {
            sqlStr = "INSERT INTO TBL_FM_MSG_RULE (NEEDSEND, SERVICECENTRE, RECEIVER, SENDCOUNTRY)"
                    + "VALUES (?, ?, ?, ?)";
        }
        try {
            LOGGER.debug("[fms] sqlStr={}", sqlStr);
            FmsUtil.updateOperate(sqlStr, paramsLst, "SYSDATASOURCE_DEFAULT");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] NotifyDaoImpl updateMsgRule fail, DBOperatorException:", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("[fms] NotifyDaoImpl updateMsgRule fail, Exception:", e);
            return false;
        }
        LOGGER.debug("[fms] NotifyDaoImpl updateMsgRule exit.");
        return true;
    }

    @Override
    public boolean closeMailRule() {
        LOGGER.debug("[fms] NotifyDaoImpl closeMailRule enter.");
        UpdateOperator update = new UpdateOperator();
        update.setDataSourceName("SYSDATASOURCE_DEFAULT");

        String sqlStr = null;
        List<Map<String, Object>> msgRulelst = queryLstMailRule();
        if (null == msgRulelst) {
            LOGGER.error("[fms] NotifyDaoImpl closeMailRule fail, query mail rule failed.");
            return false;
        }
        // With rows present, only NEEDSEND is switched off and every other column is kept. An
        // empty table gets a new row with NEEDSEND, NEEDSMTP and SSL all set to OFF.
        if (!msgRulelst.isEmpty()) {
            sqlStr = "UPDATE TBL_FM_MAIL_RULE SET NEEDSEND = '" + NotifyRuleConstant.NEED_SEND_OFF + "' ";
        } else {
            sqlStr = "INSERT INTO TBL_FM_MAIL_RULE (NEEDSEND, NEEDSMTP, SSL) "
                    + "VALUES ('" + NotifyRuleConstant.NEED_SEND_OFF + "','" + NotifyRuleConstant.NEED_SEND_OFF
                    + "','" + NotifyRuleConstant.NEED_SEND_OFF + "')";
        }
        try {
            LOGGER.debug("[fms] sqlStr={}", sqlStr);
            // The values are constants written into the SQL text, so no bind list is passed.
            FmsUtil.updateOperate(sqlStr, null, "SYSDATASOURCE_DEFAULT");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] NotifyDaoImpl closeMailRule fail, DBOperatorException:", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("[fms] NotifyDaoImpl closeMailRule fail, Exception:", e);
            return false;
        }
        LOGGER.debug("[fms] NotifyDaoImpl closeMailRule exit.");
        return true;
    }

    @Override
    public boolean closeMsgRule() {
        LOGGER.debug("[fms] NotifyDaoImpl closeMsgRule enter.");
        String sqlStr = null;
        List<Map<String, Object>> msgRulelst = queryLstMsgRule();
        // As in updateMsgRule, a failed query is treated as an empty table, so an INSERT with
        // NEEDSEND OFF is tried.
        if (null != msgRulelst && !msgRulelst.isEmpty()) {
            sqlStr = "UPDATE TBL_FM_MSG_RULE SET NEEDSEND = '" + NotifyRuleConstant.NEED_SEND_OFF + "' ";
        } else {
            sqlStr = "INSERT INTO TBL_FM_MSG_RULE (NEEDSEND) VALUES ('" + NotifyRuleConstant.NEED_SEND_OFF + "')";
        }
        try {
            LOGGER.debug("[fms] sqlStr={}", sqlStr);
            FmsUtil.updateOperate(sqlStr, null, "SYSDATASOURCE_DEFAULT");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] NotifyDaoImpl closeMsgRule fail, DBOperatorException:", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("[fms] NotifyDaoImpl closeMsgRule fail, Exception:", e);
            return false;
        }
        LOGGER.debug("[fms] NotifyDaoImpl closeMsgRule exit.");
        return true;
    }

    /**
     * Builds a new mutable list of the five leading columns in statement order: NEEDSEND,
     * encrypted SENDER, SMTPSERVER, SMTPSERVERPORT, NEEDSMTP. Callers append the rest, so this
     * order must not change.
     */
    private List<Object> getCommParam(Map<String, String> paramsMap) {
        List<Object> paramsLst = new ArrayList<>();
        paramsLst.add(paramsMap.get(NotifyRuleConstant.NEED_SEND));
        paramsLst.add(decEncManager.encrypt(paramsMap.get(NotifyRuleConstant.SENDER)));
        paramsLst.add(paramsMap.get(NotifyRuleConstant.SMTP_SERVER));
        paramsLst.add(paramsMap.get(NotifyRuleConstant.SMTP_SERVER_PORT));
        paramsLst.add(paramsMap.get(NotifyRuleConstant.NEED_SMTP));
        return paramsLst;
    }
}
