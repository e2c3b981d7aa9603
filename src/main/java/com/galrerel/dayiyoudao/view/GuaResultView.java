/*
 * Draws a three-column hexagram result: a header box with a name, six solid or broken bars, and a
 * bottom label for each of 本卦, 互卦 and 变卦, plus left-margin dots marked 体/用 and a dot marking the
 * moving line. onLayout derives every size and rectangle from the view's width and height, and
 * onDraw only paints them, so layout must run before the first draw. setGua stores the model and
 * requests a redraw; with no model the bars are drawn as placeholders and the names and 体/用 text
 * are skipped.
 */
package com.galrerel.dayiyoudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galrerel.dayiyoudao.model.Gua;

import res.ids.ResourceIds;

public class GuaResultView extends View {

    public Gua      gua;
    /**
     * Indexed in parallel with labelRects; onDraw reads one entry per label rectangle.
     */
    public String[] labels = new String[]{"本卦", "互卦", "变卦"};

    public int width;
    public int height;
    public int margin;
    /**
     * Set to height/4 in onLayout, then reduced by a quarter to become the top edge of the bar
     * grid (3/16 of the height).
     */
    public int baseY;
    /**
     * Each bar is one lineGap tall, with one lineGap of space between bars.
     */
    public int lineGap;
    public int barWidth;
    /**
     * Half the spare space left when a bar sits inside a quarter-width column; it sets the gaps
     * between columns and the size of the moving-line dot.
     */
    public int centerGap;
    public int quarterWidth;
    public float topLabelY;
    public float bottomLabelY;

    public RectF ben;
    public RectF hu;
    public RectF bian;
    public RectF[] labelRects;

    /**
     * Six bar rectangles per column, with index 0 drawn at the top.
     */
    public RectF[] benYaoRects;
    public RectF[] huYaoRects;
    public RectF[] bianYaoRects;


    public Paint textPaint;
    public Paint strokePaint;
    public Paint whiteTextPaint;
    public Paint labelFillPaint;
    public Paint smallTextPaint;
    //卦象
    public Paint yaoPaint;
    public Paint dashPaint;
    public Paint dotPaint;

    public GuaResultView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        getResources().getColor(android.R.color.black);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(android.R.color.black));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // Stroke of 1 dp, rounded to whole pixels.
        strokePaint.setStrokeWidth(Math.round(1 * getContext().getResources().getDisplayMetrics().density));
        strokePaint.setColor(getResources().getColor(android.R.color.holo_red_light));

        whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteTextPaint.setStyle(Paint.Style.FILL);
        whiteTextPaint.setAntiAlias(true);
        whiteTextPaint.setTextAlign(Paint.Align.CENTER);
        whiteTextPaint.setColor(getResources().getColor(android.R.color.white));

        labelFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelFillPaint.setStyle(Paint.Style.FILL);
        labelFillPaint.setAntiAlias(true);
        labelFillPaint.setColor(Color.parseColor("#CB9B6A"));

        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setStyle(Paint.Style.FILL);
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setColor(getResources().getColor(android.R.color.white));

        // No colour is set here; drawYaoLines sets it when bar types are given, and the
        // placeholder path draws with whatever colour the paint last held (black for a new Paint).
        yaoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yaoPaint.setStyle(Paint.Style.FILL);
        yaoPaint.setAntiAlias(true);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.FILL);
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(android.R.color.darker_gray));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //本互变卦空心框
        canvas.drawRoundRect(ben, 20, 20, strokePaint);
        canvas.drawRoundRect(hu, 20, 20, strokePaint);
        canvas.drawRoundRect(bian, 20, 20, strokePaint);

        if (gua != null) {
            //顶部卦名
            canvas.drawText(gua.benGuaName, ben.centerX(), topLabelY, textPaint);
            canvas.drawText(gua.huGuaName, hu.centerX(), topLabelY, textPaint);
            canvas.drawText(gua.bianGuaName, bian.centerX(), topLabelY, textPaint);
        }

        //用体
        int r1 = margin / 2;
        int r2 = margin / 4;
        canvas.drawCircle(r1 + r2, baseY + lineGap * 4 - lineGap / 2, r2, dotPaint);

        int r3 = margin / 2;
        int r4 = margin / 4;
        canvas.drawCircle(r3 + r4, baseY + lineGap * 10 - lineGap / 2, r4, dotPaint);


        if (gua != null) {
            // When tiGuaTop is true, the upper dot is labelled 体 and the lower one 用; otherwise
            // the labels swap. The text is left-aligned at 5/8 margin, and its baseline sits a
            // quarter lineGap below each dot's centre.
            String t1 = gua.tiGuaTop ? "体" : "用";
            canvas.drawText(t1, margin / 2 + margin / 8, baseY + lineGap * 4 - lineGap / 4, smallTextPaint);

            String t2 = gua.tiGuaTop ? "用" : "体";
            canvas.drawText(t2, margin / 2 + margin / 8, baseY + lineGap * 10 - lineGap / 4, smallTextPaint);
        }


        //本卦
        if (gua == null) {
            drawYaoLines(benYaoRects, null, null, canvas);
        } else {
            drawYaoLines(benYaoRects, gua.benGua, gua.benGuaValue, canvas);
        }
        //动爻圆圈
        int dongYaoIndex = 0;
        if (gua != null) {
            dongYaoIndex = gua.dongYaoIndex;
        }
        // x = margin + 2·centerGap + barWidth lies in the gap just right of the 本卦 bars, and y =
        // baseY + (2·index + 1.5)·lineGap is the centre of row index; the radius is centerGap/3·2
        // in integer maths, so centerGap 25 gives 16.
        canvas.drawCircle(margin + centerGap + barWidth + centerGap, baseY + lineGap * (dongYaoIndex + 1) * 2 - lineGap / 2, centerGap / 3 * 2, dotPaint);
        //互卦
        if (gua == null) {
            drawYaoLines(huYaoRects, null, null, canvas);
        } else {
            drawYaoLines(huYaoRects, gua.huGua, gua.huGuaValue, canvas);
        }
        //变卦
        if (gua == null) {
            drawYaoLines(bianYaoRects, null, null, canvas);
        } else {
            drawYaoLines(bianYaoRects, gua.bianGua, gua.bianGuaValue, canvas);
        }
        //底部分类标签
        for (int i = 0; i < labelRects.length; ++i) {
            canvas.drawRoundRect(labelRects[i], 20, 20, labelFillPaint);
            canvas.drawText(labels[i], labelRects[i].centerX(), bottomLabelY, whiteTextPaint);
        }
    }

    /**
     * With null types, six placeholder bars alternate solid and broken. Otherwise types[i] picks
     * solid or broken for row i. typeIndex[0] colours rows 0–2 and typeIndex[1] colours rows 3+.
     * Both index into ResourceIds.guaColors, and rects must have at least types.length entries.
     */
    public final void drawYaoLines(RectF[] rects, int[] typeIndex, boolean[] types, Canvas canvas) {
        int[] res = ResourceIds.guaColors;
        if (types == null) {
            for (int i = 0; i < rects.length; ++i) {
                if (i % 2 == 0) {
                    canvas.drawRect(rects[i], yaoPaint);
                } else {
                    drawBrokenYao(rects[i], canvas);
                }
            }
        } else {
            // ResourceIds.guaColors holds colour resource ids that getColor resolves; an index
            // outside that table throws ArrayIndexOutOfBoundsException.
            yaoPaint.setColor(getResources().getColor(res[typeIndex[0]]));
            for (int i = 0; i < types.length; ++i) {
                if (i == 3) {
                    yaoPaint.setColor(getResources().getColor(res[typeIndex[1]]));
                }
                if (types[i]) {
                    canvas.drawRect(rects[i], yaoPaint);
                } else {
                    drawBrokenYao(rects[i], canvas);
                }
            }
        }
    }

    /**
     * Only the left edge and the vertical extent come from rect; the width comes from the barWidth
     * field. With barWidth 200, the two segments are 0–80 and 120–200 from the left edge, because
     * barWidth/5 is computed first in integer maths.
     */
    public final void drawBrokenYao(RectF rect, Canvas canvas) {
        float left = rect.left;
        float top = rect.top;
        float bottom = rect.bottom;

        canvas.drawRect(left, top, left + barWidth / 5 * 2, bottom, yaoPaint);
        canvas.drawRect(left + barWidth / 5 * 3, top, left + barWidth, bottom, yaoPaint);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Worked example at 1000×2000: margin 100, baseY 500, lineGap 100, barWidth (1000−400)/3 =
        // 200, quarterWidth 250, centerGap 25.
        width = getWidth();
        height = getHeight();
        margin = width / 10;
        baseY = height / 4;
        lineGap = height / 20;
        barWidth = (width - margin * 4) / 3;
        quarterWidth = width / 4;
        smallTextPaint.setTextSize(margin / 4);
        textPaint.setTextSize(baseY / 4);
        whiteTextPaint.setTextSize(baseY / 4);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from a text's vertical centre to its baseline, so drawing at centreY + dy centres
        // the glyphs vertically.
        float dy = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        int quarterY = baseY / 4;
        centerGap = (quarterWidth - barWidth) / 2;

        // Column left edges for the example are 125, 425 and 725, so each column is 200 wide, the
        // gap between columns is 4·centerGap (100) and the right margin is 75.
        int leftPart = margin + centerGap;

        int midPart = centerGap * 5 + margin + barWidth;

        int rightPart = barWidth * 2 + (centerGap * 9 + margin);

        // Header boxes span quarterY to baseY − quarterY, which is 125 to 375 in the example.
        ben = new RectF(leftPart, quarterY, leftPart + barWidth, baseY - quarterY);
        hu = new RectF(midPart, quarterY, midPart + barWidth, baseY - quarterY);
        bian = new RectF(rightPart, quarterY, rightPart + barWidth, baseY - quarterY);
        // baseY becomes 375, equal to the header boxes' bottom edge, so every later y value counts
        // down from just below the headers.
        baseY = baseY - baseY / 4;
        //左方
        benYaoRects = new RectF[6];

        int baseX1 = margin + centerGap;
        // Row i spans baseY + (2i+1)·lineGap to baseY + (2i+2)·lineGap, which is 475–575 for row 0
        // and 1475–1575 for row 5 in the example.
        benYaoRects[0] = new RectF(baseX1, baseY + lineGap, baseX1 + barWidth, baseY + lineGap * 2);
        benYaoRects[1] = new RectF(baseX1, baseY + lineGap * 3, baseX1 + barWidth, baseY + lineGap * 4);
        benYaoRects[2] = new RectF(baseX1, baseY + lineGap * 5, baseX1 + barWidth, baseY + lineGap * 6);
        benYaoRects[3] = new RectF(baseX1, baseY + lineGap * 7, baseX1 + barWidth, baseY + lineGap * 8);
        benYaoRects[4] = new RectF(baseX1, baseY + lineGap * 9, baseX1 + barWidth, baseY + lineGap * 10);
        benYaoRects[5] = new RectF(baseX1, baseY + lineGap * 11, baseX1 + barWidth, baseY + lineGap * 12);
        //中间
        huYaoRects = new RectF[6];

        int baseX2 = midPart;
        huYaoRects[0] = new RectF(baseX2, baseY + lineGap, baseX2 + barWidth, baseY + lineGap * 2);
        huYaoRects[1] = new RectF(baseX2, baseY + lineGap * 3, baseX2 + barWidth, baseY + lineGap * 4);
        huYaoRects[2] = new RectF(baseX2, baseY + lineGap * 5, baseX2 + barWidth, baseY + lineGap * 6);
        huYaoRects[3] = new RectF(baseX2, baseY + lineGap * 7, baseX2 + barWidth, baseY + lineGap * 8);
        huYaoRects[4] = new RectF(baseX2, baseY + lineGap * 9, baseX2 + barWidth, baseY + lineGap * 10);
        huYaoRects[5] = new RectF(baseX2, baseY + lineGap * 11, baseX2 + barWidth, baseY + lineGap * 12);
        //右
        bianYaoRects = new RectF[6];

        int baseX3 = rightPart;
        bianYaoRects[0] = new RectF(baseX3, baseY + lineGap, baseX3 + barWidth, baseY + lineGap * 2);
        bianYaoRects[1] = new RectF(baseX3, baseY + lineGap * 3, baseX3 + barWidth, baseY + lineGap * 4);
        bianYaoRects[2] = new RectF(baseX3, baseY + lineGap * 5, baseX3 + barWidth, baseY + lineGap * 6);
        bianYaoRects[3] = new RectF(baseX3, baseY + lineGap * 7, baseX3 + barWidth, baseY + lineGap * 8);
        bianYaoRects[4] = new RectF(baseX3, baseY + lineGap * 9, baseX3 + barWidth, baseY + lineGap * 10);
        bianYaoRects[5] = new RectF(baseX3, baseY + lineGap * 11, baseX3 + barWidth, baseY + lineGap * 12);

        //label
        labelRects = new RectF[3];
        // Labels start one lineGap below the last bar and are 2·quarterY tall: 1675 to 1925 in the
        // example, inside the 2000 px height.
        int barTop = baseY + lineGap * 13;
        labelRects[0] = new RectF(ben.left, barTop, ben.right, barTop + quarterY * 2);
        labelRects[1] = new RectF(hu.left, barTop, hu.right, barTop + quarterY * 2);
        labelRects[2] = new RectF(bian.left, barTop, bian.right, barTop + quarterY * 2);
        topLabelY = ben.centerY() + dy;
        bottomLabelY = labelRects[0].centerY() + dy;
    }

    /**
     * Only a redraw is requested because no geometry depends on the model; passing null returns
     * the view to placeholder bars.
     */
    public void setGua(Gua gua) {
        this.gua = gua;
        invalidate();
    }

}
