/*
 * Holds configuration key names for the Hive metastore, HDFS ACLs and a catalog metastore client,
 * plus a metastore port kept as a string.
 */
package com.huawei.bigdata.common.constant;

public class DLCatalogConstant {
    public static final String METASTORE_PORT = "20131";
    public static final String METASTORE_CATALOG_ID = "metastore.catalog.default";
    public static final String DFS_NAMENODE_ACL_ENABLE = "dfs.namenode.acls.enabled";
    public static final String HIVE_METASOTRE_SASL_ENABLE = "hive.metastore.sasl.enabled";
    /**
     * The two literals are joined at compile time into the single key
     * hive-ext.dlcatalog.metastore.client.enable.
     */
    public static final String HIVE_EXT_DLCATALOG_METASTORE_CLIENT_ENABLE = "hive-ext.dlcatalog.metastore.client" +
        ".enable";
    public static final String HIVE_EXT_DLCATALOG_METASTORE_URIS = "hive-ext.dlcatalog.metastore.uris";

}
