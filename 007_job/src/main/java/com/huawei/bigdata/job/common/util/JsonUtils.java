/*
 * Serializes any object to JSON text with one shared Jackson ObjectMapper, which is created once
 * and never reconfigured here.
 */
package com.huawei.bigdata.job.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON text of the job objects.
 */
public final class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonUtils() {
    }

    public static String objToJson(Object obj) throws JsonProcessingException {
        return MAPPER.writeValueAsString(obj);
    }
}
