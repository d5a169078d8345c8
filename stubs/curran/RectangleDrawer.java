/*
 * Stand-in for the tutorial overlay fork (package curran): the rectangle showcase of the served
 * ShowcaseView 5.4.3 library's ShowcaseDrawer interface. It clears a rectangle as wide as the
 * target view and as high as asked (the target's own height when no height is given), centred on
 * the target, and outlines it in the showcase colour.
 */
package curran;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;

class RectangleDrawer implements ShowcaseDrawer {
    private final View target;
    private final int height;
    private final Paint eraserPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private int backgroundColour;

    RectangleDrawer(View target, int height) {
        this.target = target;
        this.height = height;
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
    }

    @Override
    public void setShowcaseColour(int color) {
        outlinePaint.setColor(color);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas canvas = new Canvas(buffer);
        float halfWidth = getShowcaseWidth() / 2f, halfHeight = getShowcaseHeight() / 2f;
        canvas.drawRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, eraserPaint);
        canvas.drawRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, outlinePaint);
    }

    @Override
    public int getShowcaseWidth() {
        return target.getWidth();
    }

    @Override
    public int getShowcaseHeight() {
        return height > 0 ? height : target.getHeight();
    }

    /** Touches this close to the centre reach the views under the whole rectangle. */
    @Override
    public float getBlockedRadius() {
        return (float) Math.hypot(getShowcaseWidth(), getShowcaseHeight()) / 2f;
    }

    @Override
    public void setBackgroundColour(int backgroundColor) {
        backgroundColour = backgroundColor;
    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        bitmapBuffer.eraseColor(backgroundColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0, 0, null);
    }
}
