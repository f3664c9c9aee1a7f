/*
 * Draws a monthly line chart of morning and evening PEF readings: dashed gridlines at each quarter
 * of the plot height, reference lines at 80% and 60% of a personal best, value labels down the
 * left, day labels under the x axis, a gradient y axis and one polyline per series. setValue
 * builds one zero-filled slot per day of the month and overwrites slots from the report's day and
 * night lists. It then derives the y range, recomputes the plot geometry and invalidates. onLayout
 * recomputes the same geometry when the size changes. onDraw reads this shared state through
 * drawXY, drawTipsText and drawX, and getYValue maps a value linearly so that minValue lands on
 * yEnd and maxValue on yStart.
 */
package com.valderel.asthmanageraz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.AsthmaReportFromData;
import com.valderel.asthmanageraz.fromdata.PefListData;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineCharView2 extends View {

	private int linecolor;//表格边框颜色

	private float interval;//表格间隔
	private int xylinecolor;
	private int bgColor; //背景颜色
	private int xylinewidth;//XY轴宽度
	private int ylinewidth;
	private int xytextcolor;//XY轴文字颜色
	private int xytextsize;//表格文字大小
	/**
	 * xStart is the left plot edge just past the y labels, yStart the top row (30 px) and yEnd the
	 * x axis row; xinit is the x of the first day.
	 */
	private int xinit,xStart,xEnd,yStart,yEnd;//初始坐标

	private float startX = 0;

	private int width,heigth;

	/**
	 * Width of "000" in the tick paint plus 5 px, used as the left margin reserved for y labels.
	 */
	private int mYTextWidth;
	private int mYTextHeight;

	/**
	 * 存放描点
	 */
	private List<String> dayTime;
	/**
	 * One entry per day of the month at index day - 1; a value of 0 or less means no reading and
	 * is not plotted.
	 */
	private List<Integer> pefValueAm;
	private List<Integer> pefValuePm;

	private int maxMonthDays = 30;
	private int mCurrentYear = 0;
	private int maxValue;

	private int minValue;
	/**
	 * Personal best from setValue; it places the 80% and 60% lines and the middle stop of the y
	 * axis gradient.
	 */
	private int mDefPefValue;

	private Paint xPaintFillLine,yPaintFillLine;//box的画笔
	private Paint xPaintStrokeLine,xPaintDefFillLine;//点线，用画笔

	private Paint xPaintPAL;

	private Paint yPaintTipsText;

	private Paint mPolylinePaint;
	private Path mPolylinePath;

	private Paint mCirclePaint;

	private Path xPaintStrokeLinePath;

	public LineCharView2(Context context) {
		this(context, null);
	}

	public LineCharView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index into the LineChar styleable; index 1 is read twice, with
		// defaults 2 and 5, so an explicit value sets both widths.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.LineChar);
		xylinecolor = mTypedArray.getColor(0, 0xFFFFFFFF);
		xylinewidth = mTypedArray.getInt(1, 2);
		ylinewidth = mTypedArray.getInt(1, 5);
		xytextcolor = mTypedArray.getColor(2, 0xFF000000);
		xytextsize = mTypedArray.getLayoutDimension(3, 20);
		linecolor = mTypedArray.getColor(4, 0xFFFFFFFF);
		interval = mTypedArray.getLayoutDimension(5, 100);
		bgColor = mTypedArray.getColor(6,Color.TRANSPARENT);	//默认背景透明
		mTypedArray.recycle();
		dayTime = new ArrayList<>();
		pefValueAm = new ArrayList<>();
		pefValuePm = new ArrayList<>();
		// Runs after the widths are read because several paints take their stroke width from
		// xylinewidth.
		initData(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		// Only a size change recomputes geometry here; setValue repeats the same formulas.
		// Example: width 600, mYTextWidth 20, 30 days gives interval (600 - 20) / 30 = 19.33 px
		// per day.
		if(changed){
			width = getWidth();
			heigth = getHeight();
			xStart = mYTextWidth;
			xEnd = width ;
			yStart = 30;
			// Leaves room under the axis for the day labels: text size, twice the line width, then
			// 3 px.
			yEnd = heigth - xytextsize - xylinewidth * 2 - 3;
			interval =  (float)(xEnd - xStart) / maxMonthDays;
			xinit = xStart;
			setBackgroundColor(bgColor);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		//画XY轴
		drawXY(canvas);

		//画Y轴刻度边距
		drawTipsText(canvas);

		//画表
		drawX(canvas);
	}

	private void initData(Context context) {
		//box的画笔
		xPaintFillLine = new Paint();
		xPaintFillLine.setAntiAlias(true);
		xPaintFillLine.setDither(true);
		xPaintFillLine.setStrokeWidth(xylinewidth);

		yPaintFillLine = new Paint();
		yPaintFillLine.setAntiAlias(true);
		yPaintFillLine.setDither(true);
		yPaintFillLine.setStrokeWidth(ylinewidth);

		//设置点虚线
		xPaintStrokeLine = new Paint();
		// The dash width is dip2px(xylinewidth - 2), so with the default width of 2 this is
		// dip2px(0).
		xPaintStrokeLine.setStrokeWidth(ScreenTools.instance(context).dip2px(xylinewidth - 2));
		xPaintStrokeLine.setColor(0xFF939393);
		xPaintStrokeLine.setStyle(Paint.Style.STROKE);
		PathEffect effects = new DashPathEffect(new float[] { 0, 3, 3, 3, 3 },
				3);
		xPaintStrokeLine.setPathEffect(effects);
		xPaintStrokeLinePath = new Path();

		xPaintDefFillLine = new Paint();
		xPaintDefFillLine.setAntiAlias(true);
		xPaintDefFillLine.setDither(true);
		xPaintDefFillLine.setStrokeWidth(ScreenTools.instance(context).dip2px(1));

		yPaintTipsText = new Paint();
		yPaintTipsText.setColor(0xFF787878);
		yPaintTipsText.setTextSize(ScreenTools.instance(context).dip2px(6));
		yPaintTipsText.setAntiAlias(true);
		yPaintTipsText.setDither(true);

		//X轴刻度的画笔
		xPaintPAL = new Paint();
		xPaintPAL.setAntiAlias(true);
		xPaintPAL.setDither(true);
		xPaintPAL.setTextSize(xytextsize);
		xPaintPAL.setStyle(Paint.Style.FILL);

		// 画折线的画笔，Polyline是折线意思
		mPolylinePaint = new Paint();
		mPolylinePaint.setAntiAlias(true);
		mPolylinePaint.setDither(true);
		mPolylinePaint.setTextSize(xytextsize);
		mPolylinePaint.setStyle(Paint.Style.FILL);
		mPolylinePaint.setStrokeWidth((int)(xylinewidth * 1.8));
		mPolylinePath = new Path();

		// 画折线的点的画笔，Polyline是折线意思
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setDither(true);
		mCirclePaint.setColor(getResources().getColor(R.color.white));
		mCirclePaint.setStyle(Paint.Style.FILL);

		// Measuring "000" reserves room for three-digit labels; maxValue is capped at 999, so no
		// label exceeds three digits.
		String testStr = "000";
		Rect rect = new Rect();//矩形
		yPaintTipsText.getTextBounds(testStr, 0, testStr.length(), rect);

		mYTextWidth  = rect.width() + 5;
		mYTextHeight = rect.height();
	}

	private void drawXY(Canvas canvas) {
		float height = yStart;
		float ystart = xStart;

		//画固定数值线
		xPaintStrokeLinePath.reset();
		xPaintStrokeLinePath.moveTo(ystart, height);
		xPaintStrokeLinePath.lineTo(width, height);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		xPaintStrokeLinePath.reset();
		// The four dashed lines sit at the top, then one quarter, one half and three quarters of
		// the way down (integer division); drawTipsText places labels on the same rows.
		xPaintStrokeLinePath.moveTo(ystart,(yEnd * 3 + yStart) / 4 );
		xPaintStrokeLinePath.lineTo(width, (yEnd * 3 + yStart) / 4);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		xPaintStrokeLinePath.reset();
		xPaintStrokeLinePath.moveTo(ystart, (yEnd + yStart) / 2);
		xPaintStrokeLinePath.lineTo(width, (yEnd + yStart) / 2);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		xPaintStrokeLinePath.reset();
		xPaintStrokeLinePath.moveTo(ystart, (yEnd + yStart * 3) / 4);
		xPaintStrokeLinePath.lineTo(width, (yEnd + yStart * 3) / 4);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		//x轴80%默认值线
		xPaintDefFillLine.setColor(0xFFFDD422);
		// getYOf80percent pins the line to the top row when 80% of the best is above maxValue.
		canvas.drawLine(ystart, getYOf80percent(), width, getYOf80percent(), xPaintDefFillLine);

		//x轴60%默认值线
		xPaintDefFillLine.setColor(0x77E71F10);
		canvas.drawLine(ystart, getYOf60percent(), width, getYOf60percent(), xPaintDefFillLine);

		//画x轴
		xPaintFillLine.setColor(0xFFa0a0a0);
		// The x axis starts 20 px left of the plot so it runs under the y labels.
		canvas.drawLine(ystart - 20, yEnd, width, yEnd, xPaintFillLine);

	}

	private void drawTipsText(Canvas canvas){
		// Each label's baseline is moved down by half the text height so it is centred on its
		// gridline. Example: min 200, max 600 gives 600, 500, 400 and 300; minValue itself gets no
		// label.
		String tipsText = maxValue + "";
		canvas.drawText(tipsText, 0 , yStart + mYTextHeight / 2, yPaintTipsText);

		tipsText = ((maxValue - minValue) * 3 / 4 + minValue) + "";
		canvas.drawText(tipsText, 0 , (yEnd + yStart * 3) / 4 + mYTextHeight / 2, yPaintTipsText);

		tipsText = ((maxValue - minValue) / 2 + minValue) + "";
		canvas.drawText(tipsText, 0 , (yEnd + yStart) / 2 + mYTextHeight / 2, yPaintTipsText);

		tipsText = ((maxValue - minValue) / 4 + minValue) + "";
		canvas.drawText(tipsText, 0 , (yEnd * 3 + yStart) / 4 + mYTextHeight / 2, yPaintTipsText);
	}

	@SuppressLint("ResourceAsColor")
	private void drawX(Canvas canvas) {
		//X轴
		int temDtSize = dayTime.size();
		for (int i = 0; i < temDtSize; i++) {
			int tempX = (int) (interval * i + xinit);
			//画X轴文字

			//设置数据点
			if(i == 0 || i == 4 || i == 9 || i == 14 || i == 19 || i == 24 || i == temDtSize - 1) {
				xPaintPAL.setColor(0xFF787878);
				String time = dayTime.get(i);
				if(i == 0){
					canvas.drawCircle(tempX  ,yEnd-1, xylinewidth * 2, xPaintPAL);
					canvas.drawText(time, (tempX + xPaintPAL.measureText(time)) , yEnd + xytextsize + xylinewidth * 2, xPaintPAL);
				}else if (i == temDtSize - 1) {
					canvas.drawCircle(width - xylinewidth * 2  ,yEnd-1, xylinewidth * 2, xPaintPAL);
					canvas.drawText(time, width - xPaintPAL.measureText(time) , yEnd + xytextsize + xylinewidth * 2, xPaintPAL);
				}else {
					canvas.drawCircle(tempX,yEnd-1, xylinewidth * 2, xPaintPAL);
					canvas.drawText(time, tempX - xPaintPAL.measureText(time) / 2 , yEnd + xytextsize + xylinewidth * 2, xPaintPAL);
				}

			}
		}

		//Y轴

		//y轴设置渐变色
		LinearGradient lgY = new LinearGradient(xStart,ylinewidth,xStart,yEnd,new int[]{0XFF74B096,0XFFFEE79D,0XFF993A4B},new float[]{0,(float) (1 - mDefPefValue * 0.8/maxValue),1},Shader.TileMode.MIRROR);
		yPaintFillLine.setShader(lgY);
		yPaintFillLine.setColor(xytextcolor);
		canvas.drawLine(xStart,ylinewidth,xStart,yEnd, yPaintFillLine);

		// Each point is {x, y, value}; days with no reading are skipped, so a segment joins the
		// neighbouring readings across any gap.
		List<int[]> listPointValue = new ArrayList<>();
		//上午
		for (int i = 0; i < dayTime.size(); i++) {
			int tempX = (int) (interval * i + xinit);
			// The last morning point is snapped to the right edge; the evening loop below does no
			// such snap.
			if (i == dayTime.size() - 1 && tempX != width) {
				tempX = width;
			}
			if(pefValueAm.get(i) > 0){
				int[] ints = { tempX, (int)getYValue(pefValueAm.get(i)), pefValueAm.get(i) };
				listPointValue.add(ints);
			}
		}

		// Two or more points draw segments, one point draws a dot of radius 4, and no points draw
		// nothing.
		if(listPointValue.size() > 1){
			for (int i = 0; i < listPointValue.size() - 1; i++) {
				int[] ints = listPointValue.get(i);

				int[] intsAddOne = listPointValue.get(i + 1);
				//线
				LinearGradient lg2 = new LinearGradient(ints[0] , ints[1], intsAddOne[0] , intsAddOne[1],0XFFBADBF9,0XFFBADBF9,Shader.TileMode.MIRROR);
				mPolylinePaint.setShader(lg2);
				mPolylinePaint.setColor(0XFFBADBF9);
				canvas.drawLine(ints[0] , ints[1], intsAddOne[0] , intsAddOne[1],mPolylinePaint);
			}
		}else if(listPointValue.size() == 1){
			int[] ints = listPointValue.get(0);
			int innerCircle = 4;
			mCirclePaint.setColor(0XFFBADBF9);
			canvas.drawCircle(ints[0], ints[1], innerCircle, mCirclePaint);
		}

		//下午
		List<int[]> listPointValuePm = new ArrayList<>();
		for (int i = 0; i < dayTime.size(); i++) {
			int tempX = (int) (interval * i) + xinit;
			if(pefValuePm.get(i) > 0){
				int[] ints = { tempX, (int)getYValue(pefValuePm.get(i)), pefValuePm.get(i) };
				listPointValuePm.add(ints);
			}
		}

		if(listPointValuePm.size() > 1){
			for (int i = 0; i < listPointValuePm.size() - 1; i++) {
				int[] ints = listPointValuePm.get(i);

				int[] intsAddOne = listPointValuePm.get(i + 1);
				//线
				LinearGradient lg2 = new LinearGradient(ints[0] , ints[1], intsAddOne[0] , intsAddOne[1],0XFF74B2E8,0XFF74B2E8,Shader.TileMode.MIRROR);
				mPolylinePaint.setShader(lg2);
				mPolylinePaint.setColor(0XFF74B2E8);
				canvas.drawLine(ints[0] , ints[1], intsAddOne[0] , intsAddOne[1],mPolylinePaint);
			}
		}else if(listPointValuePm.size() == 1){
			int[] ints = listPointValuePm.get(0);
			int innerCircle = 4;
			mCirclePaint.setColor(0XFF74B2E8);
			canvas.drawCircle(ints[0], ints[1], innerCircle, mCirclePaint);
		}
	}

	private float getYValue(int value){
		//y轴比例
		float ey = (float)(yEnd - yStart) / (maxValue - minValue);
		int tempV = value;
		//超过最大值处理
		if(tempV > 999){
			tempV = 999;
		}else if(tempV < 0){
			tempV = 1;
		}
		float tempY = yEnd - (tempV - minValue) * ey;

		return tempY;
	}

	private float getYOf60percent(){
		// 60% of the best is truncated to an int before mapping; above maxValue it is pinned to
		// the top row.
		double temp = mDefPefValue * 0.6;

		if(temp > maxValue){
			return yStart;
		}else {
			return getYValue((int) temp);
		}
	}

	private float getYOf80percent(){
		double temp = mDefPefValue * 0.8;
		if(temp > maxValue){
			return yStart;
		}else {
			return getYValue((int) temp);
		}
	}

	public int getCurrentYear() {
		return mCurrentYear;
	}

	public void setValue(AsthmaReportFromData asthmaRfd, int currentYear,int currentMonth, int pbest) {
		// A negative best is treated as 0, which puts both reference lines at value 0.
		if(pbest <= 0){
			pbest = 0;
		}
		mCurrentYear = currentYear;
		mDefPefValue = pbest;
		//获取当月天数
		int tempMonthDays = Utils.isBigOrLittleMonth(currentMonth,currentYear);
		maxMonthDays = tempMonthDays;

		List<Integer> pefValueAm = new ArrayList<>();
		List<Integer> pefValuePm = new ArrayList<>();

		List<String> dayTime = new ArrayList<>();

		// All three lists get exactly maxMonthDays entries, so drawX can index them with the same
		// day index.
		for (int i = 1; i <= maxMonthDays; i++) {
			dayTime.add(i + "");

			//设置初始值为0
			pefValueAm.add(0);
			pefValuePm.add(0);
		}

		//初始值
		int tempMaxValue = 999;
		int tempMinValue = 0;
		if(asthmaRfd != null){
			if(!TextUtils.isEmpty(asthmaRfd.pefMax) && !TextUtils.isEmpty(asthmaRfd.pefMin)){
				//Y轴最高和最低点值 server端返回数据错误时，取默认值
				int tempPmax = Integer.parseInt(asthmaRfd.pefMax);
				// A max of 0 or less falls back to the best. Example: pefMax 520 gives 620, and
				// pefMax 950 gives 999.
				if(tempPmax <= 0){
					tempPmax = pbest;
				}
				//设置最大值为pefMax + 100，不超过999
				tempMaxValue = Math.min(999, tempPmax + 100);

				int tempPmin = Integer.parseInt(asthmaRfd.pefMin);
				//设置最小值为pefMin - 100，不小于1
				tempMinValue = Math.max(1,(tempPmin > 0)? tempPmin - 100 : 1);
			}

			List<PefListData> list = asthmaRfd.pefDayList;
			//数据是有下标为1
			if(list != null && list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					PefListData pefListData = list.get(i);
					// dayIndex is 1-based; a value of 0 or one past the month length is outside
					// the list and makes set throw.
					int tempdayIndex = Integer.valueOf(pefListData.dayIndex);//取得dayIndex 为了设置数组索引
					int temppef = Integer.valueOf(pefListData.pef);//取得 pef值

					//因为下标加1
					pefValueAm.set(tempdayIndex - 1, temppef);
				}
			}

			//数据是有下标为1
			list = asthmaRfd.pefNightList;
			if(list != null && list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					PefListData pefListData = list.get(i);
					int tempdayIndex = Integer.valueOf(pefListData.dayIndex);//取得dayIndex 为了设置数组索引
					int temppef = Integer.valueOf(pefListData.pef);//取得 pef值

					//因为下标加1
					pefValuePm.set(tempdayIndex - 1, temppef);
				}
			}

		}

		//表格描点时间信息
		this.pefValueAm = pefValueAm;
		this.pefValuePm = pefValuePm;

		this.dayTime = dayTime;

		//Y轴最高值
		maxValue = tempMaxValue;

		//Y轴最低值
		minValue = tempMinValue;

		// Geometry is recomputed here because onLayout does so only on a size change; before the
		// first layout getWidth returns 0.
		width = getWidth();
		heigth = getHeight();
		xStart = mYTextWidth;
		xEnd = width ;
		yStart = 30;
		yEnd = heigth - xytextsize - xylinewidth * 2 - 3;
		interval =  (float)(xEnd - xStart) / maxMonthDays;
		xinit = xStart;
		//重新渲染
		invalidate();
	}
}
