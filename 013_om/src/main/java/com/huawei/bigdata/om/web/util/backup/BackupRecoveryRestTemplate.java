/*
 * Sends backup and recovery requests to the controller's REST server and returns its Response
 * objects. Each public method reads its own timeout from the web properties, fills the path and
 * query of a URL template with the server base URL and one argument, and posts an optional body
 * through postRequest. Task deletion posts no body; the other methods post the task or config
 * object.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.net.URI;
import java.util.Locale;

import org.springframework.web.client.RestTemplate;

/**
 * 备份恢复设置rest模板类
 * 
 */
public class BackupRecoveryRestTemplate
{

    // deleteTask
    private static final String DELETE_TASK_URL = "%s/backuprecovery/backup/deletetask?taskName=%s";

    // verifyBackupConfig
    private static final String VERIFY_BACKUP_CONFIG_URL = "%s/backuprecovery/recovery/verifybackup?clusterId=%s";

    //verifyRecoveryConfig
    private static final String VERIFY_RECOVERY_CONFIG_URL = "%s/backuprecovery/recovery/verifyrecovery?clusterId=%s";

    // modifyTask
    private static final String MODIFY_TASK_URL = "%s/backuprecovery/backup/modifytask?clusterId=%s";

    /**
     * Resolved once when the class loads; every request URL starts with this base.
     */
    private static final String WEB_URL = WebUtils.getSpcUrlValue("controller.rest.server.url");

    /**
     * The task name goes into the query string as given, through a %s placeholder.
     */
    public static Response deleteBackupTask(String taskName)
    {
        // begin to delete task
        int timeout = WebProperty.getWebPropertyReader()
                .getDeleteBackupTaskTimeout();
        String url = String.format(Locale.ENGLISH,
                DELETE_TASK_URL,
                WEB_URL,
                taskName);
        return postRequest(timeout, url, null);
    }

    /**
     * Java picks this overload or the RecoveryConfig one by the static type of the config
     * argument. Both use the verify timeout but post to different paths.
     */
    public static Response verifyConfig(int clusterId, BackupConfig backupConfig)
    {

        // begin to verify backup config
        int timeout = WebProperty.getWebPropertyReader()
                .getVerifyConfigTimeout();
        String url = String.format(Locale.ENGLISH,
                VERIFY_BACKUP_CONFIG_URL,
                WEB_URL,
                clusterId);
        return postRequest(timeout, url, backupConfig);
    }

    public static Response verifyConfig(int clusterId, RecoveryConfig recoveryConfig)
    {

        // begin to verify recovery config
        int timeout = WebProperty.getWebPropertyReader()
                .getVerifyConfigTimeout();
        String url = String.format(Locale.ENGLISH,
                VERIFY_RECOVERY_CONFIG_URL,
                WEB_URL,
                clusterId);
        return postRequest(timeout, url, recoveryConfig);
    }

    /**
     * Posts the whole task as the body, using the modify-task timeout.
     */
    public static Response modifyBackupTask(int clusterId, BackupTask task)
    {
        // begin to modify task
        int timeout = WebProperty.getWebPropertyReader().getModifyTaskTimeout();
        String url = String.format(Locale.ENGLISH,
                MODIFY_TASK_URL,
                WEB_URL,
                clusterId);
        return postRequest(timeout, url, task);
    }

    /**
     * Builds a RestTemplate with the given timeout for each call, posts o as the body (null for
     * delete) and reads the reply as a Response. The parse methods in BackupWebUtils accept this
     * Response type and turn a null into a failure.
     */
    private static Response postRequest(int timeout, String url, Object o)
    {
        // 修改加载等待的时间
        RestTemplate tempRest = WebUtils.setTempRestTimeout(timeout);
        // URI.create throws IllegalArgumentException if the formatted URL is not a valid URI, for
        // example when a task name contains a space.
        Response rsp = tempRest.postForObject(URI.create(url),
                o,
                Response.class);
        return rsp;
    }

}
