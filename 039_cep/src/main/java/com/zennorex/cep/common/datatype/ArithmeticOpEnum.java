/*
 * Enumerates the aggregation kinds that RuleMatchContextArithmeticOp holds and that
 * isArithmeticOpEquals compares.
 */
package com.zennorex.cep.common.datatype;

public enum ArithmeticOpEnum
{
    SUM, COUNT, AVG, TOP_SUM, BTOP_SUM, TOP_COUNT, BTOP_COUNT, TOP_AVG, BTOP_AVG
}
