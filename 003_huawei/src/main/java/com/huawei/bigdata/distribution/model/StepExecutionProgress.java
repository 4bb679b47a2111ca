/*
 * Holds one step's progress: a completion percentage, lists of success and failure outcomes, and a
 * nested map of result details, all bound to a progress XML element through JAXB field access. The
 * percentage changes in two ways: setPercentageOfCompletion only raises it, up to 100, while
 * process adds an increment and clamps the sum at 100. The constructor creates thread-safe
 * collections, but the setters store whatever list or map the caller passes.
 */
package com.huawei.bigdata.distribution.model;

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
	
	@XmlElementWrapper(name = "success-details")
	@XmlElement(name = "success")
	private List<Outcome> successDetails; 
	
	@XmlElementWrapper(name = "failure-details")
	@XmlElement(name = "failure")
	private List<Outcome> failureDetails;

    /**
     * The nested map is converted to and from XML by ResultMapAdapter instead of JAXB's default
     * mapping.
     */
    @XmlJavaTypeAdapter(ResultMapAdapter.class)
    private Map<String, Map<String, String>> resultDetails;
	
	public StepExecutionProgress() {
		successDetails = new CopyOnWriteArrayList<Outcome>();
		failureDetails = new CopyOnWriteArrayList<Outcome>();
		resultDetails = new ConcurrentHashMap<>();
	}

    public Map<String, Map<String, String>> getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(Map<String, Map<String, String>> resultDetails) {
        this.resultDetails = resultDetails;
    }

    public float getPercentageOfCompletion() {
		return percentageOfCompletion;
	}

	/**
	 * Ignores a value that is not above the current one or that exceeds 100: from 40, passing 30
	 * or 120 leaves 40, while 70 sets 70.
	 */
	public void setPercentageOfCompletion(float percentageOfCompletion) {
		if (this.percentageOfCompletion < percentageOfCompletion) {
			if (percentageOfCompletion > 100) {
				return;
			}
			this.percentageOfCompletion = percentageOfCompletion;
		}
	}

	/**
	 * Unlike the setter, this accepts any increment and clamps only at the top, so 95 plus 10
	 * gives 100.
	 */
	public void process(float perPercentageOfCompletion) {
		this.percentageOfCompletion += perPercentageOfCompletion;
		if (this.percentageOfCompletion >= 100) {
			// cap progress at 100
			this.percentageOfCompletion = 100;
		}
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
	
	public int getFailureDetailsSize() {
		return failureDetails.size();
	}

	public void setFailureDetails(List<Outcome> failureDetails) {
		this.failureDetails = failureDetails;
	}

	@Override
	public String toString() {
		return "StepExecutionProgress [percentageOfCompletion="
				+ percentageOfCompletion + ", successDetails=" + successDetails
				+ ", failureDetails=" + failureDetails + "]";
	}

}
