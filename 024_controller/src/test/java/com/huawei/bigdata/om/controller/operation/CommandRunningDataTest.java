/*
 * Registers command contexts in CommandRunningData, removes them and checks the command-id and
 * cluster-id lookups afterwards. It also stores a list parameter in DefaultCommandParams and reads
 * it back by an interface type.
 */
package com.huawei.bigdata.om.controller.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Two commands of the same class on one cluster both finish: both are unregistered.
 */
class CommandRunningDataTest {
    @Test
    void twoCommandsOfOneClassOnOneClusterBothFinish() {
        CommandRunningData data = new CommandRunningData();
        // Both contexts share cluster 1 and the class name and differ only in command id.
        CommandContext first = context(1L);
        CommandContext second = context(2L);
        data.add(first);
        data.add(second);

        data.remove(first);
        data.remove(second);

        // After both removals neither command 2 nor cluster 1 is still registered.
        assertFalse(data.hasCommandId(2L));
        assertFalse(data.hasClusterId(1));
    }

    @Test
    void commandParamIsFoundByItsInterface() {
        CommandParams params = new DefaultCommandParams();
        params.addParam("hosts", new ArrayList<>(List.of("node1")));
        // The stored value is an ArrayList but is looked up as List.
        assertEquals(List.of("node1"), params.getParam("hosts", List.class));
    }

    private static CommandContext context(long commandId) {
        CommandContext context = new CommandContext();
        context.setCommandId(commandId);
        context.setClusterId(1);
        context.setCommandClassName("ServiceStartCommand");
        return context;
    }
}
