/*
 * Updates upgrade marks in their own transaction, reads them through a handler looked up from the
 * application context, and decrypts AES-256 strings.
 */
package com.huawei.bigdata.om.controller.license;

import com.huawei.bigdata.om.controller.persistence.DatabasePersistenceQueryHandler;
import com.huawei.bigdata.om.controller.persistence.dao.UpgradeMarkDao;
import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.wcc.framework.util.encrypt.PasswordUtil;

/**
 * License升级标记相关的业务逻辑层
 *
 */
@Component("LicenseManager")
public class LicenseManager{
    @Autowired
    UpgradeMarkDao upgradeMarkDao;

    /**
     * REQUIRES_NEW suspends any caller transaction, so this update commits even if the caller
     * later rolls back.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateUpMarkEntity(UpgradeMarkEntity upgradeMarkEntity) {
        upgradeMarkDao.update(upgradeMarkEntity);
    }

    public List<UpgradeMarkEntity> queryUpgradeMark() {
        // Looked up by bean name on each call; a bean of another type fails the cast with
        // ClassCastException.
        DatabasePersistenceQueryHandler persistenceQueryHandler = (DatabasePersistenceQueryHandler)AppContextUtils.getBean("persistenceQueryHandler");
        return persistenceQueryHandler.getUpgradeMarkEntity();
    }

    /**
     * 解密AES256加密的字符串
     * @return 解密后的字符串
     */
    public String decryptValue(String encryptStr)
    {
        return PasswordUtil.decryptByAes256(encryptStr);
    }
}
