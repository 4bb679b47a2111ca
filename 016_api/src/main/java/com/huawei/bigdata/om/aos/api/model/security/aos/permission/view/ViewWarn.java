/*
 * JAXB bean for one warning that names a resource type and an operation type and gives a
 * description; its three string fields are bound directly.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "view_warn")
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewWarn
{
	/**
	 * All three fields start as empty strings, so the getters return non-null values until a
	 * setter stores null.
	 */
	private String resourceType = "";
	
	private String operationType = "";
	
	private String description = ""; 

	public void setResourceType(String resourceType)
	{
		this.resourceType = resourceType;
	}
	
	public void setOperationType(String operationType)
	{
		this.operationType = operationType;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public String getResourceType()
	{
		return resourceType;
	}
	
	public String getOperationType()
	{
		return operationType;
	}
	
	public String getDescription()
	{
		return description;
	}
}
