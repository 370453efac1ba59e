package at.icool.phone.communication;

import org.json.JSONObject;

public class DataSendToServer
{

	/**
	 * 返回状态
	 */
	public static synchronized int sendToServer(JSONObject json)
	{
		int iRet=0;
		if (null != json)
		{
			SocketServer.sendToSever(json);
		}
		return iRet;
	}
}
