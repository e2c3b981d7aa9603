/*
 * Draws a five-column bar chart for a Gua on a grid of 11 by 19 cells. onLayout sizes the cells
 * and builds the two arrowheads for the axes. onDraw draws the axes and the column headings, then,
 * once setGua has stored a Gua, the bars, their percent labels and the stacks of words below the
 * axis. onDraw reads the cell sizes and paths that onLayout sets, so it depends on layout having
 * run first.
 */
package com.galrerel.dayiyoudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.galrerel.dayiyoudao.model.Gua;
import com.galrerel.dayiyoudao.net.R;

import java.util.Map;

public class GuaWuXingValueView extends View {
    /**
     * These four are set in onLayout and used by every drawing step in onDraw.
     */
    public int width;
    public int height;
    public int cellWidth;
    public int cellHeight;
    public int themeColor = Color.parseColor("#C69A68");
    /**
     * The label loop in onDraw gets each column from indexOf of a wuxingAttr key in this string,
     * so its character order fixes the column order.
     */
    public String wuXingNames = "木火土金水";
    /**
     * Each wuxingAttr value picks one row here, so it must be 0 to 4; rows have four or three
     * entries, and onDraw stacks a row's entries downward under its column.
     */
    public String attrTable[][] = {{"印绶", "贵人", "机会", "学识"}, {"本命", "身体", "家庭", "自己"}, {"财星","财富","目标","成就"}, {"食伤", "执念", "爱好"}, {"官鬼", "小人", "因果"}};
    public Gua gua;
    public Paint linePaint, textPaint, barPaint;
    public Path leftPath, rightPath;

    public GuaWuXingValueView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // linePaint draws the axes, arrowheads, headings, percents and most labels; textPaint only
        // draws the first word of each stack; barPaint's color is set before each bar in onDraw.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(themeColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(android.R.color.black));
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
    }

    /**
     * A nonzero value counts tenths, so "0%" is appended to it: 3 gives "30%". Zero gives " 0%",
     * padded with a space to about the width of a two-digit label.
     */
    public final String formatPercent(int i){
        String str = null;
        if(i==0){
            str =  " "+i+"%";
        }else{
            str = i+"0%";
        }
        return str;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Row 13 is the baseline. A bar of value v rises v cells from it, so values above 13 reach
        // past the top of the view.
        int heigthIdx = 13;
        int m = cellWidth/2;
        // 绘制坐标轴
        canvas.drawLine(m, cellHeight*heigthIdx, width-m, cellHeight*heigthIdx, linePaint);
        // The vertical axis starts at y = cellWidth/2, which is where leftPath puts its tip.
        canvas.drawLine(cellWidth / 2, cellWidth / 2, cellWidth / 2, cellHeight*heigthIdx, linePaint);

        // Both paths come from onLayout; leftPath tops the vertical axis and rightPath ends the
        // horizontal one.
        canvas.drawPath(leftPath, linePaint);
        canvas.drawPath(rightPath, linePaint);

        // Headings sit in the odd columns 1, 3, 5, 7 and 9, a quarter cell in, on the baseline of
        // row 1; the bars below use the same columns.
        canvas.drawText("木", cellWidth +cellWidth/4, cellHeight, linePaint);
        canvas.drawText("火", cellWidth*3 +cellWidth/4, cellHeight, linePaint);
        canvas.drawText("土", cellWidth*5 +cellWidth/4, cellHeight, linePaint);
        canvas.drawText("金", cellWidth*7 +cellWidth/4, cellHeight, linePaint);
        canvas.drawText("水", cellWidth*9 +cellWidth/4, cellHeight, linePaint);


        if (gua != null) {
            barPaint.setColor(getResources().getColor(R.color.colorMu));
            int wuxingM = 0;
            // A missing key leaves the value at 0, which draws a bar of zero height and the label
            // " 0%".
            if (gua.wuXingValue.get("木")!=null){
                wuxingM = gua.wuXingValue.get("木");
            }
            // With 100-pixel cells and a value of 3, the rectangle spans x 100 to 200 and y 1000
            // to 1300.
            canvas.drawRect(cellWidth, cellHeight * (heigthIdx - wuxingM), cellWidth *2, cellHeight * heigthIdx, barPaint);
            canvas.drawText(formatPercent(wuxingM), cellWidth +cellWidth/8, cellHeight*2, linePaint);

            int wuxingH = 0;
            if (gua.wuXingValue.get("火")!=null){
                wuxingH = gua.wuXingValue.get("火");
            }

            barPaint.setColor(getResources().getColor(R.color.colorHuo));
            canvas.drawRect(cellWidth*3, cellHeight * (heigthIdx - wuxingH), cellWidth *4, cellHeight * heigthIdx, barPaint);
            canvas.drawText(formatPercent(wuxingH), cellWidth*3 +cellWidth/8, cellHeight*2, linePaint);

            int wuxingT = 0;
            if (gua.wuXingValue.get("土")!=null){
                wuxingT = gua.wuXingValue.get("土");
            }

            barPaint.setColor(getResources().getColor(R.color.colorTu));
            canvas.drawRect(cellWidth*5, cellHeight * (heigthIdx - wuxingT), cellWidth*6, cellHeight * heigthIdx, barPaint);
            canvas.drawText(formatPercent(wuxingT), cellWidth*5 +cellWidth/8, cellHeight*2, linePaint);

            int wuxingJ = 0;
            if (gua.wuXingValue.get("金")!=null){
                wuxingJ = gua.wuXingValue.get("金");
            }

            barPaint.setColor(getResources().getColor(R.color.colorJin));
            canvas.drawRect(cellWidth*7, cellHeight * (heigthIdx - wuxingJ), cellWidth*8, cellHeight * heigthIdx, barPaint);
            canvas.drawText(formatPercent(wuxingJ), cellWidth*7 +cellWidth/8, cellHeight*2, linePaint);

            int wuxingS = 0;
            if (gua.wuXingValue.get("水")!=null){
                wuxingS = gua.wuXingValue.get("水");
            }

            barPaint.setColor(getResources().getColor(R.color.colorShui));
            canvas.drawRect(cellWidth*9, cellHeight * (heigthIdx - wuxingS), cellWidth*10, cellHeight * heigthIdx, barPaint);
            canvas.drawText(formatPercent(wuxingS), cellWidth*9 +cellWidth/8, cellHeight*2, linePaint);
        }

        if(gua!=null){

            // Each entry puts a word stack under the column of its key, taken from the row its
            // value selects in attrTable.
            for(Map.Entry<String , Integer> entry  :  gua.wuxingAttr.entrySet()) {
                String[] items = attrTable[entry.getValue()];
                int wuXingIdx = wuXingNames.indexOf(entry.getKey());
                for (int j = 0; j < items.length; j++) {
                    if (j == 0) {
                        // The first word is drawn with the larger black textPaint, a quarter cell
                        // below row 14. The x here equals the else branch's x, so the stack lines
                        // up.
                        canvas.drawText(items[j], cellWidth/8 + (2 * wuXingIdx + 1) * cellWidth, cellHeight / 4 + (13 + j + 1) * cellHeight, textPaint);
                    } else {
                        // Later words use the theme-colored linePaint, half a cell below rows 15,
                        // 16 and 17, so the longest row still fits inside the 19 rows.
                        canvas.drawText(items[j], cellWidth/8 + 2 * wuXingIdx * cellWidth + cellWidth, cellHeight / 2 + (13 + j + 1) * cellHeight, linePaint);
                    }
                }
            }

        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getWidth();
        height = this.getHeight();
        // Integer division: a 1100 by 1900 view gives 100 by 100 cells, and any remainder is left
        // unused at the right and bottom.
        cellWidth = width / 11;
        cellHeight = height / 19;
        linePaint.setTextSize(cellHeight);
        // The first word of each stack is drawn about 10 percent larger than other text.
        textPaint.setTextSize((float) (cellHeight * (1+0.1)));
        leftPath = new Path();
        // Upward triangle: tip at (cellWidth/2, cellWidth/2), base cellHeight wide at y = three
        // quarters of cellWidth.
        leftPath.moveTo(cellWidth / 2,cellWidth/2);
        leftPath.lineTo(cellWidth/2 - cellHeight/2,cellWidth - cellWidth/4);
        leftPath.lineTo(cellWidth/2 + cellHeight/2,cellWidth - cellWidth/4);
        leftPath.close();

        rightPath = new Path();
        // Rightward triangle: tip at the right end of the baseline, base a quarter cell to the
        // left and one cell tall.
        rightPath.moveTo(width - cellWidth / 2,cellHeight * 13);
        rightPath.lineTo(width - cellWidth/2- cellWidth/4,cellHeight * 13 - cellHeight/2);
        rightPath.lineTo(width - cellWidth/2- cellWidth/4,cellHeight * 13+ cellHeight/2);
        rightPath.close();
    }


    /**
     * Stores the Gua and invalidates the view so that onDraw runs again with the new values.
     */
    public void setGua(Gua gua) {
        this.gua = gua;
        invalidate();
    }
}
