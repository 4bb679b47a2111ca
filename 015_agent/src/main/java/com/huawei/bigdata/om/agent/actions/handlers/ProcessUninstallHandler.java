/*
 * Uninstalls an installed process, and treats a process that is not installed as a success. For
 * each pack in the comma-separated patch list whose install home exists, it removes the
 * post-install flag, the install home (unless another installed process shares it), the conf
 * directory, the version-specific directories and the patch backups. The installed-process map
 * from the node context decides what is still shared. The uninstalled process stays in that map
 * until every pack is done, and each reference check skips it by name. Afterwards the process is
 * removed from the map in the NORMAL deploy model, or its info is refreshed in other models. Any
 * IOException stops the loop and returns a failed result.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.adapter.AdapterManager;
import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.logsearch.config.LogConfigFactory;
import com.huawei.bigdata.om.agent.monitoring.healthchecker.PIDHealthCheckerUtil;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.util.InstallUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessUninstallHandler implements ActionHandler
{
    private final static Logger LOG =
            LoggerFactory.getLogger(ProcessUninstallHandler.class);

    @Autowired(required = true)
    HealthMonitorService healthMonitorService;
    
    @Autowired(required = true)
    private NodeContext nodeContext;
    
    @Autowired
    private AdapterManager adapterMgr;
    
    @Autowired
    private LogConfigFactory logConfigFactory;

    /**
     * Read once when the class loads and defaults to false; when true, installation packages are
     * kept after uninstall.
     */
    private final static boolean IS_CLOUD_DEPLOY = new Configuration().getBoolean("om.nodeagent.cloud.deploy",false);
    
    @Override
    public ActionResult handle(Action action)
    {
    	// Requires the action type PROCESS_UNINSTALL and the args "ProcessInfo" and "DeployModel";
    	// otherwise an exception is thrown before any lookup.
    	validate(action);
    	String processName = ActionUtils.getProcessName(action);

    	Process process = nodeContext.getInstalledProcesses().get(processName);

        if (process == null)
        {
            LOG.warn("The given process {} is not installed.", processName);
            return new ActionResult().
                    setActionID(action.getId()).
                    setSuccess(true);
        }
        ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
        String packageName = ActionUtils.getInstallFileName(action);
        DeployModel deployModel = ActionUtils.getDeployModel(action);
        String roleName = action.getRoleName();
        String serviceName = processInfo.getServiceName();
        String pack = processInfo.getPackName();
        // The patch list is split on commas below, and each entry is handled as its own pack.
        String packNameLst = ActionUtils.getPatchList(action, pack);

        String confDir;
        DeployViewVersion version = null;
        try {
            // Health monitoring and the PID start-time entry are cleared only in the NORMAL deploy
            // model, and only once for all packs.
            if(DeployModel.NORMAL.equals(deployModel))
            {
                stopHealthMonitor(process, processInfo.getProcessType());
                clearPIDHealcthCheck(process);
            }

            for (String packName : packNameLst.split(","))
            {
            	String installationPath = DeployViewUtil.getInstanceActualInstallHome(packName, packageName);
            	// check the installation home.
            	FileExtends installationHome = new FileExtends(installationPath);
            	// A pack whose install home is missing is skipped completely, including deletion
            	// of its conf directory.
            	if (!installationHome.exists())
            	{
            		LOG.info("The given process({}) pack({}) install directory did not exist.", processName, packName);
            		continue;
            	}

            	LOG.info("Started to uninstall the process {} of pack {}.", processName, packName);

            	// delete postinstallsuccess file
            	File postinstallSuccess = new File(
            			FileUtil.getCanonicalPath(installationHome) + File.separatorChar
            			+ "postinstallsuccess" + "_" + processName);
            	// The flag file is named "postinstallsuccess_" plus the process name. A failed
            	// delete is only logged and uninstall goes on.
            	if (!postinstallSuccess.delete())
            	{
            		LOG.error ("Failed to delte postinstall flag.");
            	}

            	version = DeployViewUtil.getDeployViewVersion(packName);

                // remove symbol link and the installation home
                removeProcessInstallDir(packName, processInfo.getServiceName(), processName, installationHome.getCanonicalPath(), version, deployModel);

                // Delete the conf directory.
                confDir = DeployViewUtil.getActualConfHome(packName, processName);
                // This runs after removeProcessInstallDir, which reads the package path from this
                // conf directory before it is deleted.
                deleteConfDir(confDir);

                // delete directories of V3
                if (DeployViewVersion.V3.equals(version))
                {
                    removeProcessDirs(processName, packName);
                }

                // delete extra directories
                removeExtraDirectories(packName, version);
                // Gets the canonical install home path, so the reference check inside matches
                // against canonical peer paths.
                removePatches(packName, serviceName, roleName, processName, installationHome.getCanonicalPath());

                LOG.info("Finished uninstalling the process {} of pack {}.", processName, packName);
            }

            // The map is changed only after all packs are handled, so the reference checks in the
            // loop see every other installed process.
            if (DeployModel.NORMAL.equals(deployModel)) {
                nodeContext.getInstalledProcesses().remove(processName);
            } else {
                InstallUtil.refreshNonServiceInstanceProcessInfo(process);
            }
		} catch (IOException e) {
			// The same message is formatted twice: the log gets the full conf directory path, the
			// failed result only its last name element.
			final String message = "Exception occured while deleting the process conf dir %s.";
			LOG.warn(String.format(Locale.ENGLISH, message, process.getConfDir()), e);
			return ActionUtils.getFailedActionResult(action.getId(), String.format(Locale.ENGLISH, message, new File(process.getConfDir()).getName()));
		}

        return new ActionResult().
                setActionID(action.getId()).
                setSuccess(true);
    }

    /**
     * The current-process link is deleted only when it is a symlink that resolves to this
     * process's actual directory. File.delete then removes the actual directory only if it is
     * empty; failure is logged.
     */
    private void removeProcessDirs(String processName, String stackName) throws IOException {
        String curProcessDir = DeployViewUtil.getProcessCurrentDir(processName);
        String packInstallDir = DeployViewUtil.getPackInstallDirectory(stackName);
        String actualProcessDir = DeployViewUtil.getProcessActualDir(processName, packInstallDir);
        Path curProcessPath = Paths.get(curProcessDir);
        // delete actual process dir link
        if (Files.isSymbolicLink(curProcessPath))
        {
            if(StringUtils.equals(curProcessPath.toFile().getCanonicalPath(), new File(actualProcessDir).getCanonicalPath())){
                Files.delete(curProcessPath);
            }

        }
        if (!new File(actualProcessDir).delete())
        {
            LOG.error ("Failed to delete actualProcessDir.");
        }

    }

    /**
     * File.delete removes a directory only if it is empty, so each root directory here survives
     * while other content remains; failures are only logged. The paths removed depend on the
     * deploy-view version: V1 removes the conf root; V2 removes the conf root, then the pack root,
     * then the current root; V3 removes the pack install root, then the current root, then the
     * pack root.
     */
    private void removeExtraDirectories(String packName, DeployViewVersion version) {
        switch (version)
        {
            case V1:
                String confDir = DeployViewUtil.getPackRootConfDir(packName);
                if (!new File(confDir).delete())
                {
                    LOG.error ("Failed to delete confDir in V1.");
                }
                break;
            case V2:
                confDir = DeployViewUtil.getPackRootConfDir(packName);
                if (!new File(confDir).delete())
                {
                    LOG.error ("Failed to delete confDir in V2.");
                }

                String packDir = DeployViewUtil.getPackRootDir(packName);
                if (!new File(packDir).delete())
                {
                    LOG.error ("Failed to delete packDir in V2.");
                }

                String currentDir = DeployViewUtil.getCurrentRootDir(packName);
                if (!new File(currentDir).delete())
                {
                    LOG.error ("Failed to delete currentDir in V2.");
                }
                break;
            case V3:
                String packRootInstallDir = DeployViewUtil.getPackRootInstallDir(packName);
                if (!new File(packRootInstallDir).delete())
                {
                    LOG.error ("Failed to delte packRootInstallDir in V3");
                }

                currentDir = DeployViewUtil.getCurrentRootDir(packName);
                if (!new File(currentDir).delete())
                {
                    LOG.error ("Failed to delete currentDir in V3.");
                }

                packDir = DeployViewUtil.getPackRootDir(packName);
                if (!new File(packDir).delete())
                {
                    LOG.error ("Failed to delte packDir in V3.");
                }
                break;
            default:
                break;
        }
    }

    private void removeProcessInstallDir(String packName, String serviceName, String processName, String installationHome, DeployViewVersion version, DeployModel deployModel) throws IOException {
        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        String actualDir;

        // delete actual process dir link
        if (version.getVersion() == DeployViewVersion.V3.getVersion())
        {
            actualDir = DeployViewUtil.getInstancePackInstallHome(packName, processName);
            Path actualPath = Paths.get(actualDir);
            if (Files.isSymbolicLink(actualPath))
            {
                Files.deleteIfExists(actualPath);
                LOG.info("Deleted process actual install directory:{}.", actualDir);
            }
        }

        // The component adapter is uninstalled only in V3 with the NORMAL model, and only when no
        // other installed process has the same cluster id and service id.
        if (DeployViewVersion.V3.equals(version) && DeployModel.NORMAL.equals(deployModel))
        {
            if (!isReferredByAdaterHome(processMap, processName))
            {
                adapterMgr.uninstallCompAdapter(packName, serviceName);
            }
        }
        
        // A shared install home leaves the directory and the installation package untouched.
        boolean isReferred = isReferredByInstallHome(processMap, processName, packName, installationHome);
        if (isReferred) {
            return;
        }
        LOG.info("The process {} installation home {} is not referred by any process. Hence deleting the installation home.",
                processName, installationHome);
        deleteFolder(new File(installationHome));
        LOG.info("Deleted process actual install directory:{}.", installationHome);

        // Delete the package.
        if (IS_CLOUD_DEPLOY){
            LOG.info("Skip to delete package.");
        }
        else{
            String confDir = DeployViewUtil.getActualConfHome(packName, processName);
            // The package path comes from the process info in the conf directory, which still
            // exists at this point. The package and its ".sha256" file are deleted quietly, so a
            // missing file raises no error.
            ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(confDir);
            if (processInfo != null)
            {
                FileUtils.deleteQuietly(new File(processInfo.getInstallationPackage()));
                FileUtils.deleteQuietly(new File(processInfo.getInstallationPackage() + ".sha256"));
                LOG.info("Deleted the package {} of process {}. Since it is not referred by any other process.",
                        processInfo.getInstallationPackage(), processName);
            }
        }

    }

    /**
     * Scans every other installed process, builds its install home under the same pack from its
     * package name, and compares the canonical path with installationPath. installationPath must
     * already be canonical for the match to work. Peers with an empty package name are skipped.
     */
    private boolean isReferredByInstallHome(
            Map<String, Process> processMap, String selfName,
            String packName, String installationPath) throws IOException
    {
        boolean isReferred = false;
        for (Process p : processMap.values())
        {
            if (StringUtils.equals(selfName, p.getName()))
            {
                continue;
            }
            String packageName = getPeerProcessPackageName(packName, p);
            if(StringUtils.isEmpty(packageName)){
                continue;
            }
            String peerPath = DeployViewUtil.getInstanceActualInstallHome(packName, packageName);
            if (StringUtils.equals(installationPath, new File(peerPath).getCanonicalPath()))
            {
                LOG.info("The process {} installation home {} is referred by process {}.", 
                        selfName, installationPath, p.getName());
                isReferred = true;
                break;
            }
        }
        return isReferred;
    }

    /**
     * When the peer belongs to the same non-empty pack, the name comes from the peer's
     * installation package; "/a/b/x.tar.gz" gives "x.tar.gz". Otherwise it is read from the peer's
     * "processScriptDetails" properties under this pack's conf home, and missing properties give
     * "".
     */
    private String getPeerProcessPackageName(String packName, Process p) throws IOException
    {

        String packageName;
        if (StringUtils.isNotEmpty(packName) && StringUtils.equals(packName, p.getPackName()))
        {
            packageName = FilenameUtils.getName(p.getInstallationPackage());
        }
        else
        {
            String confDir = DeployViewUtil.getActualConfHome(packName, p.getName());
            Properties properties = ConfigurationUtil.loadPropertiesFromFile(confDir, "processScriptDetails");
            if (properties == null)
            {
                packageName = "";
            }
            else
            {
                packageName = FilenameUtils.getName(properties.getProperty("installationPackage"));
            }
        }
        return packageName;
    }

    /**
     * Deletes role backup directories found at any depth under the pack's patch backup root whose
     * name equals the role and whose parent's name equals the service. The parent, then its
     * parent, is removed once no subdirectories remain. The adapter workspace backup, and then its
     * parent component directory, are removed only while neither the adapter home nor the install
     * home is shared.
     */
    private void removePatches(String packName, String serviceName, String roleName, String processName, String installationHome) throws IOException
    {
        LOG.info("Enter remove patch, packName: {}.", packName);
        String patchPath = DeployViewUtil.getPatchBackupRootDir(packName);
        File patchPathDir = new File(patchPath);
        if (!patchPathDir.isDirectory())
        {
            return;
        }
        // delete script workspace back dir
        Collection<File> dirs = listDirs(patchPathDir);
        // The collection is taken once, so deleting one directory can remove entries listed later;
        // the exists check skips those.
        for (File dir : dirs)
        {
            if (!dir.exists())
            {
                continue;
            }

            File rdir = dir.getAbsoluteFile();
            if (dir.getName().equals(roleName))
            {
                File sdir = rdir.getParentFile();
                if (sdir == null)
                {
                    continue;
                }

                if (sdir.getName().equals(serviceName))
                {
                    LOG.info("delete script back dir:{}", rdir.getPath());
                    FileUtils.deleteDirectory(rdir);
                    if (listDirs(sdir).isEmpty())
                    {
                        File vDir = sdir.getParentFile();
                        LOG.info("delete adapter back dir:{}", sdir.getPath());
                        FileUtils.deleteDirectory(sdir);
                        if (listDirs(vDir).isEmpty())
                        {
                            LOG.info("delete component back dir:{}", vDir.getPath());
                            FileUtils.deleteDirectory(vDir);
                        }
                    }
                }
            }
        }

        // delete config workspace and adapter workspace
        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        // Another process with the same cluster id and service id still uses the adapter and
        // component workspaces, so they are kept.
        if (isReferredByAdaterHome(processMap, processName))
        {
            LOG.info("Adater home is referred by other process. Donot need to remove adater home.");
            return;
        }
        
        // delete adapter workspace back dir
        File adapterFile = getAdapterWorkspaceBackDir(packName, serviceName);
        if (adapterFile == null)
        {
            LOG.info("Adapter workspace back dir does not exist.");
            return;
        }
        
        if (adapterFile.isDirectory())
        {
            FileUtils.deleteDirectory(adapterFile);
            LOG.info("delete adapter workspace back dir:{}", adapterFile.getPath());
        }

        // The component workspace is the adapter directory's parent and is kept while another
        // process shares the install home.
        if (isReferredByInstallHome(processMap, processName, packName, installationHome))
        {
            return;
        }
        
        // delete component workspace back dir
        File patchFile = adapterFile.getParentFile();
        if (patchFile.isDirectory())
        {
            FileUtils.deleteDirectory(patchFile);
            LOG.info("delete component workspace back dir:{}", patchPath);
        }
    }   
    
    /**
     * Looks exactly two levels below the patch backup root, at root/<any>/<serviceName>, and
     * returns the first matching directory. Returns null when the root is not a directory or
     * nothing matches.
     */
    private File getAdapterWorkspaceBackDir(String packName, String serviceName)
    {
        String patchPath = DeployViewUtil.getPatchBackupRootDir(packName);
        File patchPathDir = new File(patchPath);
        if (!patchPathDir.isDirectory())
        {
            return null;
        }
        
        File[] files = patchPathDir.listFiles();
        for (File file : files)
        {
            if (file.isDirectory())
            {
                File[] fs = file.listFiles();
                for (File file2 : fs)
                {
                    if (file2.isDirectory() && file2.getAbsoluteFile().getName().equals(serviceName))
                    {
                        return file2;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Cluster and service ids are parsed from the process names themselves. Any other process with
     * both ids equal counts as a reference, and the process itself is skipped by exact name.
     */
    private boolean isReferredByAdaterHome(Map<String, Process> processMap, String processName)
    {
        String clusterId = ActionUtils.getClusterId(processName);
        String serviceId = ActionUtils.getServiceId(processName);

        for (String pName : processMap.keySet())
        {
            if (pName.equals(processName))
            {
                continue;
            }

            String cid = ActionUtils.getClusterId(pName);
            String sid = ActionUtils.getServiceId(pName);
            if (serviceId.equals(sid) && clusterId.equals(cid))
            {
                LOG.info("The process {} adapter home is referred by process {}.", processName, pName);
                return true;
            }
        }
        
        return false;
    }

    /**
     * listFilesAndDirs with these filters returns every subdirectory at any depth plus the start
     * directory, which is removed so an empty result means there are no subdirectories. A null dir
     * gives an empty list.
     */
    private Collection<File> listDirs(File dir)
    {
        if (dir == null)
        {
            return new LinkedList<File>();
        }
        
        Collection<File> files = FileUtils.listFilesAndDirs(dir, FalseFileFilter.INSTANCE, DirectoryFileFilter.INSTANCE);
        files.remove(dir);
        return files;
    }

    /**
     * A missing conf directory is a no-op. For a symlink, the link target is deleted first, then
     * the config-update folder derived from that target, and the link itself last, so the link
     * never outlives this call on success.
     */
    private void deleteConfDir(String confDir) throws IOException{
        File confDirFile = new File(confDir);
        if (!confDirFile.exists())
        {
            return;
        }

        boolean isLink = false;
        File targetDir;
        if (Files.isSymbolicLink(confDirFile.toPath()))
        {
            isLink = true;
            Path targetPath = Files.readSymbolicLink(confDirFile.toPath());
            targetDir = targetPath.toFile();
        }
        else
        {
            targetDir = confDirFile;
        }

        deleteFolder(targetDir);

        File configUpdateFolder = ConfigurationUtil.getConfigUpdateFolder(targetDir);
        if (configUpdateFolder.exists()){
            deleteFolder(configUpdateFolder);
        }

        if (isLink){
            Files.deleteIfExists(confDirFile.toPath());
        }
    }

    /**
     * Acts only when the process info exists and uses PID health checking; it removes the
     * process's start-time entry, and a failed removal is only logged.
     */
    private void clearPIDHealcthCheck(Process process){
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        if (processInfo == null || !PIDHealthCheckerUtil.isPIDHealthCheck(processInfo)){
            return;
        }

        if (PIDHealthCheckerUtil.removeFromStartTimeMap(processInfo))
        {
            LOG.info("Removed instanceId and startTime from map in start handler sucessfully.");
        }
        else
        {
            LOG.warn("Failed to remove id from instanceId-startTime map.");
        }
    }
    
    /**
     * processType is not used; monitoring is stopped with the flag set to true.
     */
    private void stopHealthMonitor(Process process, ProcessType processType)
    {
        healthMonitorService.stopProcessMonitoring(process, true);
    }

    private void deleteFolder(File confDirFile) throws IOException
    {
        // The canonical path is resolved for the log message before the directory is deleted.
        LOG.info("Deleting dir : {} ", confDirFile.getCanonicalPath());
        FilesUtil.deleteDirectory(confDirFile);
    }

    /**
     * Both checks use Preconditions and throw IllegalArgumentException with the given message when
     * a key is missing.
     */
    private void validate(Action action)
    {
        ActionUtils.validateAction(action);
        ActionUtils.validateActionType(action,  ActionType.PROCESS_UNINSTALL);
        Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"), "The action does not have a process info object.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("DeployModel"), "The action does not bring deploy model.");
    }
}
