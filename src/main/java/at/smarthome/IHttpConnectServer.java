package at.smarthome;

import org.json.JSONObject;

/**
 * What the cloud link reports to its user (SocketServer).
 */
public interface IHttpConnectServer {

	/** Every message the cloud sends, one JSON object each. Called on the link's reading thread. */
	void serverResult(JSONObject jsonObject);

	/** The same account logged in elsewhere; the link has stopped. */
	void someone_login();

	/** The connection dropped without close() being called. */
	void disconnectError();

	/** The connection to the cloud is open. */
	void connectSuccess();

	/** After each send: 0 when written, -1 when it could not be. */
	void sendResultBackCall(int iResult);
}
