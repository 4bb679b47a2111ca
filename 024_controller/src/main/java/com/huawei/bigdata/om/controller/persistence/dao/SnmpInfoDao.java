/*
 * Gives SnmpInfoEntity rows only the inherited data access, registered under the
 * persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.SnmpInfoEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class SnmpInfoDao extends BaseDAO<SnmpInfoEntity> {
}
