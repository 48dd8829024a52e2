/*
 * setProgress clamps the value to 0..100 and asks for a redraw. onMeasure takes the full width
 * given and a height of 1.5 text sizes plus padding. onDraw splits the width left over after the
 * label by the percentage: the reached line, the percentage text just after it, then the unreached
 * line to the right edge. Stroke widths and text size are in dp, scaled by the screen density.
 */
package com.galvofen.updatehelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(reachedPaint.getColor());
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 24 px text and no padding this asks for 36 px; resolveSize keeps the parent's
        // limit.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        // The label and a gap on each side are subtracted, so at 100% the label still fits at the
        // right end. Example: a 300 px view with no padding, 30 px text and an 8 px gap gives 254.
        float width = getWidth() - getPaddingRight() - left - textWidth - 2 * gap;
        float y = getHeight() / 2f;
        // With that width, 50% puts the end of the reached line at 127.
        float reachedEnd = left + width * progress / 100f;
        // At 0 no reached line is drawn and the label starts at the left padding.
        if (progress > 0)
            canvas.drawLine(left, y, reachedEnd, y, reachedPaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is centred on the line.
        canvas.drawText(text, reachedEnd + gap, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        // At 100% unreachedStart equals the right edge exactly, so no unreached line is drawn.
        if (unreachedStart < getWidth() - getPaddingRight())
            canvas.drawLine(unreachedStart, y, getWidth() - getPaddingRight(), y, unreachedPaint);
    }

}
