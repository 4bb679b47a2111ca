/*
 * Handles a component database password change for LDAP server components by running a shell
 * script on the local host. invoke first checks the context: it must have type
 * MODIFY_COMPONENT_DB_PWD, be a ModifyComponentDBPwdContext, and name a component that starts with
 * LdapServer. It then reads CONTROLLER_HOME into the controllerHome field, quotes the user name
 * and both passwords, and passes them to lunchLocalScript. lunchLocalScript builds one command
 * string, runs it through the launcher script under the same home, and turns the exit code into an
 * InvokeMessage. A context of another type, or one for another component, comes back as a fresh,
 * untouched InvokeMessage.
 */
package com.huawei.bigdata.om.controller.command.entrypoint.adapter;

import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPreModifyCompDBPwdEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ModifyComponentDBPwdContext;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class: CommandPreModifyLdapServerPwd Package: com.huawei.bigdata.om.controller.command.entrypoint.adapter Function:
 * change the oLDAP Server user password
 */
public class CommandPreModifyLdapServerPwd implements ICommandPreModifyCompDBPwdEntryPoint
{
    /**
     * This is a prefix test, not an equality test: any component name that begins with this string
     * is handled here.
     */
    private static final String LDAPSERVER = "LdapServer";

    private static final Logger LOG = LoggerFactory.getLogger(CommandPreModifyLdapServerPwd.class);

    private static final String ERROR_MESSAGE_MODIFY_PASSWD = "Failed to change the oldap password.";

    private static final String SUCCESS_MESSAGE_MODIFY_PASSWD = "The oldap password is changed successfully.";

    /**
     * Relative to controllerHome; invoke joins the two with File.separator.
     */
    private static final String OLDAP_MOD_PASSWD_SCRIPT = "ldapserver/ldapserver/local/script/ldapserver_modpwd.sh";

    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    /**
     * lunchLocalScript appends this after every argument, then trims the trailing one.
     */
    private static final String CMD_SPELL_SIGN = " ";

    private static final int SUCCESS_CODE = 0;

    /**
     * Relative to controllerHome. This launcher is the program actually executed, and it receives
     * the whole quoted command as its single argument.
     */
    private static final String SCRIPTLUNCHER = "bin/tools/scriptLauncher.sh";

    /**
     * invoke writes this before lunchLocalScript runs, and lunchLocalScript reads it to build the
     * launcher path, so those two calls must keep that order. Because it is an instance field,
     * every call on the same object shares it.
     */
    private String controllerHome = "";

    @Override
    public InvokeMessage invoke(ICommandContext commandContext)
    {
        InvokeMessage invokeMessage = new InvokeMessage();
        // Any other command type gets an InvokeMessage with neither the failure flag nor a message
        // set.
        if (!CommandType.MODIFY_COMPONENT_DB_PWD.equals(commandContext.type()))
        {
            LOG.info("CommandContext Type is not MODIFY_COMPONENT_DB_PWD.");
            return invokeMessage;
        }
        LOG.info("Enter " + "modify password.");

        // A matching type() is not enough, because the cast below needs this concrete class; any
        // other implementation fails the command.
        if (!(commandContext instanceof ModifyComponentDBPwdContext))
        {
            invokeMessage.setFailure(true);
            invokeMessage.setErrorMessage(ERROR_MESSAGE_MODIFY_PASSWD);
            LOG.error("Error commandContext.");
            return invokeMessage;
        }
        ModifyComponentDBPwdContext context = (ModifyComponentDBPwdContext) commandContext;

        // A null request is what ModifyComponentDBPwdContext leaves when copying or encrypting
        // fails; here that case gets the generic error.
        if (context != null && context.getRequest() != null && context.getRequest().getComponentName() != null)
        {
            String serviceName = context.getRequest().getComponentName();

            // For any other component this entry point does nothing and returns the message
            // untouched.
            if (!serviceName.startsWith(LDAPSERVER))
            {
                return invokeMessage;
            }

            // 获取环境变量
            controllerHome = System.getenv(CONTROLLER_HOME);

            // An unset or empty CONTROLLER_HOME would make both script paths relative, so the
            // command fails before anything runs.
            if (StringUtils.isEmpty(controllerHome))
            {
                LOG.error("can not get the envionment variables :{}.", CONTROLLER_HOME);
                invokeMessage.setFailure(true);
                invokeMessage.setErrorMessage(ERROR_MESSAGE_MODIFY_PASSWD);
                return invokeMessage;
            }

            // These are the encrypted values the context stored in its copy, not the text the
            // caller sent.
            String oldpasswd = context.getRequest().getOldPassword();
            String newpasswd = context.getRequest().getNewPassword();
            String dbUserName = context.getRequest().getUserName();

            String scriptPath = controllerHome + File.separator + OLDAP_MOD_PASSWD_SCRIPT;
            // The passwords are quoted without a null check, so they must be non-null; the user
            // name is quoted only when present.
            oldpasswd = escapeCharacter(oldpasswd);
            newpasswd = escapeCharacter(newpasswd);
            if (dbUserName != null)
            {
                dbUserName = escapeCharacter(dbUserName);
            }

            LOG.info("Enter " + "modify {} password.", serviceName);
            // The argument order is script path, user name, old password, new password.
            return lunchLocalScript(new String[] {scriptPath, dbUserName, oldpasswd, newpasswd});
        }
        else
        {
            invokeMessage.setFailure(true);
            invokeMessage.setErrorMessage(ERROR_MESSAGE_MODIFY_PASSWD);
            LOG.error("ModifyComponentDBPwdContext is null.");
            return invokeMessage;
        }

    }

    /**
     * Wraps source in single quotes for a POSIX shell and turns each embedded quote into '\''
     * (close quote, escaped quote, reopen quote). For example, a'b becomes 'a'\''b' and an empty
     * source becomes ''.
     */
    private static String escapeCharacter(String source)
    {
        StringBuilder result = new StringBuilder("'");
        int length = source.length();

        for (int index = 0; index < length; index++)
        {
            char current = source.charAt(index);
            if (current == '\'')
            {
                result.append("'\\''");
            }
            else
            {
                result.append(current);
            }
        }

        return result.append("'").toString();
    }

    /**
     * Any non-zero exit code returns failure with the generic error. Exit code 0 sets failure to
     * false and puts the success text in the error message field.
     */
    private InvokeMessage lunchLocalScript(String[] cmd)
    {
        InvokeMessage invokeMessage = new InvokeMessage();

        String scriptLuncher = controllerHome + File.separator + SCRIPTLUNCHER;
        StringBuilder script = new StringBuilder();
        // For example, {"/h/x.sh", "'u'", "'o'", "'n'"} becomes "/h/x.sh 'u' 'o' 'n' " before the
        // trim.
        for (int i = 0; i < cmd.length; i++)
        {
            script.append(cmd[i]).append(CMD_SPELL_SIGN);
        }

        // The array has exactly two elements: the launcher path, and the whole command line as one
        // string with its quotes included.
        String[] cmds = {scriptLuncher, script.toString().trim()};
        LOG.info("Begin to exec modify oldap {} script.  ", scriptLuncher);
        ScriptExecutionResult executeResult = ShellUtil.executeShellScript(cmds);

        LOG.info("End to exec modify oldap script return code is {}.  ", executeResult.getExitCode());
        if (executeResult.getExitCode() != SUCCESS_CODE)
        {
            LOG.error("Failed to  modify oldap password shell .return code is {}", executeResult.getExitCode());
            invokeMessage.setFailure(true);
            invokeMessage.setErrorMessage(ERROR_MESSAGE_MODIFY_PASSWD);
            return invokeMessage;
        }
        LOG.info(
            "Exec modify oldap password shell successful." + "return code is {}.", executeResult.getExitCode());
        invokeMessage.setFailure(false);
        invokeMessage.setErrorMessage(SUCCESS_MESSAGE_MODIFY_PASSWD);
        return invokeMessage;
    }

    @Override
    public boolean isBlockMode()
    {
        return true;
    }

    @Override
    public String description()
    {
        return "Changing the oldap password.";
    }
}
