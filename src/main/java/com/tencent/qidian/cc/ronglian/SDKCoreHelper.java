/*
 * Drives the ECSDK lifecycle for the CC voice module. init either starts SDK initialization or, if
 * it is already done, calls onInitialized directly. onInitialized applies notification, ring tone
 * and pending-intent settings, builds login parameters from the manager's config and a
 * server-address XML from setUpXml, then logs in. The SDK calls back onError when initialization
 * fails and onConnectState with login progress; both send pooled ReportParam events through the
 * business handler, file CC reports and broadcast ACTION_SDK_CONNECT. onDestroy logs out,
 * uninitializes and empties the report pool.
 */
package com.tencent.qidian.cc.ronglian;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.qidian.cc.CCReportBuilder;
import com.tencent.qidian.cc.activity.VoipAcceptActivity;
import com.tencent.qidian.cc.union.QidianCCHandler;
import com.tencent.qidian.cc.union.QidianCCHandler$LogReporter;
import com.tencent.qidian.cc.union.QidianCCManager;
import com.tencent.qidian.cc.union.QidianCCManager$VoipAccessPoint;
import com.tencent.qidian.log.QidianLog;
import com.tencent.qidian.login.LoginManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECDevice.InitListener;
import com.yuntongxun.ecsdk.ECDevice.OnECDeviceConnectListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

import java.util.List;

/**
 * ECSDK操作辅助类，负责处理ECSDK 的初始化与登录
 */
public class SDKCoreHelper implements InitListener, OnECDeviceConnectListener {

    /**
     * 通知网络连接状态消息提示
     */
    public final static String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    /**
     * Broadcast only when a connection fails with error code 175004; the SDK's message travels in
     * the kickoffText extra.
     */
    public final static String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";

    /**
     * 初始化失败错误码
     */
    public static final int ERROR_CODE_INIT = -3;

    /**
     * Created lazily in onInitialized and reset before every login, so values from an earlier
     * login never carry over.
     */
    private ECInitParams mInitParams;

    private ECNotifyOptions mOptions;
    /**
     * False until the first onInitialized after this helper starts a fresh SDK initialization; it
     * limits the ccSdkInit report and the init log entry to one per initialization.
     */
    private boolean mIsInit = false;
    private Context mContext;

    static {
        // 读取该字段以加载 NotVerifyClass
        boolean doVerify = NotVerifyClass.DO_VERIFY_CLASS;
    }

    /**
     * Public and not final, so setUpXml output begins with whatever value this holds at call time.
     */
    public static String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    public static final String TAG = "CCModule";

    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
    /**
     * 获取VoIP通话对象
     */
    public static ECVoIPCallManager getVoIPCallManager() {
        return ECDevice.getECVoIPCallManager();
    }

    /**
     * Supplies the app, the login config, the account and the login-status sink used throughout.
     */
    QidianCCManager mQidianCCManager;
    /**
     * initTime is stamped by init() and connectTime just before login, and the reports use the
     * time since each as elapsed time. mLoginReported is reset before each login and set by the
     * first final connect result, so only one ccSdkLogin outcome is reported per attempt.
     */
    long initTime, connectTime; boolean mLoginReported;

    public SDKCoreHelper(QidianCCManager manager) {
        this.mQidianCCManager = manager;
        // The context comes from the manager's app and is used for SDK calls, reports and
        // broadcasts.
        mContext = mQidianCCManager.app.getApp();
        // Options are built once here and reapplied on every onInitialized.
        initNotifyOptions();
    }

    private void initNotifyOptions() {
        if (mOptions == null) {
            mOptions = new ECNotifyOptions();
        }
        mOptions.setNewMsgNotify(true);
        mOptions.setIcon(R.drawable.voip_notification_icon);
        mOptions.setSilenceEnable(false);// 勿扰模式
        // Sets the quiet window from 23:00 to 8:00, while the line above leaves quiet mode
        // disabled.
        mOptions.setSilenceTime(23, 0, 8, 0);
        mOptions.enableShake(true);
        mOptions.enableSound(true);
    }

    /**
     * 初始化SDK
     */
    public void init() {
        QidianLog.d(TAG, 1, "[SDKCoreHelper]SDK init start...");
        // Stamped before the branch so elapsed time covers both a fresh initialization and an
        // already initialized SDK.
        initTime = System.currentTimeMillis();
        // 初始化SDK
        synchronized (SDKCoreHelper.class) {
            // The class lock makes the check and the start of initialization atomic across helper
            // instances. mIsInit is cleared so the SDK's later onInitialized callback files the
            // init report, and the method returns because that callback continues the flow.
            if (!ECDevice.isInitialized()) {
                QidianLog.d(TAG, 1, "[SDKCoreHelper]SDK init doing...");
                mIsInit = false;
                ECDevice.initial(mContext, this);
                return;
            }
        }
        QidianLog.d(TAG, 1, "[SDKCoreHelper]SDK already inited");
        // Runs the same setup and login directly; mIsInit keeps its value, so a helper that
        // already reported does not report ccSdkInit again.
        onInitialized();
    }

    /**
     * 释放初始化SDK 并且登出SDK
     */
    public void onDestroy() {
        QidianLog.d(TAG, 1, "[SDKCoreHelper]onDestroy...");
        // 卸载SDK
        ECDevice.logout(null);
        if (ECDevice.isInitialized()) {
            ECDevice.unInitial();
        }
        // Drops pooled report objects so they are not held after the SDK shuts down.
        SDKCoreHelper$ReportParam.clearPool();
    }

    @Override
    public void onInitialized() {
        QidianLog.d(TAG, 1, "[SDKCoreHelper]SDK initialized");
        if (!mIsInit) {
            SDKCoreHelper.reportInitEvent(mContext);
            // ccSdkInit success carries flag 0 and empty return fields; onError files the same
            // event with flag 1.
            CCReportBuilder.of(mQidianCCManager.app).setEventCode("0X80084BF")
                    .setEventName("ccSdkInit")
                    .setUin(LoginManager.getInstance(mQidianCCManager.app).getUin())
                    .setResult(1).setFlag(0)
                    .setElapsed(System.currentTimeMillis() - initTime)
                    .setRetCode("").setRetMsg("")
                    .setUid(LoginManager.getInstance(mQidianCCManager.app).getUid())
                    .report();
            mIsInit = true;

            QidianCCHandler$LogReporter.create(103, "[Sdk]初始化成功").report();
        }
        ECDevice.setNotifyOptions(mOptions);
        Intent intent = new Intent(mContext, VoipAcceptActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls update one shared
        // PendingIntent instead of creating new ones.
        ECDevice.setPendingIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Registers this helper so later login results arrive in onConnectState.
        ECDevice.setOnDeviceConnectListener(this);

        // 设置来电响铃音
        ECVoIPSetupManager voipSetupManager = ECDevice.getECVoIPSetupManager();
        if (voipSetupManager != null) {
            voipSetupManager.setInComingRingUrl(false, "assets://phonering.mp3");
            voipSetupManager.setOutGoingRingUrl(true, "assets://phonering.mp3");
            voipSetupManager.setBusyRingTone(true, "assets://playend.mp3");
        }

        if (mInitParams == null) {
            mInitParams = ECInitParams.createParams();
        }
        // Clears fields left from a previous login before they are set again.
        mInitParams.reset();

        // Without config the SDK stays configured but no login is attempted and no broadcast is
        // sent.
        if (mQidianCCManager.config == null) {
            return;
        }

        mInitParams.setUserid(mQidianCCManager.config.userId);
        mInitParams.setAppKey(mQidianCCManager.config.appKey);
        mInitParams.setMode(mMode);

        // The password is set only when it is non-empty, but the auth type is always password, so
        // validate() decides whether a missing password is acceptable.
        if (!TextUtils.isEmpty(mQidianCCManager.config.password)) {
            mInitParams.setPwd(mQidianCCManager.config.password);
        }
        mInitParams.setAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);

        // A validation failure broadcasts error -1, which differs from ERROR_CODE_INIT (-3) sent
        // by onError, so receivers can tell the two apart.
        if (! mInitParams.validate()) {
            QidianLog.d(TAG, 1, "[SDKCoreHelper]InitParams error");
            // 验证输入参数
            Intent error = new Intent(ACTION_SDK_CONNECT);
            error.putExtra("error", -1);
            mContext.sendBroadcast(error);
            return ;
        }

        String serverAddr = setUpXml(mQidianCCManager.config.connectorList, mQidianCCManager.config.lvsList, mQidianCCManager.config.fileServerList);
        // The result is only logged; login goes ahead even when initServer returns false.
        boolean isSuccess = ECDevice.initServer(mContext, serverAddr);
        QidianLog.d(TAG, 1, "[SDKCoreHelper]onInitialized-initServer = " + isSuccess);

        mLoginReported = false;connectTime = System.currentTimeMillis();
        ECDevice.login(mInitParams);
        QidianLog.d(TAG, 1, "[SDKCoreHelper]onInitialized-login...");

    }

    /**
     * 生成服务器地址配置XML，依次包含Connector、LVS、FileServer地址列表，
     * 列表为空时写入默认地址。
     */
    public static String setUpXml(List<QidianCCManager$VoipAccessPoint> connectorList, List<QidianCCManager$VoipAccessPoint> lvsList,  List<QidianCCManager$VoipAccessPoint> fileServerList) {
        // Emits Connector, LVS and FileServer sections in that order, each holding one server
        // element per list entry. For example, a connector list with one entry of host h and port
        // p yields <Connector><server><host>h</host><port>p</port></server></Connector>. A null or
        // empty list gets a single built-in server entry, with port 8088, 8888 or 8090 depending
        // on the section.
        StringBuilder builder = new StringBuilder();
        builder.append(xmlTitle);
        builder.append("<ServerAddr version=\"2\">");

        builder.append("<Connector>");
        if (connectorList != null && connectorList.size() > 0) {
            for (int i = 0; i < connectorList.size(); i++) {
                builder.append("<server>");
                builder.append("<host>").append(connectorList.get(i).host).append("</host>");
                builder.append("<port>").append(connectorList.get(i).port).append("</port>");
                builder.append("</server>");
            }
        } else {
            builder.append("<server>");
            builder.append("<host>").append("203.0.113.10").append("</host>");
            builder.append("<port>").append("8088").append("</port>");
            builder.append("</server>");
        }
        builder.append("</Connector>");

        builder.append("<LVS>");
        if (lvsList != null && lvsList.size() > 0) {
            for (int i = 0; i < lvsList.size(); i++) {
                builder.append("<server>");
                builder.append("<host>").append(lvsList.get(i).host).append("</host>");
                builder.append("<port>").append(lvsList.get(i).port).append("</port>");
                builder.append("</server>");
            }
        } else {
            builder.append("<server>");
            builder.append("<host>").append("203.0.113.10").append("</host>");
            builder.append("<port>").append("8888").append("</port>");
            builder.append("</server>");
        }
        builder.append("</LVS>");

        builder.append("<FileServer>");
        if (fileServerList != null && fileServerList.size() > 0) {
            for (int i = 0; i < fileServerList.size(); i++) {
                builder.append("<server>");
                builder.append("<host>").append(fileServerList.get(i).host).append("</host>");
                builder.append("<port>").append(fileServerList.get(i).port).append("</port>");
                builder.append("</server>");
            }
        } else {
            builder.append("<server>");
            builder.append("<host>").append("203.0.113.10").append("</host>");
            builder.append("<port>").append("8090").append("</port>");
            builder.append("</server>");
        }
        builder.append("</FileServer>");
        builder.append("</ServerAddr>");

        return builder.toString();
    }

    @Override
    public void onError(Exception exception) {
        // A null exception is only logged, with no reports, no broadcast and no uninitialize.
        if (exception == null) {
            QidianLog.d(TAG, 1, "[SDKCoreHelper]onError: unknown error");
            return ;
        }
        QidianLog.d(TAG, 1, "[SDKCoreHelper]onError: " + exception.getLocalizedMessage());
        // Init exceptions use the fixed code -99999; the SDK event carries the message and trace,
        // and the CC report puts the stack trace in retMsg.
        reportLoginErrorEvent(mContext, -99999, exception.getMessage(), Log.getStackTraceString(exception));
        CCReportBuilder.of(mQidianCCManager.app).setEventCode("0X80084BF")
                .setEventName("ccSdkInit")
                .setUin(LoginManager.getInstance(mQidianCCManager.app).getUin())
                .setResult(1).setFlag(1)
                .setElapsed(System.currentTimeMillis() - initTime)
                .setRetCode("-99999").setRetMsg(Log.getStackTraceString(exception))
                .setUid(LoginManager.getInstance(mQidianCCManager.app).getUid())
                .report();

        Intent error = new Intent(ACTION_SDK_CONNECT);
        error.putExtra("error", ERROR_CODE_INIT);
        mContext.sendBroadcast(error);

        // The SDK is uninitialized after the failure has been reported and broadcast.
        ECDevice.unInitial();
        QidianCCHandler$LogReporter.create(103, "[Sdk]初始化失败："+exception.toString(), 999, exception.toString()).report();
    }

    /**
     * 初始化日志上报
     */
    public static void reportInitEvent(Context context) {
        // Every field is assigned because a pooled object may still hold the previous report's
        // values.
        SDKCoreHelper$ReportParam param = SDKCoreHelper$ReportParam.obtain();
        param.event = 1;
        param.retCode = 0;
        param.retMsg = "";
        param.trace = "";
        param.peerPhone = "";
        param.agentVoip = "";
        param.callId = "";

        reportSDKEvent(context, param);
        // Safe to return to the pool here because toJsonString has already turned the fields into
        // a string.
        param.recycle();
    }

    /**
     * 登录错误日志上报
     */
    public static void reportLoginErrorEvent(Context context, int retCode, String retMsg, String trace) {
        SDKCoreHelper$ReportParam param = SDKCoreHelper$ReportParam.obtain();
        // Event 3 is also sent for successful logins and non-failure states from onConnectState,
        // not only for errors.
        param.event = 3;
        param.retCode = retCode;
        param.retMsg = retMsg;
        param.trace = trace;
        param.peerPhone = "";
        param.agentVoip = "";
        param.callId = "";

        reportSDKEvent(context, param);
        param.recycle();
    }

    /**
     * 上报SDK事件
     */
    public static void reportSDKEvent(Context context, SDKCoreHelper$ReportParam param) {
        // Null inputs are logged and nothing is sent; the param is still recycled by the callers.
        if (context == null || param == null) {
            QidianLog.e(TAG, 1, "[SDKCoreHelper] reportSDKEvent context == null || param == null");
            return;
        }

        QQAppInterface qqai = (QQAppInterface) BaseApplicationImpl.getApplication().getRuntime();
        QidianCCHandler handler = (QidianCCHandler) qqai.getBusinessHandler(138);
        // The report is serialized at send time, so the server time and network type reflect this
        // moment.
        handler.sendReport(param.toJsonString(context));
    }

    String getConnectDes(ECConnectState connectState) {
        // Labels are used only for logging; any state other than the three checked logs as
        // unknown.
        String des = "连接状态未知";
        if (connectState == ECConnectState.CONNECT_FAILED) {
            des = "连接失败";
        } else if (connectState == ECConnectState.CONNECTING) {
            des = "连接中";
        } else if (connectState == ECConnectState.CONNECT_SUCCESS) {
            des = "连接成功";
        }
        return des;
    }

    /**
     * 通知登录连接状态
     */
    @Override
    public void onConnectState(ECConnectState connectState, ECError error) {
        QidianLog.d(TAG, 1, "[SDKCoreHelper]onConnectState: " + getConnectDes(connectState));

        // Every callback, including CONNECTING, forwards the code and message to the manager
        // before any branching.
        mQidianCCManager.onConnectStatus(error.errorCode, error.errorMsg);

        // Code 175004 gets its own failure path: a kick-off broadcast, an event-3 report (using
        // the state name when the message is empty), and a ccSdkLogin failure plus a log entry
        // only if this attempt has not been reported yet.
        if(connectState == ECConnectState.CONNECT_FAILED && error.errorCode == 175004  ){
            Intent intent = new Intent(ACTION_KICK_OFF);
            intent.putExtra("kickoffText", error.errorMsg);
            mContext.sendBroadcast(intent);
            reportLoginErrorEvent(mContext, error.errorCode, TextUtils.isEmpty(error.errorMsg) ? connectState.name() : error.errorMsg, "");
            if (!mLoginReported) {
                mLoginReported = true;
                CCReportBuilder.of(mQidianCCManager.app).setEventCode("0X80084BF")
                        .setEventName("ccSdkLogin")
                        .setUin(LoginManager.getInstance(mQidianCCManager.app).getUin())
                        .setResult(1).setFlag(1)
                        .setElapsed(System.currentTimeMillis() - connectTime)
                        .setErrorCode(error.errorCode).setRetMsg("")
                        .setUid(LoginManager.getInstance(mQidianCCManager.app).getUid())
                        .report();
                QidianCCHandler$LogReporter.create(104, "[Sdk]帐号登录失败", error.errorCode, error.errorMsg).report();
            }

        } else if(connectState == ECConnectState.CONNECT_FAILED){
            // Other failures file ccSdkLogin once per attempt, but the event-3 report and the log
            // entry below repeat on every failed callback.
            if (! mLoginReported) {
                mLoginReported = true;
                CCReportBuilder.of(mQidianCCManager.app).setEventCode("0X80084BF")
                        .setEventName("ccSdkLogin")
                        .setUin(LoginManager.getInstance(mQidianCCManager.app).getUin())
                        .setResult(1).setFlag(1)
                        .setElapsed(System.currentTimeMillis() - connectTime)
                        .setErrorCode(error.errorCode).setRetMsg("")
                        .setUid(LoginManager.getInstance(mQidianCCManager.app).getUid())
                        .report();
            }
            reportLoginErrorEvent(mContext, error.errorCode, TextUtils.isEmpty(error.errorMsg) ? connectState.name() : error.errorMsg, "");
            QidianCCHandler$LogReporter.create(104, "[Sdk]帐号登录失败", error.errorCode, error.errorMsg).report();
        }else{

            // Handles CONNECTING, CONNECT_SUCCESS and any other non-failed state.
            boolean isConnecting = (connectState == ECConnectState.CONNECTING);
            if (isConnecting) {
                QidianCCHandler$LogReporter.create(104, "[Sdk]帐号登录中").report();
            }

            // Success is judged only by errorCode equal to 200, whatever the state value.
            boolean isLoginSuccess = error.errorCode == 200;
            if (isLoginSuccess) {
                reportLoginErrorEvent(mContext, error.errorCode, TextUtils.isEmpty(error.errorMsg) ? connectState.name() : error.errorMsg, "");
                QQAppInterface qqai = (QQAppInterface) BaseApplicationImpl.getApplication().getRuntime();
                // Without a runtime the method returns before the ccSdkLogin report and the
                // ACTION_SDK_CONNECT broadcast, so mLoginReported stays false for a later
                // callback.
                if (qqai == null) {
                    QidianLog.e(TAG, 1, "[SDKCoreHelper]onConnectState: get QQAppInterface error!");
                    return ;
                }
                QidianCCHandler handler = (QidianCCHandler) qqai.getBusinessHandler(138);
                // The account and login status 0 are set only when the handler exists; the reports
                // below run either way.
                if (handler != null) {
                    handler.setAccount(mQidianCCManager.getAccount());
                    mQidianCCManager.setLoginStatus(0);
                }
            }

            // CONNECTING never settles the attempt; the first non-connecting callback reports flag
            // 0 with an empty error code on success, otherwise flag 1 with the code.
            if (!mLoginReported && !isConnecting) {
                mLoginReported = true;
                CCReportBuilder.of(mQidianCCManager.app).setEventCode("0X80084BF")
                        .setEventName("ccSdkLogin")
                        .setUin(LoginManager.getInstance(mQidianCCManager.app).getUin())
                        .setResult(1).setFlag(isLoginSuccess ? 0 : 1)
                        .setElapsed(System.currentTimeMillis() - connectTime)
                        .setErrorCode(isLoginSuccess ? "" : error.errorCode).setRetMsg("")
                        .setUid(LoginManager.getInstance(mQidianCCManager.app).getUid())
                        .report();
                if (isLoginSuccess) {
                    QidianCCHandler$LogReporter.create(104, "[Sdk]帐号登录成功").report();
                } else {
                    QidianCCHandler$LogReporter.create(104, "[Sdk]帐号登录失败", error.errorCode, error.errorMsg).report();
                }
            }

            // Broadcast on every non-failed callback, CONNECTING included, so receivers see
            // intermediate codes too.
            Intent intent = new Intent(ACTION_SDK_CONNECT);
            intent.putExtra("error", error.errorCode);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onConnect() {
        // 连接成功

    }

    @Override
    public void onDisconnect(ECError error) {
        // 断开连接

    }
}
