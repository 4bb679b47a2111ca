/*
 * Provides static helpers for backup and recovery tasks: checking task parameters (names, periods,
 * paths, user data, mapper limits, data filters), keeping per-task progress files under
 * BIGDATA_HOME/tmp/backup, and managing the local backup area under the data home. Progress moves
 * as one '#'-separated line. writeProgressFile writes it, getLatestFile finds it as the file with
 * the greatest name for a task and type, getBackupRecoveryProgress parses it, and
 * removeAllLatestFile trims older files once it reads 100. Several path helpers call
 * getClusterLocalBackupPath, which may create the LocalBackup directory and symlink on each call.
 * No instance state is kept; the only shared data are the constants and the service map filled
 * once in the static block.
 */
package com.huawei.bigdata.om.controller.api.common.backup.util;

import com.huawei.bigdata.om.common.utils.HaUtil;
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

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 备份恢复工具类
 *
 */
public class BackupRecoveryUtils {
    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryUtils.class);

    /**
     * Field separator for progress file lines; the reader splits on it and expects task name, task
     * type, progress and result in that order.
     */
    private static final String SPLITTER = "#";
    private static final String UNDERLINE = "_";

    /**
     * Progress value, in percent, that marks a task as finished; it is also reported for any
     * progress file that is missing, empty, malformed or records a failure.
     */
    private static final long PROGRESS_DONE = 100;
    /**
     * Read once when the class loads, so later changes to the environment do not move the progress
     * directory.
     */
    private static final String BIGDATA_HOME = EnvUtil.getBigdataHome();
    /**
     * Ends with a separator, so progress file names are appended to it directly.
     */
    private static final String BACKUP_PROGRESS_DIR = BIGDATA_HOME + File.separator + "tmp" + File.separator + "backup"
            + File.separator;
    // 任务名称校验规则
    private static final String TASKNAME_RULE = "^[-a-zA-Z0-9_.]{3,128}$";

    // 执行任务的子目录名命名规则
    private static final String TASK_DIRNAME_RULE = "^(([a-zA-Z0-9_-]{3,128}_[0-9]{14})|([0-9]{1,10}))$";

    // 待备份的组件名称校验规则
    private static final String CATAGORYNAME_RULE = "^[a-zA-Z0-9-]{3,20}$";

    /**
     * Instance group names are 1 to 200 letters or digits and are checked after trimming by
     * isValidInstanceGroupName.
     */
    private static final String INSTANCEGROUP_RULE = "^[a-zA-Z0-9]{1,200}$";

    // nfs 备份目录 文件夹名 校验规则
    private static final String NFS_SERVICE_DATA_PATH =
            "^[a-zA-Z0-9_]{3,128}_%s_%s_[0-9]{14}$|^[a-zA-Z0-9_]{3,128}_%s_%s_[0-9]{14}_full$|"
                    + "^[a-zA-Z0-9_]{3,128}_%s_%s_[0-9]{14}_inc$";
    // 定义一小时的秒时间，防止直接使用seconds表示
    private static final long ONE_HOUR_SECOND = 3600;

    // 定义一个月的时间，防止直接使用hour表示
    private static final long ONE_MOUTH = 720;

    // 目录过滤元素的最大长度
    private static final int HDFS_PATH_LENGTH = 7999;

    // 数据格式，目前仅支持none
    private static final String DATA_FORMAT = "none";

    // 合法的租户名称校验规则
    private static final String TANANTNAME_RULE = "^[a-zA-Z0-9_.]{3,50}$";

    // 合法的目录数据过滤类型
    private static final List<String> DATATYPE_LIST = Collections.unmodifiableList(
            Arrays.asList(DATA_FORMAT, "file", "table"));

    /**
     * This category and GaussDB300 switch path checks to BackupPath.checkGaussMPPDBPath and
     * disable local snapshots.
     */
    public static final String MPPDB_CATAGORY_NAME = "MPPDB";

    /**
     * Upper bound on the child entries kept per node by extractElementsForMPPDB.
     */
    private static final int MPPDB_TABLE_MAX_NUMBER = 100;

    /**
     * Maps a backup path type to the services it needs: DistCp needs HDFS and Yarn, while the NAS
     * types and local HDFS need HDFS. Types that are not listed have no entry.
     */
    private static final Map<String, List<String>> PATH_DEPENDENT_SERVICES = new HashMap<String, List<String>>();

    static {
        PATH_DEPENDENT_SERVICES.put(BackupPathType.DISTCP.getValue(), Arrays.asList("HDFS", "Yarn"));
        PATH_DEPENDENT_SERVICES.put(BackupPathType.CIFS.getValue(), Collections.singletonList("HDFS"));
        PATH_DEPENDENT_SERVICES.put(BackupPathType.NFS.getValue(), Collections.singletonList("HDFS"));
        PATH_DEPENDENT_SERVICES.put(BackupPathType.LOCAL_HDFS.getValue(), Collections.singletonList("HDFS"));
    }

    /**
     * Lowest value accepted for both the mapper count and the per-mapper bandwidth.
     */
    private static final int MIN_VALUE = 1;
    /**
     * User name and password lengths must be greater than this and at most 255.
     */
    private static final int MIN_USER_NAME_OR_PASSWORD_NUM = 0;
    private static final int MAX_USER_NAME_OR_PASSWORD_NUM = 255;
    /**
     * Upper bounds for maxMappers and maxMappersBandwidth, both inclusive.
     */
    private static final int MAX_MAPPERS = 65535;
    private static final int MAX_MAPPERS_BAND_WIDTH = 10240;

    /**
     * True only for the NFS and CIFS path types; a null type gives false.
     */
    public static boolean isNasBackup(String pathType) {
        return BackupPathType.NFS.getValue().equals(pathType) || BackupPathType.CIFS.getValue().equals(pathType);
    }

    /**
     * 获取任务的唯一标识
     *
     * @param taskName 任务名
     * @param serviceName 组件名
     * @param categoryName 大类名
     * @param startTime 开始时间
     * @return
     */
    public static String getCheckPoint(String taskName, String serviceName, String categoryName, String startTime) {
        // Joins the four parts with underscores. For example, task t1, service HDFS, category
        // NameNode and start 12345678901234 give t1_HDFS_NameNode_12345678901234.
        return taskName + BackupRecoveryUtils.UNDERLINE + serviceName + BackupRecoveryUtils.UNDERLINE + categoryName + BackupRecoveryUtils.UNDERLINE
                + startTime;
    }

    /**
     * An empty or null type gives an empty list, but a type with no map entry gives null from
     * HashMap.get, so callers must handle both cases.
     */
    public static List<String> getPathDependentService(String pathtype) {
        if (StringUtils.isEmpty(pathtype)) {
            LOG.error("pathtype is empty.");
            return new ArrayList<>();
        }
        return PATH_DEPENDENT_SERVICES.get(pathtype);
    }

    /**
     * Formats epoch milliseconds as 14 digits in the default time zone, the width that the
     * [0-9]{14} parts of the name rules expect. A new formatter per call means no SimpleDateFormat
     * instance is shared between threads.
     */
    public static String formatTimeStr(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date(time));
    }


    /**
     * 如果恢复目录为本地目录，则需要在根目录下使用正则，查找相关文件，将文件的绝对路径设置为恢复路径。
     * @param path
     * @return
     */
    public static BackupPath getAbsoluteRecoveryPath(BackupPath path) {
        // A null path gives null. Otherwise the result comes from path.newCopy(), and only that
        // result has its path set here.
        if (path == null) {
            LOG.error("path is null");
            return null;
        }

        // Only LocalDir paths are resolved; other types are returned as a copy without a search.
        if (!StringUtils.equals(path.getPathType(), BackupPathType.LOCAL_DIR.getValue())) {
            LOG.info("no need to get absolute path for type : {}.", path.getPathType());
            return path.newCopy();
        }

        BackupPath recoveryPath = path.newCopy();
        // Also called for its side effects: it may create the LocalBackup directory and symlink
        // before the search below.
        String localBackup = getClusterLocalBackupPath();
        LOG.info("localBackup path is {}.", localBackup);

        String inputPath = recoveryPath.getPath();
        LOG.info("inputPath recovery path is {}.", inputPath);

        // An absolute path is used as given, without checking that it exists.
        if (new File(inputPath).isAbsolute()) {
            LOG.info("inputPath recovery path is absolute.");
            return recoveryPath;
        }
        // Treats the relative input as a regular expression on file names and searches the local
        // backup tree. The search descends only into directories whose names match
        // TASK_DIRNAME_RULE, such as mytask_12345678901234 or 42.
        List<File> fileList = (List<File>) FileUtils.listFiles(new File(localBackup), new RegexFileFilter(inputPath),
                new RegexFileFilter(BackupRecoveryUtils.TASK_DIRNAME_RULE));
        if (CollectionUtils.isEmpty(fileList)) {
            LOG.error("inputPath file not exists, inputPath： {}.", inputPath);
            return null;
        }

        String absolutePath = "";

        try {
            // With several matches the first one is taken, and File.listFiles gives no order, so
            // which match wins is not fixed. The canonical form resolves the LocalBackup symlink.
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
     * 写进度文件
     *
     * @param record 文件基本信息
     * @return
     */
    public static boolean writeProgressFile(Record record, String taskType) {
        LOG.info("Enter write progress file.");

        // Task name, task type and status name must all be non-empty as judged by
        // ValidateUtil.isEmpty, and the status must be non-null for name() to be called.
        if (ValidateUtil.isEmpty(record.getTaskName(), taskType, record.getTaskStatus().name())) {
            LOG.error("the prameter is invalid.");
            return false;
        }
        String name = record.createProgressFileName(taskType);

        File dir = new File(BACKUP_PROGRESS_DIR);
        // Creates the progress directory and its parents on first use; returns false when the
        // directory is missing and mkdirs fails.
        if (!dir.exists() && !dir.mkdirs()) {
            LOG.error("make dir failed.");
            return false;
        }
        String fileName = BACKUP_PROGRESS_DIR + name;
        LOG.info("fileName is {}", fileName);
        File file = new File(fileName);
        List<String> linesList = new ArrayList<>();
        String content = record.createProgressContent(taskType);
        linesList.add(content);
        try {
            // Overwrites any earlier file of the same name with a single UTF-8 line, so each file
            // holds only the last state written under that name.
            FileUtils.writeLines(file, "UTF-8", linesList);
            return true;
        } catch (IOException e) {
            LOG.error("write file IOException: file={}. err msg is {}.", file.getName(), e);
            return false;
        }
    }

    /**
     * 获取备份或恢复任务的进度
     * @param taskName
     * @return
     */
    public static BackupRsp getBackupRecoveryProgress(String taskName, String taskType) throws Exception {
        LOG.debug("Enter get backup progress. taskName is {},taskType is {}",
                taskName, taskType);

        BackupRsp rsp = new BackupRsp();

        String[] str = null;
        File latestFile = null;

        // Picks the file with the greatest name among those starting with taskName_taskType. A
        // missing file, an empty file or a line with fewer than four fields all report ret 1 with
        // progress 100.
        latestFile = getLatestFile(BACKUP_PROGRESS_DIR, taskName, taskType);
        if (latestFile == null) {
            LOG.error("get file failed.");
            rsp.setRet(1);
            rsp.setProgress(PROGRESS_DONE);
            return rsp;
        }

        LOG.debug("latestFile is {}", latestFile.getName());
        List<String> content = FileUtils.readLines(latestFile);
        if (CollectionUtils.isEmpty(content)) {
            LOG.error("no content in the file.");
            rsp.setRet(1);
            rsp.setProgress(PROGRESS_DONE);
            return rsp;
        }

        String line = content.get(0);
        LOG.debug("firt line in content is {}", line);
        // StringUtils.split collapses adjacent separators, so an empty field moves each later
        // field one place to the left.
        str = StringUtils.split(line, SPLITTER);
        if (null == str || str.length < 4) {
            LOG.error("invalid file format.");
            rsp.setRet(1);
            rsp.setProgress(PROGRESS_DONE);
            return rsp;
        }

        String progress = str[2];
        String result = str[3];

        // The progress field must contain a dot, and only the text before the last dot is kept.
        // For example, 50.0 becomes 50, which is then parsed as a long.
        progress = progress.substring(0, progress.lastIndexOf("."));

        long ret = 0;
        // 如果进度结果为失败，直接返回progress为100%
        if (Task.TASK_STATUS.FAILURE.name().equals(result) || Task.TASK_STATUS.FATAL_ERROR.name().equals(result)) {
            LOG.info("task is failed.");
            ret = 1;
            rsp.setProgress(100L);
            rsp.setRet(ret);
        }

        // Only a file whose first two fields equal the requested task name and type may set the
        // progress. A failed task keeps the 100 set above, with ret 1. A file whose recorded name
        // or type differs leaves rsp with its defaults or the failure values.
        if (taskName.equals(str[0]) && taskType.equals(str[1])) {
            rsp.setProgress(ret == 0 ? Long.parseLong(progress) : PROGRESS_DONE);
            rsp.setRet(ret);
        }

        // 如果progress为100，删除所有的相关文件
        if (Long.parseLong(progress) == PROGRESS_DONE) {
            removeAllLatestFile(latestFile, taskName, taskType, BACKUP_PROGRESS_DIR);
            return rsp;
        }
        LOG.debug("progress is not 100. rsp is {}", rsp);
        return rsp;
    }

    /**
     * 比较所有以taskName_taskType开头的文件，找到文件名最大的任务进度文件
     *
     * @param path 路径
     * @param taskName 任务名称
     * @param taskType 任务类型
     * @return
     */
    public static File getLatestFile(String path, String taskName, String taskType) {
        LOG.debug("Enter get latest file ,path is {},taskName is {},taskType is {}",
                path, taskName, taskType);
        // Matches by prefix only, so any file whose name begins with taskName_taskType is a
        // candidate. A missing or unlistable directory gives null.
        String fileName = taskName + UNDERLINE + taskType;

        File f = new File(path);
        File[] files = f.listFiles();
        File fileLatest = null;
        if (null != files) {
            for (File file : files) {
                if (file.getName().startsWith(fileName)) {
                    String name = file.getName();
                    if (fileLatest == null) {
                        fileLatest = file;
                    } else {
                        // Compares names character by character with String.compareTo, not by
                        // numeric value, and the greatest name wins.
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
     * Deletes every file in the progress directory whose name starts with taskName_taskType.
     * Failures are only logged, and the result is always true, including when the directory cannot
     * be listed.
     */
    public static boolean initProgressFile(String taskName, String taskType) {
        String fileName = String.format("%s_%s", taskName, taskType);

        File f = new File(BACKUP_PROGRESS_DIR);
        File[] files = f.listFiles();
        if (null == files) {
            LOG.warn("path list null,path is {}.", BACKUP_PROGRESS_DIR);
            return true;
        }

        for (File file : files) {
            LOG.debug("remove file , file is {}", file.getName());
            if (file.getName().startsWith(fileName)) {
                if (!FileUtils.deleteQuietly(file)) {
                    LOG.error("remove file: {} failed.", file.getName());
                }
            }
        }

        return true;
    }

    /**
     * 删除所有文件，除了最近更新的文件
     *
     */
    public static boolean removeAllLatestFile(File latestFile, String taskName, String taskType, String path) {
        // Deletes only same-prefix files whose names sort before latestFile, keeping latestFile
        // and any file that sorts after it. Deletion results are ignored and true is returned.
        LOG.debug("remove all files before,latestFile is {},taskName is {},taskType is {},path is {}",
                latestFile.getName(), taskName, taskType, path);
        String fileName = taskName + UNDERLINE + taskType;

        File f = new File(path);
        File[] files = f.listFiles();
        if (null == files) {
            LOG.warn("path list null,path is {}.", path);
            return true;
        }

        for (File file : files) {
            if (file.getName().startsWith(fileName) && file.getName().compareTo(latestFile.getName()) < 0) {
                LOG.debug("remove file , file is {}", file.getName());
                FileUtils.deleteQuietly(file);
            }
        }

        return true;
    }

    /**
     * 删除失败的备份目录
     *
     * @param config
     * @param path
     * @return
     */
    public static boolean deleteFailedDir(BackupConfig config, BackupPath path) {
        // The config is only null-checked. For LocalDir paths the whole directory named by the
        // path is removed recursively. Other types succeed without action, and a missing directory
        // also counts as success.
        if (null == config) {
            LOG.error("Backup config is null.");
            return false;
        }

        if (null == path) {
            LOG.error("Backup path is null.");
            return false;
        }

        if (!BackupPathType.LOCAL_DIR.getValue().equals(path.getPathType())) {
            LOG.info("only handling LocalDir path type.");
            return true;
        }

        if (StringUtils.isEmpty(path.getPath())) {
            LOG.error("invalid path.");
            return false;
        }

        File configDir = new File(path.getPath());
        boolean isExist = configDir.exists();
        LOG.info("configDir is {}, isExist: {}.", configDir.getPath(), isExist);
        return isExist ? FileUtils.deleteQuietly(configDir) : true;
    }

    /**
     * Keeps the newest maxCopies entries in the parent directory of the given LocalDir path,
     * counting only entries that pass the category-name filter. Other path types succeed without
     * action.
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

        if (!BackupPathType.LOCAL_DIR.getValue().equals(path.getPathType())) {
            LOG.info("only handling LocalDir path type.");
            return true;
        }

        if (StringUtils.isEmpty(path.getPath())) {
            LOG.error("invalid path.");
            return false;
        }

        // maxCopies must be at least 1, so the newest entry is never selected for deletion.
        if (config.getMaxCopies() < 1) {
            LOG.error("invalid max copies.");
            return false;
        }
        int maxCopoes = config.getMaxCopies();

        // Counting happens in the parent of the given path, so the given entry and its siblings
        // share the same limit.
        File taskDir = new File(path.getPath()).getParentFile();
        LOG.info("taskDir is {}.", taskDir.getPath());

        String catagoryName = config.getCategoryName();

        // 获取任务目录下文件
        List<File> listedFiles = listFileByName(taskDir, catagoryName);
        // 删除多余的备份目录文件
        return deleteRedundantFiles(listedFiles, maxCopoes);
    }

    private static List<File> listFileByName(File dir, String catagoryName) {
        // A directory that cannot be listed yields an empty list, which deleteRedundantFiles
        // treats as within the limit. The Arrays.asList view can still be sorted in place, as the
        // sort there requires.
        File[] res = dir.listFiles(new BackupFileNameFilter(catagoryName));
        if (null == res) {
            LOG.warn("list file get null.");
            return new ArrayList<>();
        }
        return Arrays.asList(res);
    }

    /**
     * Sorts newest first by modification time and deletes from index max onward; for example, five
     * entries with max 3 lose the two oldest. Every deletion is attempted, and the result is false
     * if any of them failed.
     */
    private static boolean deleteRedundantFiles(List<File> listedFiles, int max) {
        if (CollectionUtils.size(listedFiles) <= max) {
            return true;
        }

        Collections.sort(listedFiles, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // 按文件最后一次修改时间逆序排序
                return Long.compare(right.lastModified(), left.lastModified());
            }
        });

        LOG.info("list file size is {}, max copies is {}.", CollectionUtils.size(listedFiles), max);
        boolean result = true;
        for (int i = max; i < listedFiles.size(); i++) {
            boolean temp = FileUtils.deleteQuietly(listedFiles.get(i));
            if (!temp) {
                LOG.error("delete redundant file failed, file is {}.", listedFiles.get(i).getPath());
            }
            result = result && temp;
        }

        return result;
    }

    /**
     * 对组装List进行分页
     *
     * @param allList
     * @param offset
     * @param limit
     * @return
     */
    public static List pagingList(List allList, int offset, int limit) {
        // offset is a page index, not an item index: up to limit items are taken from position
        // offset*limit, so offset 2 with limit 10 gives items 20 to 29. An empty input, a negative
        // offset, a non-positive limit or a page past the end gives an empty list.
        List resultList = new ArrayList();
        if (CollectionUtils.isEmpty(allList)) {
            return new ArrayList<>();
        }

        if (offset < 0 || limit <= 0) {
            LOG.error("invalid parameter, offset is {}, limit is{}.", offset, limit);
            return new ArrayList<>();
        }

        int itemCnt = 0;
        for (int i = 0; i < allList.size(); i++) {
            if (i < offset * limit) {
                continue;
            }

            resultList.add(allList.get(i));
            itemCnt++;

            if (itemCnt >= limit) {
                break;
            }
        }

        return resultList;
    }

    /**
     * 校验任务名称规则
     *
     * @param taskName 待校验任务名称
     * @return 校验结果
     */
    public static boolean isValidTaskName(String taskName) {
        // Rejects a null or empty name. Otherwise the trimmed name must be 3 to 128 letters,
        // digits, hyphens, underscores or dots, so surrounding blanks do not cause rejection.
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
     * 校验备份任务执行间隔
     *
     * @param period 任务执行间隔时间
     * @return 校验结果
     */
    public static boolean isValidPeriod(long period) {
        // The period is in seconds and must be a whole number of hours from 1 to 720. For example,
        // 7200 passes as two hours, 5400 fails the modulo check, and 0 or a negative multiple
        // fails the range check.
        if (0 != period % ONE_HOUR_SECOND) {
            LOG.error("period is not sharp time.");
            return false;
        }

        long hour = period / ONE_HOUR_SECOND;
        if (hour < 1 || hour > ONE_MOUTH) {
            LOG.error("period is not within range.");
            return false;
        }

        return true;
    }

    /**
     * 校验备份路径规则
     *
     * @param path 待校验路径
     * @return 校验结果
     */
    public static boolean isValidBackupPath(BackupPath path, String categoryName) {
        // 如果是mppdb或者gaussdb300，需要对路径和集群名字进行判断
        if (StringUtils.equals(MPPDB_CATAGORY_NAME, categoryName) || StringUtils.equals("GaussDB300", categoryName)) {
            // MPPDB and GaussDB300 use BackupPath's own check. Every other category needs the
            // common field checks plus a path starting with /.
            return path.checkGaussMPPDBPath();
        } else {
            return checkBackupPath(path);
        }
    }

    private static boolean checkBackupPath(BackupPath path) {
        if (!isValidPath(path)) {
            LOG.error("backupPath {} is invalid.", StringHelper.replaceBlank(path.toString()));
            return false;
        }

        if (!StringUtils.startsWith(path.getPath(), "/")) {
            LOG.error("backupPath is invalid, path is {}.", StringHelper.replaceBlank(path.getPath()));
            return false;
        }

        return true;
    }

    /**
     * 校验恢复任务路径信息
     *
     * @param path 恢复路径
     * @return 校验结果
     */
    public static boolean isValidRecoveryPath(BackupPath path, String categoryName) {
        // Same split as isValidBackupPath, but other categories only need a non-empty path, so
        // relative names are accepted.
        if (StringUtils.equals(MPPDB_CATAGORY_NAME, categoryName) || StringUtils.equals("GaussDB300", categoryName)) {
            return path.checkGaussMPPDBPath();
        } else {
            return checkRecoveryPath(path);
        }
    }

    /**
     * True only for an existing regular file. A null backupPath or a null path raises
     * NullPointerException, which is caught and treated as absent.
     */
    public static boolean isExistLocalFile(BackupPath backupPath) {
        File file;
        try {
            file = new File(backupPath.getPath());
        } catch (NullPointerException e) {
            LOG.warn("Get file path failed.", e);
            return false;
        }

        return file.isFile() && file.exists();
    }

    private static boolean checkRecoveryPath(BackupPath path) {
        if (!isValidPath(path)) {
            LOG.error("recoveryPath {} is invalid.", StringHelper.replaceBlank(path.toString()));
            return false;
        }

        if (StringUtils.isEmpty(path.getPath())) {
            LOG.error("recoveryPath is empty.");
            return false;
        }

        return true;
    }

    /**
     * Accepts names of the form <3 to 128 word characters>_<service>_<category>_<14 digits>,
     * optionally ending in _full or _inc, after trimming. For example,
     * abc_HDFS_Meta_12345678901234_inc passes for service HDFS and category Meta.
     */
    public static boolean isValidNasSnapshotName(String path, String serviceName, String categoryName) {
        // The service and category are inserted into the pattern unescaped, so any regex
        // characters in them act as pattern syntax.
        String regular = String.format(NFS_SERVICE_DATA_PATH, serviceName, categoryName, serviceName, categoryName,
                serviceName, categoryName);
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(StringUtils.trim(path));
        return matcher.matches();
    }

    /**
     * Runs the field checks in order and stops at the first failure. The order is IP address, HDFS
     * instance group name, mapper count, mapper bandwidth, user name and password, then port. The
     * IP is required and must be valid for DistCp, and for other types must be valid only if
     * given.
     */
    private static boolean isValidPath(BackupPath path) {
        if (path == null) {
            LOG.error("invalid backupPath.");
            return false;
        }

        String ipAddr = StringUtils.trimToEmpty(path.getIpAddress());
        if (BackupPathType.DISTCP.getValue().equals(path.getPathType()) && !ValidateUtil.checkIp(ipAddr)) {
            LOG.error("invalid backupPath IP address for {}.", path.getPathType());
            return false;
        }

        // 只对ip地址做验证
        if (!StringUtils.isEmpty(ipAddr) && !ValidateUtil.checkIp(ipAddr)) {
            LOG.error("invalid backupPath IP address.");
            return false;
        }

        // 只对实例组名做验证
        if (StringUtils.isNotEmpty(path.getHdfsInstance()) && !isValidInstanceGroupName(path.getHdfsInstance())) {
            LOG.error("The hdfsInstance {} is invalid.", StringHelper.replaceBlank(path.getHdfsInstance()));
            return false;
        }

        // 最大mapper数验证
        if (!isValidMaxMappers(path.getMaxMappers())) {
            LOG.error("The maxMappers {} is invalid.", StringHelper.replaceBlank(path.getMaxMappers()));
            return false;
        }

        // 单个mapper最大带宽验证
        if (!isValidMaxMappersBandwidth(path.getMaxMappersBandwidth())) {
            LOG.error("The maxMappersBandwidth {} is invalid.",
                    StringHelper.replaceBlank(path.getMaxMappersBandwidth()));
            return false;
        }

        // 备份恢复配置用户信息验证
        if (!isValidUserInfo(path.getUserName(), path.getUserPassword())) {
            LOG.error("The userName or password is invalid.");
            return false;
        }

        // 端口信息验证
        if (!ValidateUtil.checkInetPort(path.getPort())) {
            LOG.error("The port {} is invalid.", path.getPort());
            return false;
        }
        return true;
    }

    /**
     * Passes when ValidateUtil.isNull holds for both values. Otherwise each must be 1 to 255
     * characters, so giving only one of the two fails, because StringUtils.length counts the
     * missing one as 0.
     */
    private static boolean isValidUserInfo(String userName, String userPassWord) {
        // 增加可以为空的判断
        if (ValidateUtil.isNull(userName) && ValidateUtil.isNull(userPassWord)) {
            return true;
        }

        // 增长用户名的长度判断，可最多有多长
        if (StringUtils.length(userName) <= MIN_USER_NAME_OR_PASSWORD_NUM
                || StringUtils.length(userName) > MAX_USER_NAME_OR_PASSWORD_NUM) {
            return false;
        }

        // 增长密码的长度判断，可最多有多长
        if (StringUtils.length(userPassWord) <= MIN_USER_NAME_OR_PASSWORD_NUM
                || StringUtils.length(userPassWord) > MAX_USER_NAME_OR_PASSWORD_NUM) {
            return false;
        }

        return true;
    }

    /**
     * 校验大数据组件名称
     *
     * @param catagoryName 组件名称
     * @return 校验结果
     */
    public static boolean isValidCatagoryName(String catagoryName) {
        if (StringUtils.isEmpty(catagoryName)) {
            LOG.error("invalid catagory Name.");
            return false;
        }

        // The name is not trimmed here and must itself be 3 to 20 letters, digits or hyphens.
        return catagoryName.matches(CATAGORYNAME_RULE);
    }

    /**
     * 校验dataSource
     *
     * @param dataSource
     * @return
     */
    public static boolean isValidDataSource(String dataSource) {
        // Only emptiness is checked; any non-empty source passes.
        if (StringUtils.isEmpty(dataSource)) {
            LOG.error("invalid data source.");
            return false;
        }

        return true;
    }

    /**
     * Every entry must be exactly none. An empty or null list fails, as does any other value or a
     * null entry.
     */
    public static boolean isValidDataFormat(List<String> dataFormat) {
        if (CollectionUtils.isEmpty(dataFormat)) {
            LOG.error("invalid dataFormat.");
            return false;
        }

        for (String item : dataFormat) {
            if (!StringUtils.equals(DATA_FORMAT, item)) {
                LOG.error("invalid dataFormat.");
                return false;
            }
        }
        return true;
    }

    /**
     * 校验目录过滤类型
     *
     * @param dataType
     * @return
     */
    public static boolean isValidDataType(String dataType) {
        // Accepts exactly none, file or table, case-sensitive.
        if (StringUtils.isEmpty(dataType)) {
            LOG.error("dataType is empty.");
            return false;
        }
        if (DATATYPE_LIST.contains(dataType)) {
            return true;
        } else {
            LOG.error("dataType is not included.");
            return false;
        }

    }

    /**
     * 校验目录过滤元素
     *
     * @param dataList
     * @return
     */
    public static boolean isValidDataList(List<String> dataList) {
        // Empty lists pass. Each entry may be up to 7999 characters, and null entries count as
        // length 0.
        if (CollectionUtils.isEmpty(dataList)) {
            LOG.info("input dataList is empty, it's OK.");
            return true;
        }

        for (String data : dataList) {
            if (StringUtils.length(data) > HDFS_PATH_LENGTH) {
                LOG.error("data item too long.");
                return false;
            }
        }
        return true;
    }

    /**
     * 校验目录对列表
     *
     * @param dataList
     * @return
     */
    public static boolean isValidRecoveryDataPairList(List<RecoveryDataPair> dataList) {
        // Empty lists pass. Each pair's source data, target directory and target namespace may
        // each be at most 1024 characters, and null fields count as length 0.
        if (CollectionUtils.isEmpty(dataList)) {
            LOG.info("input dataList is empty, it's OK.");
            return true;
        }

        for (RecoveryDataPair data : dataList) {
            if (!isValidRecoveryDataPair(data)) {
                LOG.error("data item too long.");
                return false;
            }
        }
        return true;
    }

    private static boolean isValidRecoveryDataPair(RecoveryDataPair dataPair) {
        if (StringUtils.length(dataPair.getSourceData()) <= 1024
                && StringUtils.length(dataPair.getTargetDir()) <= 1024
                && StringUtils.length(dataPair.getTargetNamespace()) <= 1024) {
            return true;
        }
        return false;
    }

    public static boolean isValidTanantName(String name) {
        if (StringUtils.isEmpty(name)) {
            LOG.info("name is empty, but it's Ok.");
            return true;
        }
        // An empty name is allowed; otherwise the trimmed name must be 3 to 50 letters, digits,
        // underscores or dots.
        return StringUtils.trim(name).matches(TANANTNAME_RULE);
    }

    public static boolean isValidInstanceGroupName(String name) {
        if (StringUtils.isEmpty(name)) {
            LOG.info("name is empty, but it's Ok.");
            return true;
        }
        // A non-empty name is trimmed before it is matched against INSTANCEGROUP_RULE.
        return StringUtils.trim(name).matches(INSTANCEGROUP_RULE);
    }

    /**
     * A null or empty list fails. Each entry needs a parent directory and a regular expression
     * that Pattern.compile accepts.
     */
    public static boolean isValidRegexData(List<RegexpData> regexpDataList) {
        LOG.debug("enter to isValidRegexData.");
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
                Pattern.compile(data.getRegexp());
            } catch (Exception e) {
                LOG.error("regexp is invalid, regexp is {}.", StringHelper.replaceBlank(data.getRegexp()));
                return false;
            }
        }

        return true;
    }

    /**
     * Copies LocalDir paths as they are. Any other type is mapped to a LocalDir under <local
     * backup>/<clusterId>/<pathType>; for example, NFS path /share/x for cluster 1 becomes <local
     * backup>/1/NFS/share/x.
     */
    public static BackupPath getLocalizedPath(BackupPath backupPath) {
        if (null == backupPath) {
            LOG.error("backupPath is null.");
            return null;
        }

        BackupPath localizedPath = null;
        if (BackupPathType.LOCAL_DIR.getValue().equals(backupPath.getPathType())) {
            localizedPath = backupPath.newCopy();
        } else {
            // 底层备份恢复逻辑理论接口不能直接使用hdfs等路径
            String baseDir = getClusterLocalBackupPath() + File.separator + backupPath.getClusterId()
                    + File.separator + backupPath.getPathType();
            // A separator is added only when the remote path lacks a leading slash, so both /x and
            // x end up as baseDir/x.
            String localPath = baseDir
                    + (backupPath.getPath().startsWith("/") ? "" : File.separator) + backupPath.getPath();
            // Rejects remote paths that climb out of the base with ..; for example, ../../etc
            // under cluster 1 and type NFS normalizes outside baseDir and gives null.
            if (!isInsideDir(baseDir, localPath)) {
                LOG.error("localized path is out of the local backup dir.");
                return null;
            }
            // Only the type and path are set on the new object, and this code carries over no
            // other field of the input.
            localizedPath = new BackupPath();
            localizedPath.setPathType(BackupPathType.LOCAL_DIR.getValue());
            localizedPath.setPath(localPath);
        }

        return localizedPath;
    }

    /**
     * Normalizes both paths and compares whole name elements, so /a/bc is not inside /a/b. A
     * string the file system rejects as a path counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String subPath) {
        try {
            Path base = FileSystems.getDefault().getPath(baseDir).normalize();
            Path sub = FileSystems.getDefault().getPath(subPath).normalize();
            return sub.startsWith(base);
        } catch (InvalidPathException e) {
            LOG.error("invalid path.");
            return false;
        }
    }

    /**
     * Snapshot recovery and LocalDir paths have nothing to remove and succeed. Other types delete
     * <local backup>/<pathType> recursively if it exists.
     */
    public static boolean cleanupTempDirs(BackupPath backupPath, RecoveryType type) {
        LOG.debug("Enter to clean up temp dirs.");
        String temStr = "";
        File tempDir;

        if (type == RecoveryType.SNAPSHOT_RECOVERY) {
            LOG.info("SNAPSHOT_RECOVERY no need to delete local temp dir.");
            return true;
        }

        if (null == backupPath || StringUtils.isEmpty(backupPath.getPathType())) {
            LOG.error("backupPath or getPathType is empty.");
            return false;
        }

        if (BackupPathType.LOCAL_DIR.getValue().equals(backupPath.getPathType())) {
            return true;
        }
        temStr = getLocalTempDir(backupPath);
        if (StringUtils.isEmpty(temStr)) {
            LOG.error("failed to get localTempDir.");
            return false;
        }
        tempDir = new File(temStr);
        if (tempDir.exists()) {
            LOG.info("tempDir to be deleted is {}.", StringHelper.replaceBlank(tempDir.getPath()));
            return FileUtils.deleteQuietly(tempDir);
        }
        return true;
    }

    /**
     * 获取大数据集群备份目录
     *
     * @return 备份目录
     */
    public static String getClusterLocalBackupPath() {
        // Makes <data home>/LocalBackup point to <install home>/LocalBackup and returns the
        // data-home path, or an empty string when the data home is unset.
        LOG.debug("Enter to get cluster local backup path.");
        if (StringUtils.isEmpty(EnvUtil.getBigdataDataHome())) {
            return "";
        }

        String localBackupPath = EnvUtil.getBigdataDataHome() + File.separator + "LocalBackup";
        String installBackupPath = EnvUtil.getBigdataHome() + File.separator + "LocalBackup";

        // A real LocalBackup directory in the data home is left alone; only a missing entry or a
        // symlink is handled below. File.exists follows links, so a dangling link also counts as
        // missing.
        Path pathLocalBackup = FileSystems.getDefault().getPath(localBackupPath);
        Path pathInstallBackup = FileSystems.getDefault().getPath(installBackupPath);

        // 判断link是否存在
        File fileLocalBackup = new File(localBackupPath);
        File fileInstallBackup = new File(installBackupPath);

        // 如果数据目录下不存在LocalBackup目录，或者LocalBackup的类型是一个link
        if (!fileLocalBackup.exists() || Files.isSymbolicLink(pathLocalBackup)) {
            // 确保备份目录已经存在，如果不存在，创建
            if (!fileInstallBackup.exists() && !fileInstallBackup.mkdir()) {
                // mkdir creates only one level, so the install home must already exist. A failure
                // is logged and the link is still attempted.
                LOG.error("Create dir {} failed.", StringHelper.replaceBlank(installBackupPath));
            }

            if (Files.isSymbolicLink(pathLocalBackup)) {
                // 如果LocalBackup的类型是link，且读取到LocalBackup和实际的是同一个目录的路径也相同，则退出，否则删除link，重新创建
                if (checkTwoFileIsSame(pathLocalBackup, pathInstallBackup)) {
                    // isSameFile follows the link, so a link that already reaches the install
                    // directory is kept and the path is returned at once.
                    return localBackupPath;
                }
                // File.delete removes the link itself, not the directory it points to.
                if (!fileLocalBackup.delete()) {
                    LOG.error("Delete link {} failed.", StringHelper.replaceBlank(localBackupPath));
                }
            }

            // 如果不存在link,创建LocalBackup
            try {
                // Link creation fails if something still occupies the data-home name. After
                // success the link is passed to HaUtil.syncFile; failures are logged and the path
                // is returned anyway.
                Files.createSymbolicLink(pathLocalBackup, pathInstallBackup);
                HaUtil.syncFile(pathLocalBackup.toString());
            } catch (IOException e) {
                LOG.error("Create link from {} to {} failed.", StringHelper.replaceBlank(localBackupPath),
                        StringHelper.replaceBlank(installBackupPath));
                LOG.error("Exception : ", e.toString());
            }
        }
        return localBackupPath;
    }

    /**
     * I/O errors, such as those from a dangling link, count as not the same file, which makes the
     * caller recreate the link.
     */
    private static boolean checkTwoFileIsSame(Path p1, Path p2) {
        try {
            if (Files.isSameFile(p1, p2)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            LOG.error("Exception : ", e);
            return false;
        }
    }

    /**
     * Resolves the LocalBackup symlink with toRealPath and syncs the real directory through
     * HaUtil.syncFile. An unset data home does nothing, and a path that cannot be resolved is only
     * logged.
     */
    public static void syncLocalBackupFiles() {
        LOG.debug("Enter to sync local backup files.");
        String localBackupPath = getClusterLocalBackupPath();
        if (StringUtils.isEmpty(localBackupPath)) {
            return;
        }

        Path pathLocalBackup = FileSystems.getDefault().getPath(localBackupPath);
        try {
            // 同步真实种子目录
            String path = pathLocalBackup.toRealPath().toFile().getAbsolutePath();
            LOG.info("sync real path : {}.", StringHelper.replaceBlank(path));
            HaUtil.syncFile(path);
        } catch (IOException e) {
            LOG.error("Exception : ", e.toString());
        }
    }

    /**
     * Works like the no-argument form but for the given path; empty input does nothing.
     */
    public static void syncLocalBackupFiles(String backupPath) {
        LOG.debug("Enter to sync local backup files.");
        if (StringUtils.isEmpty(backupPath)) {
            return;
        }

        Path pathLocalBackup = FileSystems.getDefault().getPath(backupPath);
        try {
            // 同步真实种子目录
            String path = pathLocalBackup.toRealPath().toFile().getAbsolutePath();
            LOG.info("sync real path with input, path : {}.", StringHelper.replaceBlank(path));
            HaUtil.syncFile(path);
        } catch (IOException e) {
            LOG.error("Exception : ", e.toString());
        }
    }

    /**
     * Reads <data home>/LocalBackup/<clusterId> directly, without getClusterLocalBackupPath, so no
     * directory or link is created here.
     */
    public static List<File> listLocalBackupFiles(int clusterId, String categoryName, String instanceName) {
        List<File> listFile = new ArrayList<>();
        if (StringUtils.isEmpty(EnvUtil.getBigdataDataHome())) {
            LOG.error("failed to get bigdata data home env.");
            return listFile;
        }

        // 获取目录
        File rootDir =
                new File(EnvUtil.getBigdataDataHome() + File.separator + "LocalBackup" + File.separator + clusterId);

        // 获取备份任务目录下的文件列表
        File[] taskDirs = rootDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only directories whose names match TASK_DIRNAME_RULE count as task directories.
                if (!new File(dir, name).isDirectory()) {
                    return false;
                }

                // 只列举 符合要求的备份任务路径的文件
                return name.matches(TASK_DIRNAME_RULE);
            }
        });

        // listFiles gives null when the cluster directory is missing or cannot be listed.
        if (null == taskDirs) {
            LOG.warn("no tasks dir file exists");
            return listFile;
        }

        // 列举一个备份任务下的所有种子目录文件
        for (File f : taskDirs) {
            // Collects files, not directories: those directly in each task directory and those
            // reached only through subdirectories named <category>_<14 digits>.
            listFile.addAll(FileUtils.listFiles(f, FileFilterUtils.trueFileFilter(),
                    new RegexFileFilter(categoryName + UNDERLINE + "[0-9]{14}")));
        }

        LOG.info("Category dirs size is {}", listFile.size());
        return listFile;
    }

    /**
     * LocalDir paths return their own path. Other types map to <local backup>/<pathType>, without
     * a cluster id, and an empty result means either no type or no local backup root.
     */
    public static String getLocalTempDir(BackupPath path) {
        if (null == path || StringUtils.isEmpty(path.getPathType())) {
            LOG.error("path type is empty.");
            return "";
        }

        String type = path.getPathType();
        if (BackupPathType.LOCAL_DIR.getValue().equals(type)) {
            return path.getPath();
        }

        String localPath = getClusterLocalBackupPath();
        return StringUtils.isEmpty(localPath) ? "" : FilenameUtils.concat(localPath, type);
    }

    /**
     * MPPDB and GaussDB300 never support local snapshots. Other categories support them unless
     * their data type is none.
     */
    public static boolean checkSupportLocalSnapshot(BackupConfig config) {
        // MPPDB和GaussDB300不支持本地快照
        if (StringUtils.equals(MPPDB_CATAGORY_NAME, config.getCategoryName())
                || StringUtils.equals("GaussDB300", config.getCategoryName())) {
            return false;
        }

        return !(DATA_FORMAT.equals(config.getDataType()));
    }

    /**
     * Trims only the direct children of each top-level entry to at most MPPDB_TABLE_MAX_NUMBER,
     * leaving deeper levels untouched.
     */
    public static void extractElementsForMPPDB(List<DataDirInfo> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }

        for (DataDirInfo info : dataList) {
            List<DataDirInfo> childs = info.getChildren();
            if (CollectionUtils.isNotEmpty(childs)) {
                info.setChildren(extractElements(childs));
            }
        }
    }

    /**
     * Returns lists of 100 or fewer entries as the same object. Longer lists are replaced by a new
     * list of their first 100 entries; for example, 150 children become entries 0 to 99.
     */
    private static List<DataDirInfo> extractElements(List<DataDirInfo> dataList) {
        List<DataDirInfo> dirInfos = new ArrayList<>();
        if (MPPDB_TABLE_MAX_NUMBER >= dataList.size()) {
            return dataList;
        }

        for (int i = 0; i < MPPDB_TABLE_MAX_NUMBER; i++) {
            dirInfos.add(dataList.get(i));
        }

        return dirInfos;
    }

    /**
     * 校验最大的mapper数
     * @param maxMappers
     * @return
     */
    private static boolean isValidMaxMappers(String maxMappers) {
        // Absent values pass. StringUtils.isNumeric allows digits only, so signs and decimals
        // fail, and digit strings beyond the long range throw NumberFormatException and fail too.
        // The accepted range is 1 to 65535.
        if (ValidateUtil.isNull(maxMappers)) {
            return true;
        }
        if (!StringUtils.isNumeric(maxMappers)) {
            return false;
        }
        try {
            long tmp = Long.valueOf(maxMappers);
            return (tmp >= MIN_VALUE && tmp <= MAX_MAPPERS);
        } catch (NumberFormatException e) {
            LOG.error("Failed to check maxMappers for exception: .", e);
            return false;
        }
    }

    /**
     * 校验单个mapper的最大带宽
     * @param maxMappersBandwidth
     * @return
     */
    private static boolean isValidMaxMappersBandwidth(String maxMappersBandwidth) {
        // Absent values pass. With no digit check, Long.valueOf also accepts a leading sign, so +5
        // passes while -5 and 0 fail the range of 1 to 10240; non-numbers fail.
        if (ValidateUtil.isNull(maxMappersBandwidth)) {
            return true;
        }

        try {
            long tmp = Long.valueOf(maxMappersBandwidth);
            return (tmp >= MIN_VALUE && tmp <= MAX_MAPPERS_BAND_WIDTH);
        } catch (NumberFormatException e) {
            LOG.error("Failed to check maxMappersBandwidth for exception: .", e);
            return false;
        }
    }

    /**
     * An empty password is left as it is and counts as success. Otherwise the current value is
     * replaced by its CrypterUtil encryption, with no test whether it is already encrypted, so a
     * second call encrypts it again. On failure the password stays unchanged and false is
     * returned.
     */
    public static boolean encrypt(BackupPath path) {
        String pwd = path.getUserPassword();
        if (StringUtils.isEmpty(pwd)) {
            LOG.warn("The parameter is invalid.");
            return true;
        }

        try {
            path.setUserPassword(CrypterUtil.encrypt(pwd));
        } catch (Exception e) {
            LOG.error("Failed to encrypt path parameter.");
            return false;
        }
        return true;
    }

    /**
     * 更新backupPath的共享目录及NAS相关参数，backupPath可能为NAS备份等
     * @param backupPath
     * @return
     */
    public static boolean updatePathConfig(BackupPath backupPath, String dataSource) {
        // For Metadata the share directory is the parent of the path, so /nas/meta/file gives
        // /nas/meta; for any other source it is the path itself. A null path makes the File
        // constructor throw, which returns false.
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
     * Only NFS and CIFS paths change: both get NAS parameters from the local backup root, and CIFS
     * paths also have their password encrypted. Non-NAS paths return true untouched, and an
     * encryption failure returns false.
     */
    public static boolean updatePathConfig(BackupPath backupPath) {
        if (!BackupPathType.CIFS.getValue().equals(backupPath.getPathType())
                && !BackupPathType.NFS.getValue().equals(backupPath.getPathType())) {
            return true;
        }
        LOG.info("The path type is {}, update nas parameters.", backupPath.getPathType());

        try {
            // getClusterLocalBackupPath may create the LocalBackup link as a side effect before
            // its result is passed to setNasParams.
            backupPath.setNasParams(getClusterLocalBackupPath());
            if (!BackupPathType.CIFS.getValue().equals(backupPath.getPathType()) || encrypt(backupPath)) {
                return true;
            }
        } catch (Exception e) {
            LOG.error("Failed to update nas parameters for exception: .", e);
            return false;
        }
        return false;
    }
}
