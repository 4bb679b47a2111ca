package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;
import java.util.List;

/**
 * Stand-in for the IAM SDK: the operation names that occur in the operation log, each once.
 */
public class DistinctOperateNameResponse extends Result<List<String>>
{

}
