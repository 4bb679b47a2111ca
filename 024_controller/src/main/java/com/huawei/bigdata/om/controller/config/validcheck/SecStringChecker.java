/*
 * Checks values the same way as RegexChecker but reports failures without exposing the value. The
 * overridden checkValue masks the value as '***' in its result and, on an exception, logs only the
 * item name and leaves out the exception text.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.BaseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * SecStringChecker
 */
public class SecStringChecker extends RegexChecker
{
    private static final Logger LOG = LoggerFactory.getLogger(SecStringChecker.class);

    @Override
    protected String checkValue(CurConfigItemInfo curConfigItemInfo, String conf, BaseData data)
    {
        try
        {
            // 敏感数据，结果信息中不显示原值
            if (ConfigCheckUtil.checkRegEx(data.getConf().replace("\\\\\\\\", "\\\\").replace("\\\\", "\\"), conf))
            {
                return null;
            }
            // The regex itself is still reported, passed through JsonUtil.transferString; only the
            // value is hidden.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Value ")
                         .append("***")
                         .append(" did not match the regular expression: ")
                         .append(JsonUtil.transferString(data.getConf()))
                         .append(" .");
            return stringBuilder.toString();
        }
        catch (Exception e)
        {
            LOG.error("Exception occured when check the configItem {}.", curConfigItemInfo.getConfigDef().getName());
            return "Exception occured when check the configItem.";
        }
    }

}
