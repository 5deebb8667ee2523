/*
 * Draws one highlight on a page canvas, chosen by type: an underline, a shadow frame, a media
 * region frame with a play mark, or a gradient fill. Bounds are kept in page units. drawHighlight
 * scales and offsets them to canvas units, then drawShape pads the rectangle with the chosen
 * drawable's padding and clamps it near the canvas before drawing. Paints and drawables are
 * static, loaded from app resources once when the class initializes, and shared by all instances.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsanor.globe2go.android.R;

import app.di2.AppComponent2;

import display.DisplayUtils;

import android.graphics.Path;

import app.article.model.MediaRegions;

public final class HighlightDrawable implements PageHighlighter {
  public static final Paint fillPaint = new Paint();
  public static final Paint strokePaint = new Paint();
  public static final Rect gradientPadding = new Rect();
  public static final Rect shadowPadding = new Rect();
  public static final GradientDrawable gradientBackground;
  public static final NinePatchDrawable shadowDrawable;

  public static final Paint outlinePaint;
  /**
   * 1 is an underline, 2 a shadow frame, 3 a media region, and any other value a gradient fill.
   */
  public final int type;
  @NonNull
  public RectF bounds;
  @Nullable
  public Object payload;

  static {
    // This block runs on first use of the class and reads resources through AppComponent2, so the
    // app component must be ready by then.
    int color = AppComponent2.get().getAppContext().getResources().getColor(R.color.pressreader_main_green);
    fillPaint.setColor(AppComponent2.get().getAppContext().getResources().getColor(R.color.highlight_link));
    strokePaint.setColor(color);
    strokePaint.setStrokeWidth((float) ((int) (2.0f * DisplayUtils.density)));
    gradientBackground = (GradientDrawable) AppComponent2.get().getAppContext().getResources().getDrawable(R.drawable.highlight_drawable);
    // The mask keeps the RGB bits and only the low alpha bits: an opaque color ends up with alpha
    // 0x17, which is 23 of 255.
    gradientBackground.setColor(color & 0x17FFFFFF);
    gradientBackground.getPadding(gradientPadding);
    shadowDrawable = (NinePatchDrawable) AppComponent2.get().getAppContext().getResources().getDrawable(R.drawable.shadow_search);
    shadowDrawable.getPadding(shadowPadding);
    outlinePaint = new Paint();
    outlinePaint.setColor(-7829368);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setStrokeWidth(3.0f);
  }

  public HighlightDrawable(@NonNull RectF rectF, int i, @Nullable Object obj) {
    bounds = rectF;
    type = i;
    payload = obj;
  }

  public HighlightDrawable() {
    this.type = 2;
  }

  @Override
  @NonNull
  public final RectF drawHighlight(@NonNull Canvas canvas, float f, float f2, float f3, float f4, boolean z, float f5) {
    RectF rectF = this.bounds;
    // Example: left 10, scale 2 and x offset 5 give left 25.
    RectF rectF2 = new RectF((rectF.left * f3) + f, (rectF.top * f3) + f2, (rectF.right * f3) + f, f2 + (f3 * rectF.bottom));
    // drawShape pads and clamps rectF2 in place, so the outline and the returned rect follow the
    // drawn shape rather than just the scaled bounds.
    drawShape(canvas, rectF2, f3, f5);
    if (z) {
      canvas.drawRect(rectF2, outlinePaint);
    }
    return rectF2;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (obj instanceof HighlightDrawable) {
      // Equality and hashCode use bounds only, so two highlights with the same bounds but
      // different types or payloads are equal.
      return ((HighlightDrawable) obj).bounds.equals(this.bounds);
    }
    return super.equals(obj);
  }

  @Override
  @NonNull
  public final RectF getBounds() {
    return this.bounds;
  }

  @Override
  @Nullable
  public final Object getTag() {
    return this.payload;
  }

  @Override
  public final int hashCode() {
    return this.bounds.hashCode();
  }

  @Override
  public final boolean containsPoint(@NonNull RectF rectF, float f) {
    RectF rectF2 = this.bounds;
    // A new scaled RectF is built because intersect changes the rect it is called on, which leaves
    // the stored bounds untouched.
    return new RectF(rectF2.left * f, rectF2.top * f, rectF2.right * f, rectF2.bottom * f).intersect(rectF);
  }

  public final void drawShape(@NonNull Canvas canvas, @NonNull RectF rect, float f, float f2) {
    int i;
    int i2 = this.type;
    if (i2 == 1) {
      // Underline, clamped to the canvas
      float f3 = f * 3.0f;
      // The margin grows with scale: at scale 2 the line may run from -6 to the canvas width plus
      // 6.
      float f4 = -f3;
      if (rect.left < f4) {
        rect.left = f4;
      }
      if (rect.top < f4) {
        rect.top = f4;
      }
      if (rect.right > canvas.getWidth() + f3) {
        rect.right = canvas.getWidth() + f3;
      }
      if (rect.bottom > canvas.getHeight() + f3) {
        rect.bottom = canvas.getHeight() + f3;
      }
      if (rect.width() <= 0.0f || rect.height() <= 0.0f) {
        return;
      }
      Paint paint = fillPaint;
      paint.setStrokeWidth(1.0f * f);
      canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
      return;
    }
    if (i2 == 3) {
      // For type 3 the payload is a media region of the page: it gets the shadow frame and, for
      // played media, a play mark in its middle.
      MediaRegions region = (MediaRegions) this.payload;
      Rect rect2 = shadowPadding;
      // Type 3 is padded but not clamped to the canvas.
      rect.left -= (float) rect2.left;
      rect.right += (float) rect2.right;
      rect.top -= (float) rect2.top;
      rect.bottom += (float) rect2.bottom;
      if (!(rect.width() <= 0.0f) && !(rect.height() <= 0.0f)) {
        drawMediaRegion(region, canvas, f, rect);
      }
      return;
    }
    Drawable drawable = this.type == 2 ? shadowDrawable : gradientBackground;
    Rect rect3 = this.type == 2 ? shadowPadding : gradientPadding;
    rect.left -= (float) rect3.left;
    rect.right += (float) rect3.right;
    rect.top -= (float) rect3.top;
    rect.bottom += (float) rect3.bottom;
    // After padding, the rect may reach past the canvas by no more than the padding on each side.
    float f5 = (float) (-rect3.left);
    if (rect.left < f5) {
      rect.left = f5;
    }
    float f6 = (float) (-rect3.top);
    if (rect.top < f6) {
      rect.top = f6;
    }
    if (rect.right > ((float) canvas.getWidth()) + ((float) rect3.right)) {
      rect.right = ((float) canvas.getWidth()) + ((float) rect3.right);
    }
    if (rect.bottom > ((float) canvas.getHeight()) + ((float) rect3.bottom)) {
      rect.bottom = ((float) canvas.getHeight()) + ((float) rect3.bottom);
    }
    if (!(rect.width() <= 0.0f) && !(rect.height() <= 0.0f)) {
      // The fade value sets the drawable's alpha: 0.5 gives 127.
      drawable.setAlpha((int) (255.0f * f2));
      drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
      drawable.draw(canvas);
      // While fading in, the border is drawn growing around the rect
      float min = Math.min(f2, 0.5f) * 2.0f;
      // The border grows to full length by 0.5 and then fades: at 0.25 the lines are half length
      // at alpha 255, and at 0.75 they are full length at alpha 127.
      if (f2 > 0.5d) {
        i = (int) (255.0f - (((f2 * 2.0f) - 1.0f) * 255.0f));
      } else {
        i = 255;
      }
      if (f2 < 1.0f) {
        Paint paint2 = strokePaint;
        paint2.setAlpha(i);
        // Each line starts at a corner and grows along one side, so at full length the four lines
        // close the frame.
        canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - ((rect.bottom - rect.top) * min), paint2);
        canvas.drawLine(rect.right, rect.bottom, rect.right - ((rect.right - rect.left) * min), rect.bottom, paint2);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.top + ((rect.bottom - rect.top) * min), paint2);
        canvas.drawLine(rect.left, rect.top, rect.left + ((rect.right - rect.left) * min), rect.top, paint2);
      }
    }
  }

  private static final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /** The frame of a media region, with a play mark over videos and audio clips. */
  private static void drawMediaRegion(MediaRegions region, Canvas canvas, float scale, RectF rect) {
    // Alpha is reset because drawShape may have left the shared shadow drawable faded.
    shadowDrawable.setAlpha(255);
    shadowDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    shadowDrawable.draw(canvas);
    if (region == null) {
      return;
    }
    MediaRegions.MediaType type = region.type;
    // Only video, youtube and audio regions get the play mark; a null region gets just the frame.
    if (type != MediaRegions.MediaType.video && type != MediaRegions.MediaType.youtube
        && type != MediaRegions.MediaType.audio) {
      return;
    }
    // The radius is a quarter of the shorter side, capped at 32 dp: a 200 by 100 rect at density 2
    // gives 25.
    float radius = Math.min(Math.min(rect.width(), rect.height()) / 4.0f, 32.0f * DisplayUtils.density);
    if (radius <= 0.0f) {
      return;
    }
    float cx = rect.centerX();
    float cy = rect.centerY();
    markPaint.setStyle(Paint.Style.FILL);
    markPaint.setColor(0x99000000);
    canvas.drawCircle(cx, cy, radius, markPaint);
    Path triangle = new Path();
    float side = radius * 0.9f;
    triangle.moveTo(cx - side * 0.4f, cy - side * 0.55f);
    triangle.lineTo(cx + side * 0.6f, cy);
    triangle.lineTo(cx - side * 0.4f, cy + side * 0.55f);
    triangle.close();
    markPaint.setColor(0xFFFFFFFF);
    canvas.drawPath(triangle, markPaint);
  }
}
