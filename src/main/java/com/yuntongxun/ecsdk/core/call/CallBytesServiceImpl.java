/*
 * Bridges byte callbacks from native call code to a remote CallBytesListener. create() builds the
 * service, stores the listener and registers onBytesCallBack with the native layer.
 * onBytesCallBack routes each numeric type to one of three helpers. Each helper skips the listener
 * when none is set. A RemoteException from the listener is printed and swallowed, and the helper
 * still returns its usual value.
 */
package com.yuntongxun.ecsdk.core.call;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.CallBytesService;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.jni.ICallBytesNative;
import com.yuntongxun.ecsdk.core.log.LogTags;

public class CallBytesServiceImpl extends CallBytesService {

    private static final String logTag = LogTags.tagOf(CallBytesServiceImpl.class);

    private com.yuntongxun.ecsdk.core.remote.CallBytesListener listener;

    private CallBytesServiceImpl(Context context) {
        super(context);
    }

    public static CallBytesServiceImpl create(Context context, com.yuntongxun.ecsdk.core.remote.CallBytesListener listener){
        CallBytesServiceImpl service = new CallBytesServiceImpl(context);
       service.listener = listener;
        // The JNI descriptor describes (int, String, byte[], int) returning Object. The name and
        // descriptor must stay in step with onBytesCallBack, or the native side cannot find the
        // method.
        ICallBytesNative.setBytesCallBackParams(service, "onBytesCallBack",
                "(ILjava/lang/String;[BI)Ljava/lang/Object;");
        return service;
    }

    private Object notifyCallBack(String callId, byte[] data) {
        if (listener != null)
            try {
                listener.onCallBackBytes(callId, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        return null;
    }

    private Object requestBytes(boolean mediaType, byte[] data, int length) {
        InnerCallBytes bytes;
        if (listener != null) {
            bytes = new InnerCallBytes(data, length);
            try {
                listener.onRequestBytes(mediaType, bytes);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Returns whatever array the listener left in bytes.data, so a replacement buffer
            // reaches native code. With no listener, the input array is returned unchanged.
            data = bytes.data;
        }
        return data;
    }

    private Object dispatchBytes(String callId, byte[] data){
        if (listener != null)
            try {
                listener.onDispatchBytes(callId, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        return null;
    }

    public Object onBytesCallBack(int type, String callId, byte[] data, int length) {
        // Type codes not listed here fall through to null.
        switch (type) {
            case 92100:
               return dispatchBytes(callId, data);

            case 92101:
                return notifyCallBack(callId, data);
            // The two request codes differ only in the mediaType flag: false here, true in the
            // next case.
            case 17:
                return requestBytes(false, data, length);
            case 18:
            return requestBytes(true, data, length);
        }
        return null;
    }
}
