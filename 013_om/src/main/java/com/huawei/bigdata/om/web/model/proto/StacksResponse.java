/*
 * Pairs a version string with a collection of Stack objects; both stay null until set, and unlike
 * most classes here it extends no Response type.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.Stack;

import java.util.Collection;

public class StacksResponse
{
	private String version;
	
	private Collection<Stack> stacks;

	public Collection<Stack> getStacks() 
	{
		return stacks;
	}

	public void setStacks(Collection<Stack> stacks) 
	{
		this.stacks = stacks;
	}

	public String getVersion() 
	{
		return version;
	}

	public void setVersion(String version) 
	{
		this.version = version;
	}
}
