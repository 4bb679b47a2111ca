/*
 * Reads privilege rows for one user, filtered on both userName and userType with a JPQL query, and
 * logs entry and the result at info level.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.UserPrivilegeInfo;

import java.util.List;

import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class UserPrivilageInfoDao extends BaseDAO<UserPrivilegeInfo> {
  private static final Logger LOG = LoggerFactory.getLogger(UserPrivilageInfoDao.class);

  /**
   * Overloads retrieveAll with these two filters. The result, empty when nothing matches, is
   * logged in full through each row's toString.
   */
  public List<UserPrivilegeInfo> retrieveAll(String userName,String userType) {
    LOG.info("Enter get userPrivileges Info.");
    String all = "select x from " + entityType.getSimpleName()
        + " x where x.userName = :userName and x.userType = :userType";
    Query query = entityManager.createQuery(all);
    query.setParameter("userName",userName);
    query.setParameter("userType",userType);
    List<UserPrivilegeInfo> resultList = query.getResultList();
    LOG.info("leave get userPrivileges info. userPrivileges = {}", resultList.toString());
    return resultList;
  }
}
