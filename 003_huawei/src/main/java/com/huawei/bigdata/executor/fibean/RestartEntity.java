/*
 * Extends UpdateEntity with the options of a restart request: restart mode, rack scope, a
 * modify-only switch, rolling batch size, batch interval, tolerance threshold, role stop timeout
 * and a manual flag. By default the restart is normal, not rack-scoped and not manual, with every
 * rolling setting at 0, and nothing here derives one value from another.
 */
package com.huawei.bigdata.executor.fibean;

import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;

/** 重启实体类
 * 
 */
public class RestartEntity extends UpdateEntity
{
    /**
     * The three restart modes; the entity starts with NORMAL.
     */
    public enum RestartType
    {
        /**
         * 滚动重启
         */
        ROLLING,

        /**
        * 普通重启
        */
        NORMAL,

        /**
        * 在线重启
        */
        ONLINE;
    }

    /**
     * restartType:重启类型，默认为普通重启
     */
    private RestartType restartType = RestartType.NORMAL;

    /**
     * rackSupport:是否机架内重启(跟rackList同时出现，取rackList值)
     */
    private boolean rackSupport = false;

    /**
     * modifyOnly:是否重启操作，默认是重启
     */
    private boolean modifyOnly = false;
    
    /**
     * 滚动重启批量重启的节点个数
     */
    private long batchSize = 0;
    
    /**
     * 滚动重启两批间隔时间（单位分钟）
     */
    private long batchInterval = 0;
    
    /**
     * 滚动重启容错阈值(百分比)
     */
    private long tolerateThreshold = 0;
    
    /**
     * 滚动重启停止服务角色的超时时间（单位分钟）
     */
    private int decommissionTimeout = 0;
    
    /**
     * 手动重启标志，若为手动重启操作，节点可以重启管理节点
     */
    private boolean manualRestart = false;
    
    public boolean isManualRestart()
    {
        return manualRestart;
    }

    public void setManualRestart(boolean manualRestart)
    {
        this.manualRestart = manualRestart;
    }

    public RestartType getRestartType()
    {
        return restartType;
    }

    public void setRestartType(RestartType restartType)
    {
        this.restartType = restartType;
    }

    public boolean isRackSupport()
    {
        return rackSupport;
    }

    /**
     * According to the field note, a rack list sent with this flag takes precedence; this class
     * only stores the boolean.
     */
    public void setRackSupport(boolean rackSupport)
    {
        this.rackSupport = rackSupport;
    }

    public boolean isModifyOnly()
    {
        return modifyOnly;
    }

    public void setModifyOnly(boolean modifyOnly)
    {
        this.modifyOnly = modifyOnly;
    }
    
    public long getBatchSize()
    {
        return batchSize;
    }
    
    /**
     * No range check is done, so zero, the default, and negative values are kept as given.
     */
    public void setBatchSize(long batchSize)
    {
        this.batchSize = batchSize;
    }
    
    public long getBatchInterval()
    {
        return batchInterval;
    }
    
    public void setBatchInterval(long batchInterval)
    {
        this.batchInterval = batchInterval;
    }
    
    public long getTolerateThreshold()
    {
        return tolerateThreshold;
    }
    
    /**
     * A percentage held as a whole long, so 12.5 cannot be expressed; nothing here limits it to 0
     * through 100.
     */
    public void setTolerateThreshold(long tolerateThreshold)
    {
        this.tolerateThreshold = tolerateThreshold;
    }
    
    public int getDecommissionTimeout()
    {
        return decommissionTimeout;
    }
    
    /**
     * Unlike the other rolling settings this is an int, so callers holding a long must narrow it.
     */
    public void setDecommissionTimeout(int decommissionTimeout)
    {
        this.decommissionTimeout = decommissionTimeout;
    }

}
