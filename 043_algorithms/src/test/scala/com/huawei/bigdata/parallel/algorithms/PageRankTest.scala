/*
 * Runs each PageRank step through its main entry point on local Spark: the data generator in a
 * child JVM, the call-record aggregation into numbered edges plus an id map, and the GraphX
 * ranking. Each test writes its input into the JUnit temporary directory and checks only the part
 * files the job leaves there.
 */
package com.huawei.bigdata.parallel.algorithms

import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, Path, Paths}

import scala.collection.JavaConverters._

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import com.huawei.bigdata.parallel.algorithms.graph.{PageRankDataProcess, PageRankWithGraphx}
import com.huawei.bigdata.parallel.algorithms.util.{AlgorithmUtil, PageRankDataGenerate}

class PageRankTest {

  @TempDir var dir: Path = _

  /**
   * Joins the part- files of an output folder in path order so rows come back in a stable order;
   * files without that prefix are skipped.
   */
  private def lines(folder: Path): Seq[String] =
    Files.list(folder).iterator().asScala.toSeq.filter(_.getFileName.toString.startsWith("part-"))
      .sortBy(_.toString).flatMap(f => Files.readAllLines(f, UTF_8).asScala)

  private def write(name: String, content: String*): String = {
    val file = dir.resolve(name)
    Files.write(file, content.mkString("\n").getBytes(UTF_8))
    file.toString
  }

  @Test
  def generateWritesCallerCalledDurationLines(): Unit = {
    val out = dir.resolve("raw").toString
    // the program ends with System.exit, so it runs in a JVM of its own
    val javaBin = Paths.get(System.getProperty("java.home"), "bin", "java").toString
    val opens = Seq("java.lang", "java.lang.invoke", "java.nio", "sun.nio.ch", "java.util")
      .map(p => s"--add-opens=java.base/$p=ALL-UNNAMED")
    val command = Seq(javaBin) ++ opens ++ Seq("-cp", System.getProperty("java.class.path"),
      PageRankDataGenerate.getClass.getName.stripSuffix("$"), "local[2]", out, "50", "300", ";", "3")
    val process = new ProcessBuilder(command.asJava).inheritIO().start()
    assertEquals(0, process.waitFor())
    assertTrue(AlgorithmUtil.checkFileExist(out))
    val rows = lines(dir.resolve("raw"))
    assertEquals(300, rows.size)
    rows.foreach { row =>
      // Each row must split into exactly three integer fields, or the pattern match fails the
      // test.
      val Array(caller, called, duration) = row.split(";").map(_.toInt)
      assertTrue(caller >= 1 && caller <= 50 && called != caller && duration >= 0 && duration < 305, row)
    }
  }

  @Test
  def processSumsPairsAndMapsIdsFromZero(): Unit = {
    // The two identical a,b,2 rows are both kept and summed with a,b,3 into weight 5, so duplicate
    // records are not collapsed.
    val input = write("calls.txt", "x,a,b,2", "x,a,b,2", "x,a,b,3", "x,b,c,1")
    val (edges, map) = (dir.resolve("edges"), dir.resolve("map"))
    PageRankDataProcess.main(Array("local[2]", input, edges.toString, map.toString, ",", "2", "3", "4"))
    // Map rows are read as id,name and turned into name -> id, so the edge check does not depend
    // on which id each name got.
    val ids = lines(map).map(_.split(",")).map(a => a(1) -> a(0).toInt).toMap
    assertEquals(Set("a", "b", "c"), ids.keySet)
    assertEquals(Set(0, 1, 2), ids.values.toSet)
    val got = lines(edges).map(_.split(",")).map(a => (a(0).toInt, a(1).toInt, a(2).toFloat)).toSet
    assertEquals(Set((ids("a"), ids("b"), 5.0f), (ids("b"), ids("c"), 1.0f)), got)
  }

  @Test
  def graphxRanksTheHubFirstAndKeepsTopK(): Unit = {
    // Vertices 1 to 4 all link to 0, which makes 0 the hub that must rank first.
    val input = write("edges.txt", "1,0,1.0", "2,0,1.0", "3,0,1.0", "4,0,1.0", "4,1,1.0")
    val out = dir.resolve("top")
    PageRankWithGraphx.main(Array("local[2]", input, out.toString, ",", "3", "10"))
    val top = lines(out).map(_.split(",")).map(a => (a(0).toInt, a(1).toFloat))
    assertEquals(3, top.size)
    assertEquals(0, top.head._1)
    // The ranks must already come out in descending order.
    assertEquals(top.map(_._2).sorted.reverse, top.map(_._2))
  }

  @Test
  def graphxFirstPassStartsFromUniformRanks(): Unit = {
    val input = write("weighted.txt", "1,0,1.0", "2,0,3.0")
    val out = dir.resolve("first")
    PageRankWithGraphx.main(Array("local[2]", input, out.toString, ",", "3", "1"))
    val top = lines(out).map(_.split(",")).map(a => a(0).toInt -> a(1).toFloat).toMap
    // 0.15/3 + 0.85 * (1/3 + 1/3) for the vertex both others point at
    assertEquals(0.05f + 0.85f * 2 / 3, top(0), 1e-5f)
    // Vertex 1 has no in-links, so only the 0.15/3 teleport share remains.
    assertEquals(0.05f, top(1), 1e-5f)
  }
}
