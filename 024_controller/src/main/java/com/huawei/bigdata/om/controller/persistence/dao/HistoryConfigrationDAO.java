package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfiguration;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * it's a DAO class 
 *
 */
@Component
@Profile("persistence-enabled")
public class HistoryConfigrationDAO extends BaseDAO<HistoryConfiguration>{
    
}
