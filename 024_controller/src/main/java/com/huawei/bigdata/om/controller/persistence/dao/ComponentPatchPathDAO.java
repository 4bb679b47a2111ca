/*
 * Finds component patch path records by component name, by destination package name, or by both.
 * The single-key lookups are JPQL queries; the combined lookup scans retrieveAll in memory. The
 * bean exists only under the persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.ComponentPatchPathEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile({"persistence-enabled"})
public class ComponentPatchPathDAO extends BaseDAO<ComponentPatchPathEntity> {

    public List<ComponentPatchPathEntity> queryPatchPathByComponentName(String componentName) {
        // Returns every record for the component, in no fixed order; an empty list when there is
        // none.
        String sql = "select x from " + entityType.getSimpleName() + " x where x.componentName=:componentName";
        Query query = this.entityManager.createQuery(sql);

        query.setParameter("componentName", componentName);
        return query.getResultList();
    }

    public List<ComponentPatchPathEntity> queryPatchPathByDstPackName(String dstPackName) {
        String sql = "select x from " + entityType.getSimpleName() + " x where x.dstPackName=:dstPackName";
        Query query = this.entityManager.createQuery(sql);

        query.setParameter("dstPackName", dstPackName);
        return query.getResultList();
    }

    public ComponentPatchPathEntity queryPatchPathByComponentNameAndDstPackName(String componentName,
                                                                                String dstPackName) {
        // Returns the first entity whose component name and destination package name both equal
        // the arguments, or null; both arguments are receivers of equals, so neither may be null.
        List<ComponentPatchPathEntity> entities = retrieveAll();
        for (ComponentPatchPathEntity entity : entities) {
            if (componentName.equals(entity.getComponentName()) && dstPackName.equals(entity.getDstPackName())) {
                return entity;
            }
        }
        return null;
    }
}
