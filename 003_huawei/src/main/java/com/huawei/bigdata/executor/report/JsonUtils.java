/*
 * Converts between JSON text and Java objects through two Jackson mappers held as static state.
 * Most methods share the codehaus OBJECTMAPPER, which ignores unknown properties and drops null
 * fields; a fasterxml mapper serves toJavaBeanByFasterxml and objToJson. Most readers apply NFKC
 * normalization before parsing. The Quietly variants turn failures into null or a message instead
 * of throwing, and asPrivacyHideString builds its own mapper per call to mask annotated fields.
 */
package com.huawei.bigdata.executor.report;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.google.common.collect.Maps;
import com.huawei.bigdata.common.privacy.AnnotationBasedSerializerModifier;
import com.huawei.bigdata.common.privacy.PrivacyField;
import com.huawei.bigdata.common.privacy.PrivacyWriter;
import com.huawei.bigdata.executor.service.beans.RESTResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JsonUtils {

    private static final Logger LOG = LoggerFactory.getLogger(JsonUtils.class);

    private static final ObjectMapper OBJECTMAPPER = new ObjectMapper();
    private static com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();

    static {
        // Runs once when the class initializes, before any method can use either mapper.
        OBJECTMAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        OBJECTMAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // With this flag off, objToJson writes an object that has no serializable properties as {}
        // instead of failing.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    private JsonUtils() {
    }

    /**
     * Returns the shared instance itself, so any configure call a caller makes changes every
     * method here that uses OBJECTMAPPER.
     */
    public static ObjectMapper getInstance() {
        return OBJECTMAPPER;
    }

    public static String toJsonString(Object obj)
        throws JsonGenerationException, JsonMappingException, IOException {
        return OBJECTMAPPER.writeValueAsString(obj);
    }

    public static <T> T toJavaBean(String content, Class<T> valueType)
        throws JsonParseException, JsonMappingException, IOException {

        // NFKC folds compatibility forms before parsing; for example, the full-width ｛ and １
        // become { and 1.
        return OBJECTMAPPER
            .readValue(Normalizer.normalize(content, Normalizer.Form.NFKC), valueType);
    }

    public static <T> T toJavaBeanByFasterxml(String content, Class<T> valueType)
            throws JsonParseException, JsonMappingException, IOException {

        return mapper
                .readValue(Normalizer.normalize(content, Normalizer.Form.NFKC), valueType);
    }


    public static Map<String, Object> jsonToMap(String content) throws IOException {
        return OBJECTMAPPER
            .readValue(Normalizer.normalize(content, Normalizer.Form.NFKC),
                new TypeReference<Map<String, Object>>() {
                });
    }

    public static <T> List<T> toJavaBeanList(String content, TypeReference<List<T>> typeReference)
            throws IOException {
        // Unlike the other readers, this one parses the content without normalizing it.
        return OBJECTMAPPER.readValue(content, typeReference);
    }

    public static String toJsonStringQuietly(Object obj) {
        try {
            return OBJECTMAPPER.writeValueAsString(obj);
        } catch (Exception e) {
            // On failure the result is the exception message instead of JSON, and nothing is
            // logged.
            return e.getMessage();
        }
    }

    public static <T> T toJavaBeanQuietly(String content, Class<T> valueType) {
        try {
            return toJavaBean(content, valueType);
        } catch (IOException e) {
            LOG.error(e.getMessage());
            // Only the message is logged, without the stack trace, and callers receive null.
            return null;
        }
    }

    /**
     * json序列化隐藏敏感信息
     */
    public static String asPrivacyHideString(Object object) {
        // String input is returned as is, so JSON text passed here is never masked.
        if (object instanceof String) {
            return (String) object;
        }
        try {
            // Properties annotated with PrivacyField are written through PrivacyWriter; the shared
            // mappers never register this module.
            com.fasterxml.jackson.databind.ObjectMapper om = new com.fasterxml.jackson.databind.ObjectMapper();
            SimpleModule module = new SimpleModule();
            HashMap<Class<? extends Annotation>, Class<? extends BeanPropertyWriter>> serMap = Maps.newHashMap();
            serMap.put(PrivacyField.class, PrivacyWriter.class);
            module.setSerializerModifier(new AnnotationBasedSerializerModifier(serMap));
            om.registerModule(module);
            return om.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // Wrapped in an Error, which catch (Exception) blocks in callers do not intercept.
            throw new Error("Set serializer modifier failed!", e);
        }
    }


    public static <T> Constructor<T> tryGetConstructor(Class<T> clazz, Class... params) {
        try {
            // getConstructor finds only public constructors; when none matches, this returns null
            // instead of throwing.
            return clazz.getConstructor(params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }


    public static <T> List<T> getRESTResponseResObj(String restResponse, TypeReference<List<T>> typeReference,
            String resObjKey) throws IOException {
         // The raw RESTResponse class is read, then the chosen resObj entry is written back to
         // JSON and read again with typeReference to get typed elements. If getResObj returns
         // null, the get call throws NullPointerException.
         RESTResponse<Map<String, Object>> clusterResponse = toJavaBean(restResponse,
             RESTResponse.class);
        String resObjString = toJsonString(clusterResponse.getResObj().get(resObjKey));
        return toJavaBeanList(resObjString, typeReference);
    }

    //Object转Json
    public static String objToJson (Object object) {
        // Null input yields the four-character text "null", while a serialization failure is
        // logged and returns an actual null.
        if (object != null) {
            try {
                return mapper.writeValueAsString(object);
            } catch (JsonProcessingException e) {
                LOG.error("ERROR:", e);
                return null;
            }
        }
        return "null";
    }
}
