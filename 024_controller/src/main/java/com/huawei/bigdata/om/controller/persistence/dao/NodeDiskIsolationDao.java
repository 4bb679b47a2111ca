/*
 * Records disk isolation state per host and finds hosts not yet RECOVERED, for background
 * recovery. Inserts and updates run in REQUIRES_NEW transactions, so they commit on their own even
 * if the caller's transaction later rolls back. rollbackFor Exception also rolls them back on
 * checked exceptions. Reads and the update both filter with state != RECOVERED. Once a row reaches
 * RECOVERED, neither the finders nor updateNodeDiskIsolation touch it again.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.api.common.HostIsolationState;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolationInfo;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
@Profile("persistence-enabled")
public class NodeDiskIsolationDao extends BaseDAO<NodeDiskIsolationInfo> {

    /**
     * 新建主机磁阵隔离信息，需要单独写数据库
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public void insert(NodeDiskIsolationInfo info) {
        // Runs in a fresh transaction, so the row is committed when this method returns,
        // independent of the caller.
        entityManager.persist(info);
    }

    /**
     * 查询所有需要进行后台恢复的主机磁阵信息
     */
    public List<NodeDiskIsolationInfo> findUnRecoveredNodeIsolationInfo() {
        // Compares state against RECOVERED's code, so rows in any other state count as
        // unrecovered.
        String sql = "select x from " + entityType.getSimpleName() + " x where x.state!= :state";
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("state", HostIsolationState.RECOVERED.getCode());
        return query.getResultList();
    }

    /**
     * 根据主机名查询需要进行后台恢复的主机磁阵信息
     */
    public List<NodeDiskIsolationInfo> findUnRecoveredNodeIsolationInfoByHostname(String hostname) {
        // A host can appear in the returned list more than once if several of its rows are
        // unrecovered.
        String sql = "select x from " + entityType.getSimpleName() + " x where x.hostName = :hostName and x.state != :state";
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("hostName", hostname);
        query.setParameter("state", HostIsolationState.RECOVERED.getCode());
        return query.getResultList();
    }

    /**
     * 更新未恢复的主机磁阵隔离信息，需要单独写数据库
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public int updateNodeDiskIsolation(NodeDiskIsolationInfo info) {
        // Updates every unrecovered row for the host and returns the affected row count, 0 when
        // none exist. updateTime is taken from the current clock, not from info. Every other
        // listed field, including state, is copied from info. Setting state to RECOVERED closes
        // the row to later updates.
        String sql = "update " + entityType.getSimpleName() + " x set x.state= :state, x.updateTime= :updateTime, x.lastFailedRoleNames= :lastFailedRoleNames, x.commandId= :commandId, " +
                "x.isolationFailedCount = :isolationFailedCount, x.totalIsolationCount= :totalIsolationCount, x.cancelIsolationFailCount = :cancelIsolationFailCount, x.totalCancelIsolationCount= :totalCancelIsolationCount, " +
                "x.startInstanceFailCount = :startInstanceFailCount, x.totalStartInstanceCount= :totalStartInstanceCount where x.hostName= :hostName and x.state != :recoverState";
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("hostName", info.getHostName());
        query.setParameter("updateTime", System.currentTimeMillis());
        query.setParameter("lastFailedRoleNames", info.getLastFailedRoleNames());
        query.setParameter("commandId", info.getCommandId());
        query.setParameter("isolationFailedCount", info.getIsolationFailedCount());
        query.setParameter("totalIsolationCount", info.getTotalIsolationCount());
        query.setParameter("cancelIsolationFailCount", info.getCancelIsolationFailCount());
        query.setParameter("totalCancelIsolationCount", info.getTotalCancelIsolationCount());
        query.setParameter("startInstanceFailCount", info.getStartInstanceFailCount());
        query.setParameter("totalStartInstanceCount", info.getTotalStartInstanceCount());
        query.setParameter("state", info.getState());
        query.setParameter("recoverState", HostIsolationState.RECOVERED.getCode());
        return query.executeUpdate();
    }
}
