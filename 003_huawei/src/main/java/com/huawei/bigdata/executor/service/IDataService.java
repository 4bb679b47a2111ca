/*
 * Declares an empty interface with no methods.
 */
package com.huawei.bigdata.executor.service;

public interface IDataService {

}
