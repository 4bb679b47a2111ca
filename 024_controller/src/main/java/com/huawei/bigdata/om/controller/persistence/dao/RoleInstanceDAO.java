/*
 * Maps a managed role instance to its stored row through the inherited retrieve.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.RoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class RoleInstanceDAO extends BaseDAO<RoleInstance> {


  /**
   * Passes a new RoleInstance carrying just the managed id as its lookup key, and returns whatever
   * the inherited retrieve gives back.
   */
  public RoleInstance retrieve(ManagedRoleInstance persistentEntity) {
    RoleInstance roleInstance = new RoleInstance();
    roleInstance.setRoleInstanceId(persistentEntity.getId());
    return super.retrieve(roleInstance);
  }

}
