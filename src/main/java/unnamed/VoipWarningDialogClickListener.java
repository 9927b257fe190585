/*
 * Handles the button of the calling screen's warning dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qidian.cc.activity.VoipCallingActivity;

/* The call service is not connected: the warning's button hangs up and closes the screen. */
public class VoipWarningDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final VoipCallingActivity activity;
  
  public VoipWarningDialogClickListener(VoipCallingActivity paramVoipCallingActivity)
  {
    this.activity = paramVoipCallingActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog is dismissed first, then the call is hung up and the screen finished, so no
    // dialog stays attached to a finishing screen.
    paramDialogInterface.dismiss();
    VoipCallingActivity.requestHangUp(this.activity);
    this.activity.finish();
  }
}
