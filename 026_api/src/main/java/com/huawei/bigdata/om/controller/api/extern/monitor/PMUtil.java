package com.huawei.bigdata.om.controller.api.extern.monitor;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PMUtil {

	private static final Logger LOG = LoggerFactory.getLogger(PMUtil.class);

	/**
	 * 全局聚合的标记
	 */
	public static final String MEITRIC_ALLHOST = "_allhost";

    /**
     * 十进制数据格式化
     */
	private static final String DECIMAL_FORMAT = "0.00";

	/**
	 * 无效的double类型的值
	 */
    private static final double INVALID_DOUBLE_VALUE = -1;


	private static final String BRACKET_LEFT = "{";
	private static final String BRACKET_RIGHT = "}";
	private static final String SCOPEMARK = "cltn:";
	/**
	 * Matches "{cltn:<id>_allhost}" and captures <id>; for example "{cltn:cpu_allhost}" yields
	 * "cpu".
	 */
	private static final Pattern PATTERN = Pattern.compile("\\{cltn:(\\S+)" + MEITRIC_ALLHOST + "\\}");


    /**
     * 把监控数据加入到pmDataList中。
     * @param key      监控项的类型，即监控项的metricID
     * @param value    监控项的值
     * @param time     时间戳
     * @param objName  监控对象的名称或描述信息
     * @param scopName 监控指标的标识，描述是全局还是组合还是节点
     * @param pmDataList 加了监控数据的列表
     */
	public static void addPMData(String key, String value, String time, String objName, String scopName, List<PMData> pmDataList) {
		// The validation does not cover value, so value must be non-null here.
		if(!isPMDataValid(key, time, objName, scopName, pmDataList)) {
			return;
        }
		// Negatives are recognised only by a leading minus sign; the text is stored as given
		// otherwise.
		if(value.startsWith("-")) {
			LOG.warn("Value is negative number, don't collect.");
			return;
		}

		PMData pmData = new PMData();
		pmData.setKeyName(key);
		pmData.setKeyValue(value);
		pmData.setCollectionTime(time);
		pmData.setObjName(objName);
		pmData.setScopeName(scopName);

		pmDataList.add(pmData);
    }

    /**
     * 把监控数据加入到pmDataList中。
     * @param key            监控项的类型，即监控项的metricID
     * @param value          监控项的值
     * @param time           时间戳
     * @param objName        监控对象的名称或描述信息
     * @param scopName       监控指标的标识，描述是全局还是组合还是节点
     * @param pmDataList     加了监控数据的列表
     */
    public static void addPMData(String key, double value, String time, String objName, String scopName, List<PMData> pmDataList) {
		if(!isPMDataValid(key, time, objName, scopName, pmDataList)) {
			return;
        }
		if(value < 0) {
			LOG.warn("Value is negative number, don't collect.");
			return;
		}

		// Two decimal places with the default rounding, for example 3.14159 gives "3.14" and 2
		// gives "2.00"; separators follow the default locale.
		DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT);
		addPMData(key, df.format(value), time, objName, scopName, pmDataList);
	}


    /**
     * 把监控数据加入到pmDataList中。
     * @param key            监控项的类型，即监控项的metricID
     * @param value          监控项的值
     * @param time           时间戳
     * @param objName        监控对象的名称或描述信息
     * @param scopName       监控指标的标识，描述是全局还是组合还是节点
     * @param pmDataList     加了监控数据的列表
     */
    public static void addPMData(String key, long value, String time, String objName, String scopName, List<PMData> pmDataList) {
        if (!isPMDataValid(key, time, objName, scopName, pmDataList)) {
            return;
        }
        if (value < 0) {
        	LOG.warn("Value is negative number, don't collect.");
            return;
        }
        Long lg = value;
        // The long is stored as plain decimal text, for example 42 gives "42".
        addPMData(key, lg.toString(), time, objName, scopName, pmDataList);
    }


    /**
     * 校验监控数据项的值是否合法。不合法报错
     * @param key      监控项的类型，即监控项的metricID
     * @param time     时间戳
     * @param objName  监控对象的名称或描述信息
     * @param scopName 监控指标的标识，描述是全局还是组合还是节点
     * @param pmDataList 加了监控数据的列表
     * @return true or false
     */
    private static boolean isPMDataValid(String key, String time, String objName, String scopName, List<PMData> pmDataList) {
        // All four fields must be non-null; value is checked by each caller instead.
        if (ValidateUtil.isNull(key, time,objName,scopName)) {
            LOG.error("Add PM data error for parameters is null");
            return false;
        }

        if (null == pmDataList) {
        	LOG.error("the pmDataList is null.");
            return false;
        }

        return true;
    }

	/**
	 * 计算流量
	 * @param strLastValue 最后的监控数据值
	 * @param strCurrentValue 当前的监控数据值
     * @param period 周期
     * @return 流量值
     */
    public static double calculateSpeed(String strLastValue, String strCurrentValue, int period) {
    	// A missing previous value gives -1 without logging.
    	if (null == strLastValue) {
			return INVALID_DOUBLE_VALUE;
		}
		if (null == strCurrentValue || 0 == period) {
			LOG.error("Calculate speed error, for null == strCurrentValue || 0 == period");
			return INVALID_DOUBLE_VALUE;
		}
		double dLastValue, dCurrentValue;
		try {
			dLastValue = Double.valueOf(strLastValue);
			dCurrentValue = Double.valueOf(strCurrentValue);
		} catch (NumberFormatException e) {
			return INVALID_DOUBLE_VALUE;
		}
		// Example: last 1000, current 1600, period 60 gives 10.0. A falling counter gives -1.
		if (dCurrentValue < dLastValue) {
			return INVALID_DOUBLE_VALUE;
		}
		return (dCurrentValue - dLastValue) / period;
	}

    /**
     * 功能描述: 计算两个字符串值的和，返回字符串类型
     * <br>
     *
     * @param value1 字符串值1
     * @param value2 字符串值2
     * @return 计算两个字符串值的和
     */
    public static String addStringValue(String value1, String value2) {
        try {
            double dValue1 = Double.parseDouble(value1);
            double dValue2 = Double.parseDouble(value2);
            // Example: "1" and "2" give "3.0"; unparsable text gives null.
            return String.valueOf(dValue1 + dValue2);
        } catch (NumberFormatException e) {
            LOG.error("addStringValue, the NumberFormatException", e);
            return null;
        }
    }

    /**
     * 构造scopeName
     * @param metricID 指标ID
     * @return scopeName
     */
    public static String getScopeName(String metricID) {
        if (metricID == null || metricID.equals("")) {
        	LOG.error("Fail to get scope name for paramaeter is null");
            return "";
        }
        // Example: "cpu" gives "{cltn:cpu_allhost}", which getMetricFromScopeName turns back into
        // "cpu".
        String scopeName = new StringBuffer()
				.append(BRACKET_LEFT)
				.append(SCOPEMARK)
        		.append(metricID)
        		.append(MEITRIC_ALLHOST)
        		.append(BRACKET_RIGHT)
        		.toString();
        return scopeName;
    }

    /**
     * 构造realtime scopeName
     * @param metricID 指标ID
     * @return scopeName
     */
    public static String getRealTimeAllHostScopeName(String metricID) {
        if (metricID == null || metricID.equals("")) {
        	LOG.error("Fail to get scope name for paramaeter is null");
            return "";
        }
        // Example: "cpu" gives "{cltn:cpu_allhost_rt}"; the "_rt" before the closing brace means
        // getMetricFromScopeName does not match this form.
        String scopeName = new StringBuffer()
                .append(BRACKET_LEFT)
                .append(SCOPEMARK)
                .append(metricID)
                .append(MEITRIC_ALLHOST)
                .append("_rt")
                .append(BRACKET_RIGHT)
                .toString();
        return scopeName;
    }

    /**
     * 反构造指标id
     * @param scopeName 域名
     * @return 指标id
     */
    public static String getMetricFromScopeName(String scopeName) {
		String ret = "";
    	if (StringUtils.isEmpty(scopeName)) {
			LOG.error("Fail to get metric id for input paramaeter is null, scopeName={}.", scopeName);
			return ret;
		}

		// find() lets the pattern sit anywhere in the string; with no match an empty string is
		// returned.
		Matcher matcher = PATTERN.matcher(scopeName);
		if (matcher.find()) {
			ret = matcher.group(1);
		}

		return ret;
	}
}
