package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.MeticulousMonitorEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 细粒度数据DAO类
 *
 */
@Component
@Profile("persistence-enabled")
public class MeticulousMonitorDao extends BaseDAO<MeticulousMonitorEntity> {
}
