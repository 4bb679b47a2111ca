/*
 * Sends a short text command to a host and port over TCP and collects the reply line by line, and
 * separately reads a port value from a properties file in a given directory. Both methods report
 * failure by logging and returning an empty result (an empty list or an empty string) instead of
 * throwing.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"PMD.AvoidReassigningCatchVariables", "PMD.AvoidReassigningLoopVariables", "PMD.CloseResource"})
public class SocketUtil {
    private static final Logger LOG = LoggerFactory.getLogger(SocketUtil.class);

    public static final int STR_MAX = 1024;

    /**
     * 发送命令并返回回显
     */
    public static List<String> getCmdResponse(String host, int port, String cmd) {
        List<String> strList = new ArrayList<>();
        if (!ValidateUtil.checkIp(host)) {
            LOG.error("the socket host is invalid.");
            return strList;
        }
        if (!ValidateUtil.checkInetPort(port)) {
            LOG.error("the socket port is invalid.");
            return strList;
        }
        // The limit counts UTF-16 characters, not encoded bytes, so a 1024-character command may
        // exceed 1024 bytes once written as UTF-8.
        if (ValidateUtil.isEmpty(cmd) || cmd.length() > STR_MAX) {
            LOG.error("the socket cmd is invalid.");
            return strList;
        }
        BufferedReader reader = null;
        try (Socket socket = new Socket(host, port);
             OutputStream outstream = socket.getOutputStream()) {
            outstream.write(cmd.getBytes("UTF-8"));
            outstream.flush();
            // Half-closing the output tells the peer the command is complete; reading then
            // continues until the peer closes its side and readLine returns null.
            socket.shutdownOutput();
            // The reader is not in the try-with-resources list, so the finally block closes it
            // separately.
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strList.add(line);
            }
        } catch (Exception e) {
            LOG.error("Connect server({}) error", host, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOG.error("getCmdResponse:", e);
                }
            }
        }
        return strList;

    }

    /**
     * 从指定目录的properties.properties中读取om.pm.metrics.port
     */
    public static String getZkSocketPort(String dir) {
        Properties prop = null;
        try {
            // An IOException is logged and leaves prop null, so the null check below turns it into
            // an empty-string result.
            prop = CommonUtil.loadPropertiesFromFile(dir,"properties.properties");
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
        if (prop == null) {
            LOG.error("Load properties form file failed, prop is null.");
            return "";
        }
        String serverPort = prop.getProperty("om.pm.metrics.port");
        // A missing key and an empty value are treated alike: both return "".
        if (null == serverPort || "".equals(serverPort)) {
            LOG.error("Get om.pm.metrics.ip from {} error");
            return "";
        }
        return serverPort;
    }

}
