/*
 * Wraps one Service and guards its lifecycle, so that init reaches the wrapped service only once
 * and start reaches it only while it is not already started. Two atomic flags record progress, and
 * start requires a prior successful init. Every lifecycle method is synchronized and first checks
 * that the service exists and has a non-blank name. stop clears only the started flag, so a
 * stopped service can be started again without another init.
 */
package com.huawei.bigdata.om.acs.security.acs.common.service;

import com.huawei.bigdata.om.acs.security.acs.common.exception.InnerErrorException;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * 服务初始化/启动/停止处理类
 */
public class CommonService<T extends Service> implements Service {
  private static final AppLogger LOG = AppLogger.getInstance(CommonService.class);

  private final String name;

  private T service = null;

  private AtomicBoolean isInitialized = new AtomicBoolean(false);

  private AtomicBoolean isStarted = new AtomicBoolean(false);

  public CommonService(T module) {
    this.service = module;
    // The name is captured once here; later checks re-read service.getName(), but the log lines
    // use this cached value.
    this.name = service.getName();
  }

  /**
   * 判断服务初始化能否初始化
   * 
   * @throws InnerErrorException
   */
  private void isServiceInstantiation() throws InnerErrorException {
    if (null == this.service) {
      throw new InnerErrorException();
    }
    String serviceName = service.getName();
    if (StringUtils.isBlank(serviceName)) {
      throw new InnerErrorException();
    }
  }

  /**
   * 服务初始化
   */
  @Override
  public synchronized void init() throws Exception {
    isServiceInstantiation();
    // If the service is already initialized, return.
    if (isInitialized.get()) {
      LOG.info("Service {} is already initialized.", name);
      return;
    }

    LOG.info("Initializing Service {} .", name);

    // The flag is set only after init returns, so if init throws, the service stays uninitialized
    // and a later init call retries.
    this.service.init();
    isInitialized.set(true);
    LOG.info("Service {} initialized.", name);
  }

  /**
   * 服务开启
   */
  @Override
  public synchronized void start() throws Exception {
    isServiceInstantiation();
    // If the service is already started, return.
    if (isStarted.get()) {
      LOG.info("Service {} is already started.", name);
      return;
    }

    // Enforces the init-before-start order.
    if (!isInitialized.get()) {
      throw new InnerErrorException("Service " + name + " is not initialized, can not start.");
    }

    LOG.info("Starting Service {}.", name);

    this.service.start();
    isStarted.set(true);

    LOG.info("Service {} is started.", name);
  }

  /**
   * 服务停止
   */
  @Override
  public synchronized void stop() throws Exception {
    isServiceInstantiation();
    // If the service is already stopped or not started, return.
    if (!isStarted.get()) {
      LOG.info("Service {} is not started not need to stop.", name);
      return;
    }

    LOG.info("Stopping Service {}.", name);

    this.service.stop();
    // isInitialized stays true, so the next start goes straight to the wrapped service.
    isStarted.set(false);

    LOG.info("Service " + name + " is stopped.");
  }

  /**
   * 获取服务名称
   */
  @Override
  public String getName() {
    return this.name;
  }

  public Service getService() {
    return this.service;
  }
}
