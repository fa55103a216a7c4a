// Stand-in for the MagicIndicator tab library: a rounded line at the bottom, under the title of the
// page shown, sliding to the next title as the pager scrolls (its left edge moving through the start
// interpolator, its right edge through the end one). Mode 0 spans the whole title; any other mode
// draws a line of the set width centred under it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Draws a line under the shown title that slides toward the next title as the pager scrolls. Mode
 * 0 spans the title, as in the library. Any other mode uses the set width, so the library's mode
 * 1, which fits the text, is not followed.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private Integer[] colors = {Color.WHITE};
    private ViewGroup titleRow;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
    }

    @Override
    public void setTitleRow(ViewGroup row) {
        titleRow = row;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titleRow == null ? 0 : titleRow.getChildCount();
        if (count == 0 || colors.length == 0) {
            return;
        }
        View from = titleRow.getChildAt(Math.min(position, count - 1));
        View to = titleRow.getChildAt(Math.min(position + 1, count - 1));
        float left = left(from) + (left(to) - left(from)) * startInterpolator.getInterpolation(offset);
        float right = right(from) + (right(to) - right(from)) * endInterpolator.getInterpolation(offset);
        line.set(left, getHeight() - lineHeight, right, getHeight());
        // The library blends toward the next page's colour by the offset; this switches at once.
        paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float left(View title) {
        return mode == 0 ? title.getLeft() : (title.getLeft() + title.getRight() - lineWidth) / 2;
    }

    private float right(View title) {
        return mode == 0 ? title.getRight() : (title.getLeft() + title.getRight() + lineWidth) / 2;
    }
}
