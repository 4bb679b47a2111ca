package com.huawei.bigdata.parallel.algorithms.graph

/**
 * This is an example. Please make some changes before running this.
 */

import scala.reflect.ClassTag

import org.apache.spark.{ SparkConf, SparkContext }
import org.apache.spark.SparkContext._
import org.apache.spark.storage.StorageLevel
import org.apache.spark.rdd.RDD

object PageRankDataProcess {

  val defaultLevel = StorageLevel.MEMORY_AND_DISK

  /**
   * 从HDFS读入数据
   * @param sc SparkContext：e.g.sc
   *  @param input 输入文件路径：e.g."/user/test/input/CC_test.txt"
   *  @param split 分隔符：e.g. ","
   *  @param callerIdx 主叫用户所在列：int
   *  @param calledIdx 被叫用户所在列: int
   *  @param countIdx 通话详单(cdr)次数所在列: int
   *  @return RDD[(String, String, Float)]
   */

  def readHdfs(
    sc: SparkContext,
    input: String,
    split: String,
    callerIdx: Int,
    calledIdx: Int,
    countIdx: Int): RDD[(String, String, Float)] = {

    require(sc != null, "SparkContext is null")
    require(input != null && !input.isEmpty(), "data input is null or input is empty")
    require(split != null && !split.isEmpty(), "split is null or split is empty")
    require(callerIdx > 0, "callerIdx<0")
    require(calledIdx > 0, "calledIdx<0")
    require(countIdx > 0, "countIdx<0")

    val inputData = sc.textFile(input).flatMap { line =>
      if (line != null && !line.isEmpty()) {
        val arr = line.split(java.util.regex.Pattern.quote(split))
        if (arr != null && arr.length >= math.max(callerIdx, math.max(calledIdx, countIdx))) {
          // Column indices are 1-based, so 1 reads arr(0).
          val Id1 = arr(callerIdx - 1).toString
          val Id2 = arr(calledIdx - 1).toString
          // A count field that is not numeric throws here and fails the task.
          val count = arr(countIdx - 1).toFloat

          Iterator((Id1, Id2, count))
        } else
          Iterator.empty
      } else
        Iterator.empty
    }
    inputData

  }

  /**
   * 1. Filter the Repeated Record；
   *  2. Mapping String Vertex ID into Int Vertex ID；
   *  3. Merger Repeated Edges，Sum the Weight of Repeated Edge
   *  @param input_rdd： RDD[(String, String, Float)]
   *  @param mapPath：顶点Map输出路径
   *  @return：RDD[(Int, Int, Float)]
   */

  def phone_num_int(
    input_rdd: RDD[(String, String, Float)],
    split: String,
    mapPath: String): RDD[(Int, Int, Float)] = {

    require(mapPath != null && !mapPath.isEmpty(), "mapPath is null or input is empty")

    // The input partition count is reused for every shuffle below.
    val part_num = input_rdd.partitions.length
    // Filter the Repeated Record
    val distinct_rdd = input_rdd.distinct(part_num).map(f => ((f._1, f._2), f._3)).persist(defaultLevel)
    // first() runs the job so the cache fills, and throws if the input produced no records.
    println("*************distinct_rdd first = " + distinct_rdd.first())

    // Merger Repeated Edges，Sum the Weight of Repeated Edge
    val groupby_rdd = distinct_rdd.groupByKey(part_num)
    // Groups from groupByKey always hold at least one value, so reduce never sees an empty
    // iterable.
    val reduce_rdd = groupby_rdd.mapValues(it => it.reduce(_ + _)).map(f => (f._1._1, f._1._2, f._2)).persist(defaultLevel)

    println("*****************reduce_rdd first = " + reduce_rdd.first())

    // Mapping String Vertex ID into Int Vertex ID
    val oldIds = reduce_rdd.flatMap { kv =>
      //将源节点ID和目标节点ID分开
      Iterator(kv._1, kv._2)
    }.distinct(part_num).persist(StorageLevel.MEMORY_AND_DISK)
    println("*************input of oldIds first = " + oldIds.first())

    // 顶点从0开始编号，使用zipWithIndex(行号从0开始), zipWithUniqueId(行号不连续)
    val userID_map = oldIds.zipWithIndex.map(f => (f._1, f._2.toInt)).persist(StorageLevel.MEMORY_AND_DISK)

    // 返回key的数目
    val rows = userID_map.count().toInt
    println("*************input of user count = " + rows)

    //输出map映射关系
    val map_rdd = userID_map.map(f => f._2 + split + f._1)
    map_rdd.saveAsTextFile(mapPath)

    // The constant 1 only fills Val2T. Every endpoint comes from oldIds, so both inner joins keep
    // every edge.
    val newSnapRdd = reNumberFromAndToId[String, Int, Float, Int](reduce_rdd.map(kv => (kv._1, kv._2, kv._3, 1)), userID_map, userID_map).persist(StorageLevel.MEMORY_AND_DISK)
    println("*************newSnapRdd first = " + newSnapRdd.first())

    //删除缓存
    input_rdd.unpersist()
    // These unpersist calls come after newSnapRdd.first() has cached it; calling them earlier
    // would force the parents to be recomputed.
    oldIds.unpersist()
    distinct_rdd.unpersist()
    reduce_rdd.unpersist()

    //PageRank算法不需要Val2T
    val closeRDD = newSnapRdd.map(f => (f._1, f._2, f._3))

    closeRDD
  }

  /**
   * 将[oldID, oldID, Value1, Value2]格式转换为[newID, newID, Value1, Value2]
   * @param rowColVals : RDD[(OidT, OidT, Val1T, Val2T)]
   * @param fromOidNid : RDD[(OidT, NidT)]
   * @param toOidNid : RDD[(OidT, NidT)]
   *  @return
   *  changeToIdRDD： RDD[(NidT, NidT, Val1T, Val2T)]
   */

  def reNumberFromAndToId[OidT: ClassTag, NidT: ClassTag, Val1T: ClassTag, Val2T: ClassTag](
    rowColVals: RDD[(OidT, OidT, Val1T, Val2T)],
    fromOidNid: RDD[(OidT, NidT)],
    toOidNid: RDD[(OidT, NidT)]): RDD[(NidT, NidT, Val1T, Val2T)] = {

    // The first join rekeys by source id and the second by target id; inner joins drop rows whose
    // id has no mapping.
    val x1 = rowColVals.map(kvw => (kvw._1, (kvw._2, kvw._3, kvw._4)))
    val changeFromId = x1.join(fromOidNid).map(kvi => (kvi._2._1._1, (kvi._2._2, kvi._2._1._2, kvi._2._1._3)))
    changeFromId.setName("changeFromId")
    val changeToId = changeFromId.join(toOidNid).map(kvi => (kvi._2._1._1, kvi._2._2, kvi._2._1._2, kvi._2._1._3))
    changeToId.setName("changeToId")
    changeToId
  }

  /**
   * 参数1：host：运行模式是local还是yarn-client模式
   *  参数2：input hdfs路径：hdfs:///user/test/inDegree/input
   *  参数3：输出结果路径：hdfs:///user/test/inDegree/output
   *  参数4：map的输出路径
   *  参数5：原始数据分隔符
   *  参数6：主叫号码所在列
   *  参数7：被叫号码所在列
   *  参数8：通话详单次数所在列
   */

  def main(args: Array[String]): Unit = {

    var host = "local"
    var inputFile = "input/pr_test.txt"
    var outPath = "file:///F:/recentProject/2013/sourcecode/test1/community_test/result"
    var mapPath = "file:///F:/recentProject/2013/sourcecode/test1/community_test/result"
    var split = ","
    var callerIdx = 1
    var calledIdx = 2
    var countIdx = 3

    // Any argument count other than 8 prints usage and exits with status 0.
    if (args.size == 8) {
      host = args(0)
      inputFile = args(1)
      outPath = args(2)
      mapPath = args(3)
      split = args(4)
      callerIdx = args(5).toInt
      calledIdx = args(6).toInt
      countIdx = args(7).toInt
    } else {
      System.out.println("Usage: <host:string> <input:string> <outPath:string> <mapPath:string> <split:string> <callerIdx> <calledIdx> <countIdx>")
      System.exit(0)
    }

    val startTime = System.currentTimeMillis()

    val sparkConf = new SparkConf()
      .setAppName("PageRankDataProcess")
      .setMaster(host)
      .set("spark.serializer", "org.apache.spark.serializer.KryoSerializer")
      .set("spark.driver.maxResultSize", "2000m")
      .set("spark.kryoserializer.buffer.mb", "100")
      .set("spark.default.parallelism", "200")
      .set("spark.storage.memoryFraction", "0.7")
      .set("spark.akka.frameSize", "2000")
      .set("spark.akka.timeout", "90000")

    val sc = new SparkContext(sparkConf)

    //从HDFS读入数据
    val input_rdd = readHdfs(sc, inputFile, split, callerIdx, calledIdx, countIdx)

    //转换int型顶点数据
    val result = phone_num_int(input_rdd, split, mapPath).map(f => f._1 + split + f._2 + split + f._3)

    //输出结果到HDFS
    result.saveAsTextFile(outPath)
    sc.stop()

    // Elapsed wall time in seconds, with a fractional part.
    val costTime = (System.currentTimeMillis() - startTime) / 1000.0

    println("PageRankDataProcess  is successful ")
    println("PageRankDataProcess  costTime = " + costTime)

  }

}
