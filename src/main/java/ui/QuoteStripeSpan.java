/*
 * A leading-margin span that reserves margin plus stripe plus gap on every line and paints only
 * the stripe, as a filled rectangle the full height of each line.
 */
package ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * A quote drawn as a coloured stripe at the start of each of its lines, followed by a gap, the
 * whole indented by margin.
 */
public class QuoteStripeSpan implements LeadingMarginSpan {
    public final int margin;
    public final int color;
    public final int stripeWidth;
    public final int gapWidth;

    public QuoteStripeSpan(int margin, int color, int stripeWidth, int gapWidth) {
        this.margin = margin;
        this.color = color;
        this.stripeWidth = stripeWidth;
        this.gapWidth = gapWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The width is the same on first and later lines; for example, margin 8, stripe 4 and gap
        // 12 give 24 px.
        return margin + stripeWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The paint's style and colour are saved and restored, so text drawn afterwards with the
        // same paint keeps its own.
        Paint.Style style = p.getStyle();
        int old = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        // dir is 1 for left-to-right and -1 for right-to-left. With x 0, dir 1, margin 8 and
        // stripe 4, the stripe covers 8 to 12.
        int left = x + dir * margin;
        c.drawRect(left, top, left + dir * stripeWidth, bottom, p);
        p.setStyle(style);
        p.setColor(old);
    }
}
