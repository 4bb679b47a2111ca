package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 告警位置信息表数据访问类
 *
 */
@Component
@Profile("persistence-enabled")
public class EventLocationInfoDao extends BaseDAO<EventLocationInfo> {
}
