package com.huawei.bigdata.parallel.algorithms.util

import java.io.File
import java.util.Random

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FileSystem, Path}
import org.apache.spark.SparkContext
import org.apache.spark.mllib.linalg.Vectors
import org.apache.spark.mllib.regression.LabeledPoint
import org.apache.spark.rdd.RDD

/**
 * public utility methods
 */
object AlgorithmUtil {

  val random = new Random()

  /**
   * Euclidean distance
   */
  def sqrtDistance(v1: Array[Double], v2: Array[Double]): Double = {
    if (v1.length != v2.length) {
      throw new IllegalArgumentException("Vector sizes don't match")
    }
    var i = 0
    var sum = 0.0
    while (i < v1.length) {
      sum += (v1(i) - v2(i)) * (v1(i) - v2(i))
      i += 1
    }
    Math.sqrt(sum)
  }

  /**
   * check file exist
   */
  def checkFileExist(fileName: String): Boolean = {
    var fileExist = false
    if (!fileName.startsWith(Constants.hdfsHead) && new File(fileName).exists()) {
      fileExist = true
    } else if (fileName.startsWith(Constants.hdfsHead)) {
      var hdfsUrl = fileName
      if (hdfsUrl.startsWith(Constants.hdfsHead)) {
        val tmpStr = hdfsUrl.substring(Constants.hdfsHead.length)

        val firstIndexSep = math.min(
          if (tmpStr.indexOf("/") > 0) tmpStr.indexOf("/") else tmpStr.length,
          if (tmpStr.indexOf("\\") > 0) tmpStr.indexOf("\\") else tmpStr.length)

        hdfsUrl = hdfsUrl.substring(0, firstIndexSep + Constants.hdfsHead.length)
      }
      val conf = new Configuration()
      // Setting the default file system to that host makes FileSystem.get return the HDFS instance
      // for that cluster, not the local one. An empty authority (hdfs:///path) keeps the configured
      // default file system.
      if (!fileName.startsWith(Constants.hdfsHead + "/")) {
        conf.set("fs.default.name", hdfsUrl)
      }
      val dfs = FileSystem.get(conf)
      val vertLabelObjFile = new Path(fileName)
      if (dfs.exists(vertLabelObjFile)) {
        fileExist = true
      }
    }
    fileExist
  }

  /**
   * Loads labeled points: the last field of each line is the label, the others are the features.
   */
  def loadLabeledData(sc: SparkContext, filePath: String, split: String): RDD[LabeledPoint] = {
    require(sc != null, "input sc is null")
    require(filePath != null, "input filePath is null")
    require(filePath.nonEmpty, "input sc filePath empty")
    require(split != null, "input split is null")
    require(split.nonEmpty, "input sc split empty")
    // split is used as a regular expression by String.split. A line with one field gives an empty
    // feature vector, and a non-numeric field throws NumberFormatException.
    sc.textFile(filePath).map { line =>
      val parts = line.trim.split(split)
      val label = parts.last.toDouble
      val features = Vectors.dense(parts.init.map(x => x.toDouble))
      LabeledPoint(label, features)
    }
  }
}
