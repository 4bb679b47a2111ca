/*
 * Result codes: OK on success, or one of two empty-input failures.
 */
package com.zennorex.cep.common.global;

public enum EnumErrorCode {
    INITIAL_MAP_EMPTY, 
    SUPPORT_STREAM_EMPTY,
    
    OK
}
