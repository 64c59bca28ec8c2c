package com.bridalix.bcmp.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.response.bean.RuleBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Shares web pages to WeChat through MApplication.api.
 */
public class WXShareUtil {

    /**
     * WeChat thumbnails are small; the image is scaled to this square before it is attached.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Shares the rule's page (url, title, description) to the timeline when timeline is true,
     * otherwise to a friend's chat. A rule with an image gets it as the thumbnail once it has
     * loaded; if it cannot be loaded the page is sent without one.
     */
    public static void shareWeb(Context context, final boolean timeline, final RuleBean.InviteRule rule) {
        if (TextUtils.isEmpty(rule.image)) {
            send(timeline, rule, null);
            return;
        }
        MApplication.getInstance().getImageLoader().loadImage(rule.image, new ImageSize(THUMB_SIZE, THUMB_SIZE),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        send(timeline, rule, Bitmap.createScaledBitmap(loadedImage, THUMB_SIZE, THUMB_SIZE, true));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        send(timeline, rule, null);
                    }
                });
    }

    private static void send(boolean timeline, RuleBean.InviteRule rule, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = rule.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = rule.title;
        msg.description = rule.description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MApplication.api.sendReq(req);
    }
}
