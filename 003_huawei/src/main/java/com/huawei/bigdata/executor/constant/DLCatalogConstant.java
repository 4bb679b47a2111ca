package com.huawei.bigdata.executor.constant;

public class DLCatalogConstant {
    /**
     * config name for dlcatalog cluster id
     */
    public static final String METASTORE_CLUSTER_ID = "metastore.clusterId";

    /**
     * dlcatalog metastore port
     */
    public static final String METASTORE_PORT = "20131";

    /**
     * config name for dlcatalog unique id
     */
    public static final String METASTORE_CATALOG_ID = "metastore.catalog.default";

    /**
     * switch for hdfs acl
     */
    public static final String DFS_NAMENODE_ACL_ENABLE = "dfs.namenode.acls.enabled";

    /**
     * switch for hive sasl
     */
    public static final String HIVE_METASOTRE_SASL_ENABLE = "hive.metastore.sasl.enabled";
    public static final String HIVE_EXT_DLCATALOG_METASTORE_CLIENT_ENABLE = "hive-ext.dlcatalog.metastore.client.enable";
    public static final String HIVE_EXT_DLCATALOG_METASTORE_URIS = "hive-ext.dlcatalog.metastore.uris";
}
