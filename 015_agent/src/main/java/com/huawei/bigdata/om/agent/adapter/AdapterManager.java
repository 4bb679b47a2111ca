/*
 * Installs and removes component adapters under the adapters home. Each adapter is copied into a
 * per-pack directory ADAPTERS_HOME/<pack>/<component>/. A symbolic link
 * ADAPTERS_HOME/current/<component> points at that directory, so the current tree names the active
 * pack for each component. Installation runs in order: create both directories, copy with an
 * external cp command, then relink. A failed step returns false and keeps the earlier steps.
 * Uninstall removes the link, then the component directory, then the pack directory if it is now
 * empty.
 */
package com.huawei.bigdata.om.agent.adapter;

import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AdapterManager {

    private static final Logger LOG = LoggerFactory.getLogger(AdapterManager.class);

    public static final String CURRENT = "current";

    /**
     * This is resolved once at class load, so every path built here shares the same root.
     */
    private static final String ADAPTERS_HOME = EnvUtil.getAdaptersHome();

    @Autowired
    private Configuration conf;

    @Autowired
    private ScriptExecutorFactory scriptExecutorFactory;

    /**
     * This is the same location as getServiceAdapterHome but without the trailing separator. For
     * example, pack "p1" and component "hdfs" give ADAPTERS_HOME/p1/hdfs.
     */
    public static String getAdapterActualPath(String componentName, String packName) {
        return ADAPTERS_HOME + File.separator + packName + File.separator + componentName;
    }

    /**
     * This matches the link path that createAdapterSoftLink creates and that getServCurrentHome
     * builds.
     */
    public static String getAdapterCurrentPath(String componentName) {
        return ADAPTERS_HOME + File.separator + CURRENT + File.separator + componentName;
    }

    public boolean installCompAdapter(String adapterDeployPath, ProcessInfo processInfo) {
        LOG.debug("ProcessInstallHandler installCompAdapter enter {}, {}", adapterDeployPath, ADAPTERS_HOME);

        String componentAdapterHome = getServiceAdapterHome(processInfo.getPackName(), processInfo.getComponentName());
        String adapterCurrentHome = ADAPTERS_HOME + File.separator + CURRENT + File.separator;

        // Existence is checked again right after each createDir, so the outcome rests on the
        // directory actually being there.
        FileUtil.createDir(componentAdapterHome);
        if (!FileUtil.isExists(componentAdapterHome)) {
            LOG.error("Failed to create packAdapterHome");
            return false;
        }
        FileUtil.createDir(adapterCurrentHome);
        if (!FileUtil.isExists(adapterCurrentHome)) {
            LOG.error("Failed to create packAdapterCurrent");
            return false;
        }

        // On copy failure, copyAdapter has already deleted componentAdapterHome, but the current
        // directory created above stays.
        boolean copyRet = copyAdapter(adapterDeployPath, componentAdapterHome);
        if (!copyRet) {
            LOG.error("Failed to copy adapter content, {}, {} ", adapterDeployPath, componentAdapterHome);
            return false;
        }

        boolean createSoftLinkRet = createAdapterSoftLink(processInfo, componentAdapterHome, adapterCurrentHome);
        if (!createSoftLinkRet) {
            LOG.error("Failed to create adapter soft link, {}, {} ", componentAdapterHome, adapterCurrentHome);
            return false;
        }

        return true;
    }

    public boolean uninstallCompAdapter(String packName, String serviceName) {
        LOG.debug("uninstallCompAdapter enter");
        // The service name is reduced to a component name, so both paths match the ones
        // installCompAdapter built from ProcessInfo.
        String componentAdapterHome =
                getServiceAdapterHome(packName, ToolUtils.getComponentNameFromServiceName(serviceName));
        String serviceAdapterCurrHome = getServCurrentHome(ToolUtils.getComponentNameFromServiceName(serviceName));

        LOG.debug("componentAdapterHome {}", componentAdapterHome);
        LOG.debug("serviceAdapterCurrHome {}", serviceAdapterCurrHome);
        boolean uninstallResult = true;
        LOG.debug("remove serviceAdapterCurrHome {}", serviceAdapterCurrHome);
        // The path is deleted only when it is a symbolic link. A real directory at this path is
        // left alone, and the result stays true.
        if (FileUtils.isSymlink(new File(serviceAdapterCurrHome))) {
            uninstallResult = FileUtils.deleteQuietly(new File(serviceAdapterCurrHome));
            LOG.debug("remove serviceAdapterCurrHome result {}, {}", serviceAdapterCurrHome, uninstallResult);
        }
        if (FileUtil.isExists(componentAdapterHome)) {
            File componentAdapterFolder = new File(componentAdapterHome);
            // The &= keeps a failed link removal in the result while the directory removal is
            // still attempted.
            uninstallResult &= FileUtils.deleteQuietly(componentAdapterFolder);
            // The pack folder goes only when every step succeeded and no other component is left
            // in it. For example, removing the last component of pack "p1" also deletes
            // ADAPTERS_HOME/p1.
            if (uninstallResult) {
                File packFolder = componentAdapterFolder.getParentFile();
                if (packFolder.isDirectory() && packFolder.list().length == 0) {
                    FileUtils.deleteQuietly(packFolder);
                }
            }
        }
        return uninstallResult;
    }

    private boolean createAdapterSoftLink(ProcessInfo processInfo, String componentAdapterHome,
            String adapterCurrentHome) {
        LOG.debug("createAdapterSoftLink enter");
        File linkFile = new File(adapterCurrentHome + File.separator + processInfo.getComponentName());
        File targetFile = new File(componentAdapterHome);
        try {
            // exists() follows the link and returns false for a dangling one, so isSymbolicLink is
            // also checked to catch a link whose target was removed.
            if (linkFile.exists() || Files.isSymbolicLink(linkFile.toPath())) {
                LOG.debug("linkFile exist {}, delete", linkFile.getPath());
                // A failed delete is only logged. createSymbolicLink then throws
                // FileAlreadyExistsException, an IOException, which makes the method return false.
                if (!linkFile.delete()) {
                    LOG.error("Failed to delete {}.", linkFile.getName());
                }
            }
            LOG.debug("createSymbolicLink installCompAdapter {}, {}", linkFile.getPath(), targetFile.getPath());
            Files.createSymbolicLink(linkFile.toPath(), targetFile.toPath());
        } catch (IOException e) {
            LOG.error("Failed to create the soft link for {}, {} adapter, exception {}", processInfo.getPackName(),
                    processInfo.getComponentName(), e.getMessage());
            return false;
        }

        return true;
    }

    private boolean copyAdapter(String adapterDeployPath, String componentAdapterHome) {
        LOG.debug("copyAdapter enter");
        String[] copyFileCmd = new String[4];
        copyFileCmd[0] = "cp";
        copyFileCmd[1] = "-rpf";
        // The trailing "." makes cp copy the contents of the deploy directory rather than the
        // directory itself, which needs adapterDeployPath to end with a separator. For example,
        // "/tmp/deploy/" becomes "/tmp/deploy/.".
        copyFileCmd[2] = adapterDeployPath + ".";
        copyFileCmd[3] = componentAdapterHome;
        ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler().execute(copyFileCmd,
                conf.getInt("om.nodeagent.script.execution.timeout", 900000), null, true);
        if (0 != result.getExitCode()) {
            LOG.error("Failed to execute copyFileCmd {}. Error message: {}.", copyFileCmd, result.getErrMsg());
            // The component directory is removed so that no partial copy remains after a failed
            // cp.
            FileUtils.deleteQuietly(new File(componentAdapterHome));
            return false;
        }
        return true;
    }

    private String getServCurrentHome(String service) {
        StringBuilder sb = new StringBuilder();
        sb.append(ADAPTERS_HOME).append(File.separator).append(CURRENT).append(File.separator).append(service);
        return sb.toString();
    }

    /**
     * The trailing separator makes this path differ from getAdapterActualPath. Both callers pass a
     * component name as the second argument.
     */
    private String getServiceAdapterHome(String packName, String serviceName) {
        StringBuilder sb = new StringBuilder();
        sb.append(ADAPTERS_HOME).append(File.separator).append(packName).append(File.separator).append(serviceName)
                .append(File.separator);
        return sb.toString();
    }

}
