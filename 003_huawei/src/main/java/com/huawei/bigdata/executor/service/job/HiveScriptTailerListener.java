/*
 * Receives each output line of a Hive script run for a job, forwards a cleaned copy to the job's
 * output channel, and picks up the cluster application ID. Each line is NFKC-normalized and
 * filtered, and a line reporting a missing file is replaced by a fixed hint. When a line contains
 * "Submitting tokens for job: ", the extracted ID is set on the job, registered with the monitor
 * pool and written to SQLite.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.MonitorItemPool;
import com.huawei.bigdata.executor.service.ApplicationIdFormatter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.text.Normalizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

public class HiveScriptTailerListener extends ScriptTailerListener {
    private static final Logger LOG = LoggerFactory.getLogger(HiveScriptTailerListener.class);

    /**
     * A single buffer per listener, reused across lines.
     */
    private StringBuilder res;

    public HiveScriptTailerListener(Job job) {
        setJob(job);
        res = new StringBuilder();
    }

    @Override
    public void handle(String line) {
        LOG.info("HiveScriptTailerListener tail {} : {}", getJob().getInnerId(), CommUtil.filterSensitive(line));

        // NFKC folds compatibility forms such as fullwidth letters before the filter and the
        // substring checks run.
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        line = CommUtil.filterSensitive(line);

        // res is cleared before each match, so each matching line writes the message once.
        if (line.contains("does not exist")) {
            res.setLength(0);
            res.append(" obtain file to local failure, check obsBucket tls version or hdfs ");
            line = res.toString();
        }

        // With no channel, lines are not forwarded; a write error is logged at debug level and
        // ignored, so tailing continues. Each line is sent as UTF-8 ending in CRLF.
        if (getSbc() != null) {
            try {
                ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
                getSbc().write(byteLine);
            } catch (IOException e) {
                LOG.debug(e.getMessage());
            }
        }

        if (line.contains("Submitting tokens for job: ")) {
            String need = ApplicationIdFormatter.extractAndConvertToApplicationIdFromLine(line);
            LOG.info("HiveScript {} jobId is: {}", getJob().getInnerId(), need);

            // 开启监控再更新db
            getJob().setJobId(need);
            MonitorItemPool.getInstance().setMonitorItemAppId(getJob().getInnerId(), need);

            // A failed database update is only logged; the job and the monitor entry keep the new
            // ID.
            try {
                LOG.info("update Script job to sqlite {}", getJob().getInnerId());
                SqliteDao.getInstance().updateJob(getJob());
            } catch (DataAccessException e) {
                LOG.error("update Script job to sqlite failed, DataAccessException:{} ", e.getMessage());
            } catch (SQLException e) {
                LOG.error("update Script job to sqlite failed, SQLException:{} ", e.getErrorCode());
            } catch (IOException e) {
                LOG.error("update Script job to sqlite failed, IOException:{} ", e.getMessage());
            }
        }
    }
}
