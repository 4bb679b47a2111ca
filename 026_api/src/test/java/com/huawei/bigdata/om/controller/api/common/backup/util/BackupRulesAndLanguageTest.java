/*
 * Exercises BackupRecoveryUtils and LanguageRepository against real files. It covers writing and
 * reading back a failed task's progress file, name and period checks, and pruning of check-point
 * copies by modification time. It also covers message lookup from properties files under a
 * temporary config home. Both utilities take their folders from the environment map set through
 * EnvUtil. That map is set in the static block for the backup folders and inside the language test
 * for the config home.
 */
package com.huawei.bigdata.om.controller.api.common.backup.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.Record;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.data.BackupRsp;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The backup rules (names, periods, check points and how many copies of a category are kept) and
 * the per-language messages of LanguageRepository.
 */
class BackupRulesAndLanguageTest {
    static {
        // the progress files' folder comes from BIGDATA_HOME once, when BackupRecoveryUtils loads
        EnvUtil.setOMMENV(Collections.singletonMap("BIGDATA_HOME", new File("target/bigdata-home").getAbsolutePath()));
        // A throwaway call forces BackupRecoveryUtils to initialize now, while the map still holds
        // BIGDATA_HOME. A later test that installs a different map then cannot change the folder
        // it already read.
        BackupRecoveryUtils.isValidTaskName("load");
    }

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void failedTaskReportsProgressDone() throws Exception {
        Record record = new Record();
        record.setTaskName("failed_midway");
        // Progress stops at 40 but the status is FAILURE. The assertions below show that a failed
        // task reads back with progress 100 rather than 40.
        record.setProgress(40.0f);
        record.setTaskStatus(Task.TaskStatus.FAILURE);
        // The file is written under the BIGDATA_HOME set in the static block and read back with
        // the same task name and BACKUP type.
        assertTrue(BackupRecoveryUtils.writeProgressFile(record, "BACKUP"));

        BackupRsp rsp = BackupRecoveryUtils.getBackupRecoveryProgress("failed_midway", "BACKUP");
        assertEquals(1L, rsp.getRet());
        assertEquals(100L, rsp.getProgress());
    }

    @Test
    void keepsMaxCopiesPerCategoryAndChecksNames() throws Exception {
        // A name made of letters, digits, underscore, dash and dot passes. A two-character name
        // and a name with a slash both fail.
        assertTrue(BackupRecoveryUtils.isValidTaskName("daily_backup-1.0"));
        assertFalse(BackupRecoveryUtils.isValidTaskName("ab"));
        assertFalse(BackupRecoveryUtils.isValidTaskName("bad/name"));
        // 7200 passes. 5400, which is not a multiple of 3600, fails, and so does 3600 * 721 =
        // 2,595,600.
        assertTrue(BackupRecoveryUtils.isValidPeriod(7200L));
        assertFalse(BackupRecoveryUtils.isValidPeriod(5400L));
        assertFalse(BackupRecoveryUtils.isValidPeriod(3600L * 721));

        File taskDir = dir.resolve("task").toFile();
        assertTrue(taskDir.mkdirs());
        // Creates four NameNode copies whose modification times are 1,000,000, 2,000,000,
        // 3,000,000 and 4,000,000 ms, so copy 3 is the newest and copy 0 the oldest.
        for (int i = 0; i < 4; i++) {
            // The assertions below show that getCheckPoint joins its parts with underscores, as
            // task_HDFS_NameNode_ followed by the suffix.
            File copy = new File(taskDir, BackupRecoveryUtils.getCheckPoint("task", "HDFS", "NameNode",
                "2026121400000" + i));
            assertTrue(copy.createNewFile());
            assertTrue(copy.setLastModified(1_000_000L * (i + 1)));
        }
        // A copy of another category in the same folder. It must survive because maxCopies is
        // applied per category.
        File other = new File(taskDir, BackupRecoveryUtils.getCheckPoint("task", "DBService", "DBService", "1"));
        assertTrue(other.createNewFile());

        BackupConfig config = new BackupConfig();
        config.setCategoryName("NameNode");
        // Keeps two NameNode copies, so of the four, the two oldest by modification time are
        // removed.
        config.setMaxCopies(2);
        BackupPath path = new BackupPath();
        path.setPathType(BackupPathType.LOCAL_DIR.getValue());
        // The path names a current entry inside taskDir that is never created. The assertions show
        // that the pruned copies are the ones sitting directly in taskDir.
        path.setPath(new File(taskDir, "current").getPath());
        assertTrue(BackupRecoveryUtils.deleteFilesByMaxCopies(config, path));

        // The copies modified at 1,000,000 and 2,000,000 ms are deleted, while the two later ones
        // remain.
        assertFalse(new File(taskDir, "task_HDFS_NameNode_20261214000000").exists());
        assertFalse(new File(taskDir, "task_HDFS_NameNode_20261214000001").exists());
        assertTrue(new File(taskDir, "task_HDFS_NameNode_20261214000002").exists());
        assertTrue(new File(taskDir, "task_HDFS_NameNode_20261214000003").exists());
        assertTrue(other.exists());
    }

    @Test
    void resolvesMessagesPerLanguage() throws Exception {
        File lanDir = dir.resolve("lan").toFile();
        assertTrue(lanDir.mkdirs());
        // The files are named res_<language>.properties in a lan folder. The English file has an
        // extra id so that the fallback can be tested.
        Files.write(new File(lanDir, "res_en-us.properties").toPath(),
            "RESID_BACKUP_0001=Backup %s finished\nRESID_ONLY_EN=only english\n".getBytes(StandardCharsets.UTF_8));
        // The escapes are written as literal backslash sequences, the properties-file form, and
        // come back decoded as the characters the assertion expects.
        Files.write(new File(lanDir, "res_zh-cn.properties").toPath(),
            "RESID_BACKUP_0001=\\u5907\\u4efd %s \\u5b8c\\u6210\n".getBytes(StandardCharsets.UTF_8));
        // Points the repository at dir, so it reads its files from dir/lan.
        EnvUtil.setOMMENV(Collections.singletonMap("CONTROLLER_CONF_HOME", dir.toString()));

        // The %s in the message is replaced by the trailing argument, task1.
        assertEquals("Backup task1 finished", LanguageRepository.getLanResById("en-us", "RESID_BACKUP_0001", "task1"));
        assertEquals("\u5907\u4efd task1 \u5b8c\u6210",
            LanguageRepository.getLanResById("zh-cn", "RESID_BACKUP_0001", "task1"));
        // an unknown language falls back to English, an unknown id comes back as itself
        assertEquals("only english", LanguageRepository.getLanResById("fr-fr", "RESID_ONLY_EN"));
        assertEquals("RESID_NONE", LanguageRepository.getLanResById("en-us", "RESID_NONE"));
        assertEquals("Backup t2 finished",
            LanguageRepository.getDescription("en-us", new DescriptionCollection().append("RESID_BACKUP_0001", "t2")).trim());
    }
}
