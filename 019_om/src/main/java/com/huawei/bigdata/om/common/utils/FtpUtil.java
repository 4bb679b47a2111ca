/*
 * Static FTP helpers built on the Commons Net FTPClient. uploadFile, downFile and renameFile each
 * open their own client, connect, log in, check the reply code, do one task, log out and
 * disconnect in a finally block; no client is shared between calls. The static encoding, read from
 * the file.encoding property, is the control encoding and the source charset when names are
 * re-encoded as ISO-8859-1. uploadFile first calls makeDirectories, which probes each level with
 * isDirExist and creates missing ones from the top down.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpUtil {

    private static final Logger LOG = LoggerFactory.getLogger(FtpUtil.class);
    /**
     * Read once at class load, so later changes to the property are not seen.
     */
    private static String encoding = System.getProperty("file.encoding");

    /**
     * upload file to ftp
     *
     * @param url
     *            ftp ip
     * @param port
     *            ftp port
     * @param username
     *            username
     * @param password
     *            password
     * @param path
     *            file path
     * @param filename
     *            save file name
     */
    public static boolean uploadFile(String url, int port, String username, String password, String path,
                                     String filename, String needUploadFile) throws IOException {
        FTPClient ftpClient = new FTPClient();
        boolean result = false;
        try {
            LOG.info("Begin to connect to ftp server {}:{}.", url, port);
            ftpClient.connect(url, port);
            LOG.info("Login to ftp server.");
            ftpClient.login(username, password);
            ftpClient.setControlEncoding(encoding);
            // The reply code is the one from the login command, so a rejected login returns false
            // here.
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                LOG.error("FTP connect failed for {}", reply);
                ftpClient.disconnect();
                return result;
            }
            // Check whether the directory exists. If the directory does not exist, it will be automatically created.
            boolean change;
            // makeDirectories leaves the working directory wherever its last probe landed, which
            // is why the target is entered again below.
            if (!makeDirectories(ftpClient, path)) {
                LOG.error("Create a storage directory failed.");
                return false;
            }

            InputStream input = null;
            try {
                input = new FileInputStream(needUploadFile);
                change = ftpClient.changeWorkingDirectory(path);
                // Binary type and passive mode are set before the transfer so the bytes are stored
                // unchanged and the client opens the data connection.
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
                if (change) {
                    // The name's bytes in the platform encoding are wrapped one per character as
                    // ISO-8859-1, so the raw bytes reach the server. A failure in this block is
                    // logged and leaves the result false instead of propagating.
                    result = ftpClient.storeFile(new String(filename.getBytes(encoding), "iso-8859-1"), input);
                } else {
                    LOG.error("Change to dir failed.");
                }
            } catch (Exception e) {
                LOG.warn("Upload get exception ", e);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
            ftpClient.logout();
        } catch (IOException e) {
            LOG.warn("Upload get exception ", e);
            throw e;
        } finally {
            closedFtpClient(ftpClient);
        }
        return result;
    }

    /**
     * Disconnect errors are logged and dropped so they cannot replace the result or an exception
     * already thrown.
     */
    private static void closedFtpClient(FTPClient ftpClient) {
        if (ftpClient.isConnected()) {
            try {
                ftpClient.disconnect();
            } catch (IOException ioe) {
                LOG.warn("Close ftpclient get exception", ioe);
            }
        }
    }


    /**
     * Download files
     *
     * @param url
     *            ftp ip
     * @param port
     *            ftp port
     * @param username
     *            username
     * @param password
     *            password
     * @param remotePath
     *            The absolute path of the remote directory, note the beginning of the separator
     * @param fileName
     *            The name of the file to be downloaded
     * @param localPath
     *            Local folder
     * @return Return results
     */
    public static boolean downFile(String url, int port, String username, String password, String remotePath,
                                   String fileName, String localPath) {
        FTPClient ftpClient = new FTPClient();
        boolean result = false;
        try {
            // Unlike the other helpers, the control encoding is set before connecting.
            ftpClient.setControlEncoding(encoding);
            ftpClient.connect(url, port);
            ftpClient.login(username, password);
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                return result;
            }
            ftpClient.changeWorkingDirectory(new String(remotePath.getBytes(encoding), "iso-8859-1"));
            FTPFile[] files = ftpClient.listFiles();
            // Only names equal to fileName are fetched, each into localPath plus a slash plus the
            // name, overwriting any local file of that name.
            for (FTPFile file : files) {
                if (file.getName().equals(fileName)) {
                    File localFile = new File(localPath + "/" + file.getName());
                    try (OutputStream out = new FileOutputStream(localFile)) {
                        ftpClient.retrieveFile(file.getName(), out);
                    }
                }
            }
            ftpClient.logout();
            // true means the session reached logout, whether or not any name matched; an
            // IOException is logged and gives false.
            result = true;
        } catch (IOException e) {
            LOG.warn("", e.getMessage());
        } finally {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException ioe) {
                    LOG.warn("", ioe.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Rename files
     *
     * @param url
     *            ftp ip
     * @param port
     *            ftp port
     * @param username
     *            username
     * @param password
     *            password
     * @param path
     *            Files in directories
     * @param filename
     *            The original name
     * @param newFileName
     *            The new name
     * @return Return results
     */
    public static boolean renameFile(String url, int port, String username, String password, String path,
                                     String filename, String newFileName) throws IOException {
        FTPClient ftpClient = new FTPClient();
        boolean result = false;
        try {
            ftpClient.connect(url, port);
            ftpClient.login(username, password);
            ftpClient.setControlEncoding(encoding);
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                return result;
            }
            boolean change = ftpClient.changeWorkingDirectory(path);
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();
            // The rename is tried only when entering path worked, so both names are relative to
            // it; an IOException is rethrown after the finally block disconnects.
            if (change) {
                result = ftpClient.rename(filename, newFileName);
            }
            ftpClient.logout();
        } catch (IOException e) {
            LOG.warn("", e.getMessage());
            throw e;
        } finally {
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        }
        return result;
    }

    /**
     * Trace with separator / and only /a existing: /a/b/c becomes /a/b/c/, the loop pushes /a/b/c/
     * then /a/b/ and stops at /a/, and the pops create /a/b/ then /a/b/c/. The root is never
     * probed, and levels are split with the local File.separator. A failed mkdir returns false,
     * keeping any levels already made.
     */
    public static boolean makeDirectories(FTPClient ftpClient, String dirPath)
            throws IOException {
        if (!StringUtils.endsWith(dirPath, File.separator)) {
            dirPath += File.separator;
        }

        Stack<String> pathStack = new Stack<String>();
        String currentPath = dirPath;

        while (!isDirExist(ftpClient, currentPath)) {
            pathStack.push(currentPath);

            currentPath = StringUtils.removeEnd(currentPath, File.separator);
            int endIndex = currentPath.lastIndexOf(File.separator) + 1;
            currentPath = currentPath.substring(0, endIndex);
            if (currentPath.equals(File.separator)) {
                break;
            }
        }

        while (!pathStack.isEmpty()) {
            String path = pathStack.pop();
            if (!ftpClient.makeDirectory(path)) {
                LOG.error("Error when mkdir.");
                return false;
            } else {
                LOG.info("Success mkdir.");
            }
        }
        return true;
    }

    /**
     * Determine whether the directory exists by changing the working directory.
     */
    private static boolean isDirExist(FTPClient client, String dirPath)
            throws IOException {
        // A directory counts as existing when the change succeeds and the reply is not 550, the
        // FTP code for an unavailable file. As a side effect the working directory moves there.
        if (!client.changeWorkingDirectory(dirPath)) {
            return false;
        } else {
            return client.getReplyCode() != 550;
        }
    }
}
