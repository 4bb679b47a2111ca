/*
 * Builds and runs the shell commands that change the httpd proxy configuration and restart httpd.
 * Script paths are resolved under the OM_HTTPD_HOME environment variable. Each full command line
 * is passed as a single argument to the script launcher under CONTROLLER_HOME, and ShellUtil runs
 * it. Both environment values are cached in static fields after the first non-null read, so all
 * callers share them.
 */
package com.huawei.bigdata.om.controller.proxy;

import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * httpd proxy配置变更类
 */
public class ProxyOperationTools
{
    private static String httpdHome;

    private static String controllerHome;

    /**
     * Created on first use in getInstance; the instance holds no fields of its own, because all
     * state is static.
     */
    private static ProxyOperationTools poTools = null;

    private static final String MODIFYPROXYCONF = "setup/modifyproxyconf.sh";

    private static final String RESTARTHTTPD = "setup/restarthttpd.sh";

    private static final String SCRIPTLAUNCHER = "sbin/scriptLauncher.sh";

    /**
     * 日志对象.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProxyOperationTools.class);

    // 单实例
    public static ProxyOperationTools getInstance()
    {
        if (poTools == null)
        {
            poTools = new ProxyOperationTools();
        }
        return poTools;
    }

    // 获取httpd变化脚本存放的路径
    private String getHttpdHome()
    {
        if (httpdHome == null)
        {
            // While the variable is unset the field stays null and is read again on the next call.
            httpdHome = System.getenv("OM_HTTPD_HOME");
        }
        return httpdHome;
    }

    // 通用脚本启动器
    private String getControllerLauncher()
    {
        if (controllerHome == null)
        {
            controllerHome = System.getenv("CONTROLLER_HOME");
        }
        // For example, a CONTROLLER_HOME of /opt/ctl on Unix gives
        // /opt/ctl/sbin/scriptLauncher.sh.
        return controllerHome + File.separator + SCRIPTLAUNCHER;
    }

    // 执行脚本
    private ScriptExecutionResult excuteShellCmd(String shellCmd)
    {
        // The launcher is cmd[0], and the whole script line, arguments included, is one string in
        // cmd[1] for the launcher to run.
        String[] cmd = new String[2];
        cmd[0] = getControllerLauncher();
        cmd[1] = shellCmd;
        return ShellUtil.executeShellScript(cmd);
    }

    public ScriptExecutionResult restartHttpd()
    {
        String restartHttpd = getHttpdHome() + File.separator + RESTARTHTTPD;

        LOG.info("restart Httpd. cmd = {}", restartHttpd);
        return excuteShellCmd(restartHttpd);
    }

    public ScriptExecutionResult modifyProxyConf(String serviceName, Boolean isAdd, String serviceParam)
    {
        LOG.info("Modify proxy conf for {} ,isadd is {}.", serviceName, isAdd);
        StringBuffer modifyHttpd = new StringBuffer();
        // Arguments are joined with single spaces. For example, a home of /h, Hue, true and port
        // 21200 give "/h/setup/modifyproxyconf.sh Hue true 21200", and a Boolean is written as the
        // word true or false.
        modifyHttpd.append(getHttpdHome()).append(File.separator).append(MODIFYPROXYCONF).append(" ").append(serviceName).
                append(" ").append(isAdd).append(" ").append(serviceParam);

        LOG.info("Modify proxy conf for {} ,cmd is {}.", serviceName, modifyHttpd.toString());
        return excuteShellCmd(modifyHttpd.toString());
    }
}
