/*
 * Data-path expression for the @auto.detect.datapart.impala.scratch key. It gives the
 * AbstractHadoopDataPathExpression base the /impala/scratch suffix, its %{...} form and a default
 * directory under hadoop/data1.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

public class ImpaladDateDir extends AbstractHadoopDataPathExpression
{

    public static final String EXPRESSION_FOR_DATAPARTITION_IMPALAD_DATA = "@auto.detect.datapart.impala.scratch";

    private static final String SUFFIX_IMPALA_DATA = "/impala/scratch";

    /**
     * Computed once when the class loads; for example, a data home of /srv/bigdata gives
     * /srv/bigdata/hadoop/data1/impala/scratch.
     */
    private static final String DEFAULT_VALUE_IMPALA_DATA = EnvUtil.getBigdataDataHome() + "/hadoop/data1" + SUFFIX_IMPALA_DATA;

    private static final String EXPRESSION_IMPALA_DATA = "%{" + EXPRESSION_FOR_DATAPARTITION_IMPALAD_DATA + "}";

    @Override
    public String getSuffix()
    {
        return SUFFIX_IMPALA_DATA;
    }

    @Override
    public String getExpression()
    {
        return EXPRESSION_IMPALA_DATA;
    }

    @Override
    public String getDefaultValue()
    {
        return DEFAULT_VALUE_IMPALA_DATA;
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_DATAPARTITION_IMPALAD_DATA;
    }

}
