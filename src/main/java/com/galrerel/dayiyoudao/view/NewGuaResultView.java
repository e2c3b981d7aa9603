/*
 * Draws three hexagrams side by side (the 本卦, 互卦 and 变卦 of the current Gua), each with a rounded
 * name frame above, six line bars below and a filled title tab underneath. onLayout turns the
 * view's width and height into every rectangle, text size and baseline, and stores them in fields
 * that onDraw reads, so drawing is only valid after a layout pass. setGua swaps the data and asks
 * for a redraw. With no Gua, the frames, tabs and a fixed alternating solid/broken line pattern
 * are still drawn. drawHexagramLines and drawBrokenLine share linePaint, whose colour is switched
 * per trigram while drawing.
 */
package com.galrerel.dayiyoudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.galrerel.dayiyoudao.model.Gua;
import com.galrerel.dayiyoudao.net.R;

import res.ids.ResourceIds;

public class NewGuaResultView extends View {
    public int width;
    public int height;

    /**
     * Name frames built in onLayout; they are null until then, so onDraw must not run before
     * layout.
     */
    public RectF benRect;
    public RectF huRect;
    public RectF bianRect;
    /**
     * Six bars per hexagram. Index 0 is the top bar and index 5 the bottom. Each is gapWidth wide
     * and cellHeight tall, with one empty cellHeight between bars.
     */
    public RectF benLines[];
    public RectF huLines[];
    public RectF bianLines[];
    public RectF labelRects[];

    public Paint nameTextPaint;
    public Paint labelPaint;
    public Paint labelBoxPaint;
    public Paint linePaint;
    public Paint strokePaint;
    public Paint boldPaint;
    public Paint dashPaint;
    public Paint circlePaint;
    public int cellWidth;
    public int columnWidth;
    /**
     * Width of each frame and each bar: what remains after four cellWidth margins, split three
     * ways.
     */
    public int gapWidth;
    public int cellHeight;
    /**
     * Set to height/4 in onLayout, then moved up by a quarter of itself to the top of the hexagram
     * area; onDraw only ever sees the moved value.
     */
    public int lineTop;

    /**
     * Absolute y baselines that centre the name and title text vertically in their boxes.
     */
    public float nameBaseline;
    public float labelBaseline;

    /**
     * Matched by index with labelRects.
     */
    public String titles[] = {"本卦", "互卦", "变卦"};
    public Gua gua;

    public int innerGap;

    public NewGuaResultView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        getResources().getColor(android.R.color.black);

        nameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nameTextPaint.setStyle(Paint.Style.FILL);
        nameTextPaint.setAntiAlias(true);
        nameTextPaint.setTextAlign(Paint.Align.CENTER);
        nameTextPaint.setColor(getResources().getColor(android.R.color.white));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        int px = Math.round(1 * getContext().getResources().getDisplayMetrics().density);
        strokePaint.setStrokeWidth(px);
        strokePaint.setColor(getResources().getColor(R.color.color_gua_view_top_bg));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(getResources().getColor(android.R.color.white));

        labelBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBoxPaint.setStyle(Paint.Style.FILL);
        labelBoxPaint.setAntiAlias(true);
        labelBoxPaint.setColor(getResources().getColor(R.color.color_gua_view_top_bg));

        boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boldPaint.setStyle(Paint.Style.FILL);
        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldPaint.setAntiAlias(true);
        boldPaint.setColor(getResources().getColor(R.color.color_gua_view_top_bg));


        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.FILL);
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * With guaValues null, even rows are solid and odd rows broken, in linePaint's current colour.
     * Otherwise true draws a solid bar and false a broken one, with rows 0–2 (the top three)
     * coloured by guas[0] and rows 3–5 by guas[1]. rects needs at least guaValues.length entries,
     * and guas at least two.
     */
    public final void drawHexagramLines(RectF rects[], int guas[], boolean guaValues[], Canvas canvas) {
        // Colours come from ResourceIds.newGuaColors indexed by the trigram numbers in guas, so each
        // value in guas must be a valid index into that array.
        int ids[] = ResourceIds.newGuaColors;
        if (guaValues == null) {
            for (int i = 0; i < rects.length; i++) {
                if (i % 2 == 0) {
                    canvas.drawRect(rects[i], linePaint);
                } else {
                    drawBrokenLine(rects[i], canvas);
                }
            }
        } else {
            linePaint.setColor(getResources().getColor(ids[guas[0]]));
            for (int i = 0; i < guaValues.length; i++) {
                // Row 3 is the first bar of the lower trigram, so the colour is switched before it
                // is drawn.
                if (i == 3) {
                    linePaint.setColor(getResources().getColor(ids[guas[1]]));
                }
                if (guaValues[i]) {
                    canvas.drawRect(rects[i], linePaint);
                } else {
                    drawBrokenLine(rects[i], canvas);
                }
            }
        }
    }

    /**
     * Splits a bar into two pieces with a gap in the middle, measured from rect.left with gapWidth
     * as the full length. With gapWidth 200 the pieces are 0–80 and 120–200. gapWidth/5 is
     * truncated first, so with 203 they become 0–80 and 120–203.
     */
    public final void drawBrokenLine(RectF rect, Canvas canvas) {
        canvas.drawRect(rect.left, rect.top, rect.left + gapWidth / 5 * 2, rect.bottom, linePaint);
        canvas.drawRect(rect.left + gapWidth / 5 * 3, rect.top, rect.left + gapWidth, rect.bottom, linePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(benRect, 20, 20, strokePaint);
        canvas.drawRoundRect(huRect, 20, 20, strokePaint);
        canvas.drawRoundRect(bianRect, 20, 20, strokePaint);

        // Without a Gua the frames stay empty.
        if (gua != null) {
            canvas.drawText(gua.benGuaName, benRect.centerX(), nameBaseline, nameTextPaint);
            canvas.drawText(gua.huGuaName, huRect.centerX(), nameBaseline, nameTextPaint);
            canvas.drawText(gua.bianGuaName, bianRect.centerX(), nameBaseline, nameTextPaint);
        }

        // draw circle
        canvas.drawCircle(cellWidth / 2 + cellWidth / 4, lineTop + 4 * cellHeight - cellHeight / 2, cellWidth / 4, circlePaint);
        // Together with the call above, this places one circle level with bar 1 (the middle of row
        // 3.5) and one level with bar 4 (row 9.5). Both are centred at x = 3/4 cellWidth in the
        // left margin, with radius cellWidth/4.
        canvas.drawCircle(cellWidth / 2 + cellWidth / 4, lineTop + 10 * cellHeight - cellHeight / 2, cellWidth / 4, circlePaint);

        // draw ti yong
        if (gua != null) {
            // When tiGuaTop is true, the upper trigram is marked 体 and the lower 用; otherwise the
            // reverse. Each baseline is a quarter cell above the bottom of bar 1 or bar 4.
            String label = gua.tiGuaTop ? "体" : "用";
            canvas.drawText(label, cellWidth / 2 + cellWidth / 8, lineTop + 4 * cellHeight - cellHeight / 4, boldPaint);

            label = gua.tiGuaTop ? "用" : "体";
            canvas.drawText(label, cellWidth / 2 + cellWidth / 8, lineTop + 10 * cellHeight - cellHeight / 4, boldPaint);
        }

        // draw lines
        if (gua == null) {
            drawHexagramLines(benLines, null, null, canvas);
        } else {
            drawHexagramLines(benLines, gua.benGua, gua.benGuaValue, canvas);
        }
        // Without a Gua the marker defaults to the top bar.
        int dongYao = gua != null ? gua.dongYaoIndex : 0;

        // One innerGap to the right of the ben frame's right edge, inside the 4·innerGap space
        // before the hu frame. Radius innerGap/3*2 is truncated: 25 gives 16.
        float centerX = cellWidth + innerGap + gapWidth + innerGap;
        // Bar k spans rows 2k+1 to 2k+2 below lineTop, so this is the vertical centre of bar
        // dongYao. With cellHeight 40 and index 0, that is lineTop+60. Indexes 0–5 land on a bar.
        float centerY = lineTop + (cellHeight * 2) * (dongYao + 1) - cellHeight / 2;
        canvas.drawCircle(centerX, centerY, innerGap / 3 * 2, boldPaint);

        // draw hu gua
        if (gua == null) {
            drawHexagramLines(huLines, null, null, canvas);
        } else {
            drawHexagramLines(huLines, gua.huGua, gua.huGuaValue, canvas);
        }

        // draw bian gua
        if (gua == null) {
            drawHexagramLines(bianLines, null, null, canvas);
        } else {
            drawHexagramLines(bianLines, gua.bianGua, gua.bianGuaValue, canvas);
        }

        // labelRects and titles both hold three entries.
        for (int i = 0; i < labelRects.length; i++) {
            canvas.drawRoundRect(labelRects[i], 20, 20, labelBoxPaint);
            canvas.drawText(titles[i], labelRects[i].centerX(), labelBaseline, labelPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();
        height = getHeight();

        // Worked example for 1000×800: cellWidth 100, lineTop 200, cellHeight 40, gapWidth 200,
        // columnWidth 250.
        cellWidth = width / 10;
        lineTop = height / 4;
        cellHeight = height / 20;
        gapWidth = (width - 4 *cellWidth) / 3;
        columnWidth = width / 4;

        // Sizes are taken before lineTop is reduced below, so names and titles are height/16 tall.
        boldPaint.setTextSize(cellWidth / 3);
        nameTextPaint.setTextSize(lineTop / 4);
        labelPaint.setTextSize(lineTop / 4);
        // calc text baseline
        Paint.FontMetrics fontMetrics = nameTextPaint.getFontMetrics();
        // Offset from a box's vertical centre to a baseline that centres the text's full
        // top-to-bottom extent. labelPaint has the same size as nameTextPaint, so both baselines
        // use it.
        float nameTextBaseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        int boxTop = lineTop / 4;

        // Adjacent frames sit 4·innerGap apart, because offset1 and offset2 each step by
        // 4·innerGap + gapWidth. In the example innerGap is 25 and the frames span x 125–325,
        // 425–625 and 725–925, with y 50–150.
        innerGap = (columnWidth - gapWidth) / 2;
        int offset1 = innerGap * 5 + cellWidth + gapWidth;
        int offset2 = innerGap * 9 + cellWidth + 2 * gapWidth;

        benRect = new RectF(cellWidth + innerGap, boxTop, cellWidth + gapWidth + innerGap, lineTop - boxTop);
        huRect = new RectF(offset1, boxTop, offset1 + gapWidth, lineTop - boxTop);
        bianRect = new RectF(offset2, boxTop, offset2 + gapWidth, lineTop - boxTop);

        // Equals lineTop - boxTop, so the hexagram area starts at the bottom edge of the name
        // frames: 150 in the example.
        int hexagramTop = lineTop - lineTop / 4;
        lineTop = hexagramTop;
        int originX = cellWidth + innerGap;

        benLines = new RectF[6];
        // In the example, bar 0 is y 190–230 and bar 5 is 590–630.
        benLines[0] = new RectF(originX, hexagramTop + cellHeight, originX + gapWidth, hexagramTop + 2 * cellHeight);
        benLines[1] = new RectF(originX, hexagramTop + 3 * cellHeight, originX + gapWidth, hexagramTop + 4 * cellHeight);
        benLines[2] = new RectF(originX, hexagramTop + 5 * cellHeight, originX + gapWidth, hexagramTop + 6 * cellHeight);
        benLines[3] = new RectF(originX, hexagramTop + 7 * cellHeight, originX + gapWidth, hexagramTop + 8 * cellHeight);
        benLines[4] = new RectF(originX, hexagramTop + 9 * cellHeight, originX + gapWidth, hexagramTop + 10 * cellHeight);
        benLines[5] = new RectF(originX, hexagramTop + 11 * cellHeight, originX + gapWidth, hexagramTop + 12 * cellHeight);

        huLines = new RectF[6];
        huLines[0] = new RectF(offset1, hexagramTop + cellHeight, offset1 + gapWidth, hexagramTop + 2 * cellHeight);
        huLines[1] = new RectF(offset1, hexagramTop + 3 * cellHeight, offset1 + gapWidth, hexagramTop + 4 * cellHeight);
        huLines[2] = new RectF(offset1, hexagramTop + 5 * cellHeight, offset1 + gapWidth, hexagramTop + 6 * cellHeight);
        huLines[3] = new RectF(offset1, hexagramTop + 7 * cellHeight, offset1 + gapWidth, hexagramTop + 8 * cellHeight);
        huLines[4] = new RectF(offset1, hexagramTop + 9 * cellHeight, offset1 + gapWidth, hexagramTop + 10 * cellHeight);
        huLines[5] = new RectF(offset1, hexagramTop + 11 * cellHeight, offset1 + gapWidth, hexagramTop + 12 * cellHeight);

        bianLines = new RectF[6];
        bianLines[0] = new RectF(offset2, hexagramTop + cellHeight, offset2 + gapWidth, hexagramTop + 2 * cellHeight);
        bianLines[1] = new RectF(offset2, hexagramTop + 3 * cellHeight, offset2 + gapWidth, hexagramTop + 4 * cellHeight);
        bianLines[2] = new RectF(offset2, hexagramTop + 5 * cellHeight, offset2 + gapWidth, hexagramTop + 6 * cellHeight);
        bianLines[3] = new RectF(offset2, hexagramTop + 7 * cellHeight, offset2 + gapWidth, hexagramTop + 8 * cellHeight);
        bianLines[4] = new RectF(offset2, hexagramTop + 9 * cellHeight, offset2 + gapWidth, hexagramTop + 10 * cellHeight);
        bianLines[5] = new RectF(offset2, hexagramTop + 11 * cellHeight, offset2 + gapWidth, hexagramTop + 12 * cellHeight);

        labelRects = new RectF[3];
        // Title tabs start one empty row below bar 5, are 2·boxTop tall and match the frame
        // widths: y 670–770 in the example.
        labelRects[0] = new RectF(benRect.left, hexagramTop + 13 * cellHeight, benRect.right, hexagramTop + 13 * cellHeight + boxTop * 2);
        labelRects[1] = new RectF(huRect.left, hexagramTop + 13 * cellHeight, huRect.right, hexagramTop + 13 * cellHeight + boxTop * 2);
        labelRects[2] = new RectF(bianRect.left, hexagramTop + 13 * cellHeight, bianRect.right, hexagramTop + 13 * cellHeight + boxTop * 2);

        nameBaseline = nameTextBaseline + benRect.centerY();
        labelBaseline = nameTextBaseline + labelRects[0].centerY();
    }

    /**
     * null is allowed and returns the view to its default drawing; invalidate schedules onDraw.
     */
    public void setGua(Gua gua) {
        this.gua = gua;
        invalidate();
    }
}
