/*
 * Gives license code access to stored license and upgrade-mark records. Bulk saves go through a
 * transaction context, lookups through the query handler, single updates through DAOs inside
 * Spring transactions, and string encryption through PasswordUtil's AES-256 helpers.
 * getUpgradeMarkEntityByClusterId selects the upgrade mark whose old and new package versions
 * match the constants below.
 */
package com.huawei.bigdata.om.controller.license;

import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.LicenseDao;
import com.huawei.bigdata.om.controller.persistence.dao.UpgradeMarkDao;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.wcc.framework.util.encrypt.PasswordUtil;

@Component("LicenseDataManager")
public class LicenseDataManager<T extends BaseEntity<T>>
{
    private static final Logger LOG = LoggerFactory.getLogger(LicenseDataManager.class);

    @Autowired
    private DataPersistTransactionContext<T> licenseDataPersist;

    @Autowired
    UpgradeMarkDao upgradeMarkDao;

    @Autowired
    LicenseDao licenseDao;

    @Autowired
    protected PersistenceQueryHandler persistenceQueryHandler;

    private static final String C80_OLD_VERSION = "V100R002C80";
    private static final String C70_OLD_VERSION = "V100R002C70";
    private static final String AFTER_UPGRADE_VERSION = "6.5";

    /**
     * The copy is needed because a List<T> cannot be passed where List<BaseEntity<T>> is expected,
     * as generics are invariant. Exceptions are logged and swallowed, so the caller cannot see a
     * failed save.
     */
    public void addOrUpdate(List<T> licenseEntities)
    {
        List<BaseEntity<T>> licenseEntityList = new ArrayList<BaseEntity<T>>();
        for (T licenseEntity : licenseEntities)
        {
            licenseEntityList.add(licenseEntity);
        }
        try
        {
            licenseDataPersist.addOrUpdate(licenseEntityList);
        }
        catch (Exception e)
        {
            LOG.error("Failed to addOrUpdate License, due to Exception : ", e);
        }
    }

    public List<LicenseEntity> query() {
        return persistenceQueryHandler.getLicenseEntity();
    }

    public LicenseEntity getLicenseEntityByClusterId(String clusterId) {
        // A probe entity with only clusterId set serves as the lookup key.
        LicenseEntity licenseEntity = new LicenseEntity();
        licenseEntity.setClusterId(clusterId);
        return persistenceQueryHandler.getLicenseEntityByClusterId(licenseEntity);
    }

    public UpgradeMarkEntity getUpgradeMarkEntityByClusterId(String clusterId) {
        // Returns the first match, or null. Every condition is a substring test, so old
        // "V100R002C80SPC200" with new "6.5.1" matches, and so does any new version containing
        // "6.5".
        List<UpgradeMarkEntity> upgradeMarkEntities =  persistenceQueryHandler.getUpgradeMarkEntity();
        for (UpgradeMarkEntity upgradeMarkEntity : upgradeMarkEntities) {
            if (upgradeMarkEntity.getClusterId().equals(clusterId)
                    && (upgradeMarkEntity.getOldPackVersion().contains(C80_OLD_VERSION) || upgradeMarkEntity.getOldPackVersion().contains(C70_OLD_VERSION))
                    && upgradeMarkEntity.getNewPackVersion().contains(AFTER_UPGRADE_VERSION)) {
                return upgradeMarkEntity;
            }
        }
        return null;
    }

    public String decryptValue(String encryptStr) {
        return PasswordUtil.decryptByAes256(encryptStr);
    }

    public String encryptValue(String content) {
        return PasswordUtil.encryptByAes256(content);
    }

    /**
     * REQUIRED joins the caller's transaction, unlike LicenseManager's REQUIRES_NEW. As with any
     * Spring proxy, the annotation applies only to calls made through the bean.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void updateUpMarkEntity(UpgradeMarkEntity upgradeMarkEntity) {
        upgradeMarkDao.update(upgradeMarkEntity);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void updateLicenseEntity(LicenseEntity licenseEntity) {
        licenseDao.update(licenseEntity);
    }
}
