/*
 * Holds one constant, false, which the call-centre classes read into unused locals in their static
 * blocks and constructors.
 */
package com.tencent.mobileqq.hotpatch;

/**
 * Hotpatch class-verification marker: classes read the flag so that the patch loader can tell them
 * apart; the value itself is never acted on.
 */
public class NotVerifyClass
{
  public static final boolean DO_VERIFY_CLASS = false;
}
