/*
 * Sends a JSON-RPC request to a cloud service and reduces the reply to one integer code, or queues
 * and cancels a one-off scheduler task that carries the service, method, app id and payload as a
 * JSON string. postDelayed and clearDelayedAction are tied by the action code, which is the key
 * the scheduler cancels by.
 */
package com.bd.android.shared;

import android.content.Context;

import com.bd.android.shared.cloudcom.BdCloudComm;
import com.bd.android.shared.cloudcom.BdCloudCommResponse;
import com.bd.android.shared.scheduler.BDTaskScheduler;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCloudActions
{
	/**
	 * Returned when the reply is well formed but its status is neither the string "ok" nor the
	 * integer 0.
	 */
	private static final int STATUS_NOT_OK = -4401;

	static final String TAG = "CustomCloudActions";

	public static int sendCloudMessage(String serviceName, String methodName, JSONObject payload, JSONObject extra)
	{
		BdCloudCommResponse ri = new BdCloudComm().request(serviceName, methodName, payload, extra);
		// A null response gives -101, the same code as a JSON parse failure below.
		if (ri != null)
		{
			int errorCode = ri.getHttpResponseCode();
			// A non-success HTTP code is returned as it is (for example 404), so callers cannot
			// tell it apart from these negative codes only by sign.
			if (SharedUtils.isHttpCodeSuccess(errorCode))
			{
				try
				{
					JSONObject resp = ri.getJsonRpcResponse();
					if (resp != null && resp.has("result"))
					{
						JSONObject result_resp = ri.getResultResponse();
						if (result_resp != null && result_resp.has("status"))
						{
							Object status = result_resp.get("status");
							// Only the string "ok" or the integer 0 count as success; a string
							// status "0" yields STATUS_NOT_OK.
							if (status instanceof String && status.equals("ok") ||
									status instanceof Integer && (Integer) status == 0)
							{
								BDUtils.logDebugDebug(TAG, " return sendCloudMessage HTTP_OK");

								return HttpURLConnection.HTTP_OK;
							}
							else
							{
								BDUtils.logDebugDebug(TAG, " return sendCloudMessage STATUS_NOT_OK");

								return STATUS_NOT_OK;
							}
						}
						else
						{
							BDUtils.logDebugError(TAG, " return sendCloudMessage E_MALFORMED_SERVER_RESPONSE");
							// -108 covers both a missing "status" here and a missing "result"
							// below.
							return -108;
						}
					}
					else
					{
						BDUtils.logDebugError(TAG, " return sendCloudMessage E_MALFORMED_SERVER_RESPONSE");
						return -108;
					}
				}
				catch (JSONException e)
				{
					BDUtils.logDebugError(TAG, " return sendCloudMessage E_UNKNOWN_COMMUNICATION_PROBLEM");
					return -101;
				}
			}
			else
			{
				BDUtils.logDebugError(TAG, " return sendCloudMessage ri.ErrorType = " + ri.getHttpResponseCode());
				return errorCode;
			}
		}
		else
		{
			return -101;
		}
	}

	public static void postDelayed(Context ctx, String actionCode, String serviceName, String methodName, String appId, JSONObject payload)
	{
		try
		{
			JSONObject data = new JSONObject();
			data.put(CustomCloudActions.JSON.METHOD, methodName);
			data.put(CustomCloudActions.JSON.SERVICE, serviceName);
			data.put(CustomCloudActions.JSON.APP_ID, appId);

			data.put(CustomCloudActions.JSON.PAYLOAD, payload);

			BDTaskScheduler bdTaskScheduler = BDTaskScheduler.getInstance(ctx);
			// The 15 minutes are passed as 900 seconds; if building the data JSON throws, nothing
			// is scheduled.
			bdTaskScheduler.scheduleOneOffTask(0, actionCode, data.toString(), TimeUnit.MINUTES.toSeconds(15), true, false);
		}
		catch (JSONException e)
		{
		}
	}

	public static void clearDelayedAction(Context ctx, String actionCode)
	{
		BDTaskScheduler bdTaskScheduler = BDTaskScheduler.getInstance(ctx);
		// The action code must match the one given to postDelayed for the task to be cancelled.
		bdTaskScheduler.cancelOneOffTask(actionCode);
	}


	public static class JSON
	{
		public static final String APP_ID = "app_id";
		public static final String APP_PASSWORD = "antitheft.android.apppin";

		public static final String METHOD = "method";
		public static final String SERVICE = "service";
		public static final String PAYLOAD = "payload";
	}
}
