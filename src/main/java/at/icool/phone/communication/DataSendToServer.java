/*
 * Passes non-null JSON to SocketServer.sendToSever and always returns 0, even when nothing is
 * sent.
 */
package at.icool.phone.communication;

import org.json.JSONObject;

public class DataSendToServer
{

	/**
	 * 返回状态
	 */
	public static synchronized int sendToServer(JSONObject json)
	{
		if (null != json)
		{
			SocketServer.sendToSever(json);
		}
		return 0;
	}
}
