/*
 * Declares two constants, WS and TOOL, with no fields or behavior.
 */
package com.zennorex.extern.pms;

public enum SwitchTypeEnum
{
    WS,
    TOOL
}
