// Stand-in for the Weipos POS SDK's Sonar (cn.weipass.pos.sdk, not served by any registry):
// the sonar (sound wave) service; the app only keeps it in a field, so it has no members.
package cn.weipass.pos.sdk;

public interface Sonar {
}
