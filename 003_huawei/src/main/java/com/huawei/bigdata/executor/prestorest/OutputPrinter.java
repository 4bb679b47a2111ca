/*
 * Receives query result rows in batches, each row a list of column values, and then a finish call.
 */
package com.huawei.bigdata.executor.prestorest;

import java.io.IOException;
import java.util.List;

public interface OutputPrinter {

    void printRows(List<List<?>> rows, boolean complete) throws IOException;

    void finish() throws IOException;
}
