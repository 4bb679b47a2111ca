/*
 * Prints "start", each command-line argument on its own line, then "end".
 */
package com.huawei.bigdata.spark.examples
import scala.collection.JavaConversions._
object Test {
  def main(args: Array[String]) {
    println("start")
    // With no arguments, only the two markers print.
    args.foreach(println)
    println("end")
  }
}
