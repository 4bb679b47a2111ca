/*
 * Finds stored roles for managed roles by primary key through the shared entityManager.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.Role;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class RoleDAO extends BaseDAO<Role> {

  /**
   * Builds a temporary Role holding only the managed id so getPrimaryKey gives the key form, then
   * returns the found row or null.
   */
  public Role retrieve(ManagedRole persistentEntity) {
    Role role = new Role();
    role.setRoleId(persistentEntity.getId());

    Role find = entityManager.find(Role.class, role.getPrimaryKey());
    if (null != find) {
      return find;
    }
    return null;
  }
}
