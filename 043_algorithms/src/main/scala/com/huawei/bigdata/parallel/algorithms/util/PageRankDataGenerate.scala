/*
 * Generates random caller-to-called records with Spark and saves them as delimited text. main
 * parses the arguments, builds a SparkContext and passes the counts to generateData, then joins
 * each (caller, called, duration) triple with the delimiter before saving.
 */
package com.huawei.bigdata.parallel.algorithms.util

import scala.util.Random
import org.apache.spark.SparkConf
import org.apache.spark.SparkContext
import org.apache.spark.rdd.RDD
import org.apache.spark.SparkContext._


/**
 * data generation tool
 */
object PageRankDataGenerate {

  /**
   * Callers are numbered 1 to num_user, and duration is drawn from 0 to max_time + 4, so num_user
   * must be positive.
   */
  def generateData(sc: SparkContext, num_user: Int, num_relation: Long, max_time: Int, numPartitions: Int): RDD[(Int, Long, Int)] = {
    // Each index in 0 until num_relation yields exactly one record.
    sc.range(0L, num_relation, 1L, numPartitions).map { idx =>
      val rand = new Random()
      var called = 1l
      val caller = rand.nextInt(num_user) + 1
      // called is 1 to 10 above caller. If that reaches num_user, it is taken 1 to 10 below
      // instead; if that falls below 1, a random other user in 1..num_user is taken.
      called = caller + rand.nextInt(10) + 1
      // The >= test also rejects called equal to num_user, so an upward pick never goes above
      // num_user - 1.
      if (called >= num_user) {
        called = caller - rand.nextInt(10) - 1
        if (called < 1) {
          // Example with num_user 5 and caller 3: (3 + r) % 5 + 1 for r in 0..3 gives 4, 5, 1 or
          // 2, never the caller.
          called = (caller + rand.nextInt(math.max(num_user - 1, 1))) % num_user + 1
        }
      }
      var duration = rand.nextInt(5 + max_time)
      var callType = rand.nextInt(2) + 1
      var serveType = rand.nextInt(2) + 1
      (caller, called, duration)
    }
  }

  def main(args: Array[String]) {
    var sparkMaster = "local"
    var datafilePath = "datafilePath.txt"
    var num_user = 100;
    var num_relation = 1000l
    var split = ","
    var numPartitions = 100
    val maxtime = 300;
    // Four arguments keep the default delimiter "," and 100 partitions; six arguments set both;
    // any other count prints the usage and exits with status 0.
    if (args.length == 4) {
      sparkMaster = args(0)
      datafilePath = args(1)
      num_user = args(2).toInt
      num_relation = args(3).toLong
      println("OptUsage: [split: String] [numPartitions: Int]")
    } else if (args.length == 6) {
      sparkMaster = args(0)
      datafilePath = args(1)
      num_user = args(2).toInt
      num_relation = args(3).toLong
      split = args(4)
      numPartitions = args(5).toInt
    } else {
      println("Usage: <host:string> <datafilePath:string> [num_user:50] [num_relation:200]opt:  [split: String] [numPartitions: Int]")
      System.exit(0)
    }
    println(sparkMaster, datafilePath, num_user, num_relation, numPartitions)

    // Only the user and record counts are range-checked; an empty master or path also exits with
    // status 1.
    if (sparkMaster.isEmpty || datafilePath.isEmpty || num_user <= 0 || num_relation <= 0l) {
      println("parameters are invalid!")
      System.exit(1)
    }
    val conf = new SparkConf()
      .setAppName("com.huawei.PageRankDataGenerate")
      .setMaster(sparkMaster)
      .set("spark.kryoserializer.buffer.mb", "100")
      .set("spark.default.parallelism", "200")
      .set("spark.storage.memoryFraction", "0.7")
      .set("spark.akka.frameSize", "2000")
      .set("spark.akka.timeout", "90000")

    val sc = new SparkContext(conf)

    val startTime = System.currentTimeMillis();
    val data = generateData(sc, num_user, num_relation, maxtime, numPartitions)
    // Each triple becomes one line; for example, caller 7, called 12 and duration 40 with "," give
    // 7,12,40.
    val result = data.map(f => f._1 + split + f._2 + split + f._3)
    result.saveAsTextFile(datafilePath)
    sc.stop()
    val endTime = System.currentTimeMillis();
    println("data generate cost" + (endTime - startTime) / 1000.0 + "s!")
    System.exit(0)

  }

}
