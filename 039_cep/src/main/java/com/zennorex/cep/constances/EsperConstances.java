package com.zennorex.cep.constances;

/**
 * 静态常量
 *
 */
public class EsperConstances {
    /**
     * Upper bound of 1,000,000 entries.
     */
    public static final int SV_BLOCK_QUEUE_MAX_SIZE = 1000000;

    /**
     * server port
     */
    public static final int SERVER_PORT = 21800;

    /**
     * describes the data type is FLOAT
     */
    public static final String FLOAT = "float";

    /**
     * describes the data type is DOUBLE
     */
    public static final String DOUBLE = "double";

    /**
     * describes the data type is INTEGER
     */
    public static final String INTEGER = "int";

    /**
     * describes the data type is LONG
     */
    public static final String LONG = "long";

    /**
     * describes the data is an empty string.
     */
    public static final String SV_EMPTY_STR = "";


    /**
     * 线程池 fanout线程 基准值
     */
    public static final int THREAD_NUM_BASE_VALUE = 10;

    /**
     * describes the 60 * 1000 毫秒.
     */
    public static final int ONE_MINUTE_MILLION = 60 * 1000;

    /**
     * 窗口集合维度
     */
    public static final String KEY_STREAM = "stream";

    /**
     * 规则匹配结果维度
     */
    public static final String KEY_METRIC_NAME = "keyName";
    public static final String KEY_METRIC_VALUE = "keyValue";
    public static final String KEY_DIMENSION = "node";
    public static final String KEY_PERIOD = "period";

    /**
     * CollectorDataBean
     */
    public static final String KEY_HOST_NAME = "nc";
    /**
     * The trailing colon is part of the value, so concatenations must not add another.
     */
    public static final String HOSTS = "hosts:";
    public static final String CLUSTERS = "clusters:";

    public static final String CLTN = "cltn";
    public static final String CLDN = "cldn";

    /**
     * 完成时间戳
     */
    public static final String KEY_TIME_STAMP = "time";

    /**
     * 原始性能时间戳
     */
    public static final String KEY_ORG_TIME_STAMP = "tp";

    /**
     * time stamp postfix
     */
    public static final String TIME_STAMP_POSTFIX = "000";

    public static final String KEY_SORTOBJECT = "SORTOBJECT";

    public static final String KEY_SORTINDICATOR = "SORTINDICATOR";


    public static final String KEY_OUTPUT_METRICNAME = "OUTPUT_METRICNAME";

    public  static final int TWO = 2;

    public  static final int THREE = 3;

    public  static final int FIVE = 5;

    /**
     * Milliseconds per second.
     */
    public  static final int THOUSAND1000 = 1000;

    /**
     * 60000 ms is one minute, the same value as ONE_MINUTE_MILLION.
     */
    public  static final int SIXTY_SECOND = 60000;

    /**
     * 30000 ms is thirty seconds.
     */
    public  static final int THIRTY_SECOND = 30000;

    /**
     * 1800000 ms is thirty minutes.
     */
    public  static final long REFRESH_TIME_RANGE = 1800000L;

    /**
     * Same value as CLTN; change both together or the two keys diverge.
     */
    public static final String TIME_CONGLOME = "cltn";
    /**
     * Same value as KEY_HOST_NAME; change both together or the two keys diverge.
     */
    public static final String SPACE_CONGLOME = "nc";

}
