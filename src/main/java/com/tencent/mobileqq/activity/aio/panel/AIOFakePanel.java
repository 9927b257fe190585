package com.tencent.mobileqq.activity.aio.panel;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;

public class AIOFakePanel
        extends LinearLayout
{
    public AIOFakePanel(Context paramContext)
    {
        super(paramContext);
        // Reads the hotpatch verification flag; the value is unused.
        boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
        setBackgroundResource(R.drawable.aio_fake_panel_bg);
    }

    /**
     * Has no effect; nothing here changes with the panel type.
     */
    public void setPanelType() {}
}
