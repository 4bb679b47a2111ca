/*
 * Reads, saves and deletes user-defined monitor items in a Spring service created after the
 * monitorCustomizeHandler bean. Writes take whole lists and lock on the class object, so writes
 * from every instance run one at a time, while reads take no lock. Write failures are logged and
 * returned as false, and a read failure yields an empty list. Null write input counts as success.
 */
package com.huawei.bigdata.om.controller.pm.persistence;

import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.MonitorCustomizeDao;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * 监控项 持久化层
 */
@Service
@DependsOn("monitorCustomizeHandler")
public class MonitorPersistHandler {

  private static final Logger LOG = LoggerFactory.getLogger(MonitorPersistHandler.class);

  @Autowired
  private MonitorCustomizeDao monitorCustomizeDao;

  @Autowired
  private DataPersistTransactionContext<MonitorCustomizeEntity> monitorCustomizePersist;

  /**
   * @return List<MonitorCustomizeEntity>
   * @brief 获取监控自定义项
   */
  public List<MonitorCustomizeEntity> getMonitorCustomizeEntities() {
    // Starts empty, so a DAO failure returns an empty list rather than null.
    List<MonitorCustomizeEntity> monitorCustomizeEntities = new ArrayList<MonitorCustomizeEntity>();
    try {
      monitorCustomizeEntities = monitorCustomizeDao.retrieveAll();
    } catch (Throwable t) {
      LOG.error("failed to write monitor customize to DB.", t);
    }
    return monitorCustomizeEntities;
  }

  /**
   * @param entities 要保存的监控自定义项
   */
  public boolean persistMonitorCustomizeEntities(final List<BaseEntity<MonitorCustomizeEntity>> entities) {
    // Null returns true as nothing to save. An empty list is not checked and still goes to
    // addOrUpdate.
    if (null == entities) {
      LOG.warn("MonitorCustomizeEntity is null");
      return true;
    }

    boolean ret = false;
    // 这个操作只允许一个线程操作，因此加锁
    synchronized (MonitorPersistHandler.class) {
      try {
        // The class-level lock also serialises this call against deletes from any instance.
        ret = monitorCustomizePersist.addOrUpdate(entities);
      } catch (Throwable t) {
        ret = false;
        LOG.error("failed to write monitor customize to DB.", t);
      }
    }
    return ret;
  }

  /**
   * @param entities 要删除的监控自定义项
   * @brief 删除MonitorCustomizeEntity
   */
  public synchronized boolean deleteMonitorCustomizeEntities(final List<BaseEntity<MonitorCustomizeEntity>> entities) {
    // Null and empty lists both return true without touching the database.
    if (null == entities || entities.isEmpty()) {
      LOG.warn("MonitorCustomizeEntity is empty.");
      return true;
    }

    boolean ret = false;
    // 这个操作只允许一个线程操作，因此加锁
    synchronized (MonitorPersistHandler.class) {
      try {
        // Runs while holding both this instance's monitor, from the synchronized method, and the
        // class lock. It calls deleteWithoutNewTransaction rather than delete.
        ret = monitorCustomizePersist.deleteWithoutNewTransaction(entities);
      } catch (Throwable t) {
        ret = false;
        LOG.error("failed to delete monitor customize to DB.", t);
      }
    }
    return ret;
  }

}
