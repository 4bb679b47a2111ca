package com.huawei.bigdata.om.agent.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.agent.AgentHarness;

import org.junit.jupiter.api.Test;

/**
 * NodeAgent starts from main, registers with the controller and heartbeats; its maintenance service
 * reads back the frames it writes.
 */
class NodeAgentTest {
    @Test
    void startsRegistersAndHeartbeats() throws Exception {
        AgentHarness agent = AgentHarness.get();
        for (int i = 0; i < 600 && agent.heartbeats.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, agent.registrations.size());
        assertEquals("127.0.0.1@localhost", agent.registrations.get(0).getNodeID().getID());
        assertTrue(agent.heartbeats.size() >= 2, "heartbeats: " + agent.heartbeats.size());
        assertEquals("127.0.0.1@localhost", agent.heartbeats.get(0).getNodeID().getID());
    }

    /** The maintenance service reads back a reply frame with the 22-byte header that it writes. */
    @Test
    void readsAMaintenanceFrameWithTheHeaderItWrites() {
        MaintenanceService.TransportObjectReader reader = new MaintenanceService().new TransportObjectReader();
        assertTrue(reader.initialize());
        byte[] frame = new MaintenanceService.TransportBody(5L, "done").serialize();
        reader.readDataFromBuffer(frame, frame.length);
        assertEquals("done", reader.getFormatedObjList().get(0).getContent());
    }
}
