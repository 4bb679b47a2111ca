package com.huawei.bigdata.UB;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import java.util.Optional;

// The Java class will be hosted at the URI path "/progress"
@Path("/progress")
public class GetProgress {

    /**
     * get progress of a query
     *@param hash the queryCode returned by the first call
     *@return the progress info of the running or cached query
     */
    
	@GET
    @Produces(MediaType.APPLICATION_JSON)
    public ProgressInfo getProgress (@QueryParam("queryCode") int hash) throws Exception  {
    	 
    	if (hash == 0) {
    		ErrorCode ecode = new ErrorCode();
    		ProgressInfo p = new ProgressInfo(86,0,0,0,ecode.getDescStr(86));
    		
    		return p; 
    		
       	}
        DatabasePool databasePool = new DatabasePool();
    	
    	if (databasePool.globalPg.get(hash) != null){
    		System.out.println("=======return from hashMap======");
    		return databasePool.globalPg.get(hash);	
    	}else
    	{
    		GuavaQueue gq  = new GuavaQueue();
    		if (gq.isCached(hash) != 0)
    		{
    			System.out.println("=======return from guaVa======");

    			ProgressInfo cached = Optional.ofNullable(gq.getCache(hash)).map(c -> c.getprogressInfo()).orElse(null);
    			if (cached != null) {
    				return cached;
    			}
    			ErrorCode ecode = new ErrorCode();
    			return new ProgressInfo(85,0,0,0,ecode.getDescStr(85));
    			
    		} else
    		{
    			ErrorCode ecode = new ErrorCode();
    			ProgressInfo p = new ProgressInfo(85,0,0,0,ecode.getDescStr(85));
    			
    			return p;
    			
    		}
    		
    	}
    	
    	  
    }
}
