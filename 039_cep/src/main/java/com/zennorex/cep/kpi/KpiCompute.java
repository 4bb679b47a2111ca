/*
 * Aggregates one minute of records from a single stream into per-dimension KPI results, following
 * the stream's one-minute rules from RuleContext. The constructor takes the window, then resolves
 * the rules and an empty result holder. startCompute walks each record, each group-by field of the
 * rules and each indicator, and builds a new logic list from the rule's list the first time a
 * group value appears. An indicator whose conditions pass filterTrue has its SUM, COUNT or AVG
 * accumulators started by firstCompute or extended by postCompute, and output items copy record
 * fields whether or not the filter passed. Results build up in one shared
 * RuleMatchContextDimension until initUnitResult replaces it.
 */
package com.zennorex.cep.kpi;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;
import com.zennorex.cep.common.datatype.Condition;
import com.zennorex.cep.common.datatype.DimensionEnum;
import com.zennorex.cep.common.datatype.InputTypeEnum;
import com.zennorex.cep.common.datatype.LogicOpEnum;
import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextArithmeticOp;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.common.datatype.RuleMatchContextIndicator;
import com.zennorex.cep.common.datatype.RuleMatchContextLogicOp;
import com.zennorex.cep.common.datatype.Win2MatchData;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemDouble;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemFloat;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemInteger;
import com.zennorex.cep.computer.operator.aggregator.avg.AvgDataItemLong;
import com.zennorex.cep.computer.operator.aggregator.count.CountDataItemInteger;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemDouble;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemFloat;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemInteger;
import com.zennorex.cep.computer.operator.aggregator.sum.SumDataItemLong;
import com.zennorex.cep.core.RuleContext;
import com.zennorex.cep.core.RuleContextDimension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class KpiCompute {
    private static final AppLogger LOG = AppLogger.getInstance(KpiCompute.class);
    /**
     * The name of the stream the input data belongs to
     */
    private String streamname;
    
    /**
     * The data set need to be dealt with
     */
    private Map<String, HashMap<String, Object> > inputData;
    
    /**
     * The rule for multi-dimension
     */
    private RuleContextDimension ruleContextDim;
    
    /**
     * The result for this compute unit in 1 Minute
     */
    private RuleMatchContextDimension unitresult;
    
    /**
     * The constructor
     *
     */
    public KpiCompute(Win2MatchData newdata) {
        this.streamname = newdata.getStreamName();
        this.inputData = newdata.getOneMinWin();
        LOG.debug("The inputData is{}", inputData);
        // initUnitResult must run after the two assignments above because it looks up the rules by
        // streamname.
        initUnitResult();
    }
    
    /**
     * This function is to init the result for 1 minute
     * If the stream is updated, the result need to be right.
     */
    public void initUnitResult(){
        // The same ruleContextDim supplies both the dimension list of the new result and the
        // group-by keys that startCompute loops over, so the two always agree for one instance.
        this.ruleContextDim = RuleContext.getRuleContexMap().get(streamname).getRuleContext().get(PeriodEnum.ONEMINUTE);
        // Replacing unitresult drops everything that earlier startCompute calls accumulated;
        // startCompute never calls this itself, so the caller decides when to reset.
        this.unitresult = new RuleMatchContextDimension(ruleContextDim.getDimemsionList());
    }
    
    /**
     * This function is to init the result array
     * from the rule logic list of the given dimension.
     */
    public void createLogicResultArray(final List<RuleMatchContextLogicOp> result, String dimention){
        if(null == result){
            LOG.debug("The result has not been init. createLogicResultArray fail!");
            return;
        }
        // Only an empty list is filled, so calling this again on a group's list can neither reset
        // nor double its accumulators.
        if(!result.isEmpty()){
            LOG.debug("The size of resultlogicarray is not zero. createLogicResultArray fail!");
            return;
        }
        // dimention must be a key of the rule map; startCompute only passes keys taken from that
        // same map, so the lookup finds a list there.
        ArrayList<RuleMatchContextLogicOp> rulelogicList = ruleContextDim.get().get(dimention);
        
        for(int i= 0; i<rulelogicList.size(); i++){
            // Entry i of result is built from rule entry i, so indices line up with the rule list;
            // add(i, ...) on a list that starts empty simply appends.
            result.add(i, new RuleMatchContextLogicOp(rulelogicList.get(i)));
        }
    }
    
    /**
     * Start compute with rule
     * Top could not be combined as filtering!!!
     */
    public RuleMatchContextDimension startCompute(){
        // A null or empty window yields null rather than a result, and unitresult is not marked
        // ready.
        if(checkEmpty(inputData)){
            LOG.debug("The window data is empty.");
            return null;
        }
        
        // The loop runs over a new HashMap holding the same record maps, so records are visited in
        // HashMap order rather than arrival order; the inner record maps are shared, not copied.
        Map<String, HashMap<String, Object>> data = new HashMap<String, HashMap<String, Object>>(inputData);
        for (Map.Entry<String, HashMap<String, Object>> dataMap :data.entrySet()) {
            final HashMap<String, Object> value = dataMap.getValue();
            
            //search for dimension
            for(Map.Entry<String, ArrayList<RuleMatchContextLogicOp>> ru: ruleContextDim.get().entrySet()){
                // Each rule key names a record field to group by, so one record can feed several
                // dimensions in the same pass.
                String groupby = ru.getKey();//group by cell_id
                Object indexvalue = value.get(groupby);//get inputData cell_id
                // A record with no value, or an empty string, in this field is skipped for this
                // dimension only; other dimensions still see it.
                if(null == indexvalue || "".equals(indexvalue)){
                    LOG.warn("The indexvalue is null!");
                    continue;
                }
                HashMap<String, ArrayList<RuleMatchContextLogicOp>> resultdimention = unitresult.getDimensionResult().get(DimensionEnum.getIndex(groupby));
                LOG.warn("The resultdimention is {}!", resultdimention);
                // Groups are keyed by the string form of the value, so Integer 7 and String "7"
                // share one group. The first record of a group creates its logic list, and later
                // records reuse it, which is how accumulators carry across records.
                if(!resultdimention.containsKey(String.valueOf(indexvalue))){
                    ArrayList<RuleMatchContextLogicOp> newresultlogic = new ArrayList<RuleMatchContextLogicOp>();
                    createLogicResultArray(newresultlogic, groupby);
                    resultdimention.put(String.valueOf(indexvalue), newresultlogic);
                    LOG.warn("The resultdimention is {}!", resultdimention);
                }
                ArrayList<RuleMatchContextLogicOp> logic = resultdimention.get(String.valueOf(indexvalue));
                if(null == logic){
                    LOG.warn("The logicOpList is null!");
                    continue;
                }
                    
                //search for logicOpList
                for(int i=0; i<logic.size(); i++){
                    RuleMatchContextLogicOp logicunit = logic.get(i);
                    final List<RuleMatchContextIndicator> indicators = logicunit.get();
                    
                    //search for indicatorList
                    if(!indicators.isEmpty()){
                        for(int j=0; j<indicators.size(); j++){
                            String indiname = indicators.get(j).getIndicatorOp();
                            // An indicator is processed only when the record has a field with its
                            // name; otherwise this record changes neither its accumulators nor its
                            // outputs.
                            if(value.containsKey(indiname)){
                                calFilterCriteria(value, groupby, logicunit, indicators, j, indiname);
                            }
                        }
                    }
                }
            }
            
        }
        // The same object comes back on every call, so a second startCompute on this instance adds
        // to the totals already held unless initUnitResult runs in between.
        unitresult.setDimensionResultIsReady(true);
        LOG.info("unitresult {}", unitresult);
        return unitresult;
    }

    private void calFilterCriteria(final HashMap<String, Object> value, String groupby,
            final RuleMatchContextLogicOp logicunit,
            final List<RuleMatchContextIndicator> indicators, int j,
            String indiname) {
        // Every condition of the logic unit applies to each of its indicators, so they share one
        // filter.
        List<Condition> condi = logicunit.getLogicOps();
        //filtering
        //call filterTrue
        if(filterTrue(condi,indiname,value)){
            getArithmeticCalIndicator(value, groupby, indicators, j, indiname);
        }else{
            //Filter not passed: only fill the outputs
            final List<RuleMatchContextArithmeticOp> arithop = indicators.get(j).get();
            for(int k=0; k<arithop.size(); k++){
                fillOutputItemTypeList(arithop.get(k).getOutputItemTypeList(), value);
            }
        }
    }

    private void getArithmeticCalIndicator(
            final HashMap<String, Object> value, String groupby,
            final List<RuleMatchContextIndicator> indicators, int j,
            String indiname) {
        
        //call fillin 
        final List<RuleMatchContextArithmeticOp> arithop = indicators.get(j).get();
        for(int k=0; k<arithop.size(); k++){
            // One record value feeds every arithmetic op of the indicator; for example a value of
            // 4 is added to a SUM and to an AVG, and counts once for a COUNT.
            Object newdata = value.get(indiname);
            
            try {
                // The "tp" field must be a String; any other type throws ClassCastException here,
                // which the catch below logs, so this op stays unchanged for this record.
                String timeStamp = (String) value.get("tp");//get the timeStamp
                // A null result marks an op that has not started, so the first matching record
                // creates the accumulator and later ones extend it.
                if (arithop.get(k).getResult() == null) { //first compute
                    firstCompute(arithop.get(k), newdata, indicators.get(j).getInputTypeEnum(), groupby, timeStamp);
                } else { // postcompute
                    postCompute(arithop.get(k), newdata, indicators.get(j).getInputTypeEnum(), groupby, timeStamp);
                }
            } catch (Exception e) {
                // Catching here limits a failure, such as a record type that differs from the
                // declared InputTypeEnum, to this one op; the loop goes on and outputs are still
                // filled.
                LOG.error(e.getMessage());
            }
            //call out
            fillOutputItemTypeList(arithop.get(k).getOutputItemTypeList(), value);
        }
    }
    
    /**
     * 
     * The result is true, which mean this must be calculated.
     * The result is false, which mean this must not be calculated.
     * 
     * @param condition
     * @param indicatorOp
     * @param newdata
     */
    public boolean filterTrue(List<Condition> condition, String indicatorOp, final Map<String, Object> newdata){
        // Missing arguments count as a failed filter, so nothing is accumulated for them.
        if((null == condition) || (null == indicatorOp) || (null == newdata)){
            LOG.debug("The input data of filterTrue is null!");
            return false;
        }
        if(!newdata.containsKey(indicatorOp)){
            return false;
        }
        // Conditions are joined by AND and checked in list order; an empty list passes as long as
        // the record carries the indicator.
        for(Condition c : condition){
            // A NONE condition passes the record at once, so any conditions after it are skipped;
            // for example [NONE, GT 5] passes a record whose value is 1.
            if(c.getLogicOpEnum()==LogicOpEnum.NONE){
                return true;//only indicatorOp
            }
            // A record lacking a condition's field fails, even when it carries the indicator
            // itself.
            if(!newdata.containsKey(c.getName())){
                return false;
            }
            // Exceptions thrown by judgeLogicOpEnum are not caught here, in calFilterCriteria or
            // in startCompute, so they end the whole computation.
            if(!judgeLogicOpEnum(newdata, c)){
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * judge of this Condition in this data
     * If the logicopenum is NONE, return true;
     */
    public boolean judgeLogicOpEnum(final Map<String, Object> newdata, Condition c) {
        if (c.getLogicOpEnum() == LogicOpEnum.NONE) {
            return true;
        }
        switch (c.getLogicOpEnum()) {
            // Numeric cases cast the record value to Number and parse the condition text as a
            // float: a value that is not a Number throws ClassCastException, a null value throws
            // NullPointerException, and non-numeric condition text throws NumberFormatException.
            // Each case returns false on failure and breaks otherwise, so reaching the end means
            // the condition holds.
            case LE:
                // The record value is read as a Number and compared as a float, so Integer, Long,
                // Float and Double values are all accepted. Example: "GE 10" passes for 10.0f and
                // fails for 9.5f.
                if (((Number) newdata.get(c.getName())).floatValue() > Float.parseFloat(c.getValue())) {
                    // Reached only when the value is above the limit: LE 10 passes 10 and rejects
                    // 10.5.
                    return false;
                }
                break;
            case LT:
                // Equal values fail LT: LT 10 rejects 10 and passes 9.99.
                if (((Number) newdata.get(c.getName())).floatValue() >= Float.parseFloat(c.getValue())) {
                    return false;
                }
                break;
            case GE:
                if (((Number) newdata.get(c.getName())).floatValue() < Float.parseFloat(c.getValue())) {
                    return false;
                }
                break;
            case GT:
                // Both sides become float, so large whole numbers can round: a Long 16777217
                // becomes 16777216.0f and fails GT 16777216.
                if (((Number) newdata.get(c.getName())).floatValue() <= Float.parseFloat(c.getValue())) {
                    return false;
                }
                break;
            case EQ:
                // The condition value and the record value are compared as plain text.
                // Example: condition "5" and record 5 gives "5".equals("5"), which is true.
                if (!(c.getValue().equals(String.valueOf(newdata.get(c.getName()))))) {
                    // Text comparison is exact: a Double 5.0 becomes "5.0", so EQ 5 rejects it,
                    // and a field holding null becomes "null".
                    return false;
                }
                break;
            case NE:
                // NE is the exact opposite of EQ on the same text forms, so NE 5 passes a Double
                // 5.0.
                if ((c.getValue().equals(String.valueOf(newdata.get(c.getName()))))) {
                    return false;
                }
                break;
            case NONE://never called in this condition
                break;
            // Any other operator passes.
            default:
                break;
        }
        return true;
    }
    

    /**
     * The first time calculation for indicator in newdata
     * @param aridata
     * @param newdata
     * @param datatype
     */
    public void firstCompute(final RuleMatchContextArithmeticOp aridata, final Object newdata, final InputTypeEnum datatype,String conglomeType, String timeStamp){
        // A null record value leaves the op unstarted, so a later record can still start it. From
        // startCompute, conglomeType is the group-by field name and timeStamp the record's "tp";
        // later updates overwrite both.
        if((null == aridata) || (null == newdata)){
            LOG.debug("The result has not constructed or the input data is empty!");
            return;
        }
        
        // This guard keeps firstCompute from replacing an accumulator that already holds data.
        if(aridata.getResult()!=null){
            LOG.debug("The result is not null. Should not use firstCompute!");
            return;
        }
        
        final ArithmeticOpEnum aritenum = aridata.getArithmeticOpEnum();
        // Op names that contain TOP are skipped here and in postCompute, so their result stays
        // null and each matching record reaches this point again.
        if(aritenum.toString().contains("TOP")){
            return;
        }
        
        switch(aritenum){
        // The cast to Number throws ClassCastException for non-numeric values;
        // getArithmeticCalIndicator catches it, and the result stays null.
        case SUM: firstComputeSum(aridata, (Number)newdata, datatype,conglomeType, timeStamp);break;
        // COUNT uses newdata only for the null check above and records one add() for each matching
        // record, whatever the value is.
        case COUNT: CountDataItemInteger count = new CountDataItemInteger(); count.add(); aridata.setResult(count); aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp);break;
        case AVG: firstComputeAvg(aridata, (Number)newdata, datatype, conglomeType, timeStamp);break;
        // Other ops leave the result null.
        default: break;
        }
    }

    private void firstComputeAvg(final RuleMatchContextArithmeticOp aridata, final Number newdata, final InputTypeEnum datatype,
            String conglomeType, String timeStamp) {
        // The primitive casts unbox only the exact wrapper type: an Integer value declared LONG
        // throws ClassCastException instead of widening.
        switch(datatype){
        case INT:AvgDataItemInteger result = new AvgDataItemInteger(); result.add((int)newdata); aridata.setResult(result); aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp); break;
        case DOUBLE:AvgDataItemDouble result1 = new AvgDataItemDouble(); result1.add((double)newdata); aridata.setResult(result1);aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp);break;
        case LONG:AvgDataItemLong result2 = new AvgDataItemLong(); result2.add((long)newdata); aridata.setResult(result2);aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp);break;
        case FLOAT:AvgDataItemFloat result3 = new AvgDataItemFloat(); result3.add((float)newdata); aridata.setResult(result3);aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp);break;
        // For STRING or unknown types no accumulator is created, so the next matching record tries
        // firstCompute again.
        default: LOG.debug("The string or unknown datatype could not be avged!"); return;
        }
    }

    private void firstComputeSum(final RuleMatchContextArithmeticOp aridata, final Number newdata, final InputTypeEnum datatype,
            String conglomeType, String timeStamp) 
    {
        // Same pattern as firstComputeAvg, but with sum accumulators; the wrapper type must again
        // match datatype exactly.
        switch(datatype){
        case INT:SumDataItemInteger result = new SumDataItemInteger(); result.add((int)newdata); aridata.setResult(result); aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp); break;
        case DOUBLE:SumDataItemDouble result1 = new SumDataItemDouble(); result1.add((double)newdata); aridata.setResult(result1);aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp);break;
        case LONG:SumDataItemLong result2 = new SumDataItemLong(); result2.add((long)newdata); aridata.setResult(result2);aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp);break;
        case FLOAT:SumDataItemFloat result3 = new SumDataItemFloat(); result3.add((float)newdata); aridata.setResult(result3);aridata.setConglome(conglomeType); aridata.setTimeStamp(timeStamp);break;
        default: LOG.debug("The string or unknown datatype could not be summed!"); return;
        }
    }
    
    /**
     * compute with the newdata, adding it to the existing result
     * @param aridata
     * @param newdata
     * @param datatype
     */
    public void postCompute(final RuleMatchContextArithmeticOp aridata, final Object newdata, final InputTypeEnum datatype, String conglomeType, String timeStamp){
        if((null == aridata) || (null == newdata)){
            LOG.debug("The result has not constructed or the input data is empty!");
            return;
        }
        // postCompute only extends an existing accumulator and never creates one.
        if(aridata.getResult() == null){
            LOG.debug("The result is not initiated. Should use firstCompute!");
            return;
        }
        
        final ArithmeticOpEnum aritenum = aridata.getArithmeticOpEnum();
        LOG.debug("The aritenum is {}", aritenum);
        if(aritenum.toString().contains("TOP")){
            return;
        }
        switch(aritenum){
        case SUM: postComputeSum(aridata, (Number)newdata, datatype, conglomeType, timeStamp); break;
        // The cast assumes the stored result is the counter that firstCompute created for this op.
        case COUNT: ((CountDataItemInteger)aridata.getResult()).add(); aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);break;
        case AVG: postComputeAvg(aridata, (Number)newdata, datatype, conglomeType, timeStamp); break;
        default: LOG.debug("Unknown arithmatic enum!"); return;
        }
    }
    
    private void postComputeAvg(final RuleMatchContextArithmeticOp aridata, final Number newdata,
            final InputTypeEnum datatype, String conglomeType, String timeStamp) {
        // The stored result's class is fixed by the datatype seen at firstCompute, so a different
        // datatype now makes the cast throw ClassCastException.
        switch (datatype) {
        case INT:
            ((AvgDataItemInteger) aridata.getResult()).add((int) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        case DOUBLE:
            ((AvgDataItemDouble) aridata.getResult()).add((double) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        case LONG:
            ((AvgDataItemLong) aridata.getResult()).add((long) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        case FLOAT:
            ((AvgDataItemFloat) aridata.getResult()).add((float) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        default:
            LOG.debug("The string or unknown datatype could not be summed!");
            return;
        }
    }

    private void postComputeSum(final RuleMatchContextArithmeticOp aridata, final Number newdata,
            final InputTypeEnum datatype, String conglomeType, String timeStamp) {
        // Mirrors postComputeAvg with sum accumulators, under the same rule that the datatype must
        // match the one used at firstCompute.
        switch (datatype) {
        case INT:
            ((SumDataItemInteger) aridata.getResult()).add((int) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        case DOUBLE:
            ((SumDataItemDouble) aridata.getResult()).add((double) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        case LONG:
            ((SumDataItemLong) aridata.getResult()).add((long) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        case FLOAT:
            ((SumDataItemFloat) aridata.getResult()).add((float) newdata);aridata.setConglome(conglomeType);aridata.setTimeStamp(timeStamp);
            break;
        default:
            LOG.debug("The string or unknown datatype could not be summed!");
            return;
        }
    }
    
    /**
     * input the newdata and then set the value of the outputItemTypelist
     * @param outputItemList
     * @param newdata
     */
    public void fillOutputItemTypeList(final List<OutputItemType> outputItemList, final Map<String, Object> newdata){
        // A null or empty output list is left as it is.
        if((null == outputItemList) || (outputItemList.isEmpty())){
            LOG.info("The out is empty.");//May be null
            return;
        }
        
        for(int i=0; i<outputItemList.size(); i++){
            LOG.debug("The outputItemList {}", outputItemList.get(i));
            // Each item takes the record field named by its idName, and a missing field sets null.
            // Because each call overwrites, an output holds the value from the last record reached
            // in HashMap order.
            String indicator = outputItemList.get(i).getIdName();
            LOG.debug("The indicator {}", indicator);
            outputItemList.get(i).setValue(newdata.get(indicator));
            LOG.debug("The OUT value {}", outputItemList.get(i).getValue());
        }
    }
    
    private boolean checkEmpty(Map<String, HashMap<String, Object>> valueMap){
        // Null and empty are treated alike, so startCompute returns null in both cases.
        if(null == valueMap || valueMap.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public String toString() {
        // The text includes the whole window and result, so its length grows with inputData.
        return "KpiCompute [streamname=" + streamname + ", data=" + inputData
                + ", dmsrule=" + ruleContextDim + ", unitresult=" + unitresult
                + "]";
    }
}
