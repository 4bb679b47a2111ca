/*
 * Plugs OMS into the backup and recovery framework by running one shell script through a launcher,
 * while most lifecycle hooks answer SUCCESS without doing anything. startBackup, startRecovery and
 * rollbackRecovery each build a script command, draw an id from one shared counter, store a
 * RUNNING OperateResult under that id in a static map, and start a worker thread that later
 * overwrites the status of that same object. The matching progress methods return the stored
 * object, so a caller polling by id sees it move from RUNNING to SUCCESS or FAILURE.
 * createRecoverySnapshot instead runs the script in the calling thread and waits for it.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.backup.plugin.AbstractLocalBackupRecoveryPlugin;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecordDetail;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmsBackupPlugin extends AbstractLocalBackupRecoveryPlugin {

    private static final Logger LOG = LoggerFactory.getLogger(OmsBackupPlugin.class);

    /**
     * Resolved once when the class loads, from the controller home at that moment, and every
     * command below starts with this path.
     */
    private static final String BACKUP_SCRIPT = EnvUtil.getControllerHome() + "/sbin/huaweibigdata_backup.sh";

    /**
     * Backup passes -b, then -d with the single-quoted target path from the BackupPath; the
     * snapshot, rollback and recovery formats below use -s, -o, and -r with the backup file.
     */
    private static final String BACKUP_CMD = "%s -b -d %s";

    private static final String SNAPSHOT_BACKUP_CMD = "%s -s";

    private static final String ROLLBACK_RECOVERY_CMD = "%s -o";

    private static final String RECOVERY_CMD = "%s -r %s";

    /**
     * Last id handed out, shared by backup, recovery and rollback, so ids are unique across all
     * three task maps; it is changed only under the class lock in getOneTaskId.
     */
    private static Long taskId = 0L;

    private static final String INVALID_BACKUP_FILE_PATH =
            "The backup path is invalid. Please enter an existing file path.";

    private static final String INVALID_BACKUP_FILE =
            "The backup file is invalid. Please enter an existing OMS backup file.";

    // OMS备份文件名格式，例如 1.4.0_OMS_20150703212133.tar.gz
    private static final String FILE_NAME_RULE =
            "([0-9]{1,4}\\.){2}([0-9a-zA-Z]{1,4})(\\.[0-9]{1,4})?"
                    + "_OMS_[0-9]{14}"
                    + ".tar.gz";

    /**
     * Maps a task id to the live result object that a worker thread updates; the maps are
     * concurrent because request threads insert and read while workers run, and the two maps below
     * do the same for recovery and rollback.
     */
    private static final Map<Long, OperateResult> BACKUP_TASK_MAP = new ConcurrentHashMap<>();

    private static final Map<Long, OperateResult> RECOVERY_TASK_MAP = new ConcurrentHashMap<>();

    private static final Map<Long, OperateResult> ROLL_BACK_TASK_MAP = new ConcurrentHashMap<>();

    /**
     * The default is 900000, fifteen minutes in milliseconds, and it is kept when the configured
     * value can't be parsed; it bounds the synchronous snapshot script run.
     */
    private int scriptExecuteTimeout = 15 * 60 * 1000;

    public OmsBackupPlugin() {
        try {
            // Reads controller.backup.conf.script.execute.timeout from controller.properties in
            // the controller config home; a value that isn't an integer raises
            // NumberFormatException, which is logged and leaves the default in place.
            scriptExecuteTimeout = Integer
                    .valueOf(HandleProperties.readPropertiesByFilePath(
                            EnvUtil.getControllerConfHome() + "controller.properties")
                            .get("controller.backup.conf.script.execute.timeout"));
        } catch (NumberFormatException e) {
            LOG.error("Timeout params error: ", e);
        }
    }

    private Long getOneTaskId() {
        synchronized (OmsBackupPlugin.class) {
            Long taskId = OmsBackupPlugin.taskId;
            // The counter is incremented before it is returned, so the first id is 1, then 2, 3
            // and so on; the class lock keeps two concurrent starts from getting the same id.
            OmsBackupPlugin.taskId++;
            return OmsBackupPlugin.taskId;
        }
    }

    /**
     * 获取安装的目录列表。
     *
     * @param parentName 父目录的名字。
     * @return 目录信息对象。
     */
    @Override
    public List<DataDirInfo> getDataList(String parentName) {
        return new ArrayList<DataDirInfo>();
    }

    /**
     * Builds a fresh result on each call, so no two callers share the object, unlike the task
     * results kept in the maps.
     */
    private OperateResult createOperateResult(OperateResult.ResultCode statues, String detail, String res) {
        OperateResult result = new OperateResult();
        result.setErrorCode(statues);
        result.setDetailInfo(detail);
        result.setResult(res);
        return result;
    }

    private OperateResult createSuccessOperateResult() {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    private OperateResult createFailureOperateResult(String detail, String res) {
        return createOperateResult(OperateResult.ResultCode.FAILURE, detail, res);
    }

    private OperateResult createFailureOperateResult(String detail) {
        return createFailureOperateResult(detail, "");
    }

    /**
     * 创建一个快照，backup命令执行前调用。
     *
     * @param checkPoint 备份的关键词。
     * @param dataList 备份的数据目录列表。
     */
    @Override
    public OperateResult createSnapshot(String checkPoint, List<String> dataList) {
        // Returns SUCCESS without running anything; the only snapshot command, -s, is sent by
        // createRecoverySnapshot.
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 验证备份完整性，获取阶段在备份前调用。
     *
     * @param checkPoint 获取阶段的关键词。
     * @param dataList 备份的数据目录列表。
     * @param path 备份的存储路径。
     */
    @Override
    public OperateResult verifyBackup(String checkPoint, List<String> dataList, BackupPath path) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 备份准备，备份命令下发前被调用。
     *
     * @param lastCheckPoint 老的关键词。
     * @param curCheckPoint 本次的关键词。
     * @param isIncremental 是否增量备份，true为增量备份。
     * @param dataList 目录列表。
     * @param path 备份的存储路径。
     */
    @Override
    public OperateResult preStartBackup(String lastCheckPoint, String curCheckPoint, boolean isIncremental,
            List<String> dataList, BackupPath path, List<String> backupType) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 开始备份。
     *
     * @param lastCheckPoint 老的关键词。
     * @param curCheckPoint 本次的关键词。
     * @param isIncremental 是否增量备份，true为增量备份。
     * @param dataList 目录列表。
     * @param path 备份的存储路径。
     * @param detail 保留字段。
     */
    @Override
    public OperateResult startBackup(String lastCheckPoint, String curCheckPoint, boolean isIncremental,
            List<String> dataList, BackupPath path, RecordDetail detail, List<String> backupType) {
        OperateResult result = new OperateResult();
        // The script is checked before an id is drawn, so a missing script gives FAILURE with no
        // task stored or started.
        File file = new File(BACKUP_SCRIPT);
        if (!file.exists()) {
            LOG.error("Backup script not exists.");
            result.setDetailInfo("Failed to get backupScript.");
            result.setErrorCode(OperateResult.ResultCode.FAILURE);
            return result;
        }
        // The path is quoted so that spaces or shell characters in it reach the script as one
        // argument.
        String cmd = String.format(Locale.ENGLISH, BACKUP_CMD, BACKUP_SCRIPT, quoteShellArg(path.getPath()));
        LOG.debug("Start backup command.");
        Long taskId = getOneTaskId();
        LOG.debug("taskId is {}.", taskId);
        result.setErrorCode(OperateResult.ResultCode.RUNNING);
        result.setResult(String.valueOf(taskId));
        result.setDetailInfo("");
        // The entry is stored before the thread starts, so a progress query made right after this
        // call already finds it RUNNING.
        BACKUP_TASK_MAP.put(taskId, result);
        // The task gets this same object and rewrites its status and detail when the script ends;
        // the returned result carries the id in its result field.
        OmsBackupTask task = new OmsBackupTask(cmd, result);
        task.start();
        return result;
    }

    /**
     * 获取备份进度。
     *
     * @param taskId 备份的命令id。
     */
    @Override
    public OperateResult getBackupProgress(String taskId) {
        LOG.info("query backupTaskId is {}.", taskId);
        // The id string is parsed with Long.valueOf, so a non-numeric id throws
        // NumberFormatException instead of returning the not-found FAILURE.
        if (null == BACKUP_TASK_MAP.get(Long.valueOf(taskId))) {
            LOG.error("cannot find bakcup task id {}.", taskId);
            OperateResult result = new OperateResult();
            result.setErrorCode(OperateResult.ResultCode.FAILURE);
            result.setDetailInfo("Backup task id does not exists.");
            result.setResult("");
            return result;
        } else {
            // Returns the live shared object rather than a copy, so its status can change after
            // return as the worker finishes.
            return BACKUP_TASK_MAP.get(Long.valueOf(taskId));
        }
    }

    /**
     * 备份执行后调用。
     *
     * @param curCheckPoint 本次的关键词。
     * @param isIncremental 是否增量备份，true为增量备份。
     * @param dataList 目录列表。
     * @param path 备份的存储路径。
     */
    @Override
    public OperateResult postBackup(String curCheckPoint, boolean isIncremental, List<String> dataList,
            BackupPath path, List<String> backupType) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 删除快照。
     *
     * @param checkPoint 本次的关键词。
     * @param dataList 目录列表。
     */
    @Override
    public OperateResult deleteCheckPoint(String checkPoint, List<String> dataList) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 删除备份的临时文件及目录。
     *
     * @param checkPoint 本次的关键词。
     * @param dataList 目录列表。
     * @param path 备份的存储路径
     */
    @Override
    public OperateResult backupCleanup(String checkPoint, List<String> dataList, BackupPath path) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 停止备份。
     *
     * @param taskId 备份的任务id。
     */
    @Override
    public OperateResult stopBackup(String taskId) {
        // Reports SUCCESS without touching the worker thread, which runs on until the script ends
        // or times out.
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 恢复准备，恢复命令下发前被调用。
     *
     * @param checkPoint 恢复点日期。
     * @param dataList 待恢复快照来源与快照名称对列表。
     * @param path 恢复的存储路径。
     * @param tanant 租户名。
     * @param detail 保留字段。
     */
    @Override
    public OperateResult preStartRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath path,
            String tanant, RecordDetail detail) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 恢复备份。
     *
     * @param checkPoint 恢复点日期。
     * @param dataList 待恢复快照来源与快照名称对列表。
     * @param path 恢复的存储路径。
     * @param tanant 租户名。
     * @param detail 保留字段。
     */
    @Override
    public OperateResult startRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath path,
            String tanant, RecordDetail detail) {
        OperateResult startRecoveryResult = new OperateResult();
        // Both checks match verifyRecovery: the path must name an existing regular file, and then
        // its file name must fit the OMS backup name pattern.
        if (!isValidFilePath(path)) {
            startRecoveryResult.setErrorCode(OperateResult.ResultCode.FAILURE);
            startRecoveryResult.setDetailInfo(INVALID_BACKUP_FILE_PATH);
            startRecoveryResult.setResult("");
            return startRecoveryResult;
        }
        if (!isValidBackupFile(path)) {
            startRecoveryResult.setErrorCode(OperateResult.ResultCode.FAILURE);
            startRecoveryResult.setDetailInfo(INVALID_BACKUP_FILE);
            startRecoveryResult.setResult("");
            return startRecoveryResult;
        }
        String filePath = path.getPath();
        LOG.info("filePath is {}.", filePath);
        // Recovery gets the backup file itself, single-quoted, after -r.
        String cmd = String.format(Locale.ENGLISH, RECOVERY_CMD, BACKUP_SCRIPT, quoteShellArg(filePath));
        LOG.info("Start recovery command.");
        Long taskId = getOneTaskId();
        LOG.info("create task recovery taskId is {}.", taskId);
        startRecoveryResult.setErrorCode(OperateResult.ResultCode.RUNNING);
        startRecoveryResult.setDetailInfo("");
        startRecoveryResult.setResult(String.valueOf(taskId));
        // The task is registered in RECOVERY_TASK_MAP before it starts, so getRecoveryProgress
        // finds it at once.
        RECOVERY_TASK_MAP.put(taskId, startRecoveryResult);
        OmsRecoveryTask task = new OmsRecoveryTask(cmd, startRecoveryResult);
        task.start();
        return startRecoveryResult;
    }

    private static String quoteShellArg(String arg) {
        // Inside single quotes the shell expands nothing, so each embedded quote becomes '\''
        // (close, escaped quote, reopen); for example a'b becomes 'a'\''b'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Rejects a null BackupPath, an empty path string, and a path that is missing or is a
     * directory, logging which case failed.
     */
    private boolean isValidFilePath(BackupPath path) {
        if (null == path) {
            LOG.error("Backup path is null.");
            return false;
        }
        String filePath = path.getPath();
        if (StringUtils.isEmpty(filePath)) {
            LOG.error("Backup path is empty.");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            LOG.error("Backup file not exists or path is not a file, path is {}.", file.getPath());
            return false;
        }
        return true;
    }

    /**
     * 获取恢复进度。
     *
     * @param taskId 恢复的命令id。
     */
    @Override
    public OperateResult getRecoveryProgress(String taskId) {
        LOG.info("query recoveryTaskId is {}.", taskId);
        // Works the same way as getBackupProgress, but against the recovery map, and the stored
        // object is returned live.
        if (null == RECOVERY_TASK_MAP.get(Long.valueOf(taskId))) {
            LOG.error("cannot find recovery task id {}.", taskId);
            OperateResult result = new OperateResult();
            result.setErrorCode(OperateResult.ResultCode.FAILURE);
            result.setDetailInfo("Recovery task id does not exists.");
            result.setResult("");
            return result;
        } else {
            return RECOVERY_TASK_MAP.get(Long.valueOf(taskId));
        }
    }

    /**
     * 停止恢复。
     *
     * @param taskId 恢复的任务id。
     */
    @Override
    public OperateResult stopRecovery(String taskId) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 进入安全模式。
     */
    @Override
    public OperateResult enterSafeMode() {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 退出安全模式。
     */
    @Override
    public OperateResult exitSafeMode() {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 返回租户列表。
     */
    @Override
    public List<String> getTenantList() {
        return new ArrayList<String>();
    }

    /**
     * 获取待恢复的数据列表。
     *
     * @param tmpPath 存储路径。
     * @param snapShot 快照名。
     */
    @Override
    public List<String> getRecoveryDataList(BackupPath tmpPath, String snapShot) {
        return new ArrayList<String>();
    }

    /**
     * 返回备份的快照列表信息。
     */
    @Override
    public List<String> getRecoveryDataSnapshots(BackupPath path) {
        // Returns null, unlike the sibling list methods that return an empty list, so callers must
        // check for null.
        return null;
    }

    /**
     * 初始化备份环境。
     */
    @Override
    public OperateResult initializeBackup() {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 初始化恢复环境。
     */
    @Override
    public OperateResult initializeRecovery() {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 反初始化备份环境。
     */
    @Override
    public OperateResult destroyBackup() {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 反初始化恢复环境。
     */
    @Override
    public OperateResult destroyRecovery() {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 验证恢复文件是否合法。
     *
     * @param checkPoint 恢复点日期。
     * @param dataList 待恢复快照来源与快照名称对。
     * @param path 恢复的存储路径。
     * @param tanant 租户名。
     * @param detail 恢复记录详情。
     */
    @Override
    public OperateResult verifyRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath path,
            String tanant, RecordDetail detail) {
        // Runs the same two checks as startRecovery without starting anything, so SUCCESS here
        // means startRecovery will pass its checks too, unless the file changes between the calls.
        OperateResult result = new OperateResult();
        if (!isValidFilePath(path)) {
            result.setErrorCode(OperateResult.ResultCode.FAILURE);
            result.setDetailInfo(INVALID_BACKUP_FILE_PATH);
            result.setResult("");
            return result;
        }
        if (!isValidBackupFile(path)) {
            result.setErrorCode(OperateResult.ResultCode.FAILURE);
            result.setDetailInfo(INVALID_BACKUP_FILE);
            result.setResult("");
            return result;
        }
        result.setErrorCode(OperateResult.ResultCode.SUCCESS);
        result.setDetailInfo("");
        result.setResult("");
        return result;
    }

    /**
     * Checks only the name, not the content: null and empty paths fail, and otherwise the last
     * path element from File.getName is matched against FILE_NAME_RULE.
     */
    private boolean isValidBackupFile(BackupPath path) {
        if (null == path) {
            LOG.error("backup path is null.");
            return false;
        }
        String filePath = path.getPath();
        if (StringUtils.isEmpty(filePath)) {
            LOG.error("backup path is empty.");
            return false;
        }
        File file = new File(filePath);
        String fileName = file.getName();
        // String.matches needs the whole name to match; for 1.4.0_OMS_ plus fourteen digits plus
        // .tar.gz, the first group takes 1. and 4., the next part takes 0, the optional fourth
        // part is skipped, then _OMS_ and the digits follow, and any prefix or suffix fails.
        return fileName.matches(FILE_NAME_RULE);
    }

    @Override
    public OperateResult createRecoverySnapshot(String checkPoint, List<RecoveryDataPair> dataList) {
        // Unlike the other script runs, this one blocks the caller until the script exits or
        // scriptExecuteTimeout passes, and it maps the exit code straight to the returned result.
        File file = new File(BACKUP_SCRIPT);
        if (!file.exists()) {
            LOG.error("backupScript {} not exists.", BACKUP_SCRIPT);
            return createFailureOperateResult("Failed to get backupScript.");
        }
        // The snapshot command takes no path argument.
        String cmd = String.format(Locale.ENGLISH, SNAPSHOT_BACKUP_CMD, BACKUP_SCRIPT);
        // 执行shell脚本的cmd
        String controllerHome = EnvUtil.getControllerHome();
        // BACKUP_SCRIPT was built at class load, but the launcher path is rebuilt from the current
        // controller home, so an empty value here fails before any script runs.
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("OMS backup failed.");
            return createFailureOperateResult("OMS backup failed, failed to get environment variables.");
        }
        // The launcher gets the whole script command as its single argument.
        String[] command = {controllerHome + "/sbin/scriptLauncher.sh", cmd};
        LOG.info("Execute command : {}/sbin/scriptLauncher.sh {}", controllerHome, cmd);
        ScriptExecutionResult shellRes = ShellUtil.executeShellScript(command, scriptExecuteTimeout);
        int exitCode = shellRes.getExitCode();
        if (exitCode == 0) {
            return createSuccessOperateResult();
        } else if (exitCode == 13) {
            LOG.error("OMS backup failed, another backup is running.");
            return createFailureOperateResult("OMS backup failed, another backup or recovery process is running.");
        } else {
            LOG.error("OMS backup failed, std is {}, erro is {}.", shellRes.getOutput(), shellRes.getErrMsg());
            return createFailureOperateResult("OMS backup task failed, please view details in logs.");
        }
    }

    /**
     * 清理restore过程中产生的数据。
     *
     * @param checkPoint 恢复点日期。
     * @param dataList 待恢复快照来源与快照名称对。
     * @param path 恢复的存储路径。
     * @param tanant 租户名。
     * @param detail 保留字段。
     */
    @Override
    public OperateResult recoveryCleanup(String checkPoint, List<RecoveryDataPair> dataList, BackupPath path,
            String tanant, RecordDetail detail) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    /**
     * 恢复成功后，执行辅助操作。
     *
     * @param checkPoint 恢复点日期。
     * @param dataList 待恢复快照来源与快照名称对。
     * @param path 恢复的存储路径。
     * @param tanant 租户名。
     * @param detail 保留字段。
     */
    @Override
    public OperateResult postRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath path,
            String tanant, RecordDetail detail) {
        return createOperateResult(OperateResult.ResultCode.SUCCESS, "",
                "");
    }

    @Override
    public OperateResult rollbackRecovery(String checkPoint, List<RecoveryDataPair> dataList, String tanant,
            RecordDetail detail) {
        OperateResult result = new OperateResult();
        // Rollback takes no arguments beyond -o, and checkPoint, dataList and the other parameters
        // are ignored.
        String cmd = String.format(Locale.ENGLISH, ROLLBACK_RECOVERY_CMD, BACKUP_SCRIPT);
        LOG.info("Start rollback command.");
        Long taskId = getOneTaskId();
        LOG.info("create task rollback recovery taskId is {}.", taskId);
        result.setErrorCode(OperateResult.ResultCode.RUNNING);
        result.setDetailInfo("");
        result.setResult(String.valueOf(taskId));
        ROLL_BACK_TASK_MAP.put(taskId, result);
        // Runs as an OmsRecoveryTask, so its failure texts speak of recovery, but its result lives
        // in ROLL_BACK_TASK_MAP and is read through getRollbackProgress.
        OmsRecoveryTask task = new OmsRecoveryTask(cmd, result);
        task.start();
        return result;
    }

    @Override
    public OperateResult getRollbackProgress(String taskId) {
        LOG.info("query rollback TaskId is {}.", taskId);
        // Only the rollback map is searched, so a recovery or backup id returns the not-found
        // FAILURE here even though all ids come from one counter.
        if (null == ROLL_BACK_TASK_MAP.get(Long.valueOf(taskId))) {
            LOG.error("cannot find rollback task id {}.", taskId);
            OperateResult result = new OperateResult();
            result.setErrorCode(OperateResult.ResultCode.FAILURE);
            result.setDetailInfo("Rollback task id does not exists.");
            result.setResult("");
            return result;
        } else {
            return ROLL_BACK_TASK_MAP.get(Long.valueOf(taskId));
        }
    }
}
