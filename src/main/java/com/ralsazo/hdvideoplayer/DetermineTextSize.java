package com.ralsazo.hdvideoplayer;

import android.graphics.Paint;
import android.graphics.Typeface;

public class DetermineTextSize {

    public static int determineTextSize(Typeface font, float allowableHeight){

        Paint paint = new Paint();
        paint.setTypeface(font);
        int size=(int)allowableHeight;
        paint.setTextSize(size);

        float currentHeight = calculateHeight(paint.getFontMetrics());

        while( size!=0 && currentHeight>allowableHeight){
            paint.setTextSize(--size);
            currentHeight=calculateHeight(paint.getFontMetrics());
        }
        // If the height still does not fit the allowable height (ie. size has reached 0),
        // then return the allowable height as a size to use to stay safe
        if( size==0 ){ size = (int)allowableHeight; }
        return size;

    }

    public static float calculateHeight( Paint.FontMetrics metrics){
        return metrics.bottom-metrics.top;
    }

}
