/*
 * Fills a QueryHostsBasicInfo with one named host and a total count of 1, writes it with Java
 * serialization, reads it back and checks the copy equals the original. The round trip throws
 * NotSerializableException if any object reachable from it, such as the QueryHostInfo entry, is
 * not serializable.
 */
package com.huawei.bigdata.om.controller.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * A hosts summary is Serializable, so a filled one must go through Java serialization and back.
 */
class QueryHostsBasicInfoTest {
    @Test
    void serializesWithAHostEntry() throws Exception {
        QueryHostInfo host = new QueryHostInfo();
        host.setHostName("node1");
        QueryHostsBasicInfo info = new QueryHostsBasicInfo();
        info.setHosts(Collections.singletonList(host));
        info.setTotalCount(1);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        // The writer was closed when its try block ended, so every byte is already flushed into
        // the buffer read here.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // The copy is a new object, so this passes only through the classes' equals, not
            // through identity.
            assertEquals(info, in.readObject());
        }
    }
}
