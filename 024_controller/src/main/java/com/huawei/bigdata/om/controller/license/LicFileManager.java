/*
 * Keeps each cluster's license files under the controller home's etc/om/license tree and reads,
 * writes and deletes them there. Every path getter goes through getLicenseFilePath, which also
 * creates the directory, so even a read or an existence check makes the folder. A license arrives
 * through writeTmpLicenseKey as a temp file, and updataTempToUsed then reads it, replaces the used
 * file and deletes the temp file. Only the two key-delete helpers synchronize, on the shared lock
 * object; reads and writes do not.
 */
package com.huawei.bigdata.om.controller.license;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LicFileManager {
    @Inject
    private ClusterUtil clusterUtil;
    public static final String LIC_PERSISTENT_MEDIA_FILE_NAME = "persisSafeMedia.txt";

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; readFile returns null rather than reading anything
     * larger.
     */
    private static final int LICENSE_FILE_MAX_SIZE = 2 * 1024 * 1024;

    public static final String TMP_FILE_NAME = "templicense.xml";

    public static final String USED_FILE_NAME = "usedlicense.xml";

    /**
     * Used only by getUsedFilePathNameForUpgrade, in the used directory that all clusters share.
     */
    public static final String OLD_USED_FILE_NAME = "usedlicense.dat";

    private static final Logger LOG = LoggerFactory.getLogger(LicFileManager.class);

    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    /**
     * The leading and trailing slashes let getLicenseFilePath append "temp" or "used" with no
     * separator of its own.
     */
    private static final String LICESNE_PATH = "/etc/om/license/";

    /**
     * SAFTMEDIA has no case in the switch below, so it resolves to the license root itself.
     */
    private enum FileType {TEMP, USED, SAFTMEDIA}

    /**
     * With a controller home of /opt/ctl, TEMP and cluster 3 give /opt/ctl/etc/om/license/temp/3,
     * and USED gives .../used/3. When isUpgrade is true the type and clusterId are ignored and the
     * result is .../used. The directory is created before returning, and the path has no trailing
     * separator.
     */
    private String getLicenseFilePath(FileType fileType, int clusterId, boolean isUpgrade) {
        String licensePath = EnvUtil.getControllerHome() + LICESNE_PATH;

        StringBuffer path = new StringBuffer();
        path.append(licensePath);

        if (!isUpgrade) {
            switch (fileType) {
                case TEMP:
                    path.append("temp").append(File.separator).append(String.valueOf(clusterId));
                    break;
                case USED:
                    path.append("used").append(File.separator).append(String.valueOf(clusterId));
                    break;
                // Reached for SAFTMEDIA, leaving the bare license root.
                default:
                    LOG.info("use default file path.");
                    break;
            }
        } else {
            // One directory for all clusters; clusterId plays no part here.
            path.append("used");
        }

        mkdirs(path);

        return path.toString();
    }

    /**
     * The boolean from File.mkdirs is not checked, so a directory that cannot be made shows up
     * later as a failed create or read. The catch only sees runtime exceptions.
     */
    private void mkdirs(StringBuffer path) {
        File file = new File(path.toString());
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                LOG.error("IOException", e);
            }
        }
    }

    /**
     * Ends with a separator so callers can append their own file name.
     */
    public String getTempFilePath(int clusterId) {
        String path = getLicenseFilePath(FileType.TEMP, clusterId, false);
        return (path + File.separator);
    }

    public String getTempFilePathName(int clusterId) {
        String path = getLicenseFilePath(FileType.TEMP, clusterId, false);
        return (path + File.separator + TMP_FILE_NAME);
    }

    public String getUsedFilePathName(int clusterId) {
        String path = getLicenseFilePath(FileType.USED, clusterId, false);
        return (path + File.separator + USED_FILE_NAME);
    }

    /**
     * Gives .../used/usedlicense.dat for every clusterId, because the upgrade branch drops the
     * cluster subfolder.
     */
    public String getUsedFilePathNameForUpgrade(int clusterId) {
        String path = getLicenseFilePath(FileType.USED, clusterId, true);
        return (path + File.separator + OLD_USED_FILE_NAME);
    }

    public String getSafeMediaPathName() {
        // clusterId 0 is passed only to fill the parameter; SAFTMEDIA ignores it.
        String path = getLicenseFilePath(FileType.SAFTMEDIA, 0, false);
        return (path + File.separator + LIC_PERSISTENT_MEDIA_FILE_NAME);
    }

    public boolean writeTmpLicenseKey(byte[] bytes, int clusterId)
    {
        // Null input returns false before any path is built, so nothing is created or deleted.
        if (null == bytes)
        {
            LOG.error("parameter is null");
            return false;
        }
        return writeFile(bytes, getTempFilePathName(clusterId));
    }

    private boolean writeUsedLicenseKey(byte[] bytes, int clusterId)
    {
        if (null == bytes)
        {
            LOG.error("parameter is null");
            return false;
        }

        return writeFile(bytes, getUsedFilePathName(clusterId));
    }

    /**
     * Shared by the temp and used writes. An existing file is deleted first, and a failed delete
     * is only logged. Each IOException from create or write turns into false; the file may then be
     * left empty or missing.
     */
    private boolean writeFile(byte[] bytes, String pathname)
    {
        File file = new File(pathname);
        if (file.exists()) {
            deleteFile(pathname);
        }

        try
        {
            file.createNewFile();
        }
        catch (IOException e1)
        {
            LOG.error("Failed create file.");
            return false;
        }

        try
        {
            FileUtils.writeByteArrayToFile(file, bytes);
        }
        catch (IOException e)
        {
            LOG.error("Failed to write file.");
            return false;
        }

        // The same message is logged for used-file writes.
        LOG.debug("writeTmpLicense success");
        return true;
    }

    public boolean existUsed(int clusterId)
    {
        // getUsedFilePathName creates the used/<clusterId> directory even when the answer is
        // false.
        File file = new File(getUsedFilePathName(clusterId));
        if (file.exists())
        {
            return true;
        }

        return false;
    }

    public boolean existTemp(int clusterId)
    {
        File file = new File(getTempFilePathName(clusterId));
        if (file.exists())
        {
            return true;
        }

        return false;
    }

    private void deleteUsedLicenseKey(int clusterId)
    {
        // The same lock guards deleteTempLicenseKey.
        synchronized (lock)
        {
            deleteFile(getUsedFilePathName(clusterId));
        }
    }

    private void deleteTempLicenseKey(int clusterId)
    {
        synchronized (lock)
        {
            deleteFile(getTempFilePathName(clusterId));
        }
    }

    /**
     * 将临时License文件写为已使用的License文件，并删除临时文件
     * @param clusterId 集群ID
     * @return 写入是否成功
     * @throws Exception 读取临时文件失败
     */
    public boolean updataTempToUsed(int clusterId) throws Exception {
        // The temp file is read first, so a read exception leaves both files untouched. An
        // oversized temp file yields null, and then writeUsedLicenseKey returns false.
        byte[] bytes = readTempLicenseKey(clusterId);
        // Checking first avoids the error log that deleteFile writes for a missing file.
        if (existUsed(clusterId))
        {
            deleteUsedLicenseKey(clusterId);
        }
        boolean writeUsedflag = writeUsedLicenseKey(bytes, clusterId);
        // Runs whatever writeUsedflag holds, so the temp file is removed even after a failed
        // write.
        deleteTempLicenseKey(clusterId);
        return writeUsedflag;
    }

    public byte[] readUsedLicenseKey() throws Exception
    {
        // Falls back to cluster 1 when there is no current cluster.
        int clusterId = clusterUtil.getCurrentCluster() != null ? clusterUtil.getCurrentCluster().getId() : 1;
        byte[] buffer = readFile(getUsedFilePathName(clusterId));
        return buffer;
    }

    private byte[] readTempLicenseKey(int clusterId) throws Exception
    {
        byte[] buffer = readFile(getTempFilePathName(clusterId));
        return buffer;
    }

    public byte[] readFile(String pathname) throws Exception
    {
        File file = new File(pathname);
        // File.length returns 0 for a missing file, so the size check passes and
        // readFileToByteArray throws instead.
        long fileSize = file.length();
        if (fileSize > LICENSE_FILE_MAX_SIZE)
        {
            LOG.error("file too big");
            // Callers must handle null here, since no exception is raised.
            return null;
        }

        byte[] buffer = FileUtils.readFileToByteArray(file);
        return buffer;
    }

    /**
     * Shared only by deleteUsedLicenseKey and deleteTempLicenseKey.
     */
    private final Object lock = new Object();

    private void deleteFile(String fileName)
    {
        // An empty name is logged and skipped.
        if (StringUtils.isEmpty(fileName))
        {
            LOG.error("Todelete filename {} is illegal", fileName);
            return;
        }
        File file = new File(fileName);
        // A missing file also makes delete return false, so it is logged, never thrown.
        if (!file.delete())
        {
            LOG.error("Delete file {} failed", fileName);
        }
    }
}
