/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package com.huawei.bigdata.common.exception;

public class CommonDBAccessException extends RuntimeException
{
}
