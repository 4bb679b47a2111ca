/*
 * Data-path expression that takes its suffix from the variable text itself, so a single class
 * serves any @auto.detect.datapart.dirname.<path> key.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

public class DataDiskDirs extends AbstractHadoopDataPathExpression
{
    public static final String VARIABLE_PREFIX = "@auto.detect.datapart.dirname.";

    // datapartition绝对路径中residual部分
    private String suffix;

    public DataDiskDirs(String unresolvedValue)
    {
        suffix = unresolvedValue.substring(VARIABLE_PREFIX.length());
        if (!suffix.startsWith("/"))
        {
            suffix = "/" + suffix;
        }
    }

    @Override
    public String getSuffix()
    {
        return suffix;
    }

    @Override
    public String getExpression()
    {
        // Rebuilds the %{...} form from the normalised suffix, so a key written without a slash
        // comes back with one, e.g. %{@auto.detect.datapart.dirname./kafka}.
        return "%{" + VARIABLE_PREFIX + suffix + "}";
    }

    @Override
    public String getDefaultValue()
    {
        return EnvUtil.getBigdataDataHome() + "/hadoop/data1" + suffix;
    }

    @Override
    public String define()
    {
        return VARIABLE_PREFIX + suffix;
    }
}
