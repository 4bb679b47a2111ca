/*
 * Plain mutable record of an acknowledgement number, a success flag and an integer occurrence
 * time, with a toString for logging.
 */
package com.zennorex.fms.service.slipwindow;

public class WindowBean {

	private int ackNo;

	private boolean isSuccess;

	private int occurTime;

	public int getAckNo() {
		return ackNo;
	}

	public void setAckNo(int ackNo) {
		this.ackNo = ackNo;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public int getOccurTime() {
		return occurTime;
	}

	public void setOccurTime(int occurTime) {
		this.occurTime = occurTime;
	}

	@Override
	public String toString() {
		// For example, ackNo 5, isSuccess true and occurTime 0 give "WindowBean [ackNo=5,
		// isSuccess=true, occurTime=0]".
		StringBuilder builder = new StringBuilder();
		builder.append("WindowBean [ackNo=");
		builder.append(ackNo);
		builder.append(", isSuccess=");
		builder.append(isSuccess);
		builder.append(", occurTime=");
		builder.append(occurTime);
		builder.append("]");
		return builder.toString();
	}

}
