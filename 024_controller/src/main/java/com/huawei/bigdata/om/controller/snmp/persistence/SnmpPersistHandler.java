/*
 * Reads and writes the stored SNMP settings record through an injected DAO and an injected
 * transactional persistence context. Reading returns the first row that the DAO gives back.
 * Writing wraps one entity in a list and passes it to the context's addOrUpdate, and any error
 * thrown there becomes a false result.
 */
package com.huawei.bigdata.om.controller.snmp.persistence;

import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.SnmpInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.SnmpInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

@Service
@DependsOn({"snmpInfoHandler"})
public class SnmpPersistHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpPersistHandler.class);

    @Autowired
    private DataPersistTransactionContext<SnmpInfoEntity> snmpInfoPersist;

    @Autowired
    private SnmpInfoDao snmpInfoDao;

    // Returns element zero of whatever retrieveAll yields, so callers expect a single settings
    // row. An empty list makes get(0) throw IndexOutOfBoundsException instead of returning null.
    public SnmpInfoEntity getSnmpInfoEntity() {
        List<SnmpInfoEntity> snmpInfoEntitys = snmpInfoDao.retrieveAll();
        return snmpInfoEntitys.get(0);
    }

    // Synchronized on this bean, so concurrent writers reach addOrUpdate one at a time. It returns
    // false for null input or for any Throwable; otherwise it returns the context's own result.
    public synchronized boolean persistSnmpInfoEntity(SnmpInfoEntity snmpInfoEntity) {
        if (null == snmpInfoEntity) {
            LOG.error("taskInfoEntity is null");
            return false;
        }
        List<BaseEntity<SnmpInfoEntity>> entities = new ArrayList<BaseEntity<SnmpInfoEntity>>();
        entities.add(snmpInfoEntity);
        boolean ret = true;
        try {
            ret = snmpInfoPersist.addOrUpdate(entities);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to wirte taskinfo to DB.", t);
        }
        return ret;
    }
}
