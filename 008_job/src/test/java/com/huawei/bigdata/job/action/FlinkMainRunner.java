package com.huawei.bigdata.job.action;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.HashMap;

/**
 * Starts FlinkMain.runJob in its own JVM (it changes the process environment and works in its
 * working folder) with the request in the JSON file args[0], as LauncherMain hands it on after
 * reading job.properties.
 */
public class FlinkMainRunner {
    public static void main(String[] args) throws Exception {
        HashMap<String, Object> request = new ObjectMapper().readValue(new File(args[0]), HashMap.class);
        new FlinkMain().runJob(request);
    }
}
