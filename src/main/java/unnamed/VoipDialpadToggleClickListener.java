/*
 * Turns one toggle click into a click on either the screen's panel or its show button.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.R;
import com.tencent.qidian.cc.activity.VoipCallingActivity;

/* Shows the dialpad when it is hidden and hides it when it shows, as its panel and show button do. */
public class VoipDialpadToggleClickListener
  implements View.OnClickListener
{
  private final VoipCallingActivity activity;
  
  public VoipDialpadToggleClickListener(VoipCallingActivity paramVoipCallingActivity)
  {
    this.activity = paramVoipCallingActivity;
  }
  
  public void onClick(View paramView)
  {
    View localPanel = this.activity.findViewById(R.id.dialpad_panel);
    // The panel is passed when it is VISIBLE; the show button is passed when the panel is
    // INVISIBLE or GONE.
    this.activity.onClick(localPanel.getVisibility() == View.VISIBLE ? localPanel : this.activity.findViewById(R.id.show_dialpad));
  }
}
