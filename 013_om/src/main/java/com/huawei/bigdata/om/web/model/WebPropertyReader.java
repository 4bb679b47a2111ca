/*
 * Spring component that exposes web settings taken from property placeholders, plus the Tomcat
 * home read from the OM_TOMCAT_HOME environment variable. Most getters return the injected value
 * unchanged. getWebHome joins two settings into a path, and three timeout getters turn a minute
 * count into milliseconds. Spring fills the annotated fields after construction, so the values are
 * valid only once the bean is initialised.
 */
package com.huawei.bigdata.om.web.model;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WebPropertyReader {
    /**
     * Milliseconds in one minute, used by the timeout getters.
     */
    private static final int MIN_TO_MS = 60000;

    /**
     * Read once per instance at construction; System.getenv returns null when the variable is not
     * set.
     */
    private String tomcatHome = System.getenv("OM_TOMCAT_HOME");

    @Value("${web.conf.param.WEB_HOME}")
    private String webHome;

    @Value("${web.database.gauss.password.check.regex}")
    private String pwdCheckRegex;

    @Value("${web.database.LdapServer.password.check.regex}")
    private String pwdCheckRegexForLdapServer;

    @Value("${web.database.dbservice.omm.password.check.regex}")
    private String pwdCheckRegexForDBService;

    @Value("${web.database.pwd.modify.status.file.space.min}")
    private String minSpace;

    @Value("${web.conf.param.controller.restart.script}")
    private String controllerRestartScript;

    @Value("${web.conf.param.database.modify.timeout}")
    private String pwdModifTtimeOut;

    @Value("${web.ws.floatIp}")
    private String webFloatIp;

    @Value("${web.uploadpatch.callsync.timeout}")
    private String timeoutForUploadPatch;

    /**
     * Field injection runs after this initialiser, so a resolved property replaces the default;
     * the same holds for the two chart limits below.
     */
    @Value("${web.uploadpatch.os.version.check}")
    private String osVersionCheck = "true";

    @Value("${web.install.templete.max.size}")
    private long installTempleteMaxSize;

    @Value("${web.instance.templete.max.size}")
    private long instanceTempleteMaxSize;

    @Value("${web.os.user.passwd.max.size}")
    private int osUserPasswdMaxSize;

    @Value("${web.monitordump.max.kept.time}")
    private int monitorDumpMaxKeptTime;

    @Value("${web.backup.delete.task.timeout}")
    private int deleteBackupTaskTimeout;

    @Value("${web.monitor.report.point.chart.max}")
    private int reportPointLimit = 20;

    @Value("${web.monitor.report.line.chart.max}")
    private int reportLineLimit = 10;

    @Value("${web.backup.verify.config.timeout}")
    private int verifyConfigTimeout;

    @Value("${web.backup.modify.task.timeout}")
    private int modifyTaskTimeout;

    @Value("${web.async.audit.timeout}")
    private String timeoutForAsyncAuditLog;

    @Value("${web.audit.request.patch.state.retry.count}")
    private int retryCount;

    public String getTomcatHomde() {
        return tomcatHome;
    }

    /**
     * Joins the Tomcat home and the configured web home with the platform separator. For example,
     * /opt/tomcat and webapps/om give /opt/tomcat/webapps/om on Unix. With OM_TOMCAT_HOME unset,
     * the path begins with null.
     */
    public String getWebHome() {
        return tomcatHome + File.separator + webHome;
    }

    public String getPwdCheckRegex() {
        return pwdCheckRegex;
    }

    public String getPwdCheckRegexForLdapServer() {
        return pwdCheckRegexForLdapServer;
    }

    public String getPwdCheckRegexForDBService() {
        return pwdCheckRegexForDBService;
    }

    public String getMinSpace() {
        return minSpace;
    }

    public String getControllerRestartScript() {
        return controllerRestartScript;
    }

    public String getPwdModifyTimeOut() {

        return pwdModifTtimeOut;
    }

    public String getWebFloatIp() {
        return webFloatIp;
    }

    public String getTimeoutForUploadPatch() {
        return timeoutForUploadPatch;
    }

    public String getOsVersionCheck() {
        return osVersionCheck;
    }

    public long getInstallTempleteMaxSize() {
        return installTempleteMaxSize;
    }

    public long getInstanceTempleteMaxSize() {
        return instanceTempleteMaxSize;
    }

    public int getOsUserPasswdMaxSize() {
        return osUserPasswdMaxSize;
    }

    public int getMonitorDumpMaxKeptTime() {
        return monitorDumpMaxKeptTime;
    }

    /**
     * The property is in minutes and the result is in milliseconds, so 5 gives 300000; above 35791
     * minutes the int product overflows.
     */
    public int getDeleteBackupTaskTimeout() {
        //默认是分钟
        return deleteBackupTaskTimeout * MIN_TO_MS;

    }

    /**
     * Same minute-to-millisecond conversion as getDeleteBackupTaskTimeout; for example, 2 minutes
     * gives 120000.
     */
    public int getVerifyConfigTimeout() {

        return verifyConfigTimeout * MIN_TO_MS;
    }

    public int getModifyTaskTimeout() {

        return modifyTaskTimeout * MIN_TO_MS;
    }

    public String getTimeoutForAsyncAuditLog() {
        return timeoutForAsyncAuditLog;
    }

    public int getRetryCountForAuditRequestPatchState() {
        return retryCount;
    }

    public int getReportPointLimit() {
        return reportPointLimit;
    }

    public int getReportLineLimit() {
        return reportLineLimit;
    }

}
