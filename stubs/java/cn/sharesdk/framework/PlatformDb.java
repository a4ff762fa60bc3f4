/* Stand-in for ShareSDK's per-platform account store; nobody signs in, so it stays empty. */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId = "", userName = "", userIcon = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void removeAccount() {
        userId = "";
        userName = "";
        userIcon = "";
    }
}
