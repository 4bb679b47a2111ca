package com.zennorex.cep.common.datatype;

/**
 * Fixed set of indicator kinds, named as they stand.
 */
public enum IndicatorEnum
{

    CPU_UAGE, MEM, IO, CPU_TEMP, 
    DISK, NETWORK_IN, NETWORK_OUT, SWITCH_IN, SWITCH_OUT
}
