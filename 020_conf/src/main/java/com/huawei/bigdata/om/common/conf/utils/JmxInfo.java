/*
 * Parses the JSON returned by a JMX HTTP endpoint into a lookup from bean name to that bean's
 * attributes. fromUrl fetches the text through HttpClientUtil with a 30-second timeout and hands
 * it to fromString. fromString reads the "beans" array and stores each bean's attributes, except
 * "name", as strings keyed by that bean's "name". Both factories return null when the fetch or
 * parse fails; getNames and getProperty only read the resulting map.
 */
package com.huawei.bigdata.om.common.conf.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取组件的JMX信息工具类
 * 
 */
public final class JmxInfo {

    private static final Logger LOG = LoggerFactory.getLogger(JmxInfo.class);

    /**
     * 每个子元素JMX的子元素的MAP
     */
    private Map<String, Map<String, String>> info = null;

    /**
     * JMX顶层键名
     */
    private static final String JMX_TOP_KEY = "beans";

    /**
     * JMX的每个子元素的名称
     */
    private static final String JMX_NAME_KEY = "name";

    /**
     * 通过JMX URL获取JMX信息类
     * 
     * @param jmxUrl JMX的URL
     * @return JMX信息类
     */
    public static JmxInfo fromUrl(String jmxUrl) {
        String jmxStr = null;
        try {
            // A failed fetch is only logged; jmxStr stays null and the blank check below returns
            // null.
            jmxStr = HttpClientUtil.getHttpResponse(jmxUrl, 30000);
        } catch (Exception e) {
            LOG.error("Failed to httpget " + jmxUrl, e);
        }
        // 若获取的JMX内容为空，则返回
        if (StringUtils.isBlank(jmxStr)) {
            LOG.error("Fail to get the jmx Url: " + jmxUrl);
            return null;
        }

        return fromString(jmxStr);
    }

    /**
     * 通过JMX 信息内容获取JMX信息类
     * 
     * @param jmxStr JMX内容
     * @return JMX信息类
     */
    public static JmxInfo fromString(String jmxStr) {
        // 解析JMX内容
        try {
            JSONObject jsonObject = new JSONObject(jmxStr);
            // getJSONArray throws JSONException when "beans" is absent or not an array, and the
            // catch below turns that into a null result, so the check that follows only catches an
            // empty array.
            JSONArray jsonArray = jsonObject.getJSONArray(JMX_TOP_KEY);

            // 若JMX信息为空，则返回
            if (null == jsonArray || jsonArray.length() == 0) {
                LOG.error("Json Array is empty.");
                return null;
            }

            JmxInfo jmxInfo = new JmxInfo();
            jmxInfo.info = new HashMap<String, Map<String, String>>(jsonArray.length());

            String name = null;
            Map<String, String> infoMap = null;

            // 迭代器
            Iterator iterator = null;
            String keyName = null;
            String keyValue = null;
            // The loop runs from the last bean to the first. When two beans share a name, the
            // earlier one in the array is put last and replaces the later one.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                jsonObject = jsonArray.getJSONObject(i);

                // 获取Json Object的所有key
                iterator = jsonObject.keys();

                infoMap = new HashMap<String, String>(jsonObject.length());
                // A bean without a "name" throws JSONException, which discards the whole result
                // rather than just that bean.
                name = jsonObject.getString(JMX_NAME_KEY);

                while (iterator.hasNext()) {
                    keyName = (String) iterator.next();
                    if (StringUtils.equals(keyName, JMX_NAME_KEY)) {
                        continue;
                    }

                    // getString yields the string text of numbers, booleans, nested objects and
                    // arrays as well as plain strings.
                    keyValue = jsonObject.getString(keyName);
                    infoMap.put(keyName, keyValue);
                }
                jmxInfo.info.put(name, infoMap);
            }
            return jmxInfo;
        } catch (JSONException e) {
            // Newlines in the message are replaced with underscores so each log entry stays on one
            // line.
            LOG.error(String.format("Fail to parse jmx content. jmxStr=%s, error=%s", jmxStr, e.getMessage())
                    .replace('\n', '_').replace('\r', '_'));
        }

        return null;

    }

    /**
     * 获取所有JMX的Name内容
     * 
     * @return JMX 名称
     */
    public Set<String> getNames() {
        if (null == info) {
            LOG.error("this object is not initialed");
            // Only an instance built with the default constructor reaches this, because the
            // factories either set info or return null.
            return Collections.EMPTY_SET;
        }
        // The returned key set is backed by the internal map, so removing from it changes this
        // object.
        return this.info.keySet();
    }

    /**
     * 获取指定名称，指定key的值
     * 
     * @param name JMX名称
     * @param key JMX子元素的名称
     * @return JMX指定名称，指定key的值
     */
    public String getProperty(String name, String key) {
        if (null == info) {
            LOG.error("this object is not initialed");
            return null;
        }

        // 判断该JMX是否包含指定名称的元素
        if (!info.containsKey(name)) {
            LOG.error("Can not contain the key: " + name);
            return null;
        }

        Map<String, String> infoMap = info.get(name);
        // 判断该JMX是否包含指定名称的Key
        if (!infoMap.containsKey(key)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Can not find the key: " + key);
            }
            return null;
        }

        // A null result can mean a missing bean, a missing key, or an uninitialised object.
        return infoMap.get(key);
    }
}
