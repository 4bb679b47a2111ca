/*
 * Maps each supported SNMP authentication protocol name to its snmp4j protocol OID. It can give
 * all names either as one comma-joined string or as a list in declaration order.
 */
package com.huawei.bigdata.om.northbound.snmp.constdefinition;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.smi.OID;

/**
 * 认证算法
 */
public enum AuthProtocolEnum {

    MD5("MD5", AuthMD5.ID), SHA("SHA", AuthSHA.ID);

    private String name;

    private OID value;

    AuthProtocolEnum(String name, OID value) {
        this.name = name;
        this.value = value;
    }

    public static String getAuthProtocolNames(){
        StringBuilder authList = new StringBuilder("");
        for(AuthProtocolEnum value : AuthProtocolEnum.values()){
            authList.append(",").append(value.name());
        }
        // Each name is appended with a leading comma, so dropping the first character yields
        // "MD5,SHA".
        return authList.toString().substring(1);
    }

    public static List<String> getAllAuthProtocolNames(){
        List<String> result = new ArrayList<String>();
        for(AuthProtocolEnum value : AuthProtocolEnum.values()){
            // Uses the stored name field, which for both constants equals the constant name that
            // getAuthProtocolNames joins.
            result.add(value.getName());
        }
        return result;
    }

    public OID getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
