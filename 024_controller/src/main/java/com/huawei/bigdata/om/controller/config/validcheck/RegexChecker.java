/*
 * Validates a configuration value against a regular expression carried in the item's template.
 * getConf rewrites the template text before JSON parsing. check skips absent items and templates
 * that yield no data, applies the allow-empty rule to empty values, and otherwise hands the
 * trimmed value to checkValue. Subclasses override checkValue to change how failures are reported.
 * preCheck parses the template text as given and requires a conf regex that is valid.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.BaseData;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * RegexChecker
 */
public class RegexChecker implements IChecker
{
    private static String regexIsInvalid = "Regular expression '%s' is invalid.";

    /**
     * Returned by preCheck when the template cannot be parsed or carries no conf.
     */
    private static final String PROPMT = "vConf is invalid, right format like this: {conf:'[a-zA-Z0-9]{8}'}";
    
    private static final Logger LOG = LoggerFactory.getLogger(RegexChecker.class);

    /**
     * 功能简述:获取基础数据信息
     * 
     * @param vConf 正则表达式字符串
     * @return T 返回类型为泛型
     * @throws 无异常抛出
     */
    @Override
    public <T> T getConf(String vConf)
    {
        // Every backslash is doubled and every single quote becomes three backslashes and a quote.
        // The quotes right after 'conf:' and right before '}' or ',' are then restored. Example:
        // {conf:'\d+'} becomes {conf:'\\d+'}, so only backslashes and quotes inside the expression
        // stay escaped. vConf must not be null here.
        String formateConf = vConf.replace("\\", "\\\\").replace("\'", "\\\\\\\'")
            .replace("conf:\\\\\\\'", "conf:\'")
            .replace("\\\\\\\'}", "\'}")
            .replace("\\\\\\\',", "\',");
        BaseData data = JsonUtil.json2Object(formateConf, BaseData.class);
        return (T) data;
    }
    
    /**
     * 功能简述:预检查
     * 
     * @param vConf 数据源
     * @return String
     * @throws 无异常抛出
     */
    public String preCheck(String vConf)
    {
        // The text is parsed as given here, without the rewriting done in getConf.
        BaseData data = JsonUtil.json2Object(vConf, BaseData.class);
        if (data == null || data.getConf() == null)
        {
            return PROPMT;
        }

        if (!ConfigCheckUtil.isRegexValid(data.getConf()))
        {
            return String.format(Locale.ENGLISH, regexIsInvalid, data.getConf());
        }

        return null;
    }

    /**
     * 功能简述:进行检查
     * 
     * @param curConfigItemInfo 当前配置项
     * @param refConfigurationsData 参考组件与配置项
     * @return String
     * @throws 无异常抛出
     */
    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData)
    {
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo))
        {
            return null;
        }
        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        BaseData data = getConf(curConfigItemInfo.getConfigDef().getvConf());

        // A missing template lets any value pass, including an empty one, because this test comes
        // before the empty test.
        if (data == null)
        {
            return null;
        }

        if (StringUtils.isEmpty(conf))
        {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }
        // The trimmed value is matched, but the failure message shows the original untrimmed
        // value.
        return checkValue(curConfigItemInfo, conf, data);
    }

    protected String checkValue(CurConfigItemInfo curConfigItemInfo, String conf, BaseData data)
    {
        try
        {
            // 还原正则表达式中转义的反斜杠后再进行匹配
            if (ConfigCheckUtil.checkRegEx(data.getConf().replace("\\\\\\\\", "\\\\").replace("\\\\", "\\"), conf))
            {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The message includes the raw value; SecStringChecker overrides this method to mask
            // it.
            stringBuilder.append("Value ")
                .append(curConfigItemInfo.getConfigDef().getValue())
                .append(" did not match the regular expression: ")
                .append(JsonUtil.transferString(data.getConf()))
                .append(" .");
            return stringBuilder.toString();
        }
        catch (Exception e)
        {
            // Logs the item name and the exception message, then returns a generic text to the
            // caller.
            LOG.error("Exception occured when check the configItem {}. Details: {}",
                            curConfigItemInfo.getConfigDef().getName(), e.getMessage());
            return "Exception occured when check the configItem.";
        }
    }
}
