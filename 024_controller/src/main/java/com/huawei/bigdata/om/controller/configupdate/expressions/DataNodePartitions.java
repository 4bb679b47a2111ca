/*
 * Data-path expression for the fixed @auto.detect.datapart.dn key. It gives the
 * AbstractHadoopDataPathExpression base the /dn suffix, its %{...} form and a default directory
 * under hadoop/data1 in the data home.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

public class DataNodePartitions extends AbstractHadoopDataPathExpression
{
    public static final String EXPRESSION_FOR_DATAPARTITION_DN = "@auto.detect.datapart.dn";

    private static final String SUFFIX_DN = "/dn";

    /**
     * Computed once when the class loads; for example, a data home of /srv/bigdata gives
     * /srv/bigdata/hadoop/data1/dn.
     */
    private static final String DEFAULT_VALUE_DN = EnvUtil.getBigdataDataHome() + "/hadoop/data1" + SUFFIX_DN;

    private static final String EXPRESSION_DN = "%{" + EXPRESSION_FOR_DATAPARTITION_DN + "}";

    @Override
    public String getSuffix()
    {
        return SUFFIX_DN;
    }

    @Override
    public String getExpression()
    {
        return EXPRESSION_DN;
    }

    @Override
    public String getDefaultValue()
    {
        return DEFAULT_VALUE_DN;
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_DATAPARTITION_DN;
    }
}
