/*
 * Turns the sorted TOP results of one period into rows of strings and queues them as one batch on
 * the shared GlobalPara queue. analyseTopOutput walks the nested results and builds one row per
 * SortResult that yields entries, using getTopResult. Each row holds the node dimension values,
 * plus a JSON array of per-item metric and nc values under the output metric name, plus time and
 * period. getNcFromOutputItemType picks the output items by name. The latest result list is also
 * kept in a static field for getDimensionTopResult. The JSON helpers wrap Jackson's ObjectMapper
 * and return empty values on failure.
 */
package com.zennorex.cep.outstream;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennorex.cep.common.datatype.Condition;
import com.zennorex.cep.common.datatype.DimensionEnum;
import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.common.datatype.SortResult;
import com.zennorex.cep.common.global.ClientPortStruct;
import com.zennorex.cep.common.global.GlobalPara;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.wcc.framework.log.AppLogger;

/**
 * TopOutputStream
 * 
 */
public final class TopOutputStream {

    /**
     * AppLogger
     */
    private static AppLogger logger = AppLogger.getInstance(
            TopOutputStream.class);
    /**
     * dimensionTopResult
     */
    private static List< HashMap<
            List <Condition>, 
            HashMap<String,List<SortResult>>>> dimensionTopResult
                                                                = null;

    /**
     * TopOutputStream
     */
    private TopOutputStream() {
    }

    /**
     * 
     * @param periodEnumIn
     *        PeriodEnum
     * @param currentTime
     *        long
     * @param resultIn
     *        RuleMatchContextDimension
     */
    public static void analyseTopOutput(
            final PeriodEnum periodEnumIn,
            final long currentTime,
            final RuleMatchContextDimension resultIn) {

        logger.debug("analyseTopOutput enter.");        
        // The static field keeps the latest call's result for getDimensionTopResult; this call
        // reads its own, as the periods are dispatched at the same time. A null resultIn throws
        // NullPointerException here.
        final List< HashMap<List <Condition>, HashMap<String,List<SortResult>>>> topResult
            = resultIn.getDimensionTopResult();
        dimensionTopResult = topResult;
        logger.debug("analyseTopOutput dimensionTopResult = {} ",
                topResult);
        List<Map<String, String>> analyseResult 
            = new ArrayList<Map<String, String>>();

        // Null dimension maps are logged and skipped.
        for  (int dimension = 0; 
                dimension < topResult.size();
                dimension++) {

            HashMap<List<Condition>, HashMap<String, List<SortResult>>> 
            dimensionItem = topResult.get(dimension);
            if (null == dimensionItem) {
                logger.warn("dimensionItem is null.");
                continue;
            }            
            for (Entry<List<Condition>, HashMap<String, List<SortResult>>>
                entry : dimensionItem.entrySet()) {

                // Null entries are skipped. A null inner map still throws NullPointerException at
                // entrySet.
                if (null == entry) {
                    logger.warn("Top data result is invalid, level: 2");
                    continue;
                }

                HashMap<String, List<SortResult>> value = entry
                        .getValue();
                for (Entry<String, List<SortResult>> sortElmEntry 
                    : value.entrySet()) {
                    if (null == sortElmEntry) {
                        logger.warn("Top data result is invalid, level: 3");
                        continue;
                    }

                    List<SortResult> sortResultList 
                    = sortElmEntry.getValue();

                    // Each SortResult gives at most one output row.
                    for (SortResult sortResult : sortResultList) {

                        HashMap<String, String> publicMetricInfo 
                            = new HashMap<String, String>();
                        // 获取时间和周期信息
                        try {

                            // A null periodEnumIn throws NullPointerException at name(), and the
                            // IndexOutOfBoundsException handler does not catch it.
                            publicMetricInfo.put("time",
                                    String.valueOf(currentTime));
                            publicMetricInfo.put("period",
                                    periodEnumIn.name());

                        } catch (IndexOutOfBoundsException e) {
                            logger.info("dimensionList:{}",
                                    DimensionEnum.getDimensions());
                            logger.error("get dimension failed:", e);
                        }
                        // 获取指标信息 分析输出结果类型 Map<metricName, metricValue>
                        Map<String, String> topResultMap 
                            = getTopResult(sortResult
                                .getSortResult());
                        // A row with no dimension values and no metric JSON is skipped.
                        if (topResultMap.isEmpty()) {
                            logger.warn("getTopResult() is empty, "
                                    + "sortTopItem:{}", sortResult.getSortResult());
                            continue;
                        }
                        // 公共信息与指标信息合并，输出结果
                        topResultMap.putAll(publicMetricInfo);
                        // time and period are merged last, so they overwrite any same-named key
                        // from getTopResult.
                        analyseResult.add(topResultMap);
                    }

                }
            }

        }

        logger.info("analyseTopResult:{}", analyseResult);
        // Always passed true. An empty list is not refused, so a call that finds nothing still
        // queues an empty batch if there is room.
        putResultToQuue(analyseResult, true);
    }

    /**
     * put list result to queue.
     * @param resultList
     *        List<Map<String, String>>
     * @param ifOutput
     *        boolean
     */
    public static void putResultToQuue(
            final List<Map<String, String>> resultList,
            final boolean ifOutput) {
        // Only a null list is refused; a false flag logs the list and drops it.
        if (null == resultList) {
            logger.error("ToOutputStream::putResultToQuue resultList "
                    + "is null");
            return;
        }
        if (!ifOutput) {
            logger.error("ToOutputStream::putResultToQuue ifOutput is not "
                    + "output" + resultList.toString());
            return;
        }
        try {
            // Locks on the class, so all callers of this static method check and add one at a
            // time.
            synchronized (TopOutputStream.class) {
                // Queued batches plus the one batch added here: 100 queued against a buffer of
                // 100 gives 101, so the whole batch is dropped.
                int iSize = GlobalPara.getGlobalPara().size() + 1;
                if (iSize > ClientPortStruct.getBufferSize()) {
                    logger.warn("Output of result queue is full! "
                            + "drop the data, iSize={}, MaxSize={}.",
                            new Object[] {iSize,
                            ClientPortStruct.getBufferSize()});
                } else {
                    GlobalPara.getGlobalPara().add(resultList);
                }
            }
        } catch (Exception e) {
            logger.error("Exception:", e);
        }
    }

    /**
     * 
     * @param sortTopItem
     *        List<Entry<ArrayList<OutputItemType>, Object>>
     * @return Map<String, String>
     */
    private static Map<String, String> getTopResult(
            final List<
            Entry<ArrayList<OutputItemType>, Object>> sortTopItem) {

        // Collects one map per sort item, and the whole list becomes a single JSON array.
        List<Map<String, String>> list 
            = new ArrayList<Map<String, String>>();
        Map<String, String> resultMap 
            = new HashMap<String, String>();
        logger.debug("SortOrgResult:{}", sortTopItem);
        String outputMetric = "";
        for (Entry<ArrayList<OutputItemType>, Object> metricItem 
            : sortTopItem) {
            if (null == metricItem) {
                logger.warn("Top data result is invalid, level: 5");
                continue;
            }
            Map<String, String> map 
                = new HashMap<String, String>();
            ArrayList<OutputItemType> outputItems 
                = metricItem.getKey();
          
            // 获取输出指标
            if ("".equalsIgnoreCase(outputMetric) || null == outputMetric) {
                outputMetric = getNcFromOutputItemType(outputItems,
                            "OUTPUT_METRICNAME").get("OUTPUT_METRICNAME");
            }
            // 获取维度
            Map<String, String> outPutItemDimensionMap
                = getNcFromOutputItemType(outputItems, "node");
            // Dimension values are merged into the row map, and a later item overwrites the same
            // keys, so the row holds the last item's values.
            resultMap.putAll(outPutItemDimensionMap);
            // 获取指标
            String orgMetricName 
                = getNcFromOutputItemType(outputItems, "SORTINDICATOR")
                    .get("SORTINDICATOR");
            // The sort value is rounded to 1 place and stored under the SORTINDICATOR value. If an
            // item has no SORTINDICATOR, the key is null.
            map.put(orgMetricName,
                    Util.decimalFormat(metricItem.getValue(),1));
            // 获取NC
            Map<String, String> outPutItemNcNameMap
                = getNcFromOutputItemType(
                            outputItems, "nc");

            map.putAll(outPutItemNcNameMap);

            list.add(map);
        }

        // Example: one item with SORTINDICATOR "cnt", value 3.14159 and nc "x", plus a metric name
        // "m". This gives m = [{"cnt":"3.1","nc":"x"}] in some key order. Without a metric name,
        // only the dimension values are returned.
        if (!list.isEmpty() && null != outputMetric
                && !outputMetric.isEmpty()) {
            String topValue 
                = converse2json(list);
            resultMap.put(outputMetric, topValue);

        }

        return resultMap;
    }

    /**
     * 
     * @param outputItems
     *        List<OutputItemType>
     * @param key
     *        String
     * @return  Map<String, String>
     */
    private static Map<String, String> getNcFromOutputItemType(
            final List<OutputItemType> outputItems,
            final String key) {

        Map<String, String> outPutItemMap 
            = new HashMap<String, String>();
        // The key is matched case-insensitively, first against the id name and then against the
        // as-name. The entry is stored under the item's own spelling, and a later match overwrites
        // an earlier one. A null item value throws NullPointerException.
        for (OutputItemType item : outputItems) {
            String idName = item.getIdName();
            String asIdName = item.getIdAsName();

            if (key.equalsIgnoreCase(idName)) {
                outPutItemMap.put(idName,
                        item.getValue().toString());

            } else if (key.equalsIgnoreCase(asIdName)) {
                outPutItemMap.put(asIdName,
                        item.getValue().toString());
            }
        }
        return outPutItemMap;
    }

    /**
     * 
     * @param dataSrc
     *        Object
     * @return String
     */
    public static String converse2json(final Object dataSrc) {
        if (null == dataSrc) {
            logger.error("The Object to be conversed is null");
            return "";
        }
        String result = "";
        // A new mapper is made for each call. On a write failure the error is logged and "" is
        // returned, as for null input.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            result = objectMapper.writeValueAsString(dataSrc);
        } catch (IOException e) {
            logger.error("coverse to json error:", e);
        }
        return result;
    }

    /**
     * 
     * @param dataSrc
     *        String
     * @return Map<String, Object>
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> jsonString2Map(final String dataSrc) {
        TypeReference<HashMap<String, Object>> typeRef 
            = new TypeReference<HashMap<String, Object>>() {
        };
        Map<String, Object> resultMap 
            = new HashMap<String, Object>();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // On any parse or read failure the error is logged, and the empty map made above is
            // returned instead.
            resultMap = objectMapper.readValue(dataSrc, typeRef);
        } catch (JsonParseException e) {
            logger.error("JsonParseException:", e);
        } catch (JsonMappingException e) {
            logger.error("JsonMappingException:", e);
        } catch (IOException e) {
            logger.error("IOException:", e);
        }
        return resultMap;
    }

    /**
     * 
     * @param dataSrc
     *        String
     * @return  List<Object>
     */
    @SuppressWarnings("unchecked")
    public static List<Object> jsonString2List(final String dataSrc) {
        TypeReference<ArrayList<Object>> typeRef 
            = new TypeReference<ArrayList<Object>>() {
        };
        ArrayList<Object> resultList 
            = new ArrayList<Object>();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // On failure the empty list made above is returned.
            resultList = objectMapper.readValue(dataSrc, typeRef);
        } catch (JsonParseException e) {
            logger.error("JsonParseException:", e);
        } catch (JsonMappingException e) {
            logger.error("JsonMappingException:", e);
        } catch (IOException e) {
            logger.error("IOException:", e);
        }
        return resultList;
    }

    /**
     * 
     * @return List\<HashMap<List<Condition>
     *                      ,  HashMap<String,List<SortResult>>>>
     */
    public static List<HashMap<List<Condition>, 
                    HashMap<String, List<SortResult>>>> 
                        getDimensionTopResult() {
        // Returns the list stored by the last analyseTopOutput or setDimensionTopResult call,
        // shared by all callers.
        return dimensionTopResult;
    }

    /**
     * 
     * @param dimensionTopResultIn
     *        List\<HashMap<List<Condition>
     *                     , HashMap<String,List<SortResult>>
     *                      >>
     */
    public static void setDimensionTopResult(
            final List<HashMap<List<Condition>, 
                    HashMap<String, List<SortResult>>>> 
                dimensionTopResultIn) {
        dimensionTopResult = dimensionTopResultIn;
    }

}
