/*
 * Draws a one-month bar chart of daily variation rates in percent, set against dashed guide lines
 * labelled 30%, 20% and 10%. setValue turns an AsthmaReportFromData's variationList into one
 * integer percentage per day, recomputes the slot geometry from the view size and invalidates the
 * view. onLayout recomputes the same geometry whenever the size changes. onDraw maps 0..30 percent
 * linearly from yEnd up to yStart and colours each bar by its band; any value above 30 is drawn as
 * a fixed bar that rises 10 px past the 30% line.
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
import android.util.AttributeSet;
import android.view.View;

import com.valderel.asthmanageraz.fromdata.AsthmaReportFromData;
import com.valderel.asthmanageraz.fromdata.VariationListData;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BarCharView3 extends View {

	private int width, heigth;
	private int maxValue, minValue;
	private int mDefPefValue;
	private int mYTextWidth, mYTextHeight;
	private Paint xPaintFillLine; // 坐标线的Paint
	private int xStart, xinit, xEnd, yStart, yEnd; // 这些变量用来控制X和Y轴的起点和终点
	private Paint yPaintTipsText;// Y轴坐标值Paint
	private Paint xPaintPAL; // X轴,折线图明细线的Paint
	private Paint xPaintStrokeLine; // 带点的虚线
	private Paint mPolylinePaint;// 柱形图的Paint
	private Path xPaintStrokeLinePath; // 带点的虚线
	private float startX = 0f,interval; // 两个节点之间的间隔
	private int xylinecolor;// X,Y轴显示的颜色
	private int xylinewidth;// x,Y轴的宽度
	private int xytextcolor;// X,Y轴坐标text的颜色
	private int xytextsize;// 坐标X,Y,轴文字大小
	private int linecolor;
	private int bgColor;// 背景颜色
	/**
	 * Holds one percentage per day, with index 0 for day 1. A day with no entry stays 0, which
	 * gives a zero-height bar.
	 */
	private List<Integer> mutationRateValue;
	private List<String> dayTime;

	public BarCharView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		xylinecolor = 0xffffffff;
		xylinewidth = 2;
		xytextcolor = 0xff000000;
		xytextsize = 20;
		linecolor = 0xffffffff;
		interval = 100f;
		bgColor = 0;
		dayTime = new ArrayList<String>();
		mutationRateValue = new ArrayList<Integer>();
		initData(context);
	}

	/**
	 * Goes through the AttributeSet constructor, so the lists and paints exist.
	 */
	public BarCharView3(Context context) {
		this(context, null);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			width = getWidth();
			heigth = getHeight();
			boolean noData = dayTime.isEmpty();
			// Once data exists, the plot starts after the width of the sample label measured in
			// initData, which leaves room for the percentage labels drawn at x = 0.
			xStart = noData ? 0 : mYTextWidth;
			xinit = xStart;
			xEnd = width;
			yStart = 30;
			yEnd = heigth - xytextsize - xylinewidth * 2 - 3;
			// Before setValue runs the slot width assumes 30 days across the full width; once data
			// is set it starts after the label width and fits the days of the month.
			interval = noData ? (width) / 30f : (float) (xEnd - xStart) / dayTime.size();// 每天占多少宽度
			setBackgroundColor(bgColor);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	// 初始化数据
	private void initData(Context context) {
		xPaintFillLine = new Paint();
		xPaintFillLine.setAntiAlias(true);
		xPaintFillLine.setDither(true);
		xPaintFillLine.setStrokeWidth(xylinewidth);

		xPaintStrokeLine = new Paint();
		xPaintStrokeLine
				.setStrokeWidth(ScreenTools.instance(context).dip2px(
						xylinewidth - 1));//设置线宽
		xPaintStrokeLine.setColor(0xffececec);//设置颜色
		xPaintStrokeLine.setStyle(Paint.Style.STROKE);
		//设置虚线参数
		PathEffect effects = new DashPathEffect(new float[] { 0, 3, 3, 3, 3 }, 3);
		xPaintStrokeLine.setPathEffect(effects);
		xPaintStrokeLinePath = new Path();

		//设置字体颜色，大小，显示效果
		yPaintTipsText = new Paint();
		yPaintTipsText.setColor(0xff4a4a4a);
		yPaintTipsText.setTextSize(ScreenTools.instance(context).dip2px(8));
		yPaintTipsText.setAntiAlias(true);
		yPaintTipsText.setDither(true);

		//设置x轴字体大小
		xPaintPAL = new Paint();
		xPaintPAL.setAntiAlias(true);
		xPaintPAL.setDither(true);
		xPaintPAL.setTextSize(xytextsize);
		xPaintPAL.setStyle(Paint.Style.FILL);

		mPolylinePaint = new Paint();
		mPolylinePaint.setAntiAlias(true);
		mPolylinePaint.setDither(true);
		mPolylinePaint.setTextSize(xytextsize);
		mPolylinePaint.setStyle(Paint.Style.FILL);
		mPolylinePaint.setStrokeWidth((int) (xylinewidth * 1.8));

		// This sample label is measured once. Its width becomes the plot's left margin, and its
		// height is used to line up each percentage label with its guide line.
		String text = "1次";
		Rect rect = new Rect();
		yPaintTipsText.getTextBounds(text, 0, text.length(), rect);
		mYTextWidth = rect.width();
		mYTextHeight = rect.height();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
        // 绘制虚线
		xPaintStrokeLinePath.reset();
		xPaintStrokeLinePath.moveTo(xStart + 5, yStart);
		xPaintStrokeLinePath.lineTo(width, yStart);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		xPaintStrokeLinePath.reset();
		// The 20% guide line lies two thirds of the way from yEnd up to yStart, using integer
		// pixels; e.g. yStart 30 and yEnd 273 give (273 + 60) / 3 = 111.
		xPaintStrokeLinePath.moveTo(xStart + 5, (yEnd + yStart * 2) / 3);
		xPaintStrokeLinePath.lineTo(width, (yEnd + yStart * 2) / 3);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		xPaintStrokeLinePath.reset();
		// The 10% guide line uses the same formula; with the numbers above, (2*273 + 30) / 3 =
		// 192.
		xPaintStrokeLinePath.moveTo(xStart + 5, (yEnd * 2 + yStart) / 3);
		xPaintStrokeLinePath.lineTo(width, (yEnd * 2 + yStart) / 3);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		int maxSize = dayTime.size();

		float x;
		// 画柱形图
		for (int i = 0; i < maxSize; i++) {
			x = (i * interval + xinit);
			mPolylinePaint.setColor(0xff13a2ff);
			float mutationRate = mutationRateValue.get(i);// 某一天的突变率
			// Values below 20 are drawn light blue, 20 to 30 inclusive yellow, and above 30
			// translucent red.
			if (mutationRate < 20) {
				mPolylinePaint.setColor(0xff9bc6ec);//设置柱状图颜色
				// The bar top interpolates between yEnd at 0 and yStart at 30. For example, 25
				// with yStart 30 and yEnd 273 gives 273*5/30 + 30*25/30 = 70.5, halfway between
				// the 20% and 30% lines.
				canvas.drawRect(x + interval / 4f,//设置柱状图宽度
						yEnd * ((30 - mutationRate) / 30f) + yStart
								* (mutationRate / 30f), x + interval * 3 / 4f,//设置x轴显示的位置
						yEnd, mPolylinePaint);
			} else if (20 <= mutationRate && mutationRate <= 30) {
				//超过20%的数据用橘黄色标出来，进行突出显示
				mPolylinePaint.setColor(0xfffdd422);//设置柱状图颜色
				canvas.drawRect(x + interval / 4f,//设置柱状图宽度
						yEnd * ((30 - mutationRate) / 30f) + yStart
								* (mutationRate / 30f), x + interval * 3 / 4f,//设置x轴显示的位置
						yEnd, mPolylinePaint);
			} else {
				//超过30%的数据用橘红色标出来，进行突出显示
				mPolylinePaint.setColor(0x78e82d0f);//设置柱状图颜色
				// Values above 30 are not scaled, so every such bar has the same height whatever
				// the rate.
				canvas.drawRect(x + interval / 4f,//设置柱状图宽度
						yStart - 10,//设置显示的突出位置略高出与坐标上限
						x + interval * 3 / 4f,//设置x轴显示的位置
						yEnd, mPolylinePaint);
			}
			if (i == 0 || i == 4 || i == 9 || i == 14 || i == 19 || i == 24
					|| i == maxSize - 1) {
				xPaintPAL.setColor(0xff9b9b9b);
				String text = Integer.valueOf(dayTime.get(i)) + "";
				canvas.drawCircle(x + interval / 2, yEnd - 1,
						xylinewidth * 2, xPaintPAL);
				canvas.drawText(text, x + interval / 2
						- xPaintPAL.measureText(text) / 2, yEnd + xytextsize
						+ xylinewidth * 2, xPaintPAL);
			}
		}

		xPaintFillLine.setColor(0xff9b9b9b);
		canvas.drawLine(xStart + interval / 2, yEnd, xEnd - interval / 2, yEnd,
				xPaintFillLine);
		String str = "30%";
		// Each label is drawn at x = 0 with its baseline half a text height below its guide line.
		canvas.drawText(str, 0, yStart + mYTextHeight / 2, yPaintTipsText);

		str = "20%";
		canvas.drawText(str, 0, (yEnd + yStart * 2) / 3 + mYTextHeight / 2,
				yPaintTipsText);

		str = "10%";
		canvas.drawText(str, 0, (yEnd * 2 + yStart) / 3 + mYTextHeight / 2,
				yPaintTipsText);
	}

	/**
	 * year and month give the day count from Utils.isBigOrLittleMonth, which fixes the list length
	 * and the slot width. A null report or an empty variationList leaves every day at 0.
	 */
	public void setValue(AsthmaReportFromData patientDetailsData, int year,
			int month) {
		int monthDays = Utils.isBigOrLittleMonth(month, year);
		List<Integer> mutationRateValue = new ArrayList<Integer>();
		List<String> dayTime = new ArrayList<String>();

		int i;

		for (i = 1; i <= monthDays; i++) {
			dayTime.add(i + "");
			mutationRateValue.add(0);
		}

		if (patientDetailsData != null) {
			ArrayList<VariationListData> list = patientDetailsData.variationList;
			if (list != null && list.size() > 0) {
				for (i = 0; i < list.size(); i++) {
					VariationListData pillsListData = list.get(i);
					// dayIndex must parse to a day from 1 to monthDays, and variation must parse
					// as a float; otherwise the exception leaves setValue. A later entry for the
					// same day replaces an earlier one.
					int dayNum = Integer.valueOf(pillsListData.dayIndex);
					// The fraction is truncated to a whole percent, so 0.257 becomes 25.
					int rate = (int) (Float.valueOf(pillsListData.variation)*100);//突变率
					mutationRateValue.set(dayNum - 1, rate);
				}
			}
		}

		this.mutationRateValue = mutationRateValue;
		this.dayTime = dayTime;
		width = getWidth();
		heigth = getHeight();
		// Unlike the no-data case in onLayout, this step always starts the plot after the label
		// width and divides by this month's day count.
		xStart = mYTextWidth;
		xEnd = width;
		xinit = xStart;
		yStart = 30;
		yEnd = heigth - xytextsize - xylinewidth * 2 - 3;
		interval = (float) (xEnd - xStart) / monthDays;// 每天占多少宽度
		invalidate();
	}
}
