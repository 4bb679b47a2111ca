/*
 * Base class for alarm checks on the expiry of an operating system account; subclasses name the
 * user and decide which alarms to raise. check runs the user-info script with the user name and
 * scans its output for the Password Expires and Account Expires lines. It turns each deadline into
 * a state map through AlarmHandle and passes both maps to checkAndSendAlarm.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.alarm.Constants;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AccoutCheckService implements AlarmChecker {
    private static final Logger LOG = LoggerFactory.getLogger(AccoutCheckService.class);
    /**
     * Shared with subclasses so that checkAndSendAlarm can raise alarms through the same handler
     * that ran the script.
     */
    protected AlarmHandle alarmHandle = new AlarmHandle();

    /**
     * Get user name
     */
    public abstract String getUserName();

    /**
     * check and send alarm
     */
    public abstract void checkAndSendAlarm(Map<String, String> passwordExpireMap, Map<String, String> accountExpiredMap);

    @Override
    public void check() {
        LOG.info("Enter check accout.");
        String userName = getUserName();
        LOG.info("userName is {}", userName);
        String[] lineList = null;
        try {
            LOG.info("alarmHandle is {}", alarmHandle);
            StringBuffer command = new StringBuffer(Constants.USERINFO_SCRIPT_PATH).append(" ").append(userName);
            lineList = alarmHandle.getScriptResult(command.toString());
        } catch (Throwable e) {
            LOG.error("exception is {}", e.getMessage());
        }
        // Any Throwable from the script is logged and leaves lineList null, so the check ends
        // without calling checkAndSendAlarm.
        if (null == lineList) {
            LOG.error("get ommdba output is invalid, line is null.");
            return;
        }
        String passwordLine = null;
        String accountLine = null;
        for (int i = 0; i < lineList.length; i++) {
            // Only the text before the first colon and between the first and second colon is used;
            // "Password Expires : never" gives key "Password Expires" and value "never". A
            // repeated key keeps its last value, and a missing one leaves null, which is passed on
            // as is.
            String[] temp = lineList[i].split(":");
            if ("Password Expires".equalsIgnoreCase(temp[0].trim())) {
                passwordLine = temp[1].trim();
            }
            if ("Account Expires".equalsIgnoreCase(temp[0].trim())) {
                accountLine = temp[1].trim();
            }
        }
        LOG.info("passwordLine is {}" + "accountLine is {}", passwordLine, accountLine);
        Map<String, String> passwordExpireMap = alarmHandle.getExpiredStateBydeadLine(passwordLine);
        Map<String, String> accountExpiredMap = alarmHandle.getExpiredStateBydeadLine(accountLine);
        checkAndSendAlarm(passwordExpireMap, accountExpiredMap);
    }
}
