package com.huawei.bigdata.om.agent.pm.sendout;

/**
 * ILifeCycle
 *
 */
public interface ILifeCycle {
  
  /**
   * 初始化
   * 
   * @return true if success
   */
  public boolean init();
  
  /**
   * destroy
   * 
   * @return true if success
   */
  public boolean destroy();
}
