/*
 * Gives AlarmShieldRuleEntity rows the inherited BaseDAO operations, as a bean present only under
 * the persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmShieldRuleEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AlarmShieldRuleDao extends BaseDAO<AlarmShieldRuleEntity>
{

}
