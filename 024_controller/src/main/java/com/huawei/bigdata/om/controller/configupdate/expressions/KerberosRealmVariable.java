/*
 * Resolves kerberosRealm_<name> expressions, where the part after the prefix names a configuration
 * item fixed when the object is built. The value set on the entity for that item comes first. If
 * it is missing or blank, the result is an empty string. If it is still an unexpanded
 * %{kerberosRealm_ reference, the value is read from the realm properties file under the
 * controller home instead. The static file lookup can also be called on its own with any key.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KerberosRealm 实现类
 */
public class KerberosRealmVariable extends ResourceVariable {
    /**
     * kerberos config 表达式前缀
     */
    public static final String EXPRESSION_FOR_KERBEROSREALM = "kerberosRealm_";
    /**
     * Start of a value that is still an unresolved kerberosRealm reference written inside %{...}.
     */
    private final static String KERBEROS_CONFIG_VARIABLE_PREFIX = "%{kerberosRealm_";
    /**
     * kerberos配置文件
     */
    private final static String KERBEROS_REALM_CONFIG_FILE =
            EnvUtil.getControllerHome() + "/share/om/acs/config/KRB_REALM_CONFIG";
    private static final Logger LOG = LoggerFactory.getLogger(KerberosRealmVariable.class);
    /**
     * kerberos config 属性
     */
    private String configName;

    public KerberosRealmVariable(String exp) {
        // Removes every occurrence of the prefix, so "kerberosRealm_kdc_port" leaves "kdc_port"; a
        // null exp leaves configName null.
        this.configName = StringUtils.remove(exp, "kerberosRealm_");
    }

    /**
     * 加载解析后的表达式值
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // The value is already trimmed, so leading blanks cannot hide the %{ prefix from the check
        // below.
        String resolvedFsmValue = getModifiedValue(fsm);
        if (StringUtils.isEmpty(resolvedFsmValue)) {
            return "";
        }
        if (!resolvedFsmValue.startsWith(KERBEROS_CONFIG_VARIABLE_PREFIX)) {
            return resolvedFsmValue;
        }
        // 值仍为未解析的表达式时，从kerberos配置文件读取
        return StringUtils.defaultString(getDefaultValueFromConfigFile(configName));
    }

    /**
     * 获取自动生成的kerberos配置
     */
    public static String getDefaultValueFromConfigFile(String configName) {
        // The error log below covers only a file that fails to load; a present file without the
        // key falls through to getProperty.
        Properties prop = FileUtil.loadProperties(KERBEROS_REALM_CONFIG_FILE);
        if (prop == null) {
            LOG.error("RealConfEnv file loaded faild.");
            return "";
        }
        if (StringUtils.isEmpty(configName)) {
            LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
            return "";
        }
        // Returns null when the key is absent; getValue turns that null into an empty string via
        // defaultString.
        return prop.getProperty(configName);

    }

    /**
     * 获取修改的kerberos配置值
     */
    private String getModifiedValue(ManagedEntity<?, ?, ?> fsm) {
        // Reads the entity's single configuration item named by configName; a missing item or a
        // missing value map yields an empty string.
        ConfigItem configItem = fsm.getSingleConfiguration(configName);
        if (null == configItem || null == configItem.getValue()) {
            return "";
        }
        // The item keeps its value in a map under the "value" key.
        String modifedValue = configItem.getValue().get("value");
        if (StringUtils.isEmpty(modifedValue)) {
            return "";
        }
        return StringUtils.trim(modifedValue);
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_KERBEROSREALM;
    }
}
