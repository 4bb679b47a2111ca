/*
 * Provides the file work behind a certificate import: writing uploaded bytes to disk, extracting a
 * tar archive, finding the key, certificate and property files by suffix, creating and deleting
 * directories, and running a shell script that checks the key and certificate match. Extraction
 * puts each regular entry straight into the output directory after a canonical-path check, and
 * copyFile and the entry counter limit how much is written. CertFileInfo scans its directory once
 * at construction. checkCertFilesMatch turns the script's exit code into a CertState.
 */
package com.huawei.bigdata.om.controller.certificate;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for importing certificate archives. Some failures are logged and swallowed, others
 * are thrown, and callers see only unchecked exceptions.
 */
public class CertificateUtils {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateUtils.class);

    /**
     * Size in bytes of the buffer copyFile reads and writes per step.
     */
    private static final int BUFFER_LENGTH = 10240;

    private static final String MATCH_CHECK_SHELL = CertConstants.SHELL_FILE_PATH
            + "/checkCertFiles.sh";
    /**
     * Per-entry byte limit for copyFile, equal to 6553600 bytes.
     */
    private static final int TOOBIG = 0x640000;
    /**
     * Largest number of regular entries unzipTarFile accepts; directory entries are skipped before
     * counting.
     */
    private static final int TOOMANY = 3;
    /**
     * The launcher path is built once, when the class loads, from the CONTROLLER_HOME environment
     * variable.
     */
    private static final String SCRIPT_LANUCHER =
            System.getenv("CONTROLLER_HOME") + "/sbin/scriptLauncher.sh";
    /**
     * Evaluates to 900000 and is passed as the second argument of executeLocalShell.
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 900 * 1000;

    /**
     * Holds the located certificate, key and property files. The directory constructors fill them
     * in the order certificate, key, property, and each lookup logs its result.
     */
    static class CertFileInfo {
        private static final String KEY_STORE_SUFFIX = ".key";
        private static final String CERT_FILE_SUFFIX = ".crt";
        private static final String CONF_PROP_SUFFIX = ".property";

        private File keystore;

        private File certFile;

        private File confProp;

        /**
         * Leaves all three fields null; the setters can fill the keystore and certificate
         * afterwards.
         */
        CertFileInfo() {

        }

        CertFileInfo(String certPath) {
            this(new File(certPath));
        }

        CertFileInfo(File certPath) {
            findCertFile(certPath);
            findKeyFile(certPath);
            findConfFile(certPath);
        }

        public void findCertFile(File certPath) {
            certFile = getFileBySuffix(certPath, CERT_FILE_SUFFIX);
            LOG.info("certificate: [{}]", StringHelper.replaceBlank(FileUtil.getCanonicalPath(certFile)));
        }

        public void findKeyFile(File keyPath) {
            keystore = getFileBySuffix(keyPath, KEY_STORE_SUFFIX);
            LOG.info("keystore: [{}]", StringHelper.replaceBlank(FileUtil.getCanonicalPath(keystore)));
        }

        public void findConfFile(File conftPath) {
            confProp = getFileBySuffix(conftPath, CONF_PROP_SUFFIX);
            LOG.info("config property: [{}]", StringHelper.replaceBlank(FileUtil.getCanonicalPath(confProp)));
        }

        /**
         * The filter accepts only regular files whose names end with suffix, so subdirectories
         * never count. A match is returned only when exactly one file qualifies: two .crt files,
         * no .crt file, or a path that listFiles cannot list all give null and an error log.
         */
        private File getFileBySuffix(File path, final String suffix) {
            File[] fileList = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isFile() && pathname.getName().endsWith(suffix)) {
                        return true;
                    }

                    LOG.debug("{} is filer by {}",
                            StringHelper.replaceBlank(
                                    FileUtil.getCanonicalPath(pathname)),
                            suffix);
                    return false;
                }
            });

            if (null != fileList && fileList.length == 1) {
                return fileList[0];
            }

            LOG.error("None or no only one *"
                    + suffix
                    + " was found. "
                    + StringHelper.replaceBlank(
                            FileUtil.getCanonicalPath(path))
                    + ": "
                    + StringHelper.replaceBlank(
                            StringUtils.join(path.list(), " | ")));
            return null;
        }

        public void setKeystore(File keystore) {
            this.keystore = keystore;
        }

        public File getKeystore() {
            return keystore;
        }

        public void setCertFile(File certFile) {
            this.certFile = certFile;
        }

        public File getCertFile() {
            return certFile;
        }

        public File getConfig() {
            return confProp;
        }
    }

    public static void unzipTarFile(String tarFile, String outputDir) {
        unzipTarFile(new File(tarFile), outputDir);
    }

    /**
     * Both paths are canonicalized, so "../x.crt" resolves outside intendedDir and throws
     * IllegalStateException. That exception is not an IOException, so it passes through
     * unzipTarFile's catch unchanged.
     */
    private static String sanitizeFileName(String entryName, String intendedDir)
            throws IOException {
        File file = new File(intendedDir, entryName);
        String canonicalPath = file.getCanonicalPath();

        File iD = new File(intendedDir);
        String canonicalID = iD.getCanonicalPath();

        if (canonicalPath.startsWith(canonicalID)) {
            return entryName;
        } else {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
    }

    /**
     * A missing tar file is thrown as an unchecked exception. Directory entries are skipped and no
     * parent directories are created, so an entry inside a subfolder fails to open and ends
     * extraction through the IOException branch.
     */
    private static void unzipTarFile(File tarFile, String outputDir) {
        // The output directory is created before the tar file's existence is checked.
        checkAndMkdir(outputDir);
        if (!tarFile.exists()) {
            LOG.error("Tar file[{}] not exist.", tarFile);
            throw new IllegalStateException("Tar file not exist.");
        }
        LOG.info("Unzip tar[{}] to {}", tarFile, outputDir);
        TarInputStream tis = null;
        OutputStream output = null;
        try {
            tis = new TarInputStream(new FileInputStream(tarFile));
            TarEntry tarEntry = null;
            int entries = 0;
            while ((tarEntry = tis.getNextEntry()) != null) {
                if (tarEntry.isDirectory()) {
                    continue;
                }

                // The false flag opens the stream in truncate mode, so an existing file with the
                // same entry name is overwritten.
                output = new FileOutputStream(new File(outputDir,
                        sanitizeFileName(tarEntry.getName(), outputDir)), false);
                copyFile(tis, output);

                // The counter rises only for regular entries, because directory entries were
                // skipped above.
                if (++entries > TOOMANY) {
                    throw new IllegalStateException(
                            "Too many files to unzip.");
                }

                // Each entry's stream is closed and cleared here, so the finally block only deals
                // with a stream left open by an exception.
                IOUtils.closeQuietly(output);
                output = null;
            }
        } catch (IOException ex) {
            LOG.error("Unzip tar file error.");
            throw new IllegalStateException("Unzip tar file error.", ex);
        } finally {
            IOUtils.closeQuietly(tis);
            SyncIOUtil.sync(output);
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * Reading stops once more than TOOBIG bytes have been copied, and the entry is then rejected.
     * Read or write errors are logged and thrown as unchecked exceptions.
     */
    public static void copyFile(InputStream in, OutputStream out) {
        // With full 10240-byte reads, a 6553600-byte entry ends with total equal to TOOBIG, so the
        // next read hits -1 and the entry is accepted. One more byte leads to one more read,
        // pushing total past the limit, and the entry throws. If either stream is null, nothing is
        // copied and nothing is thrown.
        byte[] buffer = new byte[BUFFER_LENGTH];
        if ((in != null) && (out != null)) {
            int length = -1;
            int total = 0;
            try {
                while ((total <= TOOBIG) && (length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    total += length;
                }

                out.flush();

                if (total > TOOBIG) {
                    throw new IllegalStateException(
                            "File being unzipped is too big.");
                }
            } catch (IOException err) {
                LOG.error("Copy file catch an Exception.");
                throw new IllegalStateException("Copy file failed.", err);
            }
        }
    }

    /**
     * Deletion errors from FileUtils.deleteDirectory are logged as warnings and swallowed, so
     * callers continue either way.
     */
    public static void quietlyDeleteDir(File delPath) {
        try {
            FileUtils.deleteDirectory(delPath);
        } catch (IOException e) {
            LOG.warn("Faild to delete dir " + delPath, e);
        }
    }

    public static void quietlyDeleteDir(String delPath) {
        quietlyDeleteDir(new File(delPath));
    }

    /**
     * A size of -1 means the whole array. An existing file is deleted and recreated owner-only
     * readable and writable. A null pathname is logged and returns; delete, create and write
     * failures are logged and thrown as unchecked exceptions.
     */
    public static void writeFile(byte[] bytes, int size, String pathname) {
        if (pathname == null) {
            LOG.error("The pathname is null.");
            return;
        }

        File file = new File(FileUtil.normalizationFilePath(pathname));

        if (file.exists()) {
            if (!file.delete()) {
                LOG.error("The file cannot be delete.");
                throw new IllegalStateException("The file cannot be delete.");
            }
        }

        try {
            boolean flag = file.createNewFile();
            if (!flag) {
                LOG.error("Create ne file  failed.");
                throw new IllegalStateException("Create file failed.");
            }
        } catch (IOException e) {
            LOG.error("Create file  failed.");
            throw new IllegalStateException("Create file failed.", e);
        }

        // The true, true arguments limit the permission change to the owner; failures here and for
        // the writable flag are only logged, and the write still goes ahead.
        if (!file.setReadable(true, true)) {
            LOG.error("Failed to set Readable for {}.", file.getName());
        }

        if (!file.setWritable(true, true)) {
            LOG.error("Failed to set Writable for {}.", file.getName());
        }

        // Any size other than -1 is used as given, so it must not exceed bytes.length.
        int writeSize = size;

        if (writeSize == -1) {
            writeSize = bytes.length;
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(bytes, 0, writeSize);
        } catch (IOException ex) {
            LOG.error("Faild to write file. ");
            throw new IllegalStateException("Failed to write file.", ex);
        } finally {
            SyncIOUtil.sync(os);
            IOUtils.closeQuietly(os);
        }

        LOG.debug("Write file to [{}] success",
                StringHelper.replaceBlank(pathname));
    }

    public static File checkAndMkdir(String parent) {
        return checkAndMkdir(parent, null);
    }

    /**
     * A null, empty or whitespace-only children value means parent alone is used.
     */
    public static File checkAndMkdir(String parent, String children) {
        File path = null;

        if (StringUtils.isBlank(children)) {
            path = new File(parent);
        } else {
            path = new File(parent, children);
        }

        return checkAndMkdir(path);
    }

    /**
     * An existing directory is returned unchanged. An existing regular file is deleted and
     * replaced by a directory, with null returned if the delete fails. A mkdirs failure is only
     * logged, and the path is still returned.
     */
    public static File checkAndMkdir(File path) {
        if (path == null) {
            return null;
        }

        if (path.exists()) {
            if (path.isDirectory()) {
                return path;
            } else {
                LOG.warn("Input path isn't directory, need delete it first.");
                if (!path.delete()) {
                    LOG.error("Failed to delete the file.");
                    return null;
                }
            }
        }
        LOG.info("Start mkdir.");
        if (!path.mkdirs()) {
            LOG.error("Failed mkdirs.");
        }
        return path;
    }

    /**
     * A null or empty path gives NOT_VALID without running anything. Otherwise the launcher is
     * called with "sh ", the check script and the path; a non-zero exit code gives NOT_MATCH and
     * zero gives NORAML, so this method returns none of the other states.
     */
    public static CertState checkCertFilesMatch(String path) {
        if (null == path || path.isEmpty()) {
            LOG.error("Failed to check import cert files: temp storage path is null.");
            return CertState.NOT_VALID;
        }
        String[] checkScript = new String[] {SCRIPT_LANUCHER, "sh ",
                                             MATCH_CHECK_SHELL, path};
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler()
                .executeLocalShell(checkScript, SCRIPT_EXECUTION_DEFAULT_VALUE,
                        null, false);

        // The command is logged after the script has finished, not before it starts.
        LOG.info("check shell commond:{} ", StringHelper.replaceBlank(Arrays.toString(checkScript)));

        if (result.getExitCode() != 0) {
            LOG.error("Failed to check import cert files: key file and cert file not match.");
            return CertState.NOT_MATCH;
        }
        return CertState.NORAML;
    }

    /**
     * Each state carries a numeric code from 0 to 4, read through getStateCode.
     */
    enum CertState {
        NORAML(0),
        EXPIRING(1),
        EXPIRED(2),
        NOT_VALID(3),
        NOT_MATCH(4);

        private final int stateCode;

        private CertState(int stateCode) {
            this.stateCode = stateCode;
        }

        public int getStateCode() {
            return stateCode;
        }
    }
}
