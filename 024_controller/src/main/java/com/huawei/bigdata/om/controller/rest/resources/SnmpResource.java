/*
 * Serves the SNMP engine id and the engine boots counter from a single persisted SnmpInfoEntity.
 * The engine id is created once, according to the entity's policy, stored as JSON and read back
 * from that JSON on later calls. The boots counter is read as stored, or incremented and
 * persisted.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.service.ISnmpService;
import com.huawei.bigdata.om.controller.persistence.entities.SnmpInfoEntity;
import com.huawei.bigdata.om.controller.snmp.persistence.SnmpPersistHandler;

import java.util.UUID;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.OctetString;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("snmpResource")
public class SnmpResource implements ISnmpService {

    private static final Logger LOG = LoggerFactory.getLogger(SnmpResource.class);

    /**
     * Policy values matched in getSnmpEngineIdByPolicy; any other policy value yields an empty
     * engine id.
     */
    private static final String SNMP_POLICY_UUID = "UUID";
    private static final String SNMP_POLICY_LOCAL_IP = "LOCALIP";

    @Autowired
    private SnmpPersistHandler snmpPersistHandler;

    @Override
    public byte[] getSnmpEngineId() {
        SnmpInfoEntity snmpInfoEntity = snmpPersistHandler.getSnmpInfoEntity();
        String policy = snmpInfoEntity.getPolicy();
        String tmpSnmpEngineId = snmpInfoEntity.getEngineId();
        // With no stored id, one is built from the policy, saved and returned, so later calls
        // decode the same bytes from the stored JSON.
        if(StringUtils.isEmpty(tmpSnmpEngineId)) {
            byte[] snmpEngineId = getSnmpEngineIdByPolicy(policy);
            LOG.info("Persist snmp engineId is: {}.", snmpEngineId);
            snmpInfoEntity.setEngineId(JsonUtil.object2Json(snmpEngineId));
            snmpPersistHandler.persistSnmpInfoEntity(snmpInfoEntity);
            return snmpEngineId;
        }
        byte[] snmpEngineId = JsonUtil.json2Object(tmpSnmpEngineId, byte[].class);
        return snmpEngineId;

    }

    private byte[] getSnmpEngineIdByPolicy(String policy){
        // A null policy makes this string switch throw NullPointerException.
        switch(policy){
            case SNMP_POLICY_UUID:
                UUID uuid=UUID.randomUUID();
                OctetString octetString = new OctetString(uuid.toString());
                byte[] engineId = MPv3.createLocalEngineID(octetString);
                // The id built from the 36-character UUID text is cut to the 32-byte SNMP engine id limit.
                int engineIdLength = Math.min(engineId.length, 32);
                byte[] engineIdNew = new byte[engineIdLength];
                System.arraycopy(engineId, 0, engineIdNew, 0, engineIdLength);
                return engineIdNew;
            case SNMP_POLICY_LOCAL_IP:
                return MPv3.createLocalEngineID();
            default:
                return new byte[0];
        }
    }

    @Override
    public int getSnmpEngineBoots() {
        SnmpInfoEntity snmpInfoEntity = snmpPersistHandler.getSnmpInfoEntity();
        int engineBoots = snmpInfoEntity.getEngineBoots();
        return engineBoots;
    }

    @Override
    public boolean addSnmpEngineBoots() {
        SnmpInfoEntity snmpInfoEntity = snmpPersistHandler.getSnmpInfoEntity();
        // Read, increment and persist; the method returns the persist handler's result.
        snmpInfoEntity.setEngineBoots(snmpInfoEntity.getEngineBoots() + 1);
        return snmpPersistHandler.persistSnmpInfoEntity(snmpInfoEntity);
    }
}
