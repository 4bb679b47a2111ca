/*
 * Reads and writes client records through JPA. It looks them up by cluster or by address and path,
 * and removes them by address and path or by client id. Each query is JPQL built from the simple
 * name of entityType and runs on the entityManager inherited from BaseDAO, with every value bound
 * as a named parameter. Spring creates the bean only when the persistence-enabled profile is
 * active.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.api.model.ClientIpPathInfo;
import com.huawei.bigdata.om.controller.persistence.entities.ClientInfoEntity;

import java.util.List;

import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Profile({"persistence-enabled"})
public class ClientInfoDao extends BaseDAO<ClientInfoEntity> {
    private static final Logger LOG = LoggerFactory.getLogger(ClientInfoDao.class);

    /**
     * 根据集群ID获取客户端
     *
     * @param clusterId 集群ID
     * @return 客户端信息实体列表
     */
    public List<ClientInfoEntity> retriveByClusterId(int clusterId) {
        // Returns every row whose clusterId equals the argument; JPA's getResultList gives an
        // empty list, not null, when no row matches.
        String sql = "select x from " + entityType.getSimpleName() + " x where x.clusterId= :clusterId";
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("clusterId", clusterId);

        List<ClientInfoEntity> clientInfoEntities = query.getResultList();

        return clientInfoEntities;
    }

    public ClientInfoEntity retriveByIpPath(long clientId, String clientAddr, String clientPath) {
        Query query;
        // A clientId of zero or below drops the id from the filter, so any row with the same
        // address and path can match; a positive id such as 12 must match as well.
        if (clientId <= 0L) {
            String sql = "select x from " + entityType.getSimpleName()
                    + " x where x.clientAddr= :clientAddr and x.clientPath= :clientPath";
            query = this.entityManager.createQuery(sql);
        } else {
            String sql = "select x from " + entityType.getSimpleName()
                    + " x where x.clientAddr= :clientAddr and x.clientPath= :clientPath and x.clientId=:clientId";
            query = this.entityManager.createQuery(sql);
            query.setParameter("clientId", clientId);
        }
        query.setParameter("clientAddr", clientAddr);
        query.setParameter("clientPath", clientPath);
        List<ClientInfoEntity> clientInfoEntities = query.getResultList();
        // Only the first row is returned, or null when none matches; the query sets no order, so
        // with several matching rows which one comes back is not fixed.
        if (clientInfoEntities != null && clientInfoEntities.size() > 0) {
            return clientInfoEntities.get(0);
        }
        return null;
    }

    @Override
    @Transactional
    public ClientInfoEntity update(ClientInfoEntity entity) {
        // merge returns the managed instance, which callers should keep using instead of the
        // object they passed in.
        return this.entityManager.merge(entity);
    }

    /**
     * 数据插入
     *
     * @param entity 实例实体
     */
    @Override
    @Transactional
    public void create(ClientInfoEntity entity) {
        // Adds the new entity to the persistence context; its row is written when the transaction
        // flushes or commits.
        this.entityManager.persist(entity);
    }

    /**
     * 数据删除
     */
    @Transactional
    public void delete(ClientIpPathInfo clientIpPathInfo) {
        // Bulk JPQL delete of every row with this address and path; it goes straight to the table,
        // so entities already loaded into the persistence context are not updated.
        String sql = "delete from " + entityType.getSimpleName()
                + " as x where x.clientAddr=:clientAddr and x.clientPath=:clientPath";
        Query query = entityManager.createQuery(sql);

        query.setParameter("clientAddr", clientIpPathInfo.getClientAddr());
        query.setParameter("clientPath", clientIpPathInfo.getClientPath());

        query.executeUpdate();
    }

    /**
     * 数据删除
     */
    @Transactional
    public void delete(Long clientId) {
        // Bulk delete by client id, with the same effect on already loaded entities as the
        // address-and-path delete.
        String sql = "delete from " + entityType.getSimpleName() + " as x where x.clientId=:clientId";
        Query query = entityManager.createQuery(sql);

        query.setParameter("clientId", clientId);

        query.executeUpdate();
    }
}
