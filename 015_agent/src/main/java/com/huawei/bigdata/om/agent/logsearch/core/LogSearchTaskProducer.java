/*
 * Turns each configured log category into search tasks. For every category it lists the matching
 * files under the category's directory, and when an archive time format is set it keeps only files
 * whose time span overlaps the requested window. The remaining files are split into tasks of at
 * most ten files each. Files are selected when they are regular files whose name either matches
 * the category's active-log name or contains a match of its archived-log pattern. For time
 * filtering, files are sorted by the timestamp in their names with the active log last, and each
 * file's span runs from the previous file's archive time to its own. A failed scan of one category
 * is logged, and the other categories still produce tasks.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.model.LogFile;
import com.huawei.bigdata.om.agent.logsearch.util.LogSearchUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogSearchTaskProducer {
    private static final Logger LOG = LoggerFactory.getLogger(LogSearchTaskProducer.class);

    /**
     * Cap on files per task: a category with 25 selected files yields tasks of 10, 10 and 5 files.
     */
    private static final int MAX_LOG_FILES_ONE_SEARCH_TASK = 10;

    /**
     * Categories whose directory is missing, or where no file is selected, add no task, so the
     * returned list may be empty. Every task holds files of a single category.
     */
    public static List<LogSearchTask> produce(LogSearchContext searchContext) {
        List<LogSearchTask> tasks = new ArrayList<>();
        for (LogCategory logCategory : searchContext.getLogConfig()) {
            List<LogFile> logFiles = null;
            try {
                logFiles = scan(logCategory, searchContext.getStartTime(), searchContext.getEndTime());
            } catch (IOException e) {
                LOG.error("", e);
                // getCanonicalPath can throw while building the file list; only this category is
                // skipped.
                continue;
            }

            if (logFiles.isEmpty()) {
                continue;
            }
            StringBuffer buff = new StringBuffer();
            for (LogFile logFile : logFiles) {
                buff.append(logFile).append(",");
            }
            LOG.info("Scan to the following log files:{}", buff);

            int logFilesSize = logFiles.size();
            // After the loop, temp equals logFilesSize / 10, so the remainder sublist starts right
            // after the last full chunk. With 23 files, two tasks of 10 are made and subList(20,
            // 23) adds a third; with 20 files, subList(20, 20) is empty and adds nothing.
            if (logFilesSize > MAX_LOG_FILES_ONE_SEARCH_TASK) {
                int temp;
                for (temp = 0; temp < logFilesSize / MAX_LOG_FILES_ONE_SEARCH_TASK; temp++) {
                    List<LogFile> sublogFiles =
                        logFiles.subList(MAX_LOG_FILES_ONE_SEARCH_TASK * temp,
                            MAX_LOG_FILES_ONE_SEARCH_TASK * (temp + 1));
                    tasks.add(new LogSearchTask(searchContext, sublogFiles.toArray(new LogFile[sublogFiles.size()])));
                }

                List<LogFile> sublogFiles =
                    logFiles.subList(MAX_LOG_FILES_ONE_SEARCH_TASK * temp, logFilesSize);

                if (!sublogFiles.isEmpty()) {
                    tasks.add(new LogSearchTask(searchContext, sublogFiles
                            .toArray(new LogFile[sublogFiles.size()])));
                }
            } else {
                // Ten files or fewer go into a single task.
                tasks.add(new LogSearchTask(searchContext, logFiles.toArray(new LogFile[logFilesSize])));
            }
        }

        return tasks;
    }

    /**
     * Reads the archive time from a file name by parsing the first capture group of the first
     * pattern match with the category's format. It returns null when the pattern or format is
     * absent, the name does not match, or parsing fails, and TmpLogFile maps null to the epoch.
     */
    private static Date getFileEndDate(File file, Pattern archivedLogPattern, SimpleDateFormat archivedLogTimeformat) {
        if (archivedLogPattern == null || archivedLogTimeformat == null) {
            return null;
        }
        Matcher matcher = archivedLogPattern.matcher(file.getName());
        if (matcher.find()) {
            try {
                return archivedLogTimeformat.parse(matcher.group(1));
            } catch (ParseException e) {
                LOG.error("An exception occurred when formating archive log {} using formater {}", 
                    archivedLogPattern.pattern(), archivedLogTimeformat.toPattern());
            }
        }
        LOG.warn("The pattern {} not matched log {} archiving time.", archivedLogPattern.pattern(), file.getName());
        return null;
    }
    
    /**
     * A missing directory is logged and yields an empty list instead of an exception.
     * TrueFileFilter as the directory filter makes listFiles descend into every subdirectory.
     * Without an archive time format, every selected file is kept regardless of the time window.
     */
    private static List<LogFile> scan(LogCategory logCategory, Date startTime, Date endTime) throws IOException {
        List<LogFile> logFiles = new ArrayList<>();

        File dir = new File(logCategory.getFilePath());
        if (!dir.exists()) {
            LOG.error("The log directory {} does not exist", logCategory.getFilePath());
            return logFiles;
        }
        Collection<File> files =
            FileUtils.listFiles(dir, new LogFileNameFilter(logCategory), TrueFileFilter.INSTANCE);

        if (logCategory.getArchivedLogTimeformat() == null) {
            for (File file : files) {
                LogFile logFile = new LogFile();
                logFile.setLogCategory(logCategory);
                logFile.setFileName(file.getName());
                logFile.setFilePath(file.getCanonicalPath());
                logFiles.add(logFile);
            }
        } else {
            logFiles = preciseScan(files, logCategory, startTime, endTime);
        }
        return logFiles;
    }

    /**
     * Sorting must come first because each file's start time is taken from its predecessor in
     * sorted order. The first file has no predecessor and starts at the epoch.
     */
    private static List<LogFile> preciseScan(Collection<File> files, LogCategory logCategory, Date startDate,
        Date endDate) throws IOException {
        List<File> sortedFiles = new ArrayList<>();
        sortedFiles.addAll(files);

        Collections.sort(sortedFiles, new LogFileComparator(logCategory));

        List<TmpLogFile> tmpLogFiles = new ArrayList<>();
        File prevLogFile = null;
        for (File file : sortedFiles) {
            tmpLogFiles.add(new TmpLogFile(file, prevLogFile, logCategory));
            prevLogFile = file;
        }

        List<LogFile> logFiles = new ArrayList<>();

        for (TmpLogFile tmpLogFile : tmpLogFiles) {
            // A file is kept when its start lies in the window, its end lies in the window, or its
            // span encloses the window. All comparisons are strict, so a time equal to a bound
            // does not count as inside. Example: for a window of 10:00–12:00 and a file spanning
            // 09:00–13:00, only the third case holds.
            if (tmpLogFile.getStartDate().after(startDate) && tmpLogFile.getStartDate().before(endDate)) {
                // 文件开始时间在搜索时间范围内
            } else if (tmpLogFile.getEndDate().before(endDate) && tmpLogFile.getEndDate().after(startDate)) {
                // 文件结束时间在搜索时间范围内
            } else if (tmpLogFile.getStartDate().before(startDate) && tmpLogFile.getEndDate().after(endDate)) {
                // 搜索时间在文件开始时间和结束时间之间
            } else {
                continue;
            }

            LogFile logFile = new LogFile();
            logFile.setLogCategory(logCategory);
            logFile.setFileName(tmpLogFile.getFile().getName());
            logFile.setFilePath(tmpLogFile.getFile().getCanonicalPath());
            logFiles.add(logFile);
        }
        return logFiles;
    }

    /**
     * Pairs a file with the file before it in sorted order, so its time span can be derived. The
     * dates are recomputed on every getter call.
     */
    static class TmpLogFile {
        private File file;
        private File prevFile;
        private LogCategory logCategory;

        public TmpLogFile(File file, File prevFile, LogCategory logCategory) {
            this.file = file;
            this.prevFile = prevFile;
            this.logCategory = logCategory;
        }

        /**
         * An unparsable predecessor time also maps to the epoch, so that file is treated as
         * starting at the earliest possible time.
         */
        public Date getStartDate() {
            if (prevFile == null) {
                return new Date(0);
            } else {
                Date date = getFileEndDate(prevFile, logCategory.getArchivedLogPattern(), logCategory.getArchivedLogTimeformat());
                return date== null ? new Date(0) : date;
            }
        }

        /**
         * The active log, whose name matches the category, is still being written, so its end is
         * the current time. An archived file ends at its own archive time, or at the epoch if that
         * time cannot be read.
         */
        public Date getEndDate() {
            if (LogSearchUtil.isFileNameMatch(file.getName(), logCategory)) {
                return new Date();
            } else {
                Date date = getFileEndDate(file, logCategory.getArchivedLogPattern(), logCategory.getArchivedLogTimeformat());
                return date == null ? new Date(0) :date;
            }
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * A name-only FilenameFilter with the same acceptance rules as LogFileNameFilter, but without
     * the regular-file check.
     */
    static class LogFileFilter implements FilenameFilter {
        private LogCategory logCategory;

        public LogFileFilter(LogCategory logCategory) {
            this.logCategory = logCategory;
        }

        @Override
        public boolean accept(File dir, String name) {
            if (LogSearchUtil.isFileNameMatch(name, logCategory)) {
                return true;
            }

            if (logCategory.getArchivedLogPattern() != null) {
                Matcher archiveMatcher = logCategory.getArchivedLogPattern().matcher(name);
                if (archiveMatcher.find()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The file filter that scan passes to listFiles. accept(File) delegates to the two-argument
     * form with the file's own name.
     */
    static class LogFileNameFilter implements IOFileFilter {

        private LogCategory logCategory;

        public LogFileNameFilter(LogCategory logCategory) {
            this.logCategory = logCategory;
        }

        @Override
        public boolean accept(File file) {
            String fileName = file.getName();
            return accept(file, fileName);
        }

        @Override
        public boolean accept(File file, String name) {
            // Directories and other non-regular entries are rejected before any name check.
            if (!file.isFile()) {
                return false;
            }

            if (LogSearchUtil.isFileNameMatch(name, logCategory)) {
                return true;
            }

            if (logCategory.getArchivedLogPattern() != null) {
                Matcher matcher = logCategory.getArchivedLogPattern().matcher(name);
                if (matcher.find()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Orders files for preciseScan. A name matching the active log sorts after the other file;
     * otherwise files are ordered by their parsed archive timestamps. The result is 0 when the
     * pattern or format is absent or parsing fails.
     */
    static class LogFileComparator implements Comparator<File> {
        private LogCategory logCategory;

        public LogFileComparator(LogCategory logCategory) {
            this.logCategory = logCategory;
        }

        @Override
        public int compare(File f1, File f2) {
            // Putting the active log last makes it the final file in preciseScan, so its start is
            // the newest archive time.
            if (LogSearchUtil.isFileNameMatch(f1.getName(), logCategory)) {
                return 1;
            }
            if (LogSearchUtil.isFileNameMatch(f2.getName(), logCategory)) {
                return -1;
            }
            if (logCategory.getArchivedLogPattern() != null
                    && logCategory.getArchivedLogTimeformat() != null) {

                Matcher matcher1 = logCategory.getArchivedLogPattern().matcher(f1.getName());
                Matcher matcher2 = logCategory.getArchivedLogPattern().matcher(f2.getName());

                String timestamp1 = "";
                String timestamp2 = "";

                if (matcher1.find()) {
                    timestamp1 = matcher1.group(1);
                }

                if (matcher2.find()) {
                    timestamp2 = matcher2.group(1);
                }

                try {
                    Date date1 = logCategory.getArchivedLogTimeformat().parse(timestamp1);
                    Date date2 = logCategory.getArchivedLogTimeformat().parse(timestamp2);
                    return date1.compareTo(date2);
                } catch (ParseException e) {
                    // A parse failure falls through to 0. Collections.sort is stable, so such
                    // pairs keep the order in which they were listed.
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }

}
