/*
 * Checks that a remote SFTP directory can be reached, or uploads one local file into it, using
 * JSch with password login. Both connection() and upload() build a fresh session from the
 * constructor's fields, change into path, do their work and then tear down through
 * closeConnection(), so nothing stays open between calls. connection() turns failures into
 * AlarmConstant codes, while upload() reports only true or false. Calls on one instance must not
 * overlap, since both methods write the same session field.
 */
package com.zennorex.fms.service.alarm.task;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.wcc.framework.log.AppLogger;

public class SftpTransfer {
    private static final AppLogger LOGGER = AppLogger.getInstance(SftpTransfer.class);

    private static final String SFTP_CHANNEL = "sftp";

    private static final int BYTE_NUM = 1024;

    private String hostIp;

    private String username;

    private String password;

    private String path;

    private int port;

    /**
     * Set by each connection() and upload() call and set back to null by closeConnection().
     */
    private Session session = null;

    /**
     * SFTP客户端对象
     */
    private ChannelSftp channelSftp = null;

    /**
     * 构造.
     * 
     * @param hostIp IP对象
     * @param username 用户名对象
     * @param password 密码对象
     * @param port 端口号对象
     * @param path 路径对象
     */
    public SftpTransfer(String hostIp, String username, String password, int port, String path) {
        this.hostIp = hostIp;
        this.username = username;
        this.password = password;
        this.port = port;
        this.path = path;
    }

    /**
     * 关闭SFTP链接会话
     */
    public void closeConnection() {
        // Closes the channel before its session and nulls each field, so a second call does
        // nothing, such as the one in upload()'s finally block after a catch. Any failure is only
        // logged and never reaches the caller.
        try {
            if (channelSftp != null) {
                channelSftp.quit();
                channelSftp.exit();
                channelSftp = null;
            }

            if (null != session) {
                session.disconnect();
                session = null;
            }
        } catch (Exception e) {
            LOGGER.error("[fms] Close Sftp Error!", e);
        }
    }

    /**
     * 
     * 连接FTP服务.
     * 
     * @return int
     */
    public int connection() {
        LOGGER.debug("[fms] SftpTransfer Sftp connection enter");
        JSch jsch = new JSch();
        try {
            session = jsch.getSession(username, hostIp, port);
            session.setPassword(password);

            // 不校验主机密钥
            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "no");
            session.setConfig(config);

            session.connect();
            Channel channel = session.openChannel(SFTP_CHANNEL);
            channel.connect();
            channelSftp = (ChannelSftp) channel;
            // cd throws SftpException when path cannot be entered, and that is reported as
            // FILEPATH_NOT_EXIST (11) rather than as a connect failure.
            channelSftp.cd(path);

            closeConnection();
        } catch (JSchException e) {
            closeConnection();

            LOGGER.error("[fms] Sftp connection leave. connectFTP exception.", e);
            return AlarmConstant.CONNECT_FTP_FAIL;
        } catch (SftpException e) {
            closeConnection();

            LOGGER.error("[fms] Sftp connection leave. connectFTP path exception.");
            return AlarmConstant.FILEPATH_NOT_EXIST;
        }

        LOGGER.debug("[fms] Sftp connection leave. connectFTP success.");
        // Success is returned as 0, the value SAVING_COND_NOT_EXIST holds, and callers tell it
        // apart from the failure codes 10 and 11.
        return AlarmConstant.SAVING_COND_NOT_EXIST;
    }

    /**
     * 上传文件到SFTP的指定路径
     * 
     * @param fileName 上传文件名
     * @return boolean
     */
    public boolean upload(String fileName) {
        LOGGER.debug("[fms] upload enter. fileName:{}", fileName);

        // A null or empty name, as the log states, returns false before any session is opened.
        if (FmsUtil.isEmpty(fileName)) {
            LOGGER.error("[fms] fileName is null or empty.");
            return false;
        }

        JSch jsch = new JSch();
        InputStream in = null;
        OutputStream out = null;
        try {
            session = jsch.getSession(username, hostIp, port);
            session.setPassword(password);

            // 不校验主机密钥
            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "no");
            session.setConfig(config);

            session.connect();
            Channel channel = session.openChannel(SFTP_CHANNEL);
            channel.connect();
            // This channel is held locally rather than in channelSftp, so closeConnection() here
            // acts only on session.
            ChannelSftp channelSftp2 = (ChannelSftp) channel;
            channelSftp2.cd(path);
            // Keeps only the part after the last local separator as the remote name. With a /
            // separator, "/tmp/out/log.csv" gives idx 8 and "log.csv"; a name with no separator is
            // used whole.
            int idx = fileName.lastIndexOf(File.separator);
            String uploadname = fileName.substring(idx == -1 ? 0 : idx + 1);
            // The remote file is opened in path before the local one. A missing local file then
            // throws FileNotFoundException, which is caught as IOException, and the call returns
            // false.
            out = channelSftp2.put(uploadname);
            in = new FileInputStream(fileName);
            File file = new File(fileName);
            // The buffer is 1024 bytes larger than the file, so the loop ends on end of stream
            // rather than on a full buffer. A 3000-byte file gets 4024 bytes, the reads advance
            // iReadStartPos to 3000, the next read returns -1, and 3000 bytes are written in one
            // call.
            int bufferLength = (int) file.length() + BYTE_NUM;
            byte[] bufferContent = new byte[bufferLength];
            int iReadStartPos = 0;
            int iReadLength = 0;
            while (iReadStartPos < bufferLength) {
                iReadLength = in.read(bufferContent, iReadStartPos, (bufferLength - iReadStartPos));
                if (iReadLength < 0) {
                    break;
                }
                iReadStartPos += iReadLength;
            }
            out.write(bufferContent, 0, iReadStartPos);
            out.flush();
        } catch (JSchException e) {
            closeConnection();

            LOGGER.error("[fms] upload leave. connectFTP exception.", e);
            return false;
        } catch (SftpException e) {
            closeConnection();

            LOGGER.error("[fms] upload leave. connectFTP path exception.");
            return false;
        } catch (IOException e) {
            closeConnection();

            LOGGER.error("[fms] upload leave. connectFTP path occur IOException.");
            return false;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOGGER.error("[fms] close ioStream fail.");
                }
            }

            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGGER.error("[fms] close ioStream fail.");
                }
            }

            closeConnection();
        }

        LOGGER.debug("[fms] upload leave. upload file success.");
        return true;
    }

}
