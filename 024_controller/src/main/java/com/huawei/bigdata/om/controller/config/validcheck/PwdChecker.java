/*
 * Validates a password configuration value against an optional complexity regular expression. When
 * the value is new, it replaces the value in place with its encrypted form. check skips absent
 * items, applies the allow-empty rule to empty values and matches the untrimmed value against the
 * PwdData regex. Only then does it ask needEncrypt whether the value differs from the one held in
 * the reference configuration summary. needEncrypt walks that summary from component to role to
 * role instance, following the current item's service, role and instance fields. preCheck only
 * verifies that the template's regex is valid.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.BaseData;
import com.huawei.bigdata.om.controller.data.config.check.PwdData;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * PwdChecker
 */
public class PwdChecker implements IChecker
{
    private static String regexIsInvalid = "Regular expression '%s' is invalid.";

    private static final Logger LOG = LoggerFactory.getLogger(PwdChecker.class);

    @Override
    public <T> T getConf(String vConf)
    {
        // Unchecked generic cast; the object is always built as PwdData.
        return (T) JsonUtil.json2Object(vConf, PwdData.class);
    }

    /**
     * 功能简述:预检查
     * 
     * @param vConf 单项配置
     * @return String 错误信息
     * @throws 无异常抛出
     */
    public String preCheck(String vConf)
    {
        // The template is read as BaseData here only to reach its conf regex; a template with no
        // conf is accepted.
        BaseData pwdData = JsonUtil.json2Object(vConf, BaseData.class);

        if (pwdData != null && pwdData.getConf() != null)
        {
            if (!ConfigCheckUtil.isRegexValid(pwdData.getConf()))
            {
                return String.format(Locale.ENGLISH, regexIsInvalid, pwdData.getConf());
            }
            else
            {
                return null;
            }
        }

        return null;
    }

    /**
     * 功能简述:进行检查
     * 
     * @param curConfigItemInfo 当前配置项
     * @param refConfigurationsData 组件与配置项数据
     * @return String 检查结果信息，校验成功则为null
     * @throws 无异常抛出
     */
    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData)
    {
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo))
        {
            return null;
        }
        // Unlike the path and port checkers, the value is not trimmed, so leading or trailing
        // spaces count toward the regex match and are kept in what gets encrypted.
        String value = curConfigItemInfo.getConfigDef().getValue();
        PwdData data = getConf(curConfigItemInfo.getConfigDef().getvConf());

        if (StringUtils.isEmpty(value))
        {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }
        
        // With no template regex, any non-empty value passes and goes straight to the encryption
        // decision.
        if (data != null && data.getConf() != null)
        {
            try
            {
                // The two replacements collapse escaped backslashes: a run of four becomes two and
                // then one, and a pair becomes one, so a template regex with two backslashes
                // before d is matched with a single one.
                if (!ConfigCheckUtil.checkRegEx(data.getConf().replace("\\\\\\\\", "\\\\").replace("\\\\", "\\"),
                    value))
                {
                    // 加密数值，日志打印需要打印"***"
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("The value ").append("***")
                        .append(" does not meet password complexity requirements.")
                        .append(" See the password complexity requirements in the configuration description to change the value")
                        .append(".");
                    return stringBuilder.toString();
                }
            }
            catch (Exception e)
            {
                // Only the item name is logged; neither the value nor the exception text is
                // written, and the caller receives a generic message.
                LOG.error("Exception occured when check the configItem {}.", curConfigItemInfo.getConfigDef().getName());
                return "Exception occured when check the configItem.";
            }
        }

        // 判断是否要对密码加密
        if (needEncrypt(curConfigItemInfo, refConfigurationsData))
        {
            // Encryption runs after validation because the regex must see the plain value; from
            // here on the item's configuration definition holds the text returned by CrypterUtil.
            aesEncryptPwd(curConfigItemInfo);
        }

        return null;
    }

    /**
     * 对密码进行加密
     * 
     */
    private void aesEncryptPwd(CurConfigItemInfo curConfigItemInfo)
    {
        ConfigurationDefinition configurationDefinition = curConfigItemInfo.getConfigDef();
        // The value is overwritten on the ConfigurationDefinition held by curConfigItemInfo, so
        // later readers of that item see the encrypted text instead of the input.
        String encryptStr = CrypterUtil.encrypt(configurationDefinition.getValue());
        configurationDefinition.setValue(encryptStr);
    }

    /**
     * 判断当前配置项是否需要重新加密
     * 
     * @param curConfigItemInfo 当前配置项
     * @param refConfigurationsData 组件与配置项数据
     * @return true 重新加密; false 不用重新加密
     */
    private boolean needEncrypt(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData)
    {
        // Without a summary there is nothing to compare against, so the value is treated as new
        // and encrypted.
        ConfigurationsSummary config = refConfigurationsData.getAllConfigs();
        if (config == null)
        {
            return true;
        }
        List<ComponentConfigurations> componentsList = config.getComponents();

        // 对应目标配置项
        ComponentConfigurations desComponentConfigrations = null;
        RoleConfigurations desRoleConfigurations = null;
        RoleInstanceConfiguration desRoleInstanceConfigurations = null;
        List<ConfigurationDefinition> desConfigDefList = null;

        // The lookup goes only as deep as the current item names. A service alone selects
        // component-level settings, a service plus role selects role-level settings, and service,
        // role and instance select instance-level settings.
        if (curConfigItemInfo.getService() != null && componentsList != null)
        {
            // 根据组件查找对应的配置项
            for (ComponentConfigurations componentConfig : componentsList)
            {
                String serviceName = componentConfig.getComponentName();
                // The first component whose name equals the service wins; any later one with the
                // same name is ignored.
                if (curConfigItemInfo.getService().equals(serviceName))
                {
                    desComponentConfigrations = componentConfig;
                    break;
                }
            }
        }

        if (desComponentConfigrations != null)
        {
            if (curConfigItemInfo.getRole() != null)
            {
                List<RoleConfigurations> roleConfigList = desComponentConfigrations.getChildren();
                if (roleConfigList != null)
                {
                    // 根据角色查找对应的配置项
                    for (RoleConfigurations roleConfig : roleConfigList)
                    {
                        String roleName = roleConfig.getRoleName();
                        if (curConfigItemInfo.getRole().equals(roleName))
                        {
                            desRoleConfigurations = roleConfig;
                            break;
                        }
                    }
                }
            }
            else
            {
                // 组件层次的配置
                desConfigDefList = desComponentConfigrations.getConfigurations();
            }
        }

        if (desRoleConfigurations != null)
        {
            if (curConfigItemInfo.getInstance() != null)
            {
                List<RoleInstanceConfiguration> roleInstanceConfigList = desRoleConfigurations.getChildren();
                if (roleInstanceConfigList != null)
                {
                    // 根据角色实例查找对应的配置项
                    for (RoleInstanceConfiguration roleInstanceConfig : roleInstanceConfigList)
                    {
                        // Instances are matched by the IP address of their node, so the item's
                        // instance field must hold that address.
                        String instance = roleInstanceConfig.getNode().getIpAddress();
                        if (curConfigItemInfo.getInstance().equals(instance))
                        {
                            desRoleInstanceConfigurations = roleInstanceConfig;
                            break;
                        }
                    }
                    // If no instance matches, the list stays null and needEncrypt returns true,
                    // even when role-level settings exist.
                    if (desRoleInstanceConfigurations != null)
                    {
                        // 实例层次的配置
                        desConfigDefList = desRoleInstanceConfigurations.getConfigurations();
                    }
                }
            }
            else
            {
                // 角色层次的配置
                desConfigDefList = desRoleConfigurations.getConfigurations();
            }
        }

        // Any miss in the lookup leaves this list null, so the value is encrypted.
        if (desConfigDefList != null)
        {
            ConfigurationDefinition configItem = curConfigItemInfo.getConfigDef();
            // 根据配置项名查找对应的配置值
            for (ConfigurationDefinition configDef : desConfigDefList)
            {
                if (configItem.getName().equals(configDef.getName()))
                {
                    // The value is non-empty here, having passed the empty test in check. An
                    // unchanged value returns false, so it is left as given; any difference, such
                    // as a newly typed password, returns true.
                    if (configItem.getValue().equals(configDef.getValue()))
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
        }
        // Also reached when no entry carries the item's name.
        return true;
    }

}
