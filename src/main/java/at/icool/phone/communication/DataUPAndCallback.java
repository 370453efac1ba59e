/*
 * Callback contract that receives an int type code together with a JSON payload.
 */
package at.icool.phone.communication;

import org.json.JSONObject;

public interface DataUPAndCallback 
{	
	public void onDataCallback(int iType,JSONObject json);
}
