/*
 * Passes event records, each a map of field name to string value, into the shared
 * InputStreamOrgData singleton, either as one flattened batch or record by record, and reports the
 * outcome as a boolean instead of throwing.
 */
package com.zennorex.cep.instream.impl;

import com.zennorex.cep.instream.orgdata.InputStreamOrgData;
import com.zennorex.extern.cep.EsperService;
import com.zennorex.extern.cep.Result;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.wcc.framework.log.AppLogger;

public class EsperServiceImpl implements EsperService
{
	/**
	 * logger
	 */
	private static AppLogger logger = AppLogger.getInstance(EsperServiceImpl.class);
	
	/**
	 * instance
	 */
	private InputStreamOrgData instance = InputStreamOrgData.getInstance();


	@Override
	public boolean sendBatchEsperData(final List<List<Map<String, String>>> data)
	{
		// A null or empty outer list is rejected before anything is offered.
		if (data == null || data.size() == 0)
		{
			logger.error("The sendEsperData is empty.");
			return false;
		}

		try
		{
			// The groups are flattened into one list before a single hand-off; for example, [[a,
			// b], [c]] becomes [a, b, c]. A null inner list throws inside the stream and lands in
			// the catch, which returns false.
			instance.offerBatchData(data.stream().flatMap(Collection::stream).collect(Collectors.toList()));
			return true;
		}
		catch (Exception e)
		{
			logger.error("sendBatchEsperData: ", e);
			return false;
		}
	}

	@Override
	public boolean sendEsperData(final List<Map<String, String>> inputDataList)
	{
		boolean isResult = false;

		if (null == inputDataList || inputDataList.isEmpty())
		{
			logger.error("The sendEsperData is empty.");
			return isResult;
		}

		logger.debug("The inputDataList is {}.", inputDataList);

		int dataCount = 0;
		// Each record is offered on its own, and a rejected one is only logged. The method
		// therefore returns true when at least one record was accepted; for example, 3 records
		// with 1 rejected gives dataCount 2 and true.
		for (Map<String, String> tempData : inputDataList)
		{
			if (!instance.offerData(tempData))
			{
				logger.error("Failed to put this data={}",tempData);
				continue;
			}

			dataCount++;
		}

		if (0 != dataCount)
		{
			isResult = true;
		}

		return isResult;
	}

	@Override
	public Result checkCepMetric(String metricFilePath)
	{
		return null;
	}

	@Override
	public Result syncMetricToCep()
	{
		return null;
	}

}
