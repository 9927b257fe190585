/*
 * Draws a circular progress indicator in the largest square that fits at the view's top-left
 * corner. It draws a full track ring first, then a thicker arc that starts at 12 o'clock and
 * sweeps clockwise by the progress percentage, and optionally a centred square dot and a
 * percentage label. A single Paint is reused and set up again before each shape, so the order of
 * the colour, style and stroke calls in onDraw decides how each shape looks. setProgress stores
 * the value and schedules a redraw.
 */
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.hotpatch.NotVerifyClass;

public class ProgressCircle
  extends View
{
  /**
   * Read as a percentage: the sweep is 360 * progress / 100, so 25 gives 90 degrees. Values are
   * used as given.
   */
  private int progress;
  private Paint paint;
  private RectF arcBounds;
  private int strokeWidth;
  /**
   * Side length in pixels of the square dot drawn at the centre.
   */
  private int dotSize;
  public int progressColor;
  public int trackColor;
  public boolean showDot = true;
  public boolean showText;
  /**
   * The progress arc's stroke is strokeWidth times this value. With the defaults that is 2 * 2 = 4
   * px, against 2 px for the track.
   */
  public int strokeScale = 2;
  /**
   * Style used for both arcs. The dot and the text switch the paint to FILL.
   */
  public Paint.Style paintStyle = Paint.Style.STROKE;
  
  public ProgressCircle(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // hotpatch class verification marker
    boolean doVerifyClass = NotVerifyClass.DO_VERIFY_CLASS;
    initView();
  }
  
  protected void initView()
  {
    this.paint = new Paint();
    this.arcBounds = new RectF();
    this.strokeWidth = 2;
    this.dotSize = 18;
    // Both colours come from the same resource, so the progress arc matches the track until a
    // caller sets these public fields.
    this.trackColor = getResources().getColor(R.color.progress_circle);
    this.progressColor = getResources().getColor(R.color.progress_circle);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // use the shorter side for both dimensions
    if (width != height)
    {
      if (width >= height) {
        width = height;
      }
      height = width;
    }
    this.paint.setAntiAlias(true);
    this.paint.setColor(Color.WHITE);
    canvas.drawColor(Color.TRANSPARENT);
    // Track bounds are inset by half the stroke so the ring stays inside the square. This is
    // integer division, so 2 / 2 = 1.
    this.arcBounds.left = (this.strokeWidth / 2);
    this.arcBounds.top = (this.strokeWidth / 2);
    this.arcBounds.right = (width - this.strokeWidth / 2);
    this.arcBounds.bottom = (height - this.strokeWidth / 2);
    this.paint.setStrokeWidth(this.strokeWidth);
    this.paint.setColor(this.trackColor);
    this.paint.setStyle(this.paintStyle);
    // Android measures angles clockwise from 3 o'clock, so -90 starts the ring at 12 o'clock.
    canvas.drawArc(this.arcBounds, -90.0F, 360.0F, false, this.paint);
    this.paint.setColor(this.progressColor);
    this.paint.setStrokeWidth(this.strokeWidth * this.strokeScale);
    // Progress bounds are inset by the full strokeWidth because this stroke is scaled up. With the
    // defaults, a 4 px stroke centred 2 px in covers 0 to 4 px.
    this.arcBounds.left = this.strokeWidth;
    this.arcBounds.top = this.strokeWidth;
    this.arcBounds.right = (width - this.strokeWidth);
    this.arcBounds.bottom = (height - this.strokeWidth);
    canvas.drawArc(this.arcBounds, -90.0F, 360.0F * (this.progress / 100.0F), false, this.paint);
    if (this.showDot)
    {
      int centerX = width / 2;
      int centerY = height / 2;
      // The colour is not reset here, so the dot uses progressColor.
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setStrokeWidth(this.strokeWidth);
      // Halves use integer division: a dotSize of 18 gives 9 px on each side of the centre.
      canvas.drawRect(new RectF(centerX - this.dotSize / 2, centerY - this.dotSize / 2, centerX + this.dotSize / 2, centerY + this.dotSize / 2), this.paint);
    }
    if (this.showText)
    {
      String text = this.progress + "%";
      this.paint.setTextSize(40.0F);
      this.paint.setStrokeWidth(1.0F);
      this.paint.setColor(Color.WHITE);
      this.paint.setStyle(Paint.Style.FILL);
      float textWidth = this.paint.measureText(text);
      Paint.FontMetricsInt fontMetrics = this.paint.getFontMetricsInt();
      // The text is centred on the full view size, not the squared size, so on a non-square view
      // it can sit off the arc's centre.
      int x = (int)((getWidth() - textWidth) / 2.0F);
      int y = (getHeight() - (fontMetrics.descent - fontMetrics.ascent)) / 2;
      // Ascent is negative, so subtracting it moves the baseline down and vertically centres the
      // glyph box at y.
      canvas.drawText(text, x, -fontMetrics.ascent + y, this.paint);
    }
  }
  
  public void setProgress(int progress)
  {
    this.progress = progress;
    // postInvalidate only schedules a redraw and may be called from a non-UI thread.
    postInvalidate();
  }
}
