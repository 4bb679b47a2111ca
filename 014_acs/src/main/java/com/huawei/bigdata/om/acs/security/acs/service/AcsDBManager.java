/*
 * Lifecycle service that prepares database access: init brings up the data sources through
 * ConnectionFactory and then initializes DaoFactory, while start and stop do nothing.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.AcsDBManagerInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.persistence.access.ConnectionFactory;
import org.wcc.framework.persistence.dao.DaoFactory;

/**
 * DB管理器，用于管理数据库初始化时的工作
 *
 */
public class AcsDBManager extends AbstractService implements AcsDBManagerInterface {
    private static final Logger LOG = LoggerFactory.getLogger(AcsDBManager.class);

    public AcsDBManager() {
        super(ServiceName.DB_MANAGER_SERVICE.getServiceName());
    }
    /**
     * 启动service
     */
    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {

    }

    /**
     * Synchronized, so concurrent init calls on one instance run the two initialization steps one
     * after the other instead of interleaving them.
     */
    @Override
    public synchronized void init() {
        LOG.info("Init database connection pool and data source.");
        ConnectionFactory.initializeAllDataSources();
        DaoFactory.initialize();
    }
}
