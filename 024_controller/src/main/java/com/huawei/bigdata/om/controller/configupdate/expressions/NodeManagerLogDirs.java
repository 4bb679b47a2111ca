/*
 * Names the @auto.detect.datapart.nm.logs expression for AbstractHadoopDataPathExpression. This
 * class only supplies the constants the base works from: the name, its %{...} placeholder form,
 * the /nm/containerlogs suffix and a fallback path. The class has no getValue of its own.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

/**
 * NodeManager的Log目录查找表达式处理类
 */
public class NodeManagerLogDirs extends AbstractHadoopDataPathExpression {

    private static final String SUFFIX_NM_LOG = "/nm/containerlogs";

    /**
     * Fallback under the first data directory, <data home>/hadoop/data1/nm/containerlogs, computed
     * once when the class loads.
     */
    private static final String DEFAULT_VALUE_NM_LOG =
            EnvUtil.getBigdataDataHome() + "/hadoop/data1" + SUFFIX_NM_LOG;

    public static final String EXPRESSION_FOR_DATAPARTITION_NM_LOG = "@auto.detect.datapart.nm.logs";

    private static final String EXPRESSION_NM_LOG = "%{" + EXPRESSION_FOR_DATAPARTITION_NM_LOG + "}";

    @Override
    public String define() {
        return EXPRESSION_FOR_DATAPARTITION_NM_LOG;
    }

    @Override
    public String getSuffix() {
        return SUFFIX_NM_LOG;
    }

    @Override
    public String getExpression() {
        return EXPRESSION_NM_LOG;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE_NM_LOG;
    }

}
