package com.huawei.bigdata.om.northbound.communication.hadooprpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.alarm.notify.api.message.HadoopRpcRequest;

/** Alarms pushed as AlarmModel are taken (NorthboundJobsTest); a message of any other class is not. */
class HadoopRpcServerTest {
    @Test
    void aMessageNoListenerHandlesIsRefused() {
        HadoopRpcRequest request = new HadoopRpcRequest(ArrayList.class.getName(), "[]");
        assertEquals(1, new HadoopRpcServer().alarmInfoNotify(request).getResult());
    }
}
