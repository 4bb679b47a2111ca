/*
 * A single static call marshals the bean with JAXB, gzips the UTF-8 bytes and Base64-encodes the
 * result; a reader must undo these steps in reverse order.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import javax.xml.bind.JAXB;

/**
 * Turns a JAXB bean into compact text for transport: its XML, gzip-compressed and Base64-encoded.
 */
public final class XmlBeanCompressTool {
    private XmlBeanCompressTool() {
    }

    public static String serialize(Object bean) throws IOException {
        StringWriter xml = new StringWriter();
        JAXB.marshal(bean, xml);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray because closing writes the gzip trailer; reading
        // earlier would give truncated data.
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
