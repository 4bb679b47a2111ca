package com.zennorex.fms.service.slipwindow;

import java.util.Map;
import java.util.TreeMap;

/**
 * The acknowledgement window of one agent: the last sequence number up to which every alarm has
 * been acknowledged, and the acknowledged numbers beyond it that wait for the gap to close.
 */
public class SlipWindow {
    private int lastAckNo;

    private final Map<Integer, WindowBean> pending = new TreeMap<Integer, WindowBean>();

    public SlipWindow(int lastAckNo) {
        this.lastAckNo = lastAckNo;
    }

    /** Records the acknowledgement of ackNo and slides the window over the numbers now complete. */
    public synchronized void successRecord(int ackNo) {
        if (ackNo <= lastAckNo) {
            return;
        }
        WindowBean bean = new WindowBean();
        bean.setAckNo(ackNo);
        bean.setSuccess(true);
        bean.setOccurTime((int) (System.currentTimeMillis() / 1000L));
        pending.put(ackNo, bean);
        while (pending.containsKey(lastAckNo + 1)) {
            pending.remove(lastAckNo + 1);
            lastAckNo++;
        }
    }

    public synchronized int getLastAckNo() {
        return lastAckNo;
    }

    @Override
    public synchronized String toString() {
        return "SlipWindow [lastAckNo=" + lastAckNo + ", pending=" + pending.values() + "]";
    }
}
