/*
 * Serves POST /asyncall, which returns one page of a query result cached under a queryCode.
 * doAsynCall validates the page request, refuses it while the query's semaphore status is nonzero
 * or no cache entry exists, and checks the page against the cached PageIndex count.
 * fetchPageResult asks calcFilesRange which ./data/<hash>_<n>.csv files and line ranges hold the
 * page, and readCsvFileBatch reads them into one string with each row ending in '|'. For JSON
 * output that string becomes CSV lines and csvToJson maps them with the cached schema.
 */
package com.huawei.bigdata.UB;

import au.com.bytecode.opencsv.CSVReader;

import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

@Path("/asyncall")
public class AsyncallResource {
/*
 * 	接口：/asyncall
	方法：POST
	说明：后续调用获取数据的接口；返回查询页数据（可选json格式：bResultFormat）
	*/
	private static final int MAX_JSON_ROWS = 200;

	@POST
	@Consumes("application/json")
    @Produces("application/json")
    public FirstCallDataOut doAsynCall(String raw) throws Exception {
		System.out.println("doAsynCall raw msg==="+raw);
		JSONObject jsonObject = null;
    	FirstCallDataOut firstCallDataOut = new FirstCallDataOut();
    	DatabasePool databasePool= new DatabasePool();
    	GuavaQueue guavaQueue = new GuavaQueue();
    	//key
    	int hashcode = 0;
    	// Json中的基本参数
    	int pageNum = 0;
    	int rows = 0;
    	int forMat = 0;
    	//解析raw中的query_code和查询code
		try {
			jsonObject = new JSONObject(raw);
			hashcode = jsonObject.getInt("queryCode");
			pageNum = jsonObject.getInt("bPageNo");
			// Checked before bRows is read, so a page below 1 returns 81 even when other fields
			// are missing.
			if (pageNum < 1) {
				return new ErrorCode().returncode(81);
			}
			
			rows = jsonObject.getInt("bRows");
			String fmt = jsonObject.getString("bResultFormat").trim().toUpperCase();
			//json类型校验
			if(fmt.equals("JSON")&rows>MAX_JSON_ROWS) {
				return new ErrorCode().returncode(90);
			}
			if (fmt.equals("JSON")) {
				forMat = 1;
			}
			if ( rows <1 | rows>1000) {
				return new ErrorCode().returncode(80);
			}
			
		} catch (JSONException e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE,"JSONerror",e);
			e.printStackTrace();
			return new ErrorCode().returncode(92);
			
		}
		
		
		// Any nonzero semaphore status for this query is refused before the cache is consulted.
		if(databasePool.getSemaphoreLockStatus(hashcode) != 0) {
			return new ErrorCode().returncode(94);
		}
		
		
		if(guavaQueue.isCached(hashcode)==0) {
			return new ErrorCode().returncode(96);
		}

		PageIndex pageIndex = guavaQueue.getCache(hashcode);
		long counts = pageIndex.getCutedCount();
			
			
		// The page's first row must fall within the count: with 250 rows and 100 per page, page 3
		// gives 250-200=50 and passes, page 4 gives -50 and returns 88.
		if ((pageNum < 1 )|((counts-rows*(pageNum-1))<=0)) {
			return new ErrorCode().returncode(88,"页号从1开始,且页号乘以条数应小于该查询的数据集总数:"+counts+",请正确输入");
		}
			
		/*
		 *  提供HashCode 开始查询某页页号
		 */
		// 找到某页的第一行和最后一行
		String result = fetchPageResult(hashcode,pageNum,rows);
		// Every row from readCsvFileBatch ends in one '|', so deleting all other characters and
		// taking the length counts rows, e.g. 1,a,|2,b,| gives 2; a last page may hold fewer than
		// bRows.
		int realRows =result.replaceAll("[^|]","").length();
		/*
     	 * 前台如需csv则在去掉 if 即可
    	 */
		if(forMat==1)  {
	    	String sch = pageIndex.getSchama();
	    	String data = result.replace(",|","\n");
	    	result = csvToJson(sch,data);
	    }
	 	// An empty page, including the empty string csvToJson returns after a parse failure, gives
	 	// 87.
	 	if(result.trim().length()>0) {
	 			
			firstCallDataOut.setStatus(0);
			firstCallDataOut.setDesc("sucess");
			firstCallDataOut.setQueryCode(hashcode);
			firstCallDataOut.setPageNo(pageNum);
			firstCallDataOut.setPageRows(realRows);
			firstCallDataOut.setCutedCount(pageIndex.getCutedCount());
			firstCallDataOut.setRealTotalCount(pageIndex.getRealTotalCount());
			firstCallDataOut.setDataSet(result);
				
			return firstCallDataOut;
	 			
		} else {
			return new ErrorCode().returncode(87);
		}
	
    }
	
	
	/*
	 * 
	 *  传入: hash,page,rows。 传出：该页需要去获取的文件名，文件中开始的行,每个文件读取的行数             
	 */
	public  List<FetchRowsInfo>  calcFilesRange(int hash,int page,int rows) {
		// Starts from global row (page-1)*rows+1 and walks the files in map order, adding up
		// per-file counts until that row is reached. Each file has one header line, so the start
		// position (lines to skip) is the row's place within its file. A page spans at most two
		// files. Example: two files of 150 rows, page 2, 100 rows. The start is 101, so file 1
		// gives rows 101-150 and the next file, after its header, the other 100-(150-101+1)=50.
		// That next file is added only if the key is below the map size. The one shared info
		// object is added once, because the loop breaks right after.
		FetchRowsInfo fetchRowsInfo = new FetchRowsInfo();
		List<FetchRowsInfo> lsf = new ArrayList<>();
		String path = "./data/";
		String fileName = hash+"_";
		String pathFile = path + fileName;
		int startWith = page * rows - rows +1;     // 要读取的起始条
		GuavaQueue guavaQueue = new GuavaQueue();
		PageIndex pageIndex = guavaQueue.getCache(hash);
		Map<Integer, Integer> map = pageIndex.getPerFileRows();
		int elms = map.size();
		int tmpRows = 0;
	    for(Map.Entry<Integer, Integer> entry : map.entrySet())
	    {			    
	    	tmpRows = tmpRows + entry.getValue();
	    	if(startWith > tmpRows) {
			    continue;
		    }
	    	String fullFile = pathFile + entry.getKey() + ".csv";
	    	// readCsvFileBatch uses this as the number of lines to skip, so the header plus
	    	// startPos-1 data rows are skipped; with startWith 101 and no earlier rows, 101 lines
	    	// are skipped and data row 101 is read first.
	    	fetchRowsInfo.setStartPos(startWith - (tmpRows - entry.getValue()));
	    	fetchRowsInfo.setFetchRow(rows);
	    	fetchRowsInfo.setFileName(fullFile);
	    	lsf.add(fetchRowsInfo);
	    	
		    // tmpRows-startWith+1 is how many rows this file still holds from the start row on.
		    if(rows <= (tmpRows-startWith+1)) {
		    	break;
			} else {
			    // 跳过表头,从第1条数据开始
			    if(entry.getKey() <= (elms - 1)) {
			    	FetchRowsInfo nextFileInfo = new FetchRowsInfo();
			    	nextFileInfo.setStartPos(1);
			    	nextFileInfo.setFetchRow(rows-(tmpRows-startWith+1));
			    	nextFileInfo.setFileName(pathFile+(entry.getKey()+1)+".csv") ;
			    	lsf.add(nextFileInfo);
			    }
			    break;
			    		
		    }
		    			
		}
		// Empty when the start row lies past the sum of all per-file counts.
		return lsf;
		
	}
	
	/**
	 * Returns the first record of ./schema/schema_<hash>.csv as its fields each followed by a
	 * comma, e.g. id,name,; if reading fails, the stack trace is printed and whatever was built,
	 * possibly empty, is returned.
	 */
	public static String getSchemaFromCache(int hash) throws IOException {	
		CSVReader csvReader = null;
		Reader reader = null;
		String schemaName = "./schema/schema_"+hash+".csv";
		String schema = "";
		try{
			int i = 0;
			reader = Files.newBufferedReader(Paths.get(schemaName));
			// 路径，转义字符，
			csvReader = new CSVReader(reader, ',', '"', '\\',i,true,true);
		
			while (true) {
				String[] nextRecord;
				nextRecord = csvReader.readNext();
					
				if(nextRecord==null) {
					break;
				}
				String s = "";
				for(int j = 0; j <= nextRecord.length-1; j++) {		
				   s = s + nextRecord[j] + ',';
				}	
				
				schema = schema + s ;
				// 只读取第一条记录
				if(++i >= 1 ) {
					break;
				}
			
			}
		} catch (IOException e) {
					e.printStackTrace();
				if(null != csvReader)
				csvReader.close();
				if(null != reader)
				reader.close();
			} finally {
				if(null != csvReader)
				csvReader.close();
				if(null != reader)
				reader.close();
			}
		return schema;
			
	}
	
	/**
	 * Skips fromline lines of csvname, then reads up to batchSize records, writing each field
	 * through quoteField plus a comma and ending each record with '|'; one record is read even
	 * when batchSize is below 1, since the size check follows the first append.
	 */
	public static String readCsvFileBatch(String csvname,int fromline,int batchSize) throws IOException {	
				CSVReader csvReader = null;
				Reader reader = null;
			String ds = "";

			try{
				reader = Files.newBufferedReader(Paths.get(csvname));
				// 路径，转义字符，
				csvReader = new CSVReader(reader, ',', '"', '\\',fromline,true,true);
				int i=1;
				while (true) {
					String[] nextRecord;
					nextRecord = csvReader.readNext();
					if(nextRecord==null) {
							break;
						}
					
					String s = "";
					for(int j = 0; j <= nextRecord.length-1; j++) {
						   s = s + quoteField(nextRecord[j]) + ',';
						}	
					s = s + '|';
					ds = ds + s;
				
					if(i >= batchSize ) {
						break;
					}
					i++;
				
				}
			} catch (IOException e) {
					e.printStackTrace();
					if(null != csvReader)
					csvReader.close();
					if(null != reader)
					reader.close();
				} finally {
					if(null != csvReader)
					csvReader.close();
					if(null != reader)
					reader.close();
				}
				return ds;
	}
		
	/**
	 * Leaves a field unchanged unless it holds a comma, quote, CR or LF; then it is wrapped in
	 * quotes with inner quotes doubled, so say "hi" becomes "say ""hi""".
	 */
	static String quoteField(String f) {
		if (f.indexOf(',') < 0 && f.indexOf('"') < 0 && f.indexOf('\n') < 0 && f.indexOf('\r') < 0) {
			return f;
		}
		return '"' + f.replace("\"", "\"\"") + '"';
	}

	/**
	 * Concatenates the batches in the order calcFilesRange lists them, so a page spanning two
	 * files reads the rest of one and the start of the next.
	 */
	public String fetchPageResult(int hash,int page,int rows) throws IOException {
		List<FetchRowsInfo> l =  calcFilesRange(hash, page, rows);
		String s ="";
		for(int i=0; i< l.size(); i++){
			int tmpPos = l.get(i).startPos;
			s = s + readCsvFileBatch(l.get(i).fileName, tmpPos, l.get(i).fetchRow);
		}
		
		return s;
				
	}
	
      

    /**
     * Maps each data line to an object keyed by the schema's column names in order and returns
     * them as one JSON array; any exception is printed and an empty string is returned.
     */
    public static String csvToJson(String schema,String data) throws Exception {
        String output = "";
        // split drops trailing empty strings, so a trailing comma in the schema adds no column.
        List<String> lstSchema = Arrays.asList(schema.split(","));
        try {

        	CsvSchema.Builder b = CsvSchema.builder();
        	for(String x : lstSchema) {
        		
        		b = b.addColumn(x,CsvSchema.ColumnType.NUMBER_OR_STRING);
        	}
        	CsvSchema csvSchema = b.setUseHeader(false).build();
        	CsvMapper csvMapper = new CsvMapper();
            
                MappingIterator<Map<String, ? extends Object>> mappingIterator =  csvMapper.readerFor(Map.class).with(csvSchema).readValues(data);
                List<?> list = mappingIterator.readAll();
                
                ObjectMapper mapper = new ObjectMapper();
                output = mapper.writeValueAsString(list);
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

}
