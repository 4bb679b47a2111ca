/*
 * Finds stored services for managed services by primary key through the shared entityManager.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.Service;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class ServiceDAO extends BaseDAO<Service> {

    /**
     * A Service holding only the managed id supplies getPrimaryKey as the find key; the result is
     * the stored row, or null when none exists.
     */
    public Service retrieve(ManagedService persistentEntity) {
        Service service = new Service();
        service.setServiceId(persistentEntity.getId());
        Service find = entityManager.find(Service.class, service.getPrimaryKey());
        if (null != find) {
            return find;
        }
        return null;
    }
}
