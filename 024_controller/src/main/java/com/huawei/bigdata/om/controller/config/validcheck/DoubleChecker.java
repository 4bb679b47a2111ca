/*
 * Validates a double configuration value against the ranges its vConf allows. The vConf gives an
 * optional min and max and an optional list of bracketed ranges. check clips each listed range to
 * the min..max bound, keeps the results that are not empty, and accepts the value if it fits any
 * of them, testing each range through an XSD with inclusive double bounds. If none match, the
 * message lists every range that was kept.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.DoubleData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.StringUtils;

/**
 * 类名称：DoubleChecker
 * 类描述：Double的配置项校验类，通过获取xml中配置参数的上下限、合理范围等进行xsd比对，返回是否通过校验。
 */
public class DoubleChecker implements IChecker {
    /**
     * Double类型数据xsd中不支持无穷大或无穷小的表示，而校验中可能出现无穷范围,需要进行如下转换
     */
    private static final String XSD_POSITIVE_INFINITY = "INF";

    private static final String XSD_NEGATIVE_INFINITY = "-INF";

    private static final String INVALID_PREFIX =
            "Value is invalid, valid value belongs to range ";

    private static final String OR_CONNECTOR = " or ";

    private static final String RANGE_CONNECTOR = "..";

    private static final String SEPARATOR_COMMA = ",";

    private static final String SEPARATOR_SEMICOLON = ";";

    public String preCheck(String vConf) {
        DoubleData data = JsonUtil.json2Object(vConf, DoubleData.class);
        if (data != null) {
            // Bounds that are left out fall back to the widest values, so only an explicit min
            // above the max fails, for example min 10 with max 5.
            Double min = data.getMin() != null ? data.getMin() : Double.NEGATIVE_INFINITY;
            Double max = data.getMax() != null ? data.getMax() : Double.MAX_VALUE;
            if (min > max) {
                return "vConf is invalid, the min value is more than the max value.";
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getConf(String vConf) {
        return (T) JsonUtil.json2Object(vConf, DoubleData.class);
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        // if the config property value is not exist, do not check it
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        DoubleData data = getConf(curConfigItemInfo.getConfigDef().getvConf());

        if (StringUtils.isEmpty(conf)) {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }

        List<Range<Double>> rangeList = new ArrayList<>();

        if (data != null) {
            Double min = data.getMin() != null ? data.getMin() : Double.NEGATIVE_INFINITY;
            Double max = data.getMax() != null ? data.getMax() : Double.MAX_VALUE;
            // This overall bound clips every listed range below; with no range list it is the only
            // range tested.
            Range<Double> rangeMinMax = Range.between(min, max);

            String range = data.getRange();
            if (StringUtils.isNotEmpty(range)) {
                Set<String> rangeSet = ConfigCheckUtil.getConfSet(data.getRange(),
                        SEPARATOR_SEMICOLON);
                for (String item : rangeSet) {
                    // Each entry is expected as a bracketed pair: '[1,5]' loses its first and last
                    // character to give '1,5', which becomes the range 1.0..5.0. The brackets
                    // themselves are never read, so both ends are inclusive.
                    String[] tmpArray = item.substring(1, item.length() - 1).split(SEPARATOR_COMMA);
                    Range<Double> tmpRange = Range.between(Double.valueOf(tmpArray[0].trim()),
                            Double.valueOf(tmpArray[1].trim()));
                    Range<Double> intersectRange;
                    // Example: min 3, max 15 and ranges '[1,5];[10,20];[30,40]' keep 3.0..5.0 and
                    // 10.0..15.0, while 30..40 lies outside and is dropped. If every entry is
                    // dropped the list is empty, and the message below then names no range.
                    if ((intersectRange = intersect(rangeMinMax, tmpRange)) != null) {
                        rangeList.add(intersectRange);
                    }
                }
            } else {
                rangeList.add(rangeMinMax);
            }
        } else {
            Double min = Double.NEGATIVE_INFINITY;
            Double max = Double.MAX_VALUE;
            rangeList.add(Range.between(min, max));
        }

        Set<String> confSet = new HashSet<>();
        confSet.add(conf);

        StringBuilder sb = new StringBuilder(INVALID_PREFIX);

        for (int rangerIndex = 0; rangerIndex < rangeList.size(); rangerIndex++) {
            Range<Double> item = rangeList.get(rangerIndex);
            // A null from typeCheck means the value matched this range's schema, and the first
            // match ends the check.
            if (ConfigCheckUtil.typeCheck(confSet, getCheckXsd(item)) == null) {
                return null;
            }

            // Each failed range is appended as it is tried, giving for example 'Value is invalid,
            // valid value belongs to range 3.0..5.0 or 10.0..15.0.'
            if (rangerIndex == 0) {
                sb.append(item.getMinimum()).append(RANGE_CONNECTOR).append(item.getMaximum());
            } else {
                sb.append(OR_CONNECTOR).append(item.getMinimum()).append(RANGE_CONNECTOR)
                        .append(item.getMaximum());
            }
        }

        return sb.append(".").toString();
    }

    /**
     * Builds a schema whose item element is an xs:double restricted with minInclusive and
     * maxInclusive, so both ends are accepted; infinite bounds are converted to XSD notation
     * first.
     */
    private String getCheckXsd(Range<Double> range) {

        StringBuilder sb = new StringBuilder("<?xml version='1.0'?><xs:schema "
                + "xmlns:xs='http://www.w3.org/2001/"
                + "XMLSchema'>")
                .append("<xs:element name='config'><xs:complexType><xs:choice>");

        Double min = range.getMinimum();
        String minStr = xsdDoubleTransform(min);

        Double max = range.getMaximum();
        String maxStr = xsdDoubleTransform(max);
        sb.append("<xs:element name='item'><xs:simpleType><xs:restriction "
                + "base='xs:double'>")
                .append("<xs:minInclusive value='")
                .append(minStr)
                .append("' />")
                .append("<xs:maxInclusive value='")
                .append(maxStr)
                .append("' />")
                .append("</xs:restriction></xs:simpleType></xs:element>");

        sb.append("</xs:choice></xs:complexType></xs:element></xs:schema>");

        return sb.toString();
    }

    /**
     * double类型的数据最大值或最小值为无穷大或无穷小时，必须进行如下转换，
     * 才能保证xsd验证成功
     */
    private String xsdDoubleTransform(Double value) {
        String xsdStr;
        // xs:double spells infinities as INF and -INF, while Double.toString gives 'Infinity', so
        // the default minimum is written as minInclusive value='-INF'. Finite values, including
        // Double.MAX_VALUE, keep their Java string form such as '1.7976931348623157E308'.
        if (value.equals(Double.NEGATIVE_INFINITY)) {
            xsdStr = XSD_NEGATIVE_INFINITY;
        } else if (value.equals(Double.POSITIVE_INFINITY)) {
            xsdStr = XSD_POSITIVE_INFINITY;
        } else {
            xsdStr = value.toString();
        }

        return xsdStr;
    }

    private Range<Double> intersect(Range<Double> one, Range<Double> other) {
        // The intersection keeps the larger minimum and the smaller maximum, so 1..5 with 3..15
        // gives 3..5. Touching ranges such as 1..3 and 3..9 give the single point 3..3, and
        // disjoint ones give null.
        Double low = one.getMinimum() >= other.getMinimum() ? one.getMinimum() : other.getMinimum();

        Double high = one.getMaximum() <= other.getMaximum() ? one.getMaximum() : other.getMaximum();

        if (low <= high) {
            return Range.between(low, high);
        } else {
            return null;
        }
    }
}
