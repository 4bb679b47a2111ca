/*
 * Empty Spring-managed service bean with no fields or methods.
 */
package com.huawei.bigdata.om.web.api.util;

import org.springframework.stereotype.Service;

@Service
public class WebClientWrapper {
}
