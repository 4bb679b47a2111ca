package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckConfEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * it's for healthcheck config 
 *
 */
@Component
@Profile("persistence-enabled")
public class HealthCheckConfDao extends BaseDAO<HealthCheckConfEntity>{
	
}
