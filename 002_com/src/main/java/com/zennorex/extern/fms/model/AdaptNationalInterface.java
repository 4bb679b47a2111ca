package com.zennorex.extern.fms.model;

/**
 * A parameter of an alarm definition (location or additional info) whose display name is given in
 * English and Chinese, so that it can be shown in the user's language.
 */
public interface AdaptNationalInterface {
    int getIParamType();

    String getSvEnumName();

    String getSvDispEnName();

    String getSvDispChName();
}
