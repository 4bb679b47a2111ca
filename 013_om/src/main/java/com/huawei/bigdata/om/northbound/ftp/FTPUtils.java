/*
 * Short-lived FTP sessions for the upload tasks. Each public method opens its own FTPClient, logs
 * in, sets the control encoding and checks the last reply code before doing its work, then
 * disconnects in a finally block. uploadFile ensures that a directory under the login directory
 * exists, creating it level by level, and stores a local file into it in binary passive mode.
 * renameFile renames a file inside such a directory, and isAbleToConnectServer only probes the
 * login. Failures come back as UploadRetCode values or false, not as exceptions.
 */
package com.huawei.bigdata.om.northbound.ftp;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.monitor.UploadRetCode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPUtils {
    private static final Logger LOG = LoggerFactory.getLogger(FTPUtils.class);
    /**
     * Upper bound on probe attempts in isAbleToConnectServer; at 1 the loop body runs once.
     */
    private static final int RETRY_TIMES = 1;

    /**
     * Read once from the JVM's file.encoding property and used both as the control-channel
     * encoding and to turn file names into bytes.
     */
    private static final String ENCODING = System.getProperty("file.encoding");

    /**
     * @param url           ftp服务器hostname
     * @param port          ftp服务器端口
     * @param username      ftp登录账号
     * @param password      ftp登录密码
     * @param path          ftp服务器保存目录
     * @param filename      上传到ftp服务器后的文件名称
     * @param needUploadFile   待上传的本地文件路径
     * @return 上传结果码
     */
    public static UploadRetCode uploadFile(String url, int port, String username, String password, String path,
                                           String filename, String needUploadFile) {
        FTPClient ftpClient = new FTPClient();
        // Records only the storeFile outcome; every exit before it returns its own code.
        boolean result = false;
        try {
            LOG.debug("Enter FTPUtils upload, begin to connect to ftp server {}:{}", StringHelper.replaceBlank(url), port);
            ftpClient.connect(url, port);// 连接ftp服务器
            LOG.debug("Login to ftp server.");
            ftpClient.login(username, password);// 登录

            ftpClient.setControlEncoding(ENCODING);

            // Read after login, so this is the login reply; a rejected login returns
            // CONNECTION_FAILURE here instead of failing at a later step.
            int reply = ftpClient.getReplyCode();//返回状态码
            if (!FTPReply.isPositiveCompletion(reply)) {
                LOG.error("Failed to connect server.");
                ftpClient.disconnect();
                return UploadRetCode.CONNECTION_FAILURE;
            }

            try {
                // The target is the login directory joined to path by string concatenation, so
                // path needs a leading slash: pwd /home/ftp and path /alarm/x give
                // /home/ftp/alarm/x.
                String pwd = ftpClient.printWorkingDirectory();

                // A successful check has already changed into the target, and createDirs leaves
                // the client in the last level it walks, so either way the storeFile below writes
                // into the target directory.
                if (!checkDirExists(ftpClient, pwd + path)) {
                    LOG.info("path is not exists, path is {}.", StringHelper.replaceBlank(path));
                    // A failed change leaves the client in the login directory, so creation starts
                    // from there; any failure throws IOException, which maps to
                    // CREATE_DIRS_FAILURE.
                    createDirs(ftpClient, path);
                }
            } catch (IOException e1) {
                LOG.warn("Faild to check dirs, err msg is {}.", e1.getMessage());
                return UploadRetCode.CREATE_DIRS_FAILURE;
            }

            InputStream input = null;
            try {
                input = new FileInputStream(needUploadFile);
                // 设置上传文件的类型为二进制类型
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
                // The name is encoded to bytes with ENCODING and those bytes are read back as
                // ISO-8859-1 characters, one char per byte, before being sent.
                result = ftpClient.storeFile(new String(filename.getBytes(ENCODING), "iso-8859-1"), input);
                if (!result) {
                    LOG.warn("store File failed, erro msg is {}, ftpClient.getReplyCode {}.",
                            ftpClient.getReplyString(), ftpClient.getReplyCode());
                    return UploadRetCode.UPLOAD_FAILURE;
                }
            } catch (Exception e) {
                LOG.warn("Faild to store file.", e);
                return UploadRetCode.UPLOAD_FAILURE;
            } finally {
                if (input != null) {
                    input.close();
                }
            }

            ftpClient.logout();
        } catch (IOException e) {
            LOG.warn("Faild to uplaod file.");
            return UploadRetCode.CONNECTION_FAILURE;
        } finally {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException ioe) {
                    LOG.warn("close ftpclient error.");
                }
            }
        }
        return UploadRetCode.UPLOAD_SUCCESS;
    }

    /**
     * Changes into the login directory plus path, joined the same way uploadFile does it, and
     * renames within it. A failed change or rename gives RENAME_FAILURE; a connection, login or
     * I/O problem gives CONNECTION_FAILURE.
     */
    public static UploadRetCode renameFile(String url, int port, String username, String password, String path,
                                           String filename, String newFileName) {
        FTPClient ftpClient = new FTPClient();
        try {
            ftpClient.connect(url, port);
            ftpClient.login(username, password);

            ftpClient.setControlEncoding(ENCODING);

            int reply = ftpClient.getReplyCode();//返回状态码
            if (!FTPReply.isPositiveCompletion(reply)) {
                LOG.error("failed to connect to the server.");
                ftpClient.disconnect();
                return UploadRetCode.CONNECTION_FAILURE;
            }

            String pwd = ftpClient.printWorkingDirectory();
            boolean change = ftpClient.changeWorkingDirectory(pwd + path);
            if (!change) {
                LOG.warn("changeWorkingDirectory failed, err msg is {}.", ftpClient.getReplyString());
                return UploadRetCode.RENAME_FAILURE;
            }

            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            if (!ftpClient.rename(filename, newFileName)) {
                LOG.error("failed to rename file {}, newFileName {}, ftpClient.getReplyCode {}.", filename, newFileName,
                        ftpClient.getReplyCode());
                return UploadRetCode.RENAME_FAILURE;
            }
            ftpClient.logout();
        } catch (IOException e) {
            LOG.warn("connect to ftp error.", e);
            return UploadRetCode.CONNECTION_FAILURE;
        } finally {
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.disconnect();
                }
            } catch (IOException ioe) {
                LOG.error("close ftpclient error.", ioe);
            }
        }
        return UploadRetCode.RENAME_SUCCESS;
    }

    /**
     * Walks path one segment at a time relative to the current directory, entering each existing
     * segment or making and entering a missing one. For example, /a/b with only a present enters
     * a, makes b and enters b. A failure to make or enter a segment throws with the server reply,
     * so true is the only value returned.
     */
    private static boolean createDirs(FTPClient ftpClient, String path) throws IOException {
        String[] dirs = StringUtils.split(path, "/");
        for (String dir : dirs) {
            if (StringUtils.isEmpty(dir)) {
                continue;
            }

            if (!ftpClient.changeWorkingDirectory(dir)) {
                if (ftpClient.makeDirectory(dir)) {
                    if (ftpClient.changeWorkingDirectory(dir)) {
                        continue;
                    } else {
                        throw new IOException("failed to change to " + dir + " recursively, errMsg is "
                                + ftpClient.getReplyString());
                    }
                } else {
                    throw new IOException("failed to create " + dir + " recursively, errMsg is "
                            + ftpClient.getReplyString());
                }
            }
        }
        return true;
    }

    /**
     * Tests existence by trying to change into the directory, so a true result also moves the
     * client there.
     */
    private static boolean checkDirExists(FTPClient ftpClient, String absolutePath) throws IOException {
        return ftpClient.changeWorkingDirectory(absolutePath);
    }

    /**
     * 尝试连接服务器，最多尝试RETRY_TIMES次
     *
     * @param url      ftp服务器hostname
     * @param port     ftp服务器端口
     * @param username ftp登录账号
     * @param password ftp登录密码
     * @return 能否连接服务器
     */
    public static boolean isAbleToConnectServer(String url, int port, String username, String password) {

        // One client serves every attempt; the finally block disconnects it after each attempt, so
        // the next attempt can connect again.
        FTPClient ftpClient = new FTPClient();

        // Starts true and is only ever set to false.
        boolean result = true;
        int count = 0;

        while (count < RETRY_TIMES) {
            count++;

            try {
                LOG.debug("Enter FTPUtils isAbleToConnectServer, begin to connect to ftp server.");
                ftpClient.connect(url, port);// 连接ftp服务器
                LOG.debug("Login to ftp server.");

                ftpClient.login(username, password);// 登录
                ftpClient.setControlEncoding(ENCODING);

                int reply = ftpClient.getReplyCode();//返回状态码
                if (!FTPReply.isPositiveCompletion(reply)) {
                    LOG.error("Failed to connect server.");
                    ftpClient.disconnect();
                    result = false;
                }
            } catch (IOException e) {
                LOG.warn("Faild to store file.", e.getMessage());
                result = false;
            } finally {
                // Disconnects even after a successful login, because the method only probes; a
                // disconnect failure also counts as a failed probe.
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.disconnect();
                    } catch (IOException ioe) {
                        LOG.error("disconnect failed.", ioe.getMessage());
                        result = false;
                    }
                }
            }

            if (result) {
                break;
            }

            // Pauses before the next attempt; an interrupt ends the sleep early and restores the
            // thread's interrupt flag for the caller.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LOG.warn("ftp retry thread is interrupted.");
                Thread.currentThread().interrupt();
            }
        }

        return result;
    }
}
