/*
 * Names the @auto.detect.datapart.nm.localdir expression for AbstractHadoopDataPathExpression.
 * This class only supplies the constants the base works from: the name, its %{...} placeholder
 * form, the /nm/localdir suffix and a fallback path. The class has no getValue of its own.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

/**
 * NodeManager的Local目录查找表达式处理类
 */
public class NodeManagerLocalDirs extends AbstractHadoopDataPathExpression {

    private static final String SUFFIX_NM_LOCAL = "/nm/localdir";

    /**
     * Fallback under the first data directory, <data home>/hadoop/data1/nm/localdir, computed once
     * when the class loads.
     */
    private static final String DEFAULT_VALUE_NM_LOCAL =
            EnvUtil.getBigdataDataHome() + "/hadoop/data1" + SUFFIX_NM_LOCAL;

    public static final String EXPRESSION_FOR_DATAPARTITION_NM_LOCAL = "@auto.detect.datapart.nm.localdir";

    private static final String EXPRESSION_NM_LOCAL = "%{" + EXPRESSION_FOR_DATAPARTITION_NM_LOCAL + "}";

    @Override
    public String define() {
        return EXPRESSION_FOR_DATAPARTITION_NM_LOCAL;
    }

    @Override
    public String getSuffix() {
        return SUFFIX_NM_LOCAL;
    }

    @Override
    public String getExpression() {
        return EXPRESSION_NM_LOCAL;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE_NM_LOCAL;
    }
}
