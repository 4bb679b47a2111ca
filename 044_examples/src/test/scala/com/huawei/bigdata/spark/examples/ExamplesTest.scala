/*
 * Runs the example's main with given arguments, captures what it prints, and expects start, each
 * argument in order, then end.
 */
package com.huawei.bigdata.spark.examples

import java.io.ByteArrayOutputStream

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ExamplesTest {

  private def run(args: String*): Seq[String] = {
    val out = new ByteArrayOutputStream()
    // Console.withOut redirects Scala Console output only during this call.
    Console.withOut(out)(Test.main(args.toArray))
    out.toString("UTF-8").split("\n").toSeq
  }

  @Test
  def printsEachArgumentBetweenStartAndEnd(): Unit = {
    assertEquals(Seq("start", "a", "b", "end"), run("a", "b"))
    assertEquals(Seq("start", "end"), run())
  }
}
