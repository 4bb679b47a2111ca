/*
 * Supplies the Kafka broker log settings that AbstractHadoopDataPathExpression uses to detect data
 * partitions: the %{...} expression, the /kafka-logs suffix, a default path and the pattern a
 * partition directory must match. The pattern depends on whether the controller runs as a cloud
 * deployment.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.regex.Pattern;

/*
 * 自动检测kafka broker日志目录对应的数据分区
 */
public class BrokerLogDirs extends AbstractHadoopDataPathExpression {
    public static final String EXPRESSION_FOR_DATAPARTITION_BK_LOG = "@auto.detect.datapart.bk.log.logs";
    private static final String SUFFIX_BK_LOG = "/kafka-logs";
    /**
     * Computed once at class load from EnvUtil's data home D, giving D/kafka/data1/kafka-logs.
     */
    private static final String DEFAULT_VALUE_BK_LOG = EnvUtil.getBigdataDataHome() + "/kafka/data1" + SUFFIX_BK_LOG;
    private static final String EXPRESSION_BK_LOG = "%{" + EXPRESSION_FOR_DATAPARTITION_BK_LOG + "}";
    /**
     * Matches the whole path D/kafka/dataN with one or more digits, e.g. D/kafka/data12 but not
     * D/kafka/data or D/kafka/data1/x; the cloud form drops the /kafka level.
     */
    private static final Pattern KAFKA_PATTERN_EXPN_FOR_DATA_PARTITION =
            Pattern.compile("^" + EnvUtil.getBigdataDataHome() + "/kafka/data[0-9]+$");
    private static final Pattern KAFKA_PATTERN_EXPN_FOR_DATA_PARTITION_ON_CLOUD =
            Pattern.compile("^" + EnvUtil.getBigdataDataHome() + "/data[0-9]+$");

    @Override
    public String getSuffix() {
        return SUFFIX_BK_LOG;
    }

    @Override
    public String getExpression() {
        return EXPRESSION_BK_LOG;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE_BK_LOG;
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_DATAPARTITION_BK_LOG;
    }

    @Override
    public Pattern getPattern() {
        if (CONTROLLER_PROPERTY_READER.getIsCloudDepoly()) {
            return KAFKA_PATTERN_EXPN_FOR_DATA_PARTITION_ON_CLOUD;
        }
        return KAFKA_PATTERN_EXPN_FOR_DATA_PARTITION;
    }
}
