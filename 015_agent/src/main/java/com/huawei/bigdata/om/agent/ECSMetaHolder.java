/*
 * Fetches cloud-host metadata as JSON over HTTP and caches it as a map of the string fields under
 * its "meta" object. getECSMetadata asks needRefresh whether the cache is empty or older than the
 * refresh interval. If so, refreshCache calls fetchECSMetadata and stamps the time. A failed fetch
 * stores null, so the following call fetches again.
 */
package com.huawei.bigdata.om.agent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ECSMetaHolder {
    private static final Logger LOG = LoggerFactory.getLogger(ECSMetaHolder.class);

    private static final String DEFAULT_META_URL = "http://169.254.169.254/openstack/latest/meta_data.json";

    /**
     * Used by the no-argument constructor, so such a holder refetches when more than 3000 ms have
     * passed since the last fetch.
     */
    public static final int DEFAULT_REFRESH_INTERVAL = 3 * 1000; // 3 Seconds

    private long refreshInterval = 5 * 60 * 1000L; // 5 Minutes

    /**
     * Epoch milliseconds of the last fetch attempt, successful or not. Starting at 0 with a null
     * cache makes the first getECSMetadata call fetch.
     */
    private volatile long lastupdated;

    private String metaUrl;

    private final CloseableHttpClient client;

    private ObjectMapper om = new ObjectMapper();

    private Map<String, String> cache;

    public ECSMetaHolder() {
        this(DEFAULT_REFRESH_INTERVAL, DEFAULT_META_URL);
    }

    public ECSMetaHolder(long refreshInterval) {
        this(refreshInterval, DEFAULT_META_URL);
    }

    public ECSMetaHolder(long refreshInterval, String metaUrl) {
        this.refreshInterval = refreshInterval;
        this.metaUrl = metaUrl;
        this.lastupdated = 0L;
        this.cache = null;
        this.client = HttpClientBuilder.create().build();
    }

    /**
     * in ms
     */
    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setMetaUrl(String metaUrl) {
        this.metaUrl = metaUrl;
    }

    /**
     * Returns null when the last fetch failed. Example with a 3000 ms interval: a fetch at t=10000
     * is reused until t=13000, and a call at t=13001 fetches again.
     */
    public Map<String, String> getECSMetadata() {
        if (needRefresh()) {
            refreshCache();
        }
        return cache;
    }

    private synchronized void refreshCache() {
        cache = fetchECSMetadata();
        lastupdated = System.currentTimeMillis();
    }

    private synchronized boolean needRefresh() {
        return cache == null
                || System.currentTimeMillis() - lastupdated > refreshInterval;
    }

    private Map<String, String> fetchECSMetadata() {
        try {
            CloseableHttpResponse response = client.execute(new HttpGet(metaUrl));
            // Any status other than 200 closes the response and falls through to return null.
            if (response.getStatusLine().getStatusCode() == 200) {
                try (InputStream in = response.getEntity().getContent()) {
                    JsonNode jsonTree = om.readTree(in);
                    ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
                    // Each field of the "meta" object becomes one entry, keyed by field name, with
                    // the node's text value as the value. Fields outside "meta" are ignored.
                    jsonTree.get("meta").fields()
                            .forEachRemaining(entry -> builder.put(entry.getKey(), entry.getValue().textValue()));
                    return builder.build();
                }
            } else {
                LOG.error("failed to get ecs metadata, status code: " + response.getStatusLine().getStatusCode());
                response.close();
            }
        } catch (IOException e) {
            // Network and JSON parse failures are logged, not rethrown. The caller sees null.
            LOG.error("failed to fetch ecs metadata", e);
        }
        return null;
    }
}
