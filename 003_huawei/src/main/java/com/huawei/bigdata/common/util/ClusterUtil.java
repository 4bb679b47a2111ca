package com.huawei.bigdata.common.util;

import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiManagerLogin;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterInfo;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.hadoop.om.rest.operation.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The cluster as the manager's REST API v2 describes it: the executor's cluster and its
 * installed services.
 */
public final class ClusterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    private static final ObjectMapper MAPPER =
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ClusterUtil() {
    }

    /**
     * The cluster whose id is the executor's cluster id; the first cluster when none matches;
     * null when the manager lists none.
     */
    public static APIClusterInfo getCluster() {
        String response = FiManagerLogin.callWithHttpClient(
            client -> HttpManager.sendHttpGetRequest(client, FIClient.getFiClient().getWebUrl() + "api/v2/clusters"));
        List<APIClusterInfo> clusters = readList(response, "clusters", new TypeReference<List<APIClusterInfo>>() {
        });
        if (clusters.isEmpty()) {
            LOG.error("The manager lists no cluster.");
            return null;
        }
        String clusterId = FiMngClient.getInstance().getFiClusterId();
        for (APIClusterInfo cluster : clusters) {
            if (String.valueOf(cluster.getId()).equals(clusterId)) {
                return cluster;
            }
        }
        return clusters.get(0);
    }

    /**
     * The services installed in the executor's cluster, with their roles.
     */
    public static List<APILightService> getLightServices() {
        String url = String.format(Locale.ROOT, "%sapi/v2/clusters/%s/services", FIClient.getFiClient().getWebUrl(),
            FiMngClient.getInstance().getFiClusterId());
        String response = FiManagerLogin.callWithHttpClient(client -> HttpManager.sendHttpGetRequest(client, url));
        return readList(response, "services", new TypeReference<List<APILightService>>() {
        });
    }

    /**
     * A JSON list, or the list under the given key of a JSON object; empty when the answer holds
     * neither.
     */
    private static <T> List<T> readList(String response, String key, TypeReference<List<T>> type) {
        if (StringUtils.isBlank(response)) {
            return new ArrayList<>();
        }
        try {
            JsonNode node = MAPPER.readTree(response);
            if (node.isObject()) {
                node = node.get(key);
            }
            if (node == null || !node.isArray()) {
                LOG.error("Unexpected answer of the manager: {}", JsonUtils.objToJson(response));
                return new ArrayList<>();
            }
            return MAPPER.convertValue(node, type);
        } catch (IOException | IllegalArgumentException e) {
            LOG.error("Parse the manager's answer failed: {}", e.getMessage());
            return new ArrayList<>();
        }
    }
}
