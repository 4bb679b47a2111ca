/*
 * Validates a port value as one integer that must lie within at least one allowed range. The
 * allowed ranges come from the item's PortData: min and max default to 0 and 65535. An optional
 * semicolon-separated list of bracketed ranges is clipped to that window by intersect. check then
 * tests the trimmed value against one generated integer XSD per range through
 * ConfigCheckUtil.typeCheck, returning null on the first pass or an error that lists the allowed
 * ranges. preCheck only rejects templates whose effective min exceeds max.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.PortData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.StringUtils;

/**
*
* PortChecker
 */
public class PortChecker implements IChecker
{
	/**
	 * Start of the failure message; check appends each allowed range as 'low..high', joins them
	 * with ' or ' and ends with a period.
	 */
	private static final String INVALID_PREFIX = "Value is invalid, valid value belongs to range ";

	private static final String RANGE_CONNECTOR = "..";

	private static final String SEPARATOR_COMMA = ",";

	private static final String SEPARATOR_SEMICOLON = ";";

	private static final Integer MIN_PORT_VALUE = 0;

	private static final Integer MAX_PORT_VALUE = 65535;

	private static final String OR_CONNECTOR = " or ";

	/**
	 * 功能简述:进行检查
	 * 
	 * @param vConf 模板数据
	 * @return T PortData泛型
	 * @throws 无异常抛出
	 */
	@Override
    public <T> T getConf(String vConf)
	{
		return (T) JsonUtil.json2Object(vConf, PortData.class);
	}
	
	/**
	 * 功能简述:校验模板信息
	 * 
	 * @param vConf 模板数据
	 * @return String 为空表示成功，返回错误信息表示失败
	 * @throws 无异常抛出
	 */
    public String preCheck(String vConf)
	{
		PortData data = JsonUtil.json2Object(vConf, PortData.class);

		if (data == null)
		{
			return null;
		}

		// Missing bounds take the full port window, so a template with only min 70000 fails here
		// because 70000 exceeds the default max of 65535.
		Integer min = data.getMin() != null ? data.getMin() : MIN_PORT_VALUE;

		Integer max = data.getMax() != null ? data.getMax() : MAX_PORT_VALUE;

		if (min > max)
		{
			return "vConf is invalid, the min value is more than the max value.";
		}

		return null;
	}

	/**
	 * 功能简述:进行检查
	 * 
	 * @param curConfigItemInfo 当前数值
	 * @param refConfigurationsData 组件与配置项数据
	 * @return String 为空表示成功，返回错误信息表示失败
	 * @throws 无异常抛出
	 */
	@Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData)
	{
		if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo))
		{
			return null;
		}

		String portConf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());

		PortData data = getConf(curConfigItemInfo.getConfigDef().getvConf());

		if (StringUtils.isEmpty(portConf))
		{
			return ConfigCheckUtil.checkAllowEmpty(data);
		}

		List<Range<Integer>> rangeList = new ArrayList<Range<Integer>>();

		// Without a template the only allowed range is 0..65535.
		if (data == null)
		{
			Integer min = MIN_PORT_VALUE;
			Integer max = MAX_PORT_VALUE;
			rangeList.add(Range.between(min, max));
		}
		else
		{
			Integer min = data.getMin() != null ? data.getMin() : MIN_PORT_VALUE;

			Integer max = data.getMax() != null ? data.getMax() : MAX_PORT_VALUE;

			Range<Integer> rangeMinMax = Range.between(min, max);

			String range = data.getRange();

			if (StringUtils.isNotEmpty(range))
			{
				// Each item is expected to look like '[low,high]'.
				Set<String> rangeSet = ConfigCheckUtil.getConfSet(data.getRange(), SEPARATOR_SEMICOLON);

				Range<Integer> intersectRange;

				Range<Integer> tmpRange;

				for (String item : rangeSet)
				{
					// Drops the first and last characters, which are the brackets, and splits at
					// the comma; '[8000,8100]' yields '8000' and '8100'.
					String[] tmpArray = item.substring(1, item.length() - 1).split(SEPARATOR_COMMA);

					tmpRange = Range.between(Integer.valueOf(tmpArray[0].trim()), Integer.valueOf(tmpArray[1].trim()));

					// Ranges wholly outside min..max are dropped. Example: min 1024, max 9000 and
					// range '[8000,8100];[9500,9600]' keep only 8000..8100. If every range is
					// dropped the list is empty, no value can pass, and the message is just the
					// prefix and a period.
					if ((intersectRange = intersect(rangeMinMax, tmpRange)) != null)
					{
						rangeList.add(intersectRange);
					}
				}
			}
			else
			{
				rangeList.add(rangeMinMax);
			}
		}

		// The port value is checked whole and never split, unlike path values.
		Set<String> confSet = new HashSet<String>();

		confSet.add(portConf);

		StringBuilder sb = new StringBuilder(INVALID_PREFIX);

		for (int i = 0; i < rangeList.size(); i++)
		{
			Range<Integer> item = rangeList.get(i);

			// A null result from typeCheck means the value satisfied this range's schema, so the
			// first matching range ends the check with success. Ranges tried before it were
			// already appended to the message, but that text is then discarded.
			if (ConfigCheckUtil.typeCheck(confSet, getCheckXsd(item)) == null)
			{
				return null;
			}

			if (i == 0)
			{
				sb.append(item.getMinimum()).append(RANGE_CONNECTOR).append(item.getMaximum());
			}
			else
			{
				sb.append(OR_CONNECTOR).append(item.getMinimum()).append(RANGE_CONNECTOR).append(item.getMaximum());
			}
		}

		// Reached only when no range accepted the value; with the example above, a value of 70
		// yields 'Value is invalid, valid value belongs to range 8000..8100.'
		return sb.append(".").toString();
	}

	/**
	 * 功能简述:获取校验XSD
	 * 
	 * @param range 范围
	 * @return String
	 * @throws 无异常抛出
	 */
	private String getCheckXsd(Range<Integer> range)
	{
		// The schema types 'item' as xs:integer with inclusive bounds, so non-numeric text such as
		// '80a' fails just as out-of-range numbers do.
		StringBuilder sb = new StringBuilder("<?xml version='1.0'?>");
		sb.append("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>");
		sb.append("<xs:element name='config'><xs:complexType><xs:choice>");
		sb.append("<xs:element name='item'>").append("<xs:simpleType><xs:restriction base='xs:integer'>");
		sb.append("<xs:minInclusive value='").append(range.getMinimum()).append("' />");
		sb.append("<xs:maxInclusive value='").append(range.getMaximum()).append("' />");
		sb.append("</xs:restriction></xs:simpleType></xs:element>");
		sb.append("</xs:choice></xs:complexType></xs:element></xs:schema>");

		return sb.toString();
	}
	
	/**
	 * 功能简述:求交集
	 * 
	 * @param one 第一个比较范围
	 * @param other 第二个比较范围
	 * @return Range<Integer> 交界范围
	 * @throws 无异常抛出
	 */
	private Range<Integer> intersect(Range<Integer> one, Range<Integer> other)
	{
		// The intersection takes the larger minimum and the smaller maximum. 0..65535 with
		// 1000..2000 gives 1000..2000, while 3000..4000 with 1000..2000 gives min 3000 above max
		// 2000, so null signals that the ranges do not overlap.
		int min = one.getMinimum() >= other.getMinimum() ? one.getMinimum() : other.getMinimum();

		int max = one.getMaximum() <= other.getMaximum() ? one.getMaximum() : other.getMaximum();

		if (min <= max)
		{
			return Range.between(min, max);
		}
		else
		{
			return null;
		}
	}
}
