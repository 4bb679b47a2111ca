/*
 * Handles a keytab-update action by writing one keytab file per principal entry in the action
 * arguments into the process's keytab directory. handle checks that the named process is installed
 * and resolves its configuration home. getKeytabDest then reads KEYTAB_DEST from the ENV_VARS
 * properties, preferring the update folder when it exists. Each other argument, a comma list of
 * byte numbers, is parsed and passed to generateKeytabFile, which creates the directory, writes
 * the file and tries to limit access to the owner. A static lock serializes the writing loop, and
 * the first failed write ends the action with a failure result.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class KeytabDistributionHandler implements ActionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(KeytabDistributionHandler.class);
    private static final String KEYTAB_DEST = "KEYTAB_DEST";
    private static final String ENV_VARS_FILE_NAME = "ENV_VARS";
    /**
     * Being static, the lock is shared by every handler instance in the JVM. It is held only while
     * files are written, not during lookups.
     */
    private static Lock keytabLock = new ReentrantLock();

    @Autowired(required = true)
    private NodeContext nodeContext;

    @Override
    public ActionResult handle(Action action) {
        LOG.info("start to exec keytab update action :{}", action.getType());
        ActionUtils.validateActionType(action, ActionType.KEYTAB_UPDATE);
        Preconditions.checkArgument(action.getActionArgs() != null,
                "The Script Create action doesnot have a actionArgs.");
        String processName = ActionUtils.getProcessName(action);
        ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
        com.huawei.bigdata.om.controller.api.common.process.Process process =
                this.nodeContext
                        .getInstalledProcesses().get(processName);
        // An uninstalled process fails before any path is resolved or the lock is taken.
        if (null == process) {
            LOG.error("The configure action on process {} has failed as its not installed.", processName);
            return ActionUtils.getFailedActionResult(action.getId(),
                    (new StringBuilder("The Process ")).append(processName).append(" is not installed.").toString());
        } else {
            String confDir = "";
            try {
                // A failure to resolve the configuration home also returns before locking, so no
                // file is written.
                confDir = DeployViewUtil.getActualConfHome(processInfo.getPackName(), processName);
            } catch (Exception e) {
                LOG.error("Failed to configure process:{}, exception:{}.", processName, e);
                return ActionUtils.getFailedActionResult(action.getId(), "Failed to configure process: " + processName);
            }
            Map<String, Value> actionArgs = action.getActionArgs();
            // Resolved outside the lock; an empty result makes generateKeytabFile fall back to
            // confDir.
            String keytabDest = this.getKeytabDest(new File(confDir));
            keytabLock.lock();
            try {
                Iterator<Map.Entry<String, Value>> iterator = actionArgs.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Value> entry = iterator.next();
                    String username = entry.getKey();
                    // These two keys carry control data; every other key is treated as a principal
                    // name.
                    if (!username.equals("ProcessInfo") && !username.equals("KEYTAB_DEST")) {
                        String value = entry.getValue().getStr();
                        if (StringUtils.isBlank(value)) {
                            continue;
                        }

                        // keytab content arrives as comma separated byte values
                        String[] values = value.split(",");
                        byte[] keytab = new byte[values.length];

                        for (int i = 0; i < values.length; ++i) {
                            // Byte.parseByte accepts -128 to 127, e.g. "5,-2,127" gives three
                            // bytes. An out-of-range or non-numeric item throws
                            // NumberFormatException out of handle, and the finally block still
                            // unlocks.
                            keytab[i] = Byte.parseByte(values[i]);
                        }

                        // The file name is the text before the first "/", so "user/host" becomes
                        // user.keytab. Principals sharing that prefix write the same file, and the
                        // last one in map iteration order wins.
                        String filename = StringUtils.substringBefore(username, "/");
                        boolean result = this.generateKeytabFile(keytab, filename, confDir, keytabDest);
                        // A failed keytab is logged and the action reports failure. The finally
                        // block still releases the lock.
                        if (!result) {
                            LOG.error("Failed to generate keytab username={}", username);
                            return ActionUtils.getFailedActionResult(action.getId(),
                                    "Failed to generate keytab for: " + username);
                        }
                    }
                }
            } finally {
                keytabLock.unlock();
            }

            return (new ActionResult()).setActionID(action.getId()).setSuccess(true);
        }
    }

    /**
     * The canonical config path is replaced by the update folder's path when that folder exists.
     * If the first getCanonicalPath throws, configfileDir stays empty and "" is returned; if only
     * the update folder fails, the original path is used.
     */
    public String getKeytabDest(File configDir) {
        String keytabDest = "";
        String configfileDir = "";

        try {
            configfileDir = configDir.getCanonicalPath();
            File updatedConfDir = ConfigurationUtil.getConfigUpdateFolder(configDir);
            if (updatedConfDir.exists()) {
                configfileDir = updatedConfDir.getCanonicalPath();
            }

            LOG.info("getKeytabDest config dir={}", StringHelper.replaceBlank(configfileDir));
        } catch (IOException ie) {
            LOG.error("getKeytabDest get keytab dest from updated failed,cause:", ie);
        }

        if (configfileDir.isEmpty()) {
            return keytabDest;
        } else {
            keytabDest = ConfigurationUtil.getPropertyFromPropetiesFile(configfileDir, "ENV_VARS", "KEYTAB_DEST");
            LOG.info("getKeytabDest keytab dest={}", keytabDest);
            return keytabDest;
        }
    }

    /**
     * An empty keytabDest falls back to the config path. A write failure returns false. A failure
     * to restrict the file to owner read and write is only warned, and true is still returned.
     */
    public boolean generateKeytabFile(byte[] keytab, String filename, String configpath, String keytabDest) {
        String keytabFullPath = keytabDest;
        if (StringUtils.isEmpty(keytabDest)) {
            keytabFullPath = configpath;
        } else {
            keytabFullPath = keytabDest;
        }

        // The result of createDir is not used; the existence check that follows decides whether
        // writing goes ahead.
        FileUtil.createDir(keytabFullPath);
        if (!FileUtil.isExists(keytabFullPath)) {
            LOG.error("Failed to create keytab dir.");
            return false;
        } else {
            keytabFullPath = (new StringBuilder(keytabFullPath)).append(File.separator).append(filename).append(".keytab").toString();
            File keytabfile = new File(keytabFullPath);

            try {
                FileUtils.writeByteArrayToFile(keytabfile, keytab);
            } catch (IOException e) {
                LOG.error("Failed to generate keytab file:", e);
                return false;
            }

            // Read and write access is first removed for everyone and then granted to the owner
            // only. The && chain stops at the first call that fails.
            if (keytabfile.setReadable(false, false) && keytabfile.setReadable(true, true)
                    && keytabfile.setWritable(false, false) && keytabfile.setWritable(true, true)) {
                return true;
            } else {
                LOG.warn("Failed to modify file attributes.");
                return true;
            }
        }
    }
}
