/*
 * Serves POST /firstcall: it parses a JSON query request, checks the column and row limits, builds
 * SQL through FirstcallDataIN, and returns the first page while the full extraction continues in
 * the background. The absolute hash of the full statement is the query code. It keys a lock status
 * and a progress entry in DatabasePool and the page cache in GuavaQueue. On a cache hit the first
 * page is read from cached data. Otherwise the request marks the hash busy and starts a count
 * task; that task runs tasklet3 to write CSV parts in parallel, and compressCsv zips them and
 * caches a PageIndex before the busy mark is cleared.
 */
package com.huawei.bigdata.UB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Assert;

// The Java class will be hosted at the URI path "/firstcall"
@Path("/firstcall")
public class FirstcallResource {
	
	private static final int PER_FILE_MAX_GRID = 10000000; //每个文件最大的格子数--1千万
	/**
	 * When rows × columns goes past this cap, the row count is cut to MAX_ALL_GRID / columns; for
	 * example, 300 columns give 333333 rows.
	 */
	private static final int MAX_ALL_GRID = 100000000; //全部文件最大的格子数 --1亿
	private static final int MAX_FIRST_FETCH = 1000;  //首次取数最大记录数
	/**
	 * Enforced only for JSON output: a larger bRows with JSON format is rejected with code 90
	 * rather than clipped.
	 */
	private static final int MAX_JSON_ROWS = 200; //JSON输出首次取数最大记录数

	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public FirstCallDataOut doFirstCall(String jsonStr) throws JSONException, SQLException, Exception {
		DatabasePool databasePool = new DatabasePool();
		int colNum = 500;
		int isCount = 1;
		long rsCount = 0;
		long cutCount = 0;
		int firstRows = 50;

		JSONObject jsonObject = null;
		String sqlstr4 = "";
		String conditions = "";
		String tables = "";	
		String fields = "";
		String fieldDesc = "";
		String statDesc = "";
		JSONArray unionArray = null;
		int forMat = 0 ;//0表示cvs格式，1表示json格式

		FirstCallDataOut firstCallDataOut = null;
		
		String rawJsonStr = jsonStr;
        System.out.println("raw msg===" + rawJsonStr);
        
        // The request is turned away with code 91 when the pool reports five or more queued items,
        // before any parsing is done.
        int current = databasePool.getQueuesNum();
        System.out.println("queue numbers ======"+current);	
        if (current >= 5) {
    		ErrorCode ecode = new ErrorCode();
    		return ecode.returncode(91);  //系统当前资源不够，请稍后再试。        	
        }

		try {
			jsonObject = new JSONObject(rawJsonStr);
			// bUnions must be the text of a JSON array; a missing key or a malformed array throws
			// JSONException, which maps to code 92.
			unionArray = new JSONArray(jsonObject.getString("bUnions"));

			fields = jsonObject.getString("bFields");
			// With '*' the column count can't be read from the text, so the one-row probe is run.
			// Otherwise the commas are counted: "a,b,c" has 2 commas, giving 3 columns.
			if (fields.indexOf('*') != -1) // have '*'
			{
				tables = jsonObject.get("bTables").toString();
				sqlstr4 = FirstcallDataIN.makeSqlstatement4(fields, tables);
				colNum = databasePool.executeColCount(sqlstr4);
			} else {
				colNum = fields.replaceAll("[^,]", "").length() + 1;

			}
			if (colNum > 300) {
				ErrorCode ecode = new ErrorCode();
				return ecode.returncode(89);  //"查询系统关键字段超过本系统最大限制为300个！");				
			}

			firstRows = jsonObject.getInt("bRows");
			String  fmtStr = jsonObject.getString("bResultFormat").trim().toUpperCase();
			if ((fmtStr.equals("JSON")) &  (firstRows > MAX_JSON_ROWS)) {
				ErrorCode ecode = new ErrorCode();
				return ecode.returncode(90);  //json格式系统最大输出限制 200条数据
				
			}	
			if (fmtStr.equals("JSON")) forMat = 1;

			// Only the value 1 makes the main thread wait for the background count below; with any
			// other value both counts in the reply stay 0.
			isCount = jsonObject.getInt("bIsNeedCount");

			tables = jsonObject.get("bTables").toString();
			conditions = jsonObject.get("bConditions").toString();
		    // bFieldsDesc is optional: a missing key throws JSONException here, which leaves an
		    // empty description and continues, while other missing keys reach the outer catch. A
		    // non-empty description must have as many comma-separated items as there are columns;
		    // for example, "x,y" matches two fields.
		    try {
		       fieldDesc = jsonObject.get("bFieldsDesc").toString();
			    if (fieldDesc.trim().length() > 0) {
				   int fieldDescNum = fieldDesc.replaceAll("[^,]", "").length() + 1;
					if (fieldDescNum != colNum) {
						ErrorCode ecode = new ErrorCode();
			    		return ecode.returncode(82); //字段中文说明数与字段数不一致，请重新指定。
					}					
			   }
           	
		    } catch (JSONException e ) {
		    	fieldDesc = "";
		    	Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "JSON parse fieldDesc faild", e );		
		    }	                
     
		} catch (JSONException e ) {
			// 描述填写语法不正确 
			Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "JSONerror", e );
			e.printStackTrace();
			ErrorCode ecode = new ErrorCode();
    		return ecode.returncode(92); //描述填写语法不正确，请重新指定。
		} catch (SQLException e) {
			Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "SQLException", e );
			e.printStackTrace();
			ErrorCode ecode = new ErrorCode();
    		return ecode.returncode(3,e.getLocalizedMessage()); //"SQL 执行错误"		
		}

		// An empty table or an empty field list after trimming returns code 98.
		if ((tables.trim().length() == 0 | fields.trim().length() == 0)) {
			ErrorCode ecode = new ErrorCode();
    		return ecode.returncode(98); // "查询语句不完整"    
		}
		// Row counts outside 1..999 become 1000. A bRows of 5000 or of 0 becomes 1000, while 50
		// stays 50.
		if ((firstRows >= MAX_FIRST_FETCH | firstRows <= 0)) {
			firstRows = MAX_FIRST_FETCH;
		}
		// sqlstr1 is the limited preview, sqlstr3 is the full statement carrying the 1=1 markers
		// and unions, and sqlstr2 counts the rows of sqlstr3.
		String sqlstr1 = FirstcallDataIN.makeSqlstatement1(fields, tables, conditions, firstRows);
		String sqlstr3 = FirstcallDataIN.makeSqlstatement3(fields, tables, conditions, unionArray);
		String sqlstr2 = FirstcallDataIN.makeSqlstatement2(sqlstr3);
		System.out.println("sql1===" + sqlstr1);
		System.out.println("sql2===" + sqlstr2);
		System.out.println("sql3===" + sqlstr3);
		// Identical request text gives the same code, so a repeated request finds the earlier lock
		// or cache entry.
		int hashValue = Math.abs(sqlstr3.hashCode()); // sqlstr3 确定唯一可以在 guava cache 和 csv 上面返回

		// if the query is still being generated, return an error
		// if the result is already in the guava cache, return the first page from it
		if (databasePool.getSemaphoreLockStatus(hashValue) != 0) {
			ErrorCode ecode = new ErrorCode();
    		return ecode.returncode(94);  //"请稍后，系统正在生成其他结果。";

		}else {
			
			GuavaQueue gQueue = new GuavaQueue();
			// On a cache hit, page 1 with firstRows rows is read from cache, and the description
			// and counts come from the cached PageIndex.
			if (gQueue.isCached(hashValue) != 0) {
				// 取第一页明细，返回专用
				AsyncallResource asc = new AsyncallResource();	 
				String schemaCached = asc.getSchemaFromCache(hashValue);
				String ds = asc.fetchPageResult(hashValue, 1, firstRows);
				
				if (forMat == 1) { // 必须自己set forMat
					//将分页CSV 转 json字符串 无表头
					String jsonResult = asc.csvToJson(schemaCached, ds.replace(",|", "\n"));
					ds = jsonResult;
				}				
				System.out.println("===hashcode:" + hashValue + "is cached, return data immediately!====");						
				String dsc = gQueue.getCache(hashValue).getStatusDesc(); //得到状态描述			
				long cuted = gQueue.getCache(hashValue).getCutedCount();
				long rcnt = gQueue.getCache(hashValue).getRealTotalCount();	
				
				
				FirstCallDataOut cached = new FirstCallDataOut();	
				cached.setStatus(0);
				cached.setDesc(dsc);
				cached.setQueryCode(hashValue); 
				cached.setPageNo(1);
				cached.setPageRows(firstRows);
				cached.setCutedCount(cuted);
				cached.setRealTotalCount(rcnt);
				cached.setDataSet(ds);

				return cached;				
			}else
			{
				//单线程运行方法sqlstr2
				//主线程运行方法sqlstr1
				//单线程根据count值，如果>10000000,则启动多线程
                //多线程结果集，串型写入磁盘文件，每个任务一个CSV文件
                //主线程回复sqlstr1方法结果，返回jetty（headers,rows[],totalrecords,queryCode)
                //用户开始拿着queryCode 循环读取分页数据            				
				// 设置hashvalue到sephamore 池中，后面可以根据返回的queryCode查看状态
				synchronized (FirstcallResource.class) {
					if (databasePool.getSemaphoreLockStatus(hashValue) != 0) {
						ErrorCode ecode = new ErrorCode();
						return ecode.returncode(94);  //"请稍后，系统正在生成其他结果。";
					}
					databasePool.setSemaphoreLockStatus(hashValue, 2);
				}
				// Progress starts at 10; the later steps set it to 30, 79, 85 and 100.
				ProgressInfo p = new ProgressInfo(0,10,0,0,"");
				databasePool.setProgress(hashValue, p);
				
			    ExecutorService es = Executors.newFixedThreadPool(2);
				final int finalColNum = colNum;
				final String finalFieldDesc = fieldDesc;
				// The count task counts the rows, works out truncation and the number of parts,
				// then hands off to tasklet3. If the count fails, it clears the lock and progress
				// itself, because tasklet3's completion handler never gets to run.
				class task implements Callable<Long> {					
					 @Override
	                public Long call() throws Exception {
	                	
	                long  innerCount = 0 ;
	                try {
	                	innerCount = databasePool.executeCount(sqlstr2);
	                } catch (Exception e0) {
	                	databasePool.unlockSemaphore(hashValue);
	                	databasePool.removeProgress(hashValue);
	                	throw e0;
	                }
	               
	                // For example, 3,000,000 rows × 50 columns = 150,000,000 cells, capped at
	                // 100,000,000. That gives nThread = ceil(10.0) = 10, cutedCount = 2,000,000
	                // and perLimit = 200,000.
	                long realGridNum = innerCount * finalColNum;	                
	                long gridNum = realGridNum;
	                if(realGridNum > MAX_ALL_GRID) gridNum = MAX_ALL_GRID;
	                int nThread = 1;
	                if(gridNum > PER_FILE_MAX_GRID) {	                    
	                	nThread = (int)Math.ceil(gridNum/10000000.0);
	                }
	                // gridNum / finalColNum is long integer division, so ceil receives a value
	                // that is already truncated.
	                long cutedCount = (long) Math.ceil(gridNum / finalColNum);
	                ProgressInfo p3 = new ProgressInfo(0,30,cutedCount,innerCount,"记录数已生成");
        			databasePool.setProgress(hashValue, p3);
	                
	                long  perLimit = cutedCount/nThread ;
	                System.out.println("===========nThread=="+ nThread );
	                // tasklet3 returns after scheduling the CSV parts, not after they finish. Its
	                // JSON and SQL exceptions are only logged, so the count still reaches
	                // future.get().
	                try {
		                tasklet3(nThread,sqlstr3,hashValue,innerCount,finalFieldDesc,cutedCount,databasePool,perLimit); 
	                } catch (JSONException e ) {
                		System.out.println("********===========into catch to tasklet3.JSONException=="+ hashValue );
	                	Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "tasklet3.JSONException", e );
	                	e.printStackTrace();
	                } catch (SQLException e2) {
                		System.out.println("********===========into catch to tasklet3.SQLException=="+ hashValue );
	                	Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "tasklet3.SQLException", e2 );
	                	e2.printStackTrace();	                		                		 			
	                }
	                return innerCount;
	            }
					
				}
				final Future<Long> future;
				future = es.submit(new task());
				// Shutting down right after submit lets the single task finish while accepting no
				// more work.
				es.shutdown();
						
				// 主线程内
				String schema = "";
				String fristBucket = "";
				try {
					// The preview runs on this thread while the count runs on the other. Text
					// before the first '|' is taken as the schema and the rest as the first page.
					fristBucket = databasePool.executeSql1(sqlstr1);
				
				    schema = fristBucket.substring(0, fristBucket.indexOf('|')).trim().replace(",|","");
					fristBucket = fristBucket.substring(fristBucket.indexOf('|') + 1);
					
				} catch (SQLException e) {					
					Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "executeSql1.SQLException", e );
					e.printStackTrace();
					// On failure the lock and progress are cleared here; the submitted count task
					// is not cancelled.
					databasePool.unlockSemaphore(hashValue);
					databasePool.removeProgress(hashValue);
					ErrorCode ecode = new ErrorCode();
					return ecode.returncode(3,e.getLocalizedMessage()); //"SQL 执行错误"
				} 
				if (isCount==1) {
					// Blocks until the count task returns; if the count threw, get throws
					// ExecutionException out of this method.
					rsCount = future.get();
					System.out.println("====wait thread count end future.get(),===rsCount==========" + rsCount);		
					long realGridNum = rsCount * colNum;	                
		        	long gridNum = realGridNum;
		        	if (realGridNum > MAX_ALL_GRID) gridNum = MAX_ALL_GRID;
		        	cutCount = (long) Math.ceil(gridNum / colNum );
				}
				
				
				if (rsCount * colNum > MAX_ALL_GRID)
	    		{
					// For example, with rsCount 3,000,000 and colNum 50, the description reports
					// truncation to 2000000.
					statDesc = " real data set have " + rsCount +" rows,but too large, truncate to " + (int)Math.floor(MAX_ALL_GRID/colNum) +"";
	    		}
								
				System.out.println("===hashcode:" + hashValue + "not cached, return data from big data!====");
							
				firstCallDataOut = new FirstCallDataOut();				
				firstCallDataOut.setStatus(0);
								
				firstCallDataOut.setDesc("Sucess" + statDesc);
				firstCallDataOut.setPageNo(1);
				firstCallDataOut.setPageRows(firstRows);
				firstCallDataOut.setQueryCode(hashValue); //用hashValue作为唯一主键
				System.out.println("########=====================rsCount=" + rsCount);
				// cutCount is computed only when the count was awaited; otherwise both values are
				// 0 and the else branch is taken.
				if (rsCount > cutCount) {
				    firstCallDataOut.setCutedCount(cutCount); //截断的
				}else {
				    firstCallDataOut.setCutedCount(rsCount); //正常的				
				}
				 
				firstCallDataOut.setRealTotalCount(rsCount);
				
				// For JSON output the preview rows are converted using the schema read from the
				// preview.
				if (forMat == 1) {
					//将分页CSV 转 json字符串 无表头
					AsyncallResource asc = new AsyncallResource();					
					String jsonResult = asc.csvToJson(schema, fristBucket.replace(",|","\n"));
					fristBucket = jsonResult;					
				}						
				
				firstCallDataOut.setDataSet(fristBucket);
				return firstCallDataOut; // return jetty以JSON	
				
			}			
		}
	
	}	
	
	
	/**
	 * Splits the statement into one query per part and runs each through executeSql3AndMakeCsv on
	 * its own pool, then zips and caches once all parts complete. With threads above 1, every
	 * "1=1" becomes "mod(page_helper,threads)=index", and one limit of perLimit is appended at the
	 * end. For example, 3 parts get the filters mod(page_helper,3)=0, =1 and =2.
	 */
	public static void tasklet3(int threads,String sql3,int hashCode,long totalCnt,String fieldD,long cut,DatabasePool op,long perLimit) throws JSONException, SQLException {
		//1、切割语句数量
		List<String> lsSql4 = new ArrayList<>();
		if (threads == 1) {
			lsSql4.add(sql3);
		}
	    if (threads >1 ) {
	        for (int index =0;index <= threads-1 ;index++) {
	            String sqlTmp =  sql3.replace("1=1", "mod(page_helper,"+ threads + ")=" +index);
	            sqlTmp = sqlTmp +" limit  "+ perLimit;
	            lsSql4.add(sqlTmp);
	        }
	    }
	    // The pool has one thread more than the number of parts, up to 20: 10 parts get 11
	    // threads, and 25 parts share 20.
	    int poolNum = (threads < 20) ? (threads+1):20 ;
	    ExecutorService threadPool = Executors.newFixedThreadPool(poolNum);
	    // n runs from 1 to threads; part n takes query n-1 and passes n on as its part number.
	    List<CompletableFuture<Void>> futures = IntStream.rangeClosed(1,threads).mapToObj(n -> CompletableFuture.runAsync(() -> {
			try {                                                            
			     op.executeSql3AndMakeCsv(lsSql4.get(n-1),n,hashCode,fieldD);
		    } catch (Exception e) {
		        Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "executeSql3AndMakeCsv.Exception", e );
			    e.printStackTrace();
			    // Rethrowing marks this part's future as failed, so the combined future completes
			    // with th set.
			    throw new CompletionException(e);
		    }
		}, threadPool)).collect(Collectors.toList());
	    threadPool.shutdown();
		// Runs once every part has finished. On any failure zipping is skipped, and in all cases
		// the finally block clears the lock and progress, which frees the hash for new requests.
		CompletableFuture.allOf(futures.toArray(new CompletableFuture[futures.size()])).whenComplete((v, th) -> {
			futures.forEach(cf -> Assert.assertTrue(true));	
			try {
				if (th != null) {
					return;
				}
				ProgressInfo p4 = new ProgressInfo(0,79, cut, totalCnt,"");
				op.setProgress(hashCode, p4);
			    compressCsv(hashCode,cut,totalCnt,fieldD);
			    System.out.println("===============zip file ok,download can work######################");	
			} catch (Exception e) {
				Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "compressCsv.Exception", e );
				e.printStackTrace();	
			} finally {											
				System.out.println("#########********===========into finally to unlock==" + hashCode);
				op.unlockSemaphore(hashCode);
				op.removeProgress(hashCode);
			}
				
		});
		
		
	}
		
	/**
	 * Zips every file in ./data whose name starts with "hash_" into ./download/hash.zip and
	 * records a line count per part number. It then builds a PageIndex with the schema from
	 * ./schema/schema_hash.csv and inserts it into the cache.
	 */
	public static void compressCsv(int hashValue,long cut, long rcount, String fieldD) throws FileNotFoundException {
		// 获取当前目录下data文件夹内的所有文件（需自行创建）
        try {				
			System.out.println("========begin to compress file step1===========");
			String path = "./data/";
			String fileName = hashValue + "_";
			
			String downloadFile = "./download/" + hashValue + ".zip";
			FileOutputStream fos = new FileOutputStream(downloadFile);
			ZipOutputStream zipOut = new ZipOutputStream(fos);	
		
			File file = new File(path);
			File[] tempFile = file.listFiles();
			Map<Integer,Integer> map = new HashMap<Integer,Integer>();; //行文件与行数的影射关系
			try {
			for (int i = 0; i < tempFile.length; i++) {
				    //文件名称以 hashValue_ 开头的才属于本次查询
			    	if (tempFile[i].getName().startsWith(fileName)) { 
			    	    String s = tempFile[i].getName();			    	    
			    	    // The part number is the text between the first '_' and the first '.':
			    	    // "12345_3.csv" gives "3".
			    	    String n = tempFile[i].getName().substring(tempFile[i].getName().indexOf('_') + 1, s.indexOf('.'));
		            	String tmpFullFile = path + tempFile[i].getName();		            	
		            	long lineCount = 0;						
		            	// Lines are counted before zipping; the map stores one less than the
		            	// count, so a file of 1001 lines maps to 1000.
		            	try (Stream<String> stream = Files.lines( Paths.get(tmpFullFile), StandardCharsets.UTF_8)) {
							   lineCount = stream.count();  
							}
		            	File fileToZip = new File(tmpFullFile);
		            	FileInputStream fis = new FileInputStream(fileToZip);
		            	try {
		            	ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
		            	zipOut.putNextEntry(zipEntry);
		            	byte[] bytes = new byte[1024];
						int length;
						// Copies in 1 KB chunks until read returns -1 at end of file.
						while ((length = fis.read(bytes)) >= 0) {
						    zipOut.write(bytes, 0, length);
						}
		            	} finally {
						fis.close();
		            	}
						int x = 0;
					    
						try {
							x = Integer.valueOf(n);
						} catch (Exception e1) {
								Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "compressCsv.Integer.valueOf:" + n, e1 );							
								x =0;
						}
						// A part number that is not numeric is logged and read as 0, which leaves
						// that file out of the map but still inside the zip.
						if (x != 0) map.put(x, (int)lineCount-1 );
			    	}
		    }

			} finally {
				// The zip streams are closed even when a part fails, before the cache entry is
				// built.
				zipOut.close();
				fos.close();
			}
				ProgressInfo stepProgress = new ProgressInfo(0, 85, cut, rcount, "");
				DatabasePool securer = new DatabasePool();
				securer.setProgress(hashValue, stepProgress);
				//按key排序
				List<Integer> sortedKeys = new ArrayList<Integer>(map.keySet());
	            Collections.sort(sortedKeys);
		
				GuavaQueue guavaQeue = new GuavaQueue();				
				ProgressInfo p = new ProgressInfo(0, 100, cut, rcount, "success");
				
				PageIndex pageIndex = new PageIndex();
				pageIndex.setStatus(0);
				pageIndex.setCutedCount(cut);
				pageIndex.setRealTotalCount(rcount);
				pageIndex.setPerFileRows(map);
				String tmpSchFname = "./schema/schema_" + hashValue + ".csv";
				AsyncallResource asc = new AsyncallResource();
				// Reads the first line of the schema file; trimming and removing ",|" leaves the
				// column list.
				String schemaFetched = asc.readCsvFileBatch(tmpSchFname, 0, 1);
				pageIndex.setSchama(schemaFetched.trim().replace(",|",""));	//注意trim		
				pageIndex.setFieldDesc(fieldD);
				pageIndex.setProgressInfo(p);
				pageIndex.setStatusDesc("sucess");
				// Once the entry is inserted, later first-call requests and progress lookups for
				// this hash are served from the cache.
				guavaQeue.insertCache(hashValue, pageIndex);
						
			} catch ( FileNotFoundException e) {
				Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "compressCsv.FileNotFoundException", e );
				e.printStackTrace();
			}  catch (IOException e) {
				Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "compressCsv.IOException", e );
				e.printStackTrace();
			} 																
		 	
    }

}
