/*
 * Maps one configuration-change event to OM_HISTORY_CONFIGURATION_RECORDS: an int id, a timestamp,
 * a command description and the owning cluster. The HistoryConfiguration rows of the event load
 * eagerly with the record, through their historyConfigurationRecord link. This record's id becomes
 * the first part of each child's generated key, so the id must be set before children are keyed.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_HISTORY_CONFIGURATION_RECORDS")
public class HistoryConfigurationRecord extends BaseEntity<HistoryConfigurationRecord> implements Serializable
{
    private static final Logger logger = LoggerFactory.getLogger(HistoryConfigurationRecord.class);
    
    /**
     * 配置修改记录ID
     */
    @Id
    @Column(name = "HISTORY_CONFIGURATION_RECORD_ID")
    private int historyConfigurationId;
    
    /**
     * 时间戳
     */
    @Column(name = "TIMESTAMP")
    private long timeStamp;
    
    /**
     * 命令描述
     */
    @Column(name = "COMMAND_DESCRIPTION")
    private String commandDescription;
    
    /**
     * 配置所属集群
     */
    @ManyToOne
    @JoinColumn(name = "OWNER_CLUSTER_ID")
    private Cluster ownerCluster;
    
    /**
     * 历史配置对应的参数集合
     */
    // 建立一对多的关系映射
    @OneToMany(mappedBy = "historyConfigurationRecord", fetch = FetchType.EAGER)
    private Collection<HistoryConfiguration> historyConfigurations;
    
    /**
     * No-argument form that JPA uses to instantiate rows when loading them.
     */
    public HistoryConfigurationRecord()
    {
    }
    
    /**
     * Leaves ownerCluster and historyConfigurations null; they must be set separately.
     */
    public HistoryConfigurationRecord(int historyConfigurationId, long timeStamp, String commandDescription)
    {
        this.historyConfigurationId = historyConfigurationId;
        this.timeStamp = timeStamp;
        this.commandDescription = commandDescription;
    }
    
    /**
     * HistoryConfiguration.getHistoryConfigId also reads this id as the prefix of every child key.
     * Changing it after children exist therefore changes the keys they compute.
     */
    public int getHistoryConfigurationId()
    {
        return historyConfigurationId;
    }
    
    public void setHistoryConfigurationId(int historyConfigurationId)
    {
        this.historyConfigurationId = historyConfigurationId;
    }
    
    public long getTimeStamp()
    {
        return timeStamp;
    }
    
    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }
    
    public String getCommandDescription()
    {
        return commandDescription;
    }
    
    public void setCommandDescription(String commandDescription)
    {
        this.commandDescription = commandDescription;
    }
    
    public Cluster getOwnerCluster()
    {
        return ownerCluster;
    }
    
    public void setOwnerCluster(Cluster ownerCluster)
    {
        this.ownerCluster = ownerCluster;
    }
    
    /**
     * Returns the held collection itself, not a copy. It is null on a newly built object until it
     * is set or loaded.
     */
    public Collection<HistoryConfiguration> getHistoryConfigurations()
    {
        return historyConfigurations;
    }
    
    /**
     * The collection is the mappedBy side, so replacing it does not write
     * OWNER_HISTORY_CONFIGURATION_RECORDS_ID. Each child's setHistoryConfigurationRecord decides
     * the stored link.
     */
    public void setHistoryConfigurations(Collection<HistoryConfiguration> historyConfigurations)
    {
        this.historyConfigurations = historyConfigurations;
    }
    
    @Override
    public Class<HistoryConfigurationRecord> getType()
    {
        return HistoryConfigurationRecord.class;
    }
    
    @Override
    public Object getPrimaryKey()
    {
        // The int id is autoboxed to an Integer; it is 0 when never set.
        return historyConfigurationId;
    }
    
}
