/*
 * Runs commands through the handler from ScriptExecutorFactory and adapts its results for callers.
 * The getResult and getLocalResult variants turn any failure into an empty string. getScriptResult
 * and executeShellScript return the whole ScriptExecutionResult, so callers can read the exit
 * code, output and error text. Each method uses the shared default timeout unless one is passed.
 * getLocalResult and executeShellScript go through executeLocalShell, and getLocalResult wraps the
 * command in the controller home's sbin/scriptLauncher.sh.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行Shell命令的工具类
 *
 */
public class ShellUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ShellUtil.class);

    /**
     * 15 * 60 * 1000 = 900000, the default timeout handed to the handler; the field is not final,
     * but nothing in this class assigns it.
     */
    private static int scriptExecutionDefaultValue = 15 * 60 * 1000;


    public static int getDefaultTimeoutValue() {
        return scriptExecutionDefaultValue;
    }

    /**
     * 功能描述: 执行指定的命令
     * <br>
     * 本方法与getLocalResult(String command)区别在于本方法的获取是否有权限
     * <br>
     *
     * @param command 指定的命令
     */
    public static String getResult(String command) {
        if (StringUtils.isEmpty(command)) {
            LOG.error("Execute scription error, for command is empty.");
            return "";
        }

        // The whole string becomes one array element, so this method does not split it into
        // arguments on spaces.
        return getResult(new String[]{command});
    }

    /**
     * 执行指定的命令及其参数，每个参数为一个元素
     *
     * @param command 命令及其参数
     */
    public static String getResult(String[] command) {
        try {
            ScriptExecutionResult execute = ScriptExecutorFactory.getHandler().execute(command,
                    scriptExecutionDefaultValue, null,false);
            // A non-zero exit and any Throwable give "", as an empty command does, so callers cannot
            // tell empty output from failure.
            if (execute.getExitCode() != 0) {
                LOG.warn("Execution of the command failed. The error code is {}, output is {}.", execute.getExitCode(), execute.getErrMsg());
                return "";
            }

            return execute.getOutput();
        } catch (Throwable e) {
            LOG.warn("Faild to get metric.", e);
            return "";
        }
    }


    /**
     * 功能描述: 执行指定的命令
     * <br>
     *
     * @param command    指定的命令
     * @param envMap 环境变量
     * @return 命令执行的结果
     */
    public static String getResult(String command, Map<String, String> envMap) {
        if (StringUtils.isEmpty(command)) {
            LOG.error("Execute scription error, for command is empty.");
            return "";
        }

        try {
            // Same flow as the array variant, but envMap is passed to the handler, and the failure
            // log leaves out the exit code and error text.
            ScriptExecutionResult execute = ScriptExecutorFactory.getHandler().execute(new String[]{command},
                    scriptExecutionDefaultValue, envMap,false);
            if (execute.getExitCode() != 0) {
                LOG.warn("Execution of the command failed. ");
                return "";
            }

            return execute.getOutput();

        } catch (Throwable e) {
            LOG.warn("Faild to get metric.", e);
            return "";
        }
    }

    /**
     * 功能描述: 通过脚本，执行命令并返回执行结果
     * <br>
     *
     * @param command 指定的命令
     * @param timeout 超时时间
     * @return 执行结果，包含错误码，错误信息和输出
     */
    public static ScriptExecutionResult getScriptResult(String command, int timeout) {
        // This preset (exit code -1, empty output and error) is what callers get for an empty
        // command or when the handler throws. A real run with a non-zero exit is only logged and
        // returned unchanged, unlike getResult.
        ScriptExecutionResult result = new ScriptExecutionResult().setExitCode(-1).setOutput("").setErrMsg("");
        if (StringUtils.isEmpty(command)) {
            LOG.error("Execute scription error, for null == command or \"\" == command");
            return result;
        }

        try {
            result = ScriptExecutorFactory.getHandler().execute(new String[]{command}, timeout, null,false);
            if (result.getExitCode() != 0) {
                LOG.warn("Execution of the command failed, detail: {}", result.getOutput());
            }
        } catch (Throwable e) {
            LOG.warn("Faild to execute script.", e);
        }

        return result;
    }

    /**
     * 功能描述: 执行指定的命令,使用controllerHome/sbin下的scriptLauncher.sh脚本
     * <br>
     * 本方法与getResult(String command)的区别在于本方法的获取是否有权限
     * <br>
     *
     * @param command 指定的命令
     * @return 命令执行的结果
     */
    public static String getLocalResult(String command) {
        if (StringUtils.isEmpty(command)) {
            LOG.error("Execute scription error: command is empty.");
            return "";
        }

        String controllerHome = EnvUtil.getControllerHome();
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("big data home is null.");
            return "";
        }
        // Built with '/' rather than File.separator, and the command goes to the launcher as its
        // single argument, e.g. home /opt/ctl gives [/opt/ctl/sbin/scriptLauncher.sh, command].
        String scriptLauncherPath = controllerHome + "/sbin/scriptLauncher.sh";

        try {
            ScriptExecutionResult execute = ScriptExecutorFactory.getHandler().executeLocalShell(
                    new String[]{scriptLauncherPath, command}, scriptExecutionDefaultValue, null,false);
            if (execute.getExitCode() != 0) {
                LOG.warn("Execution of the command failed, exitCode={}.", execute.getExitCode());
                return "";
            }

            return execute.getOutput();
        } catch (Throwable e) {
            LOG.warn("Faild to get metric.", e);
            return "";
        }
    }

    /**
     * 执行shell脚本，使用默认超时时间。
     *
     * @return 脚本输出结果
     */
    public static ScriptExecutionResult executeShellScript(String[] cmd) {
         // Has no try/catch, so any exception from the handler reaches the caller, and it passes
         // false as the last argument, where the timed variant passes true.
         return ScriptExecutorFactory.getHandler().executeLocalShell(cmd, scriptExecutionDefaultValue, null,false);

    }


    /**
     * 执行shell脚本
     *
     * @param timeout 脚本执行超时时间，如果传0或者负数则返回失败结果
     * @return 脚本执行结果
     */
    public static ScriptExecutionResult executeShellScript(String[] cmd, int timeout) {
        // A zero or negative timeout is refused with a made-up result whose exit code is 1, and a
        // handler exception is turned into the same shape carrying its message. Only the output
        // and error text tell these cases apart from a script that itself exits with 1.
        if (timeout <= 0) {
            LOG.error("timeout is invalid: {}", timeout);
            return new ScriptExecutionResult()
                    .setExitCode(1).setOutput("Invalid timout.")
                    .setErrMsg("Invalid timout.");
        }

        try{
            return ScriptExecutorFactory.getHandler().executeLocalShell(cmd, timeout, null,true);
        }catch (Throwable ex) {
            LOG.error("Failed to execute shell.", ex);
            return new ScriptExecutionResult()
                    .setExitCode(1).setOutput("Failed to execute shell.")
                    .setErrMsg(ex.getMessage());
        }
    }

}
