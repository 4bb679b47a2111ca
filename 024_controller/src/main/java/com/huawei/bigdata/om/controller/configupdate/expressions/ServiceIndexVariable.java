/*
 * Resolves the service_index expression by matching the owning service's name against
 * Constant.MULTI_SERVICES_PATTERN and returning the first capture group of the first match found.
 * ServiceRankVariable applies the same pattern but returns the whole match instead.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

public class ServiceIndexVariable extends ResourceVariable {

  public static final String EXPRESSION_FOR_SERVICE_INDEX = "service_index";

  @Override
  public String define() {
    return EXPRESSION_FOR_SERVICE_INDEX;
  }

  @Override
  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    String serName = "";
    ManagedService managedService = ConfigCommonUtil.getManagedService(managedEntity);
    if (managedService != null) {
      serName = managedService.getName();
    }
    // No owning service, an empty name, or a name the pattern does not match all give an empty
    // string.
    if (StringUtils.isNotEmpty(serName)) {
      Matcher matcher = Constant.MULTI_SERVICES_PATTERN.matcher(serName);
      if (matcher.find()) {
        return matcher.group(1);
      }
    }
    return "";
  }

}
