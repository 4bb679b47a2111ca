/*
 * Declares cluster installation taking and returning a string.
 */
package com.huawei.bigdata.executor.service;

public interface IFiMngService {

    String installCluster(String installInfoStr);

}
