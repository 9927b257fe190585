package com.tencent.qidian.pearl.matcher;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.tencent.mobileqq.app.BaseActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.mobileqq.util.FaceDecoder;
import com.tencent.qidian.log.QidianLog;
import com.tencent.viewcreater.router.AbsMatcher;

import unnamed.UinImageTask;

public class UinMatcher extends AbsMatcher {

    private Context context;
    private QQAppInterface app;
    private FaceDecoder faceDecoder;

    // Lets the image task read the app found when generate() ran.
    public static QQAppInterface getApp(UinMatcher matcher) {
        return matcher.app;
    }

    @Override
    public boolean match(String source) {
       return  source.startsWith("uin://") || source.startsWith("groupCode://");
    }

    public UinMatcher(Context context, int scheduleId) {
        super(scheduleId);
        boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
        this.context = context;
    }
    @Override
    public DrawableRequestBuilder generate(Context context, String source, String identity,
                                           String param, ImageView view) {
        QidianLog.d("UinMatcher",1,"match the uniMatcher,source is "+source);
        // Refreshed on every call, so app follows whichever activity is currently on top. It is
        // null when there is no top activity or its app is not a QQAppInterface.
        app = findTopApp();
        String uin="";
        String groupCode="";
        if (source.startsWith("uin://")) {
            uin = source.substring("uin://".length());
        } else if (source.startsWith("groupCode://")) {
            groupCode = source.substring("groupCode://".length());
        }
        if (!(TextUtils.isEmpty(uin) && TextUtils.isEmpty(groupCode)) && app != null){
            loadImage(view, uin,groupCode);
        } else {
            QidianLog.e("UinMatcher", 1, "app is null or uin is null!");
        }

        // Always null, because the image is set by the posted task rather than by a Glide builder.
        return null;
    }

    private void loadImage(ImageView imageView, String uin, String groupCode){

        // post() queues the task on the view's UI message queue, so it runs after generate() has
        // returned.
        imageView.post(new UinImageTask(this, uin, imageView, groupCode));

    }

    private QQAppInterface findTopApp(){
        return BaseActivity.sTopActivity != null && BaseActivity.sTopActivity.app instanceof QQAppInterface ?
                (QQAppInterface) BaseActivity.sTopActivity.app : null;
    }
}
