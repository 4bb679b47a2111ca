package com.huawei.bigdata.om.extern.executecommand;

/** Execute command interface */
public interface IFiAsynCmd {

  /**
   * Start synchronization command
   */
  public void startSynCmd(String isSync);

  /**
   * Starting an asynchronous command
   */
  public void startAsynCmd(String isASync);

  /**
   * Get the execution result of asynchronous command
   *
   * @return Command execution result
   */
  public String getAsynCmdResult();
}
