/*
 * Spring service that confirms node-setup and service packages are present for distribution,
 * delegating every check to SFTPDistributor and logging on success. A public method returns
 * normally only when every requested file was found; a missing file surfaces as a
 * DistributionException thrown by the delegate. The node-setup variants check the single
 * configured node agent file, either in the common packages directory or once per distinct OS and
 * CPU combination of the nodes being set up.
 */
package com.huawei.bigdata.om.controller.pkg.distribution;

import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PackageDistributor {
    private static final Logger LOG = LoggerFactory.getLogger(PackageDistributor.class);

    @Autowired
    private SFTPDistributor sftpDistributor;

    /**
     * Read only for the startup log; every check below goes through the SFTP delegate whatever
     * this value holds.
     */
    @Value("#{'${controller.download.protocol}'}")
    private String             selectedDownloadProtocol;

    /**
     * The one file name checked by both node-setup methods.
     */
    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_DISTRIBUTABLE_FILE}")
    private String omNodeagentDistributableFile;

    /**
     * Distributors available at present
     */
    private enum DownloadProtocolType {
        sftp
    }

    @PostConstruct
    void startDistributors() {
        LOG.info("Current distributor download protocl config is 'controller.download.protocol={}'", selectedDownloadProtocol);
    }


    /**
     * The given package is verified for its availability in sharing path
     * @throws DistributionException
     */
    public void ensureNodeSetupPackageAvailability() throws DistributionException {
        sftpDistributor.verifyMissingPackages(new String[] {omNodeagentDistributableFile});
        LOG.info("Ensured that Nodesetup related pacakges are available for distribution");
    }


    /**
     * Nodes are deduplicated by their OS and CPU strings concatenated, so ten nodes sharing one OS
     * and architecture trigger a single check in that platform's directory.
     */
    public void ensureNodeSetupPackageAvailability(List<NodeIdentity> toBeSetupedNodes) throws DistributionException {
        Set<String> nodeTypes = new HashSet<String>();
        for(NodeIdentity node:toBeSetupedNodes){
            OsInfo osInfo = ManagedNode.convertOsVertion2OsInfo(node.getOsVersion());
            CpuType cpuType = ManagedNode.convertCpuArc2CpuType(node.getCpuArchitecture());
            if(nodeTypes.contains(osInfo.toString() + cpuType.toString()))
                continue;
            sftpDistributor.verifyMissingPackages(new String[] {omNodeagentDistributableFile},cpuType,osInfo);
            // Recorded only after the check passes; a failed check throws first and ends the loop.
            nodeTypes.add(osInfo.toString() + cpuType.toString());
        }
        LOG.info("Ensured that Nodesetup related pacakges are available for distribution");
    }

    /**
     * The topology's service names are read here only for logging; the per-service, per-platform
     * checks happen in the delegate.
     */
    public void ensurePackageAvailability(List<String> packs, Map<String, Map<String, List<NodeIdentity>>> topoMap,Map<String, NodeIdentity> setupNodes) throws DistributionException {
        Set<String> selectedServiceNames = topoMap.keySet();
        sftpDistributor.verifyMissingPackages(packs, topoMap,setupNodes);
        LOG.info("Ensured that All pacakges for services {} of packs {} is available for distribution.", selectedServiceNames, packs);
    }
}
