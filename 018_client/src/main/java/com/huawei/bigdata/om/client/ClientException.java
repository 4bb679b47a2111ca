/*
 * Unchecked exception that can wrap a cause, so callers need not declare it.
 */
package com.huawei.bigdata.om.client;

public class ClientException extends RuntimeException
{
	public ClientException(){
		
	}
	
	public ClientException(Throwable t){
		super(t);
	}
}
