/*
 * Declares an empty public class with no declared members.
 */
package com.huawei.bigdata.executor.service;

public class HiveTailerListener {
}
