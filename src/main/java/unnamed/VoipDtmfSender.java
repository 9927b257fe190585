/*
 * Implements the calling screen's DTMF delegate by passing each character, together with the
 * screen's current call id, to the SDK's VoIP call manager.
 */
package unnamed;

import com.tencent.qidian.cc.activity.VoipCallingActivity;
import com.tencent.qidian.cc.activity.VoipCallingActivity$OnSendDTMFDelegate;
import com.tencent.qidian.cc.ronglian.SDKCoreHelper;

/* Sends each DTMF character on the screen's call through the SDK. */
public class VoipDtmfSender
  implements VoipCallingActivity$OnSendDTMFDelegate
{
  private final VoipCallingActivity activity;
  
  public VoipDtmfSender(VoipCallingActivity paramVoipCallingActivity)
  {
    this.activity = paramVoipCallingActivity;
  }
  
  public void sendDtmf(char paramChar)
  {
    // When there is no call manager, as after shutdown, the character is dropped without error.
    if (SDKCoreHelper.getVoIPCallManager() != null) {
      SDKCoreHelper.getVoIPCallManager().sendDTMF(this.activity.callId, paramChar);
    }
  }
}
