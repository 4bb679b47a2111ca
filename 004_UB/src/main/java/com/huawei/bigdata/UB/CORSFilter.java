/*
 * A JAX-RS response filter that appends cross-origin headers to each response passed to it: any
 * origin, the GET, POST and OPTIONS methods, and four request headers.
 */
package com.huawei.bigdata.UB;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Lets pages from any origin call the bridge: adds the Access-Control headers to every response.
 */
public class CORSFilter implements ContainerResponseFilter {

	@Override
	public void filter(ContainerRequestContext request, ContainerResponseContext response) throws IOException {
		// add appends rather than replaces, so a header that was already set ends up with two
		// values.
		MultivaluedMap<String, Object> headers = response.getHeaders();
		headers.add("Access-Control-Allow-Origin", "*");
		headers.add("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
		headers.add("Access-Control-Allow-Headers", "Content-Type, Accept, Origin, X-Requested-With");
	}
}
