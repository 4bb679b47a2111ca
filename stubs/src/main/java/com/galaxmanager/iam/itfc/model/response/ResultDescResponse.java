package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;

/**
 * Stand-in for the IAM SDK: the outcome of an update, with its description.
 */
public class ResultDescResponse extends Result<String>
{

}
