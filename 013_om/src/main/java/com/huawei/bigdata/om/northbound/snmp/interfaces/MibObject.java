package com.huawei.bigdata.om.northbound.snmp.interfaces;

import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;

/**
 * 基础mib Object
 */
public interface MibObject {

    /**
     * 获取本对象的OID
     *
     * @return
     */
    OID getOid();

    /**
     * 获取该对象的名字
     *
     * @return
     */
    String getName();

    /**
     * 获取下一个OID
     *
     * @return
     */
    OID getNextOid();

    /**
     * 获取该对象的存取类型
     * @return
     */

    default int getAccessType(){
        // The default 0 matches none of the MOAccess access constants.
        return 0;
    }

    /**
     * 用于处理PDU请求，具有默认的实现
     *
     * @param eventInfo
     * @param preResponsePdu
     * @return
     */
    default PDU handlePDU(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        // Returns null by default. Objects that answer requests override this method.
        return null;
    }
}
