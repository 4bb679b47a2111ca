/*
 * Reads upload settings from a properties file, then pushes every .dat file in a local directory
 * to a remote server over SFTP or FTP. Callers run init first. It fills in the server,
 * credentials, target directory, mode, port and interval, and it returns false when uploading is
 * switched off or a required item is empty. upload then lists the files and sends each one under a
 * temporary name. It renames each file to its own name on the server and then calls the success or
 * failure hook. These overridable hooks decide what happens to local files and whether a failure
 * stops the rest of the batch.
 */
package com.huawei.bigdata.om.northbound.ftp.upload;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FtpUtil;
import com.huawei.bigdata.om.common.utils.SftpUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.util.encrypt.PasswordUtil;

public class UploadInfo implements IUpload {
    /**
     * These are the property keys read by init. SECURE_MODE is also the mode value that upload
     * compares against.
     */
    public static final String SERVERIP = "serverIp";
    public static final String PROSERVERPORT = "proserverport";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String DSTDIR = "dstDir";
    public static final String MODE = "mode";
    public static final String SECURE_MODE = "sftp";

    private static final Logger LOG = LoggerFactory.getLogger(UploadInfo.class);

    private String serverIp;
    private int proserverPort;
    private String username;
    private String password;
    private String dstDir;
    private String mode;
    /**
     * Milliseconds between upload rounds. The default is one hour (3600 * 1000 = 3600000), and
     * init replaces it only when collectInterval is set.
     */
    private int uploadIntervalTime = 3600 * 1000;
    /**
     * Set at the start of each SFTP round and disconnected and cleared in that round's finally
     * block, so all calls on one instance share it.
     */
    private Session session = null;

    /**
     * The password is stored as given. Unlike init, this constructor does not decrypt it.
     */
    public UploadInfo(String serverIp, int proserverPort, String username, String password, String dstDir,
            String mode) {
        this.serverIp = serverIp;
        this.proserverPort = proserverPort;
        this.username = username;
        this.password = password;
        this.dstDir = dstDir;
        this.mode = mode;
    }

    public UploadInfo() {

    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getProserverPort() {
        return proserverPort;
    }

    public void setProserverPort(int proserverPort) {
        this.proserverPort = proserverPort;
    }

    public String getDstDir() {
        return dstDir;
    }

    public void setDstDir(String dstDir) {
        this.dstDir = dstDir;
    }

    /**
     * upload init
     *
     * @param configDir configDir
     * @return boolean
     */
    @Override
    public boolean init(String configDir) {
        Properties collectUploadPropertie = FileUtil.loadProperties(configDir);
        // A missing or unreadable properties file ends init with false rather than with an
        // exception.
        if (ValidateUtil.isNull(collectUploadPropertie)) {
            LOG.error("Failed to reading config file.");
            return false;
        }
        String proserverPortString;
        String uploadIntervalTimeString;
        String collectSwitch;
        try {
            this.serverIp = (String) collectUploadPropertie.get(SERVERIP);
            this.username = (String) collectUploadPropertie.get(USERNAME);
            this.password = (String) collectUploadPropertie.get(PASSWORD);
            // The stored value is decrypted before use, so this field holds the form later passed
            // to the FTP and SFTP calls.
            this.password = PasswordUtil.decryptByAes256(this.password);
            this.dstDir = (String) collectUploadPropertie.get(DSTDIR);
            // No mode means SFTP, as for the monitor dump upload.
            this.mode = collectUploadPropertie.getProperty(MODE, SECURE_MODE);
            proserverPortString = (String) collectUploadPropertie.get(PROSERVERPORT);
            // collectInterval is in minutes and collectSwitch turns uploading on or off. Both are
            // read as raw strings and parsed below.
            uploadIntervalTimeString = (String) collectUploadPropertie.get("collectInterval");
            collectSwitch = (String) collectUploadPropertie.get("collectSwitch");
        } catch (NullPointerException e) {
            LOG.error("Upload config item is not exist.");
            throw new IllegalArgumentException("Upload config item is not exist.");
        }
        // collectInterval is not part of this check, so it may be absent and the one-hour default
        // then stays.
        if (ValidateUtil.isEmpty(this.serverIp, this.username, this.password, this.dstDir, proserverPortString,
                collectSwitch)) {
            LOG.info("Upload config item is empty, no need to upload.");
            return false;
        }
        // Only the exact word true, after trimming, turns uploading on. Any other value, such as
        // TRUE or yes, returns false.
        if (StringUtils.equals(collectSwitch.trim(), "true")) {
            try {
                if (!StringUtils.isEmpty(uploadIntervalTimeString)) {
                    // Converts minutes to milliseconds: a value of 5 gives 5 * 60 * 1000 = 300000.
                    this.uploadIntervalTime = Integer.valueOf(uploadIntervalTimeString) * 60 * 1000;
                }
                this.proserverPort = Integer.valueOf(Integer.valueOf(proserverPortString));
            } catch (NumberFormatException e) {
                LOG.error("Config item upload_interval_time or proserverPort convert fail.");
                throw new NumberFormatException("Config item upload_interval_time or proserverPort convert fail.");
            }
        } else {
            LOG.info("No need to upload.");
            return false;
        }
        return true;
    }

    /**
     * 获取到本地需要上传的文件并上传
     */
    @Override
    public void upload(String storeDir) {
        // listFiles yields null when storeDir is not a readable directory, and that case is
        // treated like an empty list.
        File[] needUploadFiles = getToUploadFiles(storeDir);
        if (needUploadFiles == null || needUploadFiles.length == 0) {
            LOG.info("No need to upload.");
            return;
        }
        // Mode is matched case-insensitively against sftp, and every other value uses plain FTP.
        if (mode.equalsIgnoreCase(SECURE_MODE)) {
            sftpUploade(needUploadFiles);
        } else {
            ftpUploade(needUploadFiles);
        }
    }

    /**
     * 获取到本地需要上传的文件
     *
     * @return 到本地需要上传的文件
     */
    protected File[] getToUploadFiles(String storeDir) {
        File collectRootDir = new File(storeDir);
        // Only names ending in .dat are picked, which also guarantees the dot that the temporary
        // names are built from.
        File[] needUploadFiles = collectRootDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".dat");
            }
        });
        return needUploadFiles;
    }

    private void ftpUploade(File[] needUploadFiles) {
        for (File needUploadFile : needUploadFiles) {
            boolean uploadSuccess = false;
            try {
                String needUploadFileName = needUploadFile.getName();
                // The temporary name is the current milliseconds plus the base name: alarm.dat at
                // 1000 ms becomes 1000alarm.tmp. The final name only appears on the server after
                // the rename.
                String uploadFileName = System.currentTimeMillis()
                        + needUploadFileName.substring(0, needUploadFileName.lastIndexOf(".")) + ".tmp";
                // Each FTP call takes the connection settings itself, so the upload and the rename
                // are separate calls for each file.
                if (FtpUtil.uploadFile(serverIp, proserverPort, username, password, dstDir, uploadFileName,
                        FileUtil.getCanonicalPath(needUploadFile))) {
                    if (FtpUtil.renameFile(serverIp, proserverPort, username, password, dstDir, uploadFileName,
                            needUploadFileName)) {
                        uploadSuccess = true;
                        LOG.info("File {} upload succeed.", needUploadFileName);
                    } else {
                        LOG.error("Failed rename file {} due to existing except to ftp server.",
                                needUploadFile.getName());
                    }
                } else {
                    LOG.error("Failed upload file {} due to existing except to ftp server.", needUploadFile.getName());
                }
            } catch (FileNotFoundException e) {
                LOG.error("File {} is not exist.", needUploadFile.getName());
            } catch (IOException e) {
                LOG.error("File {} upload failed.", needUploadFile.getName(), e);
            }
            // Under the default hooks, a file whose upload or rename failed stays local and is
            // listed again in the next round. A true from the failure hook ends the whole batch.
            if (uploadSuccess) {
                uploadSuccessPostProcess(needUploadFile);
            } else {
                if (uploadFailPostProcess(needUploadFile)) {
                    return;
                }
            }
        }
    }

    private void sftpUploade(File[] needUploadFiles) {

        // One session serves the whole batch. If it cannot be opened, nothing is uploaded and no
        // hook runs.
        session = SftpUtil.getSftpSession(serverIp, proserverPort, username, password);
        if (session == null) {
            LOG.error("can't connect to sftp server.");
            return;
        }
        InputStream fis;
        try {
            // The target directory is created on demand. If that fails, the batch stops before any
            // file is sent.
            if (!SftpUtil.isDirExist(session, dstDir)) {
                if (!SftpUtil.createDirs(session, dstDir)) {
                    LOG.error("create dist directory failed, please check its parent directory.");
                    return;
                }
            }

            for (File needUploadFile : needUploadFiles) {
                boolean uploadSuccess = false;
                String needUploadFileName = needUploadFile.getName();
                String uploadFileName = System.currentTimeMillis()
                        + needUploadFileName.substring(0, needUploadFileName.lastIndexOf(".")) + ".tmp";

                // A FileNotFoundException here escapes the per-file try and reaches the outer
                // catch, which ends all remaining files.
                fis = new FileInputStream(needUploadFile);
                try {
                    if (SftpUtil.uploadFile(session, dstDir, uploadFileName, fis)) {

                        // The rename takes full paths joined with a slash, while the upload call
                        // takes the directory and the name separately.
                        String oldPath = dstDir + "/" + uploadFileName;
                        String newPath = dstDir + "/" + needUploadFileName;

                        if (SftpUtil.renameFile(session, oldPath, newPath)) {
                            uploadSuccess = true;
                            LOG.info("File {} upload succeed.", needUploadFileName);
                        }
                    }
                } catch (IOException e) {
                    LOG.error("Upload IO exception:", e);
                } finally {
                    // The stream is closed whatever the outcome and before the hooks run, so the
                    // file is no longer open when the success hook deletes it.
                    if (fis != null) {
                        fis.close();
                    }
                }

                if (uploadSuccess) {
                    uploadSuccessPostProcess(needUploadFile);
                } else {
                    if (uploadFailPostProcess(needUploadFile)) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            LOG.error("upload file failed .", e);
        } finally {
            // Runs on every exit path, including the early returns above. A connected session is
            // disconnected and cleared so that the next round opens a new one.
            if (session != null) {
                if (session.isConnected()) {
                    session.disconnect();
                    session = null;
                }
            }
        }
    }

    /**
     * 上传失败后的处理，子类可重写。返回true时停止后续文件的上传，默认返回false继续上传
     */
    protected boolean uploadFailPostProcess(File uploadFailFile) {
        return false;
    }

    /**
     * 上传成功之后的处理，默认删除本地文件
     *
     * @param uploadSuccessFile uploadSuccessFile
     */
    protected void uploadSuccessPostProcess(File uploadSuccessFile) {
        // Deleting the uploaded file keeps it out of the next listing, so it is not sent twice.
        FileUtils.deleteQuietly(uploadSuccessFile);
    }

    /**
     * 获取上传到ftp间隔时间
     */
    @Override
    public int getIntervalTime() {
        // The value is in milliseconds, as set by init.
        return uploadIntervalTime;
    }

    /**
     * 获取文件上传的目录
     */
    @Override
    public String getStoreDir() {
        return null;
    }

    /**
     * 获取搜集配置路径
     *
     * @return 搜集配置路径
     */
    @Override
    public String getUploadConfigDir() {
        return null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
