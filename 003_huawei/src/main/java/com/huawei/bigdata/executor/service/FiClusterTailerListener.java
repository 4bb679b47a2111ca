/*
 * Tails command output, copying each normalized line to an optional local log file and reading
 * success or a numeric exit code from the "cmdResult=" marker line. setLogLocalFilePath must run
 * before lines arrive so that the file is open. It creates or truncates the file, owner read-write
 * only where POSIX is supported. finished closes the file. Callers read isCmdSucc and getExitCode
 * afterward.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.utils.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.Normalizer;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiClusterTailerListener implements ConsoleTailerListener {

    private static final Logger LOG = LoggerFactory.getLogger(FiClusterTailerListener.class);

    private boolean isCmdSucc = false;

    /**
     * Stays 0 unless a non-zero marker line parses. The exitCode argument of finished is not
     * stored here.
     */
    private int exitCode;

    /**
     * CREATE plus TRUNCATE_EXISTING means a reused path is emptied rather than appended to.
     */
    private Set<OpenOption> buildOpenOptions() {
        Set<OpenOption> options = new HashSet<OpenOption>();
        options.add(StandardOpenOption.CREATE);
        options.add(StandardOpenOption.WRITE);
        options.add(StandardOpenOption.TRUNCATE_EXISTING);
        return options;
    }

    /**
     * A null or empty path leaves sbc untouched, so handle only parses markers and writes nothing.
     */
    public void setLogLocalFilePath(String logLocalFilePath) {
        if (logLocalFilePath == null || logLocalFilePath.isEmpty()) {
            return;
        }

        File file = new File(logLocalFilePath);
        try {
            Path filePath = file.toPath();

            Set<OpenOption> options = buildOpenOptions();

            // With POSIX support, rw------- is applied when the file is created. An existing file
            // keeps its current permissions.
            if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
                Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-------");
                FileAttribute<Set<PosixFilePermission>> attr = PosixFilePermissions.asFileAttribute(perms);
                sbc = Files.newByteChannel(filePath, options, attr);
            }
            else {
                // On other file systems, permissions go through File after the open, and a
                // failure is only logged.
                sbc = Files.newByteChannel(filePath, options);
                boolean setWritableSuccess = file.setWritable(true, true);
                boolean setReadableSuccess = file.setReadable(true, true);
                boolean setExecutableSuccess = file.setExecutable(false);
                if (!setExecutableSuccess || !setReadableSuccess || !setWritableSuccess) {
                    LOG.error("-----------set newFile permission fail--------");
                }
            }

        }
        catch (FileNotFoundException e) {
            // Logs only the file name, not the full path.
            LOG.error("file {} not find.", StringHelper.replaceBlank(file.getName()));
        }
        catch (IOException e) {
            LOG.error("IOException", e);
        }
    }

    /**
     * Open log channel. It is null until a path opens successfully and again after finished.
     */
    private SeekableByteChannel sbc = null;

    @Override
    public void handle(String line) {
        // The log gets the raw line passed through the sensitive-data filter, while the file below
        // gets the normalized text with no filtering.
        LOG.info("FiClusterTailerListener tail {}", CommUtil.filterSensitive(line));
        // NFKC folds compatibility forms such as full-width digits, so those marker lines still
        // match the ASCII comparisons below.
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        if(sbc != null){
            try{
                // Each line is written as UTF-8 with a CRLF ending. A failed write is logged at
                // debug level, and the line is still parsed below.
                byte[] bytes = (line + "\r\n").getBytes("UTF-8");
                ByteBuffer byteLine = ByteBuffer.wrap(bytes);
                sbc.write(byteLine);
            } catch(IOException e){
                LOG.debug("", e);
            }
        }
        if (line.startsWith("cmdResult=")) {
            if ("cmdResult=0".contentEquals(line)) {
                isCmdSucc = true;
            }
            else {
                if (line.startsWith("cmdResult=")) {
                    // Example: "cmdResult=2" splits into ["cmdResult", "2"] and sets exitCode to
                    // 2. "cmdResult=" yields one part, so parts[1] throws, and the exception is
                    // caught and logged, leaving exitCode unchanged.
                    String[] parts = line.split("=");
                    try {
                        String code = parts[1];
                        if (!StringUtils.isBlank(code)) {
                            setExitCode(Integer.parseInt(code.trim()));
                        }
                    }
                    catch (Exception e) {
                        LOG.error("", e);
                    }
                }
            }
        }
    }

    public boolean isCmdSucc() {
        return isCmdSucc;
    }

    @Override
    public Object finished(int exitCode) {
        LOG.debug("FiClusterTailerListener finished.");
        // Resetting sbc to null means later handle calls write nothing and a second finished call
        // does nothing here.
        if (sbc != null) {
            try {
                sbc.close();
            } catch (IOException e) {
                LOG.debug("", e);
            }
            sbc = null;
        }
        // Returns the marker-based flag, not whether the exitCode argument was zero.
        return isCmdSucc;
    }

    public int getExitCode() {
        return exitCode;
    }

    private void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }
}
