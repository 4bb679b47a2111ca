/*
 * Supplies oldap.server.pwd from the OLDAP_SERVER_PWD key of the LDAP properties file under the
 * controller home, ignoring the entity. The static lookup follows the same steps as the other LDAP
 * file lookups, but it writes no info log of the value it returns.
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
 * oldap.server.pwd
 */
public class OldapPwdVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_OLDAP_SERVER_PWD = "oldap.server.pwd";
    private static final Logger LOG = LoggerFactory.getLogger(OldapPortVariable.class);
    public static final String OLDAP_CONFIG_FILE = EnvUtil.getControllerHome() + "/etc/om/omsconfigmodle/initconfig/ldap.properties";
    public static final String OLDAP_SERVER_PWD = "OLDAP_SERVER_PWD";


    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // The key is fixed, so every entity gets the same value.
        return getOldapValueFromConfigFile(OLDAP_SERVER_PWD);
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_OLDAP_SERVER_PWD;
    }


    /**
     * 获取ldap.properties
     */
    public static String getOldapValueFromConfigFile(String configName) {
        // The file is loaded before the key is checked, so a load failure is reported even for an
        // empty key; both cases return an empty string.
        Properties prop = FileUtil.loadProperties(OLDAP_CONFIG_FILE);
        if (prop == null) {
            LOG.error("Oldap config  file loaded faild.");
            return "";
        }
        if (StringUtils.isEmpty(configName)) {
            LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
            return "";
        }
        // Returned through StringHelper.replaceBlank without logging; an absent key passes null to
        // that helper.
        return StringHelper.replaceBlank(prop.getProperty(configName));
    }

}
