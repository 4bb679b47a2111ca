/*
 * Copies named files between this host and a remote host by running a transfer shell script from
 * the BIGDATA_COMMON tools directory, once per file. scpFilesByPubKey wraps a transfer in a retry
 * loop with random back-off. downloadFileBySCP and uploadFileBySCP fix the direction and hand off
 * to scpFiles, which validates its inputs, formats the host and file names and builds each
 * command. A failing file makes scpFiles throw, and the retry loop catches this and restarts from
 * the first file. The class holds no mutable state.
 */
package com.huawei.bigdata.om.common.utils;

import io.netty.util.NetUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSHUtils {
    public static final String UPLOAD = "upload";

    public static final String DOWNLOAD = "download";

    private static final Logger LOG = LoggerFactory.getLogger(SSHUtils.class);

    private static final String SSHCONFIG_KEY = "StrictHostKeyChecking";

    private static final String SSHCONFIG_VALUE = "no";

    private static final String CHANNEL_TYPE = "sftp";

    private static final String USR_NAME = "user.name";

    private static final String USER_HOME = "user.home";

    private static final String ID_RSA_DIR = "/.ssh/id_rsa";

    /**
     * Counts retries after the first attempt, so at most four attempts run.
     */
    private static final int MAX_RETRY_TIME = 3;

    private static final String SSHD_CONNECT_RESET_MSG = "connection is closed by foreign host";

    private static final String DOWNLOAD_SCRIPT_POSTFIX = "/tools/simpledownload.sh";

    private static final String UPLOAD_SCRIPT_POSTFIX = "/tools/simpleupload.sh";

    /**
     * Timeout passed to the script executor by the overloads that take none.
     */
    private static final int DEFAULT_TIME_OUT = 60000;

    public static boolean enhanceDownloadByPubKey(String serverIp, int port, String srcPath, String dstPath,
            List<String> fileNames) throws IOException {
        return scpFilesByPubKey(serverIp, port, srcPath, dstPath, fileNames, DOWNLOAD);
    }

    /**
     * Returns true when a transfer succeeds or when type is neither direction. Any exception,
     * including the one scpFiles throws on a non-zero script exit, is logged and counted as a
     * failed attempt.
     */
    public static boolean scpFilesByPubKey(String serverIp, int port, String srcPath, String dstPath,
            List<String> fileNames, String type) throws IOException {
        boolean isDownloadSuc = false;
        int minSleepTime = 500;
        int maxSleepTime = 2000;
        int maxTotalSleepTime = 120000;
        int totalSleepTime = 0;
        int sleepTime = 0;
        int count = 0;
        do {
            try {
                if (type.equalsIgnoreCase(DOWNLOAD)) {
                    isDownloadSuc = downloadFileBySCP(serverIp, port, srcPath, dstPath, fileNames);
                } else if (type.equalsIgnoreCase(UPLOAD)) {
                    isDownloadSuc = uploadFileBySCP(serverIp, port, srcPath, dstPath, fileNames);
                } else {
                    isDownloadSuc = true;
                }
                if (isDownloadSuc) {
                    break;
                }
            } catch (Exception e) {
                LOG.error("Download file failed, {}", e);
            }
            // With at most three sleeps, each under 2000, the total stays below 6000, so in
            // practice the retry count ends the loop, not this 120000 cap.
            if (totalSleepTime >= maxTotalSleepTime) {
                LOG.error("SleepTime >= totalSleepTime, so stop retry downloadFile");
                break;
            }
            // Trace: attempts 1 to 3 fail, and the sleep after each raises count to 1, 2 and 3;
            // after attempt 4 fails, count is 3 and the loop stops.
            if (count >= MAX_RETRY_TIME) {
                LOG.error("Retries times reached max limit, so stop retry downloadFile");
                break;
            }
            sleepTime = getRandomValue(minSleepTime, maxSleepTime);
            totalSleepTime = totalSleepTime + sleepTime;
            try {
                Thread.sleep(sleepTime);
                count++;
                LOG.info("SleepTime {}  totalSleepTime {}  count {} ", sleepTime, totalSleepTime, count);
            } catch (InterruptedException interruptede) {
                LOG.error("Retry sleep interrupted, so stop retry downloadFile");
                // Restores the interrupt flag for callers and returns the last result, which is
                // false at this point.
                Thread.currentThread().interrupt();
                break;
            }
        } while (true);
        return isDownloadSuc;
    }

    /**
     * 下载文件集合
     *
     * @param serverIp 源目的主机IP
     * @param port 端口
     * @param srcPath 源目录
     * @param dstPath 本机文件保存的目录
     * @param fileNames 文件列表
     * @return true为全部下载成功,false为有文件未下载成功
     * @throws Exception
     */
    public static boolean downloadFileBySCP(String serverIp, int port, String srcPath, String dstPath,
            List<String> fileNames) throws Exception {
        return scpFiles(serverIp, port, DEFAULT_TIME_OUT, srcPath, dstPath, fileNames, DOWNLOAD);
    }

    /**
     * 上传文件集合
     *
     * @param serverIp 目的主机IP
     * @param port 端口
     * @param srcPath 本机源目录
     * @param dstPath 目的主机保存的目录
     * @param fileNames 文件列表
     * @return true为全部上传成功,false为有文件未上传成功
     * @throws Exception
     */
    public static boolean uploadFileBySCP(String serverIp, int port, String srcPath, String dstPath,
            List<String> fileNames) throws Exception {
        return scpFiles(serverIp, port, DEFAULT_TIME_OUT, srcPath, dstPath, fileNames, UPLOAD);
    }

    /**
     * 下载文件
     *
     * @param serverIp 源目的主机IP
     * @param port 端口
     * @param timeout 超时时间
     * @param srcPath 源目录
     * @param dstPath 本机文件保存的目录
     * @param fileNames 文件列表
     * @return true为全部下载成功,false为有文件未下载成功
     * @throws Exception
     */
    public static boolean downloadFileBySCP(String serverIp, int port, int timeout, String srcPath, String dstPath,
            List<String> fileNames) throws Exception {
        return scpFiles(serverIp, port, timeout, srcPath, dstPath, fileNames, DOWNLOAD);
    }

    /**
     * 按类型上传或下载文件
     *
     * @param serverIp 源目的主机IP
     * @param port 端口
     * @param timeout 超时时间
     * @param srcPath 源目录
     * @param dstPath 目的目录
     * @param fileNames 文件列表
     * @return true为全部传输成功,false为参数错误
     * @throws Exception
     */
    public static boolean scpFiles(String serverIp, int port, int timeout, String srcPath, String dstPath,
            List<String> fileNames, String type) throws Exception {
        // A null or empty list counts as success without contacting the host.
        if (null == fileNames || fileNames.isEmpty()) {
            LOG.warn("Warn : File list is empty, skip file copy.");
            return true;
        }

        if (ValidateUtil.isEmpty(serverIp, srcPath, dstPath)) {
            LOG.error("Error : parameter error, serverIp = {}.", serverIp);
            return false;
        }

        // Without BIGDATA_COMMON no script path can be built, so the call returns false instead of
        // throwing.
        String commonToolsPath = System.getenv("BIGDATA_COMMON");
        if (commonToolsPath == null) {
            LOG.error("Error: cannot get tools path, download file failed. serverIp = {}.", serverIp);
            return false;
        }

        String commandScript = commonToolsPath + DOWNLOAD_SCRIPT_POSTFIX;
        new LinuxScriptExecutor();

        // IPv6地址加方括号
        if (!serverIp.startsWith("[") && NetUtil.isValidIpV6Address(serverIp)) {
            serverIp = "[" + serverIp + "]";
        }

        // 逐文件传输
        for (String filename : fileNames) {
            if (StringUtils.isNotBlank(filename)) {
                // Each bracket is prefixed with two literal backslashes, so a[1].log becomes
                // a\\[1\\].log in the script arguments; blank names are used unchanged.
                filename = filename.replace("[", "\\\\[");
                filename = filename.replace("]", "\\\\]");
            }

            // 目录+文件名
            String args = "";
            if (type.equalsIgnoreCase(DOWNLOAD)) {
                // Download form: host:/src/a.log /dst, the remote source first and then the local
                // destination directory.
                args = serverIp + ":" + srcPath + "/" + filename + " " + dstPath;
            } else if (type.equalsIgnoreCase(UPLOAD)) {
                // Upload switches to the upload script and reverses the order: /src/a.log
                // host:/dst.
                commandScript = commonToolsPath + UPLOAD_SCRIPT_POSTFIX;
                args = srcPath + "/" + filename + " " + serverIp + ":" + dstPath;
            } else {
                return true;
            }
            // 脚本路径+参数
            String command[] = {commandScript + " " + args};

            command = ArrayUtils.addAll(command, new String[] {});

            LinuxScriptExecutionResult result =
                    LinuxScriptExecutor.execute(command, timeout, new HashMap<>(), true);
            // Files run in list order, and a single non-zero exit throws InnerErrorException, so
            // later files are not attempted in this call.
            if (0 != result.getExitCode()) {
                String message = "Download file " + filename + " failed, return " + result.getExitCode() + ", "
                        + result.getErrMsg() + ".";
                LOG.error(message);
                throw new InnerErrorException(message);
            }
        }

        return true;
    }

    /**
     * 获取一个随机数
     *
     * @param minValue 最小值
     * @param maxValue 最大值
     * @return 返回一个maxValue>value>=minValue的随机数
     */
    private static int getRandomValue(int minValue, int maxValue) {
        // Math.random lies in [0, 1), so the result lies in [minValue, maxValue); for example, 0.5
        // with 500 and 2000 gives 500 + 750 = 1250.
        return (minValue + (int) (Math.random() * (maxValue - minValue)));
    }

}
