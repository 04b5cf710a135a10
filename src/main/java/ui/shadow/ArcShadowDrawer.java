/*
 * Paints soft shadows with gradients that fade from startColor through midColor to endColor, as
 * set by setShadowColor. drawCornerShadow fills a corner arc with a radial gradient and
 * drawEdgeShadow fills a strip with a linear one. The color and stop arrays are static, so every
 * instance shares them and each draw rewrites them before building its shader. Both draw methods
 * can change the caller's RectF in place.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ArcShadowDrawer {
  private static final int[] radialColors;
  private static final float[] radialStops;
  private static final int[] linearColors;
  private static final float[] linearStops;
  private int startColor;
  private int midColor;
  private int endColor;
  private final Path arcPath;
  private final Paint cornerGradientPaint;
  private final Paint edgeGradientPaint;
  private final Paint shadowPaint;
  private final Paint clearPaint;

  public ArcShadowDrawer() {
    // -16777216 is opaque black as an ARGB int; setShadowColor replaces its alpha, so only the RGB
    // part matters.
    this(-16777216);
  }

  public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize, float startAngle, float sweepAngle) {
    boolean negativeSweep = sweepAngle < 0.0f;
    Path path = this.arcPath;
    if (negativeSweep) {
      // A negative sweep keeps the rect as given and reverses the colors, so the shadow is darkest
      // at the rect's edge and fades toward its center, with no clipped wedge.
      ArcShadowDrawer.radialColors[0] = 0;
      ArcShadowDrawer.radialColors[1] = this.endColor;
      ArcShadowDrawer.radialColors[2] = this.midColor;
      ArcShadowDrawer.radialColors[3] = this.startColor;
    }
    else {
      path.rewind();
      path.moveTo(rectF.centerX(), rectF.centerY());
      path.arcTo(rectF, startAngle, sweepAngle);
      path.close();
      float inset = -shadowSize;
      // Grows the caller's rect by shadowSize on every side, so the gradient ring lies outside the
      // wedge built above.
      rectF.inset(inset, inset);
      ArcShadowDrawer.radialColors[0] = 0;
      ArcShadowDrawer.radialColors[1] = this.startColor;
      ArcShadowDrawer.radialColors[2] = this.midColor;
      ArcShadowDrawer.radialColors[3] = this.endColor;
    }
    final float radius = rectF.width() / 2.0f;
    if (radius <= 0.0f) {
      return;
    }
    // Puts startColor where the ring begins: with an original width of 20 and shadowSize 10, the
    // grown width is 40, radius 20, and the stops become 0, 0.5, 0.75, 1.
    float innerStop = 1.0f - shadowSize / radius;
    ArcShadowDrawer.radialStops[1] = innerStop;
    ArcShadowDrawer.radialStops[2] = innerStop + (1.0f - innerStop) / 2.0f;
    final RadialGradient shader = new RadialGradient(rectF.centerX(), rectF.centerY(), radius, ArcShadowDrawer.radialColors, ArcShadowDrawer.radialStops, Shader.TileMode.CLAMP);
    this.cornerGradientPaint.setShader(shader);
    canvas.save();
    canvas.concat(matrix);
    canvas.scale(1.0f, rectF.height() / rectF.width());
    if (!negativeSweep) {
      canvas.clipPath(path, Region.Op.DIFFERENCE);
      canvas.drawPath(path, this.clearPaint);
    }
    canvas.drawArc(rectF, startAngle, sweepAngle, true, this.cornerGradientPaint);
    canvas.restore();
  }

  public void drawEdgeShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize) {
    rectF.bottom += shadowSize;
    // Grows the rect by shadowSize and shifts it up by the same amount, so with top 0, bottom 10
    // and shadowSize 4 it spans -4 to 10; the gradient runs from endColor at the top to startColor
    // at the bottom.
    rectF.offset(0.0f, -shadowSize);
    ArcShadowDrawer.linearColors[0] = this.endColor;
    ArcShadowDrawer.linearColors[1] = this.midColor;
    ArcShadowDrawer.linearColors[2] = this.startColor;
    final LinearGradient shader = new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, ArcShadowDrawer.linearColors, ArcShadowDrawer.linearStops, Shader.TileMode.CLAMP);
    this.edgeGradientPaint.setShader(shader);
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(rectF, this.edgeGradientPaint);
    canvas.restore();
  }

  public Paint getShadowPaint() {
    return this.shadowPaint;
  }

  public void setShadowColor(int color) {
    // Alphas 68, 20 and 0 give the three gradient steps; shadowPaint takes the darkest one.
    this.startColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
    this.midColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
    this.endColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
    this.shadowPaint.setColor(this.startColor);
  }

  public ArcShadowDrawer(int shadowColor) {
    this.arcPath = new Path();
    this.clearPaint = new Paint();
    this.shadowPaint = new Paint();
    this.clearPaint.setColor(0);
    // Flag 4 is Paint.DITHER_FLAG; edgeGradientPaint copies these flags and the fill style.
    this.cornerGradientPaint = new Paint(4);
    this.cornerGradientPaint.setStyle(Paint.Style.FILL);
    this.edgeGradientPaint = new Paint(this.cornerGradientPaint);
    this.setShadowColor(shadowColor);
  }

  static {
    radialColors = new int[4];
    linearColors = new int[3];
    float[] linearStopValues = new float[3];
    linearStopValues[0] = 0.0f;
    linearStopValues[1] = 0.5f;
    linearStopValues[2] = 1.0f;
    linearStops = linearStopValues;
    final float[] radialStopValues = new float[4];
    radialStopValues[0] = 0.0f;
    radialStopValues[1] = 0.0f;
    radialStopValues[2] = 0.5f;
    radialStopValues[3] = 1.0f;
    radialStops = radialStopValues;
  }
}
