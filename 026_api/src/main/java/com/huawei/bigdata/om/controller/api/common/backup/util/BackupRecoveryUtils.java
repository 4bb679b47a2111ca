/*
 * Static helpers for backup and recovery tasks: checks on request parameters (task names, periods,
 * paths, IP addresses, credentials, distcp limits), per-task progress files under
 * BIGDATA_HOME/tmp/backup, and upkeep of local backup directories. writeProgressFile writes a
 * progress file. getBackupRecoveryProgress reads the one that getLatestFile picks by the
 * taskName_taskType prefix, and once it reaches 100 removeAllLatestFile deletes the older ones.
 * initProgressFile clears all of them before a run. Local paths are built on
 * getClusterLocalBackupPath, which may recreate the LocalBackup symbolic link on each call. For
 * NAS and SFTP paths, updatePathConfig unwraps the incoming password, checks SFTP reachability,
 * then calls encrypt to store the encrypted form. The only shared state is the dependency map,
 * filled once in the static block and read-only afterwards.
 */
package com.huawei.bigdata.om.controller.api.common.backup.util;

import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.SftpUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.Record;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.backup.model.RegexpData;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.data.BackupRsp;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.hadoop.security.crypter.CrypterUtil;
import com.jcraft.jsch.Session;

import io.netty.util.NetUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 备份恢复工具类
 */
public class BackupRecoveryUtils {
    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryUtils.class);

    /**
     * Category name that, together with one other fixed category literal, routes path checks to
     * BackupPath.checkGaussMPPDBPath instead of the generic rules. It also makes
     * checkSupportLocalSnapshot return false.
     */
    public static final String MPPDB_CATAGORY_NAME = "MPPDB";

    // 进度文件内容的间隔符
    private static final String SPLITTER = "#";

    // 用于拼接生成进度文件名的间隔符
    private static final String UNDERLINE = "_";

    // 进度文件百分之百的进度值
    private static final long PROGRESS_DONE = 100L;

    // BIGDATA_HOME目录
    private static final String BIGDATA_HOME = EnvUtil.getBigdataHome();

    // 备份任务执行进度文件路径
    private static final String BACKUP_PROGRESS_DIR =
            BIGDATA_HOME + File.separator + "tmp" + File.separator + "backup" + File.separator;

    // 任务名字匹配规则
    private static final String TASKNAME_RULE = "^[-a-zA-Z0-9_.]{3,128}$";

    // 本地备份路径，任务路径匹配规则
    private static final String TASK_DIRNAME_RULE = "^(([a-zA-Z0-9_-]{3,128}_[0-9]{14})|([0-9]{1,10}))$";

    // catagory名字匹配规则
    private static final String CATAGORYNAME_RULE = "^[a-zA-Z0-9-]{3,20}$";

    // 实例分组名称匹配规则，不为空时校验，为空则不校验
    private static final String INSTANCEGROUP_RULE = "^[a-zA-Z0-9]{1,200}$";

    // NAS快照名称匹配规则
    private static final String NFS_SERVICE_DATA_PATH =
            "^[a-zA-Z0-9_]{3,128}_%s_%s_[0-9]{14}$|^[a-zA-Z0-9_]{3,128}_%s_%s_[0-9]{14}_full$"
                    + "|^[a-zA-Z0-9_]{3,128}_%s_%s_[0-9]{14}_inc$";

    // 时间1小时的秒数值
    private static final long ONE_HOUR_SECOND = 3600L;

    // 时间30天的小时数
    private static final long ONE_MOUTH = 720L;

    // hdfs最大路径长度减1
    private static final int HDFS_PATH_LENGTH = 7999;

    // 支持的表格式
    private static final String DATA_FORMAT = "none";

    // tenantName规则
    private static final String TANANTNAME_RULE = "^[a-zA-Z0-9_.-]{3,50}$";

    // dataType 列表
    private static final List<String> DATATYPE_LIST =
            Collections.unmodifiableList(Arrays.asList(DATA_FORMAT, "file", "table"));

    // Mppdb的表数量上限
    private static final int MPPDB_TABLE_MAX_NUMBER = 100;

    // 对于共享路径类型备份的备份，需要检查依赖的服务
    private static final Map<String, List<String>> PATH_DEPENDENT_SERVICES = new HashMap<>();

    // 最小值
    private static final int MIN_VALUE = 1;

    // 用户名或密码最小长度
    private static final int MIN_USER_NAME_OR_PASSWORD_NUM = 0;

    // 用户名或密码最大长度
    private static final int MAX_USER_NAME_OR_PASSWORD_NUM = 255;

    // distcp备份maxMappers参数上限
    private static final int MAX_MAPPERS = 65535;

    // distcp备份maxMappersBandwidth参数上限
    private static final int MAX_MAPPERS_BAND_WIDTH = 10240;

    /**
     * Shared by base64Decode; java.util.Base64.Decoder instances may be used by several threads at
     * once.
     */
    private static final Base64.Decoder DECODER = Base64.getDecoder();

    static {
        // LOCAL_DIR has no entry, so getPathDependentService returns null for it and for any
        // unregistered type. An empty type gets an empty list instead.
        PATH_DEPENDENT_SERVICES.put(BackupPathType.SFTP.getValue(), Collections.singletonList("HDFS"));
        PATH_DEPENDENT_SERVICES.put(BackupPathType.DISTCP.getValue(),
                Arrays.asList("HDFS", "Yarn"));
        PATH_DEPENDENT_SERVICES.put(BackupPathType.CIFS.getValue(), Collections.singletonList("HDFS"));
        PATH_DEPENDENT_SERVICES.put(BackupPathType.NFS.getValue(), Collections.singletonList("HDFS"));
        PATH_DEPENDENT_SERVICES
                .put(BackupPathType.LOCAL_HDFS.getValue(), Collections.singletonList("HDFS"));
    }

    /**
     * 检查是否为NasBackup备份
     *
     * @param pathType 路径类型
     * @return boolean true:nas备份
     */
    public static boolean isNasBackup(String pathType) {
        // The constant is the receiver of equals, so a null pathType gives false rather than
        // throwing.
        return BackupPathType.NFS.getValue().equals(pathType) || BackupPathType.CIFS.getValue().equals(pathType);
    }

    /**
     * 检查是否为Sftp备份
     *
     * @param pathType 路径类型
     * @return boolean true:sftp备份
     */
    public static boolean isSftpBackup(String pathType) {
        return BackupPathType.SFTP.getValue().equals(pathType);
    }

    // 生成checkpoint
    public static String getCheckPoint(String taskName, String serviceName, String categoryName, String startTime) {
        // The parts are joined with "_" and nothing is escaped, e.g. ("t1", "svc", "cat", "S")
        // gives "t1_svc_cat_S".
        return taskName + UNDERLINE + serviceName + UNDERLINE + categoryName + UNDERLINE + startTime;
    }

    /**
     * 获取路径类型对应的依赖服务列表
     *
     * @param pathtype 路径类型
     * @return 依赖的服务列表
     */
    public static List<String> getPathDependentService(String pathtype) {
        if (StringUtils.isEmpty(pathtype)) {
            LOG.error("pathtype is empty.");
            return new ArrayList<>();
        }
        // Returns the shared immutable list from the static map, or null when the type has no
        // entry.
        return PATH_DEPENDENT_SERVICES.get(pathtype);
    }

    /**
     * 格式化时间
     *
     * @param time 系统时间
     * @return 时间
     */
    public static String formatTimeStr(long time) {
        // A new SimpleDateFormat per call, because instances are not thread-safe. The default time
        // zone is used, and the output is always 14 digits, the width that TASK_DIRNAME_RULE and
        // the category directory regex in listLocalBackupFiles expect.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date(time));
    }

    /**
     * 获取恢复任务的原始绝对路径
     *
     * @param path 输入路径
     * @return 恢复路径
     */
    public static BackupPath getAbsoluteRecoveryPath(BackupPath path) {
        if (path == null) {
            LOG.error("path is null");
            return null;
        }
        // Non-local types need no resolution; the caller still gets a copy, so changing it leaves
        // the input untouched.
        if (!StringUtils.equals(path.getPathType(), BackupPathType.LOCAL_DIR.getValue())) {
            LOG.info("no need to get absolute path for type : {}.", path.getPathType());
            return path.newCopy();
        }
        BackupPath recoveryPath = path.newCopy();
        String localBackup = getClusterLocalBackupPath();
        LOG.info("localBackup path is {}.", localBackup);
        String inputPath = recoveryPath.getPath();
        LOG.info("inputPath recovery path is {}.", inputPath);
        // An absolute local path is returned as given, without checking that it exists.
        if (new File(inputPath).isAbsolute()) {
            LOG.info("inputPath recovery path is absolute.");
            return recoveryPath;
        }
        // The input is used as a regular expression on file names, not as a literal name. The
        // search recurses only into subdirectories whose names match TASK_DIRNAME_RULE, i.e. a
        // name of 3 to 128 characters followed by "_" and 14 digits, or 1 to 10 digits.
        List<File> fileList = (List<File>) FileUtils.listFiles(new File(localBackup), new RegexFileFilter(inputPath),
                new RegexFileFilter(TASK_DIRNAME_RULE));
        if (CollectionUtils.isEmpty(fileList)) {
            LOG.error("inputPath file not exists, inputPath： {}.", inputPath);
            return null;
        }
        String absolutePath = "";
        try {
            // Only the first match, in the order listFiles returns, is used. getCanonicalPath also
            // resolves the LocalBackup symbolic link to its real target.
            absolutePath = fileList.get(0).getCanonicalPath();
        } catch (IOException e) {
            LOG.error("failed to get absolute file path.");
            return null;
        }
        LOG.info("absolutePath recovery path is {}.", absolutePath);
        recoveryPath.setPath(absolutePath);
        return recoveryPath;
    }

    /**
     * 写入Progress文件
     *
     * @param record 后台和前台共享的数据记录
     * @param taskType 任务类型
     * @return boolean 是否写入文件成功
     */
    public static boolean writeProgressFile(Record record, String taskType) {
        LOG.info("Enter write progress file.");
        // getTaskStatus() must be non-null here, because name() is called on it before the check
        // runs.
        if (ValidateUtil.isEmpty(record.getTaskName(), taskType, record.getTaskStatus().name())) {
            LOG.error("the prameter is invalid.");
            return false;
        }
        String fileName = record.createProgressFileName(taskType);

        // 文件目录不存在则先创建
        File dir = new File(BACKUP_PROGRESS_DIR);
        // mkdirs also creates missing parents. Checking exists first keeps an existing directory
        // from being reported as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            LOG.error("make dir failed.");
            return false;
        }
        String name = BACKUP_PROGRESS_DIR + fileName;
        LOG.info("fileName is {}", name);
        File file = new File(name);
        List<String> linesList = new ArrayList<String>();
        String content = record.createProgressContent(taskType);
        linesList.add(content);
        try {
            // writeLines overwrites any earlier content, so the file always holds exactly one
            // line, the current progress record.
            FileUtils.writeLines(file, "UTF-8", linesList);
        } catch (IOException e) {
            LOG.error("write file IOException: file={}. err msg is {}.", file.getName(), e);
            return false;
        }
        return true;
    }

    /**
     * 获取当前备份任务的进度
     *
     * @param taskName 任务名字
     * @param taskType 任务类型
     * @return BackupRsp 任务进度相响应信息
     * @throws Exception 获取当前备份任务的进度异常
     */
    public static BackupRsp getBackupRecoveryProgress(String taskName, String taskType) throws Exception {
        LOG.debug("Enter get backup progress. taskName is {},taskType is {}", taskName, taskType);
        BackupRsp rsp = new BackupRsp();
        String[] fields = null;
        File latestFile = getLatestFile(BACKUP_PROGRESS_DIR, taskName, taskType);
        // A missing file, an empty file and a malformed line all report ret 1 with progress 100,
        // so a poller stops waiting and treats the task as failed.
        if (latestFile == null) {
            LOG.error("get file failed.");
            rsp.setRet(1L);
            rsp.setProgress(PROGRESS_DONE);
            return rsp;
        }
        LOG.debug("latestFile is {}", latestFile.getName());
        List<String> content = FileUtils.readLines(latestFile);
        if (CollectionUtils.isEmpty(content)) {
            LOG.error("no content in the file.");
            rsp.setRet(1L);
            rsp.setProgress(PROGRESS_DONE);
            return rsp;
        }
        String line = content.get(0);

        LOG.debug("firt line in content is {}", line);
        // StringUtils.split merges adjacent "#" separators and drops empty fields, so an empty
        // field shifts later values into lower indexes. The line is read as
        // taskName#taskType#progress#status.
        fields = StringUtils.split(line, SPLITTER);
        if (null == fields || fields.length < 4) {
            LOG.error("invalid file format.");
            rsp.setRet(1L);
            rsp.setProgress(PROGRESS_DONE);
            return rsp;
        }
        String progress = fields[2];
        String result = fields[3];

        // 去掉进度值的小数部分
        progress = progress.substring(0, progress.lastIndexOf("."));
        long ret = 0;
        // Only the two failure statuses set ret to 1. Any other status leaves ret at 0, and
        // progress is then taken from the file.
        if (Task.TaskStatus.FAILURE.name().equals(result) || Task.TaskStatus.FATAL_ERROR.name().equals(result)) {
            LOG.info("task is failed.");
            ret = 1L;
            rsp.setProgress(PROGRESS_DONE);
            rsp.setRet(ret);
        }

        // Takes the file's progress when the file belongs to this task; a failed task keeps the 100
        // of the failure branch, with ret 1. The check is needed because the file lookup is by
        // name prefix only: "abc_backup" also matches files of a task whose name and type
        // concatenate to a longer name with that prefix.
        if (taskName.equals(fields[0]) && taskType.equals(fields[1])) {
            rsp.setProgress(ret == 0 ? Long.parseLong(progress) : PROGRESS_DONE);
            rsp.setRet(ret);
        }

        // 进度完成后清理旧的进度文件
        if (Long.parseLong(progress) == PROGRESS_DONE) {
            removeAllLatestFile(latestFile, taskName, taskType, BACKUP_PROGRESS_DIR);
            return rsp;
        }
        LOG.debug("progress is not 100. rsp is {}", rsp);
        return rsp;
    }

    /**
     * 获取最新的Progress文件
     *
     * @param path 文件路径
     * @param taskName 任务名称
     * @param taskType 任务类型
     * @return 最新的进度文件
     */
    public static File getLatestFile(String path, String taskName, String taskType) {
        LOG.debug("Enter get latest file ,path is {},taskName is {},taskType is {}", path, taskName, taskType);
        // The prefix match means "t1_backup" also selects files of a task named "t1_backup2",
        // which is why the caller compares the name fields again.
        String fileName = taskName + UNDERLINE + taskType;
        File pathFile = new File(path);
        File[] files = pathFile.listFiles();
        File fileLatest = null;
        if (null != files) {
            for (File file : files) {
                if (file.getName().startsWith(fileName)) {
                    String name = file.getName();
                    if (fileLatest == null) {
                        fileLatest = file;
                    } else {
                        // The winner is the greatest name by String.compareTo. It is also the
                        // newest file only when the parts after the prefix sort in time order.
                        // null is returned when the directory is missing, cannot be read, or has
                        // no match.
                        if (fileLatest.getName().compareTo(name) < 0) {
                            fileLatest = file;
                        }
                    }
                }
            }
        }
        return fileLatest;
    }

    /**
     * 创建Progress文件
     *
     * @param taskName 任务名
     * @param taskType 任务类型
     * @return boolean 是否创建成功
     */
    public static boolean initProgressFile(String taskName, String taskType) {
        // Uses the same taskName_taskType prefix as getLatestFile, so it also clears files of
        // other tasks whose names extend this prefix.
        String fileName = String.format(Locale.ENGLISH, "%s_%s", taskName, taskType);
        File pathFile = new File(BACKUP_PROGRESS_DIR);
        File[] files = pathFile.listFiles();
        // A missing progress directory counts as nothing to clear, not as an error.
        if (null == files) {
            LOG.warn("path list null,path is {}.");
            return true;
        }
        for (File file : files) {
            LOG.debug("remove file , file is {}", file.getName());
            if (file.getName().startsWith(fileName)) {
                // A failed delete is only logged; the method still returns true, so a stale file
                // can survive and later be picked up by getLatestFile.
                if (!FileUtils.deleteQuietly(file)) {
                    LOG.error("remove file: {} failed.", file.getName());
                }
            }
        }
        return true;
    }

    /**
     * 清除所有Lastest文件
     *
     * @param latestFile 最新的文件
     * @param taskName 任务名
     * @param taskType 任务类型
     * @param path 文件路径
     * @return boolean 清除所有Lastest文件
     */
    public static boolean removeAllLatestFile(File latestFile, String taskName, String taskType, String path) {
        LOG.debug("remove all files before,latestFile is {},taskName is {},taskType is {},path is {}",
                latestFile.getName(), taskName, taskType, path);
        String fileName = taskName + UNDERLINE + taskType;
        File pathFile = new File(path);
        File[] files = pathFile.listFiles();
        if (null == files) {
            LOG.warn("path list null,path is {}.", path);
            return true;
        }
        for (File file : files) {
            // Only names sorting strictly before the latest file are deleted. The latest file
            // stays, so a finished task still reports 100 on later polls. This method always
            // returns true.
            if (file.getName().startsWith(fileName) && file.getName().compareTo(latestFile.getName()) < 0) {
                LOG.debug("remove file , file is {}", file.getName());
                FileUtils.deleteQuietly(file);
            }
        }
        return true;
    }

    /**
     * 删除备份失败的目录
     *
     * @param config 创建备份配置
     * @param path 创建备份的路径
     * @return 是否删除成功
     */
    public static boolean deleteFailedDir(BackupConfig config, BackupPath path) {
        // config is only checked for null; nothing else in it is read.
        if (null == config) {
            LOG.error("Backup config is null.");
            return false;
        }

        if (null == path) {
            LOG.error("Backup path is null.");
            return false;
        }

        // 只处理本地路径
        if (!BackupPathType.LOCAL_DIR.getValue().equals(path.getPathType())) {
            LOG.info("Only handling LocalDir path type.");
            return true;
        }

        if (StringUtils.isEmpty(path.getPath())) {
            LOG.error("invalid path.");
            return false;
        }

        File configDir = new File(path.getPath());
        boolean isExist = configDir.exists();
        LOG.info("configDir is {}, isExist: {}.", configDir.getPath(), isExist);
        // deleteQuietly removes the whole tree and returns false when it fails. An already missing
        // directory counts as success.
        return isExist ? FileUtils.deleteQuietly(configDir) : true;
    }

    /**
     * 根据最大备份数定时清理备份文件
     *
     * @param config 创建备份配置
     * @param path 创建备份的路径
     * @return 是否清理备份文件成功
     */
    public static boolean deleteFilesByMaxCopies(BackupConfig config, BackupPath path) {
        if (null == config) {
            LOG.error("Backup config is null.");
            return false;
        }

        if (null == path) {
            LOG.error("Backup path is null.");
            return false;
        }

        // 只处理本地路径
        if (!BackupPathType.LOCAL_DIR.getValue().equals(path.getPathType())) {
            LOG.info("only handling LocalDir path type.");
            return true;
        }

        // 校验路径
        if (StringUtils.isEmpty(path.getPath())) {
            LOG.error("invalid path.");
            return false;
        }

        // 校验最大备份数
        if (config.getMaxCopies() < MIN_VALUE) {
            LOG.error("invalid max copies.");
            return false;
        }
        int maxCopoes = config.getMaxCopies();

        // 获取该Category对应的备份目录
        File taskDir = new File(path.getPath()).getParentFile();
        LOG.info("taskDir is {}.", taskDir.getPath());
        String catagoryName = config.getCategoryName();

        // 遍历文件
        List<File> listedFiles = listFileByName(taskDir, catagoryName);

        // 删除超出maxCopies的文件
        return deleteRedundantFiles(listedFiles, maxCopoes);
    }

    // 遍历帮助函数
    private static List<File> listFileByName(File dir, String catagoryName) {
        // listFiles returns null when the path is not a directory or cannot be read; that becomes
        // an empty list, so nothing is deleted.
        File[] res = dir.listFiles(new BackupFileNameFilter(catagoryName));
        if (null == res) {
            LOG.warn("list file get null.");
            return new ArrayList<>();
        }
        return Arrays.asList(res);
    }

    // 根据指定的maxCopies删除剩余的文件  调用前need not null
    private static boolean deleteRedundantFiles(List<File> listedFiles, int max) {
        // 超出maxCopies时才需要删除
        if (CollectionUtils.size(listedFiles) <= max) {
            return true;
        }

        // 降序排序
        Collections.sort(listedFiles, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // Newest first, by last-modified time, so the copies kept are the most recent
                // ones.
                return Long.compare(right.lastModified(), left.lastModified());
            }
        });

        LOG.info("list file size is {}, max copies is {}.", CollectionUtils.size(listedFiles), max);

        // max~(size-1)的文件需要删除
        boolean result = true;
        // Example: 5 copies with max 3 deletes indexes 3 and 4, the two oldest.
        for (int i = max; i < listedFiles.size(); i++) {
            boolean temp = FileUtils.deleteQuietly(listedFiles.get(i));
            if (!temp) {
                LOG.error("delete redundant file failed, file is {}.", listedFiles.get(i).getPath());
            }
            // The loop keeps going after a failure so other copies are still removed; the result
            // is false if any delete failed.
            result = result && temp;
        }
        return result;
    }

    // 分页功能
    public static List pagingList(List allList, int offset, int limit) {
        // offset is a page number, not an item index: offset*limit items are skipped. Example:
        // offset 2, limit 10 returns items 20 to 29, or fewer on the last page.
        List resultList = new ArrayList();
        if (CollectionUtils.isEmpty(allList)) {
            return new ArrayList();
        }
        if (offset < 0 || limit <= 0) {
            LOG.error("invalid parameter, offset is {}, limit is{}.", offset, limit);
            return new ArrayList();
        }
        int itemCnt = 0;
        for (int i = 0; i < allList.size(); i++) {
            if (i < offset * limit) {
                continue;
            }
            resultList.add(allList.get(i));
            itemCnt += 1;
            if (itemCnt >= limit) {
                break;
            }
        }
        return resultList;
    }

    /**
     * 组件参数任务名称合法校验
     *
     * @param taskName 任务名称
     * @return boolean 返回是否合法校验的结果
     */
    public static boolean isValidTaskName(String taskName) {
        // The empty check is on the raw value, but the regex is matched on the trimmed value, so
        // surrounding spaces are accepted. "ab" fails because at least 3 characters are needed.
        if (StringUtils.isEmpty(taskName)) {
            LOG.error("taskName is null or empty, task name is {}.", StringHelper.replaceBlank(taskName));
            return false;
        }
        Pattern pattern = Pattern.compile(TASKNAME_RULE);
        Matcher matcher = pattern.matcher(StringUtils.trim(taskName));
        boolean match = matcher.matches();
        if (!match) {
            LOG.error("taskName is violate the rules, task name is {}.", StringHelper.replaceBlank(taskName));
        }
        return match;
    }

    /**
     * 检查参数“定时备份间隔”是否合法
     *
     * @param period 定时备份间隔值
     * @return boolean 返回是否合法校验的结果
     */
    public static boolean isValidPeriod(long period) {
        // 必须是1小时的整数倍
        if (0 != period % ONE_HOUR_SECOND) {
            LOG.error("period is not sharp time.");
            return false;
        }
        long hour = period / ONE_HOUR_SECOND;

        // Allowed range is 1 to 720 hours. So 0 and negative multiples such as -3600 fail, and so
        // does 2595600 (721 hours).
        if (hour < MIN_VALUE || hour > ONE_MOUTH) {
            LOG.error("period is not within range.");
            return false;
        }
        return true;
    }

    /**
     * 检查备份路径合法性
     *
     * @param path 备份的路径
     * @param categoryName 路径相关信息对象
     * @return boolean 检查备份路径是是否合法
     */
    public static boolean isValidBackupPath(BackupPath path, String categoryName) {
        // For the two special categories, BackupPath.checkGaussMPPDBPath does the whole check and
        // none of the generic rules below apply.
        if (StringUtils.equals(MPPDB_CATAGORY_NAME, categoryName)
                || StringUtils.equals("GaussDB300", categoryName)) {
            return path.checkGaussMPPDBPath();
        }
        return checkBackupPath(path);
    }

    private static boolean checkBackupPath(BackupPath path) {
        if (!isValidPath(path)) {
            LOG.error("backupPath {} is invalid.", StringHelper.replaceBlank(path.toString()));
            return false;
        }
        // A backup target must be written as an absolute path starting with "/". Recovery paths
        // have no such rule.
        if (!StringUtils.startsWith(path.getPath(), "/")) {
            LOG.error("backupPath is invalid, path is {}.", StringHelper.replaceBlank(path.getPath()));
            return false;
        }
        return true;
    }

    /**
     * 检查恢复路径合法性
     *
     * @param path 输入路径
     * @param categoryName 后台数据名称
     * @return boolean 是否合法
     */
    public static boolean isValidRecoveryPath(BackupPath path, String categoryName) {
        if (StringUtils.equals(MPPDB_CATAGORY_NAME, categoryName)
                || StringUtils.equals("GaussDB300", categoryName)) {
            // Same category dispatch as isValidBackupPath, so the two stay consistent.
            return path.checkGaussMPPDBPath();
        }
        return checkRecoveryPath(path);
    }

    // 确定是否是本地恢复文件
    public static boolean isExistLocalFile(BackupPath backupPath) {
        try {
            // A null backupPath or a null path inside it throws NullPointerException, which is
            // caught below and gives false. isFile alone already implies the file exists.
            File file = new File(backupPath.getPath());
            return file.isFile() && file.exists();
        } catch (NullPointerException e) {
            LOG.warn("Get file path failed.", e);
        }
        return false;
    }

    private static boolean checkRecoveryPath(BackupPath path) {
        if (!isValidPath(path)) {
            LOG.error("recoveryPath {} is invalid.", StringHelper.replaceBlank(path.toString()));
            return false;
        }
        // isValidPath does not look at the path string, so the non-empty check is made here;
        // relative values pass.
        if (StringUtils.isEmpty(path.getPath())) {
            LOG.error("recoveryPath is empty.");
            return false;
        }
        return true;
    }

    /**
     * 是否为合法的nas 快照名称
     *
     * @param path 输入路径
     * @param serviceName 服务名称
     * @param categoryName 数据名称
     * @return boolean 检查结果
     */
    public static boolean isValidNasSnapshotName(String path, String serviceName, String categoryName) {
        // The service and category names are inserted three times. Example: "svc" and "cat" accept
        // names like "job_svc_cat_" plus 14 digits, with an optional "_full" or "_inc" suffix. The
        // names are inserted without escaping, so regex characters in them act as regex.
        String regular = String.format(Locale.ENGLISH, NFS_SERVICE_DATA_PATH, serviceName, categoryName, serviceName,
                categoryName, serviceName, categoryName);
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(StringUtils.trim(path));
        return matcher.matches();
    }

    // 检查参数合法性
    private static boolean isValidPath(BackupPath path) {
        if (path == null) {
            LOG.error("invalid backupPath.");
            return false;
        }

        // trimToEmpty turns a null address into "", so the checks below can treat null and blank
        // alike.
        String ipAddr = StringUtils.trimToEmpty(path.getIpAddress());

        // distcp时，ipAddr不能为空且必须合法
        if (BackupPathType.DISTCP.getValue().equals(path.getPathType())
                && (StringUtils.isEmpty(ipAddr) || !isValidIP(path.getIpMode(), ipAddr))) {
            LOG.error("invalid backupPath IP address for {},{}.", path.getPathType(), path.getIpAddress());
            return false;
        }

        // 非distcp类型时，ip格式需校验，也可以为空
        if (!StringUtils.isEmpty(ipAddr) && !isValidIP(path.getIpMode(), ipAddr)) {
            LOG.error("invalid backupPath IP address.");
            return false;
        }

        // 校验HDFS租户的实例分组名称
        if (StringUtils.isNotEmpty(path.getHdfsInstance()) && !isValidInstanceGroupName(path.getHdfsInstance())) {
            LOG.error("The hdfsInstance {} is invalid.", StringHelper.replaceBlank(path.getHdfsInstance()));
            return false;
        }

        // 校验distcp的maxMappers
        if (!isValidMaxMappers(path.getMaxMappers())) {
            LOG.error("The maxMappers {} is invalid.", StringHelper.replaceBlank(path.getMaxMappers()));
            return false;
        }
        // 校验distcp的maxMappersBandwidth
        if (!isValidMaxMappersBandwidth(path.getMaxMappersBandwidth())) {
            LOG.error("The maxMappersBandwidth {} is invalid.",
                    StringHelper.replaceBlank(path.getMaxMappersBandwidth()));
            return false;
        }
        // 校验用户名和密码
        if (!isValidUserInfo(path.getUserName(), path.getUserPassword())) {
            LOG.error("The userName or password is invalid.");
            return false;
        }
        // 校验port
        if (!ValidateUtil.checkInetPort(path.getPort())) {
            LOG.error("The port {} is invalid.", path.getPort());
            return false;
        }
        return true;
    }

    private static boolean isValidIP(String ipMode, String ipAddress) {
        // Modes other than "IPv4" and "IPv6" accept any address without checking its format.
        switch (ipMode) {
            case "IPv4":
                return NetUtil.isValidIpV4Address(ipAddress);
            case "IPv6":
                return NetUtil.isValidIpV6Address(ipAddress);
            default:
                return true;
        }
    }

    private static boolean isValidUserInfo(String userName, String userPassWord) {
        // When ValidateUtil.isNull holds for both, no credentials is allowed. Otherwise each must
        // be 1 to 255 characters, so a user name with a missing password is rejected.
        if (ValidateUtil.isNull(userName) && ValidateUtil.isNull(userPassWord)) {
            return true;
        }
        if (StringUtils.length(userName) <= MIN_USER_NAME_OR_PASSWORD_NUM
                || StringUtils.length(userName) > MAX_USER_NAME_OR_PASSWORD_NUM) {
            return false;
        }
        if (StringUtils.length(userPassWord) <= MIN_USER_NAME_OR_PASSWORD_NUM
                || StringUtils.length(userPassWord) > MAX_USER_NAME_OR_PASSWORD_NUM) {
            return false;
        }
        return true;
    }

    /**
     * 检查分类名称合法
     *
     * @param catagoryName 分类名称
     * @return boolean 检查结果
     */
    public static boolean isValidCatagoryName(String catagoryName) {
        if (StringUtils.isEmpty(catagoryName)) {
            LOG.error("invalid catagory Name.");
            return false;
        }
        // String.matches checks the whole string and nothing is trimmed first, unlike task names.
        // The rule allows 3 to 20 letters, digits and hyphens.
        return catagoryName.matches(CATAGORYNAME_RULE);
    }

    /**
     * 检查数据源参数合法
     *
     * @param dataSource 数据源
     * @return boolean 检查结果
     */
    public static boolean isValidDataSource(String dataSource) {
        if (StringUtils.isEmpty(dataSource)) {
            LOG.error("invalid data source.");
            return false;
        }

        // 数据源暂时不做任何格式校验要求
        return true;
    }

    /**
     * 检查数据格式
     *
     * @param dataFormat 数据格式
     * @return boolean 检查结果
     */
    public static boolean isValidDataFormat(List<String> dataFormat) {
        if (CollectionUtils.isEmpty(dataFormat)) {
            LOG.error("invalid dataFormat.");
            return false;
        }

        // Every entry must be exactly "none". One other value, even among valid ones, fails the
        // whole list.
        for (String item : dataFormat) {
            if (!StringUtils.equals(DATA_FORMAT, item)) {
                LOG.error("invalid dataFormat.");
                return false;
            }
        }
        return true;
    }

    /**
     * dateType类型是否合法
     *
     * @param dataType 数据类型
     * @return boolean 检查结果
     */
    public static boolean isValidDataType(String dataType) {
        if (StringUtils.isEmpty(dataType)) {
            LOG.error("dataType is empty.");
            return false;
        }
        // The check is exact and case-sensitive: only "none", "file" and "table" pass.
        if (DATATYPE_LIST.contains(dataType)) {
            return true;
        }
        LOG.error("dataType is not included.");
        return false;
    }

    /**
     * 检查备份任务的数据列表中每项的长度是否合法
     *
     * @param dataList 表的列表
     * @return boolean 检查结果
     */
    public static boolean isValidDataList(List<String> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            LOG.info("input dataList is empty, it's OK.");
            return true;
        }
        for (String data : dataList) {
            // A null entry has length 0 and passes. The limit is 7999 characters per entry.
            if (StringUtils.length(data) > HDFS_PATH_LENGTH) {
                LOG.error("data item too long.");
                return false;
            }
        }
        return true;
    }

    /**
     * 检查恢复任务相关参数合法性
     *
     * @param dataList 数据列表
     * @return boolean 检查结果
     */
    public static boolean isValidRecoveryDataPairList(List<RecoveryDataPair> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            LOG.info("input dataList is empty, it's OK.");
            return true;
        }
        for (RecoveryDataPair data : dataList) {
            // The log says "too long" because length is the only thing isValidRecoveryDataPair
            // checks.
            if (!isValidRecoveryDataPair(data)) {
                LOG.error("data item too long.");
                return false;
            }
        }
        return true;
    }

    private static boolean isValidRecoveryDataPair(RecoveryDataPair dataPair) {
        // Each of the three fields may be up to 1024 characters. StringUtils.length treats null as
        // 0, so missing fields pass.
        if (StringUtils.length(dataPair.getSourceData())
                <= 1024 && StringUtils.length(dataPair.getTargetDir())
                <= 1024 && StringUtils.length(dataPair.getTargetNamespace())
                <= 1024) {
            return true;
        }
        return false;
    }

    /**
     * 租户名称合法
     *
     * @param name 租户名称
     * @return boolean 检查结果
     */
    public static boolean isValidTanantName(String name) {
        if (StringUtils.isEmpty(name)) {
            LOG.info("name is empty, but it's Ok.");
            return true;
        }
        // Trimmed before matching; the rule allows 3 to 50 letters, digits, "_", "." and "-".
        // Empty names are accepted, unlike task names.
        return StringUtils.trim(name).matches(TANANTNAME_RULE);
    }

    /**
     * 实例分组名称合法
     *
     * @param name 实例名称
     * @return boolean 检查结果
     */
    public static boolean isValidInstanceGroupName(String name) {
        if (StringUtils.isEmpty(name)) {
            LOG.info("name is empty, but it's Ok.");
            return true;
        }
        // Only letters and digits, 1 to 200 of them. isValidPath relies on empty being accepted,
        // since the instance group is optional.
        return StringUtils.trim(name).matches(INSTANCEGROUP_RULE);
    }

    /**
     * regexpDataList每个正则表达式是否合法
     *
     * @param regexpDataList 正则表达式列表
     * @return boolean 检查结果
     */
    public static boolean isValidRegexData(List<RegexpData> regexpDataList) {
        LOG.debug("enter to isValidRegexData.");
        // Unlike the data lists, an empty regex list is an error.
        if (CollectionUtils.isEmpty(regexpDataList)) {
            LOG.error("regexpDataList is empty.");
            return false;
        }
        for (RegexpData data : regexpDataList) {
            if (StringUtils.isEmpty(data.getParentDir()) || StringUtils.isEmpty(data.getRegexp())) {
                LOG.error("path is invalid, path is {}.", StringHelper.replaceBlank(data.getParentDir()));
                return false;
            }
            try {
                // Compiled only to test the syntax; an invalid pattern makes Pattern.compile
                // throw, which is turned into false.
                Pattern.compile(data.getRegexp());
            } catch (Exception e) {
                LOG.error("regexp is invalid, regexp is {}.", StringHelper.replaceBlank(data.getRegexp()));
                return false;
            }
        }
        return true;
    }

    /**
     * 获取本地path路径对象
     *
     * @param backupPath 备份路径
     * @return BackupPath 本地备份路径
     */
    public static BackupPath getLocalizedPath(BackupPath backupPath) {
        if (null == backupPath) {
            LOG.error("backupPath is null.");
            return null;
        }

        BackupPath localizedPath = null;
        // A local path is already local, so it is only copied.
        if (BackupPathType.LOCAL_DIR.getValue().equals(backupPath.getPathType())) {
            localizedPath = backupPath.newCopy();
        } else {
            localizedPath = new BackupPath();
            localizedPath.setPathType(BackupPathType.LOCAL_DIR.getValue());
            // Only the type and path of the new object are set. Example: LocalBackup "/L", cluster
            // 1, type "T" and path "/a/b" give "/L/1/T/a/b"; path "a" gives "/L/1/T/a".
            localizedPath.setPath(getClusterLocalBackupPath() + File.separator + backupPath.getClusterId()
                    + File.separator + backupPath.getPathType()
                    + (backupPath.getPath().startsWith("/") ? "" : File.separator) + backupPath.getPath());
        }
        return localizedPath;
    }

    /**
     * 清理临时文件夹
     *
     * @param backupPath 备份路径
     * @param type 恢复类型
     * @return boolean 是否清理临时文件夹成功
     */
    public static boolean cleanupTempDirs(BackupPath backupPath, RecoveryType type) {
        LOG.debug("Enter to clean up temp dirs.");

        // Snapshot recovery returns before the null check, so a null backupPath still gives true
        // in that case.
        if (type == RecoveryType.SNAPSHOT_RECOVERY) {
            LOG.info("SNAPSHOT_RECOVERY no need to delete local temp dir.");
            return true;
        }
        if (null == backupPath || StringUtils.isEmpty(backupPath.getPathType())) {
            LOG.error("backupPath or getPathType is empty.");
            return false;
        }

        // 本地无需进行清理
        if (BackupPathType.LOCAL_DIR.getValue().equals(backupPath.getPathType())) {
            return true;
        }

        // 需要处理的目录是{LocalBackup}/xxxxx(pathType)，整体递归删除
        String temStr = getLocalTempDir(backupPath);
        if (StringUtils.isEmpty(temStr)) {
            LOG.error("failed to get localTempDir.");
            return false;
        }
        File tempDir = new File(temStr);

        if (tempDir.exists()) {
            LOG.info("tempDir to be deleted is {}.", StringHelper.replaceBlank(tempDir.getPath()));
            return FileUtils.deleteQuietly(tempDir);
        }

        return true;
    }

    /**
     * 获取集群本地路径
     *
     * @return String 集群本地备份地址
     */
    public static String getClusterLocalBackupPath() {
        LOG.debug("Enter to get cluster local backup path.");

        // Without the data home no location can be built; callers get "" and must handle it.
        if (StringUtils.isEmpty(EnvUtil.getBigdataDataHome())) {
            return "";
        }
        String localBackupPath = EnvUtil.getBigdataDataHome() + File.separator + "LocalBackup";
        String installBackupPath = EnvUtil.getBigdataHome() + File.separator + "LocalBackup";

        // Another accepted link target, one "data1" level below the data home. It is only used in
        // the same-file check; no link is ever created to it.
        String cloudBackupPath =
                EnvUtil.getBigdataDataHome() + File.separator + "data1" + File.separator + "LocalBackup";

        Path pathLocalBackup = FileSystems.getDefault().getPath(localBackupPath);
        Path pathInstallBackup = FileSystems.getDefault().getPath(installBackupPath);
        Path pathCloudBackup = FileSystems.getDefault().getPath(cloudBackupPath);

        File fileLocalBackup = new File(localBackupPath);
        File fileInstallBackup = new File(installBackupPath);

        // File.exists follows links, so a dangling link counts as missing and gets repaired. A
        // real directory at the data-home location skips this whole block and is used as it is.
        if (!fileLocalBackup.exists() || Files.isSymbolicLink(pathLocalBackup)) {
            // mkdir creates one level only, so BIGDATA_HOME must already exist. Failure is logged
            // and the link is still attempted.
            if (!fileInstallBackup.exists() && !fileInstallBackup.mkdir()) {
                LOG.error("Create dir {} failed.", StringHelper.replaceBlank(installBackupPath));
            }

            if (Files.isSymbolicLink(pathLocalBackup)) {
                // A link that already resolves to either accepted directory is left in place.
                // Files.isSameFile follows links, and checkTwoFileIsSame gives false when a target
                // is missing.
                if (checkTwoFileIsSame(pathLocalBackup, pathInstallBackup)
                        || checkTwoFileIsSame(pathLocalBackup, pathCloudBackup)) {
                    return localBackupPath;
                }

                // File.delete on a symbolic link removes the link, not its target. The old link
                // must be gone before createSymbolicLink, which fails if the path exists.
                if (!fileLocalBackup.delete()) {
                    LOG.error("Delete link {} failed.", StringHelper.replaceBlank(localBackupPath));
                }
            }

            try {
                Files.createSymbolicLink(pathLocalBackup, pathInstallBackup);
                // The new link is passed to HaUtil.syncFile right after it is created; errors are
                // only logged, and the link path is returned in any case.
                HaUtil.syncFile(pathLocalBackup.toString());
            } catch (IOException e) {
                LOG.error("Create link from {} to {} failed.", StringHelper.replaceBlank(localBackupPath),
                        StringHelper.replaceBlank(installBackupPath));
                LOG.error("Exception : ", e.toString());
            }
        }

        return localBackupPath;
    }

    // 检查两个路径是否相同
    private static boolean checkTwoFileIsSame(Path first, Path second) {
        try {
            // isSameFile reports equal paths as the same without touching the file system.
            // Otherwise it compares the real files and throws IOException if one is missing, which
            // gives false here.
            if (Files.isSameFile(first, second)) {
                return true;
            }
        } catch (IOException e) {
            LOG.error("Exception : ", e);
        }
        return false;
    }

    /**
     * 同步本地备份文件
     */
    public static void syncLocalBackupFiles() {
        LOG.debug("Enter to sync local backup files.");

        // Calling this may also recreate the LocalBackup link.
        String localBackupPath = getClusterLocalBackupPath();

        if (StringUtils.isEmpty(localBackupPath)) {
            return;
        }

        Path pathLocalBackup = FileSystems.getDefault().getPath(localBackupPath);
        try {
            // toRealPath resolves the link, so the real directory is passed to HaUtil.syncFile,
            // not the link. A missing target makes it throw, and that is logged.
            String path = pathLocalBackup.toRealPath().toFile().getAbsolutePath();
            LOG.info("sync real path : {}.", StringHelper.replaceBlank(path));
            HaUtil.syncFile(path);
        } catch (IOException e) {
            LOG.error("Exception : ", e.toString());
        }
    }

    /**
     * 同步指定的本地备份文件
     *
     * @param backupPath 备份路径
     */
    public static void syncLocalBackupFiles(String backupPath) {
        LOG.debug("Enter to sync local backup files.");

        if (StringUtils.isEmpty(backupPath)) {
            return;
        }

        Path pathLocalBackup = FileSystems.getDefault().getPath(backupPath);
        try {
            // Same as the method above for a given path; a path that does not exist fails in
            // toRealPath and is only logged.
            String path = pathLocalBackup.toRealPath().toFile().getAbsolutePath();
            LOG.info("sync real path with input, path : {}.", StringHelper.replaceBlank(path));
            HaUtil.syncFile(path);
        } catch (IOException e) {
            LOG.error("Exception : ", e.toString());
        }
    }

    /**
     * 遍历具体目录下的匹配正则表达式文件
     *
     * @param clusterId 集群id
     * @param categoryName 分类名称
     * @param instanceName  实例名称
     * @return List 匹配的文件列表
     */
    public static List<File> listLocalBackupFiles(int clusterId, String categoryName, String instanceName) {
        List<File> listFile = new ArrayList<>();
        if (StringUtils.isEmpty(EnvUtil.getBigdataDataHome())) {
            LOG.error("failed to get bigdata data home env.");
            return listFile;
        }
        // Built from the data home directly, not through getClusterLocalBackupPath, so no link
        // repair happens here.
        File rootDir = new File(EnvUtil.getBigdataDataHome() + File.separator + "LocalBackup" + File.separator
                + clusterId);

        File[] taskDirs = rootDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only directories whose names match TASK_DIRNAME_RULE count as task directories;
                // plain files are skipped.
                if (!new File(dir, name).isDirectory()) {
                    return false;
                }
                return name.matches(TASK_DIRNAME_RULE);
            }
        });
        if (taskDirs == null) {
            LOG.warn("no tasks dir file exists");
            return listFile;
        }

        // 在各个任务目录下寻找catagory备份目录下的符合名称规则的文件
        for (File f : taskDirs) {
            // The file filter accepts everything, so files directly in each task directory are
            // collected too. Recursion goes only into directories named like "cat_" plus 14 digits
            // for category "cat", and the category name goes into that regex unescaped.
            listFile.addAll(FileUtils.listFiles(f, FileFilterUtils.trueFileFilter(),
                    new RegexFileFilter(categoryName + UNDERLINE + "[0-9]{14}")));
        }
        LOG.info("Category dirs size is {}", listFile.size());
        return listFile;
    }

    /**
     * 获取本地临时文件路径
     *
     * @param path 服务参数
     * @return 组件对应的备份临时目录
     */
    public static String getLocalTempDir(BackupPath path) {
        if (null == path || StringUtils.isEmpty(path.getPathType())) {
            LOG.error("path type is empty.");
            return "";
        }
        String type = path.getPathType();

        // 如果备份路径本身就在本地，本地备份路径就是其本身
        if (BackupPathType.LOCAL_DIR.getValue().equals(type)) {
            // A local path is already where the data lives; no separate temp directory is used.
            return path.getPath();
        }
        String localPath = getClusterLocalBackupPath();
        // FilenameUtils.concat joins and normalizes, e.g. "/L" and type "T" give "/L/T". An
        // unavailable LocalBackup path gives "".
        return StringUtils.isEmpty(localPath) ? "" : FilenameUtils.concat(localPath, type);
    }

    /**
     * 是否支持本地快照
     *
     * @param config 备份配置
     * @return boolean 是否支持本地快照
     */
    public static boolean checkSupportLocalSnapshot(BackupConfig config) {
        // The two special categories never support local snapshots.
        if (StringUtils.equals(MPPDB_CATAGORY_NAME, config.getCategoryName())
                || StringUtils.equals("GaussDB300", config.getCategoryName())) {
            return false;
        }
        // Any other category supports them unless its data type is "none".
        return !DATA_FORMAT.equals(config.getDataType());
    }

    /**
     * 抽取DataDirInfo的子目录个数
     *
     * @param dataList 列表
     */
    public static void extractElementsForMPPDB(List<DataDirInfo> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // Only the children of each top-level entry are cut down; deeper levels are left as they
        // are.
        for (DataDirInfo info : dataList) {
            List<DataDirInfo> childs = info.getChildren();
            if (CollectionUtils.isNotEmpty(childs)) {
                info.setChildren(extractElements(childs));
            }
        }
    }

    private static List<DataDirInfo> extractElements(List<DataDirInfo> dataList) {
        List<DataDirInfo> dirInfos = new ArrayList<>();
        // Lists of up to 100 entries are returned as they are. Longer ones are replaced by a new
        // list of their first 100, e.g. 250 children become entries 0 to 99.
        if (MPPDB_TABLE_MAX_NUMBER >= dataList.size()) {
            return dataList;
        }
        for (int i = 0; i < MPPDB_TABLE_MAX_NUMBER; i++) {
            dirInfos.add(dataList.get(i));
        }
        return dirInfos;
    }

    private static boolean isValidMaxMappers(String maxMappers) {
        if (ValidateUtil.isNull(maxMappers)) {
            return true;
        }
        // isNumeric rejects signs and decimals. A digit string beyond the long range makes
        // Long.valueOf throw NumberFormatException, which is caught and rejected. The accepted range
        // is 1 to 65535.
        if (!StringUtils.isNumeric(maxMappers)) {
            return false;
        }
        try {
            long tmp = Long.valueOf(maxMappers);
            return tmp >= MIN_VALUE && tmp <= MAX_MAPPERS;
        } catch (NumberFormatException e) {
            LOG.error("Failed to check maxMappers for exception: .", e);
            return false;
        }
    }

    private static boolean isValidMaxMappersBandwidth(String maxMappersBandwidth) {
        // Without the isNumeric check used for maxMappers, Long.valueOf also accepts a leading
        // sign: "+5" passes and "-5" fails the range. Accepted values are 1 to 10240.
        if (ValidateUtil.isNull(maxMappersBandwidth)) {
            return true;
        }
        try {
            long tmp = Long.valueOf(maxMappersBandwidth);
            return tmp >= MIN_VALUE && tmp <= MAX_MAPPERS_BAND_WIDTH;
        } catch (NumberFormatException e) {
            LOG.error("Failed to check maxMappersBandwidth for exception: .", e);
            return false;
        }
    }

    /**
     * 对密码进行加密
     *
     * @param path 备份恢复路径参数
     * @return 状态信息
     */
    public static boolean encrypt(BackupPath path) {
        // The stored password must be in the wrapped Base64 form that base64Decode unpacks. After
        // success it holds the encrypted value instead, so this must run only once per path.
        String pwd = base64Decode(path.getUserPassword());
        if (StringUtils.isEmpty(pwd)) {
            LOG.warn("The password is empty.");
            // An empty decoded password leaves the field unchanged and counts as success.
            return true;
        }
        try {
            path.setUserPassword(CrypterUtil.encrypt(pwd));
            return true;
        } catch (Exception e) {
            // On failure the field keeps its wrapped form and the caller gets false.
            LOG.error("Failed to encrypt path parameter.");
            return false;
        }
    }

    /**
     * 更新备份恢复路径参数
     *
     * @param backupPath 备份恢复路径参数
     * @param dataSource 数据源
     * @return 状态信息
     */
    public static boolean updatePathConfig(BackupPath backupPath, String dataSource) {
        // 如果是元数据备份内容，但是备份目录一定是一个以文件名为结尾的
        // 实际要备份的目录是其父目录
        if (StringUtils.equals(dataSource, "Metadata")) {
            try {
                File file = new File(backupPath.getPath());
                backupPath.setShareDir(file.getParent());
            } catch (Exception e) {
                LOG.error("Failed to set share dir. ", e);
                return false;
            }
        } else {
            backupPath.setShareDir(backupPath.getPath());
        }
        return updatePathConfig(backupPath);
    }

    /**
     * 更新备份恢复路径参数
     *
     * @param backupPath 备份恢复路径参数
     * @return 状态信息
     */
    public static boolean updatePathConfig(BackupPath backupPath) {
        // Only CIFS, NFS and SFTP paths need NAS or credential handling; other types succeed
        // without changes.
        if (!BackupPathType.CIFS.getValue().equals(backupPath.getPathType())
                && !BackupPathType.NFS.getValue().equals(backupPath.getPathType())
                && !BackupPathType.SFTP.getValue().equals(backupPath.getPathType())) {
            return true;
        }
        LOG.info("The path type is {}, update nas parameters.", backupPath.getPathType());
        try {
            // CIFS and NFS get NAS parameters based on the local backup path; SFTP does not.
            if (!BackupPathType.SFTP.getValue().equals(backupPath.getPathType())) {
                backupPath.setNasParams(getClusterLocalBackupPath());
            }
            // NFS stops here with no password handling; only CIFS and SFTP go on.
            if (!BackupPathType.CIFS.getValue().equals(backupPath.getPathType())
                    && !BackupPathType.SFTP.getValue().equals(backupPath.getPathType())) {
                return true;
            }
            String pwd = backupPath.getUserPassword();
            if (StringUtils.isEmpty(pwd)) {
                return true;
            }
            if (BackupPathType.SFTP.getValue().equals(backupPath.getPathType())) {
                // Opens a session with the unwrapped password only to prove the server can be
                // reached, then closes it before the password is encrypted. A null session means
                // the connection failed.
                Session sftpSession = SftpUtil.getSftpSession(backupPath.getIpAddress(), backupPath.getPort(),
                        backupPath.getUserName(), base64Decode(pwd));
                if (null == sftpSession) {
                    LOG.error("cannot connect to server.");
                    return false;
                }
                sftpSession.disconnect();
            }
            // Any exception, including one from decoding or the SFTP call, ends in the log below
            // and false.
            return encrypt(backupPath);
        } catch (Exception e) {
            LOG.error("Failed to update nas parameters for exception: .", e);
        }
        return false;
    }

    // 去掉固定长度的前后缀后进行Base64解码
    private static String base64Decode(String password) {
        // The input must be non-null and at least 248 characters long, or substring throws.
        // Example: 260 characters leaves the 12 characters at indexes 123 to 134 to decode.
        int prefixLen = 123;
        int postfixLen = 125;
        String core = password.substring(prefixLen, password.length() - postfixLen);
        String decodePassword = core;
        try {
            // Bytes are read as UTF-8. Invalid Base64 makes decode throw IllegalArgumentException,
            // which is not caught here and reaches the caller.
            decodePassword = new String(DECODER.decode(core), "utf-8");
        } catch (IOException e) {
            LOG.error("error exception {}", e);
        }
        return decodePassword;
    }
}
