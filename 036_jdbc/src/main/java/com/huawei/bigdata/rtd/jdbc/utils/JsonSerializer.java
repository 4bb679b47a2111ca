package com.huawei.bigdata.rtd.jdbc.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JSON序列化
 */
public class JsonSerializer {
    private static final Logger log = LogManager.getLogger(JsonSerializer.class);

    private static final ObjectMapper objectMapper;
    static {
        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addSerializer(Double.class, new com.fasterxml.jackson.databind.JsonSerializer<Double>() {
            @Override
            public void serialize(Double value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                // The value goes through its decimal text first, so 0.1234565 rounds half-up to
                // "0.123457" and 1.5 gives "1.500000". The result is written as a JSON string. NaN
                // or Infinity is written as its plain Java text instead.
                if (value.isNaN() || value.isInfinite()) {
                    gen.writeString(value.toString());
                    return;
                }
                gen.writeString(new BigDecimal(value + "").setScale(6, BigDecimal.ROUND_HALF_UP).toString());
            }
        });

        objectMapper = new ObjectMapper();
        // Dates are written as text in this millisecond pattern, not as epoch numbers.
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
        // The mapper is configured once here and then shared by every call.
        objectMapper.registerModule(simpleModule);
    }

    /**
     * 功 能：json字符串转对象
     * @Params jsonStr : 传入要转成对象的json字符串
     * @Param  objClass：转成某一对象的类名
     * @return 返回转换完成的对象
     */
    public static <T> T FromJson(String jsonStr, Class<T> objClass)
    {
        try
        {
            // A null result means either a failed parse or a JSON null literal.
            return objectMapper.readValue(jsonStr, objClass);
        }
        catch (Exception ex)
        {
            // The whole input string is logged on failure.
            log.error("Class FromJson() error !! jsonStr={}", jsonStr, ex);
            return null;
        }
    }

    /**
     * 功 能：对象转json字符串
     * @Params  传入要转成json字符串的对象
     * @return  返回转成json字符串
     */
    public static String ToJson(Object obj)
    {
        try
        {
            // Returns null on failure, and the caller sees no exception.
            return objectMapper.writeValueAsString(obj);
        }
        catch (Exception ex)
        {
            log.error("ToJson() error:", ex);
            return null;
        }
    }

    /**
     * 功 能：json字符串转对象
     * @Params jsonStr : 传入要转成对象的json字符串
     * @Param  typeReference  指定对象集合的类名
     * @return 返回转换完成的集合
     */
    public static <T> T FromJson(String jsonStr ,TypeReference<T> typeReference)
    {
        try
        {
            return objectMapper.readValue(jsonStr,typeReference);
        }
        catch (Exception ex)
        {
            log.error("TypeReference FromJson() error !! jsonStr={}", jsonStr, ex);
            return null;
        }
    }

}
