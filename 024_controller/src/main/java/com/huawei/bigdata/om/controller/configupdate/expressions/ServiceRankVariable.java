/*
 * Resolves the service_rank expression to the full text matched by Constant.MULTI_SERVICES_PATTERN
 * within the owning service's name, found via ConfigCommonUtil.getManagedService. Where
 * ServiceIndexVariable returns only capture group 1, this returns group 0, the entire match.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

public class ServiceRankVariable extends ResourceVariable {

  public static final String EXPRESSION_FOR_SERVICE_RANK = "service_rank";

  @Override
  public String define() {
    return EXPRESSION_FOR_SERVICE_RANK;
  }

  @Override
  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    String serName = "";
    ManagedService managedService = ConfigCommonUtil.getManagedService(managedEntity);
    if (managedService != null) {
      serName = managedService.getName();
    }
    if (StringUtils.isNotEmpty(serName)) {
      Matcher matcher = Constant.MULTI_SERVICES_PATTERN.matcher(serName);
      // find accepts a match anywhere in the name unless the pattern itself is anchored; no match
      // gives an empty string.
      if (matcher.find()) {
        return matcher.group(0);
      }
    }
    return "";
  }

}
