/*
 * Aggregates one-minute window records into per-group results for the rules stored under the NC
 * dimension key of one named stream. run checks its inputs and clears the stored results if the
 * previous run for the same stream name sent output. It then takes the NC rules, groups the
 * window's records by the value of the NC field, and gives each new group its own copies of the
 * rules. Every record then passes through each rule's conditions and into that rule's SUM, COUNT
 * or AVG accumulators. The accumulators live in the output context and keep growing across runs
 * until a run with sendOutput true marks the result ready and sets the global five-minute flag;
 * the next run resets both.
 */
package com.zennorex.cep.computer.runnable;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;
import com.zennorex.cep.common.datatype.Condition;
import com.zennorex.cep.common.datatype.DimensionEnum;
import com.zennorex.cep.common.datatype.InputTypeEnum;
import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.common.datatype.RuleMatchContextArithmeticOp;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.common.datatype.RuleMatchContextIndicator;
import com.zennorex.cep.common.datatype.RuleMatchContextLogicOp;
import com.zennorex.cep.common.datatype.Win2MatchData;
import com.zennorex.cep.common.global.ConstantDefine;
import com.zennorex.cep.common.global.GlobalNcArithMap;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemDouble;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemFloat;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemInteger;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemLong;
import com.zennorex.cep.computer.operator.aggregator.count.CountDataItemInteger;
import com.zennorex.cep.computer.operator.aggregator.count.CountDataItemLong;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemDouble;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemFloat;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemInteger;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemLong;
import com.zennorex.cep.core.RuleContextDimension;
import com.zennorex.cep.util.CepUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.wcc.framework.log.AppLogger;

/**
 * snStat and groupByfilter are static, so every instance reads and writes the same values, and
 * groupByfilter keeps the NC key found by the most recent run of any instance; the instance maps
 * below are scratch space for a single run.
 */
public class FiveBaseOneMergerNcRunnable implements Runnable {
    /**
     * 日志记录
     */
    private static final AppLogger LOG = AppLogger
            .getInstance(FiveBaseOneMergerNcRunnable.class);
    /**
     * 流名称和状态的影射map。发送结果后删除本地存储的结果。
     */
    private static Map<String, Boolean> snStat = new HashMap<String, Boolean>();

    /**
     * 记录groupBy. 用于发送结果后删除存储的结果。
     */
    private static String groupByfilter;

    /**
     * Input window: getOneMinWin maps keys to records, each record being a field-name to value map
     * that is grouped, filtered and aggregated; only the records are used, not their keys.
     */
    private Win2MatchData win2MatchData;
    /**
     * Rules by dimension key; run uses only the entry whose key equals ConstantDefine.getNc()
     * ignoring case, and inputParaCheck rejects a null or empty map.
     */
    private RuleContextDimension ruleContextIn;
    /**
     * Result store that outlives a run: getDimensionResult() is indexed by
     * DimensionEnum.getIndex(groupByfilter) and maps each group value to that group's own rule
     * copies, whose arithmetic ops hold the running accumulators. It is cleared only at the start
     * of the run that follows a sending run.
     */
    private RuleMatchContextDimension ruleMatchContextOutput;
    /**
     * True when this run closes the aggregation period: it marks the stored result ready, sets the
     * global five-minute flag, and is remembered in snStat so the next run for this stream clears
     * the store.
     */
    private boolean sendOutput;

    /**
     * Records of this run grouped by their NC field value; filled in run, read by
     * copyRuleToResultStruct and winProcessStep, and cleared when run ends.
     */
    private Map<String, List<HashMap<String, Object>>> inputList = new HashMap<String, List<HashMap<String, Object>>>();

    /**
     * NC rules as read from ruleContextIn. Conditions are read from here during filtering, while
     * accumulation works on the per-group copies, which are made by index so rule i here and rule
     * i of each group's list correspond.
     */
    private List<RuleMatchContextLogicOp> ruleList = new ArrayList<RuleMatchContextLogicOp>();

    /**
     * Copy of the record that passed every condition tested so far for the current rule; empty
     * means no match. Emptied after each rule in winProcessStep and when output is sent.
     */
    private Map<String, Object> meetCondResult = new HashMap<String, Object>();

    /**
     * Stream name; the key under which snStat remembers this instance's sendOutput value.
     */
    private String strName;

    /**
     * Only stores the references; all null and emptiness checks happen later in run through
     * inputParaCheck.
     */
    public FiveBaseOneMergerNcRunnable(Win2MatchData win2MatchDataIn,
            RuleContextDimension ruleContext,
            RuleMatchContextDimension ruleMatchContextOut, boolean sendOutput,
            String streamName) {
        win2MatchData = win2MatchDataIn;
        ruleContextIn = ruleContext;
        ruleMatchContextOutput = ruleMatchContextOut;
        this.sendOutput = sendOutput;
        strName = streamName;
    }

    /**
     * 线程逻辑块实现.
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // 合法性检查，无规则或者无数据时跳过
        if (!inputParaCheck()) {
            // Rejected input returns before snStat is updated, so a clear owed from an earlier
            // sending run is still done by the next valid run.
            LOG.info("Failed to run inputParaCheck.");
            return;
        }

        // 上次运行已发送结果（sendOutput为true）时，需删除本地store。其他情况一概不主动删除。
        if (snStat.containsKey(strName) && snStat.get(strName)) {
            LOG.debug(
                    "delete ruleMatchContextOutput. strName={}, sendOutput={}, groupByfilter={}, ruleMatchContextOutput={}",
                    new Object[] {strName, sendOutput, groupByfilter, ruleMatchContextOutput});

            // The store is addressed through the static groupByfilter left by an earlier run,
            // because this run has not looked up the NC key yet; when CepUtil.checkEmpty reports
            // it empty nothing is cleared. Only the NC dimension's map is cleared, so every group
            // loses its accumulators and receives fresh rule copies later in this run.
            if (!CepUtil.checkEmpty(groupByfilter)) {
                ruleMatchContextOutput
                        .getDimensionResult()
                        .get(DimensionEnum.getIndex(groupByfilter)).clear();
            }
        }
        // Recorded after the clear, so a sending run causes only the next run for this stream name
        // to clear. E.g. runs with false, false, true, false: the third stores true, and only the
        // fourth clears the store.
        snStat.put(strName, sendOutput);

        // 提取出规则.获取nc的规则
        Set<Entry<String, ArrayList<RuleMatchContextLogicOp>>> entrySet = ruleContextIn
                .get().entrySet();
        // Scans the rule map for the NC key; rules under any other dimension key are ignored by
        // this class.
        Iterator<Entry<String, ArrayList<RuleMatchContextLogicOp>>> iter = entrySet
                .iterator();

        while (iter.hasNext()) {
            Entry<String, ArrayList<RuleMatchContextLogicOp>> entry = iter
                    .next();
            if (!entry.getKey().equalsIgnoreCase(ConstantDefine.getNc())) {
                continue;
            }
            // Keeps the key's own spelling, which is then used both as the record field to group
            // by and as the argument to DimensionEnum.getIndex.
            groupByfilter = entry.getKey();
            // 只提取一次，不会每次规则有变化都重新提取规则。
            if (ruleList.isEmpty()) {
                ruleList.addAll(entry.getValue());
            }
            break;
        }

        // 上一个五分钟结果已完成时，重置结果就绪标志
        fiveMinutesCheck();

        // 没有nc规则时跳过不做处理
        if (checkEmpty(groupByfilter, ruleList)) {
            // Reached when groupByfilter is still null or empty or no NC rules were copied;
            // fiveMinutesCheck has already run, so a pending ready flag is reset even on this
            // path.
            LOG.info("There is not NC rules.");
            return;
        }

        // 将每个指标的map按照规则中的条件字段值，进行分组和聚集
        Set<Entry<String, HashMap<String, Object>>> oneMinEntrySet = win2MatchData
                .getOneMinWin().entrySet();
        Iterator<Entry<String, HashMap<String, Object>>> oneMinIter = oneMinEntrySet
                .iterator();
        while (oneMinIter.hasNext()) {
            Entry<String, HashMap<String, Object>> entry = oneMinIter.next();
            // Groups by the record's NC field value. E.g. three records whose NC field is A, B and
            // A give group A with two records and group B with one; a record without that field
            // goes into a group under the null key.
            if (inputList.containsKey(entry.getValue().get(groupByfilter))) {
                // 收集同一个组
                inputList.get(entry.getValue().get(groupByfilter))
                        .add(entry.getValue());
            } else {
                List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                list.add(entry.getValue());
                // The group value is cast to String, so a record whose NC field holds another type
                // throws ClassCastException here, and nothing in this class catches it.
                inputList.put((String) entry.getValue().get(groupByfilter),
                        list);
            }
        }

        // 将规则拷贝到每个nc分组的结果存储结构中。
        copyRuleToResultStruct();

        // 根据nc分组内容进行计算处理
        Set<Map.Entry<String, List<HashMap<String, Object>>>> inputEntrySet = inputList
                .entrySet();
        Iterator<Entry<String, List<HashMap<String, Object>>>> inputIter = inputEntrySet
                .iterator();
        // Groups are processed after copyRuleToResultStruct, so each one already has rule copies
        // to accumulate into; the order of groups follows HashMap iteration and carries no
        // meaning.
        while (inputIter.hasNext()) {
            Entry<String, List<HashMap<String, Object>>> inputEntry = inputIter
                    .next();
            LOG.info("input stream=" + inputEntry.getValue());

            // Each record of the group is filtered by every rule and its matching values are added
            // to that group's accumulators.
            winProcessStep(inputEntry.getKey(), inputEntry.getValue());
        }

        // 如果不需要发送结果,则sendOutput为false
        if (sendOutput) {
            // The store itself is kept. The next run for this stream clears it through snStat, and
            // the next run of any instance resets the ready flag through fiveMinutesCheck.
            ruleMatchContextOutput.setDimensionResultIsReady(true);
            // 发送结果后清除中间结果的筛选数据。但不删除存储结果
            meetCondResult.clear();

            // Global flag read by fiveMinutesCheck at the start of later runs, by this or any
            // other instance.
            GlobalNcArithMap.setIfFiveMinutes(true);
            LOG.info("five minutes nc result is ok.");
        }

        // inputList belongs to one run; clearing it keeps this window's records out of the next
        // run of the same instance.
        inputList.clear();
    }

    /**
     * 计算阶段使用。每次计算之前，将规则拷贝进尚未存在的nc分组的存储结构。
     */
    private void copyRuleToResultStruct() {
        // Walks this run's groups only. Groups already in the store since the last clear keep
        // their rule copies and accumulated results untouched, which is what lets aggregates grow
        // across runs.
        Set<Map.Entry<String, List<HashMap<String, Object>>>> resultEntrySet = inputList
                .entrySet();
        Iterator<Entry<String, List<HashMap<String, Object>>>> resultIter = resultEntrySet
                .iterator();
        while (resultIter.hasNext()) {
            Entry<String, List<HashMap<String, Object>>> entry = resultIter
                    .next();
            if (ruleMatchContextOutput
                    .getDimensionResult()
                    .get(DimensionEnum.getIndex(groupByfilter))
                    .containsKey(entry.getKey())) {

                continue;
            }

            // A new group gets one RuleMatchContextLogicOp per rule, built from the rule by its
            // constructor, in the same index order as ruleList; indicateProcess relies on that
            // order when it looks up rule i.
            ArrayList<RuleMatchContextLogicOp> list = new ArrayList<RuleMatchContextLogicOp>();
            ruleMatchContextOutput
                    .getDimensionResult()
                    .get(DimensionEnum.getIndex(groupByfilter))
                    .put(entry.getKey(), list);
            for (int i = 0; i < ruleList.size(); i++) {
                ruleMatchContextOutput
                        .getDimensionResult().get(DimensionEnum
                        .getIndex(groupByfilter)).get(entry.getKey())
                        .add(i, new RuleMatchContextLogicOp(ruleList.get(i)));
            }
        }
    }

    /**
     * Returns false, and run then does nothing, when the window or rule context is null or empty.
     * An empty window or rule map is logged as an error, a null rule context only at info level.
     */
    private boolean inputParaCheck() {
        if (win2MatchData == null) {
            LOG.error("win2MatchData is null");
            return false;
        }

        if (win2MatchData.getOneMinWin() == null) {
            LOG.error("win2MatchData.getOneMinWin() is null");
            return false;
        }

        if (ruleContextIn == null) {
            LOG.info("The ruleContextIn is null");
            return false;
        }

        if (ruleContextIn.get() == null) {
            LOG.error("ruleContextIn.get() is null");
            return false;
        }

        if (win2MatchData.getOneMinWin().isEmpty()) {
            LOG.error(
                    "five minutes task process failed. input window is empty!");
            return false;
        }

        if (ruleContextIn.get().isEmpty()) {
            LOG.error(
                    "five minutes task process failed. input window is empty!");
            return false;
        }

        return true;
    }

    /**
     * If a previous sending run set the global flag, clears the ready mark on this output context
     * and the global flag. The result therefore counts as ready only from a sending run until the
     * next run of any instance.
     */
    private void fiveMinutesCheck() {
        if (GlobalNcArithMap.isIfFiveMinutes()) {
            ruleMatchContextOutput.setDimensionResultIsReady(false);
            GlobalNcArithMap.setIfFiveMinutes(false);
        }
    }

    /**
     * For each record of group nc, evaluates every rule in ruleList order. Condition j of a rule
     * is paired with the indicator at the same position j. After each rule the matched record, if
     * any, is accumulated into rule i of the group's stored copies.
     */
    private void winProcessStep(String nc,
            List<HashMap<String, Object>> listInput) {
        LOG.debug("Enter winProcessStep nc: {}, listInput: {}", new Object[] {nc, listInput});

        for (HashMap<String, Object> mapObj : listInput) {
            // 匹配所有规则，规则内的条件依次过滤
            for (int i = 0; i < ruleList.size(); i++) {
                // get() is indexed by the same j, so the rule needs at least as many indicators as
                // conditions.
                for (int j = 0; j < ruleList.get(i).getLogicOps().size(); j++) {
                    Condition middleCondition = ruleList.get(i).getLogicOps()
                            .get(j);

                    // Indicator taken from ruleList, not from the group's copy; in filtering only
                    // equalProcess and notEqualProcess read it, for its input type, while
                    // accumulation uses the copies.
                    RuleMatchContextIndicator ruleMatchContext = ruleList
                            .get(i).get().get(j);
                    filterProcess(mapObj, middleCondition, ruleMatchContext);
                    // A failed condition leaves meetCondResult empty, so the remaining conditions
                    // are skipped and a rule's conditions act as AND. E.g. GE 10 then LT 20 on a
                    // value of 15 keeps the record; on 25 the second test empties it.
                    if (meetCondResult.isEmpty()) {
                        break;
                    }
                }
                // Runs once per rule, after that rule's conditions or the first one that fails,
                // with whatever record the last condition left in meetCondResult. It accumulates
                // only into rule i stored for the group. An empty meetCondResult makes every
                // lookup there return null, so nothing is accumulated.
                indicateProcess(nc, i);
                meetCondResult.clear();
            }
        }
    }

    /**
     * Applies one condition. meetCondResult is cleared before testing, so after the call it holds
     * the record only if this condition passed.
     */
    private void filterProcess(Map<String, Object> mapObj,
            Condition middleCondition, RuleMatchContextIndicator ruleMatchContext) {
        HashMap<String, Object> maoObjTmp = new HashMap<String, Object>();
        // meetCondResult chains the conditions of one rule. When the previous condition passed,
        // this condition tests the record it left there. When it is empty, because this is the
        // first condition, this condition tests the original record.
        if (!meetCondResult.isEmpty()) {
            maoObjTmp.putAll(meetCondResult);
            meetCondResult.clear();
        } else {
            maoObjTmp.putAll(mapObj);
        }
        LOG.debug("The  meetCondResult is {}", meetCondResult);
        // Each operator method copies the tested record into meetCondResult on a match and leaves
        // it empty otherwise.
        switch (middleCondition.getLogicOpEnum()) {
            case EQ:
                equalProcess(maoObjTmp, middleCondition, ruleMatchContext);
                break;
            case NE:
                notEqualProcess(maoObjTmp, middleCondition, ruleMatchContext);
                break;
            case GE:
                greaterEqualProcess(maoObjTmp, middleCondition,
                        ruleMatchContext);
                break;
            case GT:
                greaterThanProcess(maoObjTmp, middleCondition,
                        ruleMatchContext);
                break;
            case LE:
                lessEqualProcess(maoObjTmp, middleCondition, ruleMatchContext);
                break;
            case LT:
                lessThanProcess(maoObjTmp, middleCondition, ruleMatchContext);
                break;
            // NONE passes unconditionally, copying the original record rather than the chained
            // copy; both hold the same fields, because conditions only copy records whole.
            case NONE:
                meetCondResult.putAll(mapObj);
                break;
            // Any other operator records nothing, which ends the rule for this record.
            default:
                break;
        }
    }

    /**
     * Equality against the condition's text value; a match copies the tested record into
     * meetCondResult.
     */
    private void equalProcess(Map<String, Object> mapObj,
            Condition middleCondition, RuleMatchContextIndicator ruleMatchContext) {
        // STRING indicators require a String field value. Any other value, including null, is
        // logged and not matched.
        if (ruleMatchContext.getInputTypeEnum() == InputTypeEnum.STRING) {
            if (mapObj.get(
                    middleCondition.getName()) instanceof java.lang.String) {
                if (mapObj.get(middleCondition.getName())
                        .equals(middleCondition.getValue()))
                {
                    meetCondResult.putAll(mapObj);
                }
            } else {
                LOG.error("input data type error! '"
                        + middleCondition.getName()
                        + "' type error! should be type="
                        + (mapObj.get(middleCondition.getName()) == null ? null
                                : mapObj.get(middleCondition.getName()).getClass()));
            }
        } else {
            // For non-STRING indicators the field is cast to String and compared with the
            // condition value. A missing field never equals it, and a non-String field throws
            // ClassCastException out of filterProcess.
            if (middleCondition.getValue()
                    .equals((String) mapObj.get(middleCondition.getName()))) {
                meetCondResult.putAll(mapObj);
            }
        }
    }

    /**
     * Inequality on text. E.g. with condition value x, a field y matches and a field x does not.
     */
    private void notEqualProcess(Map<String, Object> mapObj,
            Condition middleCondition, RuleMatchContextIndicator ruleMatchContext) {
        // As in equalProcess, STRING indicators require a String field value. Other indicator
        // types also take a missing field, which counts as not equal. Any other value is logged
        // and not matched.
        Object field = mapObj.get(middleCondition.getName());
        if (field instanceof java.lang.String
                || (field == null && ruleMatchContext.getInputTypeEnum() != InputTypeEnum.STRING)) {
            if (!middleCondition.getValue().equals(field)) {
                meetCondResult.putAll(mapObj);
            }
        } else {
            LOG.error("input data type error! '"
                    + middleCondition.getName()
                    + "' type error! should be type="
                    + (field == null ? null : field.getClass()));
        }
    }

    /**
     * The field's runtime type picks the parser for the condition value. E.g. an Integer 7 against
     * 5 compares 7 >= 5 and copies the record. A value that parser cannot read, such as 5.5 for an
     * Integer field, throws NumberFormatException, which nothing in this class catches. A missing
     * field, or a type not checked below, matches nothing.
     */
    private void greaterEqualProcess(Map<String, Object> mapObj,
            Condition middleCondition, RuleMatchContextIndicator ruleMatchContext) {
        LOG.debug("Enter greaterEqualProcess, ruleMatchContext={}",
                ruleMatchContext);

        Object obj = mapObj.get(middleCondition.getName());
        if (obj instanceof Double) {
            if ((Double) obj >= Double.parseDouble(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Float) {
            if ((Float) obj >= Float.parseFloat(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Integer) {
            if ((Integer) obj >= Integer.parseInt(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Long) {
            if ((Long) obj >= Long.parseLong(middleCondition.getValue())) {
                meetCondResult.putAll(mapObj);
            }
        }
        // A String field is only logged; returning here has the same effect as falling through,
        // since no match was recorded.
        if (obj instanceof String) {
            LOG.error("String not support GE!");
            return;
        }
    }

    /**
     * Same type dispatch as greaterEqualProcess with strict comparison: a Long 5 against 5 does
     * not match.
     */
    private void greaterThanProcess(Map<String, Object> mapObj,
            Condition middleCondition, RuleMatchContextIndicator ruleMatchContext) {
        LOG.debug("Enter greaterThanProcess, ruleMatchContext={}",
                ruleMatchContext);

        Object obj = mapObj.get(middleCondition.getName());
        if (obj instanceof Double) {
            if ((Double) obj > Double.parseDouble(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Float) {
            if ((Float) obj > Float.parseFloat(middleCondition.getValue())) {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Integer) {
            if ((Integer) obj > Integer.parseInt(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Long) {
            if ((Long) obj > Long.parseLong(middleCondition.getValue())) {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof String) {
            LOG.error("String not support GT!");
            return;
        }
    }

    /**
     * Same type dispatch as greaterEqualProcess with <=: a Double 2.5 against 2.5 matches.
     */
    private void lessEqualProcess(Map<String, Object> mapObj,
            Condition middleCondition, RuleMatchContextIndicator ruleMatchContext) {
        LOG.debug("Enter lessEqualProcess, ruleMatchContext={}",
                ruleMatchContext);

        Object obj = mapObj.get(middleCondition.getName());
        if (obj instanceof Double) {
            if ((Double) obj <= Double.parseDouble(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Float) {
            if ((Float) obj <= Float.parseFloat(middleCondition.getValue())) {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Integer) {
            if ((Integer) obj <= Integer.parseInt(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Long) {
            if ((Long) obj <= Long.parseLong(middleCondition.getValue())) {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof String) {
            LOG.error("String not support LE!");
            return;
        }
    }

    /**
     * Same type dispatch with strict <: a Float 1.0 against 2 matches, since Float.parseFloat
     * reads 2 as 2.0.
     */
    private void lessThanProcess(Map<String, Object> mapObj,
            Condition middleCondition, RuleMatchContextIndicator ruleMatchContext) {
        LOG.debug("Enter lessThanProcess, ruleMatchContext={}",
                ruleMatchContext);

        Object obj = mapObj.get(middleCondition.getName());
        if (obj instanceof Double) {
            if ((Double) obj < Double.parseDouble(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Float) {
            if ((Float) obj < Float.parseFloat(middleCondition.getValue())) {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Integer) {
            if ((Integer) obj < Integer.parseInt(middleCondition.getValue()))
            {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof Long) {
            if ((Long) obj < Long.parseLong(middleCondition.getValue())) {
                meetCondResult.putAll(mapObj);
            }
        }
        if (obj instanceof String) {
            LOG.error("String not support LT!");
            return;
        }
    }

    // 单指标循环：不同规则，不同指标类型的循环操作
    private void indicateProcess(String nc, int i) {
        // Aggregates the record left in meetCondResult into rule i of group nc's stored copies.
        // For each indicator j the value is looked up under the indicator's getIndicatorOp() name.
        // If present, every arithmetic op k of that indicator goes to the sum, count and avg
        // handlers of the indicator's input type, and each handler acts only when op k is its own
        // kind.
        ArrayList<RuleMatchContextLogicOp> resultTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc);

        ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .entrySet()
                        .iterator();

        LOG.debug("DimensionEnum.getIndex(groupByfilter)="
                + DimensionEnum.getIndex(groupByfilter));
        LOG.debug("indicateProcess: nc=" + nc);
        // Skips rule i when the group's stored list holds fewer rules than ruleList; copies
        // already in the store are never rebuilt when the rules differ.
        if (i < resultTmp.size()) {// 该维度下规则数
            for (int j = 0; j < resultTmp.get(i).get().size(); j++) {
                // A field missing from the record, or an empty meetCondResult after a failed
                // condition, gives null and skips this indicator.
                Object obj = meetCondResult
                        .get(resultTmp.get(i).get()
                                .get(j).getIndicatorOp());
                // The try covers one indicator. A ClassCastException from a value whose class
                // differs from the input type, e.g. an Integer under a LONG indicator, is logged
                // and ends that indicator's ops for this record; the next indicator is still
                // processed.
                try {
                    if (obj != null) {
                        LOG.debug("obj:{} ", obj);

                        // doublet类型的计算过程
                        if (resultTmp.get(i).get()
                                .get(j).getInputTypeEnum() == InputTypeEnum.DOUBLE)
                        {
                            // 该分支下循环所有op聚合
                            for (int k = 0; k < resultTmp
                                    .get(i).get().get(j).get().size(); k++)
                            {
                                // Every op k is offered to all three handlers; COUNT on doubles is
                                // only logged, so DOUBLE indicators accumulate SUM and AVG only.
                                doubleSumProcess(nc, i, j, obj, k);
                                doubleCountProcess(nc, i, j, k);
                                doubleAvgProcess(nc, i, j, obj, k);
                            }
                        }

                        // float类型的计算过程
                        if (resultTmp.get(i).get()
                                .get(j).getInputTypeEnum() == InputTypeEnum.FLOAT)
                        {
                            // 该分支下循环所有op聚合
                            for (int k = 0; k < resultTmp
                                    .get(i).get().get(j).get().size(); k++)
                            {
                                // FLOAT behaves like DOUBLE: SUM and AVG accumulate, COUNT is only
                                // logged.
                                floatSumProcess(nc, i, j, obj, k);
                                floatCountProcess(nc, i, j, k);
                                floatAvgProcess(nc, i, j, obj, k);
                            }
                        }

                        // int类型的计算过程
                        if (resultTmp.get(i).get()
                                .get(j).getInputTypeEnum() == InputTypeEnum.INT)
                        {
                            // 该分支下循环所有op聚合
                            for (int k = 0; k < resultTmp
                                    .get(i).get().get(j).get().size(); k++)
                            {
                                // INT supports SUM, COUNT and AVG, with values cast to Integer.
                                integerSumProcess(nc, i, j, obj, k);
                                integerCountProcess(nc, i, j, obj, k);
                                integerAvgProcess(nc, i, j, obj, k);
                            }
                        }

                        // Long类型的计算过程
                        if (resultTmp.get(i).get()
                                .get(j).getInputTypeEnum() == InputTypeEnum.LONG)
                        {
                            // 该分支下循环所有op聚合
                            for (int k = 0; k < resultTmp
                                    .get(i).get().get(j).get().size(); k++)
                            {
                                // LONG supports SUM, COUNT and AVG with values cast to Long. An
                                // indicator of any input type other than these four, STRING
                                // included, can match conditions but is never aggregated.
                                longSumProcess(nc, i, j, obj, k);
                                longCountProcess(nc, i, j, obj, k);
                                longAvgProcess(nc, i, j, obj, k);
                            }
                        }

                    }
                } catch (Exception e) {
                    LOG.error("indicateProcess: {}", e);
                }
            }
        }
    }

    // long avg 的计算
    private void longAvgProcess(String nc, int i, int j, Object obj,
            int k) {
        // Acts only when op k is AVG. It first refreshes each output item from the matched record
        // by its id name, so output items show the fields of the latest matching record. It then
        // adds the value to the stored AvgDataItemLong, or creates one from the first value; e.g.
        // values 4 then 6 reach the same object through add(4) and add(6).
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.AVG) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((AvgDataItemLong) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Long) obj);
            } else {
                AvgDataItemLong avgDataItemLong = new AvgDataItemLong();
                avgDataItemLong.add((Long) obj);
                ruleMatchContextArithmeticOpTmp.setResult(avgDataItemLong);
            }

        }
    }

    // long count 计算
    private void longCountProcess(String nc, int i, int j, Object obj,
            int k) {
        // Acts only when op k is COUNT, with the same output-item refresh. The first match creates
        // a CountDataItemLong and calls add() without an argument; later matches call add with the
        // value.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.COUNT) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((CountDataItemLong) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Long) obj);
            } else {
                CountDataItemLong countDataItemLong = new CountDataItemLong();
                countDataItemLong.add();
                ruleMatchContextArithmeticOpTmp.setResult(countDataItemLong);
            }
        }
    }

    // long sum 计算
    private void longSumProcess(String nc, int i, int j, Object obj,
            int k) {
        // Acts only when op k is SUM. It refreshes output items, then adds the value to the stored
        // SumDataItemLong, creating it on the first match. A stored result of another class throws
        // ClassCastException, caught in indicateProcess.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.SUM) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((SumDataItemLong) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Long) obj);
            } else {
                SumDataItemLong sumDataItemLong = new SumDataItemLong();
                sumDataItemLong.add((Long) obj);
                ruleMatchContextArithmeticOpTmp.setResult(sumDataItemLong);
            }
        }
    }

    // INT avg 计算
    private void integerAvgProcess(String nc, int i, int j, Object obj,
            int k) {
        // Integer counterpart of longAvgProcess: the value is cast to Integer, so a Long here
        // throws ClassCastException, caught per indicator in indicateProcess.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.AVG) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((AvgDataItemInteger) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Integer) obj);
            } else {
                AvgDataItemInteger avgDataItemInteger = new AvgDataItemInteger();
                avgDataItemInteger.add((Integer) obj);
                ruleMatchContextArithmeticOpTmp.setResult(avgDataItemInteger);
            }
        }
    }

    // INT count 计算
    private void integerCountProcess(String nc, int i, int j, Object obj,
            int k) {
        // Integer counterpart of longCountProcess; obj is cast to Integer only once a counter
        // exists, since the first match calls add() without it.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.COUNT) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((CountDataItemInteger) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Integer) obj);
            } else {
                CountDataItemInteger countDataItemInteger = new CountDataItemInteger();
                countDataItemInteger.add();
                ruleMatchContextArithmeticOpTmp.setResult(countDataItemInteger);
            }
        }
    }

    // INT sum 计算
    private void integerSumProcess(String nc, int i, int j, Object obj,
            int k) {
        // Integer counterpart of longSumProcess, keeping one SumDataItemInteger per op.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.SUM) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((SumDataItemInteger) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Integer) obj);
            } else {
                SumDataItemInteger sumDataItemInteger = new SumDataItemInteger();
                sumDataItemInteger.add((Integer) obj);
                ruleMatchContextArithmeticOpTmp.setResult(sumDataItemInteger);
            }
        }
    }

    // float avg计算
    private void floatAvgProcess(String nc, int i, int j, Object obj,
            int k) {
        // Float counterpart of longAvgProcess; both branches also log the indicator name, the
        // incoming value and the stream name.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.AVG) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((AvgDataItemFloat) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Float) obj);
                // Reads the running value back from the accumulator after the add, so the log
                // shows the updated average state.
                LOG.debug("result print="
                        + ((AvgDataItemFloat) ruleMatchContextArithmeticOpTmp
                                .getResult()).getValue()
                        + ". nc="
                        + nc + ". zhibiao="
                        + ruleMatchContextOutput
                                .getDimensionResult()
                                .get(DimensionEnum.getIndex(groupByfilter))
                                        .get(nc).get(i).get().get(j)
                                                .getIndicatorOp()
                        + ". now=" + obj + ". stream name=" + strName);
            } else {
                AvgDataItemFloat avgDataItemFloat = new AvgDataItemFloat();
                avgDataItemFloat.add((Float) obj);
                ruleMatchContextArithmeticOpTmp.setResult(avgDataItemFloat);
                LOG.debug("result print==" + obj
                        + ". nc=" + nc + ". zhibiao="
                        + ruleMatchContextOutput
                                .getDimensionResult()
                                .get(DimensionEnum.getIndex(groupByfilter))
                                        .get(nc).get(i).get().get(j)
                                                .getIndicatorOp()
                        + ". stream name=" + strName);
            }
        }
    }

    // float count 的计算
    private void floatCountProcess(String nc, int i, int j, int k) {
        // No COUNT for FLOAT: each matched record only logs an error, and the op's result is never
        // set.
        if (ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k)
                                .getArithmeticOpEnum() == ArithmeticOpEnum.COUNT) {
            LOG.error("count not support float!");
        }
    }

    // float sum 计算
    private void floatSumProcess(String nc, int i, int j, Object obj,
            int k) {
        // Float counterpart of longSumProcess, keeping one SumDataItemFloat per op.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.SUM) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((SumDataItemFloat) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Float) obj);

            } else {
                SumDataItemFloat sumDataItemFloat = new SumDataItemFloat();
                sumDataItemFloat.add((Float) obj);
                ruleMatchContextArithmeticOpTmp.setResult(sumDataItemFloat);
            }
        }
    }

    // double类型的聚合算法
    // double AVG的计算
    private void doubleAvgProcess(String nc, int i, int j, Object obj,
            int k) {
        // Double counterpart of longAvgProcess, keeping one AvgDataItemDouble per op.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);
        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.AVG) {

            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((AvgDataItemDouble) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Double) obj);

            } else {
                AvgDataItemDouble avgDoubleData = new AvgDataItemDouble();
                avgDoubleData.add((Double) obj);
                ruleMatchContextArithmeticOpTmp.setResult(avgDoubleData);

            }
        }
    }

    // double count 计算
    private void doubleCountProcess(String nc, int i, int j, int k) {
        // No COUNT for DOUBLE: each matched record only logs an error, and the op's result is
        // never set.
        if (ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k)
                                .getArithmeticOpEnum() == ArithmeticOpEnum.COUNT) {
            LOG.error("count not support double!");
        }
    }

    // double sum的计算
    private void doubleSumProcess(String nc, int i, int j, Object obj,
            int k) {
        // Double counterpart of longSumProcess, keeping one SumDataItemDouble per op.
        RuleMatchContextArithmeticOp ruleMatchContextArithmeticOpTmp = ruleMatchContextOutput
                .getDimensionResult().get(DimensionEnum.getIndex(groupByfilter))
                        .get(nc).get(i).get().get(j).get().get(k);

        if (ruleMatchContextArithmeticOpTmp
                .getArithmeticOpEnum() == ArithmeticOpEnum.SUM) {
            for (OutputItemType objItem : ruleMatchContextArithmeticOpTmp
                    .getOutputItemTypeList()) {
                objItem.setValue(meetCondResult.get(objItem.getIdName()));
            }
            if (ruleMatchContextArithmeticOpTmp.getResult() != null) {
                ((SumDataItemDouble) ruleMatchContextArithmeticOpTmp.getResult())
                        .add((Double) obj);

            } else {
                SumDataItemDouble sumDataItemDouble = new SumDataItemDouble();
                sumDataItemDouble.add((Double) obj);
                ruleMatchContextArithmeticOpTmp.setResult(sumDataItemDouble);
            }
        }
    }

    /**
     * 检查字符串或规则列表是否为空.
     *
     * @param stValue
     *            字符串
     * @param valueList
     *            规则列表
     * @return boolean flag
     */
    private boolean checkEmpty(String stValue,
            List<RuleMatchContextLogicOp> valueList) {
        // True when the NC key is null or empty or there are no NC rules; e.g. an empty key with
        // rules, or a key with an empty list, both give true.
        if (null == stValue || stValue.isEmpty()) {
            return true;
        }

        if (null == valueList || valueList.isEmpty()) {
            return true;
        }

        return false;
    }

}
