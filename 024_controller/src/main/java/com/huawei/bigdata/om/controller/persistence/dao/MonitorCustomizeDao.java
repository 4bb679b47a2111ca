package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 监控图表信息DAO类
 *
 */
@Component
@Profile("persistence-enabled")
public class MonitorCustomizeDao  extends BaseDAO<MonitorCustomizeEntity> {
}
