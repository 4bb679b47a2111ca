package com.huawei.bigdata.parallel.algorithms.util

import org.apache.spark.mllib.tree.impurity.{Impurity, Entropy, Gini, Variance}

object ImpurityName {

  /**
   * String name => Impurity
   *
   * @param name Impurity name (String)
   * @return Impurity instance
   */
  def fromString(name: String): Impurity = name match {
    // Names match case-sensitively, so only the lowercase forms are accepted. Anything else
    // throws.
    case "gini" => Gini
    case "entropy" => Entropy
    case "variance" => Variance
    case _ => throw new IllegalArgumentException(s"Did not recognize Impurity name: $name")
  }
}
