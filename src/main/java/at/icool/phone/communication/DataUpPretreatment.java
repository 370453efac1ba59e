/*
 * Sends each JSON message to every registered Handler as a Message with what 0 and the JSON as
 * obj, so each receiver handles it on its own Handler's thread. Registering, removing and
 * delivering all lock the same static set, so the set can't change in the middle of a delivery. An
 * exception ends the pass early and is only logged.
 */
package at.icool.phone.communication;

import android.os.Handler;
import android.os.Message;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class DataUpPretreatment
{
	/**
	 * Because this is a set, registering the same Handler twice still delivers each message to it
	 * only once.
	 */
	private static HashSet<Handler> handlers = new HashSet<Handler>();

	public static void setDataUPAndCallBack(Handler handler)
	{
		synchronized (handlers)
		{
			handlers.add(handler);
		}
	}

	/**
	 * 注销回调处理
	 */
	public synchronized static void removeDataUPAndCallBack(
			Handler handler)
	{
		synchronized (handlers)
		{
			handlers.remove(handler);
		}
	}

	public synchronized static void pretreatment(JSONObject json)
	{
		try
		{
			synchronized (handlers)
			{
				Iterator<Handler> iter = handlers.iterator();
				Handler mHandler = null;
				while (iter.hasNext())
				{
					mHandler = iter.next();
					LogUitl.d("send to UI " + mHandler.getClass());
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.obj = json;
					mHandler.sendMessage(msg);// 告诉主线程执行任务
				}
			}
		}
		catch (Exception e)
		{
			LogUitl.d("pretreatent====" + e.getMessage());
		}
	}
}
