/*
 * Gives DAO subclasses a JdbcTemplate, fetched on every call from the autowired OMMJdbcDaoSupport
 * bean.
 */
package com.huawei.bigdata.executor.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * service base dao
 */
public class OMMBaseDao {

    @Autowired
    private OMMJdbcDaoSupport daoSupport;

    protected JdbcTemplate getJdbcTemplate() {
        return daoSupport.getJdbcTemplate();
    }
}
