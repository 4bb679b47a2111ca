/*
 * Registers the rewrite function name "replace"; ReplaceFunctionProcessor returns the same
 * constant from name(), which pairs the two.
 */
package com.huawei.mrs.knox.service.mrsweb;

import org.apache.knox.gateway.filter.rewrite.api.UrlRewriteFunctionDescriptor;

public class ReplaceFunctionDescriptor implements UrlRewriteFunctionDescriptor<ReplaceFunctionDescriptor> {
  public static final String FUNCTION_NAME = "replace";

  public String name() {
    return FUNCTION_NAME;
  }

}
