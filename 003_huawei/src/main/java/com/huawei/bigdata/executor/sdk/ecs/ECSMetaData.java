/*
 * Binds the top-level instance metadata document. The project, enterprise project, host and
 * instance names are read from their snake_case keys, the nested meta object becomes an ECSMeta,
 * and any other top-level key is ignored. Only ecsMeta has a getter, while the other fields have
 * setters and appear in toString.
 */
package com.huawei.bigdata.executor.sdk.ecs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ECS metadata
 *
 * meta_data.json文件内容JsonObject
 *
 * @see ECSMeta
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECSMetaData {
    @JsonProperty("enterprise_project_id")
    private String enterpriseProjectId;

    @JsonProperty("hostname")
    private String hostname;

    /**
     * Stays null when the document has no meta key.
     */
    @JsonProperty("meta")
    private ECSMeta ecsMeta;

    @JsonProperty("project_id")
    private String projectId;

    /**
     * The JSON key name, not ecsName, fills this field.
     */
    @JsonProperty("name")
    private String ecsName;

    /**
     * @return ECSMeta
     */
    public ECSMeta getEcsMeta() {
        return ecsMeta;
    }

    /**
     *
     * @param ecsMeta ecsMeta
     */
    public void setEcsMeta(ECSMeta ecsMeta) {
        this.ecsMeta = ecsMeta;
    }

    @Override
    public String toString() {
        return "EcsMetaDataJson{" + "enterprise_project_id=" + enterpriseProjectId + "hostname=" + hostname + "ecsMeta=" + ecsMeta
                + "projectId=" + projectId + "ecsName=" + ecsName+ '}';
    }

    /**
     * 设置企业项目id
     *
     * @param enterpriseProjectId 企业项目id
     */
    public void setEnterpriseProjectId(String enterpriseProjectId) {
        this.enterpriseProjectId = enterpriseProjectId;
    }

    /**
     * 设置主机名
     *
     * @param hostname 主机名
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * 设置项目id
     *
     * @param projectId 项目id
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * 设置ecs名称
     *
     * @param ecsName ecs名称
     */
    public void setEcsName(String ecsName) {
        this.ecsName = ecsName;
    }
}
