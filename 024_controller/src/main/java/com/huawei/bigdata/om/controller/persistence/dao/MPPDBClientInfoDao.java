/*
 * Tracks client driver records per cluster and coordinator host (cnHostname). Each record has a
 * driverVersion, a cluster-wide currVersion and a recentTime. updateCurrVersion writes one
 * currVersion to every row of a cluster. The low-version queries then select rows whose
 * driverVersion differs from it. Old rows are purged by recentTime, and create and update wrap
 * persist and merge in their own transactional methods.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.MPPDBClientInfoEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.annotation.Transactional;

/**
 * 客户端信息DAO类
 *
 */
@Component
@Profile("persistence-enabled")
public class MPPDBClientInfoDao extends BaseDAO<MPPDBClientInfoEntity> {
	
	private static final Logger LOG = LoggerFactory.getLogger(MPPDBClientInfoDao.class);
	
	 /**
	  * Bulk JPQL update that sets currVersion on every row of the cluster in one statement. Only a
	  * TransactionException is caught and logged, so other failures still propagate. A bulk update
	  * does not refresh entities already loaded into the persistence context.
	  */
	 @Transactional
	 public void updateCurrVersion(int clusterId, String updateVersion) {
	    	String sql =String.format(Locale.ENGLISH, "update %s x set x.currVersion=:updateVersion where x.clusterId=:clusterId", entityType.getSimpleName());
	    	Query query = entityManager.createQuery(sql);
	    	query.setParameter("updateVersion", updateVersion);
	    	query.setParameter("clusterId", clusterId);
	    	try {
				query.executeUpdate();
			} catch (TransactionException te) {
				LOG.warn("update CurrVersion Failed" + te.getMessage());
			}
	    }
	 
    /** 
     * 更新MPPDB客户端
     * @param entity
     * @return 更新后的MPPDB客户端
     */
    @Override
    @Transactional
    public MPPDBClientInfoEntity update(MPPDBClientInfoEntity entity) {
        // merge returns the managed instance. Callers should use the returned object, not the
        // argument, for further changes.
        return entityManager.merge(entity);    	 
    }
    
    /** 
     * 保存MPPDB客户端
     * @param entity
     */
    @Override
    @Transactional
    public void create(MPPDBClientInfoEntity entity) {
        // persist makes the passed entity itself managed and inserts it when the transaction
        // commits.
        entityManager.persist(entity);
    }
    
    /** 
     * 查询低版本的客户端
     * @param clusterId
     * @return List MPPDB客户端
     */
    public List<MPPDBClientInfoEntity> retriveAllLowVersionClient(int clusterId){
    	// With standard SQL null handling, a row whose driverVersion or currVersion is null makes
    	// the comparison unknown. Such rows are not returned as low-version.
    	String sql = "select x from "+ entityType.getSimpleName() +" x where x.clusterId= :clusterId and not(x.driverVersion=x.currVersion)";
    	Query query = entityManager.createQuery(sql);
        query.setParameter("clusterId", clusterId);        
        @SuppressWarnings("unchecked")
        List<MPPDBClientInfoEntity> mppdbClientInfoEntityList=query.getResultList();
        return mppdbClientInfoEntityList;
    }
    
    /**
     * delete history clientinfo
     */
    @Transactional 
    public void deleteHistoryClientInfo(){
    	// The cutoff is now minus three calendar months, divided by 1000, so recentTime must hold
    	// epoch seconds. Integer division truncates, so for example 1234567 ms becomes 1234.
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	calendar.add(Calendar.MONTH, -3);
    	long threeMonthAge = calendar.getTime().getTime() / 1000;
    	String sql = "delete from " + entityType.getSimpleName() + " as x where x.recentTime < :threeMonthAge";
    	Query query = entityManager.createQuery(sql);
    	query.setParameter("threeMonthAge", threeMonthAge);        
    	query.executeUpdate();
    }
    
    /**
     * delete clientinfo by clusterId
     * @param clusterId
     */
    public void deleteByClusterId(int clusterId){
    	// Bulk delete without a transaction annotation here. JPA executeUpdate needs an active
    	// transaction, which must come from the caller.
    	String sql = "delete from " + entityType.getSimpleName() + " as x where x.clusterId=:clusterId";
    	Query query = entityManager.createQuery(sql);
    	query.setParameter("clusterId", clusterId);
    	query.executeUpdate();
    }
    
    /** 
     * 查询所有CN节点主机名
     * @param clusteId
     * @return List CN节点主机名
     */
    @SuppressWarnings("unchecked")
	public List<String> retriveAllCns(int clusteId){
    	// Grouping by cnHostname returns each host name once, as plain strings rather than
    	// entities.
    	String sql = "select x.cnHostname from "+ entityType.getSimpleName() +" x where x.clusterId= :clusterId group by x.cnHostname";
    	Query query = entityManager.createQuery(sql);
        query.setParameter("clusterId", clusteId);        
        return query.getResultList();
    }
    
    /** 
     * 根据CN主机名查询客户端信息
     * @param clusterId,cnHostname
     * @return List 客户端信息
     */
    public List<MPPDBClientInfoEntity> retriveByCnHostname(int clusterId,String cnHostname){
    	String sql = "select x from "+ entityType.getSimpleName() +" x where x.clusterId= :clusterId and x.cnHostname= :cnHostname";
    	Query query = entityManager.createQuery(sql);
        query.setParameter("clusterId", clusterId);        
        query.setParameter("cnHostname", cnHostname);        
        @SuppressWarnings("unchecked")
        List<MPPDBClientInfoEntity> mppdbClientInfoEntityList=query.getResultList();
        return mppdbClientInfoEntityList;
    }
    
    /**
     * 根据CN主机名查询低版本客户端信息
     * @param clusterId
     * @param cnHostname
     * @return List
     */
    public List<MPPDBClientInfoEntity> retriveByCnHostnameAndLowVersion(int clusterId, String cnHostname){
    	// Same null rule as retriveAllLowVersionClient, narrowed to one host.
    	String sql = "select x from "+ entityType.getSimpleName() +" x where x.clusterId= :clusterId and x.cnHostname= :cnHostname and not (x.driverVersion=x.currVersion)";
    	Query query = entityManager.createQuery(sql);
        query.setParameter("clusterId", clusterId);        
        query.setParameter("cnHostname", cnHostname);        
        @SuppressWarnings("unchecked")
        List<MPPDBClientInfoEntity> mppdbClientInfoEntityList=query.getResultList();
        return mppdbClientInfoEntityList;
    }
    
    /** 
     * 根据clusterId查询数据
     * @param clusterId
     * @return List 客户端信息
     */
    public List<MPPDBClientInfoEntity> retriveByClusterId(int clusterId){
    	// Returns every record of the cluster, both current and low-version.
    	String sql = "select x from "+ entityType.getSimpleName() +" x where x.clusterId= :clusterId";
    	Query query = entityManager.createQuery(sql);
        query.setParameter("clusterId", clusterId);        
        @SuppressWarnings("unchecked")
        List<MPPDBClientInfoEntity> mppdbClientInfoEntityList=query.getResultList();
        return mppdbClientInfoEntityList;
    }
}
