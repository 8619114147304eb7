// Stand-in for the Weipos POS SDK's ServiceManager (cn.weipass.pos.sdk, not served by any registry):
// the device's service manager; the app only keeps it in a field, so it has no members.
package cn.weipass.pos.sdk;

public interface ServiceManager {
}
