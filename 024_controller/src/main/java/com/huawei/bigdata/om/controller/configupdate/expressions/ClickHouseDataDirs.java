/*
 * Supplies the ClickHouse data-disk settings that AbstractHadoopDataPathExpression uses for
 * data-partition detection: the %{...} expression, the /clickhouse suffix, a default path and the
 * directory pattern. The pattern switches to its cloud form when the controller reports a cloud
 * deployment.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.regex.Pattern;

/**
 * 自动检测提取组件clickhouse对应自动生成的数据分区参数
 * USAGE: "%{" + expressionDefine + "}"
 */
public class ClickHouseDataDirs extends AbstractHadoopDataPathExpression {
    public static final String EXPRESSION_FOR_DATAPARTITION_EXPRESSION_CK_DATA_DISKS =
            "@auto.detect.datapart.ck.data.disks";
    private static final String SUFFIX_CK_LOG = "/clickhouse";
    /**
     * With data home D the default is D/ClickHouse/data1/clickhouse; the directory level is
     * capitalised while the suffix is lower case.
     */
    private static final String DEFAULT_VALUE_CK_DATA_DISKS =
            EnvUtil.getBigdataDataHome() + "/ClickHouse/data1" + SUFFIX_CK_LOG;
    private static final String EXPRESSION_CK_DATA_DISKS =
            "%{" + EXPRESSION_FOR_DATAPARTITION_EXPRESSION_CK_DATA_DISKS + "}";
    /**
     * Anchored at both ends, so D/ClickHouse/data3 matches but D/ClickHouse/data3/clickhouse does
     * not; on cloud the expected form is D/dataN.
     */
    private static final Pattern CLICKHOUSE_PATTERN_EXPN_FOR_DATA_DISKS =
            Pattern.compile("^" + EnvUtil.getBigdataDataHome() + "/ClickHouse/data[0-9]+$");
    private static final Pattern CLICKHOUSE_PATTERN_EXPN_FOR_DATA_DISKS_ON_CLOUD =
            Pattern.compile("^" + EnvUtil.getBigdataDataHome() + "/data[0-9]+$");

    @Override
    public String getSuffix() {
        return SUFFIX_CK_LOG;
    }

    @Override
    public String getExpression() {
        return EXPRESSION_CK_DATA_DISKS;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE_CK_DATA_DISKS;
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_DATAPARTITION_EXPRESSION_CK_DATA_DISKS;
    }

    @Override
    public Pattern getPattern() {
        // Checked on every call, so the chosen pattern follows the property value at that moment.
        if (CONTROLLER_PROPERTY_READER.getIsCloudDepoly()) {
            return CLICKHOUSE_PATTERN_EXPN_FOR_DATA_DISKS_ON_CLOUD;
        }
        return CLICKHOUSE_PATTERN_EXPN_FOR_DATA_DISKS;
    }
}
