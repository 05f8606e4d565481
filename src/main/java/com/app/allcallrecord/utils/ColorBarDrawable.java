/*
 * Reuses one Paint for every bar and resolves each colour through the application context on every
 * draw. Alpha and colour filter are handed to that same Paint.
 */
package com.app.allcallrecord.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Paints its bounds as horizontal bars of equal height, one for each colour resource id it is
 * given (such as R.color.white), top to bottom.
 */
public class ColorBarDrawable extends Drawable {

    private final int[] themeColors;
    private final Paint paint = new Paint();

    public ColorBarDrawable(int[] themeColors) {
        this.themeColors = themeColors;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Integer division, so the remainder goes to the last bar. A height of 100 with three
        // colours gives bars 0–33, 33–66 and 66–100. An empty array throws ArithmeticException
        // here.
        int barHeight = bounds.height() / themeColors.length;
        for (int i = 0; i < themeColors.length; i++) {
            paint.setColor(ContextCompat.getColor(AppController.getInstance(), themeColors[i]));
            // The last bar always reaches bounds.bottom, so no pixels are left unpainted.
            int bottom = i == themeColors.length - 1 ? bounds.bottom : bounds.top + (i + 1) * barHeight;
            canvas.drawRect(bounds.left, bounds.top + i * barHeight, bounds.right, bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the colours and the alpha may let the background show
        // through.
        return PixelFormat.TRANSLUCENT;
    }
}
