package com.huawei.bigdata.UB;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

// The Java class will be hosted at the URI path "status"
@Path("status")
public class HelloWorldResource {
    // The Java method will process HTTP GET requests
	public static final String CLICHED_MESSAGE = "Sample Carrier GDE Universal Bridge Server is RUNNING,status OK";
    @GET
    // The Java method will produce content identified by the MIME Media
    // type "text/plain"
    @Produces(MediaType.TEXT_PLAIN)
    public String getHello() {
        // Return some cliched textual content
        return CLICHED_MESSAGE;
    }     

}
