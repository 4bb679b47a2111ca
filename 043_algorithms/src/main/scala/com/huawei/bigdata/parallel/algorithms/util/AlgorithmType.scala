/*
 * Converts a name string into the MLlib decision-tree Algo value.
 */
package com.huawei.bigdata.parallel.algorithms.util

import org.apache.spark.mllib.tree.configuration.Algo._

object AlgorithmType {
  /**
   * @param name type name (String)
   * @return Algorithm type
   */
  def fromString(name: String): Algo = name match {
    case "classification" | "Classification" => Classification
    case "regression" | "Regression" => Regression
    // Any other spelling, such as "CLASSIFICATION", fails here instead of returning a default.
    case _ => throw new IllegalArgumentException(s"Did not recognize Algo name: $name")
  }
}
