/*
 * Translates SNMP agent settings in both directions between the stored agent configuration and the
 * web API model. convert2APISNMPConfig reads a stored config for display, mapping the integer
 * status to an enable flag and normalizing V3 protocol names. convert2SnmpAgentConfig builds a
 * config to save, adding fixed timeout, retry and thread values, the web float IP and the lists of
 * supported protocol names. The two directions agree on IPv6 trap hosts: brackets are added on
 * save and stripped on read. On save, fields outside the chosen version are blanked: V2C drops V3
 * credentials and the user, V3 drops the communities.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig.APIAuthPassphrase;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig.APIPrivacyProtocol;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPTrapTarget;
import com.huawei.bigdata.om.web.model.SNMPVersion;
import com.huawei.bigdata.om.web.util.WebProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class SNMPConverter
{
    /**
     * Stored status meaning enabled; on read any other stored value maps to disabled.
     */
    private static final int SNMP_STATUS_WORK = 1;
    
    public static final int SNMP_STATUS_STOP = 0;
    
    /**
     * This and the retry and thread constants below are written into every saved config and are
     * never taken from the API request.
     */
    private static final int TIME_OUT = 1000;
    
    private static final int RETRY_COUNT = 0;
    
    private static final int NUM_DISPATCHER_THREADS = 5;
    
    /**
     * 将SNMPAgentConfig 转换成APISNMPConfig
     * 
     * @param snmpAgentConfig
     * @return apisnmpConfig
     */
    public static APISNMPConfig convert2APISNMPConfig(SnmpAgentConfig snmpAgentConfig)
    {
        APISNMPConfig apisnmpConfig = new APISNMPConfig();
        apisnmpConfig.setLocalPort(String.valueOf(snmpAgentConfig.getLocalPort()));
        apisnmpConfig.setEnable(snmpAgentConfig.getStatus() == SNMP_STATUS_WORK);
        apisnmpConfig.setReadCommunity(snmpAgentConfig.getReadCommunity());
        apisnmpConfig.setWriteCommunity(snmpAgentConfig.getWriteCommunity());
        apisnmpConfig.setSecurityUsername(snmpAgentConfig.getUser());
        apisnmpConfig.setLan(snmpAgentConfig.getLan());
        // 转换trapTarget
        List<APISNMPTrapTarget> trapTargets = new ArrayList<>();
        // A null or empty target list yields an empty API list, never null.
        List<TrapTarget> trapTargetList = snmpAgentConfig.getTrapTargets();
        if (null != trapTargetList && trapTargetList.size() > 0)
        {
            for (TrapTarget trapTarget : trapTargetList)
            {
                APISNMPTrapTarget apisnmpTrapTarget = new APISNMPTrapTarget();
                // Only the exact stored string "IPV4" counts as IPv4; any other value is reported
                // as IPv6.
                apisnmpTrapTarget.setInternetProtocol(isIpv4(trapTarget) ? APISNMPTrapTarget
                    .APISNMPTrapTargetInternetProtocol.IPV4 : APISNMPTrapTarget.APISNMPTrapTargetInternetProtocol.IPV6);
                // The brackets that convert2SnmpAgentConfig puts around an IPv6 address are
                // removed here, so saving the result again wraps it only once.
                apisnmpTrapTarget.setIp(stripBrackets(trapTarget.getHostIp()));
                apisnmpTrapTarget.setPort(String.valueOf(trapTarget.getPort()));
                apisnmpTrapTarget.setSymbol(trapTarget.getNmsSymbol());
                apisnmpTrapTarget.setTrapCommunity(trapTarget.getTrapCommunity());
                apisnmpTrapTarget.setTrapCommunity(trapTarget.getTrapCommunity());
                trapTargets.add(apisnmpTrapTarget);
            }
        }
        apisnmpConfig.setTrapTargets(trapTargets);
        // A stored version matching neither V2C nor V3 leaves the API version unset and copies no
        // V3 fields.
        if (snmpAgentConfig.getVersion() == SNMPVersion.VERSION_V2C.getValue())
        {
            apisnmpConfig.setVersion(APISNMPConfig.APISNMPVersion.V2C);
        }
        else if (snmpAgentConfig.getVersion() == SNMPVersion.VERSION_V3.getValue())
        {
            apisnmpConfig.setVersion(APISNMPConfig.APISNMPVersion.V3);
            apisnmpConfig.setAuthPassphrase(snmpAgentConfig.getAuthPassphrase());
            apisnmpConfig.setPrivacyPassphrase(snmpAgentConfig.getPrivPassphrase());
            // Stored names are normalized first so valueOf gets an exact constant name: "md5"
            // becomes "MD5", and an unknown name falls back to MD5 (AES128 for privacy) instead of
            // making valueOf throw.
            String authProtocol = getAuthPassphrase(snmpAgentConfig.getAuthProtocol());
            apisnmpConfig.setAuthProtocol(APISNMPConfig.APIAuthPassphrase.valueOf(authProtocol));
            String privProtocol = getPrivacyProtocol(snmpAgentConfig.getPrivProtocol());
            apisnmpConfig.setPrivacyProtocol(APISNMPConfig.APIPrivacyProtocol.valueOf(privProtocol));
        }
        
        return apisnmpConfig;
    }
    
    /**
     * 判断是否为IPV4
     * 
     * @param trapTarget
     * @return
     */
    private static boolean isIpv4(TrapTarget trapTarget)
    {
        // Case-sensitive exact match on the target's internet protocol string.
        return trapTarget.getInternetProtocol().equals("IPV4");
    }
    
    private static String stripBrackets(String hostIp)
    {
        // Removes one leading '[' and one trailing ']' only when both are present, e.g.
        // "[fe80::1]" becomes "fe80::1" and "[]" becomes an empty string; null and unbracketed
        // values come back unchanged.
        if (hostIp != null && hostIp.length() >= 2 && hostIp.startsWith("[") && hostIp.endsWith("]"))
        {
            return hostIp.substring(1, hostIp.length() - 1);
        }
        return hostIp;
    }
    
    /**
     * 将APISNMPConfig 转换成SNMPAgentConfig
     * 
     * @param apisnmpConfig
     * @return
     */
    public static SnmpAgentConfig convert2SnmpAgentConfig(APISNMPConfig apisnmpConfig)
    {
        SnmpAgentConfig snmpAgentConfig = new SnmpAgentConfig();
        snmpAgentConfig.setLan(apisnmpConfig.getLan());
        // NumberUtils.toInt returns 0 for a null or non-numeric string, so a port such as "abc" is
        // stored as 0 rather than raising an error.
        snmpAgentConfig.setLocalPort(NumberUtils.toInt(apisnmpConfig.getLocalPort()));
        snmpAgentConfig.setStatus(apisnmpConfig.isEnable() ? SNMP_STATUS_WORK : SNMP_STATUS_STOP);
        // The local IP comes from the web float IP property, not from the request.
        snmpAgentConfig.setLocalIp(WebProperty.getWebPropertyReader().getWebFloatIp());
        snmpAgentConfig.setTimeout(TIME_OUT);
        snmpAgentConfig.setNumDispatcherThreads(NUM_DISPATCHER_THREADS);
        snmpAgentConfig.setRetryCount(RETRY_COUNT);
        
        // Every constant of both protocol enums is advertised as supported, in declaration order.
        snmpAgentConfig.setSupportAuthProtocols(getAllAuthProtocolNames());
        snmpAgentConfig.setSupportPrivProtocols(getAllPrivProtocolslNames());
        // User and communities are set unconditionally here and then blanked by the version branch
        // below, so that branch must stay after these lines.
        snmpAgentConfig.setUser(apisnmpConfig.getSecurityUsername());
        snmpAgentConfig.setReadCommunity(apisnmpConfig.getReadCommunity());
        snmpAgentConfig.setWriteCommunity(apisnmpConfig.getWriteCommunity());
        List<TrapTarget> trapTargetList = new ArrayList<>();
        List<APISNMPTrapTarget> apisnmpTrapTargetList = apisnmpConfig.getTrapTargets();
        if (null != apisnmpTrapTargetList && apisnmpTrapTargetList.size() > 0)
        {
            for (APISNMPTrapTarget apisnmpTrapTarget : apisnmpTrapTargetList)
            {
                TrapTarget trapTarget = new TrapTarget();
                // The protocol must be set on the new target before isIpv4 reads it on the next
                // line; an IPv6 address is wrapped as "[addr]", so fe80::1 is stored as [fe80::1].
                trapTarget.setInternetProtocol(apisnmpTrapTarget.getInternetProtocol().name());
                trapTarget.setHostIp(isIpv4(trapTarget) ? apisnmpTrapTarget.getIp() : "[" + apisnmpTrapTarget.getIp() + "]");
                trapTarget.setPort(NumberUtils.toInt(apisnmpTrapTarget.getPort()));
                trapTarget.setNmsSymbol(apisnmpTrapTarget.getSymbol());
                trapTarget.setTrapCommunity(apisnmpTrapTarget.getTrapCommunity());
                trapTargetList.add(trapTarget);
            }
        }
        snmpAgentConfig.setTrapTargets(trapTargetList);
        // Versions are compared by enum name ignoring case; a V2C config keeps its communities and
        // stores empty strings for every V3 field and the user.
        if (apisnmpConfig.getVersion().name().equalsIgnoreCase(APISNMPConfig.APISNMPVersion.V2C.name()))
        {
            snmpAgentConfig.setVersion(SNMPVersion.VERSION_V2C.getValue());
            snmpAgentConfig.setAuthPassphrase("");
            snmpAgentConfig.setAuthProtocol("");
            snmpAgentConfig.setPrivPassphrase("");
            snmpAgentConfig.setPrivProtocol("");
            snmpAgentConfig.setUser("");
        }
        else if (apisnmpConfig.getVersion().name().equalsIgnoreCase(APISNMPConfig.APISNMPVersion.V3.name()))
        {
            // V3 keeps the user, stores both protocols as enum names and clears both communities.
            snmpAgentConfig.setVersion(SNMPVersion.VERSION_V3.getValue());
            snmpAgentConfig.setAuthPassphrase(apisnmpConfig.getAuthPassphrase());
            snmpAgentConfig.setAuthProtocol(apisnmpConfig.getAuthProtocol().name());
            snmpAgentConfig.setPrivPassphrase(apisnmpConfig.getPrivacyPassphrase());
            snmpAgentConfig.setPrivProtocol(apisnmpConfig.getPrivacyProtocol().name());
            snmpAgentConfig.setReadCommunity("");
            snmpAgentConfig.setWriteCommunity("");
        }
        
        return snmpAgentConfig;
    }
    
    /**
     * 获取加密算法
     * 
     * @param snmpAgentConfigAttribute
     *            当前版本的加密算法
     * @return
     */
    public static String getPrivacyProtocol(String snmpAgentConfigAttribute)
    {
        for (APIPrivacyProtocol value : APIPrivacyProtocol.values())
        {
            // Case-insensitive match against each privacy constant returns the canonical constant
            // name; with no match the method falls back to AES128.
            if (snmpAgentConfigAttribute.equalsIgnoreCase(value.name()))
            {
                return value.name();
            }
        }
        return APIPrivacyProtocol.AES128.name();
    }
    
    /**
     * 获取验证算法
     * 
     * @param snmpAgentConfigAttribute
     *            当前版本的验证算法
     * @return
     */
    public static String getAuthPassphrase(String snmpAgentConfigAttribute)
    {
        for (APIAuthPassphrase value : APIAuthPassphrase.values())
        {
            // Same lookup for authentication protocols, falling back to MD5 when nothing matches.
            if (snmpAgentConfigAttribute.equalsIgnoreCase(value.name()))
            {
                return value.name();
            }
        }
        return APIAuthPassphrase.MD5.name();
    }
    
    /**
     * 获取所有的SNMP验证方法
     * 
     * @return
     */
    public static List<String> getAllAuthProtocolNames()
    {
        List<String> result = new ArrayList<>();
        // Names follow enum declaration order, so any constant added to the enum is listed
        // automatically.
        for (APIAuthPassphrase value : APIAuthPassphrase.values())
        {
            result.add(value.name());
        }
        return result;
    }
    
    /**
     * 获取所有的SNMP加密方法
     * 
     * @return
     */
    public static List<String> getAllPrivProtocolslNames()
    {
        List<String> result = new ArrayList<>();
        for (APIPrivacyProtocol value : APIPrivacyProtocol.values())
        {
            result.add(value.name());
        }
        return result;
    }
    
}
