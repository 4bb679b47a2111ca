/*
 * Generic JPA base for the DAOs. Each concrete subclass names its entity as the type argument, and
 * the constructor turns that argument into a Class. Every operation then runs through the
 * EntityManager injected for the OM_Model unit.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public abstract class BaseDAO<PersistentEntityT extends BaseEntity<PersistentEntityT>>
{
    @PersistenceContext( unitName = "OM_Model" )
    protected EntityManager entityManager;

    protected Class<PersistentEntityT> entityType;

    @SuppressWarnings("unchecked")
    public BaseDAO()
    {
        // Resolve the entity class from the concrete subclass's generic type argument
        ParameterizedType genericSuperclass = ( ParameterizedType ) getClass().getGenericSuperclass();
        // This works only for a class that extends BaseDAO directly with a concrete type argument;
        // a deeper subclass has a plain Class as superclass, and the cast fails.
        entityType = ( Class<PersistentEntityT> ) genericSuperclass.getActualTypeArguments()[0];
    }

    /**
     * Only create declares a transaction; the other methods declare none and run in whatever
     * transaction surrounds the call.
     */
    @Transactional
    public void create( PersistentEntityT entity )
    {
        entityManager.persist( entity );
    }

    public PersistentEntityT retrieve( PersistentEntityT entity )
    {
        return entityManager.find( entity.getType(), entity.getPrimaryKey() );
    }
    
    public List<PersistentEntityT> retrieveAll()
    {
        // Uses the simple class name as the JPQL entity name, which matches JPA's default entity
        // naming.
        String all = "select x from " + entityType.getSimpleName() + " x";
        Query query = entityManager.createQuery( all );
        return query.getResultList();
    }

    public PersistentEntityT update( PersistentEntityT entity )
    {
        // Returns the managed instance; the argument does not become managed, so later changes
        // belong on the returned object.
        return entityManager.merge( entity );
    }

    public void delete( PersistentEntityT entity )
    {
        // A null entity is ignored, so a lookup result can be passed straight in.
        if ( null == entity )
        {
            return;
        }
        entityManager.remove( entity );
    }

    public void flush()
    {
        entityManager.flush();
    }
}
