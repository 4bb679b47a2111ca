/*
 * JAXB bean that pairs one resource with a recursion mode, bound by field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.view;

import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.RecursiveType;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.Resource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "view_resource")
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewResource
{
    /**
     * Null until setResource is called; until then getResource returns null.
     */
    private Resource resource = null;
    
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }
    
    /**
     * Defaults to RecursiveType.ONLY_TOP_RESOURCE, which is kept when unmarshalled XML has no
     * recursive element; calling setRecursive(null) replaces it with null.
     */
    private RecursiveType recursive = RecursiveType.ONLY_TOP_RESOURCE;
    
    public void setRecursive(RecursiveType recursive)
    {
        this.recursive = recursive;
    }

    public Resource getResource()
    {
        return resource;
    }
    
    public RecursiveType getRecursive()
    {
        return recursive;
    }
}
