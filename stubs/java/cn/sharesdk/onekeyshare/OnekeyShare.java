/*
 * Stand-in for OnekeyShare, ShareSDK's share screen. It collects what is to be shared; no share
 * service can be reached here, so show() reports an error to the callback and shares nothing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    private String platform = "";
    private String title, text, url, titleUrl, imagePath, comment, site, siteUrl;
    private boolean silent;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Does nothing; in ShareSDK it turns off sign-in through a platform's installed app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Opens no screen, unlike ShareSDK, and uses none of the values set above; with no callback,
     * it does nothing.
     */
    public void show(Context context) {
        if (callback != null) {
            callback.onError(ShareSDK.getPlatform(platform), ACTION_SHARE,
                    new Throwable("sharing is not available"));
        }
    }
}
