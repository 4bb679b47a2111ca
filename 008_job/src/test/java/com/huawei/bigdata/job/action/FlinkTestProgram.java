package com.huawei.bigdata.job.action;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.apache.flink.api.java.ExecutionEnvironment;

/**
 * The user program of the Flink job in the tests: writes what CliFrontend handed it (arguments,
 * the effective Flink settings and the process environment) to args[0].
 */
public class FlinkTestProgram {
    public static void main(String[] args) throws Exception {
        Map<String, String> conf = ExecutionEnvironment.getExecutionEnvironment().getConfiguration().toMap();
        String report = "args=" + Arrays.toString(args) + "\n"
                + "yarn.tags=" + conf.get("yarn.tags") + "\n"
                + "execution.target=" + conf.get("execution.target") + "\n"
                + "FLINK_CONF_DIR=" + System.getenv("FLINK_CONF_DIR") + "\n"
                + "HADOOP_CONF_DIR=" + System.getenv("HADOOP_CONF_DIR") + "\n"
                + "HADOOP_TOKEN_FILE_LOCATION=" + System.getenv("HADOOP_TOKEN_FILE_LOCATION") + "\n"
                + "yarn.ship-files=" + conf.get("yarn.ship-files") + "\n";
        Files.write(Paths.get(args[0]), report.getBytes(StandardCharsets.UTF_8));
    }
}
