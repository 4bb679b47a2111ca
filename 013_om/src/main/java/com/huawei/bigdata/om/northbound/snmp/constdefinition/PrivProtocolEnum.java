/*
 * Maps each supported SNMP privacy (encryption) protocol name to its snmp4j protocol OID. It
 * offers the names as one comma-joined string or as a list in declaration order.
 */
package com.huawei.bigdata.om.northbound.snmp.constdefinition;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.smi.OID;

/**
 * 加密算法
 */
public enum PrivProtocolEnum {
    AES128("AES128",PrivAES128.ID),
    AES192("AES192",PrivAES192.ID),
    AES256("AES256",PrivAES256.ID),
    DES("DES",PrivDES.ID);

    private String name;

    private OID value;

    PrivProtocolEnum(String name, OID value) {
        this.name = name;
        this.value = value;
    }

    public static String getPriProtocolNames(){
        StringBuilder priList = new StringBuilder("");
        for(PrivProtocolEnum value : PrivProtocolEnum.values()){
            priList.append(",").append(value.name());
        }
        // Each name gets a leading comma, so substring(1) drops the first one, giving
        // "AES128,AES192,AES256,DES".
        return priList.toString().substring(1);
    }

    public static List<String> getAllPrivProtocolNames(){
        List<String> result = new ArrayList<String>();
        for(PrivProtocolEnum value : PrivProtocolEnum.values()){
            // Reads the name field, which here matches each constant's own name.
            result.add(value.getName());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public OID getValue() {

        return value;
    }
}
