/*
 * Scalar MIB node for the standard sysUpTime, whose value is derived from the agent start time
 * held by SnmpAgentConfigManager; offered values are checked only for TimeTicks syntax.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.system;

import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibScalar;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * 用于访问 sysUpTime 节点，获取snmp启动后运行的时间。
 *
 */
public class SysUpTime extends DefaultMibScalar {
    /**
     * 构造方法
     */
    public SysUpTime() {
        super(new OID("1.3.6.1.2.1.1.3"), "sysUpTime", new OID("1.3.6.1.2.1.1.4"));
    }

    @Override
    public Variable getValue() {
        long startTime = SnmpAgentConfigManager.getInstance().getSysStartTime();
        // TimeTicks count hundredths of a second, so elapsed milliseconds are divided by 10: 5000
        // ms since start gives 500.
        long ticks = (System.currentTimeMillis() - startTime) / 10;
        // Masking keeps the low 32 bits, so the value wraps to 0 after 2^32 ticks, about 497 days.
        return new TimeTicks(ticks & 0xffffffffL);
    }

    @Override
    public boolean validateValue(Variable var) {
        return MibUtil.validateTimeTicks(var);
    }

    @Override
    public int getAccessType() {
        return 1;
    }
}
