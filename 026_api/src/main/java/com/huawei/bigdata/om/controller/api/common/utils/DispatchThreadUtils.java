/*
 * Serializes an object to JSON with Jackson, gzips the UTF-8 bytes, Base64-encodes the gzip stream
 * and prefixes the result with a task id as "id:payload". decompressStr runs the same stages in
 * reverse, Base64 decoding and then gunzipping, to get back the JSON text. It expects only the
 * payload part, so callers must strip the "id:" prefix first.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DispatchThreadUtils {
    private static final Logger logger = LoggerFactory.getLogger(DispatchThreadUtils.class);

    private static final ObjectMapper OBJ_SERIALIZE_TOOL = new ObjectMapper();

    static {
        // With FAIL_ON_EMPTY_BEANS disabled, an object with no serializable properties is written
        // as "{}" instead of throwing.
        OBJ_SERIALIZE_TOOL.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    }

    public static String genConfigSendCommand(String maintenanceTaskId, Object object) {
        try {
            // For task "t1" the result is "t1:" followed by the Base64 text. Any IOException from
            // serialization or compression gives "" with no task id.
            return String.format(Locale.ENGLISH, "%s:%s", maintenanceTaskId, compressObj(OBJ_SERIALIZE_TOOL.writeValueAsString(object)));
        } catch (IOException e) {
            logger.error("Error when send maintenance config", e);
            return "";
        }
    }

    private static String compressObj(String objStr) throws IOException {
        if (StringUtils.isEmpty(objStr)) {
            logger.error("Params is empty objStr {}.", objStr);
            return "";
        }

        // The chain writes the gzip output into the Base64 encoder, so the gzip bytes are encoded,
        // not the raw JSON.
        try (ByteArrayOutputStream outStr = new ByteArrayOutputStream(objStr.length());
             GZIPOutputStream out = new GZIPOutputStream(new Base64OutputStream(new BufferedOutputStream(outStr)))) {
            out.write(objStr.getBytes(StandardCharsets.UTF_8));
            // This explicit close must come before reading outStr. It writes the gzip trailer and
            // flushes the Base64 padding and the buffered bytes; without it the payload would be
            // truncated.
            out.close();
            // Base64 output is plain ASCII, so decoding it as UTF-8 gives the exact encoded text.
            return outStr.toString(StandardCharsets.UTF_8.toString());
        }
    }

    public static String decompressStr(String src) throws IOException {
        if (StringUtils.isEmpty(src)) {
            logger.error("Params is empty src {}.", src);
            return "";
        }

        try (ByteArrayInputStream inStr = new ByteArrayInputStream(src.getBytes(StandardCharsets.UTF_8));
             GZIPInputStream out = new GZIPInputStream(new Base64InputStream(inStr))) {
            ByteArrayOutputStream outStr = new ByteArrayOutputStream();

            // This copies the fully gunzipped stream into memory, so a large payload is held
            // whole.
            IOUtils.copy(out, outStr);

            return outStr.toString(StandardCharsets.UTF_8.toString());
        }
    }
}
