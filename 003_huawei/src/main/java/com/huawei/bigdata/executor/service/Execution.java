/*
 * Declares an empty deprecated class with no fields or methods.
 */
package com.huawei.bigdata.executor.service;

@Deprecated
public class Execution {
}
