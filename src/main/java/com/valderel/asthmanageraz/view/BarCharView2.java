/*
 * Draws a one-month bar chart of symptom days. Each day gets an equal-width slot, and a bar fills
 * the middle half of the slot for every day that appears in the chosen symptom list. setValue
 * builds the day labels and 0/1 flags from a SymptomReportData, picks the list and caption by
 * type, then recomputes the axis geometry from the current view size and calls invalidate.
 * onLayout repeats that geometry step whenever the size changes. Until setValue runs the day list
 * is empty, so onDraw paints only the baseline and caption.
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

public class BarCharView2 extends View {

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
	/**
	 * interval is the pixel width of one day slot, the view width divided by the day count; e.g.
	 * 600 px over 30 days gives 20 px. The 100 set in the constructor is replaced at layout.
	 */
	private float startX = 0f, interval; // 两个节点之间的间隔
	private int xylinecolor;// X,Y轴显示的颜色
	private int xylinewidth;// x,Y轴的宽度
	private int xytextcolor;// X,Y轴坐标text的颜色
	private int xytextsize;// 坐标X,Y,轴文字大小
	private int linecolor;
	private int bgColor;// 背景颜色
	/**
	 * One flag per day, with index 0 for day 1: a 1 draws a bar and a 0 leaves the slot empty. It
	 * has the same length as dayTime, which onDraw iterates.
	 */
	private List<Integer> drugValue;
	private List<String> dayTime;
	/**
	 * Its text bounds are measured once in initData from this initial value and give mYTextHeight,
	 * which sets both the caption baseline and the top of every bar.
	 */
	private String mYText = "患者症状";
	private int monthDays;

	public BarCharView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		xylinecolor = 0xffa0a0a0;
		xylinewidth = 2;
		xytextcolor = 0xff000000;
		xytextsize = 20;
		linecolor = 0xffffffff;
		interval = 100f;
		bgColor = 0;
		monthDays = 30;
		dayTime = new ArrayList<String>();
		drugValue = new ArrayList<Integer>();
		initData(context);
	}

	public BarCharView2(Context context) {
		this(context, null);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			//获取图表控件实际宽高
			width = getWidth();
			heigth = getHeight();
			xStart = 0;
			xinit = xStart;
			xEnd = width;
			yStart = ScreenTools.instance(getContext()).dip2px(5);
			// The baseline leaves room below it for the date text, which onDraw places at yEnd +
			// xytextsize + 2*xylinewidth; e.g. height 300 gives yEnd 273 and a date baseline of
			// 297.
			yEnd = heigth - xytextsize - xylinewidth * 2 - 3;
			interval = (float) width / monthDays;// 每天占多少宽度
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
		xPaintStrokeLine.setStrokeWidth(ScreenTools.instance(context).dip2px(xylinewidth - 2));//设置线宽
		xPaintStrokeLine.setColor(0x51ececec);
		xPaintStrokeLine.setStyle(Paint.Style.STROKE);
		PathEffect effects = new DashPathEffect(new float[] { 0, 3, 3, 3, 3 }, 3);//设置虚线参数
		xPaintStrokeLine.setPathEffect(effects);
		xPaintStrokeLinePath = new Path();

		yPaintTipsText = new Paint();
		//设置y轴显示文字大小，显示效果
		yPaintTipsText.setColor(0xff747474);
		yPaintTipsText.setTextSize(ScreenTools.instance(context).dip2px(12));
		yPaintTipsText.setAntiAlias(true);
		yPaintTipsText.setDither(true);

		xPaintPAL = new Paint();
		xPaintPAL.setAntiAlias(true);
		xPaintPAL.setDither(true);
		xPaintPAL.setTextSize(xytextsize);//设置x轴显示的文字大小
		xPaintPAL.setStyle(Paint.Style.FILL);

		mPolylinePaint = new Paint();
		mPolylinePaint.setColor(0xff9bc6ec);
		mPolylinePaint.setAntiAlias(true);
		mPolylinePaint.setDither(true);
		mPolylinePaint.setTextSize(xytextsize);// 设置x轴显示的文字大小
		mPolylinePaint.setStyle(Paint.Style.FILL);
		mPolylinePaint.setStrokeWidth((int) (xylinewidth * 1.8));// 设置线宽

		//设置y轴显示文字宽高
		Rect rect = new Rect();
		yPaintTipsText.getTextBounds(mYText, 0, mYText.length(), rect);
		mYTextWidth = rect.width();
		mYTextHeight = rect.height();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int maxSize = dayTime.size();
		float x;
		// 画柱形图
		for (int i = 0; i < maxSize; i++) {
			x = (i * interval + xinit);
			// A bar covers the middle half of its slot, from interval/4 to 3*interval/4 (day 3
			// with 20 px slots spans x 45..55), and runs from just under the caption down to the
			// baseline.
			if (drugValue.get(i) == 1) {
				canvas.drawRect(x + interval / 4f,
						(yStart + mYTextHeight),
						x + interval * 3 / 4f, yEnd,
						mPolylinePaint);
			}

			// Only days 1, 5, 10, 15, 20, 25 and the last day get a tick dot and a date label.
			if (i == 0 || i == 4 || i == 9 || i == 14 || i == 19 || i == 24
					|| i == maxSize - 1) {//绘制日历日期
				xPaintPAL.setColor(xylinecolor);
				String text = Integer.valueOf(dayTime.get(i)) + "";
				canvas.drawCircle(x + interval / 2, yEnd - 1,
						xylinewidth * 2, xPaintPAL);
				// The first label starts at the slot centre and the last ends there, which keeps
				// both inside the view edges; the others are centred on the slot.
				if (i == 0) {
					canvas.drawText(text, x + interval / 2, yEnd + xytextsize
							+ xylinewidth * 2, xPaintPAL);
				} else if (i == maxSize - 1) {
					canvas.drawText(text, x + interval / 2
							- xPaintPAL.measureText(text), yEnd + xytextsize
							+ xylinewidth * 2, xPaintPAL);
				} else {
					canvas.drawText(text, x + interval / 2
							- xPaintPAL.measureText(text) / 2, yEnd
							+ xytextsize + xylinewidth * 2, xPaintPAL);
				}
			}
		}

		xPaintFillLine.setColor(xylinecolor);
		canvas.drawLine(xStart + interval / 2, yEnd, xEnd - interval / 2, yEnd,
				xPaintFillLine);
		canvas.drawText(mYText, xStart, mYTextHeight, yPaintTipsText);
	}

	/**
	 * type 1 to 4 selects coughList, wheezeList, wakeList or emergenciesList with a matching
	 * caption, and 4 also turns the caption and bars red. Any other type leaves every day unmarked
	 * and keeps the previous caption.
	 */
	public void setValue(int type,SymptomReportData symptomReportData, int year, int month) {
		monthDays = Utils.isBigOrLittleMonth(month, year);
		List<Integer> drugValue = new ArrayList<Integer>();
		List<String> dayTime = new ArrayList<String>();

		int i;

		for (i = 1; i <= monthDays; i++) {
			dayTime.add(i + "");
			drugValue.add(0);
		}
		ArrayList<SymptomReportListData> drugList = new ArrayList<SymptomReportListData>();
		if(type == 1){
			mYText = "咳嗽喘息";
			drugList = symptomReportData.coughList;
		} else if (type == 2) {
			mYText = "呼吸困难";
			drugList = symptomReportData.wheezeList;
		} else if (type == 3) {
			mYText = "影响睡眠";
			drugList = symptomReportData.wakeList;
		} else if (type == 4) {
			mYText = "急救用药";
			drugList = symptomReportData.emergenciesList;
			yPaintTipsText.setColor(0xffe71f10);
			mPolylinePaint.setColor(0xffe71f10);
		}

		if (drugList != null && drugList.size() > 0) {
			try {
				for (i = 0; i < drugList.size(); i++) {
					SymptomReportListData item = drugList.get(i);
					if (item != null && !TextUtils.isEmpty(item.diaryDate)) {
						// The third '-'-separated part of diaryDate is read as the day of the
						// month, so a day part of 07 marks index 6.
						String day = item.diaryDate.split("-")[2];
						int dayNum = Integer.valueOf(day);
						drugValue.set(dayNum - 1, 1);
					}
				}
			} catch (Exception e) {
				// A malformed date or a day outside the month throws inside the loop. The
				// exception is printed, the remaining entries are skipped, and days already marked
				// stay marked.
				e.printStackTrace();
			}
		}

		this.drugValue = drugValue;
		this.dayTime = dayTime;
		// The geometry is recomputed here because onLayout recalculates it only when the size
		// changes, and monthDays may now differ.
		width = getWidth();
		heigth = getHeight();
		xStart = 0;
		xEnd = width;
		xinit = xStart;
		interval = (float) (xEnd - xStart) / monthDays;// 每天占多少宽度
		yStart = ScreenTools.instance(getContext()).dip2px(5);
		yEnd = heigth - xytextsize - xylinewidth * 2 - 3;
		invalidate();
	}
}
