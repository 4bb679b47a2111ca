/*
 * Carries two lists, backup task summaries and recovery task summaries, as one JAXB XML document
 * that is bound straight to its fields.
 */
package com.huawei.bigdata.om.controller.api.common.data.backup;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "backupRecoverTaskList")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupRecoverTaskList
{
	/**
	 * Each list nests under its own wrapper element, so a null list leaves the wrapper out while
	 * an empty list writes an empty wrapper.
	 */
	@XmlElementWrapper(name = "backupSummaries")
	@XmlElement(name = "backupSummary")
	List<BackupTaskSummary> backupSummaries;
	
	@XmlElementWrapper(name = "recoverySummaries")
	@XmlElement(name = "recoverySummary")
	List<RecoveryTaskSummary> recoverySummaries;
	
}
