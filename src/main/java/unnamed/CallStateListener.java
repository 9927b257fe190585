/*
 * Logs each event it receives, with the event name and data, as a level 1 debug line, which
 * QidianLog always writes; it changes no state.
 */
package unnamed;

import com.tencent.qidian.cc.activity.VoipAcceptActivity$VoipEventTracker;
import com.tencent.qidian.log.QidianLog;
import com.tencent.qidian.utils.SimpleEventBus$OnEventListener;

/* Follows the state of the call that the tracker accepted. */
public class CallStateListener
  implements SimpleEventBus$OnEventListener
{
  private final VoipAcceptActivity$VoipEventTracker tracker;
  
  public CallStateListener(VoipAcceptActivity$VoipEventTracker paramVoipEventTracker)
  {
    this.tracker = paramVoipEventTracker;
  }
  
  public void onEvent(String paramString, Object paramObject)
  {
    QidianLog.d("CCModule", 1, "[VoipCallingActivity][VoipEventTracker]" + paramString + ": " + paramObject);
  }
}
