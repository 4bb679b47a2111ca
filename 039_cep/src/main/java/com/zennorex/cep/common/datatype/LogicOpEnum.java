package com.zennorex.cep.common.datatype;

/**
 * Operator of a Condition. Two NONE conditions always compare equal.
 */
public enum LogicOpEnum
{    
    NONE, LE, LT, GE, GT, EQ, NE;
}
