/*
 * Keeps a process's or adapter's "current" symbolic link, and the process's in-memory properties,
 * in line with a chosen version pack. It also finds the newest processScriptDetails file for
 * non-service processes. correctProcessLink first checks whether the process's conf dir already
 * belongs to the pack. If not, it re-points the link (deploy view V3 and later) or deletes it
 * (earlier views), then reloads the process's fields from the pack's conf dir through
 * updateProcessInfo. refreshNonServiceInstanceProcessInfo searches stack pack directories first,
 * then the FusionInsight directory, then the bigdata home's etc tree, and passes the found file's
 * parent to updateProcessInfo.
 */
package com.huawei.bigdata.om.agent.util;

import com.huawei.bigdata.om.agent.adapter.AdapterManager;
import com.huawei.bigdata.om.agent.common.StackDirFilter;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.Version;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class that deals with installation related links and process information.
 */
public final class InstallUtil {
    private static final Logger LOG = LoggerFactory.getLogger(InstallUtil.class);

    /**
     * Does nothing when the target is missing. Otherwise it creates any missing parent directories
     * and removes whatever sits at the link path, because createSymbolicLink fails if the path
     * exists. It then links to the target. A non-empty real directory at the link path makes
     * deleteIfExists throw DirectoryNotEmptyException.
     */
    public static void generateSymbolicLink(File link, File target) throws IOException {
        if (!target.exists()) {
            return;
        }
        if (link.getParentFile() != null && !link.getParentFile().exists()) {
            FileUtils.forceMkdir(link.getParentFile());
        }
        Path path = link.toPath();
        Files.deleteIfExists(path);
        Files.createSymbolicLink(path, target.toPath());
    }

    /**
     * 功能描述：判断进程当前的配置目录是否属于给定的版本包
     * @param process 进程实例
     * @param packName 版本包名
     * @throws IOException: 获取规范路径失败
     */
    private static boolean isPackMatched(Process process, String packName) throws IOException {
        // Canonical paths resolve symbolic links, so a conf dir reached through a "current" link
        // matches the actual pack conf dir it points to.
        boolean isMatched = false;
        String instanceActualConfDir = DeployViewUtil.getActualConfHome(packName, process.getName());
        if (StringUtils.equals(new File(process.getConfDir()).getCanonicalPath(), new File(instanceActualConfDir).getCanonicalPath())) {
            isMatched = true;
        }

        return isMatched;
    }

    /**
     * 功能描述：更新进程对应的软连接和进程的各属性信息
     */
    public static void correctProcessLink(Process process, String packName) throws IOException {
        // An empty pack name, or a conf dir already inside the pack, leaves both the link and the
        // process unchanged. A canonicalisation failure propagates as IOException.
        if (StringUtils.isEmpty(packName) || isPackMatched(process, packName)) {
            return;
        }
        DeployViewVersion deployVersion = DeployViewUtil.getDeployViewVersion(packName);
        // V3 and later deploy views get the current link re-pointed at the pack. Older views only
        // have the current path deleted, leaving no link behind.
        if (deployVersion.getVersion() >= DeployViewVersion.V3.getVersion()) {
            correctInstallLink(process, packName);
        } else {
            Files.deleteIfExists((new File(DeployViewUtil.getProcessCurrentDir(process.getName()))).toPath());
        }

        // The process fields are reloaded from the pack's actual conf dir whichever branch ran
        // above.
        String confDir = DeployViewUtil.getActualConfHome(packName, process.getName());
        updateProcessInfo(process, confDir);
    }

    public static void correctAdapterLink(String componentName, String packName) throws IOException {
        // Both names are required; an empty one makes this a no-op.
        if (StringUtils.isEmpty(packName) || StringUtils.isEmpty(componentName)) {
            return;
        }
        DeployViewVersion deployVersion = DeployViewUtil.getDeployViewVersion(packName);

        // Only exactly V3 is handled here, where correctProcessLink accepts V3 and later; any
        // other deploy view version changes nothing.
        if (DeployViewVersion.V3.equals(deployVersion)) {
            String adapterCurrentDir = AdapterManager.getAdapterCurrentPath(componentName);
            String adapterActualDir = AdapterManager.getAdapterActualPath(componentName, packName);

            // 如果当前已经存在指向actual目录的软链接,不做处理
            File link = new File(adapterCurrentDir);
            // getCanonicalPath follows the link, so this detects a link that already resolves to
            // the actual dir and skips rewriting it.
            if (link.exists() && Files
                .isSymbolicLink(link.toPath()) && StringUtils.equals(link.getCanonicalPath(), new File(adapterActualDir).getCanonicalPath())) {
                return;
            }

            // generateSymbolicLink returns silently when the actual dir is missing, but the info
            // line below is logged either way.
            generateSymbolicLink(new File(adapterCurrentDir), new File(adapterActualDir));
            LOG.info("Had created a symbolic link from {} to {}.", adapterCurrentDir, adapterActualDir);
        }
    }

    private static void correctInstallLink(Process process, String packName) throws IOException {
        String processName = process.getName();
        // The current dir is the link path and the pack's actual dir is its target.
        String processCurrentDir = DeployViewUtil.getProcessCurrentDir(processName);
        String processStackDir = DeployViewUtil.getProcessActualDir(processName, packName);

        generateSymbolicLink(new File(processCurrentDir), new File(processStackDir));
        LOG.info("Had created a symbolic link from {} to {}.", processCurrentDir, processStackDir);
    }

    /**
     * 功能描述：更新进程信息
     *
     * @param process：待更新的进程实例
     * @param confDir：待更新的进程实例对应的配置文件目录
     */
    public static void updateProcessInfo(Process process, String confDir) {
        // A null process or an empty confDir is logged and ignored; no fields change.
        if (ValidateUtil.isNull(process) || ValidateUtil.isEmpty(confDir)) {
            LOG.warn("Invalid input params, process:{}, confDir:{}.", process, confDir);
            return;
        }

        try {
            // Equal canonical paths mean nothing changed, so the reload is skipped. If
            // canonicalisation throws, the error is logged and the reload still happens.
            if (StringUtils.equals(new File(process.getConfDir()).getCanonicalPath(), new File(confDir).getCanonicalPath())) {
                LOG.info("No need to update the process({}) information because the process configuration directory has not changed.", process.getName());
                return;
            }
        } catch (IOException e) {
            LOG.warn("", e);
        }

        // Details are read from confDir itself; null from the loader means the process keeps all
        // its old fields.
        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(confDir);
        if (null == processInfo) {
            LOG.warn("Failed to load process details for process {}.", process.getName());
            return;
        }

        LOG.info("Update process info for {}, pack name is {}.", process.getName(), processInfo.getPackName());
        // The cast requires the Process to be a ProcessInstance; any other implementation throws
        // ClassCastException here.
        ProcessInstance processInstance = (ProcessInstance) process;

        // All six fields are set together, so the process never mixes values from two packs. The
        // conf dir stored is the caller's confDir, not one read from the loaded details.
        processInstance.setInstallationHome(processInfo.getInstallationHome());

        processInstance.setInstallationPackage(processInfo.getInstallationPackage());
        processInstance.setConfDir(confDir);
        processInstance.setPackName(processInfo.getPackName());

        processInstance.setServiceName(processInfo.getServiceName());
        processInstance.setComponentName(processInfo.getComponentName());
    }

    /**
     * 根据集群版本号获取集群的基线版本包
     *
     * @param packName: 集群的版本号
     * @return String: 集群的基线版本包
     */
    public static String getBaselinePack(String packName) {
        // Rejects an empty pack name before ClusterVersion parses it; the baseline stack is taken
        // from the parsed version.
        ValidateUtil.checkEmpty(packName);
        Version version = new ClusterVersion(packName);
        return version.getBaselineStack();
    }

    /**
     * 根据集群版本号获取集群的基线版本包安装目录
     *
     * @param packName: 集群的版本号
     * @return String: 集群版本包安装目录
     */
    public static String getBaselineInstallPack(String packName) {
        ValidateUtil.checkEmpty(packName);
        // Two steps: pack name to baseline pack name, then baseline pack name to that pack's
        // install directory.
        String baseLineVersion = getBaselinePack(packName);
        return DeployViewUtil.getPackInstallDirectory(baseLineVersion);
    }

    /**
     * 功能描述：根据集群版本号和进程名字获取进程实例描述映射文件的位置
     *
     * @param packName:   集群的版本包编号
     * @param processName: 进程实例名字
     * @return String: 进程实例描述映射文件的路径
     */
    public static String getProcessScriptDetailFilePath(String packName, String processName) {
        ValidateUtil.checkEmpty(packName, processName);
        // Builds <actual conf home>/processScriptDetails and canonicalises it, falling back to the
        // raw path on IOException. File existence is not checked here.
        StringBuilder filePath = new StringBuilder(DeployViewUtil.getActualConfHome(packName, processName))
                .append(File.separator).append("processScriptDetails");
        String canonicalPath = "";
        try {
            canonicalPath = new File(filePath.toString()).getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = filePath.toString();
        }
        return canonicalPath;
    }

    /**
     * 刷新非服务进程实例信息
     */
    public static void refreshNonServiceInstanceProcessInfo(Process process) {
        // Only NON_SERVICE processes are refreshed; a missing bigdata home also leaves the process
        // unchanged.
        if (ProcessType.NON_SERVICE.equals(process.getProcessType())) {
            File bigdataDir = new File(EnvUtil.getBigdataHome());
            if (!bigdataDir.exists()) {
                LOG.info("No need to refresh process({}) info.", process.getName());
                return;
            }

            // The found file lies directly in a conf dir, so its parent is the conf dir passed to
            // updateProcessInfo. An empty result means no update.
            String latestScriptDetails = getProcessLatestScriptDetailsFile(process.getName(), bigdataDir);
            if (StringUtils.isNotEmpty(latestScriptDetails)) {
                updateProcessInfo(process, new File(latestScriptDetails).getParent());
            }
        }
    }

    private static String getProcessLatestScriptDetailsFile(String processName, File bigdataDir) {
        //先获取stack模式搜索processScriptDetails
        String latestScriptDetails = getProcessScriptDetailsPathV3(processName, bigdataDir);
        // Each fallback runs only when the previous search returned empty, so any stack pack that
        // holds the file takes priority.
        if (StringUtils.isEmpty(latestScriptDetails)) {
            //获取FusionInsight模式搜索processScriptDetails
            latestScriptDetails = getProcessScriptDetailsPathV2(processName);
            if (StringUtils.isEmpty(latestScriptDetails)) {
                //获取归档目录搜索processScriptDetails
                latestScriptDetails = getProcessDetailsFilePathV1V2(bigdataDir, processName);
            }
        }
        return latestScriptDetails;
    }

    private static String getProcessScriptDetailsPathV2(String processName) {
        String latestScriptDetails = "";
        // Looks under <bigdata home>/FusionInsight; if that directory is missing the result stays
        // empty.
        String fusionInsightDir = new StringBuffer(EnvUtil.getBigdataHome())
                .append(File.separator)
                .append("FusionInsight")
                .toString();
        File tmpDir = new File(fusionInsightDir);
        if (tmpDir.exists()) {
            latestScriptDetails = getProcessDetailsFilePathV1V2(tmpDir, processName);
        }
        return latestScriptDetails;
    }

    private static String getProcessScriptDetailsPathV3(String processName, File bigdataDir) {
        String latestScriptDetails = "";
        // Each child accepted by StackDirFilter has its directory name used as a pack name below.
        File[] baseDirs = bigdataDir.listFiles(new StackDirFilter());
        for (File file : baseDirs) {
            //包含etc的目录跳过
            if (!new File(file + File.separator + "etc").exists()) {
                // Directories that contain an etc subdirectory are skipped, since the fallback
                // searches handle that layout.
                String tmpFilePath = getProcessScriptDetailFilePath(file.getName(), processName);
                // Only files that exist on disk are candidates.
                if (!StringUtils.isEmpty(tmpFilePath) && new File(tmpFilePath).exists()) {
                    // The first candidate is taken as is. Later ones replace it only when their
                    // pack version is strictly higher, so on equal versions the earliest listed
                    // wins.
                    if (StringUtils.isEmpty(latestScriptDetails)) {
                        LOG.debug("Change process from pack {} to pack {}.", latestScriptDetails, tmpFilePath);
                        latestScriptDetails = tmpFilePath;
                    } else {
                        //比较版本号，获取最新的pack包目录
                        int compareResult = compareProcessPackVersion(tmpFilePath, latestScriptDetails);
                        if (compareResult > 0) {
                            LOG.debug("Change process from pack {} to pack {}.", latestScriptDetails, tmpFilePath);
                            latestScriptDetails = tmpFilePath;
                        }
                    }
                }
            }
        }
        return latestScriptDetails;
    }

    /**
     * 比较两个进程所在版本包的版本，返回正数表示左边版本高，负数表示右边版本高，0表示两者版本相同
     */
    private static int compareProcessPackVersion(String processPath1, String processPath2) {
        File processFile1 = new File(processPath1);
        File processFile2 = new File(processPath2);
        // The pack name is the third ancestor of the file: for /b/P1/x/y/processScriptDetails the
        // parent chain y, x, P1 gives P1. The conf dir must therefore sit two levels below the
        // pack directory.
        String packName1 = processFile1.getParentFile().getParentFile().getParentFile().getName();
        String packName2 = processFile2.getParentFile().getParentFile().getParentFile().getName();
        ClusterVersion packVersion1 = new ClusterVersion(packName1);
        ClusterVersion packVersion2 = new ClusterVersion(packName2);
        // Positive means the first path's pack is newer; compareProcessPackVersion's caller then
        // switches to that path.
        return packVersion1.compareTo(packVersion2);
    }

    /**
     * 功能描述：根据baseDir和进程名获取进程的processScriptDetails文件路径，不存在时返回空字符串
     */
    private static String getProcessDetailsFilePathV1V2(File baseDir, String processName) {
        // Builds <canonical baseDir>/etc/<processName>/processScriptDetails.
        final String processDetails = new StringBuffer(FileUtil.getCanonicalPath(baseDir))
                .append(File.separator)
                .append("etc")
                .append(File.separator)
                .append(processName)
                .append(File.separator)
                .append("processScriptDetails")
                .toString();

        String filePath = "";

        File file = new File(processDetails);

        // Returns empty when the file is missing. Otherwise it returns the canonical path, or the
        // raw path if canonicalisation fails.
        if (file.exists()) {
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                filePath = processDetails;
                LOG.warn("", e);
            }
        }

        return filePath;
    }
}
