/*
 * Holds the URI prefix that marks a path as an HDFS location.
 */
package com.huawei.bigdata.parallel.algorithms.util

object Constants {
  val hdfsHead = "hdfs://"
}
