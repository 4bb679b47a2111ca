/*
 * Produces the log collection configuration file from a component definition and the current
 * cluster. At startup, when the switch is on, init parses the definition XML and sets the output
 * path; generateLogCollectionProfiles relies on that state. For each deployed service with a
 * definition it copies the roles' log paths, lists the host business IP of every role instance,
 * writes a temporary file and renames it over the output file, retrying on failure.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.log.conllection.config.Cluster;
import com.huawei.bigdata.om.controller.model.log.conllection.config.Role;
import com.huawei.bigdata.om.controller.model.log.conllection.config.Service;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Generate log collection profiles.
 *
 */
@Component

public class LogCollectionService {
    private static final Logger LOG = LoggerFactory.getLogger(LogCollectionService.class);

    private static final String LOG_COLLECTION_XSD = "components-log-collection.xsd";
    private static final String LOG_COLLECTION_DEF = "log-components.xml";

    /**
     * Written next to the definition, under the controller home's etc/om/log_collection directory.
     */
    private static final String LOG_COLLECTION_CONFIG = "log-collection.xml";

    /**
     * The XML goes to this temporary file first and is then renamed onto the output file.
     */
    private static final String TEMP_FILE_SUFFIXES = ".bak";

    /**
     * Milliseconds between rename attempts, 10 seconds.
     */
    private static final int RETRY_INTERVAL = 10000;

    /**
     * Retries after the first attempt, so the rename is tried up to four times.
     */
    private static final int MAX_RETRY_NUM = 3;

    @Autowired
    ControllerPropertyReader controllerPropertyReader;

    private String confDefine;
    /**
     * Set only after the definition loads non-null; stays null if the switch is off, the file is
     * missing or parsing fails.
     */
    private String outputFile;

    /**
     * Parsed definition, null until init succeeds; generation needs it non-null.
     */
    private Cluster cluster;

    @Autowired
    private ClusterUtil clusterUtil;

    private List<String> services = new ArrayList<>();

    /**
     * Any exception while loading is logged and swallowed, so startup continues with no
     * definition.
     */
    @PostConstruct
    void init() {
        try {
            if (!controllerPropertyReader.getLogCollectionAlive()) {
                LOG.info("Log collection switched off, skip initialization log define.");
                return;
            }
            confDefine = EnvUtil.getControllerHome() + File.separator + "etc" + File.separator + "om"
                    + File.separator + "log_collection" + File.separator + LOG_COLLECTION_DEF;
            if (!new File(confDefine).exists()) {
                LOG.error("Log definition file {} does not exist.", confDefine);
                return;
            }
            LOG.info("Loading log collection definition from {}.", confDefine);
            try (FileInputStream in = new FileInputStream(confDefine)) {
                this.cluster = (Cluster) XMLUtils.xmlToObject(in, Cluster.class,
                        LOG_COLLECTION_XSD);
            }
            LOG.info("Log Cluster Define: {}", cluster);
            if (cluster == null) {
                return;
            }
            services.clear();
            if (cluster.getServiceList() != null && CollectionUtils.isNotEmpty(cluster.getServiceList().getService())) {
                for (Service service : cluster.getServiceList().getService()) {
                    services.add(service.getName());
                }
            }

            outputFile = EnvUtil.getControllerHome() + File.separator + "etc" + File.separator + "om"
                    + File.separator + "log_collection" + File.separator + LOG_COLLECTION_CONFIG;
        } catch (Exception e) {
            LOG.error("Log components {} configuration is invalid", confDefine, e);
        }
    }

    /**
     * synchronized so concurrent calls do not write and rename the same temporary file at once. An
     * exception while building, such as a defined role missing from a service, is logged and no
     * file is written.
     */
    public synchronized void generateLogCollectionProfiles() {
        LOG.info("Begin to generate log collection profile.");
        try {
            ClusterHandle ch = clusterUtil.getCurrentClusterHandle();
            if (ch == null) {
                LOG.warn("Get the current cluster fails, current cluster is empty.");
                return;
            }
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster == null || CollectionUtils.isEmpty(managedCluster.getServices())) {
                LOG.warn("The cluster is empty, there is no services in cluster.");
                return;
            }
            // Only services both deployed and defined are included; an empty service list is still
            // written if none match.
            Cluster outputCluster = new Cluster();
            outputCluster.setServiceList(new Cluster.ServiceList());
            for (ManagedService managedService : managedCluster.getServices()) {
                constructOutputService(outputCluster, managedService);
            }
            writeToFile(outputCluster);
        } catch (Exception e) {
            LOG.error("Failed to generate log configurations.", e);
        }
        LOG.info("Generate log collection profile finished.");
    }

    /**
     * The XML is written once, then the rename is tried up to MAX_RETRY_NUM + 1 times. Each
     * failure, false or thrown, is followed by a 10 s sleep, the last included, so four failures
     * take about 40 s.
     */
    private void writeToFile(Cluster outputCluster) {
        String tmpFilePath = outputFile + TEMP_FILE_SUFFIXES;
        XMLUtils.objectToXml(outputCluster, tmpFilePath);
        int i = 0;
        while (i <= MAX_RETRY_NUM) {
            try {
                if (effectTempFile(tmpFilePath, outputFile)) {
                    break;
                }
                LOG.error("Rename the temporary file to target file failed, sleep {}ms then try.", RETRY_INTERVAL);
                sleep();
            } catch (Exception e) {
                LOG.error("Rename the temporary file to target file failed.", e);
                sleep();
            }
            // sleep restores the interrupt flag, and this check then ends the retries.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            i++;
        }
    }

    /**
     * An interrupt is logged and the interrupt status is restored, which ends the retry loop.
     */
    private void sleep() {
        try {
            Thread.sleep(RETRY_INTERVAL);
        } catch (InterruptedException e) {
            LOG.error("Sleep interrupt exception:", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A failed delete is only logged; the rename is still tried and its result decides whether the
     * caller retries.
     */
    private boolean effectTempFile(String tmpFilePath, String outputFile) {
        File dstFile = new File(outputFile);
        // delete file then rename
        if (dstFile.exists()) {
            if (!dstFile.delete()) {
                LOG.info("Delete file {} failed", dstFile);
            }
        }
        File tmpFile = new File(tmpFilePath);
        return tmpFile.renameTo(dstFile);
    }

    /**
     * Services match definitions by exact name; a deployed service without one is left out, and
     * roles are added in definition order.
     */
    private void constructOutputService(Cluster outputCluster, ManagedService managedService) {
        Service defService = null;
        for (Service tmp : cluster.getServiceList().getService()) {
            if (tmp.getName().equals(managedService.getName())) {
                defService = tmp;
                break;
            }
        }
        if (defService == null) {
            return;
        }
        LOG.info("Construct {} service log collect configurations.", managedService.getName());
        Service outputService = new Service();
        outputService.setName(managedService.getName());
        outputService.setRoleList(new Service.RoleList());
        for (Role defRole : defService.getRoleList().getRole()) {
            Role outputRole = constructOutupRole(defRole, managedService);
            outputService.getRoleList().getRole().add(outputRole);
        }
        outputCluster.getServiceList().getService().add(outputService);
    }

    /**
     * Each role instance adds one IP, so a host with two instances is listed twice. A defined role
     * the service lacks throws IllegalArgumentException, ending the whole generation.
     */
    private Role constructOutupRole(Role defRole, ManagedService managedService) {
        ManagedRole managedRole = clusterUtil.getRoleByName(defRole.getName(), managedService);
        if (managedRole == null) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Get manager role %s from managedService %s", defRole.getName(), managedService));
        }
        Role role = new Role();
        role.setName(managedRole.getName());
        role.setLogPaths(defRole.getLogPaths());
        role.setNodes(new Role.Nodes());
        for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
            role.getNodes().getIpAddress()
                    .add(managedRoleInstance.getAssociatedNode().getHostBusinessIP());
        }
        return role;
    }

    public Cluster getCluster() {
        return cluster;
    }

    /**
     * Replaces the definition for later generations; the service name list and output path are not
     * updated.
     */
    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
}
