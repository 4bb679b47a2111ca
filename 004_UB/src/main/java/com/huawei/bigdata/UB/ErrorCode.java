/*
 * Turns numeric result codes into FirstCallDataOut responses. returncode(int) looks the text up in
 * getDescStr, while the two-argument overload takes the text from the caller. Codes outside the
 * listed cases map to the default text.
 */
package com.huawei.bigdata.UB;

public class ErrorCode {
	public void ErrorCode() {

	}

	public FirstCallDataOut returncode(int errNo) {

		String desc = getDescStr(errNo);
		return new FirstCallDataOut(errNo,desc);

	}
	/**
	 * Bypasses the lookup table, so any code can carry text chosen by the caller.
	 */
	public FirstCallDataOut returncode(int errNo, String errDesc) {

		return new FirstCallDataOut(errNo,errDesc);

	}

	/**
	 * Every path assigns statusDDesc, because unlisted codes fall to default, so the initial value
	 * is never returned.
	 */
	public String getDescStr(int en) {
		String statusDDesc = "error";
		switch (en) {
		case 0:
			statusDDesc = "成功";
			break;
		case 2:
			statusDDesc = "0";
			break;
		case 3:
			statusDDesc = "查询失败,内部错误";
			break;
		case 80:
			statusDDesc = "要获取的行数不合法,CSV格式请控制在1到1000以内";
			break;
		case 81:
			statusDDesc = "页号应为不小于1的整数";
			break;
		case 82:
			statusDDesc = "字段描述可以为空,但如果填了值,则须与字段数保持一致";
			break;
		case 83:
			statusDDesc = "您所请求的文件不存在,请输入正确的查询条件";
			break;
		case 84:
			statusDDesc = "文件正在生成中,请稍候再下载";
			break;
		case 85:
			statusDDesc = "当前系统无该查询码信息";
			break;
		case 86:
			statusDDesc = "入参格式不正确";
			break;
		case 87:
			statusDDesc = "未获取到有效数据";
			break;
		case 88:
			statusDDesc = "页号乘以条数应小于数据集总数,首页页号为1,请正确输入";
			break;
		case 89:
			statusDDesc = "请将字段数控制在300个以内";
			break;
		case 90:
			statusDDesc = "200条以内可提供JSON,否则请使用CSV格式";
			break;
		case 91:
			statusDDesc = "当前查询队列已排满,请稍后再试!";
			break;
		case 92:
			statusDDesc = "输入JSON格式异常或存在非法字段";
			break;
		case 93:
			statusDDesc = "权限不足";
			break;
		case 94:
			statusDDesc = "该笔查询正在进行,请等待结果";
			break;
		case 95:
			statusDDesc = "未查询到数据!";
			break;
		case 96:
			statusDDesc = "该笔数据未生成,请先查询数据!";
			break;
		case 97:
			statusDDesc = "入参解析失败";
			break;
		case 98:
			statusDDesc = "请输入正确的查询条件!";
			break;
		case 99:
			statusDDesc = "Password incorrect!!";
			break;
			
		default:
			statusDDesc = "unknow error";

		}

		return statusDDesc;
	}

}
