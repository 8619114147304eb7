// Stand-in for the Weipos POS SDK's Scanner (cn.weipass.pos.sdk, not served by any registry):
// the scanner; the app only keeps it in a field, so it has no members.
package cn.weipass.pos.sdk;

public interface Scanner {
}
