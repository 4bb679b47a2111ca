/*
 * JAXB response under the list_string_response element that wraps one list of strings bound
 * through FIELD access.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A response holding a list of strings.
 */
@XmlRootElement(name = "list_string_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListStringResponse
{
    /**
     * Starts empty, not null; the setter stores the caller's list as is.
     */
    private List<String> list = new ArrayList<String>();

    public List<String> getList()
    {
        return list;
    }

    public void setList(List<String> list)
    {
        this.list = list;
    }
}
