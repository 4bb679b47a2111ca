/*
 * Merges per-dimension SUM, COUNT and AVG results from an input match context into a longer-lived
 * output match context whose layout follows the rule configuration. run walks the rule
 * configuration by metric, logic item, indicator and arithmetic op. For each supported op it
 * visits every dimension value in the input, creates the matching output structure when absent,
 * and folds the input aggregate into the output aggregate. Static maps keyed by stream name and
 * locked on the shared stream list record, per period, whether the next run starts a fresh round;
 * a fresh round clears old output and restarts each aggregate instead of adding to it. When
 * sendOutput is set, the run ends by marking the output ready and re-arming its period's
 * fresh-round flag.
 */
package com.zennorex.cep.computer.runnable;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;
import com.zennorex.cep.common.datatype.DimensionEnum;
import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextArithmeticOp;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.common.datatype.RuleMatchContextIndicator;
import com.zennorex.cep.common.datatype.RuleMatchContextLogicOp;
import com.zennorex.cep.common.global.ConstantDefine;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

/**
 * 获取规则计算后的结果，并将该结果合并保存到ruleMatchContextOut的维度结果中。
 * 每个streamName在各粒度（5m/30m/1h）下第一次工作时，isCreatNew标志位为true,
 * 该状态位将在调用结束后被修改为false。
 */
public class BasePrevMatchResultMergerRunnable implements Runnable {
	private static final AppLogger LOG = AppLogger
			.getInstance(BasePrevMatchResultMergerRunnable.class);
	/**
	 * Per-stream five-minute flag: true means the next five-minute run starts a fresh round. Being
	 * static, it is shared by every instance, and all reads and writes lock streamList.
	 */
	private static Map<String,Object> fiveNewOutput = new HashMap<String,Object>();
	private static Map<String,Object> thirtyNewOutput = new HashMap<String,Object>();
	private static Map<String,Object> hourNewOutput = new HashMap<String,Object>();
	/**
	 * Streams already registered; it also serves as the lock for the three flag maps.
	 */
	private static List<String> streamList = new ArrayList<String>();
	/**
	 * The default object is replaced by the constructor argument, and run stops early if any of
	 * the three contexts is null.
	 */
	private RuleMatchContextDimension ruleMatchContextIn = new RuleMatchContextDimension(
			null); // 保存了计算得到的数据值
	private RuleContextDimension ruleContext = new RuleContextDimension(); // 保存了规则配置
	private RuleMatchContextDimension ruleMatchContextOut = new RuleMatchContextDimension(
			null); // 保存了合并后的计算结果
	/**
	 * Only when true do runs for periods other than five minutes merge the NC metric; otherwise NC
	 * is skipped.
	 */
	private boolean ifMergerNc;
	/**
	 * When true, this run closes a round; see setLastFlag.
	 */
	private boolean sendOutput;
	/**
	 * Selects which flag map this instance reads and writes; a period other than the three known
	 * ones never starts a fresh round.
	 */
	private PeriodEnum periodEnumIn;
	
	private String streamName = null;
	/**
	 * Copies of the current metric, dimension value and indicator, read only by the debug log
	 * lines in the calculate methods.
	 */
	private String matrixTemp = null;
	private String matrixValueTemp = null;
	private String indicatorOpTemp = null;

	/**
	 * Description: constructor of BasePrevMatchResultMergerRunnable
	 * 
	 * @param ruleMatchContextIn
	 *            input ruleMatchContextIn
	 * @param ruleContext
	 *            input ruleContext
	 * @param ruleMatchContextOut
	 *            output ruleMatchContextOut
	 * @param ifMergerNc
	 *            whether NC is merged
	 * @param sendOutput
	 *            whether the output is ready after this run
	 * @param periodEnumIn
	 *            period of this runnable
	 * @param streamName
	 *            name of the stream
	 */
	public BasePrevMatchResultMergerRunnable(
			RuleMatchContextDimension ruleMatchContextIn,
			RuleContextDimension ruleContext,
			RuleMatchContextDimension ruleMatchContextOut, boolean ifMergerNc,
			boolean sendOutput, PeriodEnum periodEnumIn,String streamName) {
		this.ruleMatchContextIn = ruleMatchContextIn;
		this.ruleContext = ruleContext;
		this.ruleMatchContextOut = ruleMatchContextOut;
		setIfMergerNc(ifMergerNc);
		this.sendOutput = sendOutput;
		this.periodEnumIn = periodEnumIn;
		this.streamName = streamName;
		// Registration and flag seeding share one lock, so a new stream gets its three flags set
		// to true exactly once; a stream seen before keeps its current flags.
		synchronized(streamList){
			if(streamList.contains(this.streamName) == false){
				fiveNewOutput.put(streamName, true);
				thirtyNewOutput.put(streamName, true);
				hourNewOutput.put(streamName, true);
				streamList.add(this.streamName);
			}
		}
	}

	@Override
	public void run() {
		// A null context aborts the run without touching the flags or the ready marker.
		if (isParameterNotCorrect()) {
			LOG.info("The BasePrevMatchResultMergerRunnable func, the param is invalid.");
			return;
		}
		// The ready marker is cleared first, and old output is cleared only in a fresh round; the
		// flags change only in setLastFlag at the end, so every merge in this run sees the same
		// fresh-round state.
		setThisLoopStatus();
		clearOldStructure();
		
		Map<String, ArrayList<RuleMatchContextLogicOp>> map = ruleContext
				.get();
		Iterator<String> it = map.keySet().iterator();
		// 取获得输入参数的所有KPI键值
		while (it.hasNext()) {
			// The metric key also names the dimension slot, resolved through
			// DimensionEnum.getIndex, in both the input and output contexts.
			String metrix = it.next();
			
			//只有在开启merger NC且不是Five Minute的程序时，才merger NC到配置信息中
			if (!(isIfMergerNc() && PeriodEnum.FIVEMINUTES != periodEnumIn) && ConstantDefine.getNc().equals(metrix.toUpperCase(Locale.getDefault())))
			{
				LOG.debug("Skip calc NC of Five minutes BasePrevMatchResultMergerRunnable !\n");
				continue;
			}

			for (int i = 0; i < ((ArrayList<?>) ruleContext.get().get(metrix))
					.size(); ++i) {
				// 获得逻辑项
				RuleMatchContextLogicOp logicOp = ruleContext
						.get().get(metrix).get(i);
				List<RuleMatchContextIndicator> logicOpResult = logicOp.get();

				// 遍历指标项-------IndicatorOp
				for (int j = 0, jIndex = logicOpResult.size(); j < jIndex; ++j) {
					List<RuleMatchContextArithmeticOp> indicatorOpResult = logicOpResult
							.get(j).get();
					String indicatorOp = logicOpResult.get(j).getIndicatorOp();

					// 遍历算术运算---sum,count,avg..
					for (int k = 0, kIndex = indicatorOpResult.size(); k < kIndex; ++k) {
						ArithmeticOpEnum arithmeticOp = indicatorOpResult.get(
								k).getArithmeticOpEnum();
						// Only SUM, COUNT and AVG are merged; other ops in the rule are left
						// untouched.
						if (isArithmeticOp(arithmeticOp)) {
							// A configured metric that has no input dimension slot is logged as a
							// configuration error, and only that op is skipped; the walk goes on.
							if (null == ruleMatchContextIn
									.getDimensionResult().get(
											DimensionEnum.getIndex(metrix))) {
								LOG.error(
										"configuration error, streamName:{},periodEnumIn:{},metrix:{}",
										new Object[]{streamName, periodEnumIn, metrix});
								continue;
							}
							// Handles every dimension value in the input for this logic item,
							// indicator and op.
							findResult(metrix, logicOp, indicatorOp,
									arithmeticOp);
						}
					}
				}
			}
		}
		// Runs only after the whole configuration has been walked.
		setLastFlag();
	}

	private void findResult(String metrix, RuleMatchContextLogicOp logicOp,
			String indicatorOp, ArithmeticOpEnum arithmeticOp) {
		Iterator<Map.Entry<String, ArrayList<RuleMatchContextLogicOp>>> iter = ruleMatchContextIn
				.getDimensionResult().get(DimensionEnum.getIndex(metrix))
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<RuleMatchContextLogicOp>> entry = iter
					.next();
			// The entry key is one dimension value; the same key is looked up in the output slot,
			// which is cast to HashMap for that lookup.
			Object metrixValue = entry.getKey();
			ArrayList<RuleMatchContextLogicOp> ruleVal = entry
					.getValue();
			// 遍历是否有所需要的维度
			if (((HashMap<?, ?>) ruleMatchContextOut.getDimensionResult().get(
					DimensionEnum.getIndex(metrix))).get(metrixValue) == null) {
				//如果是Five Minute的程序，我们不merger NC到告警结构中
				if(ConstantDefine.getNc().equals(metrix.toUpperCase(Locale.getDefault())) && PeriodEnum.FIVEMINUTES == periodEnumIn){
					// Five-minute runs create no output structure for a new NC value, so nothing
					// is merged for it.
					LOG.debug("Skip allocate mem for 5m NC in BasePrevMatchResultMergerRunnable.");
					continue;
				}
				// 输出结构中尚无该维度值时，按规则配置分配结构
				ArrayList<RuleMatchContextLogicOp> newresultlogic = new ArrayList<RuleMatchContextLogicOp>();
				// The new structure copies every logic item configured for this metric, so the
				// position searches in travelAndCalc can find the matching logic item, indicator
				// and op.
				createLogicResultArray(newresultlogic, metrix);
				ruleMatchContextOut
						.getDimensionResult().get(
								DimensionEnum.getIndex(metrix))
						.put((String) metrixValue, newresultlogic);
			}
			// Reached for values that already existed and for newly created ones alike.
			travelAndCalc(metrix, logicOp, indicatorOp, arithmeticOp,
					metrixValue, ruleVal);
		}
	}

	private void clearOldStructure() {
		/*
		 * 根据每次运行中的isCreatNew 结果状态位，对output进行规则外指标级清理
		 */
		if (isCreatNew()) {
			// ncDim is set only when the NC name does not resolve as stored, and then comes from
			// its lower-cased form; while it stays -1, no slot is skipped.
			int ncDim = -1;
			for (int i = 0; i < ruleMatchContextOut.getDimensionResult().size(); ++i) {
				if (DimensionEnum.getIndex(ConstantDefine.getNc()) == -1)
				{
					ncDim = DimensionEnum.getIndex(ConstantDefine.getNc().toLowerCase(Locale.getDefault()));
				}
				//如果是Five Minute的程序，不清理NC相关的维度结构
				if(i == ncDim && PeriodEnum.FIVEMINUTES == periodEnumIn)
				{
					LOG.debug("Skip clear NC related Dimension structure!\n");
					continue;
				}
				
				// Emptying the slot drops all its dimension values, so findResult rebuilds their
				// structures from the rule config during this run.
				if (ruleMatchContextOut.getDimensionResult().get(i) != null) {
					((HashMap<?, ?>) ruleMatchContextOut.getDimensionResult()
							.get(i)).clear();
					LOG.debug("Clear old  Dimension structures!\n");
				}

			}
		}
	}

	private boolean isArithmeticOp(ArithmeticOpEnum arithmeticOp) {

		// Any other op, or null, gives false.
		return arithmeticOp == ArithmeticOpEnum.SUM
				|| arithmeticOp == ArithmeticOpEnum.COUNT
				|| arithmeticOp == ArithmeticOpEnum.AVG;
	}

	private boolean isParameterNotCorrect() {
		// Logs all three contexts at info level on every call, then reports whether any of them is
		// null.
		LOG.info("The param is ruleMatchContextOut={}, ruleMatchContextIn={}, ruleContext={}.",
				new Object[]{ruleMatchContextOut , ruleMatchContextIn , ruleContext});
		return ruleMatchContextOut == null || ruleMatchContextIn == null
				|| ruleContext == null;
	}

	private void setThisLoopStatus() {

		/*
		 * 此处测试结果标示位，如果为true，代表是新的一轮发送，需要进行所有数据重新开始统计。
		 */
		if (ruleMatchContextOut.isDimensionResultIsReady()) {
			// Set back to true only by setLastFlag, and only when sendOutput is true.
			ruleMatchContextOut.setDimensionResultIsReady(false);
		}
	}

	private void setLastFlag() {
		/*
		 * 设定对应粒度的首次运行标志位为false，以便于下次直接使用已经创建的数据
		 */
		switch (periodEnumIn) {
		case FIVEMINUTES:
			setFiveNewOutput(false);
			break;
		case THIRTYMINUTES:
			setThirtyNewOutput(false);
			break;
		case ONEHOUR:
			setHourNewOutput(false);
			break;
		// Other periods have no flag and change nothing.
		default:
			break;
		}

		/*
		 * sendOutput决定了什么时候需要置状态位。
		 */
		if (sendOutput == true) {
			switch (periodEnumIn) {
			case FIVEMINUTES:
				setFiveNewOutput(true);
				break;
			case THIRTYMINUTES:
				setThirtyNewOutput(true);
				break;
			case ONEHOUR:
				setHourNewOutput(true);
				break;
			default:
				break;
			}
			// 标示running结束，通过ready来获取数据结果
			ruleMatchContextOut.setDimensionResultIsReady(true);
			LOG.debug("BasePrevMatchResultMergerRunnable run finished, ready to output!\n");
		}
	}

	private void travelAndCalc(String metrix, RuleMatchContextLogicOp opIn,
			String opIndicatorOp, ArithmeticOpEnum opArithmeticOp,
			Object metrixValue,
			List<RuleMatchContextLogicOp> ruleVal) {
		// findResult has already ensured that this dimension value has an entry in the output.
		ArrayList<RuleMatchContextLogicOp> outputList = ruleMatchContextOut
				.getDimensionResult().get(DimensionEnum.getIndex(metrix))
				.get(metrixValue);
		// key4Index is the output list size; getLogicPosition returns that size when nothing
		// matches, and the check below treats it as not found.
		for (int key1 = 0, key1Index = ruleVal.size(), key2, key2Index, key4, key4Index = outputList
				.size(), key5, key5Index; key1 < key1Index; ++key1) {
			// Input logic items that differ from opIn are skipped; the first one that equals it is
			// the only one merged, because every level below returns after its first match.
			if (!ruleVal.get(key1).compare(opIn.getLogicOps()))
				continue;

			// The output position is searched separately instead of reusing key1, so input and
			// output lists need not line up by index.
			key4 = getLogicPosition(opIn, outputList);
			if (key4 >= key4Index) {
				LOG.error("output list not contain the rule in  travelAndCalc !\n");
				return;
			}
			for (key2 = 0, key2Index = ruleVal.get(key1).get().size(), key5Index = outputList
					.get(key4).get().size(); key2 < key2Index; ++key2) {
				if (!opIndicatorOp.equals(ruleVal
						.get(key1).get().get(key2).getIndicatorOp()))
					continue;
				key5 = getIndicatorPositon(opIndicatorOp, outputList, key4);
				// The output lacks this indicator, so the merge for this dimension value is
				// abandoned.
				if (key5 >= key5Index) {
					LOG.error("output list not contain the indicatorop in  travelAndCalc !\n");
					return;
				}
				for (int key3 = 0, key3Index = ruleVal.get(key1).get().get(key2)
						.get().size(); key3 < key3Index; ++key3) {
					if (opArithmeticOp != ruleVal
							.get(key1).get().get(key2).get().get(key3)
							.getArithmeticOpEnum())
						continue;
					// key6 is the op count of the matched output indicator; getArithPosition
					// returns key6 when the op is absent.
					int key6 = outputList.get(key4).get().get(key5).get().size();
					int key3Q = getArithPosition(opArithmeticOp, outputList, key4,
							key5, key6);
					if (key3Q >= key6) {
						LOG.error("output not contain the arithmeticOp travelAndCalc !\n");
						return;
					}

					// The aggregate, output items and timestamp all come from the matched input
					// op.
					Object arithOp = ruleVal
							.get(key1).get().get(key2).get().get(key3)
							.getResult();
					List<OutputItemType> outputItemTypeList = ruleVal
							.get(key1).get().get(key2).get().get(key3)
							.getOutputItemTypeList();
					String timeStamp = ruleVal
							.get(key1).get().get(key2).get().get(key3)
							.getTimeStamp();

					/*
					 * 此处将数据结果赋值到ruleMatchContextOut中
					 */
					// 此处具体计算一下count/avg/sum 等运算
					//这些变量只用于调试打印信息...
					matrixTemp = metrix;
					matrixValueTemp = (String) metrixValue;
					indicatorOpTemp = opIndicatorOp;
					
					// The bean carries the output positions key4, key5 and key3Q in its key1 to
					// key3 slots, because caluate indexes the output structure, not the input.
					CaluateDataBean calcBean = new CaluateDataBean();
					calcBean.setMetrix(metrix);
					calcBean.setArithmeticOp(opArithmeticOp);
					calcBean.setMetrixValue(metrixValue);
					calcBean.setKey1(key4);
					calcBean.setKey2(key5);
					calcBean.setKey3(key3Q);
					calcBean.setArithOp(arithOp);
					calcBean.setOutputItemTypeList(outputItemTypeList);
					calcBean.setTimeStamp(timeStamp);
					
					caluate(calcBean);
					return;
				}
				return;
			}
			return;
		}

	}

	/**
	 * Linear search that returns key6 when no output op matches, so the caller compares the result
	 * against the size.
	 */
	private int getArithPosition(ArithmeticOpEnum opArithmeticOp,
			List<RuleMatchContextLogicOp> outputList, int key4, int key5, int key6) {
		int key3Q = 0;
		for (; key3Q < key6; ++key3Q) {
			if (opArithmeticOp != outputList.get(key4).get().get(key5).get()
					.get(key3Q).getArithmeticOpEnum()) {
				continue;
			} else
				break;
		}
		return key3Q;
	}

	/**
	 * Returns the output indicator count when none matches; the size is read again on each pass.
	 */
	private int getIndicatorPositon(String opIndicatorOp,
			List<RuleMatchContextLogicOp> outputList, int key4) {
		int key5 = 0;
		for (; key5 < outputList.get(key4).get().size(); ++key5) {
			if (!opIndicatorOp.equals(outputList.get(key4).get().get(key5)
					.getIndicatorOp())) {
				continue;
			} else
				break;
		}
		return key5;
	}

	/**
	 * Returns outputList.size() when no output logic item equals opIn.
	 */
	private int getLogicPosition(RuleMatchContextLogicOp opIn,
			List<RuleMatchContextLogicOp> outputList) {
		int key4 = 0;
		for (; key4 < outputList.size(); ++key4) {
			if (!outputList.get(key4).compare(opIn.getLogicOps())) {
				continue;
			} else
				break;
		}
		return key4;
	}

	private void caluate(CaluateDataBean calcatueData) {
		
		// Walks the output metric slot, dimension value, logic item key1, indicator key2 and op
		// key3 to the output op that accumulates the result.
		@SuppressWarnings("unchecked")
		RuleMatchContextArithmeticOp result = (	
									(
											((ArrayList<RuleMatchContextLogicOp>) 
													((HashMap<?, ?>) ruleMatchContextOut
								.getDimensionResult().get(DimensionEnum.getIndex(calcatueData.getMetrix())))
								.get(calcatueData.getMetrixValue())).get(calcatueData.getKey1())
					.get()).get(calcatueData.getKey2())
					.get()).get(calcatueData.getKey3());
		// The first merge into an output op stamps it with the input timestamp and the metric
		// name; later merges keep that first timestamp.
		if (null == result.getTimeStamp()
				|| true == result.getTimeStamp().isEmpty()) {
			result.setTimeStamp(calcatueData.getTimeStamp());
			result.setConglome(calcatueData.getMetrix());
		}

		//将从Raw Dimension中获取的数据赋值给Out Dimension
		for (int i = 0; i < result.getOutputItemTypeList().size(); i++)
		{
			// Copies values position by position and stops after whichever list ends first; e.g. 3
			// output items and 2 input items copies positions 0 and 1.
			result.getOutputItemTypeList().get(i).setValue(calcatueData.getOutputItemTypeList().get(i).getValue());				
			if (i == calcatueData.getOutputItemTypeList().size() -1 )
			{
				// 输入数据已全部赋值
				break;
			}
		}


		// The input aggregate is passed as is, and its runtime class selects the typed branch in
		// each calculate method.
		switch (calcatueData.getArithmeticOp()) {
		case SUM:
			calculateSum(result, calcatueData.getArithOp());
			break;
		case AVG:
			calculateAvg(result, calcatueData.getArithOp());
			break;
		case COUNT:
			calculateCount(result, calcatueData.getArithOp());
			break;
		default:
			break;
		}
	}

	private void calculateAvg(RuleMatchContextArithmeticOp result,
			Object arithOp) {
		if (result == null) {
			LOG.error("Input result  is NULL in calculateAvg !\n");
			return;
		}

		// A null input aggregate leaves the output op unchanged.
		if (arithOp == null) {
			return;
		}
		// Each typed branch installs a new empty aggregate in a fresh round or when none exists
		// yet, then adds the input's getValue(); an input of any other class changes nothing.
		if (arithOp instanceof AvgDataItemFloat) {
			if (isCreatNew()) {
				result.setResult(new AvgDataItemFloat());

			}
			if (null == result.getResult()) {
				result.setResult(new AvgDataItemFloat());
			}

			((AvgDataItemFloat) result.getResult()).add(((AvgDataItemFloat)arithOp).getValue());
			LOG.debug("Output AVG  result is count = "
					+ (((AvgDataItemFloat) result.getResult())).getCount()
					+ " sum = "
					+ (((AvgDataItemFloat) result.getResult())).getTotal()
					+ " avg = "
					+ (((AvgDataItemFloat) result.getResult())).getValue()
					+ " Stream = " + streamName 
					+ " periodEnumIn = " + periodEnumIn 
					+ " matrix = " + matrixTemp 
					+ " matrixValue = " + matrixValueTemp 
					+ " IndicatorOp = " + indicatorOpTemp
					+ "\n");

		} else if (arithOp instanceof AvgDataItemInteger) {
			if (isCreatNew()) {
				result.setResult(new AvgDataItemInteger());
			}
			if (null == result.getResult()) {
				result.setResult(new AvgDataItemInteger());
			}
			((AvgDataItemInteger) result.getResult())
					.add(((AvgDataItemInteger) arithOp).getValue());
		} else if (arithOp instanceof AvgDataItemLong) {
			if (isCreatNew()) {
				result.setResult(new AvgDataItemLong());
			}
			if (null == result.getResult()) {
				result.setResult(new AvgDataItemLong());
			}
			((AvgDataItemLong) result.getResult())
					.add(((AvgDataItemLong) arithOp).getValue());
		} else if (arithOp instanceof AvgDataItemDouble) {
			if (isCreatNew()) {
				result.setResult(new AvgDataItemDouble());
			}
			if (null == result.getResult()) {
				result.setResult(new AvgDataItemDouble());
			}
			((AvgDataItemDouble) result.getResult())
					.add(((AvgDataItemDouble) arithOp).getValue());
		}
	}

	private void calculateCount(RuleMatchContextArithmeticOp result,
			Object arithOp) {
		if (result == null) {
			LOG.error("Input result  is NULL in calculateCount !\n");
			return;
		}

		// A null input count leaves the output op unchanged.
		if (arithOp == null) {
			return;
		}

		// Same reset-then-add pattern as the average, for Integer and Long counts only; in a fresh
		// round the output holds just this input after the add.
		if (arithOp instanceof CountDataItemInteger) {
			if (isCreatNew()) {
				result.setResult(new CountDataItemInteger());
			}
			if (null == result.getResult()) {
				result.setResult(new CountDataItemInteger());
			}
			((CountDataItemInteger) result.getResult())
					.add(((CountDataItemInteger) arithOp).getValue());
			LOG.debug("Output  Integer COUNT  result is count = "
					+ ((CountDataItemInteger) result.getResult()).getValue()
					+ " Input data = "
					+ ((CountDataItemInteger) arithOp).getValue()
					+ " Stream"+streamName+" periodEnumIn"+periodEnumIn+
					" matrix"+matrixTemp+" matrixValue"+matrixValueTemp+
					"  IndicatorOp"+indicatorOpTemp+
					"\n");
		} else if (arithOp instanceof CountDataItemLong) {
			if (isCreatNew()) {
				result.setResult(new CountDataItemLong());
			}
			if (null == result.getResult()) {
				result.setResult(new CountDataItemLong());
			}
			((CountDataItemLong) result.getResult())
					.add(((CountDataItemLong) arithOp).getValue());
			LOG.debug("Output  Integer COUNT  result is count = "
					+ ((CountDataItemLong) result.getResult()).getValue()
					+ " Input data = "
					+ ((CountDataItemLong) arithOp).getValue() + 
					" Stream " + streamName + " periodEnumIn " + periodEnumIn +
					" matrix " + matrixTemp + " matrixValue " + matrixValueTemp + 
					"  IndicatorOp " + indicatorOpTemp +"\n");
		}
	}

	private void calculateSum(RuleMatchContextArithmeticOp result, Object arithOp) 
	{
		if (result == null) 
		{
			LOG.error("input result  is NULL in calculateSum !\n");
			return;
		}

		// A null input sum leaves the output op unchanged.
		if (arithOp == null) 
		{
			return;
		}

		// Same reset-then-add pattern for the four numeric sum types; any other class changes
		// nothing.
		if (arithOp instanceof SumDataItemInteger) {
			if (isCreatNew()) {
				result.setResult(new SumDataItemInteger());
			}
			if (null == result.getResult()) {
				result.setResult(new SumDataItemInteger());
			}
			((SumDataItemInteger) result.getResult()).add(((SumDataItemInteger) arithOp).getValue());
		}
		else if (arithOp instanceof SumDataItemLong ) {
			if (isCreatNew()) {
				result.setResult(new SumDataItemLong());
			}
			if (null == result.getResult()) {
				result.setResult(new SumDataItemLong());
			}
			((SumDataItemLong) result.getResult()).add(((SumDataItemLong) arithOp).getValue());
		}
		else if (arithOp instanceof SumDataItemDouble) {
			if (isCreatNew()) {
				result.setResult(new SumDataItemDouble());
			}
			if (null == result.getResult()) {
				result.setResult(new SumDataItemDouble());
			}
			((SumDataItemDouble) result.getResult()).add(((SumDataItemDouble) arithOp).getValue());
		}
		else if (arithOp instanceof SumDataItemFloat) {
			if (isCreatNew()) {
				result.setResult(new SumDataItemFloat());
			}
			if (null == result.getResult()) {
				result.setResult(new SumDataItemFloat());
			}
			((SumDataItemFloat) result.getResult()).add(((SumDataItemFloat) arithOp).getValue());
		}
	}
	
	// 决定本次是否需要重新分配内存
	private boolean isCreatNew() {
		// Only this instance's own period flag counts; e.g. a THIRTYMINUTES run reads only
		// thirtyNewOutput, and any other period always gets false.
		return checkTowValueResult(
				PeriodEnum.FIVEMINUTES == periodEnumIn,
				isFiveNewOutput())
				|| checkTowValueResult(
						PeriodEnum.THIRTYMINUTES == periodEnumIn,
						isThirtyNewOutput())
				|| checkTowValueResult(PeriodEnum.ONEHOUR == periodEnumIn,
						isHourNewOutput());
	}

	private boolean checkTowValueResult(boolean isTrue, boolean isNewOuput) {
		return isTrue && isNewOuput;
	}

	private void createLogicResultArray(List<RuleMatchContextLogicOp> result,
			String dimention) {
		// 检查空间是否分配
		if (null == result) {
			LOG.debug("The result has not been init. createLogicResultArray fail!");
			return;
		}

		// Only an empty list is filled, so an existing structure is never duplicated.
		if (!result.isEmpty()) {
			LOG.debug("The size of resultlogicarray is not zero. createLogicResultArray fail!");
			return;
		}
		// Each configured logic item for this metric is wrapped in a new RuleMatchContextLogicOp
		// built from it, in configuration order.
		ArrayList<RuleMatchContextLogicOp> rulelogic = ruleContext.get().get(
				dimention);

		// 分配空间并填充值
		for (int i = 0; i < rulelogic.size(); ++i) {
			result.add(i, new RuleMatchContextLogicOp(rulelogic.get(i)));
		}
	}

	public void setIfMergerNc(boolean ifMergerNc) {
		this.ifMergerNc = ifMergerNc;
	}

	public boolean isIfMergerNc() {
		return ifMergerNc;
	}

	public void setFiveNewOutput(boolean fiveNewOutput) {
		synchronized(streamList){
			// Written under the shared lock, keyed by this instance's stream.
			BasePrevMatchResultMergerRunnable.fiveNewOutput.put(streamName,fiveNewOutput);
		}
	}

	public boolean isFiveNewOutput() 
	{
		synchronized(streamList){
		// A stream missing from the map, or mapped to null, reads as false.
		if(!fiveNewOutput.containsKey(streamName))
		{
			return false;
		}
		Object res = fiveNewOutput.get(streamName);
		if(res == null)
		{
			return false;
		}else
		{
			return (Boolean) res;
		}
		}
	}

	public void setHourNewOutput(boolean hourNewOutput) {
		synchronized(streamList){
			BasePrevMatchResultMergerRunnable.hourNewOutput.put(streamName,hourNewOutput);
		}
	}

	public boolean isHourNewOutput() {
		// An unregistered stream reads as false; the one-hour value is read under the shared lock.
		synchronized(streamList){
		if(!fiveNewOutput.containsKey(streamName))
		{
			return false;
		}
		return (Boolean) hourNewOutput.get(streamName);
		}
	}

	public void setThirtyNewOutput(boolean thirtyNewOutput) {
		synchronized(streamList){
			BasePrevMatchResultMergerRunnable.thirtyNewOutput.put(streamName, thirtyNewOutput);
		}
	}

	public boolean isThirtyNewOutput() {
		// An unregistered stream reads as false; the thirty-minute value is read under the shared
		// lock.
		synchronized(streamList){
		if(!fiveNewOutput.containsKey(streamName))
		{
			return false;
		}
		return (Boolean) thirtyNewOutput.get(streamName);
		}
	}
}
