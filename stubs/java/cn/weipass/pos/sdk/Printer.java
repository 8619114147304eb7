// Stand-in for the Weipos POS SDK's Printer (cn.weipass.pos.sdk, not served by any registry):
// the receipt printer. Off a device the stand-in appends the printed text to the file named by
// the system property "weipos.printer.file" and reports one event per print job (the prints made
// in one go) to the listener.
package cn.weipass.pos.sdk;

public interface Printer extends IPrint {

	enum FontFamily {
		SONG
	}

	enum FontSize {
		MEDIUM, LARGE
	}

	enum FontStyle {
		NORMAL, BOLD
	}

	enum Gravity {
		LEFT, CENTER
	}

	/** Prints content (a "\n" ends a line). */
	void printText(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle,
			Gravity gravity);
}
