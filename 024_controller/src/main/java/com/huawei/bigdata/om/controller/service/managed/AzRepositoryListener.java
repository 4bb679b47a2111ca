/*
 * Keeps the availability-zone records in the persistence store in step with the in-memory zones.
 * At startup it registers itself with the persistence context as a data provider and with
 * ManagedAz as a listener, so zone creation and deletion are written through at once. A
 * persistence pass first writes the zones that belong to the requested cluster. It then writes
 * that cluster's zone configuration, backup, distance and disaster-recovery directory records,
 * each converted to its entity form by ConversionUtil. Data collection and restoring persisted
 * state do nothing here.
 */
package com.huawei.bigdata.om.controller.service.managed;

import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfig;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfigBak;
import com.huawei.bigdata.om.controller.persistence.entities.AzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.persistence.entities.AzDistance;
import com.huawei.bigdata.om.controller.persistence.entities.HostAz;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.AzListener;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfigBak;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDistance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AzRepositoryListener implements PersistenceDataProvider<HostAz>, AzListener {
    private static final Logger LOG = LoggerFactory.getLogger(AzRepositoryListener.class);

    @Autowired
    private Clusters clusters;

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ConversionUtil convertUtil;

    /**
     * Both registrations run after injection, so persistenceContext is already set when the first
     * callback from either registry arrives.
     */
    @PostConstruct
    public void init() {
        persistenceContext.registerDataProvider(this);
        ManagedAz.registerListener(this);
    }

    @Override
    public void azCreated(ManagedAz az) {
        persistenceContext.persist(az);
    }

    @Override
    public void azDeleted(ManagedAz az) {
        persistenceContext.delete(az);
    }

    @Override
    public void startDataCollection(int persistClusterId, Command cmd) {

    }

    @Override
    public void sendPersistenceData(int persistClusterId) {
        // Copied under the registry's lock, since another thread may create or destroy a zone.
        Collection<ManagedAz> allAzs = new ArrayList<>(ManagedAz.getAllAzs());
        for (ManagedAz managedAz : allAzs) {
            // Cluster ids are strings such as "cluster_3", which becomes 3 here. An id whose
            // remainder is not a number throws NumberFormatException and stops the pass.
            int clusterId = Integer.valueOf(managedAz.getClusterId().replaceAll("cluster_", ""));
            // A requested id of 0 writes the zones of every cluster.
            if (persistClusterId == 0 || persistClusterId == clusterId) {
                persistenceContext.persist(managedAz);
            }
        }

        // Zone configuration is written only when a managed cluster is found for the requested id.
        // Otherwise only the zones are written.
        ManagedCluster mc = clusters.getManagedClusterById(persistClusterId);
        if (mc != null) {
            ClusterHandle ch = mc.getClusterDef();
            persistAzConfigInfo(ch);
        }

    }

    /**
     * Writes the four lists in a fixed order: configs, config backups, distances, then
     * disaster-recovery directories. Each getter must return a non-null list, because the loops
     * iterate over it directly.
     */
    private void persistAzConfigInfo(ClusterHandle ch) {
        List<HDAzConfig> azConfigs = ch.getAzConfigs();
        for (HDAzConfig hdAzConfig : azConfigs) {
            AzConfig azConfig = convertUtil.convertHDAzConfigToAzConfig(hdAzConfig);
            persistenceContext.persist(azConfig);
        }

        List<HDAzConfigBak> azConfigBaks = ch.getAzConfigBaks();
        for (HDAzConfigBak hdAzConfigBak : azConfigBaks) {
            AzConfigBak azConfigBak = convertUtil.convertHDAzConfigBakToAzConfigBak(hdAzConfigBak);
            persistenceContext.persist(azConfigBak);
        }

        List<HDAzDistance> azDistances = ch.getAzDistances();
        for (HDAzDistance hdAzDistance : azDistances) {
            AzDistance azDistance = convertUtil.convertHDAzDistanceToAzDistance(hdAzDistance);
            persistenceContext.persist(azDistance);
        }

        List<HDAzDisasterRecoveryDirectory> azDisasters = ch.getAzDirectories();
        for (HDAzDisasterRecoveryDirectory hdAzDisaster : azDisasters) {
            AzDisasterRecoveryDirectory azDisaster =
                convertUtil.convertHDAzDisasterToAzDisaster(hdAzDisaster);
            persistenceContext.persist(azDisaster);
        }
    }

    @Override
    public Class declareTypeOfData() {
        return AzRepositoryListener.class;
    }

    @Override
    public void applyPersistentState(HostAz persistedState) {

    }
}
