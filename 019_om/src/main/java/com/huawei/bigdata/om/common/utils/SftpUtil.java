/*
 * Opens password-authenticated JSch SFTP sessions and runs single file operations (list, upload,
 * download, rename, delete, directory check and creation) over a session the caller supplies. The
 * session methods build a new JSch instance per call and can pin an expected server public key.
 * Every operation method first rejects a null or disconnected session, then opens its own "sftp"
 * channel, does one action and disconnects only that channel in a finally block, so the caller
 * keeps and closes the session. Failures are logged and reported as false, null or an empty list
 * rather than thrown.
 */
package com.huawei.bigdata.om.common.utils;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作SFTP服务器的工具类。
 * session的管理交由调用方管理
 * 不负责关闭调用方的session
 *
 */
public class SftpUtil {
    // 尝试建立连接的最大连接次数
    private static final int MAX_RECONNECT_NUM = 1;

    // 随机数的生成器
    private static SecureRandom random = new SecureRandom();

    /**
     * 文件传输的类型
     */
    private static final String CHANNEL_TYPE = "sftp";

    /**
     * Read once when the class is initialised; it is the directory under which the controller
     * properties file is looked up.
     */
    private static final String CONTROLLER_HOME = System.getenv("CONTROLLER_HOME");

    /**
     * Loaded at class initialisation from controller.properties and applied unchanged as the
     * cipher list for both directions of every session this class opens.
     */
    private static String ciperStr = HandleProperties.readPropertiesByFilePath(
            CONTROLLER_HOME + "/etc/om/controller.properties")
            .get("conf.sftp.cipher.string");

    private static final Logger LOG = LoggerFactory.getLogger(SftpUtil.class);

    /**
     * 获取SFTP的Session
     *
     * @param userName
     *            用户名
     * @param password
     *            密码
     * @return sftp的session
     */
    public static Session getSftpSession(String hostName, int port, String userName, String password) {
        // Passing a null key turns off host key pinning, so the session is configured without an
        // expected server key.
        return getSftpSession(hostName, port, userName, password, null);
    }

    /**
     * 获取SFTP的Session；key非空时，服务器公钥须与之相同，否则在发送密码前断开
     *
     * @param key 期望的服务器公钥（Base64），为空时不校验
     * @return sftp的session
     */
    public static Session getSftpSession(String hostName, int port, String userName, String password, String key) {

        // With MAX_RECONNECT_NUM set to 1 the body runs once: ++i makes i 1, 1 <= 1 holds, and on
        // the next check i is 2, so the loop ends after a single attempt.
        int i = 0;
        while (++i <= MAX_RECONNECT_NUM) {
            try {

                // 创建sftp 连接
                JSch jsch = new JSch();

                // 获得sftp session
                Session session = jsch.getSession(userName, hostName, port);
                // The alias makes JSch look up the server key under hostName, and the decoded key
                // is added only to this new JSch instance's repository, so a pinned key never
                // affects other sessions.
                if (StringUtils.isNotEmpty(key)) {
                    session.setHostKeyAlias(hostName);
                    jsch.getHostKeyRepository().add(new HostKey(hostName, Base64.getDecoder().decode(key)), null);
                }

                session.setPassword(password);

                // 按key，value 缓存好config 设置
                Properties sshConfig = new Properties();
                // "yes" makes JSch reject a server whose key differs from the one added above;
                // without a key the option is set to an empty string.
                sshConfig.put("StrictHostKeyChecking", StringUtils.isNotEmpty(key) ? "yes" : "");
                sshConfig.put("cipher.c2s", ciperStr);
                sshConfig.put("cipher.s2c", ciperStr);

                session.setConfig(sshConfig);
                session.connect();
                return session;
            } catch (Exception e) {
                // Any exception, including a bad password, a host key mismatch or an unreachable
                // host, lands here and is logged with the attempt count.
                LOG.warn("get sftp Session fail, err msg is {}, retry {} times", e.getMessage(), i);
                try {
                    // Waits a random 100 to 1000 ms before the next attempt; for example
                    // nextInt(10) returning 4 gives (4 + 1) * 100 = 500 ms.
                    Thread.sleep((random.nextInt(10) + 1) * 100L);
                } catch (InterruptedException e1) {
                    // The interruption is logged and the loop carries on to its next check.
                    LOG.error("getSftpSession retry interrupted.");
                }
            }
        }
        // Reached only when every attempt failed, so callers must check for null.
        return null;
    }

    /**
     * 是否能连接上SFTP Server，以进行相应操作
     *
     */
    public static boolean isAbleToConnectServer(String hostName, int port, String userName, String password, String key) {
        // Opens a throwaway session just for the probe; the finally block disconnects it whichever
        // way the method returns.
        Session session = SftpUtil.getSftpSession(hostName, port, userName, password, key);
        if (null == session) {
            LOG.error("cannot connect to server.");
            return false;
        }
        try {
            // Both sides are compared as Base64 text, so this check passes only when the connected
            // server presents exactly the expected key.
            if (StringUtils.isNotEmpty(key) && !key.equals(session.getHostKey().getKey())) {
                LOG.error("Sftp server public key is illegal.");
                return false;
            }
            return true;
        } finally {
            session.disconnect();
        }
    }

    /**
     * 列出指定目录下的文件列表
     *
     * @return list of file name
     */

    public static List<String> sftpLsMultiDir(String expression, Session session, String... dirs) {
        // Results of each directory are appended in the order of dirs; a directory that yields
        // null (bad input, empty or failed listing) adds nothing.
        List<String> list = new LinkedList<String>();
        for (String dir : dirs) {
            List<String> files = sftpLsFile(expression, session, dir);
            if (files != null) {
                list.addAll(files);
            }
        }
        // The merged list is shuffled, so callers get the files in a random order on every call.
        Collections.shuffle(list);
        return list;
    }

    /**
     * 功能描述：递归Sftp路径下的文件夹，获取文件全路径
     *
     * @param expression
     *            通配符表达式
     * @param session
     *            sftp的会话
     * @param fileDir
     *            路径
     * @return Sftp文件夹下的所有文件全路径
     */
    private static List<String> sftpLsFile(String expression, Session session, String fileDir) {

        ChannelSftp sftp = null;
        try {
            // Returns null rather than an empty list so that the recursive caller and
            // sftpLsMultiDir can skip this directory.
            if ((session == null) || !session.isConnected()) {
                return null;
            }
            if (fileDir == null || fileDir.length() < 1) {
                return null;
            }
            // Each call opens its own channel on the shared session, so during recursion the
            // parent's channel stays open while each subdirectory's channel is in use.
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            sftp.connect();
            List<String> fileNames = new LinkedList<>();
            Vector<ChannelSftp.LsEntry> v = null;
            // Changing into fileDir first makes ls(expression) match relative to it; the same
            // expression is reused at every level, so a subdirectory is entered only if its own
            // name matches the expression.
            sftp.cd(fileDir);

            // 根据表达式获取相应文件，不匹配的不要
            v = sftp.ls(expression);

            if (v == null || v.isEmpty()) {
                return null;
            }
            for (ChannelSftp.LsEntry l : v) {
                String longName = l.getLongname();
                String fileName = l.getFilename();
                // The long name ends with the file name, so this drops the "." and ".." entries
                // and so avoids endless recursion; any other name ending in "." is dropped as
                // well.
                if (!longName.endsWith(".")) {
                    // A long name starting with "d" marks a directory in the ls -l style mode
                    // string; for example "drwxr-xr-x ... logs" under "/data" recurses into
                    // "/data/logs".
                    if (longName.startsWith("d")) {
                        List<String> subFiles = sftpLsFile(expression, session, fileDir + "/" + fileName);
                        if (subFiles != null) {
                            fileNames.addAll(subFiles);
                        }
                    } else {
                        // Paths are built by plain joining, so fileDir "/data" and file "a.log"
                        // give "/data/a.log"; a fileDir ending in "/" would give a doubled slash.
                        String absoluteName = fileDir + "/" + fileName;
                        fileNames.add(absoluteName);
                    }
                }
            }
            Collections.shuffle(fileNames);
            return fileNames;
        } catch (Exception e) {
            // A failure in a subdirectory returns null from that nested call only, and its parent
            // goes on with its other entries.
            LOG.error("ls dir failed, err msg is {}.", e.getMessage());
            return null;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
            }
        }
    }

    /**
     * 列出指定目录下的文件列表
     *
     * @param session
     *            sftp的session
     * @param fileDir
     *            指定的目录
     * @return list of file name
     */
    public static List<String> sftpLs(Session session, String fileDir) {

        ChannelSftp sftp = null;
        try {
            // Unlike sftpLsFile, every early exit and failure here returns an empty list, so
            // callers never see null.
            if ((session == null) || !session.isConnected()) {
                return new ArrayList<String>();
            }
            if (fileDir == null || fileDir.length() < 1) {
                return new ArrayList<String>();
            }
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            sftp.connect();
            List<String> fileNames = new LinkedList<>();
            Vector<ChannelSftp.LsEntry> v = null;
            v = sftp.ls(fileDir);
            if (v == null || v.isEmpty()) {
                return new ArrayList<String>();
            }
            for (ChannelSftp.LsEntry l : v) {
                // Skips every name starting with ".", which covers "." and ".." and hidden files;
                // only bare names are returned, without the directory prefix and without
                // recursion.
                if (l.getFilename().startsWith(".")) {
                    continue;
                }
                fileNames.add(l.getFilename());
            }
            Collections.shuffle(fileNames);
            return fileNames;
        } catch (Exception e) {
            LOG.error("ls dir failed, err msg is {}.", e.getMessage());
            return new ArrayList<String>();
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
            }
        }
    }

    /**
     * 上传文件至SFTP
     *
     * @param session
     *            表示连接行为的对象
     * @param path
     *            上传的目标目录
     * @param fileName
     *            上传到SFTP后，重命名的文件名
     * @param in
     *            通过InputStream读取待上传的文件
     */
    public static boolean uploadFile(Session session, String path, String fileName, InputStream in)
            throws IOException {
        if (session == null || !session.isConnected()) {
            LOG.error("can not upload file: not connect to sftp service.");
            return false;
        }

        if (in == null) {
            LOG.error("can not upload file: no file to upload.");
            return false;
        }
        if (ValidateUtil.isEmpty(path, fileName)) {
            LOG.error("can not upload file: illegal file path.");
            return false;
        }

        ChannelSftp sftp = null;
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            sftp.connect();
            // The target is path and fileName joined with "/", for example "/upload" and "a.zip"
            // give "/upload/a.zip".
            String newFile = path + "/" + fileName;
            // The stream is read through but not closed in this method, so the caller stays
            // responsible for closing it.
            sftp.put(in, newFile);

        } catch (JSchException e) {
            LOG.error("Failed to upload file: sftp channel connect failed, err msg is {}.", e.getMessage());
            return false;
        } catch (SftpException e) {
            LOG.error("Failed to upload file, err msg: {}.", e.getMessage());
            return false;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
            }
        }
        return true;
    }

    /**
     * 上传文件至SFTP
     *
     * @param session
     *            表示连接行为的对象
     * @param dstPath
     *            上传的目标路径
     * @param srcPath
     *            上传的源路径
     */
    public static boolean uploadFile(Session session, String dstPath, String srcPath) throws IOException {
        if (session == null || !session.isConnected()) {
            LOG.error("can not upload file: not connect to sftp service.");
            return false;
        }
        if (srcPath == null) {
            LOG.error("can not upload file: no file to upload.");
            return false;
        }
        if (ValidateUtil.isEmpty(dstPath)) {
            LOG.error("can not upload file: illegal file path.");
            return false;
        }
        ChannelSftp sftp = null;
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            // The channel was opened on the line above and is not yet connected, so connect runs
            // here in practice.
            if (!sftp.isConnected()) {
                sftp.connect();
            }
            // Copies the local file at srcPath to the remote path dstPath.
            sftp.put(srcPath, dstPath);
            return true;
        } catch (JSchException e) {
            LOG.error("Failed to upload file: sftp channel connect failed, err msg is {}.", e.getMessage());
            return false;
        } catch (SftpException e) {
            LOG.error("Failed to upload file, err msg is {}.", e.getMessage());
            return false;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
            }
        }
    }

    /**
     * 重命名SFTP上的文件
     *
     * @param session
     *            表示连接行为的对象
     * @param srcFileName
     *            SFTP上文件的原始文件名
     * @param distFileName
     *            要将SFTP上的源文件重命名的目标文件名
     * @return 成功则返回true，失败则返回false
     */
    public static boolean renameFile(Session session, String srcFileName, String distFileName) {

        if (session == null || !session.isConnected()) {
            LOG.error("can not rename file: not connect to sftp service.");
            return false;
        }

        if (ValidateUtil.isEmpty(srcFileName, distFileName)) {
            LOG.error("can not rename file: illegal file path.");
            return false;
        }
        ChannelSftp sftp = null;
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            sftp.connect();
            // Both names are server paths; a relative name resolves against the channel's starting
            // directory, since this new channel has not changed directory.
            sftp.rename(srcFileName, distFileName);
            return true;
        } catch (JSchException e) {
            LOG.error("rename file failed: sftp channel connect failed, err msg is {}.", e.getMessage());
            return false;
        } catch (SftpException e) {
            LOG.error("rename file failed, err msg is {}.", e.getMessage());
            return false;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
                sftp = null;
            }
        }
    }

    /**
     * 该路径下是否已存在
     *
     * @param session
     *            表示连接行为的对象
     * @param path
     *            SFTP上的目标路径名
     */
    public static boolean isDirExist(Session session, String path) {

        if (session == null || !session.isConnected()) {
            LOG.error("can not check dir: not connect to sftp service.");
            return false;
        }

        if (ValidateUtil.isEmpty(path)) {
            LOG.error("can not check dir: illegal dir.");
            return false;
        }

        ChannelSftp sftp = null;
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);

            sftp.connect();

            // cd throws SftpException when the path is missing or is not a directory, and ls
            // further needs the right to list it; either failure gives false.
            sftp.cd(path);

            sftp.ls(path);

            return true;
        } catch (JSchException e) {
            LOG.error("check dir failed: sftp channel connect failed, err msg is {}. ", e.getMessage());
            // A connection failure also returns false, so false does not tell "absent" apart from
            // "could not check".
            return false;
        } catch (SftpException e) {
            LOG.error("check dir failed, err msg is {}.", e.getMessage());
            return false;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
                sftp = null;
            }
        }
    }

    /**
     * 在SFTP上创建文件夹
     *
     * @param session
     *            表示连接行为的对象
     * @param path
     *            SFTP上的目标路径名
     */
    public static boolean createDir(Session session, String path) {

        if (session == null || !session.isConnected()) {
            LOG.error("can not create dir: not connect to sftp service.");
            return false;
        }

        if (ValidateUtil.isEmpty(path)) {
            LOG.error("can not create dir: illegal dir.");
            return false;
        }

        ChannelSftp sftp = null;
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);

            sftp.connect();

            // Creates a single level only; when the parent is missing this fails into the
            // SftpException branch, and createDirs handles nested paths.
            sftp.mkdir(path);
            return true;
        } catch (JSchException e) {
            LOG.error("create dir failed: sftp channel connect failed, err msg is {}.", e.getMessage());
            return false;
        } catch (SftpException e) {
            LOG.error("create dir failed, maybe its parent directory is not exist or permission deny, err msg is {}.",
                    e.getMessage());
            return false;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
                sftp = null;
            }
        }
    }

    /**
     * 在SFTP上递归创建多层嵌套的文件夹
     *
     * @param session
     *            表示连接行为的对象
     * @param path
     *            SFTP上的目标路径名
     */
    public static boolean createDirs(Session session, String path) {

        boolean result = true;

        if (session == null || !session.isConnected()) {
            LOG.error("can not create dir: not connect to sftp service.");
            return false;
        }

        if (ValidateUtil.isEmpty(path)) {
            LOG.error("can not create dir: illegal dir.");
            return false;
        }

        ChannelSftp sftp = null;
        // StringUtils.split drops empty tokens and the path is rebuilt from "/", so
        // "data/om//logs" is treated as the absolute prefixes "/data", "/data/om" and
        // "/data/om/logs".
        String[] dirs = StringUtils.split(path, "/");
        StringBuffer sb = new StringBuffer();
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);

            sftp.connect();
            for (String dir : dirs) {
                if (StringUtils.isEmpty(dir)) {
                    continue;
                }
                sb.append("/").append(dir);
                try {
                    // cd followed by ls tests whether the prefix exists and can be listed; if
                    // either throws, the inner catch creates it.
                    sftp.cd(sb.toString());

                    sftp.ls(sb.toString());
                } catch (SftpException e) {

                    // If mkdir itself throws, that SftpException reaches the outer catch and the
                    // method returns false, leaving any levels already made in place.
                    sftp.mkdir(sb.toString());

                    sftp.cd(sb.toString());
                }
            }

        } catch (JSchException e) {
            LOG.error("connect sftp failed, err msg is {}. ", e.getMessage());
            result = false;
            return result;
        } catch (SftpException e) {
            LOG.error("recursively create dirs failed, err msg is {}.", e.getMessage());
            result = false;
            return result;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
                sftp = null;
            }
        }
        // Reached only when every level either existed or was created.
        return result;

    }

    /**
     * 从SFTP中下载文件
     *
     * @param session
     *            表示连接行为的对象
     * @param srcPath
     *            要下载的SFTP上的源文件路径
     * @param dstPath
     *            下载到本地的目标文件路径
     */
    public static boolean downloadFile(Session session, String srcPath, String dstPath) {
        if (session == null || !session.isConnected()) {
            LOG.error("can not download file: not connect to sftp service.");
            return false;
        }
        // Rejects a null source before the general emptiness check on both paths.
        if (srcPath == null) {
            LOG.error("can not download file: no file to upload.");
            return false;
        }
        if (ValidateUtil.isEmpty(srcPath) || ValidateUtil.isEmpty(dstPath)) {
            LOG.error("can not download file: illegal file path.");
            return false;
        }
        ChannelSftp sftp = null;
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            sftp.connect();
            // Copies the remote file at srcPath to the local path dstPath.
            sftp.get(srcPath, dstPath);
            return true;
        } catch (JSchException e) {
            LOG.error("Failed to download file: sftp channel connect failed, err msg is {}.", e.getMessage());
            return false;
        } catch (SftpException e) {
            LOG.error("Failed to download file, err msg is {}.", e.getMessage());
            return false;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
            }
        }
    }

    /**
     * 删除SFTP上文件
     *
     * @param session
     *            表示连接行为的对象
     * @param path
     *            要删除的SFTP上的文件全路径
     */
    public static boolean deleteFile(Session session, String path) {
        if (session == null || !session.isConnected()) {
            LOG.error("can not delete file: not connect to sftp service.");
            return false;
        }
        if (path == null) {
            LOG.error("can not delete file: no file to upload.");
            return false;
        }
        // 要删除的文件路径不能为空
        if (ValidateUtil.isEmpty(path)) {
            LOG.error("can not delete file: illegal file path.");
            return false;
        }
        ChannelSftp sftp = null;
        try {
            sftp = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            sftp.connect();
            // The path is removed with the sftp rm command; any server-side refusal surfaces as
            // the SftpException branch.
            sftp.rm(path);
            return true;
        } catch (JSchException e) {
            LOG.error("Failed to delete file: sftp channel connect failed, err msg is {}.", e.getMessage());
            return false;
        } catch (SftpException e) {
            LOG.error("Failed to delete file, err msg is {}.", e.getMessage());
            return false;
        } finally {
            if (sftp != null && sftp.isConnected()) {
                sftp.disconnect();
            }
        }
    }
}
