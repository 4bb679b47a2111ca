/*
 * Fetches the instance metadata document through the inherited RestClient get and binds it to
 * ECSMetaData. A shared instance is built on first use, with its base URL taken from the
 * ecs.meta.url system property or a built-in default. reload replaces that instance, so a changed
 * property takes effect. getECSMetadata returns null on any failure rather than throwing.
 */
package com.huawei.bigdata.executor.sdk.ecs;

import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取ECS节点属性
 *
 */
public final class ECSMetaRestClient extends RestClient {
    private static final Logger LOG = LoggerFactory.getLogger(ECSMetaRestClient.class);

    /**
     * 默认metadata服务地址
     */
    private static final String ECS_DEFAULT_BASE_URL = "http://169.254.169.254";

    /**
     * 单例模式实例
     */
    private static volatile ECSMetaRestClient instance = null;

    /**
     * meta接口
     */
    private static final String ECS_METADATA_PATH = "/openstack/latest/meta_data.json";

    /**
     * 构造函数
     *
     * @param baseURL 请求的Url
     */
    public ECSMetaRestClient(String baseURL) {
        setBaseUrl(baseURL);
    }

    /**
     * 获取节点meta属性单例
     *
     * @return ECSMetaRestClient
     */
    public static ECSMetaRestClient getInstance() {
        if (instance == null) {
            reload();
        }
        return instance;
    }

    /**
     * 更新实例
     */
    public static void reload() {
        String ecsMetadataUrl = System.getProperty("ecs.meta.url", ECS_DEFAULT_BASE_URL);
        instance = new ECSMetaRestClient(ecsMetadataUrl);
    }

    public ECSMetaData getECSMetadata() {
        LOG.debug("Start to get ecs metadata : {}{}", getBaseUrl(), ECS_METADATA_PATH);
        ECSMetaData ecsMetaiDataJson = null;
        try {
            Object result = get(ECS_METADATA_PATH, ECSMetaData.class, null, null);
            // The result of get is turned back into JSON and read again, so it ends up as an
            // ECSMetaData whatever type get returned.
            ecsMetaiDataJson = JsonUtils.toJavaBean(JsonUtils.toJsonString(result), ECSMetaData.class);
            LOG.info("Succeed to get ecs metadata: " + ecsMetaiDataJson);
        } catch (Exception e) {
            // Any exception is logged at both error and info level, and the method then returns
            // the still-null result.
            LOG.error("", e);
            LOG.info("Failed to get ecs metadata. " + e);
        }
        return ecsMetaiDataJson;
    }
}
