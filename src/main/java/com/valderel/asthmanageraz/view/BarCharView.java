/*
 * Draws a month of daily pill counts as a bar chart. It gives one slot per day, with dashed guides
 * at the top and middle for two and one pills, a grey baseline and day labels underneath.
 * setValue() turns report data into a day-label list and a count list of equal length, recomputes
 * the geometry and redraws; onLayout() recomputes the same geometry when the size changes.
 * onDraw() reads only those fields and indexes both lists by the same day, so they must stay the
 * same length.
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
import com.valderel.asthmanageraz.fromdata.PillsListData;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BarCharView extends View {
	//View的宽高
    private int width;
    private int heigth;
	//view的背景色
    private int bgColor;
	//view竖线的颜色
	private int xylinecolor;
	//view竖线的宽度
	private int xylinewidth;
	//view平均线的颜色
	private int linecolor;
	//view坐标的值得颜色
	private int xytextcolor;
	//view坐标的值得大小
	private int xytextsize;
	//每一份的宽度
	private float interval;
	//月份day
	private List<String> dayTime;
	//药品值
	private List<Integer> drugValue;
	//底部横线
	private Paint xPaintFillLine;
	//虚线
	private Paint xPaintStrokeLine;
	private Path xPaintStrokeLinePath;
	//月份值
	private Paint xPaintPAL;
	private Paint mPolylinePaint;


	/**
	 * Plot bounds in pixels: x runs from the y-label margin to the right edge, and y from a 30 px
	 * top to yEnd, which leaves room for the day labels under the baseline.
	 */
	private float startX=0;
	private int xStart;
	private int xEnd;
	private int yStart;
	private int yEnd;
	private int xinit;
	private Paint yPaintTipsText;
	//纵坐标文字尺寸
	private int mYTextHeight;
	/**
	 * Size of the "1次" tip measured in initData(); the width becomes the left margin so the y
	 * labels fit before the first slot.
	 */
	private int mYTextWidth;
	private int maxValue;
	private int minValue;
	private int mDefPefValue;

    public BarCharView(Context context) {
        this(context, null);
    }

    public BarCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
		// The Context-only constructor comes here too, so the lists and paints always exist.
		xylinecolor = 0xffffffff;
		xylinewidth = 2;
		xytextcolor = 0xff000000;
		xytextsize = 20;
		linecolor = 0xffffffff;
		interval = 100;
		bgColor = 0;
		dayTime = new ArrayList<>();
		drugValue = new ArrayList<>();
		initData(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //width heigth
        if(changed){
            width = getWidth();
            heigth = getHeight();

			xStart = mYTextWidth;
			xinit=xStart;
			xEnd = width;
			yStart = 30;
			// Example: a 200 px tall view gives yEnd = 200 - 20 - 4 - 3 = 173, and onDraw puts the
			// day label baselines at 173 + 20 + 4 = 197, inside the view.
			yEnd = heigth-xytextsize-xylinewidth*2-3;
			// The slots keep the label margin and use the month length from setValue(), or 30
			// slots before any value is set.
			interval = (xEnd - xStart) / (float) (dayTime.isEmpty() ? 30 : dayTime.size());
			//背景色
            setBackgroundColor(bgColor);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    //数据初始化
	private void initData(Context context){
		xPaintFillLine= new Paint();
		xPaintFillLine.setAntiAlias(true);
		xPaintFillLine.setDither(true);
		xPaintFillLine.setStrokeWidth(ScreenTools.instance(context).dip2px(1));



		xPaintStrokeLine=new Paint();
		xPaintStrokeLine.setStrokeWidth(ScreenTools.instance(context).dip2px(1));
		xPaintStrokeLine.setColor(0xff939393); // 灰色
		//Paint.Style.FILL_AND_STROKE ,此外，画笔style还有两个值：Paint.Style.STROKE(空心矩形)和Paint.Style.FILL(实心矩形)。
		xPaintStrokeLine.setStyle(Paint.Style.STROKE);
		PathEffect effects = new DashPathEffect(new float[] {0,3,3,3,3}, 3);//各项分别是“画线长度”，“空白长度”，“画线长度”，“空白长度”....
		xPaintStrokeLine.setPathEffect(effects);
		xPaintStrokeLinePath = new Path();

		yPaintTipsText=new Paint();
		yPaintTipsText.setColor(0xff787878); // 字颜色
		yPaintTipsText.setTextSize(ScreenTools.instance(context).dip2px(6));
		yPaintTipsText.setAntiAlias(true);
		yPaintTipsText.setDither(true);

		xPaintPAL=new Paint();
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



		String text="1次";
		Rect rect=new Rect();
		yPaintTipsText.getTextBounds(text, 0, text.length(), rect);
		mYTextWidth=rect.width();
		mYTextHeight=rect.height();
	}


    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
		xPaintStrokeLinePath.reset();
		xPaintStrokeLinePath.moveTo(xStart+5, yStart);
		xPaintStrokeLinePath.lineTo(width, yStart);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);


		xPaintStrokeLinePath.reset();
		// The middle guide sits at the integer midpoint, e.g. (173 + 30) / 2 = 101, which is also
		// the top of a one-pill bar.
		xPaintStrokeLinePath.moveTo(xStart+5, (yEnd+yStart)/2);
		xPaintStrokeLinePath.lineTo(width, (yEnd+yStart)/2);
		canvas.drawPath(xPaintStrokeLinePath, xPaintStrokeLine);

		//画背景线
		xPaintFillLine.setColor(0xffcdcdcd);
		// The baseline runs from the centre of the first slot to the centre of the last.
		canvas.drawLine(xinit + interval/2, yEnd, xEnd - interval/2, yEnd, xPaintFillLine);

		int maxSize = dayTime.size();
		for (int i = 0; i < maxSize; i++) {
			float x = xinit + i * interval;
			mPolylinePaint.setColor(0xff9bc6ec);
			//画方框
			int pillCount = drugValue.get(i);
			// A count of 1 fills from the middle guide to the baseline and a count of 2 from the
			// top guide; zero and any other count draw no bar. Bars cover the middle half of the
			// slot, from x + interval/4 to x + 3*interval/4.
			if (pillCount !=0 ){
				if (pillCount == 1){
					canvas.drawRect(x + interval/4, (yEnd+yStart)/2 , x + interval*3/4, yEnd, mPolylinePaint);
				}else if (pillCount == 2) {
					canvas.drawRect(x + interval / 4, yStart, x + interval * 3 / 4, yEnd, mPolylinePaint);
				}
			}
			// Dots and labels go under days 1, 5, 10, 15, 20, 25 and the month's last day; for a
			// 30-day month, i = 29 gives day 30.
			if (i == 0 || i == 4 || i ==9 || i== 14 || i == 19 || i ==24 || i == maxSize - 1){
				//画底下小圆点
				xPaintPAL.setColor(0xffa0a0a0);
				String text =  "" + dayTime.get(i);
				canvas.drawCircle(x + interval/2, yEnd - 1, xylinewidth*2, xPaintPAL);
				canvas.drawText(text, x + interval/2 - xPaintPAL.measureText(text)/2, yEnd + xytextsize + xylinewidth * 2, xPaintPAL);
			}
		}

		//画坐标
		String text = "2次";
		// The y labels sit on the two guides, shifted down by half the text height so they are
		// centred on each line.
		canvas.drawText(text, 0, yStart + mYTextHeight / 2, yPaintTipsText);
		text = "1次";
		canvas.drawText(text, 0, ((yEnd+yStart)/2) + mYTextHeight / 2, yPaintTipsText);

	}

    public void setValue(AsthmaReportFromData asthmaReportFromData, int year, int month){
		// Builds day labels "1" to monthDays with a zero count per day, then overwrites the days
		// named in pillsList.
		int monthDays = Utils.isBigOrLittleMonth(month, year);
		List<Integer> drugValue = new ArrayList<>();
		List<String> dayTime = new ArrayList<>();

		for(int i=1;i<=monthDays;i++){
			dayTime.add(i+"");
			drugValue.add(0);
		}

		ArrayList<PillsListData> listData = (ArrayList<PillsListData>) asthmaReportFromData.pillsList;
		if (listData != null && listData.size() > 0) {
			for (int i=0; i<listData.size(); i++) {
				PillsListData pillsListData = listData.get(i);
				// dayIndex is one-based and must lie in 1..monthDays, or set() throws; both fields
				// must parse as integers. A later entry for the same day replaces an earlier one.
				int index = Integer.valueOf(pillsListData.dayIndex);
				int count = Integer.valueOf(pillsListData.pillsCount);
				drugValue.set(index-1, count);
			}
		}

       // The filled lists replace the fields together, so onDraw always gets labels and counts
       // built for the same month.
       this.drugValue = drugValue;
       this.dayTime = dayTime;
		//width heigth
		width = getWidth();
		heigth = getHeight();
		xStart = mYTextWidth;
		xEnd = width;
		xinit=xStart;
		yStart = 30;
		yEnd = heigth-xytextsize-xylinewidth*2-3;
		interval = (float) ((xEnd - xStart) /(float)monthDays);
       invalidate();
    }
}
