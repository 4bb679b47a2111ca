/*
 * Deletes temporary keytab archives older than two hours, on a cron schedule taken from the
 * acs.task.cron.keytab.deletion property. Each run picks its directory, preferring the path from
 * SecurityPolicyService.getKeytabTmpPath and otherwise using the default download directory. It
 * collects files whose names end in keytab.tar from that directory and all its subdirectories.
 * Those last modified more than two hours ago are deleted, and each deletion result is logged.
 */
package com.huawei.bigdata.om.acs.security.acs.task;

import com.huawei.bigdata.om.acs.security.acs.service.SecurityPolicyService;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.wcc.framework.log.AppLogger;

/**
 * keytab文件定时删除
 */
@Component
public class KeytabTmpDeletionTask {

    private static final AppLogger LOG = AppLogger.getInstance(KeytabTmpDeletionTask.class);

    // 临时keytab文件的生命周期 2小时 (毫秒)
    private static final long KEYTAB_TMP_LIFE_MILLIS = 2 * 60 * 60 * 1000L;

    /* keytab临时文件默认下载目录 */
    private static final String DEFAULT_KEYTAB_PATH = EnvUtil.getOmTmpDataRootPathForDownload()+File.separator + "keytab"
            + File.separator + "downloaddir";

    /**
     * 定时删除keytab临时文件
     */
    @Scheduled(cron = "${acs.task.cron.keytab.deletion}")
    public void run() {
        // deleteQuietly returns false instead of throwing when a file cannot be removed, so one
        // failure is logged and the loop moves on to the next file.
        List<File> findKeytabsOutOfDate = findKeytabsOutOfDate();
        for (File file : findKeytabsOutOfDate) {
            Boolean result = FileUtils.deleteQuietly(file);
            LOG.info("Keytab file delete result:{}", new Object[]{result});
        }
    }

    /**
     * 查找所有生命周期长于2个小时的keytab文件
     * 
     * @return 过时的keytab文件列表
     */
    private List<File> findKeytabsOutOfDate() {
        // The default directory is used unless a configured path is found below.
        String userKeytabPath = DEFAULT_KEYTAB_PATH;
        File tmpKeytabsDir = new File(userKeytabPath);

        // 判断是否配置账号维护的tmp清除dir路径，如果有则以该目录为准，否则采用默认地址DEFAULT_KEYTAB_PATH
        userKeytabPath= SecurityPolicyService.getKeytabTmpPath();
        // A null or blank configured path keeps the default directory.
        if (!StringUtils.isBlank(userKeytabPath)) {
            LOG.info("Delete keytab tmp file using SecurityPolicyService record keytab path:{}", userKeytabPath);
            tmpKeytabsDir = new File(userKeytabPath);
        }

        List<File> keytabsForDel = new ArrayList<File>(10);

        // 先判断所在目录是否存在
        if (!tmpKeytabsDir.exists()) {
            LOG.info("Keytab tmp file delete dir {} is not exist.", tmpKeytabsDir.toString());
            // 不存在的话，直接返回空列表
            return keytabsForDel;
        }

        // The listing is recursive: TrueFileFilter accepts every subdirectory, and the suffix
        // filter keeps only names ending in keytab.tar.
        Collection<File> allFile = FileUtils.listFiles(tmpKeytabsDir,
                FileFilterUtils.suffixFileFilter("keytab.tar"),
                TrueFileFilter.INSTANCE);
        LOG.info("All keytab tmp files:"+ allFile.toString());
        for (File f : allFile) {
            if (isDeadKeytab(f)) {
                keytabsForDel.add(f);
            }
        }
        LOG.info("Dead keytab tmp files :{}", keytabsForDel);
        return keytabsForDel;
    }

    /**
     * 判断文件是否过期
     * 
     * @param keytab
     *            keytab文件
     * @return true-过期，false-未过期
     */
    private boolean isDeadKeytab(File keytab) {
        // Example: at 14:00 the cutoff is 12:00, so a file last modified at 11:59 is strictly
        // older and is deleted, while one from 12:30 is kept.
        return FileUtils.isFileOlder(keytab, (System.currentTimeMillis() - KEYTAB_TMP_LIFE_MILLIS));
    }

}
