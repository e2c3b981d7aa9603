/*
 * Draws a stretchable background for a LinearLayout from three bitmaps: a top cap, a middle tile
 * repeated down the view, and a bottom cap. onSizeChanged decodes the bitmaps on its first call,
 * scales them to the view's width, and works out the cap heights and how many tiles fill the space
 * between them. onDraw only blits those scaled copies, so it depends on a size change having
 * happened first.
 */
package com.galrerel.dayiyoudao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrerel.dayiyoudao.net.R;

public class ItemView extends LinearLayout {
    public Bitmap topBitmap, bottomBitmap, cententBitmap, scaledTopBitmap, scaledBottomBitmap, scaledCententBitmap;
    public int topResId = R.mipmap.item_bg_top;
    public int bottomResId = R.mipmap.item_bg_bottom;
    public int cententResId = R.mipmap.item_bg_centent;
    public float bottomHeight,topHeight, cententHeight, middleHeight;
    public int width, height,repeatCount;
    public Matrix scaleMatrix;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Each resource ID falls back to its default bitmap when the attribute is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        topResId = typedArray.getResourceId(2, R.mipmap.item_bg_top);
        bottomResId = typedArray.getResourceId(0, R.mipmap.item_bg_bottom);
        cententResId = typedArray.getResourceId(1, R.mipmap.item_bg_centent);
        typedArray.recycle();
        // Setting any background clears the ViewGroup's will-not-draw flag; without it, onDraw
        // would not be called.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top cap is drawn at y 0 and the tiles start right under it, at topHeight.
        canvas.drawBitmap(scaledTopBitmap,0,0,null);

        float top = 0;
        for(int i = 0; i < repeatCount;i++){
            top = i*cententHeight+topHeight;
            canvas.drawBitmap(scaledCententBitmap,0,top,null);
        }
        // The bottom cap lines up with the bottom edge and is drawn last, so it lies over the last
        // tile.
        canvas.drawBitmap(scaledBottomBitmap,0, height - bottomHeight, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The source bitmaps are decoded only once; later size changes rebuild only the scaled
        // copies.
        if (topBitmap == null) {
            topBitmap = BitmapFactory.decodeResource(getResources(), topResId);
            bottomBitmap = BitmapFactory.decodeResource(getResources(), bottomResId);
            cententBitmap = BitmapFactory.decodeResource(getResources(), cententResId);

        }
        // Both axes use the same factor, taken from the bottom bitmap's width, so each bitmap
        // keeps its aspect ratio.
        float scaleFactorW = (1.0f * width) / bottomBitmap.getWidth();
        float scaleFactorH = (1.0f * width) / bottomBitmap.getWidth();
        // With a 300-pixel width and 100-pixel-wide bitmaps whose heights are 20, 10 and 20, the
        // top and bottom caps become 60 and the tile becomes 30; a height of 400 leaves
        // middleHeight at 280.
        bottomHeight   = (1.0f * width) / bottomBitmap.getWidth() * bottomBitmap.getHeight();
        topHeight   = (1.0f * width) / topBitmap.getWidth() * topBitmap.getHeight();
        cententHeight = (1.0f * width) / cententBitmap.getWidth() * cententBitmap.getHeight();
        middleHeight = height - bottomHeight - topHeight;
        scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleFactorW, scaleFactorH);

        scaledTopBitmap = Bitmap.createBitmap(topBitmap, 0, 0, topBitmap.getWidth(), topBitmap.getHeight(), scaleMatrix, true);
        scaledBottomBitmap = Bitmap.createBitmap(bottomBitmap, 0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight(), scaleMatrix, true);
        scaledCententBitmap = Bitmap.createBitmap(cententBitmap, 0, 0, cententBitmap.getWidth(), cententBitmap.getHeight(), scaleMatrix, true);
        // The count rounds up so the tiles fully cover the middle; the last tile may run under the
        // bottom cap, which is drawn last and so covers it.
        repeatCount = (int)Math.ceil(middleHeight*1.0/cententHeight);
    }

}
