package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * One column of a monitor report: its name, title, description, data type and unit, whether it
 * identifies the row (key object), how its values are assembled, and the alarm settings bound to it.
 */
@Data
@XmlRootElement(name = "attribute")
public class MonitorReportAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String title;

    private String description;

    private String dataType;

    private String unit;

    private boolean keyObject;

    private String assembleMode;

    private MonitorReportAlarm monitorReportAlarm;
}
