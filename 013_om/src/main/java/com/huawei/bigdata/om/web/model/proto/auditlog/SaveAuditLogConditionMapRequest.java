package com.huawei.bigdata.om.web.model.proto.auditlog;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * Carries the FTP settings for saving audit logs. Every value is held as a string, including the
 * switch, the flag and the date.
 */
public class SaveAuditLogConditionMapRequest extends Request {

	/**
	 * The switch
	 */
	private String ftpswitch;

	/**
	 * The ip address
	 */
	private String ftpip;

	/**
	 * The path of save
	 */
	private String savepath;

	/**
	 * The ftp user name
	 */
	private String ftpusername;

	/**
	 * The ftp password
	 */
	private String ftppassword;

	/**
	 * The flag of time
	 */
	private String ftpflag;

	/**
	 * The ftp date
	 */
	private String ftpdate;

	/**
	 * The reserve field
	 */
	private String svreserved1;
	private String svreserved2;
	private String svreserved3;

	/**
	 * constructor
	 */
	public SaveAuditLogConditionMapRequest() {
		// Every FTP field starts as an empty string except ftpflag, which starts as "0". The three
		// svreserved fields are not set here and stay null until assigned.
		ftpswitch = "";
		ftpflag = "0";
		ftpip = "";
		savepath = "";
		ftpusername = "";
		ftppassword = "";
		ftpdate = "";
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getFtpswitch() {
		return ftpswitch;
	}

	/**
	 * assignment a field
	 *
	 * @param ftpswitch
	 */
	public void setFtpswitch(String ftpswitch) {
		this.ftpswitch = ftpswitch;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getFtpip() {
		return ftpip;
	}

	/**
	 * assignment a field
	 *
	 * @param ftpip
	 */
	public void setFtpip(String ftpip) {
		this.ftpip = ftpip;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getSavepath() {
		return savepath;
	}

	/**
	 * assignment a field
	 *
	 * @param savepath
	 */
	public void setSavepath(String savepath) {
		this.savepath = savepath;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getFtpusername() {
		return ftpusername;
	}

	/**
	 * assignment a field
	 *
	 * @param ftpusername
	 */
	public void setFtpusername(String ftpusername) {
		this.ftpusername = ftpusername;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getFtppassword() {
		return ftppassword;
	}

	/**
	 * assignment a field
	 *
	 * @param ftppassword
	 */
	public void setFtppassword(String ftppassword) {
		this.ftppassword = ftppassword;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getSvreserved1() {
		return svreserved1;
	}

	/**
	 * assignment a field
	 *
	 * @param svreserved1
	 */
	public void setSvreserved1(String svreserved1) {
		this.svreserved1 = svreserved1;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getSvreserved2() {
		return svreserved2;
	}

	/**
	 * assignment a field
	 *
	 * @param svreserved2
	 */
	public void setSvreserved2(String svreserved2) {
		this.svreserved2 = svreserved2;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getSvreserved3() {
		return svreserved3;
	}

	/**
	 * assignment a field
	 *
	 * @param svreserved3
	 */
	public void setSvreserved3(String svreserved3) {
		this.svreserved3 = svreserved3;
	}

	/**
	 * return field
	 *
	 * @return
	 */
	public String getFtpflag() {
		return ftpflag;
	}

	/**
	 * assignment a field
	 *
	 * @param ftpflag
	 */
	public void setFtpflag(String ftpflag) {
		this.ftpflag = ftpflag;
	}

	public String getFtpdate() {
		return ftpdate;
	}

	public void setFtpdate(String ftpdate) {
		this.ftpdate = ftpdate;
	}
}
