/*
 * Reads and deletes pack-package rows. The by-pack-name read filters every row loaded by
 * retrieveAll in memory. Both deletes are JPQL bulk deletes, each in a REQUIRES_NEW transaction so
 * it commits on its own, apart from any caller transaction.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.PackPackageEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
@Profile("persistence-enabled")
public class PackPackageDAO extends BaseDAO<PackPackageEntity> {
    /**
     * A null packName, or a null result from retrieveAll, gives an empty list rather than null;
     * otherwise matching rows keep retrieveAll order.
     */
    public List<PackPackageEntity> retrievePackPackagesByPackName(String packName) {
        List<PackPackageEntity> registeredPackages = new ArrayList<>();
        if (packName == null) {
            return registeredPackages;
        }
        List<PackPackageEntity> packPackageEntities = retrieveAll();
        if (packPackageEntities == null) {
            return registeredPackages;
        }
        for (PackPackageEntity packPackageEntity : packPackageEntities) {
            if (StringUtils.equals(packName, packPackageEntity.getPackName())) {
                registeredPackages.add(packPackageEntity);
            }
        }
        return registeredPackages;
    }

    /**
     * The returned count comes from executeUpdate, the number of rows the bulk delete removed;
     * entities already loaded are left as they were.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int deletePackPackagesByPackName(String packName){
        String sql = "delete from " + entityType.getSimpleName() +
                " s where s.packName=:packName" ;
        Query query = entityManager.createQuery(sql);
        query.setParameter("packName", packName);

        int row = query.executeUpdate();

        return row;
    }

    /**
     * Removes only rows matching both cpuType and osType together, and returns how many were
     * removed.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int deletePackPackagesByCpuOSType(String cpuType, String osType) {
        String sql = "delete from " + entityType.getSimpleName() +
                " s where s.cpuType=:cpuType and s.osType=:osType" ;
        Query query = entityManager.createQuery(sql);
        query.setParameter("cpuType", cpuType);
        query.setParameter("osType", osType);

        int row = query.executeUpdate();

        return row;
    }


}
