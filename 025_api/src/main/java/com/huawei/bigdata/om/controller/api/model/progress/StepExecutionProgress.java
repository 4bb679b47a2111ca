/*
 * Tracks one step's completion percentage, lists of success and failure Outcome entries, and a map
 * of per-key result maps, all mapped to XML by field through JAXB. The percentage moves two ways:
 * setPercentageOfCompletion only takes a higher value no greater than 100, while process adds an
 * increment and caps the total at 100.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "progress")
@XmlAccessorType(XmlAccessType.FIELD)
public class StepExecutionProgress implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@XmlElement(name = "percentage-completion")
	private float percentageOfCompletion;
	
	@XmlElementWrapper(name="success-details")
	@XmlElement(name = "success")
	private List<Outcome> successDetails = new CopyOnWriteArrayList<Outcome>();
	
	@XmlElementWrapper(name="failure-details")
	@XmlElement(name = "failure")
	private List<Outcome> failureDetails = new CopyOnWriteArrayList<Outcome>();

	/**
	 * The nested map is written and read through ResultMapAdapter.
	 */
	@XmlJavaTypeAdapter(ResultMapAdapter.class)
	private Map<String,Map<String,String>>  resultDetails = new ConcurrentHashMap<>() ;

	public Map<String, Map<String, String>> getResultDetails() {
		return resultDetails;
	}

	public void setResultDetails(Map<String, Map<String, String>> resultDetails) {
		this.resultDetails = resultDetails;
	}

	public float getPercentageOfCompletion() {
		return percentageOfCompletion;
	}

	public void setPercentageOfCompletion(float percentageOfCompletion) {
        // Only an increase within 100 is taken: at 40, setting 30 is ignored, 120 is ignored and
        // leaves 40 rather than clamping, and 100 is accepted.
        if (this.percentageOfCompletion < percentageOfCompletion && percentageOfCompletion <= 100f)
            this.percentageOfCompletion = percentageOfCompletion;
	}

	public void process(float perPercentageOfCompletion) {
		// Adds without a lower bound, so a negative increment can lower the value; the cap applies
		// only at the top, e.g. 95 plus 10 gives 100.
		this.percentageOfCompletion += perPercentageOfCompletion;
		if (this.percentageOfCompletion >= 100f)
			this.percentageOfCompletion = 100f;
	}

	public List<Outcome> getSuccessDetails() {
		return successDetails;
	}

	public void setSuccessDetails(List<Outcome> successDetails) {
		this.successDetails = successDetails;
	}

	public List<Outcome> getFailureDetails() {
		return failureDetails;
	}

	/**
	 * Reads the current list, so it throws if setFailureDetails was given null.
	 */
	public int getFailureDetailsSize() {
		return failureDetails.size();
	}

	public void setFailureDetails(List<Outcome> failureDetails) {
		this.failureDetails = failureDetails;
	}

	/**
	 * resultDetails is left out of this text.
	 */
	@Override
	public String toString() {
		return "StepExecutionProgress [percentageOfCompletion=" + percentageOfCompletion + ", successDetails="
				+ successDetails + ", failureDetails=" + failureDetails + "]";
	}
}
