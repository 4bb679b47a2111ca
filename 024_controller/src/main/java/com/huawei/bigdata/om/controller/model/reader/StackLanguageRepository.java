/*
 * Resolves localized text for a component from the nested language properties held by
 * StackInfoMgr, keyed by stack, then pack, then component, then language. Each lookup falls back
 * to returning the key itself when an argument is empty, a level of the map is missing, or the
 * text found is empty. The deprecated overloads take no pack and search every pack of the stack,
 * returning the first non-empty match. The getAllLanRes variants repeat a lookup for each language
 * listed by LanguageRepository.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Stack Language Repository 组件国际化配置加载
 */
@Component
@DependsOn("stackInfoMgr")
public class StackLanguageRepository {

    private static final Logger LOG = LoggerFactory.getLogger(StackLanguageRepository.class);

    @Inject
    private StackInfoMgr stackInfoMgr;

    /**
     * get language value by key
     *
     * @param service component name
     * @param lan language
     * @param resId language key
     * @return language value
     */
    @Deprecated
    public String getLanRes(String stack, String service, String lan, String resId) {
        LOG.debug("getLanRes {}, {}, {}, {}", stack, service, lan, resId);
        if (StringUtils.isEmpty(stack) || StringUtils.isEmpty(service) || StringUtils.isEmpty(lan) || StringUtils
            .isEmpty(resId)) {
            return resId;
        }
        // The raw Map cast is unchecked. A stack entry of a different shape fails with
        // ClassCastException only when its entries are read.
        Map<String, Map<String, Map<String, Properties>>> packLanMap = (Map) stackInfoMgr.getLanguageProperties()
            .get(stack);
        if (packLanMap == null) {
            return resId;
        } else {
            // 遍历所有的升级包语言配置
            for (Map.Entry<String, Map<String, Map<String, Properties>>> entry : packLanMap.entrySet()) {
                // Packs are tried in the map's iteration order, so when several packs define the
                // same key, that order decides which text is returned.
                Map<String, Map<String, Properties>> serviceLanMap = entry.getValue();
                if (serviceLanMap == null) {
                    continue;
                }
                Map<String, Properties> propertiesMap = serviceLanMap.get(service);
                if (propertiesMap == null) {
                    continue;
                }
                Properties properties = propertiesMap.get(lan);
                if (properties == null) {
                    continue;
                }
                String res = properties.getProperty(resId);
                // An empty value counts as missing, so the search moves on to the next pack.
                if (StringUtils.isNotEmpty(res)) {
                    return res;
                }
            }
            return resId;
        }
    }

    /**
     * get language list key:value by key
     *
     * @param service component name
     * @param resId language key
     * @return language list
     */
    @Deprecated
    public Map<String, String> getAllLanRes(String stack, String service, String resId) {
        LOG.debug("getAllLanRes {}, {}, {}, {}", stack, service, resId);
        Map<String, String> lanMap = new HashMap<>();
        // There is one entry per language, and a missing translation maps to resId itself.
        for (String language : LanguageRepository.getAllLan()) {
            lanMap.put(language, this.getLanRes(stack, service, language, resId));
        }
        return lanMap;
    }

    /**
     * Works like the deprecated overload but is confined to one pack, through the five-argument
     * getLanRes.
     */
    public Map<String, String> getAllLanRes(String stack, String packName, String componentName, String resId) {
        Map<String, String> lanMap = new HashMap<>();
        for (String language : LanguageRepository.getAllLan()) {
            lanMap.put(language, this.getLanRes(stack, packName, componentName, language, resId));
        }
        return lanMap;
    }

    /**
     * get language value by key
     *
     * @param componentName component name
     * @param lan language
     * @param resId language key
     * @return language value
     */
    public String getLanRes(String stack, String packName, String componentName, String lan, String resId) {
        if (StringUtils.isEmpty(stack) || StringUtils.isEmpty(packName) || StringUtils.isEmpty(componentName) || StringUtils
            .isEmpty(lan) || StringUtils.isEmpty(resId)) {
            return resId;
        }
        Map<String, Map<String, Map<String, Properties>>> packLanMap = (Map) stackInfoMgr.getLanguageProperties()
            .get(stack);
        if (packLanMap == null) {
            return resId;
        }

        // Only the named pack is consulted, and a translation missing there is not looked up in
        // other packs.
        Map<String, Map<String, Properties>> serviceLanMap = packLanMap.get(packName);
        if (serviceLanMap == null) {
            return resId;
        }
        Map<String, Properties> propertiesMap = serviceLanMap.get(componentName);
        if (propertiesMap == null) {
            return resId;
        }
        Properties properties = propertiesMap.get(lan);
        if (properties == null) {
            return resId;
        }
        String res = properties.getProperty(resId);
        // An empty value falls through to returning resId, the same as a missing one.
        if (StringUtils.isNotEmpty(res)) {
            return res;
        }
        return resId;
    }

}
