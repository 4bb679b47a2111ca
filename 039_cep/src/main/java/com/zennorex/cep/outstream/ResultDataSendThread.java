package com.zennorex.cep.outstream;

import com.zennorex.cep.pmcclient.DataSend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.wcc.framework.log.AppLogger;

/**
 * ResultDataSendThread
 * 
 */
public class ResultDataSendThread extends Thread {

    /**
     * AppLogger
     */
    private static AppLogger logger = AppLogger
            .getInstance(ResultDataSendThread.class);

    /**
     * blockQueue
     */
    private BlockingQueue<List<Map<String, String>>> blockQueue;

    /**
     * 
     * @param queue
     *            BlockingQueue
     * @param name
     *            String
     */
    public ResultDataSendThread(
            final BlockingQueue<List<Map<String, String>>> queue,
            final String name) {
        super(name);
        this.blockQueue = queue;
    }

    @Override
    public void run() {
        logger.debug("The output send thread start.");
        while (true) {
            try {
                // take() blocks until a batch is queued, and each batch goes to DataSend.sendData
                // as a whole.
                DataSend.sendData(this.blockQueue.take());

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.debug("The output send thread stop.");
                return;
            } catch (Exception e) {
                // Any other Exception is logged and the loop keeps
                // going, so it never ends the thread. A failed batch is not retried.
                logger.error("Exception:", e);
            }
        }

    }
}
