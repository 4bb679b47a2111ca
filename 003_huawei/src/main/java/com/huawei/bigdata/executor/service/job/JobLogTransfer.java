/*
 * Copies a YARN application's aggregated logs from HDFS into a local directory tree once they have
 * stopped changing. transferJobLog builds the HDFS directory. checkLogReady then polls its listing
 * through listFiles and isSame until file lengths hold steady and the application report from
 * HadoopRestClient no longer shows aggregation in progress. After that, transport unpacks each
 * node file into node, container and log-type files through transportFile and storageFileTolocal.
 * Every local path built from names read out of the logs is checked by isWithinDirectory before
 * anything is created or written there.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.report.HadoopRestClient;
import com.huawei.bigdata.executor.report.beans.ApplicationResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.yarn.logaggregation.AggregatedLogFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JobLogTransfer {
    private static final Logger LOG = LoggerFactory.getLogger(JobLogTransfer.class);

    /**
     * Width of the prefix cut from the first header line of each log-type block; the rest,
     * trimmed, is the log type and becomes the output file name.
     */
    private static final Integer LOG_TYPE_PREFIX_LENGTH = 8;

    /**
     * Width of the prefix cut from the second header line; the remaining length text is only
     * logged. The same value is also the number of lines written per chunk in storageFileTolocal.
     */
    private static final Integer LOG_LENGTH_PREFIX_LENGTH = 10;

    private static final Integer CONTENT_START_LINE = 3;

    private static final Long MILLIS_PER_SECOND = 1000L;

    /**
     * With LOG_CHECK_MAX_TIME, three stable listings spaced 10 seconds apart are needed, so
     * readiness takes at least about 30 seconds of sleeping.
     */
    private static final int LOG_CHECK_INTERVAL_SECONDS = 10;

    private static final int LOG_CHECK_MAX_TIME = 3;

    private JobLogTransfer() {
    }

    /**
     * Lays the logs out as logPath/node/container/logType. Each file under path holds one node's
     * aggregated logs, read entry by entry with one entry per container.
     */
    private static void transport(FileSystem fs, Path path, String innerId, String applicationId,
                                  Configuration config, String logTmpRootPath) throws IOException {
        // No separator is added before innerId, so logTmpRootPath must end with one: root
        // "/data/tmp/", innerId "7" and appId "app_1" give "/data/tmp/7_app_1".
        String logPath = logTmpRootPath + innerId + "_" + applicationId;
        File file = new File(logPath);
        if (!file.exists()) {
            // A failed mkdirs is only logged and processing goes on; writes under the missing
            // directory then fail inside transportFile, which logs them.
            if (!file.mkdirs()) {
                LOG.error(file.getCanonicalPath() + " dir make failure");
            }
        }

        FileStatus[] statuses = fs.listStatus(path);
        for (FileStatus status : statuses) {
            String node = status.getPath().getName();
            LOG.debug("node name : "+ node + " path : " + path.toString());

            String nodePath = logPath + "/" + node;
            file = new File(nodePath);
            if (!file.mkdirs()) {
                LOG.error(file.getCanonicalPath() + " dir make failure");
            }

            // reader.next fills key with the container name and returns null after the last entry,
            // which ends the loop below.
            AggregatedLogFormat.LogReader reader = new AggregatedLogFormat.LogReader(config, status.getPath());
            AggregatedLogFormat.LogKey key = new AggregatedLogFormat.LogKey();
            DataInputStream valueStream = null;
            try {
                valueStream = reader.next(key);
                while (valueStream != null) {
                    String containerLogPath = nodePath + "/" + key.toString();
                    file = new File(containerLogPath);
                    // The key comes from file contents, so its directory is made only if it
                    // resolves strictly inside nodePath. Otherwise the entry is skipped and
                    // reader.next moves to the following one.
                    if (isWithinDirectory(nodePath, file)) {
                        if (!file.mkdirs()) {
                            LOG.error(file.getCanonicalPath() + " dir make failure");
                        }

                        transportFile(valueStream, containerLogPath);
                    } else {
                        LOG.error("Invalid container log name: " + key.toString());
                    }

                    key = new AggregatedLogFormat.LogKey();
                    valueStream = reader.next(key);
                }
            } finally {
                // Runs even when an IOException leaves the loop early, so the last stream and the
                // reader are closed either way.
                if (valueStream != null) {
                    valueStream.close();
                }

                reader.close();
            }
        }
    }

    /**
     * Renders each log-type block into memory as UTF-8 text, splits it into lines, and writes the
     * content lines to their own file named after the type.
     */
    private static void transportFile(DataInputStream valueStream, String containerLogPath) {
        // Each pass consumes one log type from the container stream. EOFException ends the loop,
        // as does any other IOException after it is logged; other errors are logged and the next
        // log type is read.
        while (true) {
             // Declared outside the try-with-resources because it is opened only after the type
             // name passes the path check; the finally block closes it.
             SeekableByteChannel sbc = null;
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 PrintStream ps = new PrintStream(baos, false, "UTF-8")) {
                AggregatedLogFormat.LogReader.readAContainerLogsForALogType(valueStream, ps);
                String separator = System.getProperty("line.separator");
                String[] writtenLines = baos.toString("UTF-8").split(separator);
                String fileType = writtenLines[0].substring(LOG_TYPE_PREFIX_LENGTH).trim();
                String fileLengthStr = writtenLines[1].substring(LOG_LENGTH_PREFIX_LENGTH).trim();
                LOG.debug(fileType + " : " + fileLengthStr);

                File newFile = new File(containerLogPath + "/" + fileType);
                // A type name that escapes containerLogPath is skipped; continue still runs the
                // finally, where sbc is null.
                if (!isWithinDirectory(containerLogPath, newFile)) {
                    LOG.error("Invalid log type name: " + fileType);
                    continue;
                }
                java.nio.file.Path filePath = new File(containerLogPath + "/" + fileType).toPath();
                Set<OpenOption> options = new HashSet<OpenOption>();
                options.add(StandardOpenOption.CREATE);
                options.add(StandardOpenOption.WRITE);
                // TRUNCATE_EXISTING makes a repeated transfer replace an earlier file instead of
                // leaving a stale tail past the new content.
                options.add(StandardOpenOption.TRUNCATE_EXISTING);
                // On POSIX file systems the owner-only rw------- mode is set as the channel
                // creates the file. Elsewhere owner-only flags are set through java.io.File, and
                // any failure is only logged.
                if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
                    Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-------");
                    FileAttribute<Set<PosixFilePermission>> attr = PosixFilePermissions.asFileAttribute(perms);
                    sbc = Files.newByteChannel(filePath, options, attr);
                } else {
                    //set permissions only for owners
                    boolean setWritableSuccess = newFile.setWritable(true, true);
                    boolean setReadablebleSuccess = newFile.setReadable(true, true);
                    boolean setExecutableSuccess = newFile.setExecutable(false);
                    if ((!setExecutableSuccess) || (!setReadablebleSuccess) || (!setWritableSuccess)) {
                        LOG.error("-----------set newFile permission fail--------");
                    }
                    sbc = Files.newByteChannel(filePath, options);
                }
                storageFileTolocal(writtenLines, sbc);

            } catch (IndexOutOfBoundsException e) {
                LOG.error("IndexOutOfBoundsException", e);
            } catch (EOFException eof) {
                LOG.debug("EOFException ", eof);
                LOG.info("EOFException occured,Log file is transport complete.");
                break;
            } catch (IOException ioe) {
                LOG.error("IOException", ioe);
                break;
            } catch (Throwable t) {
                LOG.error("Throwable", t);
            } finally {
                // A failure to close is only debug-logged, so it cannot end the loop.
                if (sbc != null) {
                        try {
                            sbc.close();
                        } catch (IOException e)
                        {
                            LOG.debug(e.getMessage());
                        }
                }

            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. For base
     * "/x/n1", "/x/n1/c1" passes, "/x/n1/../n2" resolves to "/x/n2" and fails, and "/x/n1" itself
     * fails because the trailing separator is required.
     */
    private static boolean isWithinDirectory(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String resolved = target.getCanonicalPath();
        return resolved.startsWith(base + File.separator);
    }

    private static void storageFileTolocal(String[] lines, SeekableByteChannel sbc) throws Exception
    {
        String separator = "\n";
        for (int i = CONTENT_START_LINE; i < lines.length; i += LOG_LENGTH_PREFIX_LENGTH) {
            int end = i + LOG_LENGTH_PREFIX_LENGTH;
            if (end >= lines.length) {
                end = lines.length;
                separator = "";
            }
            String logContent = StringUtils.join(Arrays.copyOfRange(lines, i, end), "\n") + separator;
            byte[] byteLogContent = logContent.getBytes("UTF-8");
            ByteBuffer byteBuffer = ByteBuffer.wrap(byteLogContent);
            sbc.write(byteBuffer);
        }
    }

    /**
     * Returns true once the listing has stayed the same for three polls in a row and aggregation
     * is no longer reported in progress. Returns false after three empty or missing listings, or
     * on interrupt.
     */
    private static boolean checkLogReady(final FileSystem fs, final Path path,
                                         final String appId) throws IllegalArgumentException, IOException {
        LOG.debug("check log ready. " + path);
        Map<String, Long> lastResult = new HashMap<>();
        int sameCount = 0;
        // notFoundCount is never reset, so three empty listings in total end the wait, even if
        // they are not consecutive.
        int notFoundCount = 0;

        while (true) {
            Map<String, Long> map = null;
            try {
                map = listFiles(fs, path);
            } catch (FileNotFoundException e) {
                LOG.error("file is not found.");
            }
            if (map == null || map.isEmpty()) {
                notFoundCount++;
            } else {
                // The first non-empty listing is compared against the initial empty map and counts
                // as different, so at least four polls are needed before sameCount reaches 3.
                boolean isSame = isSame(lastResult, map);
                lastResult = map;
                if (isSame) {
                    sameCount++;
                    LOG.debug("same log path." + sameCount);
                } else {
                    sameCount = 0;
                    LOG.debug("diffrent log path.");
                }
            }

            if (notFoundCount >= LOG_CHECK_MAX_TIME) {
                return false;
            }

            if (sameCount >= LOG_CHECK_MAX_TIME) {
                // check log aggregation status
                String logAggregationStatus = "";
                // If the lookup throws, logAggregationStatus keeps its initial value, which
                // matches none of the three in-progress statuses, so the wait ends with true.
                try {
                    ApplicationResponse resp = HadoopRestClient.getInstance().getApplicationById(appId);
                    logAggregationStatus = resp.getLogAggregationStatus();
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IOException e) {
                    LOG.error("Failed to get job state, appId["
                            + appId + "], errorMessage[" + e.getMessage() + "]");
                }
                if (!"RUNNING".equals(logAggregationStatus) && !"NOT_START".equals(logAggregationStatus)
                    && !"RUNNING_WITH_FAILURE".equals(logAggregationStatus)) {
                    break;
                } else {
                    // Resetting sameCount means three more stable listings are needed before the
                    // status is asked for again.
                    sameCount = 0;
                    LOG.warn("Log files's length is not change at 3 times, but the logAggregationStatus from RM is "
                        + logAggregationStatus);
                }
            }

            // checkLogReadySleep restores the interrupt flag, so an interrupt during the sleep is
            // seen here and ends the wait with false.
            checkLogReadySleep();
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
        }

        return true;
    }

    private static void checkLogReadySleep() {
        try {
            Thread.sleep(LOG_CHECK_INTERVAL_SECONDS * MILLIS_PER_SECOND);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage());
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Equal sizes plus a one-way check suffice: if every name in lastResult is in map with the
     * same length and the counts match, the two maps hold the same entries.
     */
    private static boolean isSame(final Map<String, Long> lastResult, final Map<String, Long> map) {
        LOG.debug("last: " + lastResult);
        LOG.debug("new:  " + map);

        if (lastResult.size() != map.size()) {
            return false;
        }
        for (Map.Entry<String, Long> entry : lastResult.entrySet()) {
            String fileName = entry.getKey();
            if (!map.containsKey(fileName)) {
                return false;
            } else {
                if (entry.getValue().longValue() != map.get(fileName).longValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps each direct child's name to its length in bytes. A missing path surfaces as
     * FileNotFoundException from listStatus, which checkLogReady treats as not found.
     */
    private static Map<String, Long> listFiles(final FileSystem fs, final Path path)
            throws FileNotFoundException, IllegalArgumentException, IOException {
        Map<String, Long> map = new HashMap<>();
        FileStatus[] statuses = fs.listStatus(path);
        for (FileStatus status : statuses) {
            map.put(status.getPath().getName(), status.getLen());
        }
        return map;
    }

    /**
     * Returns true only after the logs were stable and transport finished, and false when the wait
     * gave up or was interrupted. IOExceptions from opening the file system or copying propagate
     * to the caller.
     */
    public static boolean transferJobLog(final String innerId, final String appId,
                                         final String userName, final String logTmpRootPath) throws IOException {

        String uri = "hdfs://hacluster/";
        // A default Configuration loads the Hadoop resources found on the classpath, which must
        // resolve the fixed hacluster nameservice.
        Configuration config = new Configuration();
        FileSystem fs = FileSystem.get(URI.create(uri), config);

        String pathStr = String.format(Locale.getDefault(), "/tmp/logs/%s/logs/%s", userName, appId);
        Path path = new Path(pathStr);

        boolean isReady = checkLogReady(fs, path, appId);
        if (isReady) {
            LOG.info("hdfs log is ready,begin read : " + pathStr);
            transport(fs, path, innerId, appId, config, logTmpRootPath);
            return true;
        } else {
            LOG.warn("log not found : " + pathStr);
        }
        return false;
    }

}
