/*
 * Formats values as text, rounding only floating-point and BigDecimal inputs and passing other
 * types through as their text.
 */
package com.zennorex.cep.outstream;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.wcc.framework.log.AppLogger;

/**
 * 
 * Util
 */
public class Util {

    /**
     * 
     */
    private static final AppLogger LOG = AppLogger.getInstance(
                                   Util.class);

    /**
    *
    */
    public void empty(){
        
    }
    /**
     * 格式化数据
     * @param inputData
     *            Object
     * @param dotLength
     *            int
     * @return outputData
     */
    public static String decimalFormat(
            final Object inputData,
            final int dotLength) {

        String outputData = null;
        if (null == inputData) {
            LOG.warn("Util::doubleFormat().inputData is null");
            return outputData;
        }

        // The value is parsed from its text for every type, so text that is not numeric, such as a
        // Double NaN, throws NumberFormatException.
        BigDecimal b = new BigDecimal(inputData.toString());

        if (  inputData instanceof Double
              || inputData instanceof Float
              || inputData instanceof BigDecimal) {
            // Rounds HALF_UP on the decimal text. For example, 2.345 at 2 places gives "2.35", and
            // 2.0 at 4 places gives "2.0000".
            outputData = b.setScale(dotLength, RoundingMode.HALF_UP)
                            .toString();
        } else {
            outputData = inputData.toString();
        }

        return outputData;

    }
}
