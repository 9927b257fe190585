package com.yuntongxun.ecsdk.core.remote;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.InnerCallBytes;

/**
 * Stand-in for the VoIP SDK's remote listener of call bytes.
 */
public interface CallBytesListener
{
  void onCallBackBytes(String callId, byte[] data) throws RemoteException;
  
  void onRequestBytes(boolean video, InnerCallBytes bytes) throws RemoteException;
  
  void onDispatchBytes(String callId, byte[] data) throws RemoteException;
}
