/*
 * Flattens the rule results of one period into rows of strings and queues them as one batch on the
 * shared GlobalPara queue. resultDateTransferList walks the nested structure: dimension maps, then
 * logic ops, then indicators, then arithmetic ops. Each arithmetic op that passes the filters
 * becomes one row. obtainStatResultData turns each op's result into a value string, and
 * checkResultDataSpecial decides whether the op is skipped. The two node checks decide whether a
 * null output item blanks a column or drops the whole row. putResultToQuue then adds the finished
 * list if the buffer has room.
 */
package com.zennorex.cep.outstream;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;
import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextArithmeticOp;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.common.datatype.RuleMatchContextIndicator;
import com.zennorex.cep.common.datatype.RuleMatchContextLogicOp;
import com.zennorex.cep.common.global.ClientPortStruct;
import com.zennorex.cep.common.global.GlobalPara;
import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.util.CepUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.wcc.framework.log.AppLogger;

/**
 * 
 * 输出规则计算结果
 * 
 */

public class ResultDataTransfer {

    /**
     * 
     */
    private static final AppLogger LOG = AppLogger
            .getInstance(ResultDataTransfer.class);

    /**
     * 同期分解输出倍数
     */
    private static final int STAT_PERIOD_5 = 5;

    /**
     * 同期分解输出倍数
     */
    private static final int STAT_PERIOD_30 = 6;

    /**
     * 同期分解输出倍数
     */
    private static final int STAT_PERIOD_60 = 2;
    /**
     *小数位数。
     */
    private static final int DECIMAL_SCALE = 4;
    /**
     * out put
     * 
     * @param periodEnumIn
     *            PeriodEnum
     * @param currentTime
     *            long
     * @param resultIn
     *            RuleMatchContextDimension
     */
    public void resultDateTransferList(
            final PeriodEnum periodEnumIn, long currentTime, 
            final RuleMatchContextDimension resultIn) {

        // A null period or null dimension is logged, and the call returns before anything is
        // built, so no batch is queued.
        if (checkResultDateParam(periodEnumIn,resultIn)) {
            LOG.error("The periodEnumIn={}, resultIn={}",
                    new Object[] {periodEnumIn, resultIn});
            return;
        }

        // The flag covers one row. It is set from the indicator, cleared by a null "node" item,
        // and set back from the indicator once a row is dropped.
        boolean ifOutput = true;
        //存储一个周期内的结果列表
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
        
        // If getDimensionResult returns a null list, the iterator call throws
        // NullPointerException; null maps inside the list are skipped below.
        List<HashMap<String, ArrayList<RuleMatchContextLogicOp>>> dimensionResultLst 
            =resultIn.getDimensionResult();

        for (Iterator<HashMap<String, ArrayList<RuleMatchContextLogicOp>>> dimResultIter = dimensionResultLst.
                iterator();dimResultIter.hasNext();) {

            HashMap<String, ArrayList<RuleMatchContextLogicOp>> dimenMapp 
                = dimResultIter.next();

            if (null == dimenMapp) {
                LOG.info("The dimenMapp is null");
                continue;
            }

            for (Entry<String, ArrayList<RuleMatchContextLogicOp>> dimensionMap 
                : dimenMapp.entrySet()) {
                for (RuleMatchContextLogicOp ruleMatchContextLogicOp 
                    : dimensionMap.getValue()) {

                    for (RuleMatchContextIndicator ruleMatchContextIndicator1 
                        : ruleMatchContextLogicOp
                            .get()) {

                        ifOutput = ruleMatchContextIndicator1.isIfOutput();

                        for (RuleMatchContextArithmeticOp ruleMatchContextArithmeticOp 
                            : ruleMatchContextIndicator1
                                .get()) {

                            ArithmeticOpEnum arithmeticOpEnum 
                            = ruleMatchContextArithmeticOp
                                    .getArithmeticOpEnum();

                            // The value is worked out before the filter. A COUNT op with no result
                            // becomes "0" and still passes. A non-COUNT op with no result yields
                            // "", which goes to the emptiness check.
                            String statResult = obtainStatResultData(
                                    ruleMatchContextArithmeticOp, 
                                    arithmeticOpEnum,
                                    periodEnumIn);
                            // Skipped ops add no row and leave the output flag as it was.
                            if (checkResultDataSpecial(arithmeticOpEnum,
                                    currentTime,periodEnumIn,statResult)) {
                                continue;
                            }

                            // Each op that passes gets its own map. The op's as-name maps to its
                            // value, and each output item's as-name maps to its text. "time" and
                            // "period" are written last, so they overwrite an output item that
                            // uses either name.
                            Map<String, String> resultMap = new HashMap<String, String>();

                            resultMap.put(ruleMatchContextArithmeticOp
                                    .getArithmeticOpAsName(), statResult);

                            List<OutputItemType> outputItemTypeList = 
                                    ruleMatchContextArithmeticOp
                                    .getOutputItemTypeList();

                            for (OutputItemType outputItemType 
                                : outputItemTypeList) {
                                // A null "node" item adds no key but marks the row to be dropped.
                                // The loop goes on, so the other items still fill the map that is
                                // logged.
                                if (checkResultDataEqualDim(
                                        outputItemType.getValue(),
                                        outputItemType.getIdAsName())) {
                                    LOG.info("[ResultDataTransfer - "
                                            + "resultDateTransferList] "
                                            + "node is null");
                                    ifOutput = false;
                                    continue;
                                }

                                // A null value under any other as-name keeps the key with an empty
                                // string, so the column is present but blank.
                                if (checkResultDataNotEqualDim(
                                        outputItemType.getValue(),
                                        outputItemType.getIdAsName())) {
                                    LOG.info("[ResultDataTransfer - "
                                            + "resultDateTransferList] "
                                            + "outputItemType.getValue="
                                            + outputItemType.getValue());
                                    resultMap.put(
                                            outputItemType.getIdAsName(), "");
                                    continue;
                                }

                                // Non-null values are stored as their toString text.
                                resultMap.put(
                                        outputItemType.getIdAsName(),
                                        String.valueOf((outputItemType
                                                .getValue())));
                            }

                            // 聚合周期的指标使用其自身的时间戳
                            long rowTime = currentTime;
                            // An op whose conglome is "cltn" stamps its row with its own timestamp
                            // text instead of currentTime.
                            if ("cltn".equals(ruleMatchContextArithmeticOp
                                    .getConglome())) {
                                // rowTime belongs to this op's row only, so a "cltn" timestamp
                                // does not stamp later rows of this call. A
                                // non-numeric timestamp throws NumberFormatException out of the
                                // method, and nothing from this call is queued.
                                rowTime = Long
                                        .parseLong(ruleMatchContextArithmeticOp
                                                .getTimeStamp());
                            }

                            resultMap.put("time", String.valueOf(rowTime));
                            // The period column is the enum's String.valueOf text.
                            resultMap.put("period", String.valueOf(periodEnumIn));
                            
                            // Example: an indicator whose flag is true, with an op whose "node"
                            // item is null. The flag turns false, so the map is logged and not
                            // added.
                            if (ifOutput) {
                                resultList.add(resultMap);
                            }
                            else{
                                LOG.info("The result is not output, resultMap="
                                        + "{}.", resultMap);
                                ifOutput = ruleMatchContextIndicator1.isIfOutput();
                            }

                        }
                    }

                }
            }
        }
        
        LOG.debug("The data tranfers is list, resultList={}.",
                resultList);
        // The whole list goes as one batch, even if some rows were dropped. An empty list is
        // refused inside putResultToQuue.
        putResultToQuue(resultList);
    }

    /**
     * put result to quue
     * @param resultList
     *        List<Map<String, String>>
     */
    public void putResultToQuue(final List<Map<String, String>> resultList) {

        // A null or empty list is logged and nothing is queued.
        if (null == resultList || resultList.isEmpty()) {
            LOG.warn("The resultList is {}.", resultList);
            return;
        }

        try {

            // Locks this instance, so the size check and the add happen as one step for callers
            // that share it.
            synchronized (this) {

                // The queue counts whole batches, and this batch adds one. With 100 queued
                // batches and a buffer of 100, 101 > 100, so the whole batch is dropped. A batch
                // is never split.
                int iSize = GlobalPara.getGlobalPara().size() + 1;

                if (iSize > ClientPortStruct.getBufferSize()) {
                    LOG.error("Output of result queue is full! drop the data, "
                            + "iSize={}, MaxSize={}.", new Object[] {iSize,
                            ClientPortStruct.getBufferSize()});
                } else {
                    GlobalPara.getGlobalPara().add(resultList);
                }
            }

        } catch (Exception e) {
            // Any exception from the queue is logged and swallowed, so the caller never learns the
            // batch was lost.
            LOG.error("Exception:", e);
        }

    }

    /**
     * 口径统计结果特殊处理.
     * @param ruleMatchContextArithmeticOp
     *        RuleMatchContextArithmeticOp
     * @param arithmeticOpEnum
     *        ArithmeticOpEnum
     * @param periodEnumIn
     *        PeriodEnum
     * @return  String
     */
    public String obtainStatResultData(
            final RuleMatchContextArithmeticOp ruleMatchContextArithmeticOp,
            final ArithmeticOpEnum arithmeticOpEnum,
            final PeriodEnum periodEnumIn) {

        // Stays "" when the op is not a COUNT and has no result.
        String delDecimel = "";
        double delData = 0;
        // COUNT is matched as a substring of the enum name, so any op whose name contains COUNT
        // takes the later branches. Other results are rounded to 4 places, for example Double
        // 2.34567 becomes "2.3457". Integer values keep their plain text, because Util rounds only
        // Double, Float and BigDecimal.
        if ((null != ruleMatchContextArithmeticOp.getResult())
                && !arithmeticOpEnum.toString().contains("COUNT")) {

            delDecimel = Util.decimalFormat(
                    ((DataItem) ruleMatchContextArithmeticOp
                            .getResult()).getValue(),DECIMAL_SCALE);

        } else if (arithmeticOpEnum.toString().contains("COUNT")
                && (null == ruleMatchContextArithmeticOp.getResult())) {

            // A COUNT op with no result reports zero rather than being skipped.
            delDecimel = String.valueOf(0);

        } else if (arithmeticOpEnum.toString().contains("COUNT")
                && (null != ruleMatchContextArithmeticOp.getResult())) {

            // The count is divided by a per-period factor and rounded HALF_UP to 1 place.
            // FIVEMINUTES divides by 5, so 12 gives "2.4". THIRTYMINUTES divides by 6, so 7 gives
            // "1.2". ONEHOUR divides by 2, so 5 gives "2.5".
            if (String.valueOf(periodEnumIn).equals("FIVEMINUTES")) {
                LOG.info("The FIVEMINUTES data is :"
                        + ((DataItem) ruleMatchContextArithmeticOp.getResult()).
                        getValue().toString());

                // The value is parsed from its text, so text that is not numeric throws
                // NumberFormatException out of the method.
                delData = Double.valueOf(
                        ((DataItem) ruleMatchContextArithmeticOp.getResult()).
                        getValue().toString())
                        / STAT_PERIOD_5;
                delDecimel = Util.decimalFormat(delData,1);

            } else if (String.valueOf(periodEnumIn)
                    .equals("THIRTYMINUTES")) {
                LOG.info("The THIRTYMINUTES data is :"
                        + ((DataItem) ruleMatchContextArithmeticOp.getResult())
                                .getValue().toString());

                delData = Double.valueOf(
                        ((DataItem) ruleMatchContextArithmeticOp.getResult())
                                .getValue().toString())
                        / STAT_PERIOD_30;
                delDecimel = Util.decimalFormat(delData,1);

            } else if (String.valueOf(periodEnumIn).equals("ONEHOUR")) {
                LOG.info("The ONEHOUR data is :"
                        + ((DataItem) ruleMatchContextArithmeticOp.getResult())
                                .getValue().toString());

                delData = Double.valueOf(
                        ((DataItem) ruleMatchContextArithmeticOp.getResult())
                                .getValue().toString())
                        / STAT_PERIOD_60;
                delDecimel = Util.decimalFormat(delData,1);
            } else {
                // Other periods are not divided. Here a Long count of 9 stays "9", while a Double
                // is rounded to 1 place.
                delDecimel = Util.decimalFormat(
                        ((DataItem) ruleMatchContextArithmeticOp.getResult()).
                        getValue(),1);
            }

        }
        // Can be null when the DataItem value is null, since Util.decimalFormat returns null for
        // null input.
        return delDecimel;
    }

    /**
     * 
     * @param periodValue
     *        PeriodEnum
     * @param ruleValue
     *        RuleMatchContextDimension
     * @return if true :--> param is invalid.
     */
    private boolean checkResultDateParam(
            final PeriodEnum periodValue,
            final RuleMatchContextDimension ruleValue) {

        // Returns true for invalid input, so the caller aborts on true.
        if (null == periodValue) {
            return true;
        }
        if (null == ruleValue) {
            return true;
        }
        return false;
    }

    /**
     * checkResultDataSpecial
     * @param arithEnumValue
     *        ArithmeticOpEnum
     * @param curTime
     *        long
     * @param periodValue
     *        PeriodEnum
     * @param strResult
     *        String
     * @return if true:-->invalid
     */
    private boolean checkResultDataSpecial(
            final ArithmeticOpEnum arithEnumValue,
            final long curTime,
            final PeriodEnum periodValue,
            final String strResult) {

        // Any enum name containing "TOP" returns true, so such ops never produce a row in this
        // class.
        if (arithEnumValue.toString().contains("TOP")) {
            return true;
        }

        if (arithEnumValue.toString().contains("BTOP")) {
            return true;
        }

        // A negative currentTime rejects every op, so the call queues nothing.
        if (curTime < 0) {
            return true;
        }

        if (null == periodValue) {
            return true;
        }

        // A value that CepUtil.checkEmpty reports as empty is skipped.
        if (CepUtil.checkEmpty(strResult)) {
            return true;
        }
        return false;
    }

    /**
     * 输出项为 node 且其值为空时返回 true，此时结果不输出
     * 
     * @param objValue
     *            Object
     * @param strValue
     *            String
     * @return true flag
     */
    private boolean checkResultDataEqualDim(
            final Object objValue,
            final String strValue) {
        // Both operands of & are always evaluated. The result is true only for a null value whose
        // as-name is exactly "node", compared case-sensitively.
        if ((null == objValue) & ("node".equals(strValue))) {
            return true;
        }
        return false;
    }
    /**
     * 
     * @param objValue
     *            Object
     * @param strValue
     *            String
     * @return rrue flag
     */
    private boolean checkResultDataNotEqualDim(
            final Object objValue,
            final String strValue) {
        // Covers a null value under any other as-name. A non-null value gives false in both
        // checks, so it is stored as text.
        if ((null == objValue) & (!"node".equals(strValue))) {
            return true;
        }
        return false;
    }
}
