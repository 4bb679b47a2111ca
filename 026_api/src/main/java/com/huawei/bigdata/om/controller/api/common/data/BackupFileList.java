/*
 * A JAXB wrapper around a list of BackupFile entries.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "BackupFileList")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupFileList {
    /**
     * Written as one backupFiles wrapper that holds a backupFile element per entry. The list
     * starts null, so nothing is written until it is set.
     */
    @XmlElementWrapper(name = "backupFiles")
    @XmlElement(name = "backupFile")
    ArrayList<BackupFile> backupFileList;

    public ArrayList<BackupFile> getBackupFileList() {
        return backupFileList;
    }

    public void setBackupFileList(ArrayList<BackupFile> backupFileList) {
        this.backupFileList = backupFileList;
    }

}
