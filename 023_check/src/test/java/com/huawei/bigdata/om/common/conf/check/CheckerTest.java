/*
 * Runs a small port-range IChecker against a RefConfigurationsData that went through Java
 * serialization and back, so check sees the deserialized copy.
 */
package com.huawei.bigdata.om.common.conf.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A checker as a stack plug-in writes it: check reads the item and the reference data, preCheck and
 * getConf keep their defaults; the reference data crosses a serialization boundary intact.
 */
class CheckerTest {
    /** Accepts port numbers from 1024 to 65535, as a plug-in checker would. */
    static class PortChecker implements IChecker {
        @Override
        public String check(CurConfigItemInfo curConfig, RefConfigurationsData refConfigData) {
            // A value that is not a decimal integer makes parseInt throw NumberFormatException
            // rather than return a message.
            int port = Integer.parseInt(curConfig.getConfigDef().getValue());
            // Null means the value passes. Otherwise the message is service, dot and item name:
            // HDFS with http.port at 80 gives "HDFS.http.port out of range", while 9870 lies
            // inside 1024 to 65535.
            return port >= 1024 && port <= 65535 ? null
                : curConfig.getService() + "." + curConfig.getConfigDef().getName() + " out of range";
        }
    }

    @Test
    void checkUsesItemAndDefaultsStayNull() throws Exception {
        RefConfigurationsData ref = new RefConfigurationsData();
        ref.setStack("stack-1");
        ref.setTopology(new ClusterTopology());
        ref.setAllConfigs(new ConfigurationsSummary());
        // The round trip needs RefConfigurationsData and the topology and summary it holds to be
        // Serializable, or writeObject throws NotSerializableException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(ref);
        }
        RefConfigurationsData copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (RefConfigurationsData) in.readObject();
        }
        assertEquals("stack-1", copy.getStack());
        // The stack model was never set, yet the copy must report an empty string.
        assertEquals("", copy.getStackModel());

        ConfigurationDefinition def = new ConfigurationDefinition();
        def.setName("http.port");
        def.setValue("80");
        CurConfigItemInfo item = new CurConfigItemInfo();
        item.setService("HDFS");
        item.setConfigDef(def);

        IChecker checker = new PortChecker();
        assertEquals("HDFS.http.port out of range", checker.check(item, copy));
        def.setValue("9870");
        assertNull(checker.check(item, copy));
        // PortChecker does not override preCheck or getConf, so these calls test the interface
        // defaults.
        assertNull(checker.preCheck("HDFS"));
        assertNull(checker.<String>getConf("{}"));
    }
}
