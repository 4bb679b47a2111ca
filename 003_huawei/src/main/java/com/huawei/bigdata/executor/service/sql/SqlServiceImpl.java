/*
 * Checks SQL text before it is run and turns an encoded SQL script into separate statements.
 * checkHiveSql parses with Hive's parser inside a fresh Context and rethrows any failure as
 * IllegalArgumentException. checkSparkSql tries up to three parsers in turn: Spark's default
 * parser, then the Carbon parser, then the Hudi parser. Some known Carbon errors are let through
 * without trying later parsers. Only a Hudi parse failure raises SqlParseException.
 * decodeAndSplitSql drops a leading character, Base64-decodes the rest as UTF-8, trims it and
 * splits it on semicolons.
 */
package com.huawei.bigdata.executor.service.sql;

import com.esotericsoftware.minlog.Log;
import com.huawei.bigdata.executor.exception.SqlParseException;
import com.huawei.bigdata.common.util.Base64Utils;
import com.huawei.bigdata.executor.common.utils.SqlStringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.ql.Context;
import org.apache.hadoop.hive.ql.parse.ParseException;
import org.apache.hadoop.hive.ql.parse.ParseUtils;
import org.apache.hadoop.hive.ql.session.SessionState;
import org.apache.spark.sql.AnalysisException;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.parser.CarbonSpark2SqlParser;
import org.apache.spark.sql.parser.HoodieCommonSqlParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * SqlServiceImpl
 */
@Service
@Lazy(true)
public class SqlServiceImpl implements ISqlService {
    private static final Logger LOG = LoggerFactory.getLogger(SqlServiceImpl.class);

    // A marker of parsing hive sql from executor.
    private static final String JUDGE_PARSE_FROM_EXECUTOR = "isExecutor";

    @Override
    public void checkHiveSql(String sql) {
        HiveConf conf = new HiveConf();
        Context context = null;
        try {
            LOG.debug("Start to check sql: {}", sql);

            // close the current session state before parsing
            SessionState sessionState = SessionState.get();
            if (sessionState != null) {
                sessionState.close();
            }
            // The Context built below reads this conf, so the scratch and session paths and the
            // executor marker must be set before it is created.
            conf.setVar(HiveConf.ConfVars.SCRATCHDIR, "/temp/");
            conf.set("_hive.hdfs.session.path", "/temp");
            conf.set("_hive.local.session.path", "/temp");
            conf.setBoolean(JUDGE_PARSE_FROM_EXECUTOR, true);
            context = new Context(conf);
            ParseUtils.parse(sql, context);
            LOG.info("Finished to check sql: {}", sql);
        } catch (IOException | ParseException | RuntimeException e) {
            LOG.error("Failed to parse the sql" + sql, e);
            throw new IllegalArgumentException(e.getMessage(), e);
        }

    }

    @Override
    public void checkSparkSql(String sql) {

        SparkSession sess = null;
        try {
            // The session runs in local mode with one thread and no UI, and it is closed in the
            // finally block whether parsing passes or fails.
            sess = SparkSession.builder().master("local[1]").config("spark.ui.enabled", "false").getOrCreate();
            try {
                // 先使用Spark默认的Parser解析SQL语句
                sess.sessionState().sqlParser().parsePlan(sql);
            } catch (AnalysisException e) {
                // An AnalysisException whose message contains both "Operation not allowed" and
                // "carbondata" counts as a pass, and no other parser is tried.
                if (e.getMessage().contains("Operation not allowed") && e.getMessage().contains("carbondata")) {
                    Log.info("find known carbondata sql, passed" + e.getMessage());
                } else {
                    try {
                        // 使用Carbon Parser解析sql
                        new CarbonSpark2SqlParser().parse(sql.replace("\n", " "));
                    } catch (Exception e2) {
                        // A statement starting with "update" in any case passes if the Carbon
                        // error message contains NullPointerException.
                        if (sql.toLowerCase(Locale.ROOT).startsWith("update")
                            && new SqlParseException(e2).getMessage().contains("java.lang.NullPointerException")) {
                            Log.info("carbon update sql can not check, passed" + new SqlParseException(e2).getMessage());
                        } else {
                            // 解析parser失败走这个逻辑输出日志
                            Log.info("find known hudi sql, passed" + e.getMessage());
                            try {
                                // The Hudi parser is built around Spark's own parser. If it fails,
                                // the thrown error carries the first Spark error message.
                                new HoodieCommonSqlParser(sess, sess.sessionState().sqlParser()).parsePlan(sql);
                            } catch (Exception e3) {
                                throw new SqlParseException(e3,
                                        "\n== Spark SQL Parse ==" + e.getMessage() + "== Carbon SQL Parse ==\n");
                            }
                        }
                    }
                }
            }

        } finally {
            if (null != sess) {
                sess.close();
            }
        }
    }

    // sql string decode and separate
    @Override
    public String[] decodeAndSplitSql(String sqlContent) throws UnsupportedEncodingException {
        // The first character is always skipped, so an empty input throws
        // StringIndexOutOfBoundsException. For input "#" plus Base64, only the part after "#" is
        // decoded.
        byte[] decodedByte = Base64Utils.decode(sqlContent.substring(1));
        String realJobSqlContent = new String(decodedByte, "utf-8").trim();

        LOG.debug("Sql content: {}", realJobSqlContent);
        final char SEPARATOR = ';';
        List<String> sqlList = SqlStringUtil.splitIgnoreQuote(realJobSqlContent, SEPARATOR);
        return sqlList.toArray(new String[0]);
    }
}
