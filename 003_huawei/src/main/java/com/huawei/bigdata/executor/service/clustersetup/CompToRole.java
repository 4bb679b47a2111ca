/*
 * Enum mapping each cluster service name to the names of the roles it runs, stored as fixed string
 * arrays. Each constant passes the service name first and its roles as varargs, so getComp and
 * getRoles return exactly what that constant declares. The service name can differ from the
 * constant's name: FTPServer's service is "FTP-Server".
 */
package com.huawei.bigdata.executor.service.clustersetup;

/**
 * 集群各服务对应的服务角色信息
 */
public enum CompToRole {
    HDFS("HDFS", "Zkfc", "JournalNode", "NameNode", "DataNode"),

    Zookeeper("Zookeeper", "quorumpeer"),

    Spark("Spark", "JobHistory", "JDBCServer", "SparkResource"),

    Spark2x("Spark2x", "JobHistory2x", "JDBCServer2x", "SparkResource2x"),

    Hive("Hive", "MetaStore", "WebHCat", "HiveServer"),

    HBase("HBase", "HMaster", "ThriftServer", "RegionServer", "RESTServer"),

    /**
     * A role may share its service's name, as here and for Flume, FTP-Server and meta.
     */
    Hue("Hue", "Hue"),

    Storm("Storm", "Nimbus", "UI", "Supervisor", "Logviewer"),

    Flume("Flume", "MonitorServer", "Flume"),

    Kafka("Kafka", "Broker", "MirrorMaker"),

    FTPServer("FTP-Server", "FTP-Server"),

    Flink("Flink", "FlinkResource"),

    /**
     * Redis declares 59 numbered roles, Redis_1 through Redis_59, each as its own string.
     */
    Redis("Redis", 
		"Redis_1",
		"Redis_2",
		"Redis_3",
		"Redis_4",
		"Redis_5",
		"Redis_6",
		"Redis_7",
		"Redis_8",
		"Redis_9",
		"Redis_10",
		"Redis_11",
		"Redis_12",
		"Redis_13",
		"Redis_14",
		"Redis_15",
		"Redis_16",
		"Redis_17",
		"Redis_18",
                "Redis_19",
                "Redis_20",
                "Redis_21",
                "Redis_22",
                "Redis_23",
                "Redis_24",
                "Redis_25",
                "Redis_26",
                "Redis_27",
                "Redis_28",
                "Redis_29",
                "Redis_30",
                "Redis_31",
                "Redis_32",
                "Redis_33",
                "Redis_34",
                "Redis_35",
                "Redis_36",
                "Redis_37",
                "Redis_38",
                "Redis_39",
                "Redis_40",
                "Redis_41",
                "Redis_42",
                "Redis_43",
                "Redis_44",
                "Redis_45",
                "Redis_46",
                "Redis_47",
                "Redis_48",
                "Redis_49",
                "Redis_50",
                "Redis_51",
                "Redis_52",
                "Redis_53",
                "Redis_54",
                "Redis_55",
                "Redis_56",
                "Redis_57",
                "Redis_58",
                "Redis_59"),

    /**
     * Elasticsearch has one master role followed by nine numbered node roles, EsNode1 to EsNode9.
     */
    Elasticsearch("Elasticsearch", "EsMaster", "EsNode1", "EsNode2", "EsNode3", "EsNode4",
	"EsNode5",
	"EsNode6",
	"EsNode7",
	"EsNode8",
	"EsNode9"),

    /**
     * Solr lists five numbered server roles and then HBaseIndexer, six roles in all.
     */
    Solr("Solr", "SolrServer1",
		"SolrServer2",
		"SolrServer3",
		"SolrServer4",
		"SolrServer5",
		"HBaseIndexer"),

    Oozie("Oozie", "oozie"),

    Yarn("Yarn", "ResourceManager", "NodeManager"),

    KrbClient("KrbClient", "KerberosClient"),

    KrbServer("KrbServer", "KerberosServer", "KerberosAdmin"),

    LdapClient("LdapClient", "SlapdClient"),

    LdapServer("LdapServer", "SlapdServer"),

    /**
     * The service name is lowercase here, matching the constant, and it also appears as the first
     * role.
     */
    meta("meta", "meta",
    		"LocalLogServer",
    		"LocalLogMonitor"),
    DBService("DBService","DBServer"),

    Loader("Loader","Sqoop","LoaderServer"),

    Mapreduce("Mapreduce","JobHistoryServer"),

    Presto("Presto", "Coordinator", "Worker"),

    Opentsdb("Opentsdb", "TSD"),

    Alluxio("Alluxio", "AlluxioMaster", "AlluxioJobMaster", "AlluxioWorker", "AlluxioJobWorker"),

    HetuServer("HetuServer", "HSBroker"),

    Impala("Impala", "StateStore", "Catalog", "Impalad"),

    Kudu("Kudu", "KuduMaster", "KuduTserver"),

    /**
     * The lowercase "clickhouse" role sits beside ClickHouseServer and ClickHouseBalancer; the two
     * spellings are separate strings.
     */
    ClickHouse("ClickHouse", "clickhouse", "ClickHouseServer", "ClickHouseBalancer"),

    GraphBase("GraphBase", "GraphServer"),

    Pulsar("Pulsar", "PulsarBroker", "Bookie", "PulsarDiscovery");


    private String comp;

    /**
     * Holds the array passed to the constructor; getRoles returns this same array, so anything a
     * caller writes into it is seen by every later caller.
     */
    private String[] roles;

    public String getComp() {
        return comp;
    }

    public String[] getRoles() {
        return roles;
    }

    /**
     * Because of varargs, a constant with one role still gets a one-element array, as Zookeeper
     * does with quorumpeer.
     */
    CompToRole(String comp, String... roles) {
        this.comp = comp;
        this.roles = roles;
    }
}
