package com.zennorex.cep.common.datatype;

/**
 * Type of an indicator's input values, held by RuleMatchContextIndicator.
 */
public enum InputTypeEnum
{
    
    INT, STRING, FLOAT, DOUBLE, LONG
}
