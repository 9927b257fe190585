/*
 * Reads the signed-in account's numbers: the uin comes from the app runtime, and the company uin
 * and uid come from its preferences. getInstance builds a new, stateless wrapper on every call.
 */
package com.tencent.qidian.login;

import com.tencent.mobileqq.app.QQAppInterface;

/**
 * The signed-in account's numbers, as sign-in kept them in the app's preferences.
 */
public class LoginManager
{
  private final QQAppInterface app;
  
  private LoginManager(QQAppInterface paramQQAppInterface)
  {
    this.app = paramQQAppInterface;
  }
  
  public static LoginManager getInstance(QQAppInterface paramQQAppInterface)
  {
    return new LoginManager(paramQQAppInterface);
  }
  
  public long getUin()
  {
    return this.app.getLongAccountUin();
  }
  
  /* The account signs in with its own uin. */
  public long getLoginUin()
  {
    return this.app.getLongAccountUin();
  }
  
  public long getCompanyUin()
  {
    // A missing key gives 0, here and in getUid.
    return this.app.getPreferences().getLong("company_uin", 0L);
  }
  
  public long getUid()
  {
    return this.app.getPreferences().getLong("uid", 0L);
  }
}
