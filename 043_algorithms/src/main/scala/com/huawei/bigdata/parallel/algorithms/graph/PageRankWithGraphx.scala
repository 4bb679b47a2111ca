package com.huawei.bigdata.parallel.algorithms.graph

import scala.reflect.ClassTag

import org.apache.spark._
import org.apache.spark.SparkContext._
import org.apache.spark.rdd.RDD
import org.apache.spark.storage.StorageLevel
import org.apache.spark.graphx._

/**
 * Use graphX ---- the graph-parallel computation to compute the pagerank value.
 */

object PageRankWithGraphx {

  /**
   * @param inputData the input data edges which represent the structure of graph.
   * @param top_k  the top_k value pagerank value to obtain
   * @param maxIterNum the maximal number of iterations in pagerank algorithm
   * @param blockHeight the parameter to partition the graph
   * @return pr_value the top_k largest pr_value
   */
  
  def pageRank_compute( inputData: RDD[(Int, Int, Float)], tp_k: Int, maxIterNum: Int, 
                        blockHeight: Int = 1, blockWidth: Int = 1) : RDD[(Int, Float)]  = {
   
    // isEmpty runs a Spark job over the input.
    require( inputData != null && !inputData.isEmpty, "data input is null or input is empty")
    require( tp_k > 0, "top_k <= 0 ")
    require( maxIterNum > 0, "maxIterNum <= 0 ")
    require( blockWidth > 0, "blockWidth <=0")
    require( blockHeight > 0, "blockHeight <=0")
    
    val sc = inputData.sparkContext
    
    //generate the graph via the input edges.
    val graph = loadUndirectedGraphFromRDD( inputData, 1.0f, 1)
    // The Long count is narrowed to Int and later used as the divisor for the base rank.
    val vertexNum = graph.vertices.count.toInt
    println("*************the vertex number = "+vertexNum)
    
    //compute the graph to obtain the pagerank value of each vertex.
    val cc = runWithOptionsWeights( graph, maxIterNum, 0.15f, vertexNum).vertices
    
    // Vertex ids originate from Int fields, so narrowing back does not lose values.
    val qual = cc.map{ f => (f._1.toInt,  f._2)}
    // Negating the rank sorts descending. take brings at most tp_k pairs to the driver, fewer if
    // the graph has fewer vertices.
    val topPR = qual.sortBy( x => -x._2).take(tp_k)
    // A single partition makes saveAsTextFile write one part file.
    val pr_value = sc.makeRDD(topPR, 1)

    println("*********pageRank with graphx is successful.")
    
    pr_value
  }
  
  
  /**
   * 
   * @param input the inputData : RDD[(sourceID, dstID, weight)]
   * @param defaultVertexAttr  the default vertex attribute if vertex is not existed.
   * @return the graph constructed from the inputData.
   */
  private def loadUndirectedGraphFromRDD[VD: ClassTag, ED: ClassTag](
       input: RDD[(Int, Int, Float)], defaultEdgeAttr: Float, defaultVetexAttr: VD): Graph[Float, Float] = {
    
    val edge = input.map{ srcDest =>
      Edge( srcDest._1.toLong, srcDest._2.toLong, srcDest._3)
    }
    
    Graph.fromEdges( edge, 1.0f,  StorageLevel.MEMORY_AND_DISK, StorageLevel.MEMORY_AND_DISK )
  }
  
  /**
   * 
   * @param graph the input graph , which is already constructed from (sourceID, dstID, weight)
   * @param numIter the maximal iteration number.
   * @param resetProb the resetProb value in [0, 1]
   * @param vertexNum the Number of vertex in the graph.
   * @return the new graph which contained the pagerank value (PRvalue) on each vertex.
   */
  private def runWithOptionsWeights[VD: ClassTag, ED: ClassTag]( graph: Graph[VD, Float], numIter: Int, 
      resetProb: Float , vertexNum: Int ): Graph[Float, Float]  =
  {
      // compute the  weighted out degree---- L1-norm 
      val graph_L1norm: VertexRDD[Float] = graph.aggregateMessages[Float](
        ctx => { ctx.sendToSrc(ctx.attr) },      _ + _, TripletFields.EdgeOnly)
        
      // the weight on each edge is weight/weightedOutDegree(L1-norm)
      var rankGraph: Graph[Float, Float] = graph
        .outerJoinVertices(graph_L1norm) { (vid, vdata, degL1) =>  degL1.getOrElse(0f) }
        .mapTriplets( e => if(e.srcAttr!=0) e.attr/e.srcAttr else 0f, TripletFields.Src )
        .mapVertices( (vid, attr) => 1.0f / vertexNum )
      graph.unpersist()
      
      var prevRankGraph: Graph[Float, Float] = null
      // Base rank every vertex receives per pass; for example, 0.15 over 1000 vertices gives
      // 0.00015.
      val rPrb = resetProb/vertexNum
      
      // The first pass reads the uniform value 1/vertexNum set on every vertex as the starting
      // ranks.
      for( iter <- 0 until numIter) {
        val rankUpdates = rankGraph.aggregateMessages[Float](
            ctx => ctx.sendToDst( ctx.srcAttr * ctx.attr ), 
            _ + _, 
            TripletFields.Src )
        
        // The old graph is kept so its cached data can be released once the new one is
        // materialised.
        prevRankGraph = rankGraph
        rankGraph = rankGraph.outerJoinVertices( rankUpdates ){ 
          (id, data, msgSum) =>  {
            msgSum match  {
              // New rank = rPrb + 0.85 × sum of (source rank × normalised edge weight). For
              // example, with a 0.15/1000 base and incoming 0.2 and 0.4, the result is 0.00015 +
              // 0.85 × 0.6 = 0.51015.
              case Some(m) => rPrb + ((1.0 - resetProb)*m).toFloat
              // A vertex with no in-edges gets no message, so it keeps only the base rank.
              case None => rPrb
            }
          }
        }.persist( StorageLevel.MEMORY_AND_DISK )
        
        // force materialization of the new rank graph before releasing the previous one
        rankGraph.edges.foreachPartition( x => {} )
        
        // Non-blocking release; the new graph was already computed from these blocks by the forced
        // pass above.
        prevRankGraph.vertices.unpersist(false)
        prevRankGraph.edges.unpersist(false)
        
        println("###############the "+iter+"-th iteration")
      }
    
      rankGraph
      }
  
  
  def main(args: Array[String]): Unit =
  {
    var host = "local"
    var inputPath = "input/ap_data.txt"
    var outPath = "file:///F:/recentProject/2013/sourcecode/test1/community_test/result"
    var split = ","
    var top_k = 10
    var maxIterNum = 2

    // Exactly six arguments are required; otherwise usage is printed and the program exits with
    // status 0.
    if (args.length == 6) {
      host = args(0)
      inputPath = args(1)
      outPath = args(2)
      split = args(3)
      top_k = args(4).toInt
      maxIterNum = args(5).toInt
    } else {
      System.out.println("Usage: <host:string> <inputPath:string> <outPath:string>  <split:string> [top_k:10] [maxIterNum:5]")
      System.exit(0)
    }

    val startTime = System.currentTimeMillis()
    val sparkConf = new SparkConf()
      .setAppName("pageRank_impact")
      .setMaster(host)
      .set("spark.serializer", "org.apache.spark.serializer.KryoSerializer")
      .set("spark.driver.maxResultSize", "2000m")
      .set("spark.kryoserializer.buffer.mb", "100")
      .set("spark.storage.memoryFraction", "0.7")
      .set("spark.akka.frameSize", "2000")
      .set("spark.akka.timeout", "90000")
    val sc = new SparkContext(sparkConf)

    //parse each line into (srcId, dstId, weight), skipping malformed lines
    
    val inputData = sc.textFile(inputPath).flatMap {
      line =>
        if (line == null || line.isEmpty()) {
          Iterator.empty
        } else {
          val arr = line.split(java.util.regex.Pattern.quote(split))
          // Lines with fewer than three fields are dropped and extra fields are ignored. A
          // non-numeric field throws and fails the job.
          if (arr != null && arr.length >= 3) {
            val Id1 = arr(0).toInt
            val Id2 = arr(1).toInt
            val count = arr(2).toFloat
            Iterator((Id1, Id2, count))
          } else {
            Iterator.empty
          }
        }
    }

    val blockWidth = 1
    val  blockHeight = 1
    val result = pageRank_compute(inputData, top_k, maxIterNum,blockWidth,blockHeight)
    val res = result.map(f => f._1 + split + f._2)
    res.saveAsTextFile(outPath)

    sc.stop()

    val costTime = (System.currentTimeMillis() - startTime) / 1000.0
    println("PageRankWithGraphx  result = " + result + ", and costTime = " + costTime )

  }
  
}
