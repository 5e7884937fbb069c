/*
 * Builds Umeng share boards for web links, files, local bitmaps and image URIs, then shares the
 * chosen content to the platform picked on the board. Each builder first stores the caller's
 * application context in a static field and opens a board limited to WeChat and QQ (goToShare adds
 * WeChat Moments, Qzone and two custom buttons). On a click it creates a second ShareAction for
 * that platform with umShareListener attached. The shared listener logs results and shows a
 * failure toast through the stored context. Every builder casts its context to Activity, so
 * callers must pass an Activity.
 */
package com.cytatec.youfu.common.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

/**
 * 分享帮助类
 */
public class ShareUtil {
    /**
     * Holds the application context from the most recent share call. The shared umShareListener uses it for
     * its error toast, so the toast goes to whichever caller shared last.
     */
    private static Context context;

    public static void shareData(Context context, String content, String title, String img, String url, String type) {
        goToShareYF(context, content, title, img, url, type);
    }

    public static void shareImage(Context context, String sharecontent, String title, String img, Uri uri, String type) {
        // Type "2" sends the URI string as a web link through goToShareYF; any other type,
        // including null, goes to goToShareImage and shares the image behind the URI.
        if (type != null && type.equals("2")) {
            goToShareYF(context, sharecontent, title, img, uri.toString(), type);
        } else {
            goToShareImage(context, sharecontent, title, img, uri, type);
        }
    }

    public static void shareFile(Context context, String content, String title, String img, String url, String type) {
        // type must parse as an int or NumberFormatException propagates to the caller; 0, 1 and 2
        // all go to goToShareFile, and any other number opens no board at all.
        switch (Integer.parseInt(type)) {
            case 0:
                goToShareFile(context, content, title, img, url, type);
                break;
            case 1:
                goToShareFile(context, content, title, img, url, type);
                break;
            case 2:
                goToShareFile(context, content, title, img, url, type);
                break;

        }
    }

    /**
     * 分享文件夹
     */

    public static void goToShareFile(Context context, String content, String title, String img, String url, String type) {
        //分享内容
        ShareUtil.context = context.getApplicationContext();

        // The application context was stored just above, before any share can start, because
        // umShareListener's error toast reads that static field.
        UMWeb web = new UMWeb(url);
        // 标题

        web.setTitle(title);

        // 描述

        web.setDescription(content);

        // 分享缩略图

        UMImage image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), NetInterface.SHARE_IMAGE));

        // The thumbnail is decoded from the drawable resource NetInterface.SHARE_IMAGE rather than
        // loaded from a URL.
        web.setThumb(image);
        // The board's own text is the app name and it carries no media; the web card is attached
        // only in the ShareAction built on click, so nothing is sent until a platform is picked.
        ShareAction mShareAction = new ShareAction((Activity) context)
                .withText(context.getString(R.string.app_name))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // share_media here is the platform the user clicked, and it shadows the
                        // static share_media field of the same name.
                        new ShareAction((Activity) context).withText(context.getString(R.string.app_name)).setPlatform(share_media)
                                .setCallback(umShareListener)
                                .withMedia(web)
                                .share();
                    }
                });
        // open() only shows the board; the actual share happens later inside onclick.
        mShareAction.open();

    }

    /**
     * This is the platform used by the direct share() call that runs before the folder preview board opens. It
     * is not the platform picked on the board.
     */
    private static SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;

    /**
     * 文件夹预览
     */
    public static void goToShareFileLook(Context context, String content, String title, String img, String url, String type) {
        //分享内容
        ShareUtil.context = context.getApplicationContext();

        UMWeb web = new UMWeb(url);
        // 标题

        web.setTitle(title);

        // 描述

        web.setDescription(content);


        // This share() runs at once, before the board is shown, for the ALIPAY platform held in
        // the static field and with no media attached; the later board choice has no effect on it.
        new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener).share();
        ShareAction mShareAction = new ShareAction((Activity) context)
                .withText(context.getString(R.string.app_name))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .addButton("umeng_sharebutton_single_print", "umeng_sharebutton_single_print", "single_print_icon", "single_print_icon")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Custom buttons are recognised by mShowWord, which holds the first string
                        // passed to addButton; the print button opens ElectronicWorkCardActivity
                        // from the Activity context instead of sharing.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_single_print")) {
                            Intent itent = new Intent(context, ElectronicWorkCardActivity.class);
                            context.startActivity(itent);
                        } else {
                            new ShareAction((Activity) context).withText(context.getString(R.string.app_name)).setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .withMedia(web)
                                    .share();
                        }

                    }
                });
        mShareAction.open();
    }


    /**
     * 分享本地图片
     */
    public static void shareLocalImage(Context context, Bitmap bitmap) {
        //分享内容
        ShareUtil.context = context.getApplicationContext();
        ShareAction mShareAction = new ShareAction((Activity) context)
                .withText(context.getString(R.string.app_name))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The UMImage is built from the caller's bitmap only when a platform is
                        // clicked, so the bitmap must still be usable at that moment.
                        UMImage localImg = new UMImage(context, bitmap);
                        new ShareAction((Activity) context)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .withMedia(localImg)
                                .share();
                    }
                });
        mShareAction.open();
    }

    /**
     * 分享图片
     */

    public static void goToShareImage(Context context, String sharecontent, String title, String img, Uri uri, String type) {
        //分享内容
        ShareUtil.context = context.getApplicationContext();
        UMWeb web = new UMWeb("");
        File file = new File(uri.getPath());
        ShareAction mShareAction = new ShareAction((Activity) context)
                .withText(context.getString(R.string.app_name))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The bitmap is fetched through ImageLoader from the URI string at click
                        // time, inside the board callback, not when the board is opened.
                        UMImage image = new UMImage(context, ImageLoader.getBitmapFormUrl(uri.toString()));
                        new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener).withMedia(image).share();

                    }
                });

        mShareAction.open();
    }

    /**
     * 分享链接
     */
    public static void goToShareYF(Context context, String sharecontent, String title, String img, String url, String type) {
        //分享内容
        ShareUtil.context = context.getApplicationContext();
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(sharecontent);
        ShareAction mShareAction = new ShareAction((Activity) context)
                .withText(context.getString(R.string.app_name))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Unlike goToShareFile, the clicked share sends the caller's sharecontent
                        // as text instead of the app name, together with the web card.
                        new ShareAction((Activity) context)
                                .withText(sharecontent)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .withMedia(web)
                                .share();
                    }
                });

        mShareAction.open();
    }

    /**
     * One listener instance serves every share started by this class, so its callbacks cannot tell
     * which builder began the share.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.i("platplatform" + platform);
            // Compares the enum constant's name, so only WEIXIN_FAVORITE takes the first branch;
            // both branches only write a log line.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                LogUtils.i("分享成功啦---------");
            } else {
                LogUtils.i("分享成功啦++++++++");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the static application context; each builder sets it before attaching this
            // listener, so it is set whenever a callback fires.
            Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                LogUtils.i("throwthrow:" + t.getMessage());
            }
            LogUtils.i("分享失败啦++++++++");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            LogUtils.i("分享取消了++++++++");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };


    public static void goToShare(Context context, String sharecontent, String title, String img, String url, String type) {
        //分享内容
        ShareUtil.context = context.getApplicationContext();

        UMWeb web = new UMWeb(url);
        // 标题

        web.setTitle(title);

        // 描述

        web.setDescription(sharecontent);


        // This board lists four platforms and adds two custom buttons; the first two addButton
        // arguments are the show word and keyword that onclick compares against.
        ShareAction mShareAction = new ShareAction((Activity) context)
                .withText(context.getString(R.string.app_name))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "info_icon_1", "info_icon_1")
                .addButton("umeng_sharebutton_home_page", "umeng_sharebutton_home_page", "share_home_pager", "share_home_pager")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //暂时无效
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom")) {
                            Toast.makeText((Activity) context, context.getString(R.string.copy_link), Toast.LENGTH_LONG).show();
                            ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_home_page")) {

                        } else {
                            // Only platform entries reach this branch, never the two custom
                            // buttons; each shares the web card with sharecontent as its text.
                            new ShareAction((Activity) context)
                                    .withText(sharecontent)
                                    .setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .withMedia(web)
                                    .share();
                        }
                    }
                });

        mShareAction.open();
    }


}
