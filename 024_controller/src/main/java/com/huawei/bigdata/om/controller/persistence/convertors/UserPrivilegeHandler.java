/*
 * Stores user privilege entries under the "persistence-enabled" profile, registering itself with
 * the PersistenceContext for UserPrivilegeInfo. Adding first loads every privilege stored for the
 * same user name and type. It inserts the new entry unless an equal one is already in that list,
 * so existing entries are never updated. Delete removes the row found by the DAO's single-entity
 * lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.persistence.dao.UserPrivilageInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.UserPrivilegeInfo;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("userPrivilegeHandler")
@Profile(value={"persistence-enabled"})
public class UserPrivilegeHandler implements PersistenceUnitHandler<UserPrivilegeInfo> {
    // Traces each add request and its outcome.
    private static final Logger LOG = LoggerFactory.getLogger(UserPrivilegeHandler.class);

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    UserPrivilageInfoDao userPrivilageInfoDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, UserPrivilegeInfo.class);
    }

    @Override
    public void handleAddOrUpdate(UserPrivilegeInfo persistentEntity) {
        LOG.info("enter add or update userprivilegeInfo {}.", StringHelper.replaceBlank(persistentEntity.toString()));
        // The lookup is by user name and user type only, so the list holds all of that user's
        // privileges, not just matches for this entry.
        List<UserPrivilegeInfo>  userPrivileges = userPrivilageInfoDao.retrieveAll(persistentEntity.getUserName(),persistentEntity.getUserType());
        if (null == userPrivileges) {
            LOG.info("userPrivileges = null");
            userPrivilageInfoDao.create(persistentEntity);
        } else if (userPrivileges.contains(persistentEntity)) {
            LOG.info("userPRivileges = {}.", StringHelper.replaceBlank(userPrivileges.toString()));
            return;
        } else {
            LOG.info("----");
            // In this branch a failing create is logged and swallowed, so the caller sees no
            // error; a failure in the null branch above still propagates.
            try {
                userPrivilageInfoDao.create(persistentEntity);
            }catch (Exception e){
                LOG.error("",e);
            }
        }
    }

    @Override
    public void handleDelete(UserPrivilegeInfo persistentEntity) {
        // The entry found by retrieve, possibly null, is passed to delete.
        userPrivilageInfoDao.delete(userPrivilageInfoDao.retrieve(persistentEntity));
    }


}
