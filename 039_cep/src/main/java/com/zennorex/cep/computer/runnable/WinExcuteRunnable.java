/*
 * Processes one timer window for a stream and then spreads its data to the longer periods. It
 * first computes one-minute KPIs, ranks them and queues their dispatch. It then merges the window
 * into the five-minute context. Each other period is then merged, ranked and dispatched where the
 * timer allows it. Per-period state is read from and written to the shared RuleContext and
 * RuleMatchContext maps, keyed by stream name and period. ruleMatchContextDim and ifMergerNc are
 * instance fields that each step overwrites, so the instance only ever holds the latest period's
 * values.
 */
package com.zennorex.cep.computer.runnable;

import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.common.datatype.TimerWin;
import com.zennorex.cep.common.datatype.Win2MatchData;
import com.zennorex.cep.core.RuleContext;
import com.zennorex.cep.core.RuleMatchContext;
import com.zennorex.cep.core.Util;
import com.zennorex.cep.kpi.KpiCompute;
import com.zennorex.cep.thread.DispatchThreadPoolManager;

import org.wcc.framework.log.AppLogger;

/**
 *
 * @description: Main class of data reduction
 */
public class WinExcuteRunnable implements Runnable {

    private static final AppLogger LOG = AppLogger.getInstance(WinExcuteRunnable.class);

    /**
     * Stream name
     */
    private String streamname;

    private TimerWin task;

    private Win2MatchData win2MatchData;

    private RuleMatchContextDimension ruleMatchContextDim;

    private boolean ifMergerNc;

    /**
     * @param win2MatchDataIn
     */
    public WinExcuteRunnable(Win2MatchData win2MatchDataIn) {
        // On null input the fields stay null, and any exception run then throws is caught and
        // logged there.
        if (null == win2MatchDataIn) {
            LOG.error("WinExcuteRunnable input is error!");
            return;
        }
        win2MatchData = win2MatchDataIn;
        streamname = win2MatchDataIn.getStreamName();
        task = win2MatchDataIn.getTimerWin();
    }

    @Override
    public void run() {

        LOG.debug("enter WinExcuteRunnable");

        try {
            // one minute
            KpiCompute kpiCompute = new KpiCompute(win2MatchData);
            ruleMatchContextDim = kpiCompute.startCompute();
            LOG.debug(streamname + " one min KpiCompute is ok!");

            // The one-minute result is both the source and the target of the ranking, so it is
            // ranked in place.
            BasePrevMatchTopRunnable basePrevMatchTopRunnable = new BasePrevMatchTopRunnable(ruleMatchContextDim,
                    RuleContext.getRuleContexMap().get(streamname)
                    .getRuleContext().get(PeriodEnum.ONEMINUTE),
                    ruleMatchContextDim, Util.ifPrintf(task, PeriodEnum.ONEMINUTE));
            basePrevMatchTopRunnable.run();
            LOG.debug(streamname + " one min BasePrevMatchTopRunnable is ok!");

            // Dispatch happens only when Util.ifPrintf says this window outputs for one minute. A
            // false return just means nothing was queued.
            if (!dispatchResult(PeriodEnum.ONEMINUTE, task.getTimelong(PeriodEnum.ONEMINUTE), ruleMatchContextDim,
                    Util.ifPrintf(task, PeriodEnum.ONEMINUTE))) {
                LOG.info("one min KpiCompute dispatchResult failed!");
            }
            LOG.debug("one min KpiCompute dispatchResult sucess! {}", Util.ifPrintf(task, PeriodEnum.ONEMINUTE));

            // merge
            FiveBaseOneMergerNcRunnable fiveBaseOneMergerNcRunnable = new FiveBaseOneMergerNcRunnable(win2MatchData,
                    RuleContext.getRuleContexMap().get(streamname)
                    .getRuleContext().get(PeriodEnum.FIVEMINUTES),
                    RuleMatchContext.get().get(streamname)
                    .get().get(PeriodEnum.FIVEMINUTES),
                    Util.ifPrintf(task, PeriodEnum.FIVEMINUTES), streamname);
            // The five-minute context is updated from the raw window data before the loop below
            // runs.
            fiveBaseOneMergerNcRunnable.run();
            LOG.debug(streamname + " FiveBaseOneMergerNcRunnable is ok! {}", Util.ifPrintf(task, PeriodEnum.FIVEMINUTES));

            // the other periods
            for (PeriodEnum temp : PeriodEnum.values()) {
                // One minute was fully handled above, so the loop only covers the longer periods.
                if (PeriodEnum.ONEMINUTE == temp) {
                    continue;
                }
                // windowIterator replaces ruleMatchContextDim with the stored context of the
                // period it just handled. The next period in PeriodEnum declaration order
                // therefore merges from that context rather than from the one-minute result.
                windowIterator(ruleMatchContextDim, Util.ifPrintf(task, temp), streamname, temp);
                LOG.debug(temp + " " + streamname + " windowIterator is ok! {}", Util.ifPrintf(task, temp));
            }
        } catch (Exception e) {
            // An exception anywhere above skips all remaining periods for this window.
            LOG.error("service run error!{}", e);
        }
        LOG.debug("finish WinExcuteRunnable");
    }

    /*
     * Data merge function, from a period of data merge to other periods of data
     */
    private void windowIterator(RuleMatchContextDimension ruleMatchContextIn, boolean sendOutputIn, String streamnameIn,
            PeriodEnum periodEnumIn) {

        // Util.ifProcess decides from the timer whether this window reaches the period. If it does
        // not, nothing is merged or sent and ruleMatchContextDim keeps its previous value.
        if (!Util.ifProcess(task, periodEnumIn)) {
            LOG.debug(streamname + " windowIterator " + periodEnumIn + " counld not to process!");
            return;
        }

        // periods longer than five minutes merge nc
        if (PeriodEnum.ONEMINUTE != periodEnumIn && PeriodEnum.FIVEMINUTES != periodEnumIn) {
            // The nc merge flag is true for every period other than one and five minutes.
            setIfMergerNc(true);
        } else {
            setIfMergerNc(false);
        }
        BasePrevMatchResultMergerRunnable basePrevMatchResultMergerRunnable = new BasePrevMatchResultMergerRunnable(
                ruleMatchContextIn,
                RuleContext.getRuleContexMap().get(streamnameIn)
                .getRuleContext().get(periodEnumIn),
                RuleMatchContext.get().get(streamnameIn)
                .get().get(periodEnumIn), isIfMergerNc(), sendOutputIn,
                periodEnumIn, streamname);
        // Merges the incoming context into the period's stored context, which is kept across
        // windows.
        basePrevMatchResultMergerRunnable.run();
        LOG.debug("BasePrevMatchResultMergerRunnable ok! {}", sendOutputIn);

        // Ranking is done only when output will be sent. It ranks the stored context in place.
        if (sendOutputIn) {
            BasePrevMatchTopRunnable basePrevMatchTopRunnable = new BasePrevMatchTopRunnable(
                    RuleMatchContext.get().get(streamnameIn)
                    .get().get(periodEnumIn),
                    RuleContext.getRuleContexMap().get(streamnameIn)
                    .getRuleContext().get(periodEnumIn),
                    RuleMatchContext.get().get(streamnameIn)
                    .get().get(periodEnumIn), sendOutputIn);
            basePrevMatchTopRunnable.run();
            LOG.debug("BasePrevMatchTopRunnable ok {}", sendOutputIn);
        }

        // Re-reading the stored context means the merged data is what gets dispatched, and it is
        // also what the next period merges from.
        ruleMatchContextDim = RuleMatchContext.get()
                .get(streamnameIn).get().get(periodEnumIn);

        // A false result here only means this window does not output for the period.
        if (!dispatchResult(periodEnumIn, task.getTimelong(periodEnumIn), ruleMatchContextDim, sendOutputIn)) {
            LOG.debug(periodEnumIn + "top dispatchResult no timer!");
        }
    }

    /*
     * wake up dispatch output threadpool
     */
    private boolean dispatchResult(PeriodEnum periodEnumIn, long currentTime, RuleMatchContextDimension resultIn,
            boolean sendOutputIn) {
        // The runnable is handed to the dispatch pool, so true means it was queued, not delivered.
        if (sendOutputIn) {
            DispatchResultRunnable run = new DispatchResultRunnable(periodEnumIn, currentTime, resultIn);
            DispatchThreadPoolManager.get().execute(run);
            return true;
        }
        return false;
    }

    /**
     * @param ifMergerNc the ifMergerNc to set
     */
    public void setIfMergerNc(boolean ifMergerNc) {
        this.ifMergerNc = ifMergerNc;
    }

    /**
     * @return the ifMergerNc
     */
    public boolean isIfMergerNc() {
        return ifMergerNc;
    }

}
