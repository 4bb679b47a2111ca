/*
 * Reads SSH connection settings from an action's channel parameters under fixed constant keys. It
 * also maps an SSH user name to the user type that runs OP commands.
 */
package com.huawei.bigdata.distribution.channel.util;

import com.huawei.bigdata.distribution.reader.CommandExecuteUserType;
import com.huawei.bigdata.distribution.reader.model.Action;
import com.huawei.bigdata.distribution.reader.model.ActionChannel;
import com.huawei.bigdata.distribution.reader.model.Constants;

/**
 * SSH action utils
 */
public class SshActionUtil {

    public static String getSshUsername(Action action) {
        ActionChannel ac = action.getActionChannel();
        // Each getter dereferences the action channel and its params without null checks, so the
        // action must carry a channel with a parameter map.
        return ac.getParams().get(Constants.SSH_USER);
    }

    public static String getSshPassword(Action action) {
        ActionChannel ac = action.getActionChannel();
        return ac.getParams().get(Constants.SSH_PASSWORD);
    }

    public static String getSshKeyPair(Action action) {
        ActionChannel ac = action.getActionChannel();
        return ac.getParams().get(Constants.SSH_KEYPAIR);
    }

    public static String getHostKeyVerifierFile(Action action) {
        ActionChannel ac = action.getActionChannel();
        return ac.getParams().get(Constants.SSH_KNOWNHOSTFILE);
    }

    /**
     * Get OP command execute user basing on the ssh user name.
     * OP command to be executed as ROOT user or non-ROOT user.
     *
     * @param sshUsername
     */
    public static String getOpExecuteUser(String sshUsername) {
        // Only an exact, case-sensitive match with ROOT_EXECUT's string counts as root; null or
        // any other name yields NO_ROOT_EXECUT.
        if (CommandExecuteUserType.ROOT_EXECUT.toString().equals(sshUsername)) {
            return CommandExecuteUserType.ROOT_EXECUT.toString();
        } else {
            return CommandExecuteUserType.NO_ROOT_EXECUT.toString();
        }
    }
}
