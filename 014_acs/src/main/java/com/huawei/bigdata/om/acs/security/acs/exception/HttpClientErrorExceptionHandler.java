/*
 * Maps a Spring HttpClientErrorException to a JAX-RS response. The status codes 200, 412, 428 and
 * 423 pass through unchanged, and every other code becomes 401. The exception message is copied
 * into an "exception" response header.
 */
package com.huawei.bigdata.om.acs.security.acs.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.client.HttpClientErrorException;

@Controller
public class HttpClientErrorExceptionHandler implements ExceptionMapper<HttpClientErrorException> {
    @Override
    public Response toResponse(HttpClientErrorException exception) {
        int status = 200;

        if (exception.getStatusCode().value() == HttpStatus.OK.value()) {
            status = HttpStatus.OK.value();
        } else if (exception.getStatusCode().value() == HttpStatus.PRECONDITION_FAILED.value()) {
            status = HttpStatus.PRECONDITION_FAILED.value();
        } else if (exception.getStatusCode().value() == HttpStatus.PRECONDITION_REQUIRED.value()) {
            status = HttpStatus.PRECONDITION_REQUIRED.value();
        } else if (exception.getStatusCode().value() == HttpStatus.LOCKED.value()) {
            status = HttpStatus.LOCKED.value();
        } else {
            // Example: a 404 or 403 from the client call is reported as 401. The initial 200 above
            // is always replaced by one of these branches.
            status = HttpStatus.UNAUTHORIZED.value();
        }

        return Response.status(status).header("exception", exception.getMessage()).build();
    }
}
