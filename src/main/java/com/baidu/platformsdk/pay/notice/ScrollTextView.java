/*
 * Draws a row of notice texts side by side and scrolls them leftward in a loop, pausing whenever a
 * text's start reaches the left edge. setAdapter copies the texts from a NoticeSource and marks
 * the view for remeasuring, and onMeasure then measures every text once. scroll drives itself by
 * posting to a main-looper Handler. A touch is mapped back to a text index so that text's link can
 * be reported.
 */
package com.baidu.platformsdk.pay.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platformsdk.utils.ScreenUtils;

public final class ScrollTextView extends View {
    public String[] texts;
    public float[] textWidths;
    
    public Paint paint; // paint that text drawn with.
    /**
     * draw skips the fill when the color equals Color.WHITE, which is the default.
     */
    public int backgroundColor = Color.WHITE; // -1 means no background is drawn.
    
    public float fontHeight; // Units is px.
    public int textPadding = 100; // Units is px.
    public float scrollStep; // The step length per frame while scroll is running.
    public long lastClickTime = 0;

    public boolean measured = false;
    public int startOffset = 0;
    /**
     * Zero or negative while the texts move left; once it passes totalWidth it jumps back to
     * startOffset, on the right.
     */
    public float scrollOffset = 0;
    public float totalWidth = 0;
    
    /* The adapter used to fetch the text. */
    public NoticeSource adapter;
    
    // A invisible handler for settings timer of the scroller.
    public Handler handler = new Handler(getContext().getMainLooper());
    
    public ScrollTextView(Context context) {
        super(context);
        
        paint = new Paint();
        
        paint.setAntiAlias(true);
        paint.setLinearText(true);
        
        // Default text size is 13dp.
        setTextSize(ScreenUtils.dip2px(getContext(), 13f));
        setTextColor(0xFFFF9249);
        
        // Scroll step per frame in px.
        scrollStep = (getContext().getResources().getDisplayMetrics().density * 30) / 66;
    }

    /**
     * Advances one step and schedules the next call: a 3-second pause when the window from
     * -scrollOffset to -scrollOffset + scrollStep holds 0 or a cumulative text boundary, otherwise
     * an 8ms frame. One call starts the loop.
     */
    public final void scroll() {
        if (handler == null) {
            return;
        }
        
        boolean isShow = false;
        float totalLength;
        
        // True only for scrollOffset in [0, scrollStep), the moment the first text sits at the
        // left edge.
        if ((-scrollOffset + scrollStep) > 0 && -scrollOffset <= 0) {
             
            isShow = true;
            
        } else {
            
            totalLength = 0;
            
            int i;
            for (i = 0; i < textWidths.length; ++i) {
                
                totalLength += textWidths[i];
                
                if (i != textWidths.length - 1) {
                    totalLength += textPadding;
                }
                
                // Example: widths 200 and 300, padding 100, step 2: the first boundary is 300, so
                // the scroll pauses when -scrollOffset nears 300, where the second text starts at
                // the left edge.
                if (totalLength < (-scrollOffset + scrollStep) && totalLength >= (-scrollOffset)) {
                    isShow = true;
                    break;
                }
            }
        }
        
        if (isShow) {
            
            postInvalidate();
            
            // Stepping past the window makes sure the next call does not pause at the same
            // boundary again.
            scrollOffset -= scrollStep;
            
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroll();
                }
            }, 3 * 1000);
            
        } else {
            
            totalLength = scrollOffset - scrollStep;
            // Past the full strip width, the offset wraps to startOffset so the texts re-enter
            // from the right.
            if (-totalLength > totalWidth) {
                scrollOffset = startOffset;
            } else {
                scrollOffset = totalLength;
            }
            
            postInvalidate();
            
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroll();
                }
            }, 8); // 0.008s
        }
    }

    /**
     * Reset the scroller back to initial position.
     */
    public final void reset() {
        scrollOffset = 0;
        postInvalidate();
        handler.removeMessages(0);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        
        // Draw background color first.
        if (backgroundColor != Color.WHITE) {
            canvas.drawColor(backgroundColor);
        }
        
        if (null == this.texts) {
            return;
        }

        Paint p = null;
        for (int i = 0; i < this.texts.length; i++) {
            float start = scrollOffset;
            for (int j = 0; j < i; j++) {
                start += textWidths[j];
            }

            p = new Paint();
            p.set(paint);

            canvas.drawText(this.texts[i], start, fontHeight * 1.1f, p);
            // The translation is never undone inside the loop, so it accumulates and text i ends
            // up shifted by i * textPadding beyond its start.
            canvas.translate(textPadding, 0);
        }
    }

    public final float getFontHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Takes the ceiling of descent minus ascent, the full line height; draw places the
        // baseline at 1.1 times it, and onMeasure sets the height to 1.5 times it.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Widths and startOffset are computed only once per setAdapter call, which clears
        // measured.
        if (!this.measured) {
            
            // startOffset is the screen width less 55dp when getOrientation returns 0, and less
            // 200dp otherwise.
            if (ScreenUtils.getOrientation(getContext()) == 0) {
                startOffset = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 55f);
            } else {
                startOffset = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 200f);
            }
            
            totalWidth = 0;
            for (int i = 0; i < this.textWidths.length; ++i) {
                this.textWidths[i] = paint.measureText(this.texts[i]);
                totalWidth = totalWidth + textWidths[i] + this.textPadding;
            }
            
            totalWidth -= textPadding;
            
            fontHeight = getFontHeight();
            
            this.measured = true;
        }
        
        // The width is the larger of startOffset and the text strip; the height is 1.5 line
        // heights.
        setMeasuredDimension(startOffset > (int) totalWidth ?
                startOffset : (int) totalWidth, (int) (fontHeight * 1.5f));
    }

    public interface OnTextClickListener {
        public void onTextClick(String text);
    }
    
    public OnTextClickListener clickListener;

    /**
     * Set a callback to know user click which of the texts.
     */
    public final void setOnClickTextCallback(OnTextClickListener onTextClickListener) {
        this.clickListener = onTextClickListener;
    }
    
    @SuppressLint("ClickableViewAccessibility") @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            
            case MotionEvent.ACTION_UP: {
                long currentTime = System.currentTimeMillis();
                // Taps within 1000ms of the last accepted tap are ignored.
                if ((currentTime - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    break;
                }

                /* 需要计算出用户点击的是哪一条文本 */
                float totalLength = 0;
                for (int i = 0; i < this.textWidths.length; i++) {
                    totalLength += textWidths[i];

                    if (i != this.textWidths.length - 1) {
                        totalLength += this.textPadding;
                    }

                    // Finds the first text whose right boundary lies past the tap in strip
                    // coordinates. Example: widths 200 and 300, padding 100, scrollOffset -50, tap
                    // at x 280 gives 330; text 0 ends at 300 and is passed over, and text 1 ends
                    // at 600, so index 1 is chosen.
                    if (totalLength <= (event.getX() - scrollOffset)) {
                        continue;
                    }

                    if (null != clickListener && adapter.isClickable(i)) {
                        this.clickListener.onTextClick(adapter.getLink(i));
                    }

                    break;
                }
                
                break;
            }
        }
        
        return true;
    }

    /**
     * Set the text for render and data adapter for fetching text information.
     * @see NoticeSource
     */
    public final void setAdapter(NoticeSource adapter) {
        // A null or empty source clears the texts, so draw paints only the background; the
        // previous adapter field is left in place.
        if (null == adapter || adapter.getCount() == 0) {
            this.scrollOffset = 0;
            this.texts = null;
            reset();
            return;
        }
        
        this.adapter = adapter;
        
        String []tempTexts = new String[adapter.getCount()];
        
        for (int i = 0; i < this.adapter.getCount(); i++) {
            tempTexts[i] = this.adapter.getText(i);
        }
        
        this.texts = new String[tempTexts.length];
        System.arraycopy(tempTexts, 0, this.texts, 0, this.texts.length);
        
        textWidths = new float[this.texts.length];
        
        // Forces the next onMeasure to measure the new texts into the freshly sized textWidths.
        this.measured = false;
    }
    
    /**
     * Set the text color
     */
    public final void setTextColor(int color) {
        paint.setColor(color);
    }
    
    /**
     * Set the text size
     */
    public final void setTextSize(int textSize) {
        paint.setTextSize(textSize);
    }
    
    /**
     * Draw line under text for each of the text views.
     */
    public final void setUnderLine(Paint p) {
        p.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Draw a solid background color if needed.
     */
    public final void setDrawBackGround(int color) {
        backgroundColor = color;
    }
    
    /**
     * Set the text padding, default is 100px
     */
    public final void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }
}
