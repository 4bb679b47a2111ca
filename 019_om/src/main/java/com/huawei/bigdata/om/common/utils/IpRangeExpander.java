/*
 * Turns host expressions written with bracket ranges into lists of concrete addresses.
 * resolveExpression first splits a comma list into separate expressions and keeps bracket groups
 * whole even though they contain commas. expand then replaces the first bracket group with each
 * number that NumberExpression yields, zero-padded, between the unchanged prefix and suffix.
 * expandToIpList wraps expand and removes duplicates.
 */
package com.huawei.bigdata.om.common.utils;

import com.huawei.bigdata.om.common.utils.bean.NumberExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * IP地址扩展工具类
 * 用例：
 * 1.187.12.10 => 187.12.10
 * 2.8.[0-8,11,14-18] => 8.0 - 8.8  8.11 8.14 -8.18
 * 3.9.1.[101-193,251-255,400-410] => 9.1.101 - 9.1.193 9.1.251 - 9.1.255 9.1.400 - 9.1.410
 * 4.9.4.[009-011] => 9.4.009 9.4.010 9.4.011
 */
public final class IpRangeExpander {
    /**
     * The lazy quantifier stops at the first "]", so in "[1-2].[3-4]" the captured group is "1-2",
     * not everything up to the last bracket.
     */
    private static final Pattern PATTERN = Pattern.compile("\\[(.*?)\\]");

    private static final String PATTERN_SEPARATOR_CHARS = ",";

    private static final String RANGE_START = "[";

    private static final String RANGE_END = "]";

    public static String[] expandToIpList(String hostRangeExpression) {
        // Duplicates are removed while keeping first-seen order; List.contains scans the list, so
        // the cost grows with the square of the count.
        ArrayList<StringBuffer> hostNames = expand(hostRangeExpression);
        List<String> hostsList = new ArrayList<>();
        String tmpHost = null;
        for (StringBuffer host : hostNames) {
            tmpHost = host.toString();
            if (!hostsList.contains(tmpHost)) {
                hostsList.add(tmpHost);
            }
        }
        return hostsList.toArray(new String[hostsList.size()]);
    }

    public static ArrayList<StringBuffer> expand(String ipRangeExpression) {
        Matcher myMatcher = PATTERN.matcher(ipRangeExpression);
        ArrayList<StringBuffer> generatedRanges = new ArrayList<>();

        return findRanges(myMatcher, ipRangeExpression, generatedRanges);
    }

    private static ArrayList<StringBuffer> findRanges(Matcher myMatcher, String ipRangeExpression,
            ArrayList<StringBuffer> generatedRanges) {
        // Only the first bracket group is expanded in each call; any later group stays as literal
        // text in endPart.
        if (myMatcher.find()) {
            generateRanges(myMatcher, ipRangeExpression, generatedRanges);
        } else {
            // Without brackets the expression is read as a comma list. Pieces are trimmed and
            // empty pieces are kept, so "a, b,,c" gives "a", "b", "", "c".
            String[] ipArray = ipRangeExpression.split(PATTERN_SEPARATOR_CHARS);
            for (String ip : ipArray) {
                if (!StringUtils.isEmpty(ip)) {
                    ip = ip.trim();
                }
                generatedRanges.add(new StringBuffer(ip));
            }

        }

        return generatedRanges;
    }

    private static ArrayList<StringBuffer> generateRanges(Matcher myMatcher, String basePattern,
            ArrayList<StringBuffer> generatedRanges) {
        String rangeExpression = myMatcher.group(1);
        int start = myMatcher.start();
        int end = myMatcher.end();

        String startPart = basePattern.substring(0, start);
        String endPart = basePattern.substring(end);

        NumberExpression numberExpression = new NumberExpression(rangeExpression);
        for (NumberExpression.NumberRange numberRange : numberExpression.getRanges()) {
            // The width comes from getLengthWithLeadingZeros, so a width of 3 formats 9 as "009";
            // zero-padded input such as "9.4.[009-011]" keeps its padding.
            String paddingFormat = "%0" + numberRange.getLengthWithLeadingZeros() + "d";

            for (int i = numberRange.getMin(); i <= numberRange.getMax(); i++) {
                // min and max only bound the scan; a value is emitted only when matches(i) holds.
                if (numberRange.matches(i)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(startPart);
                    // Locale.ENGLISH keeps the digits ASCII whatever the default locale is.
                    sb.append(String.format(Locale.ENGLISH, paddingFormat, i));
                    sb.append(endPart);
                    generatedRanges.add(sb);
                }
            }
        }

        return generatedRanges;
    }

    /**
     * 将单ip地址、传统多IP使用[ ] 进行分割
     *
     * @param hostRangeExpression ip地址
     * @return 结果列表
     */
    public static List<String> resolveExpression(String hostRangeExpression) {
        List<String> expressionList = new ArrayList<String>();
        if (StringUtils.isEmpty(hostRangeExpression)) {
            return expressionList;
        }

        String[] hostPatterns = hostRangeExpression.split(PATTERN_SEPARATOR_CHARS);
        for (int index = 0; index < hostPatterns.length; index++) {
            if (StringUtils.isNotBlank(hostPatterns[index])) {
                StringBuffer sb = new StringBuffer();
                if (hostPatterns[index].contains(RANGE_START) && hostPatterns[index].contains(RANGE_END)) {
                    sb.append(hostPatterns[index]);
                    expressionList.add(sb.toString().trim());
                } else if (hostPatterns[index].contains(RANGE_START)) {
                    sb.append(hostPatterns[index]);
                    int temp = index + 1;
                    // If no later piece contains "]", every remaining piece is merged into this
                    // one entry.
                    while (temp < hostPatterns.length) {
                        sb.append("," + hostPatterns[temp]);
                        if (hostPatterns[temp++].contains(RANGE_END)) {
                            break;
                        }
                    }
                    // 跳过已合并到当前表达式中的片段
                    index = temp - 1;
                    expressionList.add(sb.toString().trim());
                } else {
                    expressionList.add(sb.append(hostPatterns[index]).toString().trim());
                }
            }
        }

        return expressionList;
    }
}
