/*
 * Lists the JAX-RS resources, the object mapper provider and Jackson 1 JSON support that the
 * server exposes.
 */
package com.huawei.bigdata.UB;

import org.glassfish.jersey.jackson1.Jackson1Feature;
import org.glassfish.jersey.server.ResourceConfig;

public class AddApplication extends ResourceConfig {

	public AddApplication() {

		super(HelloWorldResource.class, FirstcallResource.class, AsyncallResource.class,Download.class,GetProgress.class,MyObjectMapperProvider.class,Jackson1Feature.class);
	}


}
