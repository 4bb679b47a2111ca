package com.huawei.bigdata.om.northbound.snmp.mib.base;

/**
 * Process-wide flag shared by every caller. It only records a state and blocks nothing itself.
 */
public class AsynCmdSingleton {
  //声明私有的静态常量对象实例变量
  private static final AsynCmdSingleton INSTANCE = new AsynCmdSingleton();

  private boolean isLocked = false;

  //私有化构造函数，对外不可见
  private AsynCmdSingleton() {}

  public static AsynCmdSingleton getInstance() {
    return INSTANCE;
  }

  public synchronized boolean isLocked() {
    return isLocked;
  }

  public synchronized void setLocked(boolean isLocked) {
    this.isLocked = isLocked;
  }

  /**
   * Sets the flag if it is clear, as one atomic step. Returns false, changing nothing, if it was
   * already set.
   */
  public synchronized boolean tryLock() {
    if (isLocked) {
      return false;
    }
    isLocked = true;
    return true;
  }

}
