package com.yuntongxun.ecsdk;

import android.text.TextUtils;

/**
 * Stand-in for the VoIP SDK's sign-in parameters.
 */
public class ECInitParams
{
  public enum LoginMode
  {
    FORCE_LOGIN
  }
  
  public enum LoginAuthType
  {
    PASSWORD_AUTH
  }
  
  private String userId;
  private String appKey;
  private String pwd;
  private LoginMode mode;
  private LoginAuthType authType;
  
  public static ECInitParams createParams()
  {
    return new ECInitParams();
  }
  
  public void reset()
  {
    this.userId = null;
    this.appKey = null;
    this.pwd = null;
    this.mode = null;
    this.authType = null;
  }
  
  public void setUserid(String paramString)
  {
    this.userId = paramString;
  }
  
  public void setAppKey(String paramString)
  {
    this.appKey = paramString;
  }
  
  public void setPwd(String paramString)
  {
    this.pwd = paramString;
  }
  
  public void setMode(LoginMode paramLoginMode)
  {
    this.mode = paramLoginMode;
  }
  
  public void setAuthType(LoginAuthType paramLoginAuthType)
  {
    this.authType = paramLoginAuthType;
  }
  
  /* A user, an app key and a mode are needed; password sign-in also needs the password. */
  public boolean validate()
  {
    if ((TextUtils.isEmpty(this.userId)) || (TextUtils.isEmpty(this.appKey)) || (this.mode == null)) {
      return false;
    }
    return (this.authType != LoginAuthType.PASSWORD_AUTH) || (!TextUtils.isEmpty(this.pwd));
  }
}
