/*
 * Copies a YARN application's aggregated container logs from HDFS into a local directory tree once
 * aggregation looks finished. transferJobLog is the only public entry: it polls the application's
 * log directory through checkLogReady until file names and lengths stop changing and the
 * ResourceManager no longer reports aggregation in progress. It then runs transport, which walks
 * each node file and each container in it, and transportFile, which splits every container stream
 * into one local file per log type. The local layout is root, innerId_appId, node, container, log
 * type. Each level is checked with isInsideDirectory, so names read from the log data cannot place
 * files outside their parent.
 */
package com.huawei.bigdata.executor.service;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.huawei.bigdata.executor.report.HadoopRestClient;
import com.huawei.bigdata.executor.report.beans.ApplicationResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.yarn.logaggregation.AggregatedLogFormat;

/**
 * task run finished, get container log from hadoop
 * copy to local directory.
 */
public final class JobLogTransfer {
    private static final Log LOG = LogFactory.getLog(JobLogTransfer.class
        .getName());

    /**
     * Lengths of the header prefixes, 8 and 10, cut from the first two lines the log reader prints
     * for each log type to leave the type name and its length; storageFileTolocal also uses the 10
     * as its number of lines per write.
     */
    private static final Integer FILE_TYPE_PREFIX_LENGTH = "LogType:".length();
    private static final Integer FILE_LENGTH_PREFIX_LENGTH = "LogLength:"
        .length();
    /**
     * Lines before the log content: the type line, the length line and one more header line, all
     * skipped when the file is written.
     */
    private static final Integer HEADER_LINE_COUNT = 3;
    private static final Long MILLIS_PER_SECOND = 1000L;
    
    /**
     * Polling waits 10 seconds between listings; 3 is both the limit on empty or missing listings
     * and the number of unchanged listings in a row needed before the ResourceManager is asked.
     */
    private static final int LOG_CHECK_INTERVAL_SECONDS = 10;
    private static final int LOG_CHECK_MAX_TIME = 3;

    private JobLogTransfer() {

    }

    /**
     * Hdfs file type folder structure and write to local storage
     *
     * @param fs            HDFS file system
     * @param path          aggregation log path
     * @param innerId       job innerId
     * @param appId         job appId
     * @param config        hdfs config
     * @param logTmpRootPath log temporary root path
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void transport(FileSystem fs, Path path, String innerId,
                                  String appId, Configuration config, String logTmpRootPath)
        throws FileNotFoundException, IOException {
        // Plain concatenation, so logTmpRootPath must already end with a separator; root
        // /data/tmp/, innerId 7 and appId app_1 give /data/tmp/7_app_1.
        String logPath = logTmpRootPath + innerId + "_" + appId;
        File file = new File(logPath);
        // 目录不存在的情况下，创建目录
        if (!file.exists() && !file.mkdirs()) {
            LOG.error(file.getCanonicalPath() + " dir make failure");
        }

        // 取出所有节点名称和日志路径
        FileStatus[] statuses = fs.listStatus(path);
        for (FileStatus status : statuses) {
            String node = status.getPath().getName();
            LOG.debug("node name : " + node + " path : " + path.toString());
            String nodePath = logPath + "/" + node;
            File tmpFile = new File(nodePath);
            // mkdirs also returns false when the directory already exists, so this error also
            // appears when the same job is transferred again into an existing tree; the copy
            // carries on either way.
            if (!tmpFile.mkdirs()) {
                LOG.error(tmpFile.getCanonicalPath() + " dir make failure");
            }
            // 构造流式读日志
            AggregatedLogFormat.LogReader reader = new AggregatedLogFormat.LogReader(
                config, status.getPath());

            // The reader is closed in finally even when a container copy throws.
            try {
                AggregatedLogFormat.LogKey key = new AggregatedLogFormat.LogKey();
                // next fills key with the container id and returns that container's stream, or
                // null after the last container, which ends the loop.
                DataInputStream valueStream = reader.next(key);
                while (valueStream != null) {
                    LOG.debug("node " + node + " , container : "
                        + key.toString());
                    String containerLogPath = nodePath
                        + "/" + key.toString();
                    tmpFile = new File(containerLogPath);
                    // The key comes from the log file, so the container directory is made only if
                    // its canonical path stays below nodePath; otherwise that container is
                    // skipped.
                    if (isInsideDirectory(new File(nodePath), tmpFile)) {
                        if (!tmpFile.mkdirs()) {
                            LOG.error(tmpFile.getCanonicalPath() + " dir make failure");
                        }
                        transportFile(valueStream, containerLogPath);
                    } else {
                        LOG.error("container " + key.toString() + " is outside of " + nodePath);
                    }

                    // 接着读下一个container的日志
                    key = new AggregatedLogFormat.LogKey();
                    valueStream = reader.next(key);
                }
            } finally {
                reader.close();
            }
        }
    }

    private static void transportFile(DataInputStream valueStream,
                                      String containerLogPath) {
        SeekableByteChannel sbc = null;
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;

        boolean isTransportFileComplete = false;
        // Each pass copies one log type, such as stdout, from this container's stream. The loop
        // ends when the reader hits EOF, which marks the end of the container, or when reading
        // the stream fails. Other exceptions are logged and the next log type is read.
        while (!isTransportFileComplete) {
            // Separates an IOException thrown by the read, which ends this container, from one
            // thrown afterwards while writing the file, after which the next log type is still
            // read.
            boolean isLogTypeRead = false;
            try {
                // A new buffer each pass holds exactly one log type's text, header included.
                baos = new ByteArrayOutputStream();
                ps = new PrintStream(baos, false, "UTF-8");
                AggregatedLogFormat.LogReader.readAContainerLogsForALogType(
                    valueStream, ps);
                isLogTypeRead = true;

                String sep = System.getProperty("line.separator");//换行符值

                // The platform separator is used as a regex; split drops trailing empty strings,
                // so trailing blank lines of a log do not reach the local file.
                String[] writtenLines = baos.toString("UTF-8").split(sep);
                String fileType = null;
                String fileLengthStr = null;

                // Both header lines are read by position; fewer than two lines, or a line shorter
                // than its prefix, throws an IndexOutOfBoundsException, which is logged before the
                // next log type is read. LogType:stdout gives stdout.
                fileType = writtenLines[0].substring(FILE_TYPE_PREFIX_LENGTH)
                    .trim();//stderr、stdout
                fileLengthStr = writtenLines[1]
                    .substring(FILE_LENGTH_PREFIX_LENGTH).trim();

                LOG.debug(fileType + " : " + fileLengthStr);

                // The type name comes from the stream, so a name that resolves outside the
                // container directory throws IOException and only this log type is skipped.
                File newFile = new File(containerLogPath + "/" + fileType);
                if (!isInsideDirectory(new File(containerLogPath), newFile)) {
                    throw new IOException("log type " + fileType + " is outside of " + containerLogPath);
                }
                java.nio.file.Path filePath = new File(containerLogPath + "/" + fileType).toPath();
                // CREATE with TRUNCATE_EXISTING makes a repeated transfer overwrite the earlier
                // file instead of appending to it.
                Set<OpenOption> options = new HashSet<>();
                options.add(StandardOpenOption.CREATE);
                options.add(StandardOpenOption.WRITE);
                options.add(StandardOpenOption.TRUNCATE_EXISTING);
                //判断是否是posix系统，true是posix，否则非posix
                if (FileSystems.getDefault()
                    .supportedFileAttributeViews()
                    .contains("posix")) {
                    // On POSIX file systems the owner-only rw------- mode is applied as the file
                    // is created; a file that already exists keeps its mode.
                    Set<PosixFilePermission> perms = PosixFilePermissions
                        .fromString("rw-------");
                    FileAttribute<Set<PosixFilePermission>> attr = PosixFilePermissions
                        .asFileAttribute(perms);
                    sbc = Files.newByteChannel(filePath, options, attr);
                } else {
                    // Elsewhere owner-only read and write with no execute are requested through
                    // java.io.File; a failure is only logged and the channel is still opened.
                    boolean setWritableSuccess = newFile.setWritable(true, true);
                    boolean setReadablebleSuccess = newFile.setReadable(true, true);
                    boolean setExecutableSuccess = newFile.setExecutable(false);
                    if (!setExecutableSuccess || !setReadablebleSuccess
                        || !setWritableSuccess) {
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
                isTransportFileComplete = true;
            } catch (IOException e) {
                LOG.error("IOException", e);
                isTransportFileComplete = !isLogTypeRead;
            } catch (Throwable t) {
                // Any other failure is logged and the loop goes on to the next log type.
                LOG.error("Throwable", t);
            } finally {
                // Each pass opens a new buffer, stream and channel, so all are closed at the end
                // of every pass.
                if (sbc != null) {
                    try {
                        sbc.close();
                    } catch (IOException e) {
                        LOG.debug(e.getMessage());
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        LOG.debug(e.getMessage());
                    }
                }
                if (ps != null) {
                    ps.close();
                }
            }
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links. The added separator makes /a/bc fail for base
     * /a/b and makes the base itself count as outside. With base /logs/n1, the file /logs/n1/../n2
     * becomes /logs/n2 and is rejected.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Writes lines from index 3 on in groups of FILE_LENGTH_PREFIX_LENGTH, ten lines each, joined
     * with a newline and ended with one except for the last group. For 25 lines the groups are
     * 3–12, 13–22 and 23–24, and the file ends without a newline. With three lines or fewer
     * nothing is written and the file stays empty.
     */
    private static void storageFileTolocal(String[] writtenLines,
                                           SeekableByteChannel sbc) throws Exception {

        int startIndex = HEADER_LINE_COUNT;
        String valueLine = "\n";
        while (startIndex < writtenLines.length) {
            int endIndex = startIndex + FILE_LENGTH_PREFIX_LENGTH;
            if (endIndex >= writtenLines.length) {
                endIndex = writtenLines.length;
                valueLine = "";
            }
            String logContent = StringUtils.join(
                Arrays.copyOfRange(writtenLines, startIndex, endIndex), "\n")
                + valueLine;
            
            byte[] byteLogContent = logContent.getBytes("UTF-8");
            ByteBuffer byteBuffer = ByteBuffer.wrap(byteLogContent);
            sbc.write(byteBuffer);
            startIndex += FILE_LENGTH_PREFIX_LENGTH;
        }
    }

    /**
     * Returns false once the path has been missing or empty three times. Returns true after the
     * listing kept the same names and lengths for three checks in a row past the first non-empty
     * one, and the ResourceManager status is not RUNNING, NOT_START or RUNNING_WITH_FAILURE. That
     * takes at least four listings and three 10-second waits.
     */
    private static boolean checkLogReady(FileSystem fs, Path path, String id)
        throws IllegalArgumentException, IOException {
        LOG.debug("check log ready. " + path);
        Map<String, Long> lastResult = new HashMap<String, Long>();
        
        int sameLogPathCount = 0;
        // notFoundCount is never reset, so three empty or missing listings in total, not only in a
        // row, end the polling with false.
        int notFoundCount = 0;
        ApplicationResponse resp = null;
        while (true) {
            Map<String, Long> map = null;
            try {
                // A missing directory throws FileNotFoundException and counts the same as an empty
                // one.
                map = listFiles(fs, path);
            } catch (FileNotFoundException e) {
                LOG.error("FileNotFoundException:" + e.getMessage());
            }
            
            if (map == null || map.isEmpty()) {
                notFoundCount++;
            } else {
                // The first non-empty listing is compared with the empty starting map, so it never
                // counts as unchanged.
                boolean same = isSame(lastResult, map);
                lastResult = map;
                
                if (same) {
                    sameLogPathCount++;
                    LOG.debug("same log path." + sameLogPathCount);
                } else {
                    sameLogPathCount = 0;
                    LOG.debug("diffrent log path.");
                }
            }
            if (notFoundCount >= LOG_CHECK_MAX_TIME) {
                return false;
            } else if (sameLogPathCount >= LOG_CHECK_MAX_TIME) {
                //log文件在连续多次检查后没有变化时，向RM确认日志聚合状态
            	String logAggregationStatus = "";
                try {
                    resp = HadoopRestClient.getInstance().getApplicationById(id);
                    logAggregationStatus = resp.getLogAggregationStatus();
                }catch (JsonGenerationException e) {
                    LOG.error("Failed to get job state, appId[" + id + "], errorMessage[" + e.getMessage() + "]");
                } catch (JsonMappingException e){
                    LOG.error("Failed to get job state, appId[" + id + "], errorMessage[" + e.getMessage() + "]");
                } catch (IllegalAccessException e) {
                    LOG.error("Failed to get job state, appId[" + id + "], errorMessage[" + e.getMessage() + "]");
                } catch (InvocationTargetException e) {
                    LOG.error("Failed to get job state, appId[" + id + "], errorMessage[" + e.getMessage() + "]");
                } catch (NoSuchMethodException e) {
                    LOG.error("Failed to get job state, appId[" + id + "], errorMessage[" + e.getMessage() + "]");
                } catch (IOException e) {
                    LOG.error("Failed to get job state, appId[" + id + "], errorMessage[" + e.getMessage() + "]");
                }
                
                // While aggregation is reported running, not started or running with failure, the
                // stable count restarts, so three more unchanged checks pass before the next
                // query; polling goes on as long as one of these states is reported.
                if(!"RUNNING".equals(logAggregationStatus) && !"NOT_START".equals(logAggregationStatus) && !"RUNNING_WITH_FAILURE".equals(logAggregationStatus)){
                    return true;
                }else {
                    sameLogPathCount = 0;
                    LOG.warn("Log files's length is not change at " + LOG_CHECK_MAX_TIME + " times, but the logAggregationStatus from RM is "+logAggregationStatus);
                }
            }
            try {
                // Long multiplication gives 10 * 1000 = 10000 ms between checks.
                Thread.sleep(LOG_CHECK_INTERVAL_SECONDS
                    * MILLIS_PER_SECOND);
            } catch (InterruptedException e) {
                // An interrupt is logged, the flag is restored and polling stops.
                LOG.error(e.getMessage());
                Thread.currentThread().interrupt();
                throw new InterruptedIOException(e.getMessage());
            }
        }
    }

    /**
     * Equal when both maps hold the same file names with the same lengths; comparing sizes first
     * lets a one-way key scan cover both directions.
     */
    private static boolean isSame(Map<String, Long> lastResult,
                                  Map<String, Long> map) {
        LOG.debug("last: " + lastResult);
        LOG.debug("new:  " + map);
        if (lastResult.size() != map.size()) {
            return false;
        }
        Iterator<Entry<String, Long>> iterator = lastResult.entrySet()
            .iterator();
        while (iterator.hasNext()) {
            Entry<String, Long> entry = iterator.next();
            String fileName = entry.getKey();
            if (!map.containsKey(fileName)) {
                return false;
            } else {
                if (entry.getValue().longValue() != map.get(fileName)
                    .longValue()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Maps each direct child's name to its length in bytes; listStatus throws
     * FileNotFoundException when path is missing, which checkLogReady catches.
     */
    private static Map<String, Long> listFiles(FileSystem fs, Path path)
        throws FileNotFoundException, IllegalArgumentException, IOException {
        Map<String, Long> map = new HashMap<String, Long>();
        FileStatus[] statuses = fs.listStatus(path);
        for (FileStatus status : statuses) {
            map.put(status.getPath().getName(), status.getLen());
        }

        return map;
    }

    /**
     * Transport job log
     *
     * @param innerId        job innerId
     * @param appId          job appId
     * @param userName       job user name
     * @param logTmpRootPath log temporary root path
     * @throws IOException
     */
    public static boolean transferJobLog(String innerId, String appId,
                                         String userName, String logTmpRootPath) throws IOException {
        // A fixed HDFS URI and a default Configuration are used; the logs are read from
        // /tmp/logs/<user>/logs/<appId>, one aggregated file per node.
        String uri = "hdfs://hacluster/";
        Configuration config = new Configuration();
        FileSystem fs = FileSystem.get(URI.create(uri), config);
        String pathStr = String.format("/tmp/logs/%s/logs/%s", userName, appId);
        Path path = new Path(pathStr);
        // This call may block for tens of seconds or longer while polling, and throws
        // InterruptedIOException if the thread is interrupted.
        boolean isReady = checkLogReady(fs, path, appId);
        if (isReady) {
            LOG.info("hdfs log is ready,begin read : " + pathStr);
            transport(fs, path, innerId, appId, config, logTmpRootPath);
        } else {
            LOG.warn("log not found : " + pathStr);
        }

        // False means nothing was copied; true means the copy ran, though single containers or log
        // types may have been skipped with only a log entry.
        return isReady;
    }
}
