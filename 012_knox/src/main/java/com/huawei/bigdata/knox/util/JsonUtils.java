/*
 * Wraps one shared Jackson ObjectMapper for turning objects into JSON and back. The mapper is
 * built once and also handed out by getInstance, so any configuration change made through it
 * affects every other caller.
 */
package com.huawei.bigdata.knox.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public final class JsonUtils
{
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Private so the class is used only through its static methods.
     */
    private JsonUtils()
    {

    }

    public static ObjectMapper getInstance()
    {
        return OBJECT_MAPPER;
    }

    /**
     * JavaBean转json串
     */
    public static String toJsonString(Object obj) throws JsonGenerationException, JsonMappingException, IOException
    {
        return OBJECT_MAPPER.writeValueAsString(obj);
    }

    /**
     * json串转JavaBean
     */
    public static <T> T toJavaBean(String content, Class<T> valueType)
            throws JsonParseException, JsonMappingException, IOException
    {
        return OBJECT_MAPPER.readValue(content, valueType);
    }

    /**
     * json串转化java bean列表
     */
    public static <T> List<T> toJavaBeanList(String content, TypeReference<List<T>> typeReference) throws IOException
    {
        // The TypeReference carries the element type that erasure would drop from a plain Class,
        // so Jackson builds T elements rather than maps.
        return OBJECT_MAPPER.readValue(content, typeReference);
    }

}
