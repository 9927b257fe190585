/*
 * Shows upload or download progress for a file or picture message as percent text and as the level
 * of its background drawable. The constructor builds an observer around this view and registers it
 * with the app's observable. unregisterObserver removes that same observer. The static accessors
 * let the observer read the app and toggle percent display. setDisplayInTextView decides whether
 * progress appears as text or as a masked range on an AIOSendMask background.
 */
package com.tencent.mobileqq.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.mobileqq.activity.aio.item.AIOSendMask;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.filemanager.app.FMObserver;
import com.tencent.mobileqq.filemanager.data.FileManagerEntity;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;
import com.tencent.mobileqq.transfile.BaseTransProcessor;

import unnamed.FilePicProgressListener;
import unnamed.FilePicProgressObserver;

public class FilePicMesProgressTextView
        extends MessageProgressTextView
{
    private static final String TAG = "ProgressTextView";
    private final QQAppInterface app;
    public boolean displayInTextView;
    public FMObserver fileObserver;
    public FileManagerEntity fileEntity;
    public boolean isSending;
    FilePicProgressListener progressListener;
    int maskEnd;
    int maskStart;
    private boolean showPercent;
    private BaseTransProcessor transProcessor;

    // Accessors used by the file observer, which lives in another package.
    public static QQAppInterface getApp(FilePicMesProgressTextView paramView)
    {
        return paramView.app;
    }

    /**
     * Returns the flag it just stored.
     */
    public static boolean setShowPercent(FilePicMesProgressTextView paramView, boolean paramBoolean)
    {
        paramView.showPercent = paramBoolean;
        return paramBoolean;
    }

    public FilePicMesProgressTextView(Context paramContext, QQAppInterface paramQQAppInterface, FileManagerEntity paramFileManagerEntity)
    {
        super(paramContext);
        // Reads the hotpatch verification flag; the value is unused.
        boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
        this.showPercent = true;
        this.fileObserver = null;
        this.displayInTextView = true;
        this.app = paramQQAppInterface;
        this.fileEntity = paramFileManagerEntity;
        // The observer is created before registration so that the instance added here is the one
        // unregisterObserver later removes.
        initObserver();
        if (this.fileObserver != null) {
            this.app.getObservable().addObserver(this.fileObserver);
        }
    }

    public void initObserver()
    {
        if (this.fileObserver == null) {
            this.fileObserver = new FilePicProgressObserver(this);
        }
    }

    @Override
    public void setDisplayInTextView(boolean paramBoolean, int paramInt1, int paramInt2)
    {
        this.displayInTextView = paramBoolean;
        this.maskStart = paramInt1;
        this.maskEnd = paramInt2;
    }

    @Override
    public int getTransProgress()
    {
        // Yields 0 while no processor has been set.
        if (this.transProcessor != null) {
            return this.transProcessor.getProgress();
        }
        return 0;
    }

    @Override
    public void setProgress(int paramInt)
    {
        // Percent text shows only when both flags are true; otherwise the text is cleared so an
        // old percentage does not linger.
        if ((this.showPercent) && (this.displayInTextView)) {
            setText(paramInt + "%");
        } else {
            setText("");
        }
        Drawable localDrawable = getBackground();
        if (localDrawable != null)
        {
            // Drawable levels run from 0 to 10000. Progress 30 gives (100 - 30) * 100 = 7000 and
            // progress 100 gives 0, so the level falls as the transfer advances.
            localDrawable.setLevel((100 - paramInt) * 100);
            // The mask range is used only when progress is not shown as text.
            if ((localDrawable instanceof AIOSendMask) && (!this.displayInTextView)) {
                ((AIOSendMask)localDrawable).setMaskRange(this.maskStart, this.maskEnd);
            }
        }
    }

    public void unregisterObserver()
    {
        // Nothing is removed when no observer was created.
        if ((this.fileObserver != null) && (this.app != null)) {
            this.app.getObservable().deleteObserver(this.fileObserver);
        }
    }
}
