/*
 * Base for user plugins: every IUser operation except isSupportMethod gets an empty default, and
 * showAccountCenter returns false, so subclasses override only what they support.
 */
package com.cydator.sdk;

public abstract class UserAdapter
  implements IUser
{
  public abstract boolean isSupportMethod(String methodName);
  
  public void login() {}
  
  public void switchLogin() {}
  
  public void logout() {}
  
  public void exit() {}
  public boolean showAccountCenter() { return false; }
  
  public void submitExtraData(UserExtraData extraData) {}
  
  public void queryAntiAddiction() {}
  
  public void realNameRegister() {}
  
  public void loginCustom(String params) {}
  
  public void postGiftCode(String code) {}
}
