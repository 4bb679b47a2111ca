package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.galaxmanager.iam.itfc.model.Result;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a page of operation log records and the total count.
 */
public class ListOpLogResponse extends Result<List<OpLogBean>>
{

}
