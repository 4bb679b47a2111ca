/*
 * Keeps an in-memory catalogue of health check report files in the report backup directory and
 * trims it to a maximum count by deleting the oldest reports. Each report is keyed both by a
 * generated sequence number and by its file name. One shared instance reads the configured maximum
 * when it is built. init then scans the zh-cn subdirectory, adds new .csv reports whose names
 * parse into a type and time, drops entries whose files are gone, and deletes the oldest reports
 * beyond the limit it is given. The two concurrent maps and the counter curReportCnt are updated
 * together on every add and delete, and a deletion removes the zh-cn and en-us copies before the
 * map entries.
 */
package com.huawei.bigdata.om.controller.healthcheck;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckHistoryReportFile;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 巡检历史记录资源管理器入口类
 *
 */
public class HealthCheckHistoryReportFileResourceHandler {
    private static final Logger LOG = LoggerFactory.getLogger(
        HealthCheckHistoryReportFileResourceHandler.class);

    /**
     * Created eagerly when the class is initialized, so the constructor's config read and path
     * lookup run once, at class load.
     */
    public static final HealthCheckHistoryReportFileResourceHandler REPORT_RESOURCE_MANAGER_INSTNCE = new
        HealthCheckHistoryReportFileResourceHandler();

    /**
     * 获取HealthCheckHistoryReportFileResourceHandler实例
     */
    public static HealthCheckHistoryReportFileResourceHandler getInstance() {
        return REPORT_RESOURCE_MANAGER_INSTNCE;
    }

    /**
     * Used when the configured value is negative, which includes the error codes -8 and -9 that
     * getDataFromConfFile returns.
     */
    private static final int MAX_REPORT_FILE_CNT_DEFAULT_VALUE = 100;

    // 巡检历史记录文件最大个数
    private int maxReportFileCntLimit = 0;

    // 当前巡检记录文件个数
    private int curReportCnt = 0;

    // 当前文件索引
    private int curFileIndex = 0;

    // 保存巡检报告的文件索引和场景信息映射, 由于巡检报告需要支持进行文件删除操作, 因此映射map得采用支持高并发访问的映射表
    private Map<Integer, HealthCheckHistoryReportFile> reportMap = new ConcurrentHashMap<>();

    // 文件名和文件索引的映射，通过文件名快速查询文件索引
    private Map<String, Integer> fileNameToIndexMap = new ConcurrentHashMap<>();

    /**
     * Root directory that holds the zh-cn and en-us report subdirectories; it is set only in the
     * constructor.
     */
    private String reportBackupPath;

    /**
     * HealthCheckHistoryReportFileResourceHandler构造函数,进行基本的初始化
     */
    private HealthCheckHistoryReportFileResourceHandler() {
        LOG.info("start create HealthCheckHistoryReportFileResourceHandler.");
        // 在构造函数中进行初始化
        String confPath = EnvUtil.getControllerHome() + "/etc/om/healthcheck.properties";
        // This returns null when the path is empty or the file is missing; getDataFromConfFile
        // then returns -8, which the check below turns into the default of 100.
        Properties healthCheckReportConfProp = loadHealthCheckReportConf(confPath);
        LOG.info("get confPath={}, properties={}.", confPath, healthCheckReportConfProp);
        // Examples: maxReportFileCnt=0 stays 0, because only negative values fall back; a missing
        // key or a non-numeric value yields -9 and so 100.
        int maxCnt = getDataFromConfFile(healthCheckReportConfProp, "maxReportFileCnt");

        // 从配置文件中读取运行实例巡检历史记录文件最大个数
        maxReportFileCntLimit = maxCnt < 0 ? MAX_REPORT_FILE_CNT_DEFAULT_VALUE : maxCnt;
        reportBackupPath = EnvUtil.getHealthCheckDataRootPath();
    }

    /**
     * The limit passed in is the one used for trimming, not the stored maxReportFileCntLimit.
     * Calling init again is harmless for files that are already mapped, because loading skips
     * names that are already present.
     */
    public void init(int curMaxReportFileCntLimit) {
        // 扫描指定目录获取所有文件信息
        // 如果扫描文件时发现该文件已经在映射表中存在,则跳过该文件
        String reportPath = FilenameUtils.concat(reportBackupPath, "zh-cn");
        // The return code is ignored, so if the directory can't be listed, trimming still runs
        // against whatever the maps already hold.
        loadHealthCheckHistoryReportListFromDir(reportPath);

        // 重新加载最大上限时的处理，需要判断并去删除多余的文件
        deleteRedundanceReportFile(curMaxReportFileCntLimit);
        LOG.info("init healthcheck report manager, curReportCnt={}, curMaxReportFileCntLimit={}",
            curReportCnt, curMaxReportFileCntLimit);
    }

    /**
     * 添加记录文件索引和巡检报告的映射
     */
    public int addFileResource(HealthCheckHistoryReportFile reportFile) {
        if (null == reportFile) {
            LOG.error("invalid parameter, reportFile is null.");
            return -1;
        }

        // Indexes start at 1 and only grow; they are never reused after a deletion, so sno
        // reflects the order in which reports were added.
        int fileIndex = generatorNewFileIndex();
        reportFile.setSno(fileIndex);
        reportMap.put(fileIndex, reportFile);
        // Deletion finds the index through this name, so the file name must be set on reportFile
        // before this call; loadExistReports sets it first.
        fileNameToIndexMap.put(reportFile.getFileName(), fileIndex);
        // The counter is kept separately from reportMap.size() and must move in step with every
        // put here and every remove in deleteFileResource.
        increaseReportCnt();
        return 0;
    }

    /**
     * 删除记录文件索引和巡检报告的映射
     */
    public synchronized int deleteFileResource(String fileName) {
        // Returns -1 for a null or empty name and -4 when the name is not mapped or handling it
        // throws.
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("invalid parameter, reportFile is null.");
            return -1;
        }

        try {
            // 通过文件名获取文件索引
            if (fileNameToIndexMap.containsKey(fileName)) {
                // The method is synchronized, so two deletions of the same name can't both pass
                // the containsKey check and decrement the count twice.
                int index = fileNameToIndexMap.get(fileName);
                reportMap.remove(index);
                fileNameToIndexMap.remove(fileName);
                decreaseReportCnt();
                return 0;
            } else {
                LOG.error("fileName={} not find file index.", fileName);
                return -4;
            }
        } catch (Exception e) {
            LOG.error("exception when handle filename={}.", fileName);
            return -4;
        }
    }

    public int getCurReportCnt() {
        return curReportCnt;
    }

    /**
     * Returns the live concurrent map itself, so callers see later additions and removals.
     */
    public Map<Integer, HealthCheckHistoryReportFile> getReportMap() {
        return reportMap;
    }

    public String getReportBackupPath() {
        return reportBackupPath;
    }

    public int getMaxReportFileCntLimit() {
        return maxReportFileCntLimit;
    }

    /**
     * Returns the parsed integer, or -8 for a null Properties or an empty key, and -9 for a
     * missing key or an unparsable value. Callers can't tell these codes from a configured
     * negative number.
     */
    private int getDataFromConfFile(Properties healthCheckReportConfProp, String key) {
        if (null == healthCheckReportConfProp || StringUtils.isEmpty(key)) {
            LOG.error("invalid parameter, load health check report file failed or key is null.");
            return -8;
        }

        int maxFileCnt = 0;
        if (!healthCheckReportConfProp.containsKey(key)) {
            LOG.error("health check conf key={} not exists.", key);
            return -9;
        }

        String strValue = healthCheckReportConfProp.getProperty(key);
        try {
            // Any NumberFormatException, for an out-of-range or non-digit value, is mapped to -9.
            maxFileCnt = Integer.parseInt(strValue);
        } catch (Exception e) {
            LOG.error("parse health check key={}exception.", strValue);
            return -9;
        }

        return maxFileCnt;
    }

    /**
     * 从指定目录加载文件列表
     */
    public int loadHealthCheckHistoryReportListFromDir(String dirPath) {
        if (StringUtils.isEmpty(dirPath)) {
            LOG.error("invalid parameter, dirPath is empty.");
            return -1;
        }
        LOG.debug("load health check report from dir={}.", dirPath);
        // A null array means the listing failed, which is different from an empty directory. An
        // empty array still runs both steps below, and the second step then removes every mapped
        // entry.
        File[] files = FileUtil.getAllFilesInDir(dirPath);
        // 获取目录文件列表失败时直接返回，不做任何处理
        if (null == files) {
            LOG.error("load all from dir failed, dir={}.", dirPath);
            return -4;
        }

        // 用现有文件和整个文件列表比对，如果有文件索引映射有文件不在文件列表，则需要删除
        // 而文件如果不在映射列表中，则需要加上
        loadExistReports(dirPath, files);

        // 遍历映射表，看有无文件不在扫描列表中，有则需要删除映射表项目
        deleteNotExistReports(files);

        return 0;
    }

    /**
     * 检查映射表中是否存在已经不存在的巡检report,有则删除映射表对应项目
     */
    private void deleteNotExistReports(File[] files) {
        // The loop walks a ConcurrentHashMap entry set while deleteFileResource removes from that
        // same map. Its weakly consistent iterator allows this without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, Integer>> it = fileNameToIndexMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();

            String fileName = entry.getKey();
            if (StringUtils.isEmpty(fileName)) {
                LOG.error("fileName is null in fileNameToIndexMap.");
                continue;
            }
            boolean fileExists = false;

            // 遍历文件列表,如果文件列表中存在该记录文件,则直接跳过
            for (File file : files) {
                if (fileName.equals(file.getName())) {
                    fileExists = true;
                    break;
                }
            }

            // 未找到相同的记录文件,需要从映射表中删除该记录
            if (!fileExists) {
                // Only the map entries and the count are removed here; no disk delete is
                // attempted, since the file is already absent from the listing.
                int deleteRet = deleteFileResource(fileName);
                if (0 != deleteRet) {
                    LOG.error("file={} not exist and need to delete resource, but delelet failed.", fileName);
                }
            }
        }
    }

    /**
     * 遍历当前文件列表,将映射表中不存在的新的巡检report加入map,有则跳过
     */
    private void loadExistReports(String dirPath, File[] files) {
        // 遍历文件列表,将映射表中不存在的新的巡检report加入映射表map中
        for (File file : files) {
            String fileName = StringUtils.trimToEmpty(file.getName());
            // Any name containing .csv anywhere, not only as a suffix, qualifies. Names already
            // mapped are skipped, so rescans don't add duplicate entries.
            if (fileName.contains(".csv") && !fileNameToIndexMap.containsKey(fileName)) {
                // 从文件名获取巡检创建时间
                HealthCheckHistoryReportFile reportFile = new HealthCheckHistoryReportFile();
                // Files whose names don't parse are never added or counted, so
                // deleteRedundanceReportFile never removes them.
                int ret = getTypeAndTimeFromFileName(fileName, reportFile);
                if (0 != ret) {
                    LOG.warn("get type and creat time failed, please check fileName={}, dir={}.", fileName,
                        dirPath);
                    continue;
                }
                LOG.debug("get fileType={}, createTime={}.", reportFile.getReportType(),
                    reportFile.getReportTime());
                reportFile.setFileName(fileName);
                // File.length() returns 0 if the file has disappeared since the listing.
                reportFile.setFileSize(file.length());

                int addRet = addFileResource(reportFile);
                if (0 != addRet) {
                    LOG.error("add file resource failed, fileName={}.", fileName);
                }
            }
        }
    }

    /**
     * 从文件名称获取类型和时间信息
     */
    private int getTypeAndTimeFromFileName(String fileName, HealthCheckHistoryReportFile reportFile) {
        if (StringUtils.isEmpty(fileName) || null == reportFile) {
            LOG.error("invalid parameter.");
            return -1;
        }

        String type = "";
        String createTime = "";

        // 按照下划线进行分割,第1个字段为巡检类型,第4个字段为创建时间信息
        String[] fileNameField = fileName.split("_");
        // 文件名需包含5个字段
        int fileNameFiledCnt = 5;
        // The name must split into exactly five underscore-separated fields, such as
        // A_b_c_<time>_d.csv, where A becomes the type and the fourth field is the time. The time
        // uses hyphens, so it stays one field, but any extra underscore elsewhere changes the
        // count and the file is rejected with -4.
        if (null != fileNameField && fileNameField.length == fileNameFiledCnt) {
            type = fileNameField[0];
            LOG.debug("fileNameField={}, type={}.", fileNameField, type);
            String reportCreateTime = fileNameField[3];

            // reportCreateTime格式是yyyy-MM-dd-HH-mm-ss, 需要转换成标准时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

            try {
                Date createDate = sdf.parse(reportCreateTime);
                if (null == createDate) {
                    LOG.error("parse reportCreateTime={} failed.", reportCreateTime);
                    return -4;
                }
                // 转换成毫秒
                long createTimestamp = createDate.getTime();
                // The time is rewritten into the yyyy-MM-dd HH:mm:ss form, which is the form the
                // comparator in getOldHealthCheckHistoryReportFiles parses back for sorting.
                createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(createTimestamp);
            } catch (ParseException e) {
                LOG.error("parse exception, get create time from fileName failed, please check fileName={}.",
                    fileName);
                return -4;
            }

            reportFile.setReportType(type);
            reportFile.setReportTime(createTime);
            LOG.debug("type={}, createTime={}.", type, createTime);
        } else {
            LOG.warn("health check history report file name is invalid, please check fileName={}.", fileName);
            return -4;
        }

        return 0;
    }

    /**
     * 加载配置文件信息
     */
    private Properties loadHealthCheckReportConf(String confPath) {
        if (StringUtils.isEmpty(confPath)) {
            LOG.error("REPORT_CONF_PATH is null, maybe init is failed.");
            return null;
        }

        if (!FileUtil.isExists(confPath)) {
            LOG.error("load health cheack report conf failed: file={} not exist.", confPath);
            return null;
        }

        return FileUtil.loadProperties(confPath);
    }

    /**
     * 增加当前记录文件个数
     */
    private synchronized void increaseReportCnt() {
        curReportCnt++;
    }

    /**
     * 减少当前记录文件个数
     */
    private synchronized void decreaseReportCnt() {
        // The count is floored at zero, so extra decrements never make it negative.
        if (curReportCnt > 0) {
            curReportCnt--;
        }
    }

    /**
     * 生产新的文件索引
     */
    private synchronized int generatorNewFileIndex() {
        // The increment comes before the return, so the first index handed out is 1.
        curFileIndex++;
        return curFileIndex;
    }

    /**
     * 删除记录文件最旧的巡检文件和映射表项
     */
    public synchronized void deleteRedundanceReportFile(int curMaxReportFileCnt) {
        // This uses the same instance lock as deleteFileResource, which it reaches through
        // deleteHealthCheckReport; Java locks are reentrant. Example: 105 reports with a limit of
        // 100 gives needDeleteFileCnt = 5, so the five earliest reports by report time are
        // deleted.
        if (curReportCnt <= curMaxReportFileCnt) {
            return;
        }

        LOG.info("current report file cnt up to max value, curReportCnt={}, maxFileCnt={}.",
            curReportCnt, curMaxReportFileCnt);

        int needDeleteFileCnt = curReportCnt - curMaxReportFileCnt;

        List<HealthCheckHistoryReportFile> oldReportFileList = getOldHealthCheckHistoryReportFiles(
            needDeleteFileCnt);
        if (CollectionUtils.isEmpty(oldReportFileList)) {
            LOG.error("find oldest filed failed.");
            return;
        }

        for (HealthCheckHistoryReportFile oldFile: oldReportFileList) {
            String oldestReportFileName = oldFile.getFileName();
            // A failure on one file is logged and the loop moves on. That entry stays mapped, so
            // the count can remain above the limit until a later call.
            int deleteRet = deleteHealthCheckReport(oldestReportFileName);
            if (0 != deleteRet) {
                LOG.error("delete file resource failed, file={}.", oldestReportFileName);
            }
        }
    }

    /**
     * 获取最早的n的巡检记录文件
     */
    public List<HealthCheckHistoryReportFile> getOldHealthCheckHistoryReportFiles(int oldFileCnt) {
        List<HealthCheckHistoryReportFile> oldReportFileList = new ArrayList<>();

        // 先遍历资源map, 获取该map中的HealthCheckHistoryReportFile对象
        List<Map.Entry<Integer, HealthCheckHistoryReportFile>> mappingList = new ArrayList<>(getReportMap().entrySet());

        if (mappingList.isEmpty()) {
            LOG.error("get map list from report file resource handler failed.");
            return oldReportFileList;
        }

        // 根据巡检文件创建时间进行排序
        Collections.sort(mappingList, new Comparator<Map.Entry<Integer, HealthCheckHistoryReportFile>>() {
            @Override
            public int compare(Map.Entry<Integer, HealthCheckHistoryReportFile> mapping1,
                Map.Entry<Integer, HealthCheckHistoryReportFile> mapping2) {
                SimpleDateFormat smpDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // 比较前后时间信息
                String createTime1 = mapping1.getValue().getReportTime();
                String createTime2 = mapping2.getValue().getReportTime();

                Date cd1;
                Date cd2;
                try {
                    cd1 = smpDataFormat.parse(createTime1);
                    cd2 = smpDataFormat.parse(createTime2);
                } catch (Exception e) {
                    LOG.error("parse time exception, health report time is invalid, createTime1={}, "
                        + "createTime2={}.", createTime1, createTime2);
                    return 1;
                }
                // Sorts in ascending order, so the earliest reports come first. Collections.sort
                // is stable, so reports with equal times keep the map's iteration order.
                return cd1.compareTo(cd2);
            }
        });

        // The count is capped at the list size, and a zero or negative request leaves the result
        // empty.
        int tmpCount = Math.min(oldFileCnt, mappingList.size());

        // 依次取排序后最早的n个巡检结果
        for (int i = 0; i < tmpCount; ++i) {
            oldReportFileList.add(mappingList.get(i).getValue());
        }

        return oldReportFileList;
    }

    /**
     * 删除巡检结果文件和文件索引映射
     */
    public int deleteHealthCheckReport(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("delete health check history report failed, invalid parameter.");
            return -5;
        }

        // Both language copies use the same file name. The zh-cn copy is deleted first; if that
        // fails, neither the en-us file nor the map entry is touched, and the method returns -5.
        String pathWithNameCh = String.format(Locale.ENGLISH, "%s%s%s%s%s", reportBackupPath, File.separator,
                "zh-cn", File.separator, fileName);
        String pathWithNameEn = String.format(Locale.ENGLISH, "%s%s%s%s%s", reportBackupPath, File.separator,
            "en-us", File.separator, fileName);

        if (!FileUtil.deleteFile(pathWithNameCh)) {
            LOG.error("detete report file failed, file={} not exists.", fileName);
            return -5;
        }

        // If the en-us delete fails after the zh-cn one succeeded, the method returns -5 with the
        // entry still mapped. The next rescan of zh-cn then removes that entry as missing.
        if (!FileUtil.deleteFile(pathWithNameEn)) {
            LOG.error("detete report file failed, file={} not exists.", fileName);
            return -5;
        }

        // 删除巡检结果文件后,清除对应的记录和文件序号索引映射
        if (0 != deleteFileResource(fileName)) {
            LOG.error("delete report resoure failed, file={}.", fileName);
            return -7;
        }

        return 0;
    }
}
