package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.EventRes;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 告警资源信息表数据访问类
 *
 */
@Component
@Profile("persistence-enabled")
public class EventResDao extends BaseDAO<EventRes> {
}
