/*
 * Supplies oldap.port from the LDAP_SERVER_PORT key of the LDAP properties file under the
 * controller home; the entity plays no part. The lookup checks the key before it loads the file,
 * so an empty key returns without reading the file at all.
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
 * OLDAP 端口
 */
public class OldapPortVariable extends ResourceVariable {
    public static final String EXPRESSION_FOR_OLDAP_PROT = "oldap.port";
    private static final Logger LOG = LoggerFactory.getLogger(OldapPortVariable.class);
    public static final String OLDAP_CONFIG_FILE = EnvUtil.getControllerHome() + "/etc/om/omsconfigmodle/initconfig/ldap.properties";
    public static final String OLDAP_PORT = "LDAP_SERVER_PORT";


    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // The key is fixed, so every entity gets the same port string.
        return getOldapValueFromConfigFile(OLDAP_PORT);
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_OLDAP_PROT;
    }

    /**
     * 获取ldap.properties
     */
    public static String getOldapValueFromConfigFile(String configName) {
        // An empty or null key logs an error and returns an empty string.
        if (StringUtils.isEmpty(configName)) {
            LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
            return "";
        }
        // Failure to load the file also logs an error and returns an empty string.
        Properties prop = FileUtil.loadProperties(OLDAP_CONFIG_FILE);
        if (prop == null) {
            LOG.error("Oldap config  file loaded faild.");
            return "";
        }
        LOG.info("oldap_prot value is {} .", StringHelper.replaceBlank(prop.getProperty(configName)));
        // The value is logged at info level and then returned through StringHelper.replaceBlank;
        // an absent key passes null to that helper.
        return StringHelper.replaceBlank(prop.getProperty(configName));
    }

}
