/*
 * Request that lists file units to distribute. In the fileDistributionRequest XML element, the
 * units sit inside a fileUnits wrapper, one fileUnit element each.
 */
package com.huawei.bigdata.om.controller.api.common.data.update.request;

import com.huawei.bigdata.om.controller.api.common.data.update.FileDistributionUnit;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 文件分发请求
 */
@Data
@XmlRootElement(name = "fileDistributionRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileDistributionRequest {
    /**
     * The field has no initializer, so it can be null until the getter below first runs.
     */
    @XmlElementWrapper(name = "fileUnits")
    @XmlElement(name = "fileUnit")
    private List<FileDistributionUnit> fileUnits;

    /**
     * Replaces a null field with a new empty list on the first call, so callers never get null.
     * The stored list itself is returned, so units added to it become part of the request.
     */
    public List<FileDistributionUnit> getFileUnits() {
        if (null == fileUnits) {
            fileUnits = new ArrayList<>();
        }
        return fileUnits;
    }

}
