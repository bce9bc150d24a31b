/*
 * Draws the TextView's text itself so that each wrapped line except the last is stretched to the
 * full view width. onDraw walks the line breaks of the TextView's layout, keeps the baseline in
 * mLineY, and passes each line that needs stretching to drawScaledText. drawScaledText keeps a
 * leading indent together and spreads the leftover width evenly between the remaining characters.
 * The parent's onDraw is never called, so all text is painted by this code with one paint.
 */
package com.allelin.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 继承TextView 实现 对齐两端效果
 */

public class ChineseSymbolsTextView extends AppCompatTextView {
    /**
     * Baseline of the line being drawn; onDraw resets and advances it, and drawScaledText reads it
     * for the same line.
     */
    private int mLineY; //绘制起始Y
    /**
     * Width each stretched line is filled to, read again from the measured width on every draw.
     */
    private int mViewWidth; //控件宽


    public ChineseSymbolsTextView(Context context) {
        super(context);
    }

    public ChineseSymbolsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChineseSymbolsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Color and drawable state are copied onto the shared paint on every draw, so
        // state-dependent text colors show.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();
        String text = getText().toString();//获取文本框里的文字
        mLineY = 0;
        // The first baseline sits one text size below the top edge.
        mLineY += getTextSize();
        Layout layout = getLayout();
        // layout为null则直接返回
        if (null == layout) {
            // Before the first layout pass there are no line breaks, so nothing is drawn.
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height is the font's ascent-to-descent span scaled by the line spacing, e.g. 30 px
        // with multiplier 1.2 and add 4 gives 40 px.
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);//获取某一行的开始位置
            int lineEnd = layout.getLineEnd(i);//获取某一行的结束位置
            // Measured over the whole line, spaces included; drawScaledText subtracts it from the
            // view width to get the slack.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());//计算某一行文字的宽度
            String line = text.substring(lineStart, lineEnd);//获取某一行文字
            if (i < layout.getLineCount() - 1) {//是否是最后一行,不是最后一行就需要对齐
                if (needScale(line)) {//非空且不以换行结尾才需要对齐
                    drawScaledText(canvas, lineStart, line, width);
                } else {
                    // 不需要对齐的画出
                    canvas.drawText(line, 0, mLineY, paint);
                }
            } else {
                //最后一行不需要对齐，正常的绘制即可
                canvas.drawText(line, 0, mLineY, paint);
            }
            // The baseline advances by the same height whether or not the line was stretched.
            mLineY += lineHeight;

        }

    }

    /**
     * @param canvas    画布，通过它来画对齐文字
     * @param lineStart 每行开始的位置
     * @param line      每行的文字
     * @param textWidth 每行文字的宽度
     */
    private void drawScaledText(Canvas canvas, int lineStart, String line,
                                float textWidth) {
        // Left edge of the next piece to draw.
        float x = 0;
        // Two leading ASCII spaces are drawn at their natural width and cut from the line, so only
        // the rest of the line shares the slack.
        if (isFirstLineOfParagraph(lineStart, line)) {//是否第一行,首行缩进
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, getPaint());
            x += StaticLayout.getDesiredWidth(blanks, getPaint());
            line = line.substring(2);
        }

        int gapCount = line.length() - 1;
        int i = 0;
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            // 开头是两个中文空格(全角)时整体绘制
            String substring = line.substring(0, 2);
            float xx = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, mLineY, getPaint());
            x += xx;
            // The two full-width spaces are skipped by the loop below, but they still count in
            // gapCount.
            i = 2;
        }

        // E.g. a view width of 300, a line width of 240 and 7 characters give 6 gaps of 10 px, so
        // the last character ends at the right edge.
        float d = (mViewWidth - textWidth) / gapCount;       // 每个字符应该附加的间距
        for (; i < line.length(); i++) {
            String s = String.valueOf(line.charAt(i));  //逐个输出需要对齐的字符串
            float cw = StaticLayout.getDesiredWidth(s, getPaint());// 获取当前字符的的宽度

            canvas.drawText(s, x, mLineY, getPaint());
            // Each character moves x by its own width plus the shared gap.
            x += cw + d;
        }
    }

    /**
     * 通过判断首行特点（开头两个空格）识别段落首行
     *
     * @param lineStart 行开始位置，.
     * @param line      具体一行的字符串.
     * @return true: 是首行。
     */
    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        // Requiring more than three characters means the caller's substring(2) always leaves at
        // least two.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * @param line 行文字
     * @return 当line不为空且不以换行符结尾时返回true, 否则返回false
     */
    private boolean needScale(String line) {
        // A line that ends in a newline closes a paragraph, so it is drawn unstretched like the
        // last line.
        return line != null && 0 != line.length()
                && line.charAt(line.length() - 1) != '\n';
    }

}
