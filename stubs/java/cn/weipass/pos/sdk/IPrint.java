// Stand-in for the Weipos POS SDK's IPrint (cn.weipass.pos.sdk, not served by any registry):
// a printer's event listener and the events it reports.
package cn.weipass.pos.sdk;

public interface IPrint {

	/** A print job ended and was printed. */
	int EVENT_OK = 0;
	/** A print job could not be printed; info says why. */
	int EVENT_PRINT_FAILD = 1;

	interface OnEventListener {
		void onEvent(int what, String info);
	}

	void setOnEventListener(OnEventListener listener);
}
