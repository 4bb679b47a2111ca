/*
 * Supplies the ldap.tls_protocol_min expression from the TLS_PROTOCOL_MIN key of the LDAP
 * properties file under the controller home, ignoring the entity. The static lookup loads the
 * file, checks the key, logs the value at info level and returns it through
 * StringHelper.replaceBlank. The lookup takes any key name, though its log message always names
 * tls_protocol_min.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LdapTLSVariable 实现类
 */
public class LdapTLSVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_LDAP_TLS_PROTOCOL_MIN = "ldap.tls_protocol_min";
    private static final Logger LOG = LoggerFactory.getLogger(LdapTLSVariable.class);
    /**
     * Path is built once, when the class loads, from the controller home.
     */
    public static final String OLDAP_CONFIG_FILE = EnvUtil.getControllerHome() + "/etc/om/omsconfigmodle/initconfig/ldap.properties";
    public static final String TLS_PROTOCOL_MIN = "TLS_PROTOCOL_MIN";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // The key is fixed, so the result is the same for every entity passed in.
        return getOldapValueFromConfigFile(TLS_PROTOCOL_MIN);
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_LDAP_TLS_PROTOCOL_MIN;
    }

    /**
     * 获取ldap.properties
     */
    public static String getOldapValueFromConfigFile(String configName) {
        // Failure to load the file and an empty key both log an error and return an empty string.
        Properties prop = FileUtil.loadProperties(OLDAP_CONFIG_FILE);
        if (prop == null) {
            LOG.error("Oldap config  file loaded failed.");
            return "";
        }
        if (StringUtils.isEmpty(configName)) {
            LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
            return "";
        }
        LOG.info("Ldap tls_protocol_min value is {} .", StringHelper.replaceBlank(prop.getProperty(configName)));
        // An absent key hands null to replaceBlank, both here and in the log line above.
        return StringHelper.replaceBlank(prop.getProperty(configName));
    }

}
