/*
 * Reads and writes a local record of a dot and its child rows, and confirms a QR authorisation
 * with a remote endpoint. The load methods query DOT_INFO and attach the matching DOT_METADATA and
 * DOT_OFFLINE_INFO lists to the first row under "metadataLang" and "offlineFileInfo". saveDot
 * reads those same keys when it upserts the three tables. syncDotInfo wraps saveDot with progress
 * callbacks and remembers the newest update stamp in preferences. Every table call opens a new
 * ScannerDao on the stored context, and the shown code treats a null select result as "no matching
 * row".
 */
package com.eldazo.scanner.api;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.eldazo.msco.R;
import com.eldazo.scanner.api.service.LocationTracker;
import com.eldazo.scanner.api.service.ProgressListener;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.DeviceList;
import com.eldazo.scanner.common.util.QueryThread;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.database.ScannerDao;
import com.eldazo.scanner.model.ApiResponse;
import com.eldazo.scanner.model.UpperUnderscoreMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ScannerApi {
	private final String logTag = "ScannerApiBO";
	
	/**
	 * Stays null when the object is built with the context-only constructor; confirmAuth passes it
	 * to the network check and to the location lookup.
	 */
	protected Activity	activity	= null;
	protected Context	context		= null;
	
	/**
	 * Filled by confirmAuth, either from preferences or freshly generated, and sent with each
	 * confirmation.
	 */
	private String		deviceId	= "";
	
	public ScannerApi(Activity activity, Context context) {
		this.activity	= activity;
		this.context	= context;
	}

	public ScannerApi(Context context) {
		this.context	= context;
	}

	/**
	 * Returns the first DOT_INFO row for the sequence with its metadata and offline lists
	 * attached. Returns null when no row is found or when any step throws; the exception is
	 * logged, not rethrown.
	 */
	public UpperUnderscoreMap loadDotBySeq(int dotSeq)
	{
		try
		{
			HashMap<String, String> whereClause = new HashMap<String, String>();
			List<UpperUnderscoreMap> dotInfo = null;
			
			whereClause.put("dotSeq",	String.valueOf(dotSeq));
			
			dotInfo = queryRows("DOT_INFO", whereClause);
			if (dotInfo != null)
			{
				// The child tables are keyed by dotSeq, so the same where clause serves all three
				// queries.
				List<UpperUnderscoreMap> lang = queryRows("DOT_METADATA", whereClause);
				dotInfo.get(0).putRaw("metadataLang", lang);
				
				List<UpperUnderscoreMap> offlineFileInfo = queryRows("DOT_OFFLINE_INFO", whereClause);
				dotInfo.get(0).putRaw("offlineFileInfo", offlineFileInfo);
			}
			else
			{
				return null;
			}
			
			return dotInfo.get(0);
		}
		catch (Exception e)
		{
			Log.e(logTag, e.toString());
		}
		return null;
	}
	
	/**
	 * Gives the same result shape as loadDotBySeq, but looks the dot up by its id.
	 */
	public UpperUnderscoreMap loadDotById(String dotId)
	{
		try
		{
			HashMap<String, String> whereClause = new HashMap<String, String>();
			List<UpperUnderscoreMap> dotInfo = null;
			
			whereClause.put("dotId",	dotId);
			
			dotInfo = queryRows("DOT_INFO", whereClause);
			if (dotInfo != null)
			{
				// A fresh clause is needed because the child tables are queried by dotSeq, not
				// dotId. The sequence is read from the found row, so a row with dotSeq 7 yields
				// {dotSeq: "7"}.
				whereClause = new HashMap<String, String>();
				whereClause.put("dotSeq",	String.valueOf(dotInfo.get(0).getInt("dotSeq")));
				
				List<UpperUnderscoreMap> lang = queryRows("DOT_METADATA", whereClause);
				dotInfo.get(0).putRaw("metadataLang", lang);
				
				List<UpperUnderscoreMap> offlineFileInfo = queryRows("DOT_OFFLINE_INFO", whereClause);
				dotInfo.get(0).putRaw("offlineFileInfo", offlineFileInfo);
			}
			else
			{
				return null;
			}
			
			return dotInfo.get(0);
		}
		catch (Exception e)
		{
			Log.e(logTag, e.toString());
		}
		return null;
	}
	
	/**
	 * Posts device, app and location details with the QR serial to the confirm endpoint and maps
	 * the reply. Status E with key 11 gives FAIL, S gives SUCCESS, and any other status or no
	 * reply gives ERROR. A thrown exception gives ERROR_EXCEPTION. Without a network it shows a
	 * message and returns null.
	 */
	public DeviceList.ResultCode confirmAuth(String dotId, String qrSn)
	{
		DeviceList.ResultCode result = null;
		// Cleared first so that it only holds a serial after a successful confirmation in this
		// call.
		CommonUtil.qrAuthString = "";
    	try
    	{
    		if(CommonUtil.nwCheck(activity))
    		{
    			HashMap<String, Object>	params 	= new HashMap<String, Object>();
    			
				// 기기정보 가져오기
    			params.put("deviceTy", 			"Android");

    			params.put("dotId", 			dotId);
    			params.put("authTy",			"QR");
    			params.put("qrSn",				qrSn);

    			// APP 정보 가져오기
    			params.put("companyNm", 		CommonUtil.getCompanyCode());
    			params.put("applicationId", 	"com.eldazo.msco");
    			params.put("flavor", 			"msco");
    			params.put("appVersionCd", 		12);
    			params.put("appVersion", 		CommonUtil.getAppVersion(context));
    			
    			params.put("cmpnyNm", 			CommonUtil.getCompanyCode());
    			
    			// 위치정보 가져오기
                LocationTracker gps = new LocationTracker(this.activity);
                // Location keys are sent only when a GPS or network provider is enabled. If a
                // provider is enabled but there is no fix, the keys go as empty strings and the
                // provider reads networkErr.
                if (gps.isProviderAvailable())
	            {
	            	Location location = gps.getLocation();
	 
	                if (location == null) {
	                	params.put("la",	"");
	                	params.put("lo",	"");
	                	params.put("prvdr",	"networkErr");
	                	params.put("accrcy","");
	                	params.put("al",	"");
	                	params.put("spd",	"");
	                }
	                else
	                {
		                params.put("la",	location.getLatitude());
		                params.put("lo",	location.getLongitude());
		            	params.put("prvdr",	location.getProvider());
		            	Log.e(logTag, "PROVIDER: " + location.getProvider());
		            	params.put("accrcy",location.getAccuracy());
		            	params.put("al",	location.getAltitude());
		            	params.put("spd",	location.getSpeed());
	                }
	            }
                
               	// 애플리케이션 고유식별값 생성
               	this.deviceId	= CommonUtil.getPrefString(context, "DeviceUniqueId", "");
            	// The id is generated once and stored, so later calls reuse the same value.
            	if (this.deviceId.equals(""))
            	{
		           	this.deviceId	= UUID.randomUUID().toString();
		           	CommonUtil.setPrefString(context, "DeviceUniqueId", this.deviceId);
            	}
            	
           		params.put("deviceId", this.deviceId);
    			
            	ApiResponse apiResult = new ScannerApi(this.activity, context).queryData(
            			"https://www.vendor.example/scanlogmanager/api/auth/confirm", params);
            	Log.e(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Confirm Auth apiResult " + apiResult);
                
    			if(apiResult != null)
    			{
    				// Status E with key 11 is the only case mapped to FAIL, kept apart from
    				// generic errors.
    				if(apiResult.getInfo().getStatus().equals("E") && apiResult.getInfo().getStatusKey().equals("11"))
    				{
    					result	= DeviceList.ResultCode.FAIL;
    				}
    				else if(apiResult.getInfo().getStatus().equals("S"))
    				{
    					result	= DeviceList.ResultCode.SUCCESS;
    					// The serial is read from the first data row. If the data list is empty,
    					// this throws after result was set, and the catch turns the outcome into
    					// ERROR_EXCEPTION.
    					CommonUtil.qrAuthString 	= StringUtil.trimSafe((String) apiResult.getDataset().getData().get(0).get("qrSn"));
    				}
    				else
    				{
    					result	=  DeviceList.ResultCode.ERROR;
    				}
    			}
    			else
    			{
    				result	= DeviceList.ResultCode.ERROR;
    			}
    		}
    		else
    		{
    			CommonUtil.showMessage(context, context.getString(R.string.networkErrTitle), context.getString(R.string.networkErrMsg));
    			return result;
    		}
    	}
    	catch (NullPointerException e)
    	{
    		result	= DeviceList.ResultCode.ERROR_EXCEPTION;
    		e.printStackTrace();
    	}
    	catch (Exception e)
    	{
    		result	= DeviceList.ResultCode.ERROR_EXCEPTION;
    		e.printStackTrace();
    	}
		
		return result;
	}

	/**
	 * Copies only String and Integer values, turning integers into text; other types and nulls are
	 * dropped. For example, {dotId: "A", dotSeq: 3, metadataLang: [..]} gives {dotId: "A", dotSeq:
	 * "3"}, so nested lists never reach a table row.
	 */
	protected HashMap<String, String> toStringMap(HashMap<String, Object> map)
	{
		Set<String> keys 				= map.keySet();
		Iterator<String> keyIterator 		= keys.iterator();
		HashMap<String, String> rows 	= new HashMap<String, String>();
		
		if (keys.size() > 0)
		{
			while (keyIterator.hasNext())
			{
				String key  = keyIterator.next();
				String value;
				
				if(map.get(key) instanceof String)
				{
					value = (String) map.get(key);
				}
				else if(map.get(key) instanceof Integer)
				{
					value = String.valueOf(map.get(key));
				}
				else
				{
					continue;
				}
				
				rows.put(key, value);
			}
		}
		
		return rows;
	}

	/**
	 * Saves one dot and reports progress 0 then 100, then success or error, then finish. The
	 * stored last-update stamp is raised to the row's updtDt only when the save succeeds and that
	 * stamp sorts higher as text. For example, stored "0005" and row "0010" keeps "0010"; a blank
	 * or lower stamp leaves the stored one as is.
	 */
	public void syncDotInfo(Context context, HashMap<String, Object> dotInfo, ProgressListener listener)
	{
		try
		{
			// Get the old update date
			String updtDt 			= CommonUtil.getPrefString(context, "dotIdLastUpdateDate", "00000000000000");
			String rowUpdtDt		= "";
			
			listener.onProgress(0);
			
			// Insert or update dot_info
			if (this.saveDot(dotInfo))
			{
				listener.onProgress(100);
				
				// Get greatest update date
				rowUpdtDt		= StringUtil.trimSafe((String) dotInfo.get("updtDt"));
				if (!StringUtil.trimSafe(rowUpdtDt).equals("") && StringUtil.trimSafe(rowUpdtDt).compareTo(updtDt) > 0)
				{
					updtDt		= rowUpdtDt;
				}
				
				listener.onSuccess();
			}
			else
			{
				listener.onError();
			}
			
			listener.onFinish();
			
			// Store to config
			CommonUtil.setPrefString(context, "dotIdLastUpdateDate", updtDt);
		}
		catch (Exception e)
		{
			// On an exception the stamp is not written, and the listener gets error and then
			// finish.
			Log.e(logTag, e.toString());
			listener.onError();
			listener.onFinish();
		}
	}
	
	/**
	 * Each table helper opens a new ScannerDao on the stored context for a single call.
	 */
	public boolean insertRow(String table, HashMap<String, String> row)
	{
		ScannerDao dao		= new ScannerDao(context);
		return dao.insert(table, row);
	}
	
	public boolean updateRow(String table, HashMap<String, String> row, HashMap<String, String> whereClause)
	{
		ScannerDao dao		= new ScannerDao(context);
		return dao.update(table, row, whereClause);
	}
	
	public boolean deleteRow(String table, Map<String, String> whereClause)
	{
		ScannerDao dao		= new ScannerDao(context);
		return dao.delete(table, whereClause);
	}
	
	/**
	 * Runs the request on a QueryThread and joins it, so the caller blocks until the thread ends.
	 * Returns null when there is no network, the join is interrupted, the thread has no result, or
	 * anything throws; otherwise it wraps the raw result in ApiResponse.
	 */
	public ApiResponse queryData(final String url, final HashMap<String, Object> params)
	{
		try
        {
			if (!CommonUtil.hasNetworkConnection(context))
			{
				return null;
			}
			
			QueryThread httpService = new QueryThread(url, params);
			httpService.start();
			
			try
			{
				httpService.join();
			}
			catch (Exception e)
			{
				Log.e(logTag, e.toString());
				return null;
			}
			
			Log.e("QUERY_RESULT", "#### " + url + " : " + httpService.getResult());
			
			if (httpService.getResult() == null)
			{
				return null;
			}
			else
			{
		    	return new ApiResponse(httpService.getResult());
			}
        }
		catch (Exception e)
		{
			Log.e(logTag, e.toString());
        	return null;
		}
	}
	
	/**
	 * Unlike toStringMap, keeps every entry: integers become text, and all other values, including
	 * lists and nulls, are stored unchanged through putRaw.
	 */
	public UpperUnderscoreMap toDotInfo(HashMap<String, Object> map)
	{
		Set<String> keys 				= map.keySet();
		Iterator<String> keyIterator 		= keys.iterator();
		UpperUnderscoreMap rows 		= new UpperUnderscoreMap();
		
		if (keys.size() > 0)
		{
			while (keyIterator.hasNext())
			{
				String key  = keyIterator.next();
				Object value;
				
				if(map.get(key) instanceof String)
				{
					value = map.get(key);
				}
				else if(map.get(key) instanceof Integer)
				{
					value = String.valueOf(map.get(key));
				}
				else
				{
					value = map.get(key);
				}
				
				rows.putRaw(key, value);
			}
		}
		
		return rows;
	}
	
	public List<UpperUnderscoreMap> queryRows(String table, Map<String, String> whereClause)
	{
		ScannerDao dao		= new ScannerDao(context);
		return dao.select(table, whereClause);
	}
	
	/**
	 * Upserts the dot row by dotId, then each metadata row by dotSeq and langCd, then each offline
	 * row by dotSeq and dotOfflineSeq. The return value is the outcome of the last write
	 * attempted. A failed offline write returns false at once, and any thrown exception, including
	 * a bad cast of the nested lists, returns false.
	 */
	public boolean saveDot(HashMap<String, Object> dotInfo)
	{
		try
		{
			String dotId 					= StringUtil.trimSafe((String) dotInfo.get("dotId"));
			HashMap<String, String> where  	= new HashMap<String, String>();
			boolean insertSuccess			= false;
			
			where.put("dotId", dotId);
			
			// Insert or update dot_info
			if (this.queryRows("DOT_INFO", where) == null)
			{
				// A null select means no row is stored yet, so the row is inserted; otherwise the
				// existing one is updated.
				insertSuccess		= this.insertRow("DOT_INFO", this.toStringMap(dotInfo));
			}
			else
			{
				insertSuccess		= this.updateRow("DOT_INFO", this.toStringMap(dotInfo), where);
			}
			
			// >>> Get dotMetadata
			List<HashMap<String, Object>> dotMetaDataAry		= (List<HashMap<String, Object>>) dotInfo.get("metadataLang");
			
			// With no metadata list, the DOT_INFO write result carries forward.
			if (dotMetaDataAry != null && dotMetaDataAry.size() > 0)
			{
				for (int j = 0; j < dotMetaDataAry.size(); j++)
				{
					HashMap<String, String> whereCondition = new HashMap<String, String>();
					whereCondition.put("dotSeq", 	String.valueOf(dotMetaDataAry.get(j).get("dotSeq")));
					whereCondition.put("langCd", 	(String) dotMetaDataAry.get(j).get("langCd"));
					
					if (this.queryRows("DOT_METADATA", whereCondition) == null)
					{
						insertSuccess		= this.insertRow("DOT_METADATA", this.toStringMap(dotMetaDataAry.get(j)));
					}
					else
					{
						insertSuccess		= this.updateRow("DOT_METADATA", this.toStringMap(dotMetaDataAry.get(j)), whereCondition);
					}

					// The first failed metadata write stops this loop, and the offline rows below
					// are still processed.
					if (insertSuccess == false)
					{
						break;
					}
				}
			}
			// Get dotMetadata <<<
			
			// >>> Get dotOfflineInfo
			List<HashMap<String, Object>> dotOfflineInfoAry		= (List<HashMap<String, Object>>) dotInfo.get("offlineFileInfo");
			
			if (dotOfflineInfoAry != null && dotOfflineInfoAry.size() > 0)
			{
				for (int k = 0; k < dotOfflineInfoAry.size(); k++)
				{
					HashMap<String, String> whereCondition = new HashMap<String, String>();
					whereCondition.put("dotSeq", 		String.valueOf(dotOfflineInfoAry.get(k).get("dotSeq")));
					whereCondition.put("dotOfflineSeq", String.valueOf(dotOfflineInfoAry.get(k).get("dotOfflineSeq")));

					if (this.queryRows("DOT_OFFLINE_INFO", whereCondition) == null)
					{
						insertSuccess		= this.insertRow("DOT_OFFLINE_INFO", this.toStringMap(dotOfflineInfoAry.get(k)));
					}
					else
					{
						insertSuccess		= this.updateRow("DOT_OFFLINE_INFO", this.toStringMap(dotOfflineInfoAry.get(k)), whereCondition);
					}

					if (insertSuccess == false)
					{
						return insertSuccess;
					}
				}
			}
			// Get dotOfflineInfo <<<
			
			return insertSuccess;
		}
		catch (Exception e)
		{
			Log.e(logTag, e.toString());
		}
		
		return false;
	}
	
}
