/*
 * Reads fine-grained monitor records and saves or deletes them one at a time, in a Spring service
 * created after the meticulousMonitorHandler bean. Reads go straight to the DAO. Each write wraps
 * the entity in a one-element list for the transaction context and turns any thrown error into a
 * logged false.
 */
package com.huawei.bigdata.om.controller.pm.persistence;

import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.MeticulousMonitorDao;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MeticulousMonitorEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * 细粒度监控持久化层
 */
@Service
@DependsOn("meticulousMonitorHandler")
public class MeticulousMonitorPersistHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(MeticulousMonitorPersistHandler.class);
    
    /**
     * Performs all writes here; the DAO below is only read from.
     */
    @Autowired
    private DataPersistTransactionContext<MeticulousMonitorEntity> meticulousMonitorPersist;
    
    @Autowired
    private MeticulousMonitorDao meticulousMonitorDao;
    
    /**
     * Unlike the write methods, DAO exceptions are not caught here and reach the caller.
     */
    public List<MeticulousMonitorEntity> getMeticulousMonitorEntities()
    {
        return meticulousMonitorDao.retrieveAll();
    }
    
    /**
     * 保存细粒度监控实例
     * 
     * @param meticulousMonitorEntity
     *            细粒度监控记录实体
     * @return 持久化操作是否成功
     */
    public synchronized boolean persistMeticulousMonitorEntity(MeticulousMonitorEntity meticulousMonitorEntity)
    {
        // A null entity returns false before any list is built, so the transaction context never
        // receives a null element.
        if (null == meticulousMonitorEntity)
        {
            LOG.error("meticulousMonitorEntity is null");
            return false;
        }
        // The context takes only lists, and MeticulousMonitorEntity must be assignable to
        // BaseEntity<MeticulousMonitorEntity> for this add to compile.
        List<BaseEntity<MeticulousMonitorEntity>> entities = new ArrayList<>();
        entities.add(meticulousMonitorEntity);
        boolean ret = false;
        try
        {
            // Any Throwable, Errors included, is logged with its stack trace and reported only as
            // false.
            ret = meticulousMonitorPersist.addOrUpdate(entities);
        }
        catch (Throwable t)
        {
            ret = false;
            LOG.error("failed to write MeticulousMonitorEntity to DB.", t);
        }
        return ret;
    }
    
    /**
     * 删除细粒度监控实例
     * 
     * @param meticulousMonitorEntity
     *            细粒度监控记录实体
     * @return 持久化操作是否成功
     */
    public synchronized boolean deleteMeticulousMonitorEntity(MeticulousMonitorEntity meticulousMonitorEntity)
    {
        if (null == meticulousMonitorEntity)
        {
            LOG.error("meticulousMonitorEntity is null");
            return false;
        }
        List<BaseEntity<MeticulousMonitorEntity>> entities = new ArrayList<>();
        entities.add(meticulousMonitorEntity);
        boolean ret = false;
        try
        {
            // Uses the same wrapping and failure handling as the save path. Both methods
            // synchronize on this instance, so a save and a delete through one handler never
            // overlap.
            ret = meticulousMonitorPersist.delete(entities);
        }
        catch (Throwable t)
        {
            ret = false;
            LOG.error("failed to delete MeticulousMonitorEntity to DB.", t);
        }
        return ret;
    }
}
