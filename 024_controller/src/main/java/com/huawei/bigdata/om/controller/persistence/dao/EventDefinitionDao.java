/*
 * Binds the generic BaseDAO operations to EventDefinition entities, as a bean only under the
 * persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile({"persistence-enabled"})
public class EventDefinitionDao extends BaseDAO<EventDefinition> {
}
