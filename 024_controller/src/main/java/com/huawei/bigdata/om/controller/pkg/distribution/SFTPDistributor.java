/*
 * Checks that node agent and service packages exist in the local package distribution directories,
 * throwing DistributionException with the missing name and location when one is absent. Directory
 * listings come from retrieveLatestFileList, which turns an absent or unreadable directory into an
 * empty list, so the later contains test reports the file as missing. Platform-specific checks
 * look in a subdirectory named from the OS and CPU dir fields joined by a hyphen. A separate
 * method lists a remote directory over SFTP using key authentication and known-host checking,
 * trying up to three times.
 */
package com.huawei.bigdata.om.controller.pkg.distribution;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.Messagekey;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
class SFTPDistributor {
    private static final Logger LOG = LoggerFactory.getLogger(SFTPDistributor.class);

    private static final String USR_NAME = "user.name";
    private static final String USER_HOME = "user.home";
    private static final String ID_RSA_DIR = "/.ssh/id_rsa";
    private static final String KNOWN_HOSTS_DIR = "/.ssh/known_hosts";
    private static final String SSHCONFIG_KEY = "StrictHostKeyChecking";
    private static final String SSHCONFIG_VALUE = "yes";
    private static final String CHANNEL_TYPE = "sftp";
    private static final String COLON = ":";
    /**
     * Counts attempts in total, not extra retries: the remote listing is tried at most three
     * times.
     */
    private static final int MAX_RETRY_TIME = 3;

    private static final String NODEAGENT_HOME = System.getenv("NODE_AGENT_HOME");
    /**
     * Cipher list loaded once, when the class is initialised, from nodeagent.properties under
     * NODE_AGENT_HOME; it is applied to both SSH directions in every session.
     */
    private static String ciperStr = HandleProperties.readPropertiesByFilePath(NODEAGENT_HOME + "/etc/agent/nodeagent.properties").get("conf.sftp.cipher.string");
    @Autowired
    private StackDefinitions stackDefinitions;

    @Autowired
    private PatchManager     patchManager;

    @Value("#{'${controller.conf.nodesetup.param.OM_FTPPATH}'}")
    private String   sftpPathForNodeSetup;

    /**
     * Used by the checks as a null test and in error text, and as the source from which
     * getPackagesPath derives the local packages directory.
     */
    @Value("#{'${controller.download.sftp.url}'}")
    private String    sftpPathForPackages;

    /**
     * Kept as text and parsed on every listing attempt rather than at injection.
     */
    @Value("${controller.download.sftp.port}")
    private String sftpPort;

    /**
     * get all file names from sftp server.
     *
     * @param sftpUrl sftp location in the form host:path
     * @return list of FTP file names
     * @throws IOException
     * @throws URISyntaxException
     */
    List<String> retriveFileListingFromSFTP(String  sftpUrl) throws IOException, URISyntaxException {
        // get sftp server config
        String[] sftpUrlArrya = sftpUrl.split(COLON);
        // Exactly one colon is required: "host:/pkgs/" splits into host and path, while an IPv6
        // literal or a "host:port:path" form yields more than two parts and is rejected.
        if (2 != sftpUrlArrya.length) {
            throw new IllegalArgumentException("OM_FTPPATH format is error, it's value is " + sftpUrl);
        }
        String sftpHost = sftpUrlArrya[0]; // hostname
        if (null == sftpHost) {
            throw new IllegalArgumentException("SFTP Hostname is empty.");
        }
        String path = sftpUrlArrya[1];
        List<String> availableFileNames = new ArrayList<>();
        Preconditions.checkArgument(path != null, "Please sepecify trailing / at the end of FTP URL '{}'", sftpUrl); // path

        // The system properties are the defaults of this Properties object, so getProperty falls
        // back to the JVM's user.name and user.home.
        Properties prop = new Properties(System.getProperties());
        String userName = prop.getProperty(USR_NAME); // user name
        String userHome = prop.getProperty(USER_HOME); // home path
        // The key and known_hosts files come from the .ssh directory under the home of the account
        // running the controller.
        String pwdPath = userHome + ID_RSA_DIR; // user's private key file
        String knownHostsPath = userHome + KNOWN_HOSTS_DIR; // user's known hosts file

        ChannelSftp sftp = null;
        Session sshSession = null;
        Channel channel = null;
        // Every failed attempt, whatever the exception, increments retryTimes; after three
        // failures the loop ends and the list is returned without throwing, empty when no attempt
        // reached the listing.
        int retryTimes = 0;
        boolean isDownloadSuc = false;
        while (!isDownloadSuc && retryTimes < MAX_RETRY_TIME) {
            try {
                // A non-numeric port throws NumberFormatException and a negative one
                // IllegalArgumentException; the generic catch counts either as a failed attempt,
                // so a bad port uses up all three tries.
                int listenPort = Integer.parseInt(sftpPort);
                if (listenPort < 0) {
                    throw new IllegalArgumentException("SFTP Port is invalid.");
                }
                // A new JSch instance, session and channel are built on every attempt; the finally
                // block tears down the previous ones.
                JSch jsch = new JSch();
                // verify server host keys against the user's known hosts
                jsch.setKnownHosts(knownHostsPath);
                // use host name or ip to get session
                sshSession = jsch.getSession(userName, sftpHost, listenPort);
                // authentication by private key
                jsch.addIdentity(pwdPath);
                Properties sshConfig = new Properties();
                // With StrictHostKeyChecking set to yes, connect fails with JSchException for a
                // host that is absent from known_hosts or mismatches it, instead of adding it.
                sshConfig.put(SSHCONFIG_KEY, SSHCONFIG_VALUE);
                // Both client-to-server and server-to-client use the cipher list loaded at class
                // initialisation.
                sshConfig.put("cipher.c2s", ciperStr);
                sshConfig.put("cipher.s2c", ciperStr);
                sshSession.setConfig(sshConfig);
                sshSession.connect();
                channel = sshSession.openChannel(CHANNEL_TYPE);
                channel.connect();
                sftp = (ChannelSftp)channel;
                // get file list
                @SuppressWarnings("unchecked")
                Vector<ChannelSftp.LsEntry> vector = sftp.ls(path);
                // Cleared before filling, so names from an attempt that failed partway are not
                // repeated by the next one.
                availableFileNames.clear();
                for (ChannelSftp.LsEntry f : vector) {
                    availableFileNames.add(f.getFilename());
                }
                // Setting the flag ends the loop after the first complete listing.
                isDownloadSuc = true;
                LOG.info("From Retrived file listing {}", availableFileNames);
            } catch (JSchException e) {
                retryTimes++;
                LOG.error("SFTP connect error : ", e);
            } catch (SftpException e) {
                retryTimes++;
                LOG.error("get all file names faild : ", e);
            } catch (Exception e) {
                retryTimes++;
                LOG.error("Get all file names faild : ", e);
            } finally {
                // Runs after every attempt, successful or not; each resource is disconnected only
                // if it was created and is still connected, channel before session.
                if (null != sftp && sftp.isConnected()) {
                    sftp.disconnect();
                }
                if (null != channel && channel.isConnected()) {
                    channel.disconnect();
                }
                if (null != sshSession && sshSession.isConnected()) {
                    sshSession.disconnect();
                }
            }
        }

        return availableFileNames;
    }

    private String getPackagesPath() {
        // Derives the local packages directory from the configured SFTP URL, passing the IP model
        // from the current OMS status to IPv6Util.
        return IPv6Util.getPackagesPathFromSftpUrl(sftpPathForPackages, OMSUtil.getOMSStatus().getIpModel());
    }

    /**
     * Retrieve the latest File List
     *
     * @return list of files
     */
    private List<String> retrieveLatestFileList(String packagePath) throws DistributionException {
        // Returns the names of the immediate children only, files and directories alike, with no
        // filtering.
        try {
            List<String> fileList = new ArrayList<>();
            File path = new File(packagePath);
            File[] files = path.listFiles();
            // listFiles gives null when the path is not a directory or cannot be read; returning
            // an empty list makes callers report each required file as missing instead of failing
            // here.
            if (null == files) {
                return fileList;
            }
            for (File file : files) {
                fileList.add(file.getName());
            }
            return fileList;
        } catch (Exception e) {
            // Any other failure is wrapped with the path, logged and rethrown as
            // DistributionException.
            DistributionException distributionException = new DistributionException(Messagekey.DISTRIBUTION_PACKAGE_VALIDATION_FAILED, packagePath, e);
            LOG.error("List package error: {}", e);
            throw distributionException;
        }
    }

    /**
     * Never returns false: it either returns true or throws. packName names the pack directory,
     * packageName the file expected inside it.
     */
    private boolean verifyPackageExist(List<String> packs, String serviceName, OsInfo osInfo, CpuType cpuType) throws DistributionException {
        String packName = stackDefinitions.getPackNameByServiceNameAndPackList(packs, serviceName);
        LOG.info("verifyMissingPackages {}, {}", serviceName, packName);
        String packageName = stackDefinitions.getPackageName(packs,serviceName);
        // For example, a distribute path "/dist/", dir fields "osA" and "cpuB" and pack "P1" give
        // "/dist/osA-cpuB/P1"; no separator is inserted after the base path.
        String packageLocation = EnvUtil.getBigdataPackDistributePath() + osInfo.getDirField() + "-" + cpuType.getDirField() + File.separator + packName;
        List<String> files = retrieveLatestFileList(packageLocation);
        LOG.debug("files {}",files);
        // Requires an exact file name match within that one directory.
        if (!files.contains(packageName)) {
            DistributionException distributionException = new DistributionException(Messagekey.DISTRIBUTION_MISSING_COMPONENT_PACKAGE, packageName, serviceName, packs,
                    packageLocation);
            LOG.error(distributionException.getMessage());
            throw distributionException;
        } else {
            LOG.info("Sharing status is {} for package {} of component {} of packs {} from location {}.", "AVAILABLE", packageName, serviceName, packs,
                    packageLocation);
            return true;
        }
    }

    /**
     * Walks every role's node list for one service and checks each distinct OS and CPU platform
     * only once.
     */
    private void verifyMissingPackage(List<String> packs, String serviceName, Map<String, List<NodeIdentity>> role2Entities, Map<String, NodeIdentity> setupNodes) throws DistributionException {
        Iterator<Map.Entry<String, List<NodeIdentity>>> iterator = role2Entities.entrySet().iterator();
        Set<String> osCpuTypes = new HashSet<String>();
        while (iterator.hasNext()) {
            List<NodeIdentity> nodes = iterator.next().getValue();
            for (NodeIdentity node : nodes) {
                String osVersion = node.getOsVersion();
                // A blank OS version falls back to the setupNodes entry keyed by the node's host
                // IP; with no such entry the check fails with empty package and location
                // arguments.
                if (osVersion == null || osVersion.isEmpty()) {
                    NodeIdentity setupNode = setupNodes.get(node.getHostIP());
                    if (setupNode == null) {
                        DistributionException distributionException = new DistributionException(
                                Messagekey.DISTRIBUTION_MISSING_COMPONENT_PACKAGE, "", serviceName, packs, "");
                        LOG.error("node os version not found");
                        throw distributionException;
                    }
                    osVersion = setupNode.getOsVersion();
                }
                OsInfo osInfo = ManagedNode.convertOsVertion2OsInfo(osVersion);
                String cpuArchitecture = node.getCpuArchitecture();
                // The CPU architecture uses the same host IP fallback and the same failure when no
                // setup node is found.
                if (cpuArchitecture == null || cpuArchitecture.isEmpty()) {
                    NodeIdentity setupNode = setupNodes.get(node.getHostIP());
                    if (setupNode == null) {
                        DistributionException distributionException = new DistributionException(
                                Messagekey.DISTRIBUTION_MISSING_COMPONENT_PACKAGE, "", serviceName, packs, "");
                        LOG.error("node cpu architecture not found");
                        throw distributionException;
                    }
                    cpuArchitecture = setupNode.getCpuArchitecture();
                }
                CpuType cpuType = ManagedNode.convertCpuArc2CpuType(cpuArchitecture);
                // The key has the same text as the directory suffix, so two nodes with the same
                // key would check the same directory.
                String osCpu = osInfo.getDirField() + "-" + cpuType.getDirField();
                if (osCpuTypes.contains(osCpu)) {
                    continue;
                }
                // Throws on the first missing package; the platform is marked as checked only
                // after it passes.
                verifyPackageExist(packs, serviceName, osInfo, cpuType);
                osCpuTypes.add(osCpu);
            }
        }
    }

    /**
     * The given package is verified for its availability in sharing path
     *
     * @param packs
     * @param topoMap
     * @param setupNodes
     * @throws DistributionException
     */
    void verifyMissingPackages(List<String> packs, Map<String, Map<String, List<NodeIdentity>>> topoMap, Map<String, NodeIdentity> setupNodes) throws DistributionException {
        Set<String> selectedServiceNames = topoMap.keySet();
        LOG.info("Verification request received for packs {} with services {}.", packs, selectedServiceNames);
        // The SFTP URL is used only for this null test; the package lookup itself reads the local
        // distribute path.
        String ftpUrl = sftpPathForPackages;
        if (ftpUrl == null) {
            throw new DistributionException(Messagekey.DISTRIBUTION_INVALID_CONTROLLER_DOWNLOAD_SFTP_URL);
        }
        // Iterates the DEFAULT_STACK service names and checks only those present in the topology,
        // so topoMap.get is called only for contained keys.
        for (String serviceName : stackDefinitions.getAllServicesNames("DEFAULT_STACK")) {
            if (selectedServiceNames.contains(serviceName)) {
                verifyMissingPackage(packs, serviceName, topoMap.get(serviceName), setupNodes);
            }
        }
    }

    /**
     * The given package is verified for its availability in sharing path
     *
     * @param selectedFileNames
     * @throws DistributionException
     */
    void verifyMissingPackages(String[] selectedFileNames) throws DistributionException {
        // Checks the flat packages directory; names must match exactly, and the first missing one
        // throws, leaving later names unchecked.
        LOG.info("Verification request received for {} packages", selectedFileNames.length);
        String sftpUrl = sftpPathForPackages;
        if (sftpUrl == null) {
            throw new DistributionException(Messagekey.DISTRIBUTION_INVALID_NODESETUP_SFTP_URL);
        }
        List<String> files = retrieveLatestFileList(getPackagesPath());
        for (String requiredFileName : selectedFileNames) {
            if (!files.contains(requiredFileName)) {
                DistributionException distributionException = new DistributionException(Messagekey.DISTRIBUTION_MISSING_PACKAGE, requiredFileName, sftpUrl);
                LOG.error(distributionException.getMessage());
                throw distributionException;
            } else {
                LOG.info("Sharing status is {} for package {} from location {}.", "AVAILABLE", requiredFileName, sftpUrl);
            }
        }
    }
    /**
     * Same as the flat check but inside the OS and CPU subdirectory, listed once and matched for
     * each required name.
     */
    void verifyMissingPackages(String[] selectedFileNames,CpuType cpuType,OsInfo osInfo) throws DistributionException {
        LOG.info("Verification request received for {} packages", selectedFileNames.length);
        String sftpUrl = sftpPathForPackages;
        if (sftpUrl == null) {
            throw new DistributionException(Messagekey.DISTRIBUTION_INVALID_NODESETUP_SFTP_URL);
        }
        // For example, a packages path "/pkgs/" with dir fields "osA" and "cpuB" becomes
        // "/pkgs/osA-cpuB/"; this full path, not the SFTP URL, goes into the exception.
        String packagesPath = getPackagesPath() + osInfo.getDirField() + "-" + cpuType.getDirField() + File.separator;
        List<String> files = retrieveLatestFileList(packagesPath);
        for (String requiredFileName : selectedFileNames) {
            if (!files.contains(requiredFileName)) {
                DistributionException distributionException = new DistributionException(Messagekey.DISTRIBUTION_MISSING_PACKAGE, requiredFileName, packagesPath);
                LOG.error(distributionException.getMessage());
                throw distributionException;
            } else {
                LOG.info("Sharing status is {} for package {} from location {}.", "AVAILABLE", requiredFileName, sftpUrl);
            }
        }
    }
}
