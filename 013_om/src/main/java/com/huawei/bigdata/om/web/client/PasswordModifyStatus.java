/*
 * Tracks the database password-change state as string properties in memory, backed by
 * pwd_modify_status.properties under the web home. init loads the file at startup, or seeds
 * defaults in memory when the file is absent. setStatus and the setters change only memory;
 * nothing reaches disk until persistentToFile runs, which callers such as PwdStatusUpdateThread
 * invoke after updating. The long-valued getters parse the stored strings, so they rely on their
 * keys holding numeric text.
 */
package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.model.PasswordState;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.huawei.bigdata.om.web.util.WebProperty;

import java.io.File;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 记录数据库修改密码模块的当前状态，并持久化到文件中
 *
 */
@Component
public class PasswordModifyStatus {
    private static final String MODIFY_START_TIME = "password.modify.time.start";
    private static final String MODIFY_END_TIME = "password.modify.time.end";
    private static final String CURRENT_STATUS = "password.modify.status";
    private static final String COMPONENT_NAME = "password.modify.component";
    private static final String USER_NAME = "password.modify.username";
    private static final String DESCRIPTION = "password.modify.description";
    private static final String COMMAND_ID = "password.modify.command.id";
    private static final Logger LOG = LoggerFactory.getLogger(PasswordModifyStatus.class);

    /**
     * The single Properties instance read and written by all getters and setters. init may replace
     * it with the loaded file's contents.
     */
    private Properties statusProperties = new Properties();
    /**
     * Set only by init; persistentToFile writes to this path.
     */
    private String statusPathFile;

    @PostConstruct
    public void init() {
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        statusPathFile = webHome + File.separator + "WEB-INF/classes/config/pwd_modify_status.properties";

        LOG.info("Init password status from {}", new File(statusPathFile).getName());
        try {
            if (new File(statusPathFile).exists()) {
                statusProperties = FileUtil.loadProperties(statusPathFile);
                // With the reset empty set, getCurrentStatus returns null, which isPermitModify
                // treats as permitted.
                if (statusProperties == null) {
                    LOG.error("Init password status failed.");
                    statusProperties = new Properties();
                    return;
                }
                String state = (String)statusProperties.get(CURRENT_STATUS);
                LOG.info("Current modify password stauts {}.", state);
                // A file still marked OPERATING at startup is rewritten to UNKNOWN, using the
                // description key the polling thread uses on timeout. This is written to disk at
                // once, so isPermitModify no longer blocks a new change.
                if(PasswordState.OPERATING.toString().equals(state)) {
                    statusProperties.put(CURRENT_STATUS, PasswordState.UNKNOWN.toString());
                    statusProperties.put(DESCRIPTION, "RESID_OM_OMSAUDIT_0007");
                    persistentToFile();
                }
            } else {
                // These defaults stay in memory; the file is created only when persistentToFile is
                // first called. Times of 0 and command id -1 keep getStartTime, getEndTime and
                // getCommandId parseable.
                LOG.info("File is not exist, maybe never modify db password before.");
                statusProperties.put(COMPONENT_NAME, "");
                statusProperties.put(USER_NAME, "omm");
                statusProperties.put(CURRENT_STATUS, PasswordState.COMPLETE.toString());
                statusProperties.put(MODIFY_START_TIME, String.valueOf(0));
                statusProperties.put(MODIFY_END_TIME, String.valueOf(0));
                statusProperties.put(DESCRIPTION, "");
                statusProperties.put(COMMAND_ID, String.valueOf(-1));
            }
        } catch (Exception e) {
            LOG.error("Init password modify status failed.", e);
        }
    }

    /**
     * Records a new operation: the start time is now and the end time is left untouched. It does
     * not persist, so call persistentToFile afterwards to write the change to disk.
     */
    public void setStatus(PasswordModifyRequest request, PasswordState state, long cmdId, String des) {
        ValidateUtil.checkNull(request, state);
        setComponentName(request.getComponentName());
        setStartTime(System.currentTimeMillis());
        setCurrentStatus(state.toString());
        setCommandId(cmdId);
        setDescription(des);
        setUsername(request.getUserName());
    }

    public void persistentToFile() {
        LOG.info("Persistent modify password status to file, component={},state={} ",
                statusProperties.getProperty(COMPONENT_NAME), statusProperties.getProperty(CURRENT_STATUS));
        boolean result = FileUtil.refreshFile(statusPathFile, statusProperties);
        if(!result) {
            LOG.error("Persistent password modify status to file failed.");
        }
    }

    /**
     * Returns the live in-memory Properties rather than reading the file, so a caller's changes
     * alter this object's state directly.
     */
    public Properties getPersistenceState() {
        LOG.info("Get password modify status from file enter.");
        return statusProperties;
    }

    /**
     * Judges the passed instance, not this one. A null state permits the change, and
     * WAIT_FOR_RESTART or OPERATING forbid it. A stored name that is not a PasswordState constant
     * makes valueOf throw IllegalArgumentException.
     */
    public boolean isPermitModify(PasswordModifyStatus pwdStatus){
        if (pwdStatus == null) {
            LOG.error("parameter is null.");
            return false;
        }
        String state = pwdStatus.getCurrentStatus();
        if (state == null) {
            LOG.error("Current state is null, treat as normal state.");
            return true;
        }
        PasswordState ps = PasswordState.valueOf(state);
        if (PasswordState.WAIT_FOR_RESTART.equals(ps) || PasswordState.OPERATING.equals(ps)) {
            return false;
        }
        return true;
    }

    public long getStartTime() {
        // A missing key passes null to parseLong, which throws NumberFormatException.
        return Long.parseLong((String) statusProperties.get(MODIFY_START_TIME));
    }

    public void setStartTime(long startTime) {
        statusProperties.put(MODIFY_START_TIME, String.valueOf(startTime));
    }

    public long getEndTime() {
        return Long.parseLong((String) statusProperties.get(MODIFY_END_TIME));
    }

    public void setEndTime(long endTime) {
        statusProperties.put(MODIFY_END_TIME, String.valueOf(endTime));
    }

    public String getCurrentStatus() {
        return (String) statusProperties.get(CURRENT_STATUS);
    }

    public void setCurrentStatus(String currentStatus) {
        statusProperties.put(CURRENT_STATUS, currentStatus);
    }

    public String getComponentName() {
        return (String) statusProperties.get(COMPONENT_NAME);
    }

    public void setComponentName(String componentName) {
        statusProperties.put(COMPONENT_NAME, componentName);
    }

    public String getUsername(){
        return (String) statusProperties.get(USER_NAME);
    }

    public void setUsername(String username){
        statusProperties.put(USER_NAME, username);
    }

    public String getDescription() {
        return (String) statusProperties.get(DESCRIPTION);
    }

    public void setDescription(String description) {
        statusProperties.put(DESCRIPTION, description);
    }

    public void setCommandId(long commandId){
        statusProperties.put(COMMAND_ID, String.valueOf(commandId));
    }

    public long getCommandId() {
        Object object = statusProperties.get(COMMAND_ID);
        // A missing or non-String value leaves the empty string, so parseLong throws
        // NumberFormatException instead of returning a default.
        String commandId = "";
        if (object instanceof String) {
            commandId = (String) object;
        }
        return Long.parseLong(commandId);
    }
}
