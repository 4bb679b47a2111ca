/*
 * Reads command console output line by line to decide whether a SQL check succeeded and to gather
 * its error text. handle watches for the exact "cmdResult=0" marker, captures "Error:" blocks up
 * to a "Closing: 0" line, and cuts out messages after Spark AnalysisException markers. Either kind
 * of capture sets the exception flag. finished puts a fallback message in place when there was no
 * success and nothing was captured. Callers then read getRes and isCmdSucc.
 */
package com.huawei.bigdata.executor.service;

import java.text.Normalizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckSqlTailerListener implements ConsoleTailerListener {

    private static final Logger LOG = LoggerFactory.getLogger(FiGetPwdTailerListener.class);

    public static final String ANALZE_EXCEPTION_MARK = "org.apache.spark.sql.AnalysisException: ";

    private boolean isCmdSucc = false;

    private final StringBuilder res;

    private boolean inErrorMsg = false;

    private boolean hasException;

    public CheckSqlTailerListener() {
        this.res = new StringBuilder();
        hasException = false;
    }

    public String getRes() {
        return res.toString();
    }

    @Override
    public void handle(String line) {
        // NFKC folds compatibility forms such as full-width digits, so a full-width marker still
        // equals "cmdResult=0".
        line = Normalizer.normalize(line, Normalizer.Form.NFKC);
        if (line.startsWith("cmdResult=")) {
            if ("cmdResult=0".contentEquals(line)) {
                isCmdSucc = true;
            }
        }
        else {
            /*
             * why error msg will be shown in multiline
             * beeline -u 'jdbc:hive2://192.168.33.24:24002/default;user.keytab=xx
             * ;user.principal=xx;auth=KERBEROS;principal=xx
             * ;sasl.qop=auth-conf;saslQop=auth-conf;zookeeper.auth.type=kerberos;
             * zooKeeperNamespace=xx'
             * -e 'shwo hive;'
             * Error: Error while compiling statement: FAILED: ParseException line
             * 1:0 cannot recognize input near 'show' <EOF> <EOF> (state=42000,code=4
             * 000 )
             * Closing: 0: jdbc:hive2://192.168.33.24:24002/default;user.keytab=xx;;
             * auth=KERBEROS;
             * principal=xx;sas
             * l.qop=auth-conf;saslQop=auth-conf;zookeeper.auth.type=kerberos;zooKeepe
             * rNamespace=xx
             */
            if (line.startsWith("Error:")) {
                // The "Error:" line itself is captured, because the flag is set before the append
                // below.
                inErrorMsg = true;
            }
            else {
                if (line.startsWith("Closing: 0")) {
                    // "Closing: 0" clears the flag before the append check, so that line is not
                    // captured.
                    inErrorMsg = false;
                }
            }
            if (inErrorMsg) {
                // Captured lines are joined with '~', e.g. "Error: a" then "b" gives "Error:
                // a~b~".
                res.append(line + "~");
                hasException = true;
            }
            // Checked independently of the Error block, so a line in both cases is appended twice.
            if (line.contains(ANALZE_EXCEPTION_MARK)) {
                res.append(extractExceptionMsg(line));
                hasException = true;
            }

        }
    }

    private String extractExceptionMsg(String line) {
        // Keeps only the text after the marker, e.g. "x org.apache.spark.sql.AnalysisException:
        // Table not found" gives "Table not found".
        line = line.substring(line.indexOf(ANALZE_EXCEPTION_MARK) + ANALZE_EXCEPTION_MARK.length());
        if (line.endsWith("|")) {
            // Drops the last two characters, so "msg |" becomes "msg".
            line = line.substring(0, line.length() - 2);
        }
        return line;
    }

    public boolean isCmdSucc() {
        // True only when the success marker appeared and no error text was captured.
        return isCmdSucc && !hasException;
    }

    @Override
    public Object finished(int exitCode) {
        // With neither success nor captured text, getRes still returns a non-empty message.
        if (!isCmdSucc && res.length() == 0) {
            res.append("unkown error.");
        }
        LOG.debug("FiClusterTailerListener tail finished.");
        return isCmdSucc;
    }
}
