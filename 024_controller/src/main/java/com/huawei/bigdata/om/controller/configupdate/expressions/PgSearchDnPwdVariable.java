/*
 * Supplies the value of the expression oldap.pg_search_dn.pwd by reading the PG_SEARCH_DN_PWD key
 * from ldap.properties under the controller's initconfig directory. Each call reloads the file and
 * ignores the entity passed to getValue. A load failure or an empty key name gives an empty
 * string.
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

public class PgSearchDnPwdVariable extends ResourceVariable {

  public static final String EXPRESSION_FOR_OLDAP_PG_SEARCH_DN_PWD = "oldap.pg_search_dn.pwd";

  /**
   * Resolved once at class initialisation from the controller home.
   */
  public static final String OLDAP_CONFIG_FILE =
      EnvUtil.getControllerHome() + "/etc/om/omsconfigmodle/initconfig/ldap.properties";

  public static final String PG_SEARCH_DN_PWD = "PG_SEARCH_DN_PWD";

  private static final Logger LOG = LoggerFactory.getLogger(PgSearchDnPwdVariable.class);

  public PgSearchDnPwdVariable() {
  }

  @Override
  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    return getOldapValueFromConfigFile(PG_SEARCH_DN_PWD);
  }

  @Override
  public String define() {
    return EXPRESSION_FOR_OLDAP_PG_SEARCH_DN_PWD;
  }

  /**
   * 从平台的Property文件中获取给定的参数名的参数值
   *
   * @param configName 给定的参数名
   * @return 给定的参数名的参数值
   */
  public static String getOldapValueFromConfigFile(String configName) {
    Properties props = FileUtil.loadProperties(OLDAP_CONFIG_FILE);
    if (props == null) {
      LOG.error("Oldap config  file loaded faild.");
      return "";
    }
    if (StringUtils.isEmpty(configName)) {
      LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
      return "";
    }
    // Unlike the peer realm lookups, the value read here is not written to the debug log; it
    // passes through StringHelper.replaceBlank before being returned.
    return StringHelper.replaceBlank(props.getProperty(configName));
  }
}
