/*
 * Reads the Kerberos default realm from the same KRB_REALM_CONFIG properties file that
 * CrossRealmEncTypeVariable uses, and returns it as the kerberosRealm_default_realm variable.
 * getValue ignores the entity and looks up the default_realm key through the static loader. The
 * loader loads the file again each time it is called, so the result always follows the file's
 * current contents.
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

public class DefaultRealmVariable extends ResourceVariable {

    public static final String EXPRESSION_FOR_DEFAULT_REALM = "kerberosRealm_default_realm";

    public static final String DEFAULT_REALM_CONFIG_FILE =
            EnvUtil.getControllerHome() + "/share/om/acs/config/KRB_REALM_CONFIG";

    public static final String DEFAULT_REALM = "default_realm";

    private static final Logger LOG = LoggerFactory.getLogger(DefaultRealmVariable.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity) {
        return getDefaultRealmFromConfigFile(DEFAULT_REALM);
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_DEFAULT_REALM;
    }

    /**
     * @param configName 配置文件中的配置项key
     */
    public static String getDefaultRealmFromConfigFile(String configName) {
        Properties ipProps = FileUtil.loadProperties(DEFAULT_REALM_CONFIG_FILE);
        // A null from the loader counts as a failed load and gives an empty string instead of an
        // exception.
        if (ipProps == null) {
            LOG.error("default realm file loaded faild.");
            return "";
        }

        // The key is checked only after the file is loaded, and a null or empty key also returns
        // an empty string.
        if (StringUtils.isEmpty(configName)) {
            LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
            return "";
        }

        LOG.debug("default_realm value is {} .", StringHelper.replaceBlank(ipProps.getProperty(configName)));
        // The looked-up value goes through StringHelper.replaceBlank before it is returned, in the
        // same form logged at debug level above.
        return StringHelper.replaceBlank(ipProps.getProperty(configName));
    }

}
