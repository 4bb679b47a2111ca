/*
 * Binds the meta object of the instance metadata JSON. Named snake_case keys go to fields. Every
 * other key goes into the other map through the any-setter and is written back out through the
 * any-getter, so unlisted keys are kept when the object is read and then written again. The
 * dlcatalog value is a string that itself holds JSON, and getDLCatalogTrails parses it lazily into
 * DLCatalogTrail objects and keeps the result on the instance. EcsMetaDataJson wraps a document
 * whose top-level meta key holds this object.
 */
package com.huawei.bigdata.executor.sdk.ecs;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.report.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 集群增加meta基本信息
 *
 * @see ECSMetaData
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECSMeta {

    @JsonProperty("user_domain_name")
    private String userDomainName;

    @JsonProperty("user_domain_id")
    private String userDomainId;

    @JsonProperty("iam_url")
    private String iamUrl;

    @JsonProperty("agency_mappings")
    private String agencyMappings;

    @JsonProperty("agency_name")
    private String agencyName;

    @JsonProperty("dlcatalog")
    private String dlcatalog;

    @JsonProperty("cluster_id")
    private String clusterId;

    /**
     * Holds keys with no matching field. It starts empty and is filled by set during
     * deserialization.
     */
    private Map<String, Object> other = new HashMap<>();

    /**
     * Cache for getDLCatalogTrails, null until the first non-empty dlcatalog is parsed. Once
     * filled it is kept even if dlcatalog is later replaced through setDlcatalog.
     */
    private DLCatalogTrail[] dlCatalogTrails;

    @JsonAnyGetter
    public Map<String, Object> any() {
        return other;
    }

    /**
     * Runs for each JSON key not bound to a named field, and a repeated key overwrites the earlier
     * value in the map.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        other.put(name, value);
    }

    /**
     *
     * @return {@link String}
     */
    public String getUserDomainName() {
        return userDomainName;
    }

    /**
     *
     * @param userDomainName 用户域名
     */
    public void setUserDomainName(String userDomainName) {
        this.userDomainName = userDomainName;
    }

    /**
     *
     * @return {@link String}
     */
    public String getIamUrl() {
        return iamUrl;
    }

    /**
     *
     * @param iamUrl IAM地址
     */
    public void setIamUrl(String iamUrl) {
        this.iamUrl = iamUrl;
    }

    /**
     *
     * @return {@link String}
     */
    public String getUserDomainId() {
        return userDomainId;
    }

    /**
     *
     * @param userDomainId 用户域名id
     */
    public void setUserDomainId(String userDomainId) {
        this.userDomainId = userDomainId;
    }

    /**
     *
     * @return {@link String}
     */
    public String getAgencyMappings() {
        return agencyMappings;
    }

    /**
     *
     * @param agencyMappings 代理映射
     */
    public void setAgencyMappings(String agencyMappings) {
        this.agencyMappings = agencyMappings;
    }

    /**
     * 获取代理名称
     *
     * @return {@link String}
     */
    public String getAgencyName() {
        return agencyName;
    }

    /**
     * 设置代理名称
     *
     * @param agencyName 代理名称
     */
    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    @Override
    public String toString() {
        // The other map and the parsed trails are left out of this string.
        return "EcsMeta{" + "userDomainName='" + userDomainName + '\'' + ", userDomainId='" + userDomainId + '\''
                + ", iamUrl='" + iamUrl + '\'' + ", agencyMappings='" + agencyMappings + '\'' + ", agencyName='"
                + agencyName + '\'' + ", clusterId='" + clusterId + '\'' + ", dlcatalog='" + dlcatalog + '\'' + '}';
    }

    public String getDlcatalog() {
        return dlcatalog;
    }

    public void setDlcatalog(String dlcatalog) {
        this.dlcatalog = dlcatalog;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * 获取 DLCatalog 信息并转换为 DLCatalogTrail 对象
     *
     * 解析结果会被缓存，避免重复解析。
     *
     * @throws IOException 解析异常
     * @return 返回 DLCatalogTrail 数组，如果 dlcatalog 为空返回 null
     */
    public DLCatalogTrail[] getDLCatalogTrails() throws IOException {
        // 检查 dlcatalog 是否非空，且当前未缓存，避免重复解析
        if (!StringUtils.isEmpty(dlcatalog) && dlCatalogTrails == null) {
            // Parses dlcatalog as a JSON array of objects. Example:
            // [{"dlcatalog_id":"c1","vpcep_ip":"ip1"}] yields one trail with those two values. If
            // parsing throws, the cache stays null and the next call parses again.
            dlCatalogTrails = JsonUtils.toJavaBeanByFasterxml(dlcatalog, DLCatalogTrail[].class);
        }
        // Returns null when dlcatalog is null or empty and nothing was cached before.
        return dlCatalogTrails;
    }

    /**
     * pojo wrapper
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EcsMetaDataJson {
        /**
         * Bound from the top-level meta key, and other top-level keys are ignored.
         */
        @JsonProperty("meta")
        private ECSMeta ecsMeta;

        public ECSMeta getEcsMeta() {
            return ecsMeta;
        }

        public void setEcsMeta(ECSMeta ecsMeta) {
            this.ecsMeta = ecsMeta;
        }

        @Override
        public String toString() {
            return "EcsMetaDataJson{" + "ecsMeta=" + ecsMeta + '}';
        }
    }
}
