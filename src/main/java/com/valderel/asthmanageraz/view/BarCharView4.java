/*
 * Draws a monthly bar chart with one slot per day. Each bar's height is that day's count, clamped
 * to 0..5, drawn over five dashed gridlines labelled 1 to 5 and under a title. setValue fills the
 * per-day lists from a symptom report and recomputes the geometry, and onLayout recomputes the
 * same geometry when the size changes; onDraw then reads these shared fields. The paints and label
 * sizes come from initData, which both constructors call first. mYTextTips is reused as a scratch
 * string by initData, onDrawTips and onDraw, so its value between calls means nothing on its own.
 */
package com.valderel.asthmanageraz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valderel.asthmanageraz.fromdata.SymptomReportData;
import com.valderel.asthmanageraz.fromdata.SymptomReportListData;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 病症 - 统计图
 */
public class BarCharView4 extends View {
    /**
     * Size of the tip string as measured in initData, where it still holds "1". These values size
     * the y-axis digit labels and, with mYTextTipsWidth2, set the chart's left edge.
     */
    private int mYTextTipsHeight;
    private int mYTextTipsWidth;

    public BarCharView4(Context context) {
        super(context);
        initData(context);
    }

    // x,y轴线 - 颜色
    private int xylinecolor = 0xffa0a0a0;
    // x,y轴线 - 宽度
    private int xylinewidth = 2;
    // x,y轴文字 - 颜色
    private int xytextcolor = 0xff000000;
    // x,y轴文字 - 尺寸
    private int xytextsize = 20;
    // 背景色
    private int bgColor = 0;
    // 直线 - 颜色
    private int linecolor = 0xffffffff;
    // 画笔对象
    private Paint xPaintFillLine;
    /**
     * Dashed grey stroke for the horizontal gridlines; xPaintStrokeLinePath is reset and reused
     * for each line.
     */
    private Paint xPaintStrokeLine;
    /**
     * Paint for the day numbers and the dots on the x axis; onDraw sets its colour before each
     * use.
     */
    private Paint xPaintPAL;
    private Path xPaintStrokeLinePath;
    // 组件宽、高
    private int width, heigth;
    // x、y轴开始与结尾坐标
    private int xStart, xinit, xEnd, yStart, yEnd;

    // x轴 - 刻度间隔
    private float interval = 100.0F;         // 每一天有多宽
    /**
     * Number of day slots, set from the month and year in setValue. It is the divisor for
     * interval, the slot width (xEnd - xStart) / monthDays; for example a 1080 px view with xStart
     * 40 and 30 days gives 1040 / 30 ≈ 34.67 px per day.
     */
    private int monthDays = 30;      // 当月天数

    /**
     * Red fill paint for the bars.
     */
    private Paint mPolylinePaint;

    private int mDefPefValue;
    private int maxValue;
    private int minValue;
    /**
     * Per-day counts, where index 0 is day 1. setValue keeps this list the same length as dayTime,
     * and onDraw relies on that when it reads both with one index.
     */
    private List<Integer> drugValue = new ArrayList<>();
    private List<String> dayTime = new ArrayList<>();

    /**
     * Builds the paints and measures label text. Both constructors call this, so the paints exist
     * however the view is built.
     */
    private void initData(Context context) {
        // Solid paint for the x axis line.
        xPaintFillLine = new Paint();
        xPaintFillLine.setAntiAlias(true);//消除锯齿
        xPaintFillLine.setDither(true);//设定是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满
        xPaintFillLine.setStrokeWidth(xylinewidth);

        // xPaintStrokeLine - 设置背景
        xPaintStrokeLine = new Paint();
        xPaintStrokeLine.setStrokeWidth(ScreenTools.instance(context).dip2px(1));
        xPaintStrokeLine.setColor(0xff939393);
        xPaintStrokeLine.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{0, 3, 3, 3, 3}, 3);
        xPaintStrokeLine.setPathEffect(effects);

        xPaintStrokeLinePath = new Path();

        mPolylinePaint = new Paint();
        mPolylinePaint.setColor(0xFFE71F10);
        mPolylinePaint.setAntiAlias(true);//消除锯齿
        mPolylinePaint.setDither(true);
        mPolylinePaint.setTextSize(xytextsize);
        mPolylinePaint.setStyle(Paint.Style.FILL);
        mPolylinePaint.setStrokeWidth((int) (xylinewidth * 1.8));

        xPaintPAL = new Paint();
        xPaintPAL.setAntiAlias(true);//消除锯齿
        xPaintPAL.setDither(true);
        xPaintPAL.setTextSize(xytextsize);
        xPaintPAL.setStyle(Paint.Style.FILL);

        yPaintTipsText = new Paint();
        yPaintTipsText.setColor(0xFFE71F10);
        yPaintTipsText.setTextSize(ScreenTools.instance(context).dip2px(12));
        yPaintTipsText.setAntiAlias(true);//消除锯齿
        yPaintTipsText.setDither(true);
        yPaintTipsText2 = new Paint();
        yPaintTipsText2.setColor(0xff787878);
        yPaintTipsText2.setTextSize(ScreenTools.instance(context).dip2px(6));
        yPaintTipsText2.setAntiAlias(true);//消除锯齿
        yPaintTipsText2.setDither(true);
        Rect rect = new Rect();
        // The title is measured only once, here. Its height sets yStart, so changing mYText in
        // setValue does not move the plot.
        yPaintTipsText.getTextBounds(mYText, 0, mYText.length(), rect);
        mYTextWidth = rect.width();
        mYTextHeight = rect.height();

        // mYTextTips still holds its initial "1" here, so the tip height and width are those of
        // one digit. The string is then switched to "(次数)" to measure the unit label's width.
        rect = new Rect();
        yPaintTipsText2.getTextBounds(mYTextTips, 0, mYTextTips.length(), rect);
        mYTextTipsHeight = rect.height();
        mYTextTipsWidth = rect.width();
        mYTextTips = "(次数)";
        yPaintTipsText2.getTextBounds(mYTextTips, 0, mYTextTips.length(), rect);
        mYTextTipsWidth2 = rect.width();
    }

    public BarCharView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private float startX = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Geometry is recomputed only when the bounds change. setValue runs the same computation,
        // so data set after layout is drawn with current sizes.
        if (changed) {
            width = this.getWidth();
            heigth = this.getHeight();

            // Digit labels are drawn from x = (w2 - w) / 2, which centres them under the unit
            // label, and (w2 + w) / 2 is their right edge, where the plot begins. With w2 = 40 and
            // w = 8 the digits span 16..24 and xStart is 24.
            xStart = (mYTextTipsWidth2 + mYTextTipsWidth) / 2;
            xinit = xStart;
            xEnd = width;
            // Leaves 5 dp plus the title and tip heights above the top gridline.
            yStart = ScreenTools.instance(getContext()).dip2px(5) + mYTextHeight + mYTextTipsHeight;
            // Reserves a text row below the axis for the day numbers, whose baseline is yEnd +
            // xytextsize + 2 * xylinewidth.
            yEnd = heigth - xytextsize - xylinewidth * 2 - 3;

            // 设置背景色
            interval = (float) (xEnd - xStart) / (float) monthDays;
            // bgColor is 0, which as an ARGB colour is fully transparent.
            setBackgroundColor(bgColor);

        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // 1、画背景
        onDrawBackStrokeLine(canvas);
        onDrawTips(canvas);
        // Both lists are empty until setValue runs, so only the grid, axis and labels are drawn.
        int maxSize = dayTime.size();
        for (int i = 0; i < maxSize; i++) {
            float x = xinit + interval * i;
            int drugTimes = drugValue.get(i);
            // Counts are clamped to 0..5 because the grid has five steps.
            if (drugTimes < 0) {
                drugTimes = 0;
            } else if (drugTimes > 5) {
                drugTimes = 5;
            }
            // Uses integer arithmetic. With yStart 50, yEnd 450 and 3 times, yy = 450 - 400 * 3 /
            // 5 = 210; a count of 0 gives yy = yEnd and a zero-height bar.
            int yy = yEnd - (yEnd - yStart) * drugTimes / 5;
            // The bar fills the middle half of its day slot, from a quarter to three quarters of
            // interval.
            canvas.drawRect(x + interval / 4.0f, yy, x + interval * 3.0f / 4, yEnd, mPolylinePaint);
            // Days 1, 5, 10, 15, 20 and 25 (indices 0, 4, ..., 24) and the last day get a dot on
            // the axis and a day number.
            if (i == 0 || i == 4 || i == 9 || i == 14 || i == 19 || i == 24 || i == maxSize - 1) {
                xPaintPAL.setColor(xylinecolor);
                String text = "" + Integer.valueOf(dayTime.get(i));
                canvas.drawCircle(x + interval / 2.0f, yEnd - 1, xylinewidth * 2, xPaintPAL);
                // The first label starts at its slot centre and the last one ends there, so
                // neither runs past the plot edges; the others are centred.
                if (i == 0) {
                    canvas.drawText(text, x + interval / 2.0f, yEnd + xytextsize + xylinewidth * 2, xPaintPAL);
                } else if (i == maxSize - 1) {
                    canvas.drawText(text, x + interval / 2.0f - xPaintPAL.measureText(text), yEnd + xytextsize + xylinewidth * 2, xPaintPAL);
                } else {
                    canvas.drawText(text, x + interval / 2.0f - xPaintPAL.measureText(text) / 2, yEnd + xytextsize + xylinewidth * 2, xPaintPAL);
                }
            }
        }


        // 3、底线
        xPaintFillLine.setColor(xylinecolor);
        // 3.1、x轴直线
        canvas.drawLine(xStart + interval / 2.0f, yEnd, xEnd - interval / 2.0f, yEnd, xPaintFillLine);
        // The title's baseline is its own height, which puts its top at y 0.
        canvas.drawText(mYText, xStart, mYTextHeight, yPaintTipsText);
        mYTextTips = "(次数)";
        // The unit label starts at x 0 on the row below the title, over the digit column that
        // onDrawTips centres under it.
        canvas.drawText(mYTextTips, 0, mYTextHeight + mYTextTipsHeight, yPaintTipsText2);
    }

    /**
     * Draws five dashed gridlines at 5/5, 4/5, 3/5, 2/5 and 1/5 of the plot height from yEnd. With
     * yStart 50 and yEnd 450 they fall at y 50, 130, 210, 290 and 370. No gridline is drawn at
     * yEnd, where onDraw draws the solid x axis.
     */
    private void onDrawBackStrokeLine(Canvas canvas) {
        int number = 5;
        // 1.1、直接画第一条线
        xPaintStrokeLinePath.reset();
        // Each line starts at xStart + xinit, which is twice xStart because xinit equals xStart,
        // and ends half a slot short of the view's width.
        xPaintStrokeLinePath.moveTo(xStart + xinit, yStart);
        xPaintStrokeLinePath.lineTo(width - interval / 2.0f, yStart);
        canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

        // 1.2、画第二条线
        xPaintStrokeLinePath.reset();
        xPaintStrokeLinePath.moveTo(xStart + xinit, yEnd - (yEnd - yStart) * (number - 1) / number);
        xPaintStrokeLinePath.lineTo(width - interval / 2.0f, yEnd - (yEnd - yStart) * (number - 1) / number);
        canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

        xPaintStrokeLinePath.reset();
        xPaintStrokeLinePath.moveTo(xStart + xinit, yEnd - (yEnd - yStart) * (number - 2) / number);
        xPaintStrokeLinePath.lineTo(width - interval / 2.0f, yEnd - (yEnd - yStart) * (number - 2) / number);
        canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

        xPaintStrokeLinePath.reset();
        xPaintStrokeLinePath.moveTo(xStart + xinit, yEnd - (yEnd - yStart) * (number - 3) / number);
        xPaintStrokeLinePath.lineTo(width - interval / 2.0f, yEnd - (yEnd - yStart) * (number - 3) / number);
        canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

        xPaintStrokeLinePath.reset();
        xPaintStrokeLinePath.moveTo(xStart + xinit, yEnd - (yEnd - yStart) * (number - 4) / number);
        xPaintStrokeLinePath.lineTo(width - interval / 2.0f, yEnd - (yEnd - yStart) * (number - 4) / number);
        canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);
    }

    private String mYText = "患者症状";

    private Paint yPaintTipsText;
    private Paint yPaintTipsText2;
    private int mYTextWidth;
    private int mYTextHeight;

    /**
     * Puts each digit's baseline half a tip height below its gridline, so the digit sits about
     * centred on the line; the x position is the digit column that xStart was derived from.
     */
    private void onDrawTips(Canvas canvas) {
        // Overwrites the shared mYTextTips; onDraw sets it back to "(次数)" before drawing it.
        mYTextTips = "5";
        canvas.drawText(mYTextTips, (mYTextTipsWidth2 - mYTextTipsWidth) / 2, yStart + mYTextTipsHeight / 2, yPaintTipsText2);
        mYTextTips = "4";
        canvas.drawText(mYTextTips, (mYTextTipsWidth2 - mYTextTipsWidth) / 2, yEnd - (yEnd - yStart) * 4 / 5 + mYTextTipsHeight / 2, yPaintTipsText2);
        mYTextTips = "3";
        canvas.drawText(mYTextTips, (mYTextTipsWidth2 - mYTextTipsWidth) / 2, yEnd - (yEnd - yStart) * 3 / 5 + mYTextTipsHeight / 2, yPaintTipsText2);
        mYTextTips = "2";
        canvas.drawText(mYTextTips, (mYTextTipsWidth2 - mYTextTipsWidth) / 2, yEnd - (yEnd - yStart) * 2 / 5 + mYTextTipsHeight / 2, yPaintTipsText2);
        mYTextTips = "1";
        canvas.drawText(mYTextTips, (mYTextTipsWidth2 - mYTextTipsWidth) / 2, yEnd - (yEnd - yStart) / 5 + mYTextTipsHeight / 2, yPaintTipsText2);
    }

    private String mYTextTips = "1";

    /**
     * Width of "(次数)" in yPaintTipsText2, used with mYTextTipsWidth to place the digit column and
     * the plot's left edge.
     */
    private int mYTextTipsWidth2;

    // 调用该方法在onDraw中重新画图形
    public void setValue(SymptomReportData symptomReportData, int year, int month) {
        // The value from Utils.isBigOrLittleMonth for this month and year sets how many day slots
        // the chart has.
        monthDays = Utils.isBigOrLittleMonth(month, year);
        // Builds fresh lists and assigns them to the fields only when complete; days with no entry
        // keep 0.
        List<Integer> drugValue = new ArrayList<Integer>();
        List<String> dayTimes = new ArrayList<String>();
        int i;
        for (i = 1; i <= monthDays; i++) {
            dayTimes.add(i + "");
            drugValue.add(0);
        }

        mYText = "缓解用药";
        // 每天的缓解用药次数
        ArrayList<SymptomReportListData> list = symptomReportData.emergenciesList;
        if (list != null && list.size() > 0) {
            // One try covers the whole loop. A bad date, a non-numeric count or a day outside
            // 1..monthDays throws and ends the loop, keeping earlier days and leaving the rest at
            // 0. A later entry for the same day overwrites an earlier one.
            try {
                for (i = 0; i < list.size(); i++) {
                    SymptomReportListData listData = list.get(i);
                    if (listData != null && !TextUtils.isEmpty(listData.diaryDate)) {
                        // Takes the third "-" separated part as the day of month: a third part of
                        // "07" gives day 7, stored at index 6.
                        int _day = Integer.valueOf(listData.diaryDate.split("-")[2]);
                        int times = 0;
                        // An empty emergencies value counts as 0.
                        if (!TextUtils.isEmpty(listData.emergencies)) {
                            times = Integer.valueOf(listData.emergencies);
                        }
                        drugValue.set(_day - 1, times);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.drugValue = drugValue;
        this.dayTime = dayTimes;

        // Repeats onLayout's geometry because monthDays may have changed. Before the first layout
        // getWidth and getHeight return 0, and onLayout recomputes once the sizes are known.
        width = this.getWidth();
        heigth = this.getHeight();
        xStart = (mYTextTipsWidth2 + mYTextTipsWidth) / 2;
        xEnd = width;
        xinit = xStart;
        interval = (float) (xEnd - xStart) / (float) monthDays;
        yStart = ScreenTools.instance(getContext()).dip2px(5) + mYTextHeight + mYTextTipsHeight;
        yEnd = heigth - xytextsize - xylinewidth * 2 - 3;
        // Schedules onDraw to run with the new data.
        invalidate();
    }
}
