/*
 * Reads configuration history records owned by a cluster. The cluster is matched through its
 * internalId string, formed as "cluster_" plus the numeric id. List queries return records with
 * the highest historyConfigurationId first. retrieveOne instead goes through the inherited
 * retrieve and then checks that the owning cluster matches.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfigurationRecord;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * it's a DAO class 
 *
 */
@Component
@Profile("persistence-enabled")
public class HistoryConfigurationRecordDAO extends BaseDAO<HistoryConfigurationRecord>{
    
    /**
     * retrieve All by the cluster id
     * @param clusterId
     * @return all HistoryConfigurationRecord in the cluster
     */
    public List<HistoryConfigurationRecord> retrieveAllByClusterId(int clusterId){
        // Descending order puts the largest historyConfigurationId first.
        String all = "select x from " + entityType.getSimpleName() + " x where x.ownerCluster.internalId=:internalId order by x.historyConfigurationId desc";
        Query query = entityManager.createQuery(all);
        // Builds the owner key from the number. For example, clusterId 3 becomes "cluster_3",
        // which must equal the stored ownerCluster.internalId.
        String internalId="cluster_"+clusterId;
        query.setParameter("internalId", internalId);
        @SuppressWarnings("unchecked")
        List<HistoryConfigurationRecord> list = query.getResultList();
        return list;
    }
    
    /**
     * 
     * @param clusterID
     * @param configID
     * @return one record of HistoryConfigurationRecord
     */
    public HistoryConfigurationRecord retrieveOne(int clusterID,int configID){
        // Builds a probe record carrying only the configuration id and hands it to the inherited
        // retrieve.
        HistoryConfigurationRecord historyConfigurationRecord = new HistoryConfigurationRecord();
        historyConfigurationRecord.setHistoryConfigurationId(configID);
        HistoryConfigurationRecord retrieveRecord=retrieve(historyConfigurationRecord);
        // Compares the owner's numeric clusterId rather than its internalId. A record found under
        // another cluster returns null, the same result as when no record is found.
        if(retrieveRecord != null && retrieveRecord.getOwnerCluster().getClusterId() == clusterID){
            return retrieveRecord;
        }else{
            return null;
        }        
    }
    
    /**
     * 
     * @param clusterID
     * @param ids
     * @return  list of HistoryConfigurationRecord
     */
    public List<HistoryConfigurationRecord> retrieveSome(int clusterID,List<Integer> ids){
        // Combines the cluster filter with an IN list of ids. Ids that exist but belong to another
        // cluster are silently left out.
        String some = "select x from " + entityType.getSimpleName() + " x where x.ownerCluster.internalId=:internalId and x.historyConfigurationId in (:test) order by x.historyConfigurationId desc";
        Query query = entityManager.createQuery(some);
        query.setParameter("internalId", "cluster_" + clusterID);
        // Binds the whole List to the IN parameter. Each element becomes one candidate
        // historyConfigurationId.
        query.setParameter("test", ids);        
        @SuppressWarnings("unchecked")
        List<HistoryConfigurationRecord> list = query.getResultList();
        return list; 
    }
    
}
