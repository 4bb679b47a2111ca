/*
 * Pushes monitor dump .log files to a remote server over FTP or SFTP and reports the outcome as an
 * alarm. init reads monitor_dump_config.properties into a MonitorDumpConfig, which all later calls
 * share. It refuses to start when the config is empty, the interval is outside 30 to 300 seconds,
 * or enable is not 1. Each round sends every .log file under a .tmp name, renames it to its real
 * name and then deletes the local copy. A round with no failure clears the alarm; a round with
 * failures raises it with the cause of the last failed step.
 */
package com.huawei.bigdata.om.northbound.ftp.upload;

import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.SftpUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.UploadRetCode;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.northbound.ftp.FTPUtils;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.hadoop.security.crypter.CrypterUtil;
import com.jcraft.jsch.Session;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorUpload extends UploadInfo {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorUpload.class);

    /**
     * Alarm cause codes passed to raiseAlarm: connection failures (including a rejected SFTP host
     * key), upload or rename failures, and failure to create the remote directory.
     */
    private static final int ALARM_CONNECTION_FAILURE = 295;

    private static final int ALARM_UPLOAD_FILE_FAILURE = 296;

    private static final int ALARM_CREATE_DIRS_FAILURE = 297;

    /**
     * Filled by init and read by upload and getIntervalTime, so those calls depend on init having
     * succeeded first.
     */
    private MonitorDumpConfig conf = new MonitorDumpConfig();

    @Override
    public boolean init(String configDir) {
        // 读取配置文件
        Properties prop = FileUtil.loadProperties(configDir);
        // Returning false here, as in each check below, makes UploadThread end without running any
        // upload round.
        if (ValidateUtil.isNull(prop)) {
            LOG.error("Failed ro reading monitor dump config file.");
            return false;
        }

        // 如果配置项为空，说明没有配置参数，无需上传
        conf.initFromProperties(prop);
        if (conf.isEmpty()) {
            LOG.info("Monitor Upload config item is empty, no need to upload.");
            return false;
        }

        // 如果采集间隔时间不合法，无需上传
        int dumpInterval = conf.getDumpInterval();
        // Bounds are in seconds, since getIntervalTime multiplies by 1000: 30 and 300 pass, while
        // 29 or 301 is rejected.
        if (dumpInterval < 30 || dumpInterval > 300) {
            LOG.info("Monitor Upload config intevalTime is invalid, value is {}.", dumpInterval);
            return false;
        }

        // 判断是否允许采集
        if (conf.getEnable() != 1) {
            LOG.info("No need to upload.");
            return false;
        }
        return true;
    }

    @Override
    public void upload(String storeDir) {
        // 获取当前日志生成目录的所有日志文件
        File collectRootDir = new File(storeDir);
        // The filter checks only the name, so anything whose name ends in .log is listed.
        final File[] needUploadFiles = collectRootDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".log");
            }
        });

        // listFiles returns null when storeDir is missing or not a directory. In that case, and
        // when there are no .log files, the alarm is neither raised nor cleared.
        if (needUploadFiles == null || needUploadFiles.length == 0) {
            LOG.info("No need to upload.");
            return;
        }

        LOG.info("needUploadFiles size is {}.", needUploadFiles.length);
        LOG.debug("needUploadFiles is {}.", Arrays.asList(needUploadFiles));

        // Any mode other than "sftp", compared ignoring case, uses FTP.
        if (conf.getMode().equalsIgnoreCase("sftp")) {
            sftpUpload(needUploadFiles);
        } else {
            ftpUpload(needUploadFiles);
        }
    }

    @Override
    public String getStoreDir() {
        return EnvUtil.getMonitorDumpDataRootPath();
    }

    @Override
    public String getUploadConfigDir() {
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        // Resolved under the web home from WebProperty, unlike the other uploads, which use the
        // local config root.
        String configPath = webHome + File.separator + "WEB-INF/classes/config/monitor_dump_config.properties";

        return configPath;
    }

    /**
     * Sends each file with separate FTPUtils calls that carry the full server settings, and moves
     * on after a failure so one bad file does not stop the rest. Each failure branch sets success
     * to false and also sets failedReason, so the initial -1 never reaches raiseAlarm.
     */
    private void ftpUpload(File[] needUploadFiles) {
        // Decrypted once per round and reused for every upload and rename.
        String decryptPwd = CrypterUtil.decrypt(conf.getPassword());
        boolean success = true;
        int failedReason = -1;
        for (File needUploadFile : needUploadFiles) {
            String needUploadFileName = needUploadFile.getName();
            LOG.debug("File {} to be uploaded.", needUploadFileName);
            // Cuts the name at its last underscore and adds .tmp, so "node_01.log" is sent as
            // "node.tmp" and later renamed back to "node_01.log". Files with the same prefix reuse
            // one .tmp name in turn, because each is renamed before the next upload. A name
            // without an underscore makes lastIndexOf return -1, and substring then throws out of
            // upload.
            String uploadFileName = needUploadFileName.substring(0, needUploadFileName.lastIndexOf("_")) + ".tmp";
            UploadRetCode uploadRet = FTPUtils.uploadFile(conf.getIp(), conf.getPort(), conf.getUserName()
                , decryptPwd, conf.getSavePath(), uploadFileName, FileUtil.getCanonicalPath(needUploadFile));

            // The local file is deleted only after both the upload and the rename succeed, so a
            // failed file stays and is picked up again next round.
            if (uploadRet == UploadRetCode.UPLOAD_SUCCESS) {
                UploadRetCode renameRet = FTPUtils.renameFile(conf.getIp(), conf.getPort(), conf.getUserName()
                    , decryptPwd, conf.getSavePath(), uploadFileName, needUploadFileName);
                if (renameRet == UploadRetCode.RENAME_SUCCESS) {
                    success = success && renameRet.isSuccess();
                    // deleteQuietly reports failure by returning false instead of throwing; a file
                    // that stays behind is uploaded again next round.
                    if (!FileUtils.deleteQuietly(needUploadFile)) {
                        LOG.error("File {} delete failed.", needUploadFileName);
                    }
                } else if (renameRet == UploadRetCode.RENAME_FAILURE) {
                    LOG.error("Failed rename file {}.", FileUtil.getCanonicalPath(needUploadFile));
                    success = success && renameRet.isSuccess();
                    failedReason = ALARM_UPLOAD_FILE_FAILURE;
                } else if (renameRet == UploadRetCode.CONNECTION_FAILURE) {
                    LOG.error("Failed rename file {} due to connection failure."
                        , FileUtil.getCanonicalPath(needUploadFile));
                    success = success && renameRet.isSuccess();
                    failedReason = ALARM_CONNECTION_FAILURE;
                } else {
                    // A code not handled above still counts as a failure, with the generic upload
                    // cause.
                    success = false;
                    failedReason = ALARM_UPLOAD_FILE_FAILURE;
                    LOG.error("unexpected renameRet code {}, file {}", renameRet
                        , FileUtil.getCanonicalPath(needUploadFile));
                }
            } else if (uploadRet == UploadRetCode.CONNECTION_FAILURE) {
                LOG.error("Failed upload file {} due to connection failure."
                    , FileUtil.getCanonicalPath(needUploadFile));
                success = success && uploadRet.isSuccess();
                failedReason = ALARM_CONNECTION_FAILURE;
            } else if (uploadRet == UploadRetCode.CREATE_DIRS_FAILURE) {
                LOG.error("Failed upload file {}, due to create dir failure."
                    , FileUtil.getCanonicalPath(needUploadFile));
                success = success && uploadRet.isSuccess();
                failedReason = ALARM_CREATE_DIRS_FAILURE;
            } else if (uploadRet == UploadRetCode.UPLOAD_FAILURE) {
                success = success && uploadRet.isSuccess();
                failedReason = ALARM_UPLOAD_FILE_FAILURE;
                LOG.error("Failed upload file {}.", FileUtil.getCanonicalPath(needUploadFile));
            } else {
                success = false;
                failedReason = ALARM_UPLOAD_FILE_FAILURE;
                LOG.error("unexpected uploadRet code {}, file {}.", uploadRet
                    , FileUtil.getCanonicalPath(needUploadFile));
            }
        }
        // Sends one summary alarm per round. For example, a connection failure on the first file
        // followed by an upload failure on the second raises ALARM_UPLOAD_FILE_FAILURE, the cause
        // set last.
        if (success) {
            clearAlarm();
        } else {
            raiseAlarm(failedReason, "");
        }
    }

    /**
     * Unlike ftpUpload, opens one session for the whole round, checks the host key and remote
     * directory once, and then sends every file over that session. Setup failures raise the alarm
     * and return at once, while per-file failures are recorded and the loop continues.
     */
    private void sftpUpload(File[] needUploadFiles) {
        String decryptPwd = CrypterUtil.decrypt(conf.getPassword());
        // A configured server key is checked before the password is sent.
        Session session = SftpUtil.getSftpSession(conf.getIp(), conf.getPort(), conf.getUserName(), decryptPwd,
            StringUtils.isNotEmpty(conf.getServicePublicKey()) ? CrypterUtil.decrypt(conf.getServicePublicKey()) : null);
        boolean success = true;
        int failedReason = ALARM_UPLOAD_FILE_FAILURE;
        // Returns before the try, so there is no session for the finally block to close.
        if (session == null) {
            LOG.error("can't connect to sftp server.");
            failedReason = ALARM_CONNECTION_FAILURE;
            raiseAlarm(failedReason, "");
            return;
        }
        try {
            String savePath = conf.getSavePath();
            // check sftp server public key
            if (!isValidPublicKey(session)) {
                LOG.error("invalid public key.");
                failedReason = ALARM_CONNECTION_FAILURE;
                raiseAlarm(failedReason, "");
                return;
            }

            // A missing remote directory is created once per round; if that fails, the round ends
            // with ALARM_CREATE_DIRS_FAILURE before any file is sent.
            if (!SftpUtil.isDirExist(session, savePath)) {
                if (!SftpUtil.createDirs(session, savePath)) {
                    failedReason = ALARM_CREATE_DIRS_FAILURE;
                    raiseAlarm(failedReason, "");
                    return;
                }
            }
            for (File needUploadFile : needUploadFiles) {
                String needUploadFileName = needUploadFile.getName();
                LOG.debug("File {} to be uploaded.", needUploadFileName);
                // Uses the same naming as ftpUpload: the file is sent under the prefix before the
                // last underscore plus .tmp, then renamed to its original name.
                String uploadFileName = needUploadFileName.substring(0, needUploadFileName.lastIndexOf("_")) + ".tmp";
                InputStream fis = null;
                try {
                    fis = new FileInputStream(needUploadFile);
                    if (SftpUtil.uploadFile(session, savePath, uploadFileName, fis)) {
                        // Remote paths are joined with File.separator, which is the local
                        // platform's separator.
                        String oldPath = savePath + File.separator + uploadFileName;
                        String newPath = savePath + File.separator + needUploadFileName;
                        if (SftpUtil.renameFile(session, oldPath, newPath)) {
                            deleteNeedUploadFile(needUploadFile, needUploadFileName);
                        } else {
                            //rename failed
                            success = false;
                            failedReason = ALARM_UPLOAD_FILE_FAILURE;
                            LOG.error("File {} rename failed.", needUploadFileName);
                        }
                    } else {
                        //upload failed
                        success = false;
                        failedReason = ALARM_UPLOAD_FILE_FAILURE;
                        LOG.error("File {} upload failed.", needUploadFileName);
                    }
                } catch (IOException e) {
                    success = false;
                    failedReason = ALARM_UPLOAD_FILE_FAILURE;
                    LOG.error("Upload IO exception:", e);
                } finally {
                    if (fis != null) {
                        // An IOException thrown by close is not handled by the inner catch. It
                        // reaches the outer catch, which stops the loop over the remaining files
                        // and marks the round failed.
                        fis.close();
                    }

                }
            }

        } catch (IOException e) {
            success = false;
            failedReason = ALARM_UPLOAD_FILE_FAILURE;
            LOG.error("upload file failed.", e);
        } finally {
            // Runs on every exit from the try, including the early returns after a key or
            // directory failure.
            if (session != null && session.isConnected()) {
                session.disconnect();
                session = null;
            }
        }
        // The early returns above never get here, since they have already raised the alarm.
        if (success) {
            clearAlarm();
        } else {
            raiseAlarm(failedReason, "");
        }
    }

    private void deleteNeedUploadFile(File needUploadFile, String needUploadFileName) {
        // A failed delete is only logged; the file is sent again in the next round.
        if (!FileUtils.deleteQuietly(needUploadFile)) {
            LOG.error("File {} delete failed.", needUploadFileName);
        }
    }

    @Override
    public int getIntervalTime() {
        // 将配置项转换成毫秒
        return conf.getDumpInterval() * 1000;
    }

    /**
     * 验证sftp服务器公钥
     * @param session
     * @return boolean
     */
    private boolean isValidPublicKey(Session session) {
        // With no configured key the check is skipped and returns true.
        if (StringUtils.isNotEmpty(conf.getServicePublicKey())) {
            LOG.info("Enter check public key.");
            String decryptKey = CrypterUtil.decrypt(conf.getServicePublicKey());
            // The decrypted configured value must equal the session's host key string exactly; any
            // difference rejects the server.
            if (!decryptKey.equals(session.getHostKey().getKey())) {
                LOG.error("Sftp server public key is illegal.");
                return false;
            }
        }
        return true;
    }

    /**
     * 构造上传日志的告警信息
     * @return AlarmInfo
     */
    private AlarmInfo buildUploadAlarmInfo(int alarmCause, String additionInfo, int type) {
        AlarmInfo ommAlarm = new AlarmInfo();
        ommAlarm.setAlarmId(12038L);
        ommAlarm.setAlarmLevel(2);
        ommAlarm.setAlarmType(type); // 0 raise, 1 clear
        ommAlarm.setLocationInfo("tomcat;NA;NA#-1#");
        ommAlarm.setMocName("tomcat");
        ommAlarm.setResourceID("WebService");
        if (additionInfo != null) {
            ommAlarm.setAdditionalInfo(additionInfo);
        }
        // Integer.MAX_VALUE means no cause, which is how clearAlarm calls this; a null
        // additionInfo likewise leaves that field unset.
        if (alarmCause != Integer.MAX_VALUE) {
            ommAlarm.setAlarmCause(alarmCause);
        }
        return ommAlarm;
    }

    /**
     * 上报告警
     */
    private void raiseAlarm(int alarmCause, String additionInfo) {
        AlarmInfo alarmInfo = buildUploadAlarmInfo(alarmCause, additionInfo, 0);
        // A send that fails is only logged, and the upload round carries on.
        if (!SuppressionAlarmUtils.sendAlarm(alarmInfo)) {
            LOG.error("sendAlarm raiseAlarm failed, alarmCause {}, additionInfo {}.", alarmCause, additionInfo);
        }
    }

    /**
     * 清除告警
     */
    private void clearAlarm() {
        // Sent after every fully successful round, whether or not an alarm was raised before.
        AlarmInfo alarmInfo = buildUploadAlarmInfo(Integer.MAX_VALUE, "", 1);
        if (!SuppressionAlarmUtils.sendAlarm(alarmInfo)) {
            LOG.error("sendAlarm clear alarm failed.");
        }
    }
}
