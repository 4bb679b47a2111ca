/*
 * Turns JSON text into immutable maps or lists, and objects into JSON text, with Jackson. Each
 * parse method reads the text into a tree, walks the top-level object's fields and lets a
 * caller-supplied function turn each key and node into a value; blank input or a parse error gives
 * an empty immutable collection. objToJson uses the shared mapper and reports a failure as null.
 */
package com.huawei.bigdata.om.controller.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Json数据解析工具类
 *
 */
public abstract class JsonUtils {

    private static final Logger log = LoggerFactory.getLogger(JsonUtils.class);
    private static ObjectMapper mapper = new ObjectMapper();

    static {
        // Lets objects with no serializable properties become {} instead of raising an error.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    /**
     * 将Json数据解析为Map对象
     *
     * @param json json数据
     * @return Map对象
     */
    public static <V> Map<String, V> parseJsonToMap(String json, BiFunction<String, JsonNode, V> biFunction){
        if(StringUtils.isBlank(json)){
            return ImmutableMap.of();
        }
        try {
            // Parsing uses a new local mapper, so the shared mapper's setting only affects
            // objToJson.
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(json);
            // fields() yields entries only for a JSON object; an array or scalar root yields none,
            // so the result is empty.
            Iterator<Map.Entry<String, JsonNode>> its = node.fields();
            ImmutableMap.Builder<String, V> builder = ImmutableMap.builder();
            while (its.hasNext()){
                Map.Entry<String, JsonNode> entry = its.next();
                // Guava's builder rejects null values and duplicate keys, so a function that
                // returns null raises NullPointerException, which the IOException catch does not
                // handle.
                builder.put(entry.getKey(), biFunction.apply(entry.getKey(), entry.getValue()));
            }
            return builder.build();
        } catch (IOException e) {
            log.error("JsonUtils:parseJson: ", e);
            return ImmutableMap.of();
        }
    }

    /**
     * 将json解析成List结构
     * @param json json数据
     * @param function Function函数
     * @param <V> 类型
     * @return List
     */
    public static <V> List<V> parseJsonToList(String json, BiFunction<String, JsonNode, V> function) {
        if(StringUtils.isBlank(json)){
            return ImmutableList.of();
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(json);
            Iterator<Map.Entry<String, JsonNode>> its = node.fields();
            ImmutableList.Builder<V> builder = ImmutableList.builder();
            while (its.hasNext()){
                Map.Entry<String, JsonNode> entry = its.next();
                // The key goes to the function but is not kept; ImmutableList also rejects null
                // elements.
                builder.add(function.apply(entry.getKey(), entry.getValue()));
            }
            return builder.build();
        } catch (IOException e) {
            log.error("JsonUtils:parseJson: ", e);
            return ImmutableList.of();
        }
    }

    /**
     * 将对象转为json字符串
     *
     * @param object 待转换的对象
     * @return JSON字符串
     */
    public static String objToJson(Object object) {
        if (object != null) {
            try {
                return mapper.writeValueAsString(object);
            } catch (JsonProcessingException e) {
                log.error("JsonUtils:objToJson: ", e);
                return null;
            }
        } else {
            // Null input gives the JSON text "null", while a serialization error gives a Java
            // null.
            return "null";
        }
    }
}
