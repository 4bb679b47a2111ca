// Stand-in for a class of a vendor HDFS build (the AZ placement expressions of its block
// manager), which no registry serves. It checks only the plain form of an expression.
package org.apache.hadoop.hdfs.server.blockmanagement.azexpression;

import java.util.regex.Pattern;

/**
 * Checks an AZ placement expression: AZ names, each optionally with a replica count in
 * brackets, separated by commas (for example "az1[2],az2").
 */
public final class AZExpressionManager {

    private static final Pattern TERM = Pattern.compile("[A-Za-z0-9_\\-]+(\\[[0-9]+\\])?");

    private AZExpressionManager() {
    }

    /**
     * Throws IllegalArgumentException when the expression is not of that form.
     */
    public static void isValid(String expression) {
        if (expression == null || expression.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty AZ expression.");
        }
        for (String term : expression.split(",", -1)) {
            if (!TERM.matcher(term.trim()).matches()) {
                throw new IllegalArgumentException("Invalid AZ expression term: " + term);
            }
        }
    }
}
