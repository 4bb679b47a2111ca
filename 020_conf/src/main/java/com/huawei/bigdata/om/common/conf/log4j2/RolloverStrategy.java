/*
 * JAXB binding for a RolloverStrategy element of a rolling file appender, with every setting held
 * as a string attribute.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The rollover strategy of a rolling file appender.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RolloverStrategy")
public class RolloverStrategy {
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * min and max are kept as text, so nothing here checks that they are numbers or that min does
     * not exceed max.
     */
    @XmlAttribute(name = "min")
    protected String min;

    @XmlAttribute(name = "max")
    protected String max;

    /**
     * Written unchanged as the fileIndex attribute; a null value leaves the attribute out.
     */
    @XmlAttribute(name = "fileIndex")
    protected String fileIndex;

    /**
     * Also plain text, with no range check in this class.
     */
    @XmlAttribute(name = "compressionLevel")
    protected String compressionLevel;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String value) {
        this.min = value;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String value) {
        this.max = value;
    }

    public String getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(String value) {
        this.fileIndex = value;
    }

    public String getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(String value) {
        this.compressionLevel = value;
    }
}
