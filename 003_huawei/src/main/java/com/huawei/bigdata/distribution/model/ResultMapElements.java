/*
 * One flattened node, parameter and result triple used by ResultMapAdapter; the no-argument
 * constructor lets the XML binder create instances.
 */
package com.huawei.bigdata.distribution.model;

import javax.xml.bind.annotation.XmlElement;

public class ResultMapElements
{
	public ResultMapElements()
	{
		
	}
	public ResultMapElements(String node,String parameter, String result) {
		super();
		this.node = node;
		this.parameter = parameter;
		this.result = result;
	}

	@XmlElement
	public String node;
	
	@XmlElement
	public String parameter;
	
	@XmlElement
	public String result;
}
