/*
 * Bridges SNMP northbound requests to the alarm service. It clears alarms, re-sends active alarms
 * as traps to one manager, and looks up single alarms for checking. A single shared instance holds
 * an alarm client and an SnmpAgent, which must be set through setSnmpAgent before syn or any
 * target lookup. It also holds cleanAlarmMap, which links an alarm serial number to the manager
 * symbol that asked to clear it. Target lookup turns that symbol into a configured trap target's
 * address and matches it against the agent's live targets.
 */
package com.huawei.bigdata.om.northbound.snmp.business;

import com.huawei.bigdata.om.controller.api.common.maintenance.ParameterCheck;
import com.huawei.bigdata.om.northbound.snmp.agent.SnmpAgent;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.northbound.snmp.util.SnmpUtil;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.zennorex.extern.fms.model.AlarmModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.Target;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;

public class SnmpAlarmModule
{
    private static final Logger LOG = LoggerFactory.getLogger(SnmpAlarmModule.class);
    
    /**
     * SnmpAlarmModule实例
     */
    private static SnmpAlarmModule instance = new SnmpAlarmModule();
    
    private AlarmsClient alarmClient = null;
    
    private SnmpAgent snmpAgent;
    
    /**
     * Maps a serial number to the requesting manager's nmsSymbol; clean fills it,
     * getTargetBySerialNo reads it, and the getter hands out the live map.
     */
    private Map<Integer, String> cleanAlarmMap = new HashMap<Integer, String>();

    private SnmpAlarmModule()
    {
    	alarmClient = new AlarmsClient();
    }
    
    public static SnmpAlarmModule getInstance()
    {
        return instance;
    }

    public SnmpAgent getSnmpAgent()
    {
        return snmpAgent;
    }

    public void setSnmpAgent(SnmpAgent snmpAgent)
    {
        this.snmpAgent = snmpAgent;
    }

    public Map<Integer, String> getCleanAlarmMap()
    {
        return cleanAlarmMap;
    }

    /**
    * 清除告警
    * 
    * @param serialNo int
    * @param nmsSymbol String
    * @throws Exception 
    */
    public int clean(int serialNo, String nmsSymbol)
        throws Exception
    {
        // The entry goes in before the client call so it already exists while the clear runs; a
        // later clean of the same serial number overwrites the symbol.
        cleanAlarmMap.put(serialNo, nmsSymbol);
        
        int result = alarmClient.cleanAlarmBySerialNo(serialNo);
    
        if(result != 0)
        {
            // A nonzero result is taken as failure, so the mapping is dropped; on success it
            // stays, and nothing in this class removes it afterwards.
            cleanAlarmMap.remove(serialNo);
        }
        return result;
    }
    
    /**
     * 同步告警信息
     * 
     * @param nmsSymbol
     * @return boolean 
     */
    public boolean syn(String nmsSymbol)
        throws IOException
    {
        Target target = getTargetByNmsSymbol(nmsSymbol);
        // 校验入参
        if(target == null)
        {
            LOG.warn("SnmpAgent can't synchronize alarms to nms={},cause it's not exist.", nmsSymbol);
            return false;
        }
        List<AlarmModel> alarmList = alarmClient.queryAlarmBySerialNo(0, 0, 0);
        List<Target> targets = new ArrayList<Target>();
        targets.add(target);
        // 校验返回结果是否正确
        if(alarmList == null || alarmList.isEmpty())
        {
            // Having nothing to send is not a failure: the method still returns true because the
            // target itself was resolved.
            LOG.info("SnmpAgent find no active alarm need to send target:{}.", nmsSymbol);
        }
        else
        {
            for(AlarmModel alarm : alarmList)
            {
                // Each alarm goes only to the one requested target, wrapped in a single-element
                // list.
                snmpAgent.sendAlamTrap(alarm, targets);
            }
        }
        return true;
    }

    /**
    * 查询告警明细用于检查
    * 
    * @param serialNo int
    * @return AlarmModel
    * @throws Exception 
    */
    public AlarmModel check(int serialNo) throws Exception
    {
        return queryAlarm(serialNo);
    }
    
    /**
     * 查询告警信息
     * 
     * @param serialNo
     * @return AlarmModel 
     * @throws Exception
     */
    private AlarmModel queryAlarm(int serialNo)
        throws 
        Exception
    {
        LOG.info("SNMP AlarmInfoCallback query alarm,{}", serialNo);
        AlarmModel result = alarmClient.querySpecAlarmBySerialNo(serialNo);
        
        // The service may answer with a different alarm, so anything whose serial number differs
        // from the requested one is treated as not found.
        if(result == null || result.getISerialNo() != serialNo)
        {
            LOG.warn("SnmpAgent query result is not exist when checking alarm. ");
            
            return null;
        }
        result = SnmpUtil.preprocessInfo(result);
        return result;
    }
    
    /**
     * 通过流水号获取Snmp4j中的Target
     * 
     * @param serialNo
     * @return Target 
     */
    public Target getTargetBySerialNo(int serialNo)
    {
        // Resolves only serial numbers recorded by clean, since the symbol comes from
        // cleanAlarmMap.
        return getTargetByNmsSymbol(cleanAlarmMap.get(serialNo));
    }
    
    /**
     * 通过nmsSymbol(IP-Port)获取Target
     * 
     * @param nmsSymbol
     * @return Target 
     */
    private Target getTargetByNmsSymbol(String nmsSymbol)
    {
        List<Target> allTrapTargets = snmpAgent.getTargets();
        // With no live targets nothing can match, so the config lookup is skipped.
        if(allTrapTargets == null || allTrapTargets.isEmpty())
        {
            return null;
        }
        
        //Translate hostIP:hostPort to a Target 
        TrapTarget trapTarget = SnmpAgentConfigManager.getInstance().getTrapTargetByNmsSymbol(nmsSymbol);
        //合法性校验
        if(null == trapTarget
            || !ParameterCheck.getInstance().isValidIP(trapTarget.getHostIp())
            || !MibUtil.checkInetPort(trapTarget.getPort()))
        {
            return null;
        }
        // Builds the address string from the validated IP and port and parses it, so its text form
        // can be compared with the agent targets' addresses.
        Address address = GenericAddress.parse(SnmpUtil.getDestAddress(trapTarget.getHostIp(), trapTarget.getPort()));
        for (Target target : allTrapTargets)
        {
            // Matching is by string form, so the same host and port held in separate Address
            // objects still match; the first match wins, and no match returns null.
            if (target.getAddress().toString().equals(address.toString()))
            {
                return target;
            }
        }
        return null;
    }
}
