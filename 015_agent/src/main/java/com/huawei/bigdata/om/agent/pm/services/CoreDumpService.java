/*
 * Runs a background thread that periodically scans core dump files on this node, raises an alarm
 * for each file written since the last round, and deletes files that are too old or that push a
 * directory over its size limit. The thread first requires an active "omm soft core" line in
 * limits.conf. It then writes defaults into the .dumpprofile properties file, chosen by whether
 * the kernel core_pattern names an absolute directory. Each round reloads that profile, retries
 * the DN-based size calculation until it succeeds, scans either the core_pattern directory or the
 * per-host directories listed in the install config XML, and stores the round's start time as
 * core_check_time. The locker monitor guards the stop flag and paces rounds: the thread holds it
 * while working and waits on it between rounds.
 */
package com.huawei.bigdata.om.agent.pm.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.pm.model.CoreDump;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage the core dump files of MPPDB.
 */
public class CoreDumpService implements NodeAgentService {

    /**
     * Logger instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CoreDumpService.class);

    /**
     * Core dump profile sudoProfile.sh path.
     */
    private static final String CORE_SUDO_PROP_PATH = "/etc/profile.d/sudoProfile.sh";

    /**
     * Core dump profile .dumpprofile path.
     */
    private static final String CORE_DUMP_PROP_PATH = "/home/omm/.dumpprofile";

    /**
     * Core dump profile limits.conf path.
     */
    private static final String LIMITS_CONF_PATH = "/etc/security/limits.conf";

    /**
     * Core pattern path.
     */
    private static final String CORE_PATTERN_PATH = "/proc/sys/kernel/core_pattern";

    /**
     * Core max time reserved.
     */
    private static final String CORE_MAX_TIME_RESERVED = "core_max_time_reserved";

    /**
     * Core mount space.
     */
    private static final String CORE_MOUNT_SPACE = "CORE_MOUNT_SPACE";

    /**
     * Core max size reserved.
     */
    private static final String CORE_MAX_SIZE_RESERVED = "core_max_size_reserved";

    /**
     * Core dump file store type.
     * 0: use core pattern dir.
     * 1: use mount dir.
     */
    private static final String CORE_DUMP_FILE_STORE_TYPE = "core_dump_file_store_type";

    /**
     * Core dump dir.
     */
    private static final String CORE_DUMP_DIR = "core_dump_dir";

    /**
     * Core check period.
     */
    private static final String CORE_CHECK_PERIOD = "core_check_period";

    /**
     * Core check time.
     */
    private static final String CORE_CHECK_TIME = "core_check_time";

    /**
     * Core dump stack info file type.
     */
    private static final String CORE_DUMP_STACK_FILE_TYPE = ".dumpinfo";

    /**
     * mppdb-install-config.xml device tag.
     */
    private static final String MPPDB_INSTALL_CONFIG_DEVICE_TAG = "DEVICE";

    /**
     * mppdb-install-config.xml device name.
     */
    private static final String MPPDB_INSTALL_CONFIG_DEVICE_NAME = "name";

    /**
     * mppdb-install-config.xml CM directory name.
     */
    private static final String MPPDB_INSTALL_CONFIG_CM_DIR = "cmDir";

    /**
     * mppdb-install-config.xml CN number.
     */
    private static final String MPPDB_INSTALL_CONFIG_COO_NUM = "cooNum";

    /**
     * mppdb-install-config.xml CN directory name.
     */
    private static final String MPPDB_INSTALL_CONFIG_COO_DIR = "cooDir1";

    /**
     * mppdb-install-config.xml GTM number.
     */
    private static final String MPPDB_INSTALL_CONFIG_GTM_NUM = "gtmNum";

    /**
     * mppdb-install-config.xml GTM directory name.
     */
    private static final String MPPDB_INSTALL_CONFIG_GTM_DIR = "gtmDir1";

    /**
     * mppdb-install-config.xml DNnumber.
     */
    private static final String MPPDB_INSTALL_CONFIG_DATA_NUM = "dataNum";

    /**
     * mppdb-install-config.xml DN directory name.
     */
    private static final String MPPDB_INSTALL_CONFIG_DATA_NODE = "dataNode";

    /**
     * .dumpprofile DN number.
     */
    private static final String MPPDB_DN_DATANUM = "mppdb_dn_datanum";

    /**
     * Data directory separator.
     */
    private static final String DATA_DIR_SEPARATOR = ",";

    /**
     * Core dump related service and role name.
     */
    private static final String CORE_DUMP_RELATED_SERVICE_NAME = "MPPDB";

    /**
     * Second field of every alarm location string, after the service name and before the host and
     * a unique number.
     */
    private static final String CORE_DUMP_RELATED_ROLE_NAME = "MPPDBServer";

    /**
     * 1GB byte number.
     */
    private static final long BYTE_TO_GB_RATIO = 1073741824;

    /**
     * core dump alarm cause.
     */
    private static final int CORE_DUMP_ALARM_CAUSE = 320;

    /**
     * core dump alarm id.
     */
    private static final long CORE_DUMP_ALARM_ID = 12099;

    /**
     * core dump alarm level.
     */
    private static final int CORE_DUMP_ALARM_LEVEL = 3;

    /**
     * core dump location info separator.
     */
    private static final String CORE_DUMP_LOCATION_INFO_SEPARATOR = ";";

    /**
     * core dump file info separator.
     */
    private static final String CORE_DUMP_FILE_INFO_SEPARATOR = "#";

    /**
     * One handle is shared by all rounds; manageCoreDump sends one alarm through it for each new
     * dump file.
     */
    private AlarmHandle alarmHandle = new AlarmHandle();

    /**
     * Interval.
     */
    private static final int INTERVAL = 1000 * 60;

    /**
     * Locker.
     */
    private Object locker = new Object();

    /**
     * Stop flag.
     */
    private boolean stop = false;

    /**
     * Core dump thread.
     */
    private CoreDumpThread coreDumpThread = new CoreDumpThread();

    @Override
    public void start() throws ServiceStartException {
        // The thread id exists as soon as the object is built, so each service instance gets a
        // distinct thread name.
        coreDumpThread.setName("CoreDumpThread_" + coreDumpThread.getId());
        // A Thread can be started only once, so calling start() a second time on the same service
        // throws IllegalThreadStateException.
        coreDumpThread.start();
    }

    @Override
    public void stop() throws ServiceStopException {
        // The worker holds locker for its whole loop and releases it only while waiting, so this
        // block runs between rounds or after the thread has ended; a round in progress finishes
        // first.
        synchronized (locker) {
            stop = true;
            // Wakes the worker from its timed wait so it rechecks stop at once instead of after
            // the full check period.
            locker.notifyAll();
        }
    }

    @Override
    public String getName() {
        return CoreDumpService.class.getName();
    }

    /**
     * Gives true only if some non-comment line of limits.conf contains "omm soft core". A missing
     * file or a read error gives false, and the worker thread then ends without touching any
     * profile or file.
     */
    private boolean coreDumpIsEnabled() {
        File limitsConf = new File(LIMITS_CONF_PATH);
        if (!limitsConf.exists()) {
            LOG.warn("limits.conf is not exists.");
            return false;
        }

        try (FileReader reader = new FileReader(limitsConf); BufferedReader br = new BufferedReader(reader)) {
            String line;
            boolean omm = false;
            while ((line = br.readLine()) != null) {
                // Trimming first lets indented comment lines be skipped and indented entries
                // match, but the phrase must have single spaces exactly as written.
                if (!line.trim().startsWith("#") && line.trim().contains("omm soft core")) {
                    omm = true;
                    break;
                }
            }
            return omm;
        } catch (IOException e) {
            LOG.error("failed to read limits.conf");
        }
        return false;
    }

    /**
     * Returns the directory prefix of core_pattern, or null when the pattern does not have that
     * shape. A read failure is rethrown after logging, so setDefaultDumpProfile writes nothing.
     */
    private String getCoreDumpDirFromCorePattern() throws IOException {

        StringBuffer sb = new StringBuffer();
        try (FileReader reader = new FileReader(CORE_PATTERN_PATH); BufferedReader br = new BufferedReader(reader)) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            LOG.error("failed to read " + CORE_PATTERN_PATH);
            throw e;
        }

        // For example "/var/core/%e#%h#%t" splits into "/var/core/", "e#", "h#" and "t": four
        // pieces whose first is absolute, so "/var/core/" is returned.
        String[] corePatternInfo = sb.toString().split("%");

        String coreDumpDir = corePatternInfo[0].trim();
        // Exactly three '%' specifiers are required; a piped pattern such as one starting with '|'
        // fails the leading-slash test and gives null.
        if (corePatternInfo.length == 4 && coreDumpDir.startsWith("/")) {
            return coreDumpDir;
        } else {
            return null;
        }
    }

    /**
     * Writes defaults into .dumpprofile once before the first round. The store type is overwritten
     * every time from core_pattern, while the size, age and period values are filled only when
     * absent.
     */
    private void setDefaultDumpProfile() {
        Properties prop = FileUtil.loadProperties(CORE_DUMP_PROP_PATH);
        if (prop == null) {
            prop = new Properties();
        }

        try {
            String coreDumpDir = getCoreDumpDirFromCorePattern();
            if (StringUtils.isEmpty(coreDumpDir)) {
                // With no usable core_pattern directory, core_dump_dir is left as already stored;
                // execute then reads it as the path of the install config XML rather than as a
                // dump directory.
                prop.put(CORE_DUMP_FILE_STORE_TYPE, "1");
                if (prop.get(CORE_MAX_SIZE_RESERVED) == null) {
                    // Default size limits are in GB: 100 for the per-directory mount layout and
                    // 500 for the single core_pattern directory.
                    prop.put(CORE_MAX_SIZE_RESERVED, "100");
                }
            } else {
                prop.put(CORE_DUMP_DIR, coreDumpDir);
                prop.put(CORE_DUMP_FILE_STORE_TYPE, "0");
                if (prop.get(CORE_MAX_SIZE_RESERVED) == null) {
                    prop.put(CORE_MAX_SIZE_RESERVED, "500");
                }
            }

            if (prop.get(CORE_MAX_TIME_RESERVED) == null) {
                // Files are kept three days by default; the check period is in minutes because the
                // thread multiplies it by INTERVAL.
                prop.put(CORE_MAX_TIME_RESERVED, "3");
            }

            if (prop.get(CORE_CHECK_PERIOD) == null) {
                prop.put(CORE_CHECK_PERIOD, "1");
            }
            // Properties.store rewrites the whole file, so any comments or ordering in the
            // existing profile are lost.
            try (FileOutputStream fos = new FileOutputStream(CORE_DUMP_PROP_PATH)) {
                prop.store(fos, "");
            }
        } catch (IOException e) {
            LOG.error("Faild to set default config for .dumpprofile");
        }
    }

    private void execute(Properties prop) {
        long checkTime = System.currentTimeMillis();
        // Any early return in this method also skips writing core_check_time, so the next round
        // still compares against the previous time.
        if (prop.get(CORE_DUMP_DIR) == null) {
            LOG.error("Core dump dir is not exist.");
            return;
        }
        String coreDumpDirPath = (String) prop.get(CORE_DUMP_DIR);
        // A missing store type parses as 0 and selects the core_pattern branch; non-numeric text
        // throws NumberFormatException, which the thread loop catches.
        int coreDumpFileStoreType = (int) convertPropValue(prop.get(CORE_DUMP_FILE_STORE_TYPE), int.class);
        if (coreDumpFileStoreType == 0) {
            manageCoreDump(prop, coreDumpDirPath);
        } else {
            // For store type 1, core_dump_dir holds the path of the install config XML, not a dump
            // directory.
            File mppdbInstallConfigFile = new File(coreDumpDirPath);
            if (!mppdbInstallConfigFile.exists() || !mppdbInstallConfigFile.isFile()) {
                LOG.error("The mppdb-install-config.xml is not exists or not a file.");
                return;
            }

            // The host name is matched both against each DEVICE name and against the host keys
            // inside directory lists.
            String hostName = AlarmUtil.getHostName();
            if (StringUtils.isEmpty(hostName)) {
                LOG.error("HostName is empty.");
                return;
            }
            List<Map<String, String>> mppdbInstallConfigs = readMppdbInstallConfig(coreDumpDirPath);
            // getDataDirs returns null when the XML could not be read, which the emptiness check
            // also covers.
            List<String> dataDirs = getDataDirs(mppdbInstallConfigs, hostName);
            if (CollectionUtils.isEmpty(dataDirs)) {
                LOG.error("Data directories is empty.");
                return;
            } else {
                LOG.info("dataDirs is {}", dataDirs.toString());
            }
            for (String dataDir : dataDirs) {
                // Each directory is scanned and cleaned on its own, so the size limit applies to
                // each directory separately rather than to their total.
                manageCoreDump(prop, dataDir);
            }
        }

        // The check time is written only after all directories are processed. The next run treats
        // files modified from the start of this round on as new and raises alarms only for those.
        try (FileOutputStream fos = new FileOutputStream(CORE_DUMP_PROP_PATH)) {
            prop.put(CORE_CHECK_TIME, String.valueOf(checkTime));
            prop.store(fos, "");
        } catch (IOException e) {
            LOG.error("Faild to update .dumpprofile");
        }
    }

    /**
     * Manage core dump files.
     *
     * @param prop Properties.
     * @param coreDumpDir Core dump dir.
     */
    private void manageCoreDump(Properties prop, String coreDumpDir) {
        // Missing values parse as 0, and a zero size or age stops handling this directory before
        // any alarm is sent.
        long coreMaxSize = (long) convertPropValue(prop.get(CORE_MAX_SIZE_RESERVED), long.class);
        if (coreMaxSize == 0) {
            LOG.error("core_max_size_reserved is invalid.");
            return;
        }
        int coreMaxTimeReserved = (int) convertPropValue(prop.get(CORE_MAX_TIME_RESERVED), int.class);
        if (coreMaxTimeReserved == 0) {
            LOG.error("core_max_time_reserved is invalid.");
            return;
        }
        // With no core_check_time yet, the value is 0, so on the first round every listed dump
        // counts as new and raises an alarm.
        long lastCheckTime = (long) convertPropValue(prop.get(CORE_CHECK_TIME), long.class);

        // AtomicLong serves as a mutable out-parameter: getCoreDumpFiles adds the size of each
        // listed file, and the age deletions below subtract from it.
        AtomicLong totalFileSize = new AtomicLong();
        List<File> coreDumpFiles = getCoreDumpFiles(coreDumpDir, totalFileSize);
        if (CollectionUtils.isEmpty(coreDumpFiles)) {
            return;
        }

        CoreDump coreDump;
        // Added to the current time so each alarm in this loop gets a distinct last location
        // field; with two files at time T the values are at least T and T+1, strictly increasing.
        int temp = 0;
        for (File target : coreDumpFiles) {
            coreDump = createCoreDump(target, coreDumpDir, lastCheckTime);
            if (coreDump != null) {
                // For a file named "app1#host1#123" this gives "AppName=app1 , DumpedFilePath="
                // followed by the canonical path.
                String additionInfo = "AppName=" + coreDump.getCoreDumpAppName()
                    + " , DumpedFilePath=" + FileUtil.getCanonicalPath(target);
                String locationInfo = CORE_DUMP_RELATED_SERVICE_NAME
                    + CORE_DUMP_LOCATION_INFO_SEPARATOR + CORE_DUMP_RELATED_ROLE_NAME
                    + CORE_DUMP_LOCATION_INFO_SEPARATOR + coreDump.getCoreDumpHost()
                    + CORE_DUMP_LOCATION_INFO_SEPARATOR + (System.currentTimeMillis() + temp++);
                LOG.info("send core dump alarm for: {}; additionInfo: {};locationInfo: {}", target.getName(),
                    additionInfo, locationInfo);
                alarmHandle.sendAlarm(CORE_DUMP_ALARM_ID, CORE_DUMP_ALARM_CAUSE, additionInfo,
                    locationInfo, CORE_DUMP_ALARM_LEVEL, coreDump.getCoreDumpHost());
            }
            // The age check runs for every listed file, new or not, so a new file already past the
            // retention period is alarmed and then deleted in the same pass.
            if (isOutOfDate(target, coreMaxTimeReserved)) {
                LOG.info("file:{} is out of date. begin to delete it.", target.getName());
                // The length is read before deleting because File.length() returns 0 once the file
                // is gone.
                totalFileSize.addAndGet(-target.length());
                String coreDumpFilePath = FileUtil.getCanonicalPath(target);
                FileUtil.deleteFile(coreDumpFilePath);
                // The stack information file of the same name plus ".dumpinfo" is removed along
                // with the dump.
                FileUtil.deleteFile(coreDumpFilePath + CORE_DUMP_STACK_FILE_TYPE);
            }
        }
        // core_max_size_reserved is in GB. For example, 500 becomes 500 * 1073741824 =
        // 536870912000 bytes. The total was summed when the directory was listed, less the files
        // deleted for age above.
        if (totalFileSize.get() >= coreMaxSize * BYTE_TO_GB_RATIO) {
            LOG.info("total core dump file size({})  in {} is close to core_max_size_reserved, "
                    + "begin to delete all related core dump files.", totalFileSize, coreDumpDir);
            // The list still holds files already deleted for age; their length now reads as 0, so
            // they do not lower the total a second time.
            deleteRelatedCoreDumpFile(coreDumpFiles, totalFileSize.longValue(), coreMaxSize * BYTE_TO_GB_RATIO);
        }
    }

    /**
     * Create core dump.
     *
     * @param file Core dump file.
     * @param coreDumpDir Core dump dir.
     * @param lastCheckTime Last check time.
     * @return Core dump.
     */
    private CoreDump createCoreDump(File file, String coreDumpDir, long lastCheckTime) {
        // Returns null for files that are not new, which tells manageCoreDump to send no alarm.
        CoreDump coreDump = null;
        if (isNewCoreDumpFile(file, lastCheckTime)) {
            LOG.info("core dump file is new :{}", file.getName());
            String coreDumpFileName = file.getName();
            // The application is the text before the first '#' and the host the text between the
            // first and second, e.g. "app1#host1#123" gives "app1" and "host1"; getCoreDumpFiles
            // passes only three-part names, so the separator is present here.
            String coreDumpAppName = coreDumpFileName.contains(CORE_DUMP_FILE_INFO_SEPARATOR)
                    ? coreDumpFileName.split(CORE_DUMP_FILE_INFO_SEPARATOR)[0] : "";
            String coreDumpHost = coreDumpFileName.contains(CORE_DUMP_FILE_INFO_SEPARATOR)
                    ? coreDumpFileName.split(CORE_DUMP_FILE_INFO_SEPARATOR)[1] : "";
            coreDump = new CoreDump(coreDumpDir, coreDumpHost, coreDumpFileName, 0, file.lastModified(),
                    coreDumpAppName);
            LOG.info("core dump info:{}", coreDump);
        }
        return coreDump;
    }

    /**
     * Delete related core dump file.
     *
     * @param files Core dump files.
     * @param totalFileSize Total file size.
     * @param maxReserveSize Max reserve file size.
     */
    private void deleteRelatedCoreDumpFile(List<File> files, long totalFileSize, long maxReserveSize) {
        // Sorting oldest first means the most recent dumps survive; the caller's list is reordered
        // in place.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return Long.compare(file1.lastModified(), file2.lastModified());
            }
        });
        for (File file : files) {
            String coreDumpFilePath = FileUtil.getCanonicalPath(file);
            // The total is lowered before the check, so at least one file is always deleted once
            // this method is called.
            totalFileSize -= file.length();
            FileUtil.deleteFile(coreDumpFilePath);
            LOG.info("delete core dump file:{}", coreDumpFilePath);
            FileUtil.deleteFile(coreDumpFilePath + CORE_DUMP_STACK_FILE_TYPE);
            LOG.info("delete core dump file:{}", coreDumpFilePath + CORE_DUMP_STACK_FILE_TYPE);
            // Stops as soon as the total falls below the limit, e.g. 600 GB against a 500 GB
            // limit: deleting the oldest 80 GB and 30 GB files leaves 490 GB and ends the loop.
            if (totalFileSize < maxReserveSize) {
                LOG.info("total file size({}) is lower than max reserve file size, "
                        + "stop delete core dump file.", totalFileSize);
                break;
            }
        }
    }

    /**
     * Check whether core dump file is a new file.
     *
     * @param file Core dump file.
     * @param lastCheckTime Last check time.
     * @return Core dump file is new.
     */
    private boolean isNewCoreDumpFile(File file, long lastCheckTime) {
        // A file is new when modified at or after the last round's start and not later than now;
        // one with a future time is skipped until the clock passes it.
        return file.lastModified() <= System.currentTimeMillis() && file.lastModified() >= lastCheckTime;
    }

    /**
     * Check whether core dump file is out of date.
     *
     * @param file Core dump file.
     * @param coreMaxTimeReserved Max reserve dump date.
     * @return Core dump file is out of date.
     */
    private boolean isOutOfDate(File file, int coreMaxTimeReserved) {
        // Adds whole calendar days to the modification time in the local time zone, e.g. a file
        // modified at 10:00 on day 1 with a value of 3 is out of date from 10:00 on day 4.
        Calendar lastModify = Calendar.getInstance();
        lastModify.setTimeInMillis(file.lastModified());
        lastModify.add(Calendar.DATE, coreMaxTimeReserved);
        Calendar now = Calendar.getInstance();
        if (lastModify.compareTo(now) <= 0) {
            return true;
        }

        return false;
    }

    /**
     * Convert property value.
     *
     * @param valObj Object value.
     * @param type Class type.
     * @return Converted property value.
     */
    private Object convertPropValue(Object valObj, Class type) {
        // Only long.class and int.class are handled; a null value becomes 0, while a stored value
        // must be a String holding a plain integer or parsing throws NumberFormatException.
        if (type.equals(long.class)) {
            return valObj == null ? 0L : Long.parseLong((String) valObj);
        } else if (type.equals(int.class)) {
            return valObj == null ? 0 : Integer.parseInt((String) valObj);
        }
        return null;
    }

    /**
     * Get core dump files.
     *
     * @param coreDumpPath Core dump path.
     * @param totalFileSize Total file size.
     * @return Core dump files.
     */
    private List<File> getCoreDumpFiles(String coreDumpPath, AtomicLong totalFileSize) {
        List<File> files = new ArrayList<>();
        File coreDumpDir = new File(coreDumpPath);
        if (coreDumpDir.exists() && coreDumpDir.isDirectory()) {
            // Only direct entries of the directory are examined; subdirectories are not searched.
            for (File file : coreDumpDir.listFiles()) {
                String[] nameInfo = file.getName().split(CORE_DUMP_FILE_INFO_SEPARATOR);
                // A dump name must split into exactly three '#' parts; the companion
                // "app1#host1#123.dumpinfo" also has three, hence the suffix test. Trailing empty
                // parts are dropped by split, so "a#b#" has only two.
                if (nameInfo.length == 3 && !file.getName().endsWith(CORE_DUMP_STACK_FILE_TYPE)) {
                    totalFileSize.addAndGet(file.length());
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Get data directories by host name.
     *
     * @param mppdbInstallConfigs Mppdb install configs.
     * @param hostname Host name.
     * @return Data directories.
     */
    private List<String> getDataDirs(List<Map<String, String>> mppdbInstallConfigs, String hostname) {
        // Returns null rather than an empty list when no device data was read; execute treats both
        // the same.
        List<String> dataDirs = new ArrayList<>();
        if (CollectionUtils.isEmpty(mppdbInstallConfigs)) {
            LOG.error("the mppdbInstallConfigs is empty.");
            return null;
        }

        List<String> dirNames;
        for (int i = 0; i < mppdbInstallConfigs.size(); i++) {
            Map<String, String> mppdbInstallConfig = mppdbInstallConfigs.get(i);
            if (MapUtils.isEmpty(mppdbInstallConfig)) {
                continue;
            }
            // GTM and data node directories are taken from host/directory lists, so they are
            // matched by the host keys in those lists, not by the device name.
            dirNames = getGtmAndDataNodeDirNames(mppdbInstallConfig);
            if (CollectionUtils.isEmpty(dirNames)) {
                continue;
            }
            for (String dirName : dirNames) {
                addGtmAndDataNodeDirs(mppdbInstallConfig, dataDirs, hostname, dirName);
            }
            // CM and CN directories have no host list and are added only from the device whose
            // name equals this host.
            if (hostname.equals(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_DEVICE_NAME))) {
                if (StringUtils.isNotEmpty(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_CM_DIR))) {
                    dataDirs.add(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_CM_DIR));
                }
                // The CN directory is added when cooNum is absent or anything other than the exact
                // string "0", and only cooDir1 is examined.
                if (!"0".equals(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_COO_NUM))
                    && StringUtils.isNotEmpty(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_COO_DIR))) {
                    dataDirs.add(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_COO_DIR));

                }
            }
        }
        return dataDirs;
    }

    /**
     * Get GTM and DataNode directory names.
     *
     * @param mppdbInstallConfig Mppdb install config.
     * @return GTM and DataNode directory names.
     */
    private List<String> getGtmAndDataNodeDirNames(Map<String, String> mppdbInstallConfig) {
        List<String> dataDirNames = new ArrayList<>();
        // An absent gtmNum also passes the "0" test, so gtmDir1 is still tried and skipped later
        // if it has no value.
        String gtmNum = mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_GTM_NUM);
        if (!"0".equals(gtmNum)) {
            dataDirNames.add(MPPDB_INSTALL_CONFIG_GTM_DIR);
        }
        if (StringUtils.isNotEmpty(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_DATA_NUM))) {
            // Non-numeric dataNum throws NumberFormatException up to the thread loop; a value of 2
            // yields "dataNode1" and "dataNode2".
            int dataNum = Integer.parseInt(mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_DATA_NUM));
            for (int i = 1; i <= dataNum; i++) {
                dataDirNames.add(MPPDB_INSTALL_CONFIG_DATA_NODE + i);
            }
        }
        return dataDirNames;
    }

    /**
     * Add DataNode and GTM directories.
     *
     * @param mppdbInstallConfig Mppdb install config.
     * @param dataDirs Data directories.
     * @param hostname Host name.
     * @param dirName Directory name.
     */
    private void addGtmAndDataNodeDirs(Map<String, String> mppdbInstallConfig, List<String> dataDirs,
            String hostname, String dirName) {
        // The directory value is looked up under the key name such as "dataNode1"; convertDataDir
        // returns null when it or the device name is empty.
        Map<String, String> dataDir = convertDataDir(mppdbInstallConfig.get(dirName),
                mppdbInstallConfig.get(MPPDB_INSTALL_CONFIG_DEVICE_NAME));
        if (MapUtils.isEmpty(dataDir)) {
            return;
        }
        String dataDirStr = dataDir.get(hostname);
        if (StringUtils.isNotEmpty(dataDirStr)) {
            dataDirs.add(dataDirStr);
        }
    }

    /**
     * Convert data dir.
     *
     * @param dirValue Directory value.
     * @param hostName Host name.
     * @return Converted data dir.
     */
    private  Map<String, String> convertDataDir(String dirValue, String hostName) {
        if (StringUtils.isEmpty(dirValue) || StringUtils.isEmpty(hostName)) {
            LOG.error("DirName or hostName is empty, dirName: {} hostName: {}", dirValue, hostName);
            return null;
        }
        // The value's first entry belongs to the device's own host, so the device name is
        // prepended: "/data1,host2,/data2" on host1 becomes host1→/data1 and host2→/data2.
        dirValue = hostName + DATA_DIR_SEPARATOR + dirValue;
        String[] dataNodeDirs = dirValue.split(DATA_DIR_SEPARATOR);
        Map<String, String> dataNodeDirMap = new HashMap<>();
        // Elements are taken in host/directory pairs; a repeated host keeps the later directory.
        for (int i = 0; i < dataNodeDirs.length; i += 2) {
            dataNodeDirMap.put(dataNodeDirs[i], dataNodeDirs[i + 1]);
        }
        return dataNodeDirMap;
    }

    /**
     * Read mppdb-install-config.xml file.
     *
     * @param path Mppdb-install-config.xml path.
     * @return Mppdb install configs.
     */
    private List<Map<String, String>> readMppdbInstallConfig(String path) {
        if (StringUtils.isEmpty(path)) {
            LOG.error("the mppdb-install-config.xml path is empty.");
            return null;
        }
        List<Map<String, String>> mppdbInstallConfigs = new ArrayList<>();

        try {
            SAXReader reader = new SAXReader();
            // With this feature set, any document containing a DOCTYPE declaration fails to parse
            // and ends in the catch below, returning null.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            File mppdbInstallConfigDir = new File(path);
            if (!mppdbInstallConfigDir.exists() || !mppdbInstallConfigDir.isFile()) {
                LOG.error("the mppdb-install-config.xml path is not a file or not exists.");
                return null;
            }
            Document document = reader.read(mppdbInstallConfigDir);
            Element element = document.getRootElement();
            readDeviceInfo(element, mppdbInstallConfigs);
            return mppdbInstallConfigs;
        } catch (Exception e) {
            LOG.error("Failed to read mppdb-install-config.xml.");
            return null;
        }
    }

    /**
     * Read device info.
     *
     * @param element XML file root element.
     * @param mppdbInstallConfigs Mppdb install configs.
     */
    private void readDeviceInfo(Element element, List<Map<String, String>> mppdbInstallConfigs) {
        // Walks the tree recursively. Only when the current element is named DEVICE are its direct
        // children read, each child with at least two attributes giving key = first attribute
        // value and value = second, e.g. <PARAM name="dataNum" value="2"/>. Each DEVICE yields one
        // map; maps of nested DEVICE elements are added before their parent's because the add
        // follows the loop.
        Iterator<Element> elements = element.elementIterator();
        Map<String, String> deviceInfo = new HashMap<>();
        Element nextElement;
        List<Attribute> attributes;
        String name;
        String value;
        while (elements.hasNext()) {
            nextElement = elements.next();
            attributes = nextElement.attributes();
            // The name test is on the parent element, so attribute pairs are collected only from
            // the children of a DEVICE element, and attribute order decides which is key and which
            // is value.
            if (attributes.size() > 1 && MPPDB_INSTALL_CONFIG_DEVICE_TAG.equals(element.getName())) {
                name = attributes.get(0).getValue();
                value = attributes.get(1).getValue();
                if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(value)) {
                    deviceInfo.put(name, value);
                }
            }
            readDeviceInfo(nextElement, mppdbInstallConfigs);
        }
        // Elements that are not DEVICE produce an empty map and add nothing.
        if (MapUtils.isNotEmpty(deviceInfo)) {
            mppdbInstallConfigs.add(deviceInfo);
        }
    }

    /**
     * set configration for .dumpprofile with counted max size.
     * @param coreDumpProfile the path of core dump profile.
     * @return whether no further counting is needed.
     */
    public boolean setCountedMaxSize(String coreDumpProfile) {
        // Returns true when no more counting is needed: either mount-directory storage or a
        // successful write. False, when the DN count is missing or zero or the write fails, makes
        // the thread retry next round. A non-numeric value throws NumberFormatException, which the
        // thread catches.
        Properties prop = FileUtil.loadProperties(coreDumpProfile);
        if (prop.get(CORE_DUMP_FILE_STORE_TYPE) != null) {
            int coreType = (int) convertPropValue(prop.get(CORE_DUMP_FILE_STORE_TYPE), int.class);
            if (coreType == 1) { //1: use mount dir.
                LOG.info("current store type is mount dir store , no need to set "
                        + "counted core max reserved size config for .dumpprofile");
                return true;
            }
        }
        if (prop.get(MPPDB_DN_DATANUM) == null) {
            return false;
        }
        int dnNum = (int) convertPropValue(prop.get(MPPDB_DN_DATANUM), int.class);
        if (dnNum == 0) {
            return false;
        }
        LOG.info("dn num:{}", dnNum);

        //reserved size grows with the number of DNs.
        int coreMaxReserved = 30 * (dnNum + 4) + 20;

        if (prop.getProperty(CORE_MOUNT_SPACE) != null) {
            String coreMountSpaceStr = prop.getProperty(CORE_MOUNT_SPACE);
            LOG.info("coreMountSpaceStr:{}", coreMountSpaceStr);
            if (coreMountSpaceStr != null) {
                long coreMountSpace;
                try {
                    coreMountSpace = Long.parseLong(coreMountSpaceStr);
                } catch (NumberFormatException e) {
                    coreMountSpace = -1;
                }
                // A non-numeric, zero or negative mount space leaves the computed value uncapped.
                if (coreMountSpace > 0) {
                    //when core_max_size_reserved is bigger than 85% of the total mount space,
                    //coreMaxReserved = 85% of the total mount space
                    int humanReadMountSpace =
                            (int) ((double) coreMountSpace * 0.85 / 1024 / 1024);
                    // For example, a mount space of 314572800 gives 314572800 * 0.85 / 1024 / 1024
                    // = 255, so 260 is lowered to 255.
                    if (coreMaxReserved > humanReadMountSpace) {
                        coreMaxReserved = humanReadMountSpace;
                        LOG.info("coreMaxReserved is set to {}", coreMaxReserved);
                    }
                }
            }
        }
        LOG.info("CORE_MAX_SIZE_RESERVED:{}", coreMaxReserved);
        // This replaces any core_max_size_reserved default written by setDefaultDumpProfile.
        prop.put(CORE_MAX_SIZE_RESERVED, String.valueOf(coreMaxReserved));
        try (FileOutputStream fos = new FileOutputStream(coreDumpProfile)) {
            prop.store(fos, "");
            LOG.info("success to set counted core max reserved size config for .dumpprofile");
        } catch (IOException e) {
            LOG.error("Faild to set counted core max reserved size config for .dumpprofile");
            return false;
        }
        return true;
    }

    /**
     * Core dump thread.
     */
    private class CoreDumpThread extends Thread {
        @Override
        public void run() {
            // Checked only once; if disabled, the thread ends and the service does nothing until
            // it is started again in a new instance.
            if (!coreDumpIsEnabled()) {
                LOG.warn("Core dump is disabled.");
                return;
            }

            setDefaultDumpProfile();
            synchronized (locker) {
                // Kept across rounds so the size calculation stops after its first success but is
                // retried while the DN count is missing.
                boolean isCoreMaxReservedCounted = false;
                while (!stop) {
                    //count core_max_size_reserved until it succeeds once.
                    if (!isCoreMaxReservedCounted) {
                        try {
                            isCoreMaxReservedCounted = setCountedMaxSize(CORE_DUMP_PROP_PATH);
                        } catch (NumberFormatException e) {
                            LOG.error("Invalid value in core dump profile.", e);
                        }
                    }
                    LOG.info("isCoreMaxReservedCounted:{}", isCoreMaxReservedCounted);

                    // Reloaded every round, so edits to the profile take effect at the next round
                    // without a restart.
                    Properties prop = FileUtil.loadProperties(CORE_DUMP_PROP_PATH);
                    if (prop == null) {
                        LOG.error("Core dump profile is not exist.");
                        // A missing profile ends the thread for good; stop() then acquires locker
                        // without waiting.
                        return;
                    }
                    LOG.info("Core dump profile :{}", prop.toString());
                    int coreCheckPeriod;
                    try {
                        coreCheckPeriod = (int) convertPropValue(prop.get(CORE_CHECK_PERIOD), int.class);
                    } catch (NumberFormatException e) {
                        // A non-numeric period falls to 0 and then to the 1-minute default below.
                        coreCheckPeriod = 0;
                    }
                    if (coreCheckPeriod == 0) {
                        LOG.warn("Invalid core check period, set default core_check_period is 1.");
                        coreCheckPeriod = 1;
                    }

                    try {
                        // Catching here keeps one bad round, such as a parse error in the profile
                        // or XML, from ending the loop.
                        execute(prop);
                    } catch (Exception e){
                        LOG.error("Error occurred during invoking of core dump.", e);
                    }
                    try {
                        // wait releases locker so stop() can enter; the long cast keeps large
                        // periods from overflowing int, e.g. 1 gives 60000 ms.
                        locker.wait(coreCheckPeriod * (long) INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the loop continues, so only the stop
                        // flag ends the thread.
                        LOG.error("Error occurred during waiting the core dump.", e);
                    }
                }
            }
        }
    }
}
