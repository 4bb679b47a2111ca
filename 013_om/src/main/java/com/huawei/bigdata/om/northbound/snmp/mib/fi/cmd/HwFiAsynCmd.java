/*
 * Handles an SNMP SET that carries a command string. It checks the single binding, takes a
 * one-user lock from AsynCmdSingleton, loads an IFiAsynCmd implementation from a jar, and starts
 * one thread that runs the command and another that polls its progress. The SET answer goes out
 * once both threads have started, not when the command ends. The polling thread forwards each
 * progress report to Message2AppUtil listeners and releases the lock when progress reads 100%.
 * Each request is first recorded in the audit log and later updated with result "1" on any failure
 * or "0" on success.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.fi.cmd;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.extern.executecommand.IFiAsynCmd;
import com.huawei.bigdata.om.northbound.communication.hadooprpc.Message2AppUtil;
import com.huawei.bigdata.om.northbound.snmp.mib.base.AsynCmdSingleton;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibScalar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.FiAsynCmdResultInfo;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * 异步命令
 * 
 */
public class HwFiAsynCmd extends DefaultMibScalar {
    private static final Logger LOG = LoggerFactory.getLogger(HwFiAsynCmd.class);

    /**
     * Allowed length range of the SET value, used by validateValue and checked again after
     * trimming.
     */
    private static final int VALUE_LENGTH_LOWBOUND = 1;

    private static final int VALUE_LENGTH_UPBOUND = 255;

    /**
     * Property key in command.properties that gives the pause in milliseconds between progress
     * polls; 5000 is used when it cannot be read.
     */
    private static final String CMD_SLEEP_TIME = "cmdSleepTime";

    private static final long CMD_SLEEP_TIME_DEFAULT_VALUE = 5000;

    /**
     * Created on the first successful load and reused by every later call and instance, whatever
     * jar path is passed then.
     */
    private static URLClassLoader cmdLoader = null;

    /**
     * 构造函数
     */
    public HwFiAsynCmd() {
        super(new OID("1.3.6.1.4.1.2011.2.299.1.3.2"), "hwFiAsynCmd", new OID("1.3.6.1.4.1.2011.2.299.1.3.4"));
    }

    @Override
    public int getAccessType() {
        // 可读写
        return 4;
    }

    @Override
    public boolean validateValue(Variable value) {
        return MibUtil.validateOctetString(value, VALUE_LENGTH_LOWBOUND, VALUE_LENGTH_UPBOUND);
    }

    @Override
    protected PDU handleSetPdu(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        LOG.info("begin to exec asyn command.");

        // The operation is recorded before any check, so the returned indexNum can be updated with
        // the outcome on every exit path below.
        AuditLogService auditLogService = (AuditLogService) ToolSpring.getBean("auditLogService");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SNMP_EXEC_ASYN_CMD);

        auditLogDataRequest.setOpUser(eventInfo.getUser());
        auditLogDataRequest.setUserIp(eventInfo.getPeerIp());
        // 记录审计日志，先记录操作人员等信息
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // Exactly one binding is accepted; a PDU with zero or two bindings fails with genErr.
        if (!MibUtil.validatePreResponsePDU(preResponsePdu) || preResponsePdu.getVariableBindings().size() != 1) {
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_SNMP_0003"));
            auditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_SNMP_0003"));
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(),
                    "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(PDU.genErr);
            return preResponsePdu;
        }

        VariableBinding bind = preResponsePdu.get(0);
        Variable var = bind.getVariable();
        // A binding that fails validateValue gets badValue rather than genErr, which separates bad
        // input from a badly shaped PDU.
        if (!validateValue(var)) {
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_SNMP_0003"));
            auditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_SNMP_0003"));
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(),
                    "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(PDU.badValue);
            return preResponsePdu;
        }

        // Trimming can empty a value that passed validateValue: a value of three spaces has length
        // 3 but trims to an empty command and is rejected with badValue.
        String asynCmd = var.toString().trim();
        if (StringUtils.isEmpty(asynCmd) || asynCmd.length() > VALUE_LENGTH_UPBOUND) {
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_SNMP_0003"));
            auditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_SNMP_0003"));
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(),
                    "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(PDU.badValue);
            LOG.error("Failed to execute asyn command due to command is null.");
            return preResponsePdu;
        }

        AsynCmdSingleton instance = AsynCmdSingleton.getInstance();

        // Only one command may run at a time; once taken, the lock is released by the polling
        // thread at 100% progress, or below when the plugin cannot be loaded.
        if (!instance.tryLock()) {
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_SNMP_0004"));
            auditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_SNMP_0004"));
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(),
                    "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(PDU.genErr);
            LOG.error(
                    "Failed to execute asyn command due to the number of maximum concurrent user is 1.");
            return preResponsePdu;
        }

        // 获取休眠时间，单位为ms
        long cmdSleepTime = getCmdSleepTime();

        // The sleep time above is read again on each request, so edits to command.properties apply
        // to the next command; the plugin jar path is built the same way from
        // EnvUtil.getOmTomcatHome().
        String cmdJarFilePath = EnvUtil.getOmTomcatHome() + File.separator
                + "webapps/web/WEB-INF/lib/command-0.0.1.jar";

        IFiAsynCmd iAsynCmd = getAsynCmdInstance(cmdJarFilePath);
        if (null == iAsynCmd) {
            // No thread will run to release the lock, so it is released here before the request
            // fails with genErr.
            instance.setLocked(false);
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_SNMP_0007"));
            auditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_SNMP_0007"));
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(),
                    "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(PDU.genErr);
            return preResponsePdu;
        }

        // Success below only means both threads started; the command's own outcome reaches
        // listeners through the polling thread, not through the SET response.
        try {
            // 启动执行异步命令线程
            ProcessFiAsynCmdThread asynCmdThread = new ProcessFiAsynCmdThread(asynCmd, iAsynCmd);
            asynCmdThread.start();

            // 启动获取异步命令执行结果信息线程
            ProcessFiAsynCmdResultThread cmdResultThread = new ProcessFiAsynCmdResultThread(
                    cmdSleepTime, iAsynCmd);
            cmdResultThread.start();
        } catch (Exception e) {
            // If starting either thread throws, the failure reason carries the command text and
            // the SET answers genErr.
            auditLogDataRequest.setFailReasonEn(LanguageRepository
                    .getLanResById("en-us", "RESID_OM_AUDIT_SNMP_0005", new Object[] { asynCmd }));
            auditLogDataRequest.setFailReasonCh(LanguageRepository
                    .getLanResById("zh-cn", "RESID_OM_AUDIT_SNMP_0005", new Object[] { asynCmd }));
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(),
                    "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(PDU.genErr);
            LOG.error("Failed to execute asyn command due to occure exception.");
            return preResponsePdu;
        }

        // The success details carry the command text, and the update marks the result "0".
        auditLogDataRequest.setSuccessDetailEn(LanguageRepository.getLanResById("en-us",
                "RESID_OM_AUDIT_SNMP_0006", new Object[] { asynCmd }));
        auditLogDataRequest.setSuccessDetailCh(LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_AUDIT_SNMP_0006", new Object[] { asynCmd }));
        // 根据成功或失败设置结果。需要更新的字段如"成功细节"，"失败原因"，处理结果(0为成功 1为失败)
        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(),
                "0", auditLogDataRequest);
        LOG.info("asyn cmd set finished.");

        return preResponsePdu;
    }

    /**
     * 动态加载异步命令实现类
     * 
     * @param fileName
     * @return 异步命令实例，加载失败返回null
     */
    private IFiAsynCmd getAsynCmdInstance(String fileName) {
        // Loads the class IFiAsynCmdImpl from the jar through the cached loader and builds it with
        // its no-argument constructor; any failure, including a failed cast to IFiAsynCmd, is
        // logged and yields null.
        LOG.info("begin to load class {}.", fileName);
        IFiAsynCmd pluginObj = null;
        String classPath = "com.huawei.command.IFiAsynCmdImpl";
        URLClassLoader loader = getURLClassLoader(fileName);
        if (loader == null) {
            LOG.error("getURLClassLoader() fail from " + fileName + " for loader is null.");
            return pluginObj;
        }
        Class<?> pluginClass;
        try {
            // The context class loader of the calling thread is switched to the plugin loader and
            // stays that way after this method returns.
            Thread.currentThread().setContextClassLoader(loader);

            pluginClass = loader.loadClass(classPath);
            pluginObj = (IFiAsynCmd) pluginClass.newInstance();
            LOG.info("load class {} successfully.", fileName);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return pluginObj;

    }

    private URLClassLoader getURLClassLoader(String file) {
        LOG.info("getURLClassLoader,begin to load class {}.", file);
        URLClassLoader loader = null;

        // An empty path, a directory or a missing file yields null without touching the cached
        // loader.
        if (StringUtils.isEmpty(file)) {
            LOG.error("getURLClassLoader() fail for parameter is null");
            return loader;
        }
        File jarFile = new File(file);
        if (jarFile.isDirectory() || (!jarFile.isFile())) {

            LOG.error("file {} is a directory or does not exist.", file);
            return null;
        }
        try {
            // The first valid jar fixes the cache; its parent is this class's loader, so shared
            // types such as IFiAsynCmd resolve through the parent.
            if (cmdLoader == null) {
                cmdLoader = new URLClassLoader(new URL[] { jarFile.toURI().toURL() },
                        this.getClass().getClassLoader());
            }
            loader = cmdLoader;
        } catch (MalformedURLException e) {
            LOG.error(e.getMessage(), e);
        } catch (SecurityException e) {
            LOG.error(e.getMessage(), e);
        }

        LOG.info("getURLClassLoader,load class {} successfully.", file);
        return loader;
    }

    /**
     * 获取命令sleep时间
     */
    private long getCmdSleepTime() {
        // Returns the configured pause in milliseconds; for example, cmdSleepTime=2000 gives 2000.
        // A missing or unloadable file gives 5000, and so does a missing key, because parseLong on
        // null throws NumberFormatException just as a non-numeric value does.
        LOG.info("enter method getCmdConfigInfo.");
        String cmdConfigFile = EnvUtil.getOmTomcatHome() + File.separator
                + "webapps/web/WEB-INF/classes/config/command.properties";
        File file = new File(cmdConfigFile);
        if (file.isDirectory() || (!file.isFile())) {
            LOG.warn("cmd config file does not exist or is a directory.");
            return CMD_SLEEP_TIME_DEFAULT_VALUE;
        }
        Properties prop = FileUtil.loadProperties(cmdConfigFile);
        if (null == prop) {
            LOG.warn("cmd config file does not exist or is a directory.");
            return CMD_SLEEP_TIME_DEFAULT_VALUE;
        }
        long sleepTime;
        try {
            sleepTime = Long.parseLong(prop.getProperty(CMD_SLEEP_TIME));
        } catch (NumberFormatException e) {
            LOG.warn("cmd sleep time is invalid, use default value.");
            return CMD_SLEEP_TIME_DEFAULT_VALUE;
        }
        LOG.info("leave method getCmdConfigInfo.");
        return sleepTime;
    }

    /**
     * 异步命令执行类
     */
    class ProcessFiAsynCmdThread extends Thread {
        /**
         * Runs the command exactly once: startRun always stops the loop in its finally block, even
         * when startAsynCmd throws.
         */
        private String asynCmd = null;

        private boolean stopped = false;

        private IFiAsynCmd iAsynCmd = null;

        public ProcessFiAsynCmdThread(String asynCmd, IFiAsynCmd iAsynCmd) {
            this.asynCmd = asynCmd;
            this.iAsynCmd = iAsynCmd;
        }

        public void stopExecution() {
            this.stopped = true;
        }

        @Override
        public void run() {
            while (this.stopped == false) {
                try {
                    startRun();
                } catch (Throwable e) {
                    // Throwables are only logged, so a failing command does not end the thread
                    // with an uncaught error.
                    LOG.warn("Exception occured", e);
                }
            }
        }

        public void startRun() throws Exception {
            LOG.info("start exec asyn command.");
            try {
                this.iAsynCmd.startAsynCmd(asynCmd);
            } finally {
                stopExecution();
            }
        }
    }

    /**
     * 获取异步命令执行结果线程
     */
    class ProcessFiAsynCmdResultThread extends Thread {

        /**
         * The polling thread loops until a report shows 100% progress. Each pass of startRun
         * fetches one report, and exceptions, including an interrupted sleep, are logged while the
         * loop continues.
         */
        private boolean stopped = false;

        private IFiAsynCmd iAsynCmd = null;

        private long sleepTime;

        /**
         * Compared with the trimmed third field by exact string match, so "100 %" or "100.0%" does
         * not finish polling.
         */
        private final static String COMMAND_FINISH_FLAG = "100%";

        public ProcessFiAsynCmdResultThread(long sleepTime, IFiAsynCmd iAsynCmd) {
            this.sleepTime = sleepTime;
            this.iAsynCmd = iAsynCmd;
        }

        public void stopExecution() {
            this.stopped = true;
        }

        @Override
        public void run() {
            while (this.stopped == false) {
                try {
                    startRun();
                } catch (Throwable e) {
                    LOG.warn("Exception occured ", e);
                }
            }
        }

        public void startRun() throws Exception {
            LOG.debug("start get asyn command result.");
            AsynCmdSingleton single = AsynCmdSingleton.getInstance();
            // The result is read from the same plugin instance that runs the command.
            String asynCmdResultInfo = this.iAsynCmd.getAsynCmdResult();
            LOG.info("get asyn command result is {}.", asynCmdResultInfo);
            // Empty or malformed reports return before the sleep at the end, so the next poll
            // follows at once.
            if (StringUtils.isEmpty(asynCmdResultInfo)) {
                LOG.warn("asyn commnad asynCmdResultInfo is empty.");
                return;
            }
            // Expects exactly three comma-separated fields: "install, running, 40%" gives type
            // install, status running and progress 40%, while a report with four fields is
            // rejected.
            String[] cmdResultInfoArray = asynCmdResultInfo.split(",");
            if (3 != cmdResultInfoArray.length) {
                LOG.error("asyn commnad format invald, asynCmdResultInfo={}.",
                        asynCmdResultInfo);
                return;
            }
            String type = cmdResultInfoArray[0].trim();
            String status = cmdResultInfoArray[1].trim();
            String progress = cmdResultInfoArray[2].trim();

            FiAsynCmdResultInfo cmdResultInfo = new FiAsynCmdResultInfo(type, status, progress);
            // Every well-formed report is forwarded, including the final one at 100%.
            Message2AppUtil.getInstance().notifyInfoListerner(cmdResultInfo);

            if (progress.equals(COMMAND_FINISH_FLAG)) {
                // Releasing the lock here lets the next SET start a command; the thread still
                // sleeps once more before the loop sees stopped.
                single.setLocked(false);
                LOG.info("asyn command exec finished.");
                stopExecution();
            }

            Thread.sleep(sleepTime);
        }

    }
}
