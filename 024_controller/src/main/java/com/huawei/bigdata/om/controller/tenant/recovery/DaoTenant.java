/*
 * Data access helpers that remove tenant and logic-cluster rows for one cluster, issuing SQL
 * through the persistence framework's update and query operators. Update statements run against
 * DATA_SOURCE_NAME through updateOperation. The delete methods return 0 on success and 9 when the
 * database call fails, with enter and exit log lines around the work. updateTenantResourceProperty
 * first calls the private query to find the cluster's tenant resources that carry the
 * logic_cluster property, then deletes those property rows in one batched statement.
 */
package com.huawei.bigdata.om.controller.tenant.recovery;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.UpdateOperator;

/**
 * update multi-tenant status and clean datas.
 * 
 */
public class DaoTenant {
    
    /**
     * Name of the data source to which every UpdateOperator built by updateOperation is bound.
     */
    public static final String DATA_SOURCE_NAME = "SYSDATASOURCE_DEFAULT";
    private static final Logger LOG = LoggerFactory.getLogger(DaoTenant.class);
    /**
     * 根据clusterId和propertyName查询RESOURCES_PROPERTIES表对应的数据。
     */
    private static final String QUERY_TENANT_RESOURCE_BY_CLUSTERID_SQL = "select a.* from RESOURCES_PROPERTIES a, TENANT_RESOURCES b, TENANT c where a.RESOURCEID = b.RESOURCEID and b.TENANTID = c.TENANTID and c.CLUSTERID=? and a.PROPERTYNAME=?";
    
    public int updateTenantSerStatus(String serviceName, String status)
    {
        LOG.warn("Enter clean tenant services and resources where service name = {}.", serviceName);
        int result = 0;
        
        LOG.warn("Exit clean tenant services and resources where service name = {}.", serviceName);
        return result;        
    }
    
    /**
     * Deletes every TENANT row whose CLUSTERID matches; the finally block writes the exit log on
     * both the success return and the failure return.
     */
    public int deleteTenantData(int clusterId)
    {
        LOG.warn("Enter clean tenant data where clusterId = {}.", clusterId);

        try
        {
            String sql = "delete from TENANT where CLUSTERID=?";
            UpdateOperator update = updateOperation();
            update.addParameter(clusterId);
            update.setSql(sql);
            try
            {
                update.access();
            }
            catch (DBOperatorException e)
            {
                LOG.error("clean tenant data failed, clusterId = {}.", clusterId);
                // Failures are reported as the code 9 rather than thrown, so callers must check
                // the return value.
                return 9;
            }
        }
        finally
        {
            LOG.warn("Exit clean tenant data where clusterId = {}.", clusterId);
        }
        return 0;        
        
        
    }
    
    
    /**
     * Removes all MPP_LOGIC_CLUSTER rows of the cluster; serviceName appears only in the log lines
     * and does not narrow the delete.
     */
    public int updateLogicClusterData (int clusterId, String serviceName)
    {
        LOG.warn("Enter clean logic cluster data where service name = {}.",
            StringHelper.replaceBlank(serviceName));

        try
        {
            String sql = "delete from MPP_LOGIC_CLUSTER where CLUSTERID=?";
            UpdateOperator update = updateOperation();
            update.setSql(sql);
            update.addParameter(clusterId);
            try
            {
                update.access();
            }
            catch (DBOperatorException e)
            {
                LOG.error("uninstall service failed, service name = {}.", StringHelper.replaceBlank(serviceName));
                return 9;
            }
        }
        finally
        {
            LOG.warn("Exit clean logic cluster data where service name = {}.",
                StringHelper.replaceBlank(serviceName));
        }
        return 0;
    }
    
    public int updateTenantResourceProperty(int clusterId, String serviceName)
    {
        LOG.warn("Enter delete logic cluster property from tenant resource property data where service name = {}.",
            StringHelper.replaceBlank(serviceName));

        String sql = "delete from RESOURCES_PROPERTIES where PROPERTYNAME=? and RESOURCEID=?";
        String propertyName = "logic_cluster";
        // A null list means the query failed and is reported as 9; an empty list is a successful
        // query that matched no rows.
        List<DaoResourceProperty> resPros = queryResourcePropertiesByClusterId(clusterId, propertyName);
        if (resPros == null)
        {
            LOG.error("disassociate tenant with logic cluster exception.");
            return 9;
        }
        // One delete statement is appended per matching row, each ending in a semicolon, and that
        // row's two parameters are added in placeholder order so they line up by position. For
        // example, resource ids 7 and 8 give "delete ...;delete ...;" with parameters
        // logic_cluster, 7, logic_cluster, 8.
        StringBuilder sqlBuilder = new StringBuilder();
        UpdateOperator update = updateOperation();
        for (DaoResourceProperty daoResourceProperty : resPros)
        {
            sqlBuilder.append(sql).append(";");
            update.addParameter(propertyName);
            update.addParameter(daoResourceProperty.getResourceId());
        }
        update.setSql(sqlBuilder.toString());
        try
        {
            // All the appended deletes go through a single access call on the one operator.
            update.access();
            LOG.info("end to disassociate tenant with logic cluster.");
        }
        catch (DBOperatorException e)
        {
            LOG.error("disassociate tenant with logic cluster exception.");
            return 9;
        }
        finally {
            LOG.warn("Exit delete logic cluster property from tenant resource property data where service name = {}.",
                StringHelper.replaceBlank(serviceName));
        }
        return 0;
    }
    
    /**
     * 根据clusterId和propertyName查询RESOURCES_PROPERTIES表对应的数据。
     * 
     * @param clusterId
     *            集群的id
     * @param propertyName
     *            属性的名称
     * @return 返回查询到的结果列表，查询失败时返回null
     */
    private List<DaoResourceProperty> queryResourcePropertiesByClusterId(int clusterId, String propertyName)
    {
        // Returns null when the query throws, so the caller can tell a failed query from an empty
        // result. The join goes from RESOURCES_PROPERTIES through TENANT_RESOURCES to TENANT,
        // keeping only resources of tenants in the given cluster.
        List<DaoResourceProperty> daoResProps = null;
        QueryOperator queryOp = new QueryOperator();
        queryOp.setSql(QUERY_TENANT_RESOURCE_BY_CLUSTERID_SQL);
        queryOp.addParameter(clusterId);
        queryOp.addParameter(propertyName);
        try
        {
            queryOp.access();
            daoResProps = queryOp.getResultList(DaoResourceProperty.class);
        }
        catch (DBOperatorException e)
        {
            LOG.error("Query resources properties encountered DBOperatorException:", e);
        }
        return daoResProps;
    }
    
    private UpdateOperator updateOperation() {
        // Every update built here targets DATA_SOURCE_NAME; callers add their SQL and parameters
        // afterwards.
        UpdateOperator update = new UpdateOperator();
        update.setDataSourceName(DATA_SOURCE_NAME);
        return update;
    }
}
