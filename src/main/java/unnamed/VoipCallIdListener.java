/*
 * Event listener that writes the event data into the calling screen's callId field.
 */
package unnamed;

import com.tencent.qidian.cc.activity.VoipCallingActivity;
import com.tencent.qidian.utils.SimpleEventBus$OnEventListener;

/* Hands the call id of the incoming call to the calling screen, whose dialpad toggle is then enabled. */
public class VoipCallIdListener
  implements SimpleEventBus$OnEventListener
{
  private final VoipCallingActivity activity;
  
  public VoipCallIdListener(VoipCallingActivity paramVoipCallingActivity)
  {
    this.activity = paramVoipCallingActivity;
  }
  
  public void onEvent(String paramString, Object paramObject)
  {
    // The data must be a String; anything else throws ClassCastException before the toggle is
    // touched.
    this.activity.callId = ((String)paramObject);
    this.activity.dialpadToggleView.setEnabled(true);
  }
}
