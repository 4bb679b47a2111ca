/*
 * Processes each line tailed from a Hive script run: normalizes and masks it, adds a
 * storage-access hint to 'does not exist' errors, streams it to the attached channel, and captures
 * the application id. When a line announces token submission, the extracted id is set on the Job,
 * registered with MonitorItemPool and saved through SqliteDao. res is per-listener scratch space
 * for building the hinted line.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.MonitorItemPool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.text.Normalizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

public class HiveScriptTailerListener extends ScriptTailerListener {

    private static final Logger LOG = LoggerFactory.getLogger(HiveScriptTailerListener.class);

    private StringBuilder res;

    public HiveScriptTailerListener(Job job) {
        this.setJob(job);
        this.res = new StringBuilder();
    }

    @Override
    public void handle(String line) {
        // This log masks the raw input before NFKC normalization, while the forwarded line is
        // normalized first and then masked.
        LOG.info("HiveScriptTailerListener tail {} : {}", this.getJob().getInnerId(), CommUtil.filterSensitive(line));
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        line = CommUtil.filterSensitive(line);
        // res is reset for each "does not exist" line, so the forwarded line is the original
        // line followed by the hint once.
        if (line.contains("does not exist")) {
            res.setLength(0);
            res.append(line).append(" obtain file to local failure, check obsBucket tls version or hdfs ");
            line = res.toString();
        }

        // Lines go out with CRLF endings only when a channel is attached. Write failures are
        // logged at debug level and do not stop the id capture below.
        if (this.getSbc() != null) {
            try {
                ByteBuffer byteLine = ByteBuffer.wrap((line + "\r\n").getBytes("UTF-8"));
                this.getSbc().write(byteLine);
            } catch (IOException e) {
                LOG.debug(e.getMessage());
            }
        }
        // Persistence failures are logged and swallowed, so the in-memory job and the monitor item
        // keep the new id even when the database update fails.
        if (line.contains("Submitting tokens for job: ")) {
            String need = ApplicationIdFormatter.extractAndConvertToApplicationIdFromLine(line);
            LOG.info("HiveScript {} jobId is: {}", this.getJob().getInnerId(), need);
            this.getJob().setJobId(need);
            MonitorItemPool.getInstance().setMonitorItemAppId(this.getJob().getInnerId(), need);
            try {
                LOG.info("update Script job to sqlite {}", this.getJob().getInnerId());
                SqliteDao.getInstance().updateJob(this.getJob());
            } catch (DataAccessException e) {
                LOG.error("update Script job to sqlite failed, DataAccessException:{} ", e.getMessage());
            } catch (SQLException e) {
                LOG.error("update Script job to sqlite failed, SQLException:{} ", e.getMessage());
            } catch (IOException e) {
                LOG.error("update Script job to sqlite failed, IOException:{} ", e.getMessage());
            }
        }
    }


}
