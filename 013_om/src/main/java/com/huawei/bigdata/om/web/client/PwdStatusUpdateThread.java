/*
 * Background thread that polls the controller for one command's profile about once a second until
 * the command reports SUCCESS or FAILURE, or the configured timeout is used up. It then records
 * the outcome in the shared PasswordModifyStatus and writes it to disk. SUCCESS becomes
 * WAIT_FOR_RESTART, FAILURE becomes FAILED, and running out of time becomes UNKNOWN. run catches
 * every Throwable, so a failure ends the thread with only a log entry.
 */
package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.web.model.PasswordState;
import com.huawei.bigdata.om.web.util.WebProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PwdStatusUpdateThread extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(PwdStatusUpdateThread.class);
    private static final long DELAY_TIME = 1000L;

    private Client controllerClient;
    private long commandId;
    private PasswordModifyStatus pwdStatus;

    public PwdStatusUpdateThread(Client controllerClient, long commandId, PasswordModifyStatus pwdStatus) {
        this.controllerClient = controllerClient;
        this.commandId = commandId;
        this.pwdStatus = pwdStatus;
    }

    @Override
    public void run() {
        // Query command status thread start
        LOG.info("Query command status thread start.");
        try {
            inquiryResult();
        } catch (Throwable e) {
            LOG.error("Audit inquiry task exception", e);
        }
        LOG.info("Query command status thread exit.");
    }

    private void inquiryResult() {
        long startCountTime = 0L;
        long retryTimes = 0L;
        // A non-numeric value makes parseLong throw NumberFormatException. That is caught in run,
        // and no status is written.
        long timeOut = Long.parseLong(WebProperty.getWebPropertyReader().getPwdModifyTimeOut());
        if (timeOut <= 0L) {
            LOG.error("Get time out from WebProptiesReader failed, so exit thread, TMOUT={}", timeOut);
            return;
        }
        // The counter grows by DELAY_TIME per attempt, regardless of how long each query takes.
        // For example, timeOut 5000 allows queries at counts 0, 1000, 2000, 3000 and 4000 (five in
        // all), then marks the status UNKNOWN.
        while (startCountTime < timeOut) {
            LOG.debug("Query command status retry tmies：{}", ++retryTimes);
            // The query runs before the sleep, so a command that has already finished is recorded
            // without any delay.
            if (checkFinishAndPersist()) {
                return;
            }
            try {
                startCountTime += DELAY_TIME;
                Thread.sleep(DELAY_TIME);
            } catch (InterruptedException e) {
                LOG.error("InterruptedException", e);
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        updateStatusFile(PasswordState.UNKNOWN.toString(), "RESID_OM_OMSAUDIT_0007");
    }

    private boolean checkFinishAndPersist() {
        CommandProfile commandProfile = controllerClient.getCommandProfile(commandId);
        // A null profile counts as not finished, so polling continues until the timeout.
        if (commandProfile == null) {
            LOG.error("Get commandProfile by commandId failed, commandProfile is null.");
            return false;
        }
        LOG.info("Current modify password status={}", commandProfile.getStatus());

        try {
            switch (commandProfile.getStatus()) {
                case SUCCESS:
                    updateStatusFile(PasswordState.WAIT_FOR_RESTART.toString(), "RESID_OM_OMSAUDIT_0002");
                    return true;
                case FAILURE:
                    updateStatusFile(PasswordState.FAILED.toString(), "RESID_OM_OMSAUDIT_0001");
                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            LOG.error("Query command status Exception error:", e);
        }
        return false;
    }

    /**
     * The description, status and end time are set first and then written together in one file
     * refresh.
     */
    private void updateStatusFile(String status, String description) {
        pwdStatus.setDescription(description);
        pwdStatus.setCurrentStatus(status);
        pwdStatus.setEndTime(System.currentTimeMillis());
        pwdStatus.persistentToFile();
    }
}
