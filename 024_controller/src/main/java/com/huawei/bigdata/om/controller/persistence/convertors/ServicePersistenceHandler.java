/*
 * Keeps Service rows in step with managed services when the "persistence-enabled" profile is
 * active. After construction the bean registers itself with the PersistenceContext for ServiceImpl
 * objects. On add or update it looks the service up through ServiceDAO. It then either builds and
 * creates a new Service row or refreshes the mutable fields of the stored one. Delete removes
 * whatever row that same lookup returns.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ServiceDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Service;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.ServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile(value = { "persistence-enabled" })
public class ServicePersistenceHandler implements PersistenceUnitHandler<ManagedService> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ServiceDAO serviceDAO;

    @Autowired
    ClusterDAO clusterDAO;

    @PostConstruct
    public void init() {
        // Registration is keyed on the concrete ServiceImpl class rather than the ManagedService
        // interface.
        persistenceContext.addPersistenceUnitHandler(this, ServiceImpl.class);
    }

    @Override
    public void handleAddOrUpdate(ManagedService persistentEntity) {
        Service service = serviceDAO.retrieve(persistentEntity);
        // No stored row yet, so the identity fields (id, name, component) are written here; the
        // update branch never rewrites them.
        if (null == service) {
            service = new Service();
            service.setServiceId(persistentEntity.getId());
            service.setServiceName(persistentEntity.getName());
            service.setComponent(persistentEntity.getComponentName());
            service.setDisplayName(persistentEntity.getDisplayName());
            // Dependency lists are stored as one comma-joined string, so ["HDFS","ZooKeeper"]
            // becomes "HDFS,ZooKeeper". An empty list gives "" and a null list gives null
            // (commons-lang3 join).
            service.setDependOn(StringUtils.join(persistentEntity.getDependOnServices(), ","));
            service.setRelateTo(StringUtils.join(persistentEntity.getRelateToServices(), ","));
            service.setComponentPackName(persistentEntity.getComponentPackName());
            service.setDetached(persistentEntity.isDetached());
            String currentPatch = persistentEntity.getCurrentPatchVersion();
            service.setMaintenanceMode(persistentEntity.getServiceMaintenanceMode());
            service.setRangerAuthStatus(persistentEntity.getRangerAuthStatus());
            // The patch version is only set when ValidateUtil.isNull rejects it.
            if (!ValidateUtil.isNull(currentPatch)) {
                service.setCurrentPatchVersion(currentPatch);
            }

            serviceDAO.create(service);
        } else {
            // The cluster link is re-resolved from the associated cluster on every update.
            service.setCluster(clusterDAO.retrieve(persistentEntity.getAssociatedCluster()));
            service.setDetached(persistentEntity.isDetached());
            service.setDependOn(StringUtils.join(persistentEntity.getDependOnServices(), ","));
            service.setRelateTo(StringUtils.join(persistentEntity.getRelateToServices(), ","));
            service.setComponentPackName(persistentEntity.getComponentPackName());
            service.setDisplayName(persistentEntity.getDisplayName());
            String currentPatch = persistentEntity.getCurrentPatchVersion();
            service.setMaintenanceMode(persistentEntity.getServiceMaintenanceMode());
            service.setRangerAuthStatus(persistentEntity.getRangerAuthStatus());
            // Here a rejected patch version leaves the previously stored value unchanged rather
            // than clearing it.
            if (!ValidateUtil.isNull(currentPatch)) {
                service.setCurrentPatchVersion(currentPatch);
            }
            serviceDAO.update(service);
        }
    }

    @Override
    public void handleDelete(ManagedService persistentEntity) {
        // The result of retrieve is passed straight to delete, including a null result when no row
        // matches.
        serviceDAO.delete(serviceDAO.retrieve(persistentEntity));
    }

}
