/*
 * Writes or deletes lists of entities through the injected PersistenceContext inside
 * Spring-managed transactions. Each pair of methods differs only in propagation. REQUIRED joins a
 * caller's transaction or starts one, while REQUIRES_NEW suspends any caller transaction and
 * commits its own work separately. Every method returns false for a null or empty list without
 * touching the context, and true once each entity has been passed along. The annotations act only
 * when calls go through the Spring proxy, not from another method of this class.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;

import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description:The transaction of  data persistence
 */
@Component
public class DataPersistTransactionContext<T>
{
    
    @Autowired
    private PersistenceContext persistenceContext;

    /**
     * Joins the caller's transaction, so a runtime exception from any persist marks that whole
     * transaction, including the caller's work, for rollback.
     */
    @Transactional(propagation=Propagation.REQUIRED)
    public boolean addOrUpdate(List<BaseEntity<T>> perEntityList)
    {
    	if(null != perEntityList && !perEntityList.isEmpty())
    	{
	    	Iterator<BaseEntity<T>> iter = perEntityList.iterator();
	    	while (iter.hasNext())
	    	{
	    		BaseEntity<T> entity = iter.next();
	    		this.persistenceContext.persist(entity);
	        }
	    	return true; 
    	}
    	return false;
    }

    /**
     * Runs in its own transaction, so its writes commit on return even if the caller's transaction
     * later rolls back.
     */
    @Transactional(propagation=Propagation.REQUIRES_NEW)
    public boolean addOrUpdateToDB(List<BaseEntity<T>> perEntityList)
    {
    	if(null != perEntityList && !perEntityList.isEmpty())
    	{
	    	Iterator<BaseEntity<T>> iter = perEntityList.iterator();
	
	    	while (iter.hasNext())
	    	{
	    		BaseEntity<T> entity = iter.next();
	    		this.persistenceContext.persist(entity);
	        }
	    	return true;
    	}
    	return false;
    }
    
    /**
     * Deletes commit independently of any caller transaction, just as the writes in
     * addOrUpdateToDB do.
     */
    @Transactional(propagation=Propagation.REQUIRES_NEW)
    public boolean delete(List<BaseEntity<T>> perEntityList)
    {
    	if(null != perEntityList && !perEntityList.isEmpty())
    	{
	    	Iterator<BaseEntity<T>> iter = perEntityList.iterator();
	
	    	while (iter.hasNext())
	    	{
	    		BaseEntity<T> entity = iter.next();
	    		this.persistenceContext.delete(entity);
	        }
	    	return true;
    	}
    	return false;
    }

    /**
     * Deletes become part of the caller's transaction and roll back with it.
     */
    @Transactional(propagation=Propagation.REQUIRED)
    public boolean deleteWithoutNewTransaction(List<BaseEntity<T>> perEntityList)
    {
    	if(null != perEntityList && !perEntityList.isEmpty())
    	{
	    	Iterator<BaseEntity<T>> iter = perEntityList.iterator();
	
	    	while (iter.hasNext())
	    	{
	    		BaseEntity<T> entity = iter.next();
	    		this.persistenceContext.delete(entity);
	        }
	    	return true;
    	}
    	return false;
    }
}
