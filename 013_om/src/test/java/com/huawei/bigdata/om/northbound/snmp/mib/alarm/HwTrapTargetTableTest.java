/*
 * Checks that a GETNEXT on the trap target table, with no trap targets configured, is passed on to
 * the MIB object registered at the next OID. The test first gives ToolSpring an application
 * context holding a mocked web property reader, but only when no context is set yet. It then
 * registers a mock object whose handlePDU returns the PDU it receives, and stubs the agent config
 * manager's singleton for the duration of the call. Success means the PDU comes back with no error
 * status and its first binding carries the next object's OID.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibObject;
import com.huawei.bigdata.om.northbound.snmp.mib.base.MibObjectManager;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.web.model.WebPropertyReader;
import com.huawei.bigdata.om.web.util.ToolSpring;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.springframework.context.support.StaticApplicationContext;

/** The trap target table of the SNMP agent, without the console. */
class HwTrapTargetTableTest {
    @Test
    void getNextOnTheEmptyTableMovesPastIt() {
        // getApplicationContext is called on the class, so a context set by an earlier test in the
        // same JVM is left in place.
        if (ToolSpring.getApplicationContext() == null) {
            // the agent settings' first use reads the console's web home (config/web.properties)
            WebPropertyReader web = mock(WebPropertyReader.class);
            // If OM_TOMCAT_HOME is unset, the concatenation gives a path starting with "null"
            // rather than throwing.
            when(web.getWebHome()).thenReturn(System.getenv("OM_TOMCAT_HOME") + "/webapps/web");
            StaticApplicationContext spring = new StaticApplicationContext();
            spring.getBeanFactory().registerSingleton("webPropertyReader", web);
            new ToolSpring().setApplicationContext(spring);
        }
        // the object at the table's next OID answers what is handed on to it
        OID after = new OID("1.3.6.1.4.1.2011.2.299.1.2.5");
        MibObject next = mock(MibObject.class);
        when(next.getOid()).thenReturn(after);
        // Answering with the second argument returns the PDU exactly as the table handed it on, so
        // the assertions read that PDU.
        when(next.handlePDU(any(), any())).thenAnswer(call -> call.getArgument(1));
        MibObjectManager.getInstance().registerMibObject(next);
        PDU pdu = new PDU();
        pdu.setType(PDU.GETNEXT);
        pdu.setRequestID(new Integer32(1));
        // The requested OID sits just below the next object's OID, so a GETNEXT over an empty
        // table has to move on to that object.
        pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.4")));
        // no trap targets configured
        try (MockedStatic<SnmpAgentConfigManager> config = mockStatic(SnmpAgentConfigManager.class)) {
            // The static stub lives only inside the try block. handlePDU must be called there,
            // because closing the MockedStatic restores the real getInstance.
            config.when(SnmpAgentConfigManager::getInstance).thenReturn(mock(SnmpAgentConfigManager.class));
            pdu = new HwTrapTargetTable().handlePDU(new SnmpEventInfo(), pdu);
        }
        assertEquals(PDU.noError, pdu.getErrorStatus());
        assertEquals(after, pdu.get(0).getOid());
    }
}
