/*
 * Command-line query against the PMS service that prints either a single status code or one
 * formatted line per metric value. main looks up the service proxy, reads the mode from args[0],
 * hosts from args[2] and metrics from args[3], and for the history modes also a start and end time
 * from args[4] and args[5]. Each mode parses the comma lists into hosts and MetricInfo objects,
 * runs a real-time or history query, and then either checks whether any value is non-empty or
 * formats every bean. The static errorCode is set by a failed query and read later by the status
 * printer, so the query must run before printing.
 */
package com.zennorex.extern.pms.utils;

import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.Result;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.log.AppLogger;

/**
 * Command line tool that queries PMS metric data and prints the result
 */
public class PmsMetricQueryTool
{
    private static final AppLogger LOG = AppLogger.getInstance(PmsMetricQueryTool.class);

    private static final String COMMA = ",";

    private static final String COMMA_SERVICE = "#";

    private static final String REAL_TIME_MESSAGE_FORMAT = "node:%s; key:%s; value:%s; time:%s";

    private static final String HISTORY_MESSAGE_FORMAT = "node:%s; value:%s; time:%s";

    /**
     * Passed unchanged as the first argument of every history query.
     */
    private static final int HISTORY_METRIC_POSTFIX = 300;

    /**
     * Status codes printed to stdout: 0 when a non-empty value was found, 1 when none was, 2 for
     * bad arguments, 3 when the service call threw.
     */
    private static final String TRUE = "0";

    private static final String FALSE = "1";

    private static final String ERROR_PARAMS = "2";

    private static final String SERVICE_ERROR = "3";

    /**
     * Starts as 1 and becomes 3 only when a query throws; isNotEmptyMessagePrinter prints it when
     * no value was found.
     */
    private static String errorCode = FALSE;

    private static IPmsService pmsService;

    public static void main(String[] args)
    {
        LOG.info("PmsMetricQueryTool params {}", Arrays.asList(args));
        initialPmsService();
        String mode = args[0];
        String hosts = args[2];
        String metrics = args[3];
        long startTime = 0L, endTime = 0L;

        // startsWith matches both history and historyValue, so both modes read args[4] and args[5]
        // and check the range; an equal or reversed range, or a non-numeric time, prints 2.
        if (mode.startsWith("history"))
        {
            try
            {
                startTime = Long.valueOf(args[4]);
                endTime = Long.valueOf(args[5]);
                if (startTime >= endTime)
                {
                    System.out.println(ERROR_PARAMS);
                    return;
                }
            }
            catch (NumberFormatException e)
            {
                System.out.println(ERROR_PARAMS);
                return;
            }
        }

        // Modes realTime and history print only a status code; realTimeValue and historyValue
        // print every value line, and nothing when the query failed or returned nothing; any other
        // mode prints 2.
        switch (mode)
        {
            case "realTime":
                isNotEmptyMessagePrinter(isNotEmptyOfRealTimeMetricsValue(hosts, metrics));
                break;
            case "history":
                isNotEmptyMessagePrinter(isNotEmptyOfHistoryMetricsValue(hosts, metrics, startTime, endTime));
                break;
            case "realTimeValue":
                messagePrinter(queryRealTimeMetricsValue(hosts, metrics));
                break;
            case "historyValue":
                messagePrinter(queryHistoryMetricsValue(hosts, metrics, startTime, endTime));
                break;
            default:
                System.out.println(ERROR_PARAMS);
                break;
        }
    }

    /**
     * True when the real-time query yields at least one bean with a non-empty item value, false
     * when it yields none or fails.
     */
    private static boolean isNotEmptyOfRealTimeMetricsValue(String hosts, String metrics)
    {
        return isEmptyRealTimeMetricsValue(realTimeResult(hosts, metrics));
    }

    private static boolean isNotEmptyOfHistoryMetricsValue(String hosts, String metrics, long startTime, long endTime)
    {
        return isEmptyHistoryMetricsValue(historyResult(hosts, metrics, startTime, endTime));
    }

    private static List<String> queryRealTimeMetricsValue(String hosts, String metrics)
    {
        return realTimeMessagesReconfiguration(realTimeResult(hosts, metrics));
    }

    private static List<String> queryHistoryMetricsValue(String hosts, String metrics, long startTime, long endTime)
    {
        return historyMessagesReconfiguration(historyResult(hosts, metrics, startTime, endTime));
    }

    /**
     * Returns null if the service throws, after recording 3 in errorCode; this also covers a proxy
     * that failed to load, since calling through a null reference throws inside the try.
     */
    private static Result realTimeResult(String hosts, String metrics)
    {
        List<String> hostList = commaStringToList(hosts);
        List<MetricInfo> metricList = commaStringToMetricInfoList(metrics);
        LOG.info("PmsMetricQueryTool hosts {}, metrics {}.", new Object[] {hostList, metricList});

        Result result = null;
        try
        {
            result = pmsService.queryMultiRealTimeDataList(hostList, metricList);
        }
        catch (Exception e)
        {
            LOG.error("PmsMetricQueryTool Exception ", e);
            errorCode = SERVICE_ERROR;
        }
        return result;
    }

    private static Result historyResult(String hosts, String metrics, long startTime, long endTime)
    {
        List<String> hostList = commaStringToList(hosts);
        List<MetricInfo> metricList = commaStringToMetricInfoList(metrics);
        LOG.info("PmsMetricQueryTool hosts {}, metrics {}.", new Object[] {hostList, metricList});

        Result result = null;
        try
        {
            result = pmsService.queryMultiHistoryBeanData(HISTORY_METRIC_POSTFIX, hostList, metricList, startTime, endTime);
        }
        catch (Exception e)
        {
            LOG.error("PmsMetricQueryTool Exception ", e);
            errorCode = SERVICE_ERROR;
        }
        return result;
    }

    private static List<String> realTimeMessagesReconfiguration(Result result)
    {
        List<String> metricMessages = new LinkedList<>();

        if (result == null || result.getObject() == null)
        {
            return metricMessages;
        }

        // Real-time results hold a list of maps from a key to beans, whereas history results hold
        // one such map; each bean yields one line with node, key, value and time.
        List<Map<String, List<BaseMetricInfoBean>>> info = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        for (Map<String, List<BaseMetricInfoBean>> key : info)
        {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : key.entrySet())
            {
                for (BaseMetricInfoBean bean : entry.getValue())
                {
                    metricMessages.add(String.format(REAL_TIME_MESSAGE_FORMAT, bean.getNode(), bean.getMetricKey(), bean.getItemValue(), bean.getTime()));
                }
            }
        }
        return metricMessages;
    }

    private static List<String> historyMessagesReconfiguration(Result result)
    {
        List<String> metricMessages = new LinkedList<>();

        if (result == null || result.getObject() == null)
        {
            return metricMessages;
        }

        // History lines omit the metric key that real-time lines include.
        Map<String, List<BaseMetricInfoBean>> info = (Map<String, List<BaseMetricInfoBean>>) result.getObject();
        for (Map.Entry<String, List<BaseMetricInfoBean>> entry : info.entrySet())
        {
            for (BaseMetricInfoBean bean : entry.getValue())
            {
                metricMessages.add(String.format(HISTORY_MESSAGE_FORMAT, bean.getNode(), bean.getItemValue(), bean.getTime()));
            }
        }
        return metricMessages;
    }

    /**
     * Stops at the first bean whose item value is neither null nor empty and returns true; a null
     * result or object gives false.
     */
    private static boolean isEmptyRealTimeMetricsValue(Result result)
    {
        if (result == null || result.getObject() == null)
        {
            return false;
        }

        List<Map<String, List<BaseMetricInfoBean>>> info = (List<Map<String, List<BaseMetricInfoBean>>>) result.getObject();
        for (Map<String, List<BaseMetricInfoBean>> key : info)
        {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : key.entrySet())
            {
                for (BaseMetricInfoBean bean : entry.getValue())
                {
                    if (!isEmpty(bean.getItemValue()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same search as the real-time check, over the single map of a history result.
     */
    private static boolean isEmptyHistoryMetricsValue(Result result)
    {
        if (result == null || result.getObject() == null)
        {
            return false;
        }

        Map<String, List<BaseMetricInfoBean>> info = (Map<String, List<BaseMetricInfoBean>>) result.getObject();
        for (Map.Entry<String, List<BaseMetricInfoBean>> entry : info.entrySet())
        {
            for (BaseMetricInfoBean bean : entry.getValue())
            {
                if (!isEmpty(bean.getItemValue()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> commaStringToList(String messages)
    {
        // Wraps the split in a new LinkedList so the list can grow; String.split drops trailing
        // empty pieces, so "a,b," gives [a, b].
        return new LinkedList<>(Arrays.asList(messages.split(COMMA)));
    }

    private static List<MetricInfo> commaStringToMetricInfoList(String messages)
    {
        List<MetricInfo> messagesList = new LinkedList<>();

        // Each comma-separated item is split on #: "cpu#svc" becomes MetricInfo("cpu", "svc"),
        // while "mem" and "a#b#c" (three parts) use the one-argument constructor with the whole
        // item.
        for (String metricMsg : messages.split(COMMA))
        {
            String[] metricMsgs = metricMsg.split(COMMA_SERVICE);
            if (metricMsgs.length == 2)
            {
                messagesList.add(new MetricInfo(metricMsgs[0], metricMsgs[1]));
            }
            else
            {
                messagesList.add(new MetricInfo(metricMsg));
            }
        }
        return messagesList;
    }

    /**
     * Prints 0 when a value was found, otherwise the current errorCode: 1 for no value or 3 for a
     * failed query.
     */
    private static void isNotEmptyMessagePrinter(boolean isNotEmpty)
    {
        if (isNotEmpty)
        {
            System.out.println(TRUE);
        }
        else
        {
            System.out.println(errorCode);
        }
    }

    private static void initialPmsService()
    {
        // A failed lookup is only logged; the later query then throws inside its try and errorCode
        // becomes 3.
        pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class, "127.0.0.1", 20019, false);
        if (null == pmsService)
        {
            LOG.error("No real time data can be getted, for initialing PMS Service failure.");
        }
    }

    private static void messagePrinter(List<String> messages)
    {
        for (String s : messages)
        {
            System.out.println(s);
        }
    }

    private static boolean isEmpty(String str)
    {
        // Whitespace-only strings count as non-empty.
        return str == null || "".equals(str);
    }
}
