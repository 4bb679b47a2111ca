/*
 * Registry of named services that wraps each one in a CommonService and passes init, start and
 * stop on to all of them. addService keys each entry by the service's getName(). getService looks
 * entries up by a ServiceName's string, so a service can only be reached if its name matches one
 * of those values. Every method that touches the map is synchronized on this container.
 */
package com.huawei.bigdata.om.acs.security.acs.common.service;

import com.huawei.bigdata.om.acs.security.acs.common.exception.InvalidParameterException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * 服务容器类
 */
public class CompositeService implements Service {
  private static final AppLogger LOG = AppLogger.getInstance(CompositeService.class);

  private Map<String, CommonService<Service>> serviceMap = new HashMap<String, CommonService<Service>>(
      10);

  private String name = null;

  public CompositeService(String name) {
    this.name = name;
  }

  /**
   * 服务注册
   * 
   * @param service
   * @throws InvalidParameterException
   */
  protected synchronized void addService(Service service) throws InvalidParameterException {
    if (null == service) {
      throw new InvalidParameterException("module instance is null.");
    }
    String moduleName = service.getName();
    if (StringUtils.isBlank(moduleName)) {
      throw new InvalidParameterException("module name is null or empty.");
    }
    // A second registration under an existing name is logged and ignored, and the first instance
    // is kept.
    CommonService<Service> serviceInstance = serviceMap.get(moduleName);
    if (null != serviceInstance) {
      if (!(serviceInstance.getService().getName().equals(service.getName()))) {
        throw new InvalidParameterException(
            "module " + moduleName + " is already registed can not overwrite.");
      }
      else {
        LOG.info("service {} is already registed, do not need to re-regist.", moduleName);
        return;
      }
    }
    CommonService<Service> newModule = new CommonService<Service>(service);
    serviceMap.put(moduleName, newModule);
    LOG.info("service {} is registed.", moduleName);
  }

  /**
   * 服务容器初始化
   */
  @Override
  public synchronized void init() throws Exception {
    // HashMap has no fixed order, so services are initialized, started and stopped in no
    // guaranteed sequence. The first exception ends the loop and leaves the remaining services
    // untouched. Calling this again is harmless, because each wrapper skips services that are
    // already initialized.
    for (Service service : serviceMap.values()) {
      service.init();
    }
  }

  /**
   * 服务容器开启
   */
  @Override
  public synchronized void start() throws Exception {
    for (Service service : serviceMap.values()) {
      service.start();
    }
  }

  /**
   * 服务容器停止
   */
  @Override
  public synchronized void stop() throws Exception {
    for (Service service : serviceMap.values()) {
      service.stop();
    }
  }

  /**
   * 获取服务容器名称
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * 获取服务
   * 
   * @param serviceName 服务名称
   * @return 服务对象
   */
  public synchronized Service getService(ServiceName serviceName) {
    if (serviceName == null) {
      return null;
    }
    CommonService<Service> commonService = serviceMap.get(serviceName.getServiceName());
    // Returns the unwrapped service, which bypasses the wrapper's lifecycle guards.
    return commonService == null ? null : commonService.getService();
  }
}
