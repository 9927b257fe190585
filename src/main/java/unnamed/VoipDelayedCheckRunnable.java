/*
 * Runnable that closes a calling screen which never received a call id.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.qidian.cc.activity.VoipCallingActivity;

/* Five seconds after resume: a screen still without a call id hangs up and closes. */
public class VoipDelayedCheckRunnable
  implements Runnable
{
  private final VoipCallingActivity activity;
  
  public VoipDelayedCheckRunnable(VoipCallingActivity paramVoipCallingActivity)
  {
    this.activity = paramVoipCallingActivity;
  }
  
  public void run()
  {
    // Both a null and an empty id count as missing, and a screen that is already finishing is left
    // alone.
    if ((!this.activity.isFinishing()) && (TextUtils.isEmpty(this.activity.callId)))
    {
      VoipCallingActivity.requestHangUp(this.activity);
      this.activity.finish();
    }
  }
}
