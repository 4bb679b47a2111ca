package com.zennorex.cep.common.datatype;

/**
 * Window lengths, used as keys of the map in RuleMatchContextTimerWin.
 */
public enum PeriodEnum
{    
    ONEMINUTE, FIVEMINUTES, THIRTYMINUTES, ONEHOUR;
}
