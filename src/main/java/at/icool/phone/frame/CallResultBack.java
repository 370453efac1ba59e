/*
 * Callback that receives an integer result code from a loading dialog.
 */
package at.icool.phone.frame;

public interface CallResultBack {
	public void onResultCallBack(int data);
}
