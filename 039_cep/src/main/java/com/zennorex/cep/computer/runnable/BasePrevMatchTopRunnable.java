/*
 * Builds top-N and bottom-N rankings from precomputed per-dimension results. run() walks the rule
 * context from dimension to condition list, indicator and arithmetic op, and handles each op whose
 * enum name contains "TOP". For each such op, getRawSortData pulls the matching precomputed
 * DataItem values out of the input context and groups them by the value of the current dimension.
 * sortProcess then ranks each group with a SortItem chosen by input type, and generateSortResult
 * merges the ranked lists into the output context's top-result maps. The constructor clears those
 * maps and clears the ready flag; run sets the flag again only after it has processed every op.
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
import com.zennorex.cep.common.datatype.SortResult;
import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.SortItem;
import com.zennorex.cep.computer.operator.aggregator.sort.SortDataItemDouble;
import com.zennorex.cep.computer.operator.aggregator.sort.SortDataItemFloat;
import com.zennorex.cep.computer.operator.aggregator.sort.SortDataItemInteger;
import com.zennorex.cep.computer.operator.aggregator.sort.SortDataItemLong;
import com.zennorex.cep.core.RuleContextDimension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class BasePrevMatchTopRunnable implements Runnable {

    private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);

    /**
     * Input context; getRawSortData reads its dimension result, indexed by the sort object's
     * DimensionEnum index.
     */
    private RuleMatchContextDimension ruleMatchContextInTopR;
    /**
     * Rule configuration; run walks it to find which dimension, condition, indicator and TOP/BTOP
     * op to compute.
     */
    private RuleContextDimension ruleContextTopR;
    /**
     * Output context. The constructor empties it, generateSortResult fills it, and run marks it
     * ready at the end.
     */
    private RuleMatchContextDimension ruleMatchContextOutTopR;


    /**
     * Constructor Function
     * @param ruleMatchContextIn the input 1-st level median result after Logic1 operation
     * @param ruleContext corresponding to client rule
     * @param ruleMatchContextOut the output result after the top/btop operation
     */
    public BasePrevMatchTopRunnable(RuleMatchContextDimension ruleMatchContextIn,
            RuleContextDimension ruleContext, RuleMatchContextDimension ruleMatchContextOut, boolean sendOutput) {
        // sendOutput is only logged; nothing else in the class reads it.
        LOG.debug("Enter BasePrevMatchTopRunnable, sendOutput={}", sendOutput);
        ruleMatchContextInTopR = ruleMatchContextIn;
        ruleContextTopR = ruleContext;
        ruleMatchContextOutTopR = ruleMatchContextOut;
        
        // With no output context there is nothing to reset, and run will also return early because
        // checkRunParma sees the null field.
        if(ruleMatchContextOutTopR == null) {
            return;
        }
        
        //reset result to init state
        ruleMatchContextOutTopR.setDimensionTopResultIsReady(false);
        // The per-dimension maps are emptied in place, skipping null slots, because
        // generateSortResult appends to any list it finds with addAll. Without this step, results
        // from an earlier run on the same output context would pile up alongside the new ones.
        List<HashMap<List<Condition>, HashMap<String, List<SortResult>>>> dimensionSortResult = ruleMatchContextOutTopR.getDimensionTopResult();
        for (HashMap<List<Condition>, HashMap<String, List<SortResult>>> map : dimensionSortResult) {
            if (map != null) {
                map.clear();
            }
        }
    }
    
    /*
     * Sort old data items
     */
    @SuppressWarnings("unchecked")
    private List<SortResult> sortProcess(InputTypeEnum currentInputTypeEnum, ArithmeticOpEnum currentSortType,
            int currentTopNum,
            List<HashMap<List<OutputItemType>, Object>> sortLists) {

        // A null return from any of these checks reaches generateSortResult, which logs a warning
        // and stores nothing for that op.
        if (currentTopNum <= 0) {
            LOG.error("[currentTopNum <= 0]" + "Incorrect Input for " + "BasePrevMatchTopRunnable" + ".sortProcess!\n");
            return null;
        }

        if (sortLists == null) {
            LOG.error("[sortLists is null]" + "Incorrect Input for " + "BasePrevMatchTopRunnable" + ".sortProcess!\n");
            return null;
        }

        if (sortLists.isEmpty()) {
            LOG.warn("[sortLists is empty]" + "Incorrect Input for " + "BasePrevMatchTopRunnable" + ".sortProcess!\n");
            return null;
        }

        // Both TOP and BTOP names pass this test, because each contains "TOP".
        if (!currentSortType.toString().contains("TOP")) {
            LOG.error("[NOT top OP]" + "Incorrect Input for " + "BasePrevMatchTopRunnable" + ".sortProcess!\n");
            return null;
        }

        List<SortResult> sortResultList = new ArrayList<SortResult>();
        // A name beginning with BTOP fails startsWith("TOP") and falls to the BTOP branch. A name
        // that has TOP only in the middle matches neither branch and gets an empty list back.
        if (currentSortType.toString().startsWith("TOP")) {
            topSortProcess(currentInputTypeEnum, currentTopNum, sortLists, sortResultList);
        } else if (currentSortType.toString().startsWith("BTOP")) {
            bTopSortProcess(currentInputTypeEnum, currentTopNum, sortLists, sortResultList);
        }
        return sortResultList;
    }

    @SuppressWarnings({ "unchecked" })
    private void bTopSortProcess(InputTypeEnum currentInputTypeEnum, int currentTopNum,
            List<HashMap<List<OutputItemType>, Object>> sortLists, List<SortResult> sortResultList) {
        // Each group is ranked on its own and yields one SortResult, so the output list follows
        // the group order that putDataToSortLists built.
        for (HashMap<List<OutputItemType>, Object> aSortList : sortLists) {
            List<Map.Entry<ArrayList<OutputItemType>, Object>> sortBtopResult = null;
            // A new SortItem of the type matching the indicator's input type is made for every
            // group. Any other input type leaves the result null.
            switch (currentInputTypeEnum) {
                case INT: {
                    SortItem sortOpbyInt = new SortDataItemInteger();
                    sortBtopResult = sortOpbyInt.bTop(aSortList, currentTopNum);
                    break;
                }
                case FLOAT: {
                    SortItem sortOpbyFloat = new SortDataItemFloat();
                    sortBtopResult = sortOpbyFloat.bTop(aSortList, currentTopNum);
                    break;
                }
                case DOUBLE: {
                    SortItem sortOpbyDouble = new SortDataItemDouble();
                    sortBtopResult = sortOpbyDouble.bTop(aSortList, currentTopNum);
                    break;
                }
                case LONG: {
                    SortItem sortOpbyLong = new SortDataItemLong();
                    sortBtopResult = sortOpbyLong.bTop(aSortList, currentTopNum);
                    break;
                }
                default:
                    LOG.error("Incorrect InputTypeEnum for " + "BasePrevMatchTopRunnable" + ".sortProcess!\n");
                    break;
            }

            // The SortResult is appended whatever the switch did, so an unsupported input type
            // still adds an entry holding null.
            SortResult sortResult = new SortResult();
            sortResult.setSortResult(sortBtopResult);
            sortResultList.add(sortResult);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private void topSortProcess(InputTypeEnum currentInputTypeEnum, int currentTopNum,
            List<HashMap<List<OutputItemType>, Object>> sortLists, List<SortResult> sortResultList) {
        // Same per-group walk as bTopSortProcess, but it calls top, so each group gets one
        // SortResult in group order.
        for (HashMap<List<OutputItemType>, Object> aSortList : sortLists) {
            List<Map.Entry<ArrayList<OutputItemType>, Object>> sortTopResult = null;
            switch (currentInputTypeEnum) {
                case INT: {
                    SortItem sortOpbyInt = new SortDataItemInteger();
                    sortTopResult = sortOpbyInt.top(aSortList, currentTopNum);
                    break;
                }
                case FLOAT: {
                    SortItem sortOpbyFloat = new SortDataItemFloat();
                    sortTopResult = sortOpbyFloat.top(aSortList, currentTopNum);
                    break;
                }
                case DOUBLE: {
                    SortItem sortOpbyDouble = new SortDataItemDouble();
                    sortTopResult = sortOpbyDouble.top(aSortList, currentTopNum);
                    break;
                }
                case LONG: {
                    SortItem sortOpbyLong = new SortDataItemLong();
                    sortTopResult = sortOpbyLong.top(aSortList, currentTopNum);
                    break;
                }
                default:
                    LOG.error("Incorrect InputTypeEnum for " + "BasePrevMatchTopRunnable" + ".sortProcess!\n");
                    break;
            }

            SortResult sortResult = new SortResult();
            sortResult.setSortResult(sortTopResult);
            sortResultList.add(sortResult);
        }
    }

    /**
     * Appends one OutputItemType to sortDataKeys. It adds nothing and returns false when idName is
     * empty, value is null or the list is null; only the null value is logged at debug level.
     * Callers in this class ignore the return value.
     */
    private boolean addOutputItem(String idName, String idAsName,
            Object value, List<OutputItemType> sortDataKeys) {

        if (idName == null || idName.isEmpty()) {
            LOG.error("[idName error]" + "Incorrect input for " + "BasePrevMatchTopRunnable" + ".addOutputItem");
            return false;
        }
        if (value == null) {
            LOG.debug("[value error]" + "Incorrect input for " + "BasePrevMatchTopRunnable" + ".addOutputItem");
            return false;
        }
        if (sortDataKeys == null) {
            LOG.error("[sortDataKeys error]" + "Incorrect input for " + "BasePrevMatchTopRunnable" + ".addOutputItem");
            return false;
        }
        OutputItemType targetItem = new OutputItemType();
        targetItem.setIdName(idName);
        targetItem.setIdAsName(idAsName);
        targetItem.setValue(value);
        sortDataKeys.add(targetItem);

        return true;
    }

    /**
     * rawSortData must not be null, since its getters are called at once. The result is a list of
     * groups; each group maps a key list of output items to a raw value. It is null when a check
     * fails or the source data is missing.
     */
    private List<HashMap<List<OutputItemType>, Object>> getRawSortData(RawSortDataBean rawSortData) {

        //check the below input data
        if (!checkInputForGetRawSortData(rawSortData.getDim(), rawSortData.getCondition(),
                rawSortData.getIndicatorOp(), rawSortData.getInputTypeEnum(), rawSortData.getSortType())) {
            LOG.error("Failed to run checkInputForGetRawSortData.");
            return null;
        }

        if (!checkInputParamer(rawSortData.getSortObject(), rawSortData.getOtherOutputItemTypeList(),
                rawSortData.getOutputMetricName(), rawSortData.getRuleMatchContextIn())) {
            LOG.error("Failed to run checkInputParamer.");
            return null;
        }

        // The list is indexed by DimensionEnum.getIndex of the sort object, not of the rule's
        // dimension. Each slot maps a string key to the logic ops recorded under it.
        List<HashMap<String, ArrayList<RuleMatchContextLogicOp>>> localDimResult =
                rawSortData.getRuleMatchContextIn().getDimensionResult();

        if (localDimResult != null && !localDimResult.isEmpty()) {
            // get all data for sort: the pre-computation result, stored in dimensionResult
            HashMap<String, ArrayList<RuleMatchContextLogicOp>> sortDataByDim = localDimResult.get(
                    DimensionEnum.getIndex(rawSortData.getSortObject()));
            LOG.debug("total num of all sortData(none grouped): " + sortDataByDim.size());
            if (sortDataByDim.isEmpty()) {
                LOG.error("Get sortDataByDim failed!\n");
                return null;
            }

            List<HashMap<List<OutputItemType>, Object>> sortDataLists = new ArrayList<HashMap<List<OutputItemType>, Object>>();
            Object objectValue = null;
            // An entry contributes only when four filters all pass: its condition list matches via
            // isSameLogicOp, its indicator op matches ignoring case, its input type is the same,
            // and its arithmetic op equals the op named after the sort type's first underscore.
            for (Map.Entry<String, ArrayList<RuleMatchContextLogicOp>> entry : sortDataByDim.entrySet()) {
                List<OutputItemType> sortDataKeys = new ArrayList<OutputItemType>();
                objectValue = null;

                ArrayList<RuleMatchContextLogicOp> sortDataByLogicOp = entry.getValue();
                for (RuleMatchContextLogicOp aRuleMatchContextLogicOp : sortDataByLogicOp) {
                    // Filter data by LogicOp
                    if (isSameLogicOp(rawSortData.getCondition(), aRuleMatchContextLogicOp)) {
                        List<RuleMatchContextIndicator> sortDataByIndicator = aRuleMatchContextLogicOp.get();
                        for (RuleMatchContextIndicator aRuleMatchContextIndicator : sortDataByIndicator) {
                            // Filter data by IndicatorOp / InputTypeEnum
                            if (aRuleMatchContextIndicator.getIndicatorOp().equalsIgnoreCase(rawSortData.getIndicatorOp())
                                    && aRuleMatchContextIndicator.getInputTypeEnum() == rawSortData.getInputTypeEnum()) {
                                List<RuleMatchContextArithmeticOp> sortDataByArithmeticOp = aRuleMatchContextIndicator.get();
                                for (RuleMatchContextArithmeticOp aRuleMatchContextArithmeticOp : sortDataByArithmeticOp) {
                                    // Filter data by sort type
                                    int pos = rawSortData.getSortType().toString().indexOf("_");
                                    String targetOp = rawSortData.getSortType().toString().substring(pos + 1,
                                            rawSortData.getSortType().toString().length());
                                    if (aRuleMatchContextArithmeticOp.getArithmeticOpEnum().equals(
                                            Enum.valueOf(ArithmeticOpEnum.class, targetOp))) {

                                        // Filter other items
                                        sortDataKeys = new ArrayList<OutputItemType>();
                                        getOtherOutputItem(rawSortData.getSortObject(),
                                                rawSortData.getOtherOutputItemTypeList(),
                                                sortDataKeys, aRuleMatchContextArithmeticOp);

                                        // The key ends with three fixed items, added after the
                                        // requested extras and the sort object's own value: the
                                        // sort object name, the output metric name and the
                                        // indicator op.
                                        addOutputItem("SORTOBJECT", null,
                                                rawSortData.getSortObject(), sortDataKeys); //e.g. DEVICE 
                                        addOutputItem("OUTPUT_METRICNAME", null,
                                                rawSortData.getOutputMetricName(), sortDataKeys); //e.g. "MAX_LINK_LOAD"
                                        addOutputItem("SORTINDICATOR", null,
                                                aRuleMatchContextIndicator.getIndicatorOp(), sortDataKeys);

                                        // get sort data value from pre-computation result
                                        DataItem aItem = (DataItem) aRuleMatchContextArithmeticOp.getResult();
                                        // An op with no precomputed DataItem adds no sort entry.
                                        if (aItem == null) {
                                            LOG.debug("Get DataItem failed!\n");
                                            continue;
                                        }
                                        // This is the number that ranking uses. It is stored as
                                        // the map value, apart from the descriptive key list.
                                        objectValue = aItem.getValue();
                                        LOG.debug("objectValue = {}", objectValue);
                                        // The value joins the group whose dimension value matches
                                        // its own, or starts a new group.
                                        putDataToSortLists(rawSortData.getDim(), sortDataLists, sortDataKeys,
                                                objectValue);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This can be an empty list when no entry passes the filters; sortProcess then warns
            // and returns null.
            return sortDataLists;

        } else {
            LOG.error("Get DimensionResult failed!\n");
            return null;
        }
    }

    private void getOtherOutputItem(String sortObject, List<OutputItemType> otherOutputItemTypeList,
            List<OutputItemType> sortDataKeys, RuleMatchContextArithmeticOp aRuleMatchContextArithmeticOp) {
        // Copies each requested extra item whose idName appears in this op's output items. The
        // sort object's own value is checked in a separate loop, so it is added once whatever
        // otherOutputItemTypeList holds.
        for (OutputItemType aItem : otherOutputItemTypeList) {
            // The match is by idName. If one requested item matches several of the op's output
            // items, each match is added.
            for (OutputItemType dataItem : aRuleMatchContextArithmeticOp.getOutputItemTypeList()) {
                if (aItem.getIdName().equals(dataItem.getIdName())) {
                    addOutputItem(aItem.getIdName(), aItem.getIdAsName(), dataItem.getValue(), sortDataKeys);
                }
            }
        }
        // Adds the op's value for the item named after the sort object. When the rule's dimension
        // equals the sort object, putDataToSortLists groups by this item.
        for (OutputItemType dataItem : aRuleMatchContextArithmeticOp.getOutputItemTypeList()) {
            if (dataItem.getIdName().equals(sortObject)) {
                addOutputItem(sortObject, null, dataItem.getValue(), sortDataKeys);
            }
        }
    }

    /**
     * All five values are required, and the sort type's name must contain "TOP"; getRawSortData
     * later splits that name at its first underscore.
     */
    private boolean checkInputForGetRawSortData(String dim, List<Condition> condition, String indicatorOp, InputTypeEnum inputTypeEnum,
            ArithmeticOpEnum sortType) {
        if (dim == null || dim.isEmpty()) {
            LOG.error("The dim is {}.", dim);
            return false;
        }
        if (condition == null || condition.isEmpty()) {
            LOG.error("The condition is {}.", condition);
            return false;
        }
        if (indicatorOp == null || indicatorOp.isEmpty()) {
            LOG.error("The indicatorOp is {}.", indicatorOp);
            return false;
        }
        if (inputTypeEnum == null) {
            LOG.error("The inputTypeEnum is null.");
            return false;
        }
        if (sortType == null || !sortType.toString().contains("TOP")) {
            LOG.error("The sortType is {}.", sortType);
            return false;
        }
        return true;
    }

    /**
     * The extra-items list may be empty, but not null, because getOtherOutputItem loops over it.
     */
    private boolean checkInputParamer(String sortObject, List<OutputItemType> otherOutputItemTypeList,
            String outputMetricName, RuleMatchContextDimension ruleMatchContextIn) {
        if (sortObject == null || sortObject.isEmpty()) {
            LOG.error("The sortObject is {}.", sortObject);
            return false;
        }
        if (otherOutputItemTypeList == null) {
            LOG.error("The otherOutputItemTypeList is null.");
            return false;
        }
        if (outputMetricName == null || outputMetricName.isEmpty()) {
            LOG.error("The outputMetricName is {}.", outputMetricName);
            return false;
        }
        if (ruleMatchContextIn == null) {
            LOG.error("The ruleMatchContextIn is null.");
            return false;
        }
        return true;
    }

    /*
     * check if the input @condition equals the info of aRuleMatchContextLogicOp
     */
    private boolean isSameLogicOp(List<Condition> condition, RuleMatchContextLogicOp aRuleMatchContextLogicOp) {
        // The two lists must have the same length and match position by position through
        // Condition.compare, so order matters. For example, [a, b] against [b, a] fails unless
        // compare happens to match a with b.
        if (condition == null || condition.isEmpty()) {
            LOG.error("[condition error]" + "Incorrect Input for " + "BasePrevMatchTopRunnable" + ".isSameLogicOp!\n");
            return false;
        }
        if (aRuleMatchContextLogicOp == null) {
            LOG.error("[aRuleMatchContextLogicOp error]" + "Incorrect Input for " + "BasePrevMatchTopRunnable"
                    + ".isSameLogicOp!\n");
            return false;
        }

        boolean isSameLogicOp = true;
        if (condition.size() == aRuleMatchContextLogicOp.getLogicOps().size()) {
            for (int i = 0; i < condition.size(); i++) {
                if (!condition.get(i).compare(aRuleMatchContextLogicOp.getLogicOps().get(i))) {
                    isSameLogicOp = false;
                    break;
                }
            }
        } else {
            isSameLogicOp = false;
        }
        return isSameLogicOp;
    }

    /**
     * Put data item to sortLists
     */
    private void putDataToSortLists(String dim, List<HashMap<List<OutputItemType>, Object>> sortDataLists,
            List<OutputItemType> sortDataKeys, Object objectValue) {
        // Only the first key item whose idName equals dim is used. If no key item carries the
        // dimension name, the value is dropped and no group is created.
        for (OutputItemType aOutputItemType : sortDataKeys) {
            if (aOutputItemType.getIdName().equals(dim)) {
                // The dimension item's value must be a String, or this cast throws
                // ClassCastException.
                String sourceDimValue = (String) aOutputItemType.getValue();
                boolean sameSortObjectDimFounded = false;
                for (HashMap<List<OutputItemType>, Object> aSortList : sortDataLists) {
                    // Every entry in a group shares the same dimension value, so looking at
                    // whichever entry the HashMap yields first is enough to identify the group.
                    Iterator iterator = aSortList.entrySet().iterator();
                    if (iterator.hasNext()) {
                        Map.Entry aSortListElement = (HashMap.Entry) iterator.next();
                        List<OutputItemType> outputItems = (List<OutputItemType>) aSortListElement.getKey();
                        for (OutputItemType aOutputItems : outputItems) {
                            if (aOutputItems.getIdName().equals(dim)) {
                                String targetDimValue = (String) aOutputItems.getValue();
                                // The match ignores case. For example, an existing group whose
                                // value is "abc" takes a new entry whose value is "ABC". A key
                                // list equal to one already in the group replaces that entry's
                                // value.
                                if (targetDimValue.equalsIgnoreCase(sourceDimValue)) {
                                    aSortList.put(sortDataKeys, objectValue);
                                    sameSortObjectDimFounded = true;
                                }
                                // The scan of this entry's key stops at its first dimension item,
                                // whether or not it matched.
                                break;
                            }
                        }
                    }
                }
                // New groups are created only when no existing group matches, so each
                // case-insensitive dimension value belongs to at most one group.
                if (sameSortObjectDimFounded == false) {
                    HashMap<List<OutputItemType>, Object> newSortList = new HashMap<List<OutputItemType>, Object>();
                    newSortList.put(sortDataKeys, objectValue);
                    sortDataLists.add(newSortList);
                }
                break;
            }
        }
    }

    /**
     * Store the sort results in the output context, keyed by dimension, condition and indicator.
     */
    private void generateSortResult(RuleMatchContextDimension ruleMatchContextOut, String currentDim,
            List<Condition> currentCondition,
            String currentIndicatorOp, List<SortResult> sortResultList) {

        // The parameter is checked here, but the field is read further down. run passes the field
        // itself, so both refer to the same context.
        if (ruleMatchContextOut == null) {
            LOG.error(
                    "[ruleMatchContextOut]" + "Incorrect input for " + "BasePrevMatchTopRunnable" + ".generateSortResult!\n");
            return;
        }
        if (currentDim == null) {
            LOG.error("[currentDim]" + "Incorrect input for " + "BasePrevMatchTopRunnable" + ".generateSortResult!\n");
            return;
        }
        if (currentCondition == null || currentCondition.isEmpty()) {
            LOG.error(
                    "[currentCondition]" + "Incorrect input for " + "BasePrevMatchTopRunnable" + ".generateSortResult!\n");
            return;
        }
        if (currentIndicatorOp == null || currentIndicatorOp.isEmpty()) {
            LOG.error("[currentIndicatorOp]" + "Incorrect input for " + "BasePrevMatchTopRunnable"
                    + ".generateSortResult!\n");
            return;
        }
        if (sortResultList == null || sortResultList.isEmpty()) {
            LOG.warn(
                    "[sortResultList]" + "Incorrect input for " + "BasePrevMatchTopRunnable" + ".generateSortResult!\n");
            return;
        }

        List<HashMap<List<Condition>, HashMap<String, List<SortResult>>>> dimensionSortResult = ruleMatchContextOutTopR.getDimensionTopResult();
        // Results are nested three levels deep: the DimensionEnum index of the dimension, then the
        // condition list (compared as a List, element by element), then the indicator op string.
        HashMap<List<Condition>, HashMap<String, List<SortResult>>> resultDimRuleContext = dimensionSortResult.get(DimensionEnum.getIndex(currentDim));
        if (resultDimRuleContext == null) {
            LOG.error("resultDimRuleContext is null");
            return;
        }
        HashMap<String, List<SortResult>> resultConditionRuleContext = resultDimRuleContext.get(currentCondition);
        if (resultConditionRuleContext != null) {
            List<SortResult> sortResult = resultConditionRuleContext.get(currentIndicatorOp);
            if (sortResult != null) {
                // When several TOP/BTOP ops share a dimension, condition and indicator, their
                // SortResults build up in this one list in the order the ops are processed.
                sortResult.addAll(sortResultList);
            } else {
                // The caller's list is stored as it is, so later merges for the same key append to
                // that same list.
                resultConditionRuleContext.put(currentIndicatorOp, sortResultList);
            }
        } else {
            resultConditionRuleContext = new HashMap<String, List<SortResult>>();
            resultConditionRuleContext.put(currentIndicatorOp, sortResultList);
            resultDimRuleContext.put(currentCondition, resultConditionRuleContext);
        }
    }

    /**
     * Returns true when the walk cannot run, meaning at least one of the three contexts is null.
     */
    private boolean checkRunParma(RuleMatchContextDimension ruleMatchInTopR, RuleContextDimension ruleContextDim,
            RuleMatchContextDimension ruleMatchOutTopR) {
        return null == ruleMatchInTopR || null == ruleContextDim || null == ruleMatchOutTopR;
    }

    @Override
    public void run() {
        LOG.debug("Sort Process Start...\n");

        // 0.Check the input data
        if (checkRunParma(ruleMatchContextInTopR, ruleContextTopR, ruleMatchContextOutTopR)) {
            LOG.info(
                    "The param is empty, do not run this method, ruleMatchContextInTopR={}, ruleContextTopR={}, ruleMatchContextOutTopR={}.",
                    ruleMatchContextInTopR, ruleContextTopR, ruleMatchContextOutTopR);
            return;
        }

        String currentDim = null;
        List<Condition> currentCondition = null;
        String currentIndicatorOp = null;
        InputTypeEnum currentInputTypeEnum = null;
        ArithmeticOpEnum currentSortType = null;
        String currentSortObject = null;
        // These hold the settings of the op currently being handled and are overwritten on every
        // pass of the nested loops.
        int currentTopNum = 0;
        String outputMetricName = null;
        List<OutputItemType> currentOtherOutputItemTypeList = null;

        // Get "logicop/computeOp/top/btop/..." operation information
        // from @ruleContextTopR
        Map<String, ArrayList<RuleMatchContextLogicOp>> localRuleContext = ruleContextTopR.get();
        for (Map.Entry<String, ArrayList<RuleMatchContextLogicOp>> entry : localRuleContext.entrySet()) {
            currentDim = entry.getKey();
            LOG.debug("currentDim = " + currentDim);
            ArrayList<RuleMatchContextLogicOp> ruleContextLogicOp = entry.getValue();
            for (RuleMatchContextLogicOp aRuleContextLogicOp : ruleContextLogicOp) {
                currentCondition = aRuleContextLogicOp.getLogicOps();
                LOG.debug("currentCondition = " + currentCondition);
                List<RuleMatchContextIndicator> localLogicOpResult = aRuleContextLogicOp.get();
                for (RuleMatchContextIndicator aLocalRuleContextIndicator : localLogicOpResult) {
                    currentIndicatorOp = aLocalRuleContextIndicator.getIndicatorOp();
                    LOG.debug("currentIndicatorOp = " + currentIndicatorOp);
                    currentInputTypeEnum = aLocalRuleContextIndicator.getInputTypeEnum();
                    LOG.debug("currentInputTypeEnum = " + currentInputTypeEnum);
                    List<RuleMatchContextArithmeticOp> ruleContextArithmeticOp = aLocalRuleContextIndicator.get();
                    for (RuleMatchContextArithmeticOp aLocalRuleContextArithmeticOp : ruleContextArithmeticOp) {
                        currentSortType = aLocalRuleContextArithmeticOp.getArithmeticOpEnum();
                        LOG.debug("currentSortType = " + currentSortType);
                        // Non-TOP ops are skipped, while both TOP and BTOP ops go on to the three
                        // steps below.
                        if (!currentSortType.toString().contains("TOP")) {
                            continue;
                        }
                        currentSortObject = aLocalRuleContextArithmeticOp.getSortObject(); //e.g. DEVICE
                        LOG.debug("currentSortObject = " + currentSortObject);
                        // The op's value is the N of top-N or bottom-N. Zero or a negative value
                        // makes sortProcess return null, so nothing is stored for this op.
                        currentTopNum = aLocalRuleContextArithmeticOp.getValue(); // top ? & btop ?(? as a exact number)
                        LOG.debug("currentTopNum = " + currentTopNum);
                        outputMetricName = aLocalRuleContextArithmeticOp.getArithmeticOpAsName(); //e.g."MAX_LINK_LOAD"
                        LOG.debug("outputMetricName = " + outputMetricName);
                        currentOtherOutputItemTypeList = aLocalRuleContextArithmeticOp.getOutputItemTypeList();

                        // 1. read available & usability data in @ruleMatchContextIn to produce a @sortDatas
                        // Search critical data from @ruleMatchContextIn to generate new @sortDatas
                        RawSortDataBean rawData = new RawSortDataBean();
                        rawData.setDim(currentDim);
                        rawData.setCondition(currentCondition); //List<Condition>
                        rawData.setIndicatorOp(currentIndicatorOp);
                        rawData.setInputTypeEnum(currentInputTypeEnum);
                        rawData.setSortType(currentSortType);
                        rawData.setSortObject(currentSortObject);
                        rawData.setOtherOutputItemTypeList(currentOtherOutputItemTypeList);
                        rawData.setOutputMetricName(outputMetricName);
                        rawData.setRuleMatchContextIn(ruleMatchContextInTopR);
                        // A null here flows into sortProcess, which returns null, and
                        // generateSortResult then stores nothing. A failing op is skipped and the
                        // walk goes on to the next one.
                        List<HashMap<List<OutputItemType>, Object>> sortLists = BasePrevMatchTopRunnable.this
                                .getRawSortData(rawData);

                        // 2. Sort data in @sortDatas, get sorted top/btop data sets  
                        List<SortResult> sortResultList = sortProcess(currentInputTypeEnum, currentSortType, currentTopNum,
                                sortLists);

                        // 3. Generate sort result, using "logicop/computeOp/top/btop/..." as the key
                        BasePrevMatchTopRunnable.this.generateSortResult(ruleMatchContextOutTopR,
                                currentDim, currentCondition, currentIndicatorOp, sortResultList);

                    }
                }
            }
        }

        // The flag turns true only after every op has been processed. An exception raised during
        // the walk, such as one from Enum.valueOf, leaves it false as the constructor set it.
        ruleMatchContextOutTopR.setDimensionTopResultIsReady(true);
        LOG.debug("Sort Process end...");
    }
}
