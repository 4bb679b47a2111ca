/*
 * Maps a managed cluster object onto the persisted Cluster row. On add-or-update it looks up the
 * stored row, serialises the update mode and observation period to JSON strings (or empty strings
 * when inactive), then either builds a new Cluster or copies current values onto the stored row
 * before create or update. Delete removes the row the DAO retrieves, and the handler registers
 * itself with the persistence context after injection.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.ClusterImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class ClusterPersistenceHandler implements PersistenceUnitHandler<ManagedCluster> {

    /**
     * Stored values for the isFirstCluster column: 1 for the first cluster, 0 (the private
     * constant below) otherwise.
     */
    public static final int FIRST_CLUSTER = 1;

    private static final int ISNOT_FIRST_CLUSTER = 0;

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ClusterDAO clusterDAO;

    @PostConstruct
    public void init() {
        // Registered under the concrete ClusterImpl class rather than the ManagedCluster interface
        // this handler is typed on.
        persistenceContext.addPersistenceUnitHandler(this, ClusterImpl.class);
    }

    @Override
    public void handleAddOrUpdate(ManagedCluster persistentEntity) {
        Cluster cluster = clusterDAO.retrieve(persistentEntity);
        // Update mode is stored as JSON only while enabled; a disabled mode is stored as an empty
        // string, replacing any earlier JSON on update.
        String updateMode =
            persistentEntity.getClusterUpdateMode().isEnable() ? JsonUtil.object2Json(persistentEntity.getClusterUpdateMode()) : "";
        // These steps modify the caller's cluster object itself: the project of a switched-off
        // upgrade or patch observation period is cleared before serialisation, so it is absent
        // from the stored JSON.
        if (!persistentEntity.getClusterObservationPeriod().getUpgradeObservationPeriod().isOn()) {
            // 如果升级观察期关闭则设置为null
            persistentEntity.getClusterObservationPeriod().getUpgradeObservationPeriod().setProject(null);
        }
        if (!persistentEntity.getClusterObservationPeriod().getPatchObservationPeriod().isOn()) {
            persistentEntity.getClusterObservationPeriod().getPatchObservationPeriod().setProject(null);
        }
        // Serialised after the clearing above; outside an observation period the column is set to
        // an empty string.
        String observationPeriod =
            persistentEntity.getClusterObservationPeriod().isDuringObservationPeriod() ? JsonUtil.object2Json(persistentEntity.getClusterObservationPeriod()) : "";
        if (null == cluster) {
            // New row: id and name are always set, while stack, product, packs, extern parameters,
            // first-cluster flag, AZ and operation-mode fields are set only when a cluster
            // definition exists.
            cluster = new Cluster();
            cluster.setClusterId(persistentEntity.getId());
            cluster.setClusterName(persistentEntity.getName());
            if (persistentEntity.getClusterDef() != null) {
                cluster.setStackName(persistentEntity.getClusterDef().getStackName());
                cluster.setStackModel(persistentEntity.getClusterDef().getStackModel());
                cluster.setProduct(persistentEntity.getClusterDef().getProduct());
                // The pack list is flattened with commas, e.g. packs [p1, p2] become "p1,p2".
                cluster.setClusterPacks(StringUtils.join(persistentEntity.getClusterDef().getClusterPacks(), ","));
                cluster.setExternParam(JsonUtil.object2Json(persistentEntity.getClusterDef().getExternParam()));
                cluster.setIsFirstCluster(persistentEntity.getClusterDef().isFirstCluster() ? FIRST_CLUSTER : ISNOT_FIRST_CLUSTER);
                cluster.setAzMode(persistentEntity.getClusterDef().getAzMode());
                cluster.setAzSwitch(persistentEntity.getClusterDef().getAzSwitch());
                cluster.setClusterOperationMode(persistentEntity.getClusterDef().getClusterOperationMode());
            }

            String currentPatch = persistentEntity.getCurrentPatchVersion();
            // The patch version is written only when ValidateUtil.isNull does not reject it;
            // otherwise the field is left unset.
            if (!ValidateUtil.isNull(currentPatch)) {
                cluster.setCurrentPatchVersion(currentPatch);
            }
            cluster.setUpdateMode(updateMode);
            cluster.setObservationPeriod(observationPeriod);
            cluster.setMaintenanceMode(persistentEntity.getClusterMaintenanceMode());
            clusterDAO.create(cluster);
        } else {
            // Existing row: values are copied onto the retrieved entity, so fields not touched
            // here, such as the cluster id and extern parameters, keep their stored values; this
            // branch also sets the detached flag, description and the current and previous stack
            // names and times.
            cluster.setDetached(persistentEntity.isDetached());
            cluster.setClusterName(persistentEntity.getName());
            if (persistentEntity.getClusterDef() != null) {
                cluster.setClusterDescription(persistentEntity.getClusterDef().getDescription());
                cluster.setStackName(persistentEntity.getClusterDef().getStackName());
                cluster.setStackTime(persistentEntity.getClusterDef().getCreStackUpgradeTime());
                cluster.setPreStackName(persistentEntity.getClusterDef().getPreStack());
                cluster.setPreStackTime(persistentEntity.getClusterDef().getPreStatckUpgradeTime());
                cluster.setStackModel(persistentEntity.getClusterDef().getStackModel());
                cluster.setProduct(persistentEntity.getClusterDef().getProduct());
                cluster.setClusterPacks(StringUtils.join(persistentEntity.getClusterDef().getClusterPacks(), ","));
                cluster.setIsFirstCluster(persistentEntity.getClusterDef().isFirstCluster() ? FIRST_CLUSTER : ISNOT_FIRST_CLUSTER);
                cluster.setAzMode(persistentEntity.getClusterDef().getAzMode());
                cluster.setAzSwitch(persistentEntity.getClusterDef().getAzSwitch());
                cluster.setClusterOperationMode(persistentEntity.getClusterDef().getClusterOperationMode());
            }
            String currentPatch = persistentEntity.getCurrentPatchVersion();
            // As on create, a rejected patch version keeps whatever value is already stored.
            if (!ValidateUtil.isNull(currentPatch)) {
                cluster.setCurrentPatchVersion(currentPatch);
            }
            cluster.setUpdateMode(updateMode);
            cluster.setObservationPeriod(observationPeriod);
            cluster.setMaintenanceMode(persistentEntity.getClusterMaintenanceMode());
            clusterDAO.update(cluster);
        }


    }

    @Override
    public void handleDelete(ManagedCluster persistentEntity) {
        clusterDAO.delete(clusterDAO.retrieve(persistentEntity));
    }

}
