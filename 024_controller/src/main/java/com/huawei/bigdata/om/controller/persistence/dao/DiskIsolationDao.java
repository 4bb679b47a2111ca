package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.api.common.IsolationDiskStatus;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolation;

import java.util.List;

import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 磁盘隔离数据表操作接口对象
 *
 */
@Component
@Profile({"persistence-enabled"})
public class DiskIsolationDao extends BaseDAO<NodeDiskIsolation> {
    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(DiskIsolationDao.class);

    /**
     * 磁盘隔离数据表新增接口
     *
     * @param diskIsolationInfo 隔离信息对象
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public void create(DiskIsolationInfo diskIsolationInfo) {
        // REQUIRES_NEW commits this insert on its own, apart from any caller transaction. A
        // failure inside persist is logged and then passed on to the caller.
        try {
            NodeDiskIsolation nodeDiskIsolation = new NodeDiskIsolation();
            // createTime is the current epoch milliseconds; updateTime is not set here and keeps
            // the entity's initial value.
            nodeDiskIsolation.setCreateTime(System.currentTimeMillis());
            nodeDiskIsolation.setDiskName(diskIsolationInfo.getDiskName());
            nodeDiskIsolation.setDiskPart(diskIsolationInfo.getDiskPart());
            nodeDiskIsolation.setDiskUUID(diskIsolationInfo.getDiskUUID());
            nodeDiskIsolation.setHostName(diskIsolationInfo.getHostName());
            nodeDiskIsolation.setState(diskIsolationInfo.getIsolationState());
            nodeDiskIsolation.setMountPoint(diskIsolationInfo.getMountPoint());
            nodeDiskIsolation.setSkipDiskCheck(diskIsolationInfo.isSkipDiskCheck());
            nodeDiskIsolation.setManualRecoverEnable(diskIsolationInfo.isManualRecoverEnable());
            nodeDiskIsolation.setISerialNo(diskIsolationInfo.getISerialNo());
            nodeDiskIsolation.setSvAlarmId(diskIsolationInfo.getSvAlarmId());
            // Per-episode and total counters are copied exactly as the caller supplies them;
            // nothing here computes or increments them.
            nodeDiskIsolation.setIsolationTimes(diskIsolationInfo.getIsolationTimes());
            nodeDiskIsolation.setDisIsolationTimes(diskIsolationInfo.getDisIsolationTimes());
            nodeDiskIsolation.setTotalIsolationTimes(diskIsolationInfo.getTotalIsolationTimes());
            nodeDiskIsolation.setTotalDisIsolationTimes(diskIsolationInfo.getTotalDisIsolationTimes());
            this.entityManager.persist(nodeDiskIsolation);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace; rethrowing lets
            // rollbackFor roll back the new transaction.
            DiskIsolationDao.LOG.error("save diskIsolationInfos failed, exception is:{}", e.getMessage());
            throw e;
        }
    }

    /**
     * 数据库存储实体转换为接口返回实体
     *
     * @param diskIsolation 数据库存储对象
     * @return 接口返回对象
     */
    public DiskIsolationInfo covertDiskIsolation(NodeDiskIsolation diskIsolation) {
        // Field-by-field inverse of create, plus updateTime, which create leaves unset but the
        // update methods fill in.
        DiskIsolationInfo diskIsolationInfo = new DiskIsolationInfo();
        diskIsolationInfo.setCreateTime(diskIsolation.getCreateTime());
        diskIsolationInfo.setUpdateTime(diskIsolation.getUpdateTime());
        diskIsolationInfo.setIsolationState(diskIsolation.getState());
        diskIsolationInfo.setMountPoint(diskIsolation.getMountPoint());
        diskIsolationInfo.setHostName(diskIsolation.getHostName());
        diskIsolationInfo.setDiskPart(diskIsolation.getDiskPart());
        diskIsolationInfo.setDiskUUID(diskIsolation.getDiskUUID());
        diskIsolationInfo.setDiskName(diskIsolation.getDiskName());
        diskIsolationInfo.setSkipDiskCheck(diskIsolation.isSkipDiskCheck());
        diskIsolationInfo.setManualRecoverEnable(diskIsolation.isManualRecoverEnable());
        diskIsolationInfo.setISerialNo(diskIsolation.getISerialNo());
        diskIsolationInfo.setSvAlarmId(diskIsolation.getSvAlarmId());
        diskIsolationInfo.setIsolationTimes(diskIsolation.getIsolationTimes());
        diskIsolationInfo.setDisIsolationTimes(diskIsolation.getDisIsolationTimes());
        diskIsolationInfo.setTotalIsolationTimes(diskIsolation.getTotalIsolationTimes());
        diskIsolationInfo.setTotalDisIsolationTimes(diskIsolation.getTotalDisIsolationTimes());
        return diskIsolationInfo;
    }

    /**
     * 更新节点磁盘状态
     *
     * @param hostName 主机名
     * @param state    状态
     * @return 更新的行数
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public int updateNodeDiskStatus(String hostName, int state) {
        long updateTime = System.currentTimeMillis();
        String sql = "update " + this.entityType.getSimpleName() + " x" + " set x.state= :state,"
                + " x.updateTime= :updateTime" + " where x.hostName= :hostName and x.state != "
                + IsolationDiskStatus.RECOVERED.getCode();
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("hostName", hostName);
        query.setParameter("state", state);
        query.setParameter("updateTime", updateTime);
        return query.executeUpdate();
    }

    /**
     * 根据hostName、diskName、mountPoint获取数据库中未恢复的隔离信息对象
     *
     * @param diskIsolationInfo 隔离信息对象
     * @return 磁盘隔离记录
     */
    public List<NodeDiskIsolation> findUnRecoveredNodeDiskIsolation(DiskIsolationInfo diskIsolationInfo) {
        String hostName = diskIsolationInfo.getHostName();
        String diskName = diskIsolationInfo.getDiskName();
        String mountPoint = diskIsolationInfo.getMountPoint();
        // Matches host, disk and mount point exactly and sorts by updateTime descending, so the
        // most recently updated unrecovered entry comes first.
        String sql = "select x from " + this.entityType.getSimpleName() + " x" + " where x.hostName= :hostName"
                + " and x.diskName= :diskName" + " and x.mountPoint = :mountPoint" + " and x.state != "
                + IsolationDiskStatus.RECOVERED.getCode() + " order by x.updateTime desc";
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("hostName", hostName);
        query.setParameter("diskName", diskName);
        query.setParameter("mountPoint", mountPoint);
        return query.getResultList();
    }

    /**
     * 获取数据库中所有未恢复的磁盘隔离记录
     *
     * @return 磁盘隔离记录
     */
    public List<NodeDiskIsolation> findAllUnRecoveredDiskIsolationInfo() {
        String all = "select x from " + this.entityType.getSimpleName() + " x where x.state != "
                + IsolationDiskStatus.RECOVERED.getCode();
        Query query = this.entityManager.createQuery(all);
        return query.getResultList();
    }

    /**
     * 获取数据库中指定主机关联的所有未恢复的磁盘隔离记录
     *
     * @param hostname 主机名
     * @return 磁盘隔离记录
     */
    public List<NodeDiskIsolation> findAllUnRecoveredDiskIsolationInfo(String hostname) {
        // Same unrecovered filter, narrowed to the rows of one host.
        String all = "select x from " + this.entityType.getSimpleName() + " x"
                + " where x.hostName= :hostName and x.state != " + IsolationDiskStatus.RECOVERED.getCode();
        Query query = this.entityManager.createQuery(all);
        query.setParameter("hostName", hostname);
        return query.getResultList();
    }

    /**
     * 磁盘隔离信息更新接口
     *
     * @param diskIsolationInfo 隔离信息对象
     * @return 更新的行数
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public int updateNodeDiskIsolation(DiskIsolationInfo diskIsolationInfo) {
        // Rewrites the state, disk UUID, flags, counters and updateTime of every unrecovered row
        // that matches host, mount point and disk name, plus svAlarmId and iSerialNo when
        // svAlarmId is given. diskPart and createTime are left untouched.
        String hostName = diskIsolationInfo.getHostName();
        String diskName = diskIsolationInfo.getDiskName();
        int state = diskIsolationInfo.getIsolationState();
        String mountPoint = diskIsolationInfo.getMountPoint();
        String diskUUID = diskIsolationInfo.getDiskUUID();
        boolean skipDiskCheck = diskIsolationInfo.isSkipDiskCheck();
        boolean manualRecoverEnable = diskIsolationInfo.isManualRecoverEnable();
        String svAlarmId = diskIsolationInfo.getSvAlarmId();
        int iSerialNo = diskIsolationInfo.getISerialNo();
        int isolationTimes = diskIsolationInfo.getIsolationTimes();
        int disIsolationTimes = diskIsolationInfo.getDisIsolationTimes();
        // One timestamp is shared by all rows changed in this call.
        long updateTime = System.currentTimeMillis();
        String sql =
                "update " + this.entityType.getSimpleName() + " x" + " set x.diskUUID= :diskUUID," + " x.state= :state,"
                        + " x.updateTime= :updateTime," + " x.skipDiskCheck= :skipDiskCheck,"
                        + " x.manualRecoverEnable= :manualRecoverEnable," + " x.isolationTimes = :isolationTimes,"
                        + " x.disIsolationTimes= :disIsolationTimes,"
                        + " x.totalIsolationTimes = :totalIsolationTimes,"
                        + " x.totalDisIsolationTimes= :totalDisIsolationTimes" + " where x.hostName= :hostName"
                        + " and x.mountPoint= :mountPoint" + " and x.diskName= :diskName"
                        + " and x.svAlarmId= :svAlarmId" + " and x.iSerialNo= :iSerialNo" + " and x.state != "
                        + IsolationDiskStatus.RECOVERED.getCode();

        // 未指定svAlarmId时，不按svAlarmId和iSerialNo过滤
        if (StringUtils.isBlank(svAlarmId)) {
            // Blank means null, empty or whitespace only, such as "  "; the set clause is
            // identical to the first query, and only the where clause is shorter.
            sql = "update " + this.entityType.getSimpleName() + " x" + " set x.diskUUID= :diskUUID," + " x.state= "
                    + ":state," + " x.updateTime= :updateTime," + " x.skipDiskCheck= :skipDiskCheck,"
                    + " x.manualRecoverEnable= :manualRecoverEnable," + " x.isolationTimes = :isolationTimes,"
                    + " x.disIsolationTimes= :disIsolationTimes,"
                    + " x.totalIsolationTimes = :totalIsolationTimes,"
                    + " x.totalDisIsolationTimes= :totalDisIsolationTimes" + " where x.hostName= :hostName"
                    + " and x.mountPoint= :mountPoint" + " and x.diskName= :diskName" + " and x.state != "
                    + IsolationDiskStatus.RECOVERED.getCode();
        }
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("hostName", hostName);
        query.setParameter("diskName", diskName);
        query.setParameter("state", state);
        query.setParameter("mountPoint", mountPoint);
        query.setParameter("diskUUID", diskUUID);
        query.setParameter("updateTime", updateTime);
        query.setParameter("skipDiskCheck", skipDiskCheck);
        query.setParameter("manualRecoverEnable", manualRecoverEnable);
        // JPA rejects setParameter for a name the query does not declare, so svAlarmId and
        // iSerialNo are bound only when the first query, which declares them, is the one in use;
        // this check mirrors the isBlank branch above.
        if (StringUtils.isNotBlank(svAlarmId)) {
            query.setParameter("svAlarmId", svAlarmId);
            query.setParameter("iSerialNo", iSerialNo);
        }
        query.setParameter("isolationTimes", isolationTimes);
        query.setParameter("disIsolationTimes", disIsolationTimes);
        // Totals are written as given, replacing the stored values rather than adding to them, so
        // a supplied 3 is stored as 3 whatever the row held before.
        query.setParameter("totalIsolationTimes", diskIsolationInfo.getTotalIsolationTimes());
        query.setParameter("totalDisIsolationTimes", diskIsolationInfo.getTotalDisIsolationTimes());
        // Number of rows changed; 0 when no unrecovered row matches the keys.
        int resultList = query.executeUpdate();
        return resultList;
    }
}
