/*
 * Draws a five-column bar chart of the 木火土金水 values held by a Gua, with a percentage above each
 * bar and a stack of role labels below the axis for each element. onLayout derives column width
 * and row height from the view's width alone. onMeasure makes the height two thirds of the width
 * unless it is fixed exactly, and onDraw reads those sizes plus the Gua passed to setGua. Without
 * a Gua only the axis and the element names are drawn.
 */
package com.galrerel.dayiyoudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galrerel.dayiyoudao.model.Gua;
import com.galrerel.dayiyoudao.net.R;

import java.util.Map;

public class NewGuaWuXingValueView extends View {
    public int width;
    public int rowHeight;

    public Paint whitePaint;
    public Paint mainPaint;
    public Paint barPaint;
    /**
     * Colour of mainPaint: axis, element names, percentages and every role label after the first.
     */
    public int baseColor = Color.parseColor("#C69A68");
    public int columnWidth;

    /**
     * Character order fixes each element's column: index x maps to column 2x+1.
     */
    public String wuXingNames = "木火土金水";
    /**
     * Rows are picked by the values in gua.wuxingAttr, so those values must be 0–4. Rows hold
     * three or four labels.
     */
    public String subLabels[][] = new String[][] {
            new String[] {"印绶", "贵人", "机会", "学识"},
            new String[] {"本命", "身体", "家庭", "自己"},
            new String[] {"财星", "财富", "目标", "成就"},
            new String[] {"食伤", "执念", "爱好"},
            new String[] {"官鬼", "小人", "因果"},

    };

    public float labelSize;

    public Gua gua;

    public NewGuaWuXingValueView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setAntiAlias(true);
        mainPaint.setStrokeWidth(2);
        mainPaint.setColor(baseColor);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(getResources().getColor(R.color.white));

         barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
         barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int px = Math.round(1 * getContext().getResources().getDisplayMetrics().density);

        // draw base axis

        canvas.drawLine(0, 13 * rowHeight, width, 13 * rowHeight + px, mainPaint);

        // Names sit in the odd columns 1 to 9, a quarter column in from each bar's left edge, with
        // the baseline one row down.
        canvas.drawText("木", columnWidth + (columnWidth >> 2), rowHeight, mainPaint);
        canvas.drawText("火", columnWidth * 3 + (columnWidth >> 2), rowHeight, mainPaint);
        canvas.drawText("土", columnWidth * 5 + (columnWidth >> 2), rowHeight, mainPaint);
        canvas.drawText("金", columnWidth * 7 + (columnWidth >> 2), rowHeight, mainPaint);
        canvas.drawText("水", columnWidth * 9 + (columnWidth >> 2), rowHeight, mainPaint);

        if (gua != null) {
            // draw wood bar
            barPaint.setColor(getResources().getColor(R.color.colorNewMu));
            // A missing key counts as 0. count is in tens of percent and is also the bar height in
            // rows. For example, count 4 with rowHeight 39 gives a bar from y 351 down to the axis
            // at 507.
            int count = gua.wuXingValue.get("木") != null? gua.wuXingValue.get("木") : 0;
            canvas.drawRect(columnWidth, (13 - count) * rowHeight, columnWidth * 2, 13 * rowHeight, barPaint);
            canvas.drawText(formatPercent(count), columnWidth + columnWidth / 8, 2 * rowHeight, mainPaint);

            // draw huo bar
            count = gua.wuXingValue.get("火") != null? gua.wuXingValue.get("火") : 0;
            barPaint.setColor(getResources().getColor(R.color.colorNewHuo));
            canvas.drawRect(columnWidth * 3, (13 - count) * rowHeight, columnWidth * 4, 13 * rowHeight, barPaint);
            canvas.drawText(formatPercent(count), columnWidth * 3 + columnWidth / 8, 2 * rowHeight, mainPaint);

            // draw tu bar
            count = gua.wuXingValue.get("土") != null? gua.wuXingValue.get("土") : 0;
            barPaint.setColor(getResources().getColor(R.color.colorNewTu));
            canvas.drawRect(columnWidth * 5, (13 - count) * rowHeight, columnWidth * 6, 13 * rowHeight, barPaint);
            canvas.drawText(formatPercent(count), columnWidth * 5 + columnWidth / 8, 2 * rowHeight, mainPaint);

            // draw jin bar
            count = gua.wuXingValue.get("金") != null? gua.wuXingValue.get("金") : 0;
            barPaint.setColor(getResources().getColor(R.color.colorNewJin));
            canvas.drawRect(columnWidth * 7, (13 - count) * rowHeight, columnWidth * 8, 13 * rowHeight, barPaint);
            canvas.drawText(formatPercent(count), columnWidth * 7 + columnWidth / 8, 2 * rowHeight, mainPaint);

            // draw shui bar
            count = gua.wuXingValue.get("水") != null? gua.wuXingValue.get("水") : 0;
            barPaint.setColor(getResources().getColor(R.color.colorNewShui));
            canvas.drawRect(columnWidth * 9, (13 - count) * rowHeight, columnWidth * 10, 13 * rowHeight, barPaint);
            canvas.drawText(formatPercent(count), columnWidth * 9 + columnWidth / 8, 2 * rowHeight, mainPaint);
        }

        if (gua != null) {
            // draw sub label
            for (Map.Entry<String, Integer>entry : gua.wuxingAttr.entrySet()) {
                // The value selects the label set. The key, a single element character, selects
                // the column through indexOf.
                String labels[] = subLabels[entry.getValue()];
                int x = wuXingNames.indexOf(entry.getKey());

                for (int i = 0; i < labels.length; i++) {
                    if (i == 0) {
                        // The first label uses the larger white labelSize text, shifted left by a
                        // quarter of its size, with its baseline 1.5 rows below the axis.
                        canvas.drawText(labels[i], columnWidth + (columnWidth >> 3) + (2 * x) * columnWidth - labelSize / 4, 14.5f * rowHeight, whitePaint);
                    } else {
                        // Later labels step down one row each: 16 rows for i=1 up to 18 rows for
                        // i=3.
                        canvas.drawText(labels[i], columnWidth + (columnWidth >> 3) + (2 * x) * columnWidth, (14.5f + i) * rowHeight + (rowHeight >> 1), mainPaint);
                    }
                }
            }
        }
    }

    /**
     * count 7 gives "70%". Zero gives " 0%" with a leading space instead of "00%".
     */
    public final String formatPercent(int count) {
        if (count == 0) {
            return " " + count + "%";
        }
        return count + "0%";
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();

        // Eleven columns: five bars in the odd ones, with empty columns between them and at both
        // ends. A width of 1100 gives columnWidth 100 and rowHeight 39.
        columnWidth = width / 11;
        rowHeight = width / 28;

        // Element names and percentages are one row tall.
        mainPaint.setTextSize(rowHeight);

        labelSize  = rowHeight * 1.3f;
        whitePaint.setTextSize(labelSize);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height is kept. Otherwise the height is width/1.5, for example 1100 → 733,
        // which leaves room below the last label baseline at 18 rows (702).
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightSize;
        } else {
            heightSize = (int) (widthSize / 1.5f);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * null is allowed and removes the bars and labels. invalidate schedules a redraw.
     */
    public void setGua(Gua gua) {
        this.gua = gua;
        invalidate();
    }
}
