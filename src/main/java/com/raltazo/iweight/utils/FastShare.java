/*
 * Opens a ShareSDK OnekeyShare panel for the app. A PNG copy of the launcher icon in the cache
 * directory supplies the image by file path, and the title, links and comment come from string
 * resources. A per-platform callback swaps in webpage shares for Wechat and WechatMoments. The
 * static oks field holds the instance and is replaced on each call.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.IOException;

public class FastShare {

	public static OnekeyShare oks;

	public static void share(final Context context) {

		File file = new File(StringConstant.LOCATION_STORAGE_CACHE + "ic_launcher.png");
		// The icon is written only when the file is missing. If saving fails, the share still uses
		// the same path, and the failure is shown only when L.isDebug is true.
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			try {
				UtilsSundry.saveBitmapToFile(bitmap, file.getAbsolutePath());
			} catch (IOException e) {
				if (L.isDebug) {
					Toast.makeText(context, "保存ic_launcher失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(context.getString(R.string.app_name));
		oks.setImagePath(file.getAbsolutePath());
		oks.setTitleUrl(context.getResources().getString(R.string.share_setTitleUrl));
		oks.setComment(context.getResources().getString(R.string.share_setComment));
		oks.setSite(context.getString(R.string.share_setSite));
		oks.setSiteUrl(context.getString(R.string.share_setSiteUrl));

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                // WechatMoments gets one string as both title and text plus a webpage URL; Wechat
                // gets that text and URL but keeps the title set above; any other platform gets
                // share_setText.
                if (WechatMoments.NAME.equals(platform.getName()) || Wechat.NAME.equals(platform.getName())) {
                    if (WechatMoments.NAME.equals(platform.getName())) {
                        String shareTextAndTitle = context.getString(R.string.share_setTextOnly);
                        paramsToShare.setTitle(shareTextAndTitle);
                        paramsToShare.setText(shareTextAndTitle);
                        paramsToShare.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
                    } else if (Wechat.NAME.equals(platform.getName())) {
                        paramsToShare.setText(context.getString(R.string.share_setTextOnly));
                        paramsToShare.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
                    }
                } else {
                    paramsToShare.setText(context.getString(R.string.share_setText));
                }
            }
        });
		
		
		oks.setSilent(true);

		// Called last so every setting above, including the callback, is in place before the panel
		// opens.
		oks.show(context);

	}

}
