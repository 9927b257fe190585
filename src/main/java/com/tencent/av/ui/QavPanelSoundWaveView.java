/*
 * Draws a sine-shaped row of vertical lines across the view while the wave is enabled. While
 * animating, each drawn frame advances the phase and asks for the next frame, so the wave keeps
 * scrolling until stopAnimation clears the flag.
 */
package com.tencent.av.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A sound wave across the panel; while animated, it moves one step a frame.
 */
public class QavPanelSoundWaveView
  extends View
{
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean waveEnabled;
  private boolean animating;
  private float phase;
  
  public QavPanelSoundWaveView(Context paramContext)
  {
    super(paramContext);
    this.paint.setColor(Color.rgb(18, 183, 245));
    this.paint.setStrokeWidth(3.0F);
  }
  
  public void setWaveEnabled(boolean paramBoolean)
  {
    this.waveEnabled = paramBoolean;
    invalidate();
  }
  
  public void startAnimation()
  {
    this.animating = true;
    postInvalidateOnAnimation();
  }
  
  public void stopAnimation()
  {
    this.animating = false;
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    // A disabled wave draws nothing and, because it returns early, also schedules no further
    // frame.
    if (!this.waveEnabled) {
      return;
    }
    float f = getHeight() / 2.0F;
    // One line every 4 px, each running from the centre line up or down by at most 80% of half the
    // height; for example, a height of 100 gives a 40 px amplitude.
    for (int i = 0; i < getWidth(); i += 4) {
      paramCanvas.drawLine(i, f, i, f + (float)Math.sin(i / 20.0F + this.phase) * f * 0.8F, this.paint);
    }
    if (this.animating)
    {
      // One period spans about 126 px (20 × 2π), so adding 0.3 a frame shifts the wave about 6 px
      // per frame.
      this.phase += 0.3F;
      postInvalidateOnAnimation();
    }
  }
}
