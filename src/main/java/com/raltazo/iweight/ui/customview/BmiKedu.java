/*
 * Draws a horizontal BMI scale: a row of category labels from a string resource, a line split into
 * five equal segments with four dots and the threshold numbers above them, and a cursor drawable
 * under the line. init loads resources and sizes, and onMeasure picks a size and then calls
 * setConfigs, which derives every x position from the measured width; onDraw only reads those
 * positions. setBmiValue maps a value to a cursor x and a highlighted label, then animates the
 * cursor from the left end, and onAnimationUpdate redraws on each frame. Positions are only
 * meaningful after the first measure.
 */
package com.raltazo.iweight.ui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

/**
 * The view is its own animator listener, so setBmiValue can register this on each new animator.
 */
public class BmiKedu extends View implements ValueAnimator.AnimatorUpdateListener {

	private String TAG="Kedu";
	private Context context=null;
	private Resources res =null;
    /** 主题文字大小 */
    private int mThemeTextSize = 14;
	//1、绘制两边的数字和文字.
	//2、绘制中间的线
	//3、绘制中间的点点
	private Paint mPaint;
    /**
     * Category labels, one per segment; setConfigs reads index 4, so the array needs at least five
     * entries.
     */
    private String[] wenzi_hint=null;
    private int[] wenzi_width=null;
    private int[] pos_wenzi=null;//每一个文字的开始位置
	/**
	 * Boundary values between the five ranges; each is drawn above one dot and parsed by
	 * setPianyiliang as a range edge, so there must be one per dot (middle_line_count-1).
	 */
	private String[] shuzi_hint={"19","24","28","32"};
    private int[] shuzi_width=null;
    /**
     * Centre x of the cursor; onDraw translates the canvas by it.
     */
    private int pianyiliang_youbiao=0;//游标的偏移量
    /**
     * 线条高度
     */
    private int lineHeight = 1;

    /**
     * 线条到文字的距离
     */
    private int text2lineDistance = 5;
    /**
     * 中间线条的宽度
     */
    private int lineWidth=0;


    /**
     * 该控件总宽度
     */
    private int width_Kedu_total=0;
    /**
     * 该控件总高度
     */
    private int height_Kedu_total=0;
    /**
     * Cursor image drawn under the line; its intrinsic size feeds both the measured size and the
     * spare space at the line ends.
     */
    private Drawable db_youbiao=null;
	private int width_youbiao=0;
	private int height_youbiao=0;

	/**
	 * 文字高度
	 */
	float textHeight=0;

	/**
	 * 大小圆的半径
	 */
	private int circleRadius = 3;

	/**
	 * 线到游标的距离
	 */
	private int youbiao2lineDis = 5;

	/**
	 * 是否两边都有线,默认没有
	 */
	private boolean isExistZuoYouLine=false;
	/**
	 * 中间线条要分几段,中间点的个数为段数-1
	 */
	private int middle_line_count=5;
	/**
	 * 中间每段线条的宽度=中间线条的宽度/中间分几段
	 */
	private int middle_line_width=0;
	/**
	 * 中间点的位置,n-1个点
	 */
	private int[] pos_Points=null;

	/**
	 * 左边线的宽度
	 */
	private int zuo_line_width=0;
	/**
	 * 右边线的宽度
	 */
	private int you_line_width=0;


	/**
	 * Index of the label drawn in full theme colour; the others use the 30% colour.
	 */
	private int yanSeDingWei=0;
	private int bmiValue=0;
	public BmiKedu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		L.i("bcz","context,attrs,defStyleAttr");
        init(context, attrs);
	}

	public BmiKedu(Context context, AttributeSet attrs) {
		super(context, attrs);
		L.i("bcz","context,attrs");
        init(context, attrs);
    }

	public BmiKedu(Context context) {
		super(context);
		L.i("bcz","context");
        init(context, null);
    }
    /**
     * Every array is allocated here from the label and dot counts, so onMeasure and onDraw can
     * fill and read them in place.
     */
    private void init(Context ctx, AttributeSet attrs) {
		L.i(TAG,"init");
		L.i("bcz","init");
        context=ctx;
		res = context.getResources();
	    wenzi_hint= res.getStringArray(R.array.bmi_hint);
		db_youbiao=res.getDrawable(R.mipmap.bmi_youbiao);
		width_youbiao=db_youbiao.getIntrinsicWidth();
		height_youbiao=db_youbiao.getIntrinsicHeight();
		L.i(TAG,"width_youbiao="+width_youbiao);
		L.i(TAG,"height_youbiao="+height_youbiao);
		// Bounds are centred on the origin, so after onDraw translates to the cursor point the
		// drawable is centred there rather than hanging from its top-left corner.
		db_youbiao.setBounds(-width_youbiao/2,-height_youbiao/2,width_youbiao/2,height_youbiao/2);

        if(null != attrs) {
            // Attributes are read by styleable index: 0 circle radius, 1 line height, 2 text size,
            // 3 text-to-line gap, 4 line-to-cursor gap.
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.BmiKedu);
			lineHeight = (int) ta.getDimension(1, lineHeight);
            text2lineDistance = (int) ta.getDimension(3, text2lineDistance);
            mThemeTextSize = (int) ta.getDimension(2, mThemeTextSize);
			circleRadius= (int) ta.getDimension(0,circleRadius);
			youbiao2lineDis= (int) ta.getDimension(4,youbiao2lineDis);
			ta.recycle();
			L.i(TAG,"自定义lineHeight="+lineHeight);
			L.i(TAG,"自定义text2lineDistance="+text2lineDistance);
			L.i(TAG,"自定义mThemeTextSize="+mThemeTextSize);
			L.i(TAG,"自定义circleRadius="+circleRadius);
			L.i(TAG,"自定义youbiao2lineDis="+youbiao2lineDis);
		} else {
			//lineHeight的默认值的单位为DP
			lineHeight = dip2px(ctx, lineHeight);
			L.i(TAG,"lineHeight.dip2px=" + lineHeight);
			text2lineDistance = dip2px(ctx, text2lineDistance);
			L.i(TAG,"text2lineDistance.dip2px=" + text2lineDistance);

			//textSize的默认值的单位为SP
			mThemeTextSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mThemeTextSize, ctx.getResources().getDisplayMetrics());
			L.i(TAG,"init.mThemeTextSize="+ mThemeTextSize);
			circleRadius= dip2px(ctx,circleRadius);
			youbiao2lineDis= dip2px(ctx,youbiao2lineDis);
		}

        mPaint = new Paint();
		mPaint.setColor(res.getColor(R.color.theme_color));
        mPaint.setAntiAlias(true);//抗锯齿
		mPaint.setTextSize(mThemeTextSize);
		wenzi_width=new int[wenzi_hint.length];
		pos_wenzi=new int[wenzi_hint.length];
		shuzi_width=new int[shuzi_hint.length];
		// Five segments give four inner dots, one per threshold number.
		pos_Points=new int[middle_line_count-1];
		// The cursor starts at the left end of the line, half its own width in from the edge.
		pianyiliang_youbiao=width_youbiao/2;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		L.i("bcz","onMeasure");
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		int height= heightSize;
		// When the parent does not fix the width, the view asks for all labels side by side plus
		// one cursor width, leaving half a cursor spare at each end of the line.
		if (widthMode != MeasureSpec.EXACTLY) {// 非精确尺寸
			int widthSum=0;
			for (int i=0;i<wenzi_hint.length;i++){
				Rect textRect =new Rect();
				mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), textRect);
				float textWidth=textRect.width();
				L.i(TAG,"textWidth."+i+"="+textWidth);
				wenzi_width[i]= (int) textWidth;
				L.i(TAG,"文字宽度wenzi_width="+wenzi_width[i]);
				widthSum+=wenzi_width[i];
			}
			width = widthSum+width_youbiao;
			L.i(TAG,"getPaddingLeft="+getPaddingLeft());
			L.i(TAG,"getPaddingRight="+getPaddingRight());
			width+=getPaddingLeft()+getPaddingRight();
		}
		// Stored before setConfigs because that method derives the line and all positions from
		// this width.
		width_Kedu_total=width;
		setConfigs();
		if (heightMode != MeasureSpec.EXACTLY) {// 非精确尺寸
			// textHeight is set by setConfigs, which runs just above, so the height includes it.
			height = (int) (getPaddingTop()+textHeight + getPaddingBottom());
			// Stacks labels, gap, line, gap and cursor; the number row sits inside the
			// text-to-line gap and adds no height.
			height=height_youbiao+height+text2lineDistance+lineHeight+youbiao2lineDis;
		}
		width_Kedu_total=width;
		height_Kedu_total=height;
		L.i(TAG,"width_Kedu_total="+ width_Kedu_total);
		L.i(TAG,"height_Kedu_total="+ height_Kedu_total);
		setMeasuredDimension(width, height);

	}

	/**
	 * Example for the steps below: width 500 and cursor 40 give a line of 460, segments of 92 and
	 * dots at 112, 204, 296 and 388.
	 */
	private void setConfigs() {
		//先计算,才能确定 数字的宽度
		for (int i=0;i<shuzi_hint.length;i++){
			shuzi_width[i]=(int) mPaint.measureText(shuzi_hint[i]);
			L.i(TAG,"数字宽度shuzi_width="+shuzi_width[i]);
		}

		for (int i=0;i<wenzi_hint.length;i++){
			Rect textRect =new Rect();
			mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), textRect);
			// textHeight only grows and is never reset, so it keeps the tallest label across
			// repeated measures.
			if (textRect.height()>textHeight){
				textHeight=textRect.height();
			}
			L.i(TAG,"textHeight="+textHeight);
		}

		for (int i=0;i<wenzi_hint.length;i++){
			Rect textRect =new Rect();
			mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), textRect);
			float textWidth=textRect.width();
			L.i(TAG,"textWidth."+i+"="+textWidth);
			wenzi_width[i]= (int) textWidth;
			L.i(TAG,"文字宽度wenzi_width="+wenzi_width[i]);
		}

		lineWidth=this.width_Kedu_total-width_youbiao;
		middle_line_width=lineWidth/middle_line_count;
		//确定中间的点点儿的位置pos_Points
		for (int i=0;i<middle_line_count-1;i++){
			pos_Points[i]=middle_line_width*(i+1)+width_youbiao/2;
			L.i(TAG,"pos_points="+pos_Points[i]);
		}

		//确定每个文字的位置,总是在中间，不用考虑两边还有点点儿
		int demo=lineWidth/5;
		for (int i=0;i<wenzi_hint.length;i++){
			// Centres label i in segment i: with segment 92 and cursor 40, a 60-wide label 4
			// starts at 20+46-30+368 = 404.
			pos_wenzi[i]=demo/2-(int)mPaint.measureText(wenzi_hint[i])/2+i*demo+width_youbiao/2;//居中居中
			L.i(TAG,"pos_wenzi="+pos_wenzi[i]);
		}
		//最后一个数字的末尾位置
		int pos_wannan_wenzi=pos_wenzi[4];
		// Right edge of the last number, which is centred on the last dot.
		int pos_mowei=pos_Points[pos_Points.length-1]+shuzi_width[shuzi_width.length-1]/2;
		L.i(TAG,"末尾位置：pos_mowei="+pos_mowei);
		L.i(TAG,"开始位置：pos_wenzi[4]="+pos_wenzi[4]);
		//判断最后一个文字和最后一个数字是否重叠
		if (pos_wannan_wenzi<=pos_mowei){
			L.i(TAG,"发现重叠");
			int pos_demo=pos_wenzi[4];
			L.i(TAG,"是否超出="+(this.width_Kedu_total-pos_mowei-wenzi_width[4]));
			if (this.width_Kedu_total-pos_mowei-wenzi_width[4]>=0){
				//把右边剩余的距离重新分配, 最后一个文字重新定位
				pos_demo+=(this.width_Kedu_total-pos_mowei-wenzi_width[4])/2;
				pos_wenzi[4]=pos_demo;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws in a fixed order: labels, line, dots and numbers, then the canvas is translated so
		// the centred cursor lands at x pianyiliang_youbiao with its top youbiao2lineDis below the
		// line.
		super.onDraw(canvas);
		L.i("bcz","onDraw");

		//绘制文字
		for (int i=0;i<wenzi_hint.length;i++){
			// Labels are drawn with their baseline at textHeight.
			if (yanSeDingWei!=i){
				mPaint.setColor(res.getColor(R.color.theme_color_30));//30%
				canvas.drawText(wenzi_hint[i],pos_wenzi[i],textHeight,mPaint);
			}else {
				mPaint.setColor(res.getColor(R.color.theme_color));
				canvas.drawText(wenzi_hint[i],pos_wenzi[i],textHeight,mPaint);
			}
		}
		//画线
		mPaint.setColor(res.getColor(R.color.theme_color));
		// The line spans from half a cursor width to the width minus half, the same length
		// setConfigs split into segments.
		canvas.drawLine(width_youbiao/2,textHeight+text2lineDistance+lineHeight,width_Kedu_total - width_youbiao/2,textHeight+text2lineDistance+lineHeight, mPaint);
		//画大圆点
		for (int i=0;i<pos_Points.length;i++){
			// The dots share the paint colour just set for the line.
			canvas.drawCircle(pos_Points[i],textHeight+text2lineDistance+lineHeight,(float) circleRadius,mPaint);
		}
		//画数字
		for (int i=0;i<pos_Points.length;i++){
			mPaint.setColor(res.getColor(R.color.theme_color));
			// Numbers are centred on their dots, with the baseline halfway through the
			// text-to-line gap.
			canvas.drawText(shuzi_hint[i],pos_Points[i]-shuzi_width[i]/2,textHeight+text2lineDistance/2,mPaint);
		}
		//函数表示将原点移动到指定的位置
		canvas.translate(pianyiliang_youbiao,textHeight+text2lineDistance+lineHeight+youbiao2lineDis+height_youbiao/2);
		//画游标
		db_youbiao.draw(canvas);
		L.i(TAG," db_youbiao.getBounds().width()="+db_youbiao.getBounds().width());
	}

	/**
	 * Maps bmiValue to a cursor x and the index of the highlighted label. Each whole BMI unit
	 * moves the cursor middle_line_width/5. Example: segment 92, bmi 26 gives 204 + 18.4*2 = 240.8,
	 * cut to 240, and highlights label 2.
	 */
	private void setPianyiliang(){
		// Relies on setConfigs having run; before the first measure middle_line_width and
		// pos_Points are 0, so every branch yields 0 or half the cursor width.
		if (bmiValue<10){
			pianyiliang_youbiao=width_youbiao/2;
			yanSeDingWei=0;
		}else if (bmiValue>=10&&bmiValue<Integer.valueOf(shuzi_hint[0])){
			pianyiliang_youbiao=middle_line_width/2+width_youbiao/2;
			yanSeDingWei=0;
		}else if (bmiValue>=Integer.valueOf(shuzi_hint[0])&&bmiValue<Integer.valueOf(shuzi_hint[1])){
			pianyiliang_youbiao=(int)(pos_Points[0]+middle_line_width/5f*(bmiValue-Integer.valueOf(shuzi_hint[0])));
			yanSeDingWei=1;
		}else if (bmiValue>=Integer.valueOf(shuzi_hint[1])&&bmiValue<Integer.valueOf(shuzi_hint[2])){
			// The 24 to 28 and 28 to 32 ranges cover four units at a fifth of a segment each, so
			// at 27 the cursor sits at 204+55.2 = 259, then jumps to the dot at 296 for 28.
			pianyiliang_youbiao=(int)(pos_Points[1]+middle_line_width/5f*(bmiValue-Integer.valueOf(shuzi_hint[1])));
			yanSeDingWei=2;
		}else if (bmiValue>=Integer.valueOf(shuzi_hint[2])&&bmiValue<Integer.valueOf(shuzi_hint[3])){
			pianyiliang_youbiao=(int)(pos_Points[2]+middle_line_width/5f*(bmiValue-Integer.valueOf(shuzi_hint[2])));
			yanSeDingWei=3;
		}else if (bmiValue==Integer.valueOf(shuzi_hint[3])){
			pianyiliang_youbiao=pos_Points[3];
			yanSeDingWei=4;
		}else { //大于32
			// Above 32 the cursor rests halfway into the last segment and no further, mirroring
			// the 10 to 18 branch on the left.
			pianyiliang_youbiao=pos_Points[3]+(middle_line_width/2);
			yanSeDingWei=4;
		}
		L.i("bcz","pianyiliang_youbiao="+pianyiliang_youbiao);

	}
	public void setBmiValue(int bmi) {
		bmiValue=bmi;
		setPianyiliang();
		// Each call starts a new 500 ms animator from the left end of the line, not from the
		// cursor's current place; the target from setPianyiliang is read here before the first
		// frame overwrites pianyiliang_youbiao.
		ValueAnimator valueAnimator=ValueAnimator.ofInt(width_youbiao/2,pianyiliang_youbiao);
		valueAnimator.setDuration(500);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.addUpdateListener(this);
		valueAnimator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Each frame's x replaces the cursor position, and invalidate makes onDraw translate the
		// cursor there.
		int frameValue=(int)animation.getAnimatedValue();
		L.i("bcz","frameValue="+frameValue);
		pianyiliang_youbiao=frameValue;
		L.i("bcz","pianyiliang_youbiao="+pianyiliang_youbiao);
		invalidate();
	}

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
public static int dip2px(Context context, float dpValue) {
	// Adding 0.5 before the int cast rounds to nearest for positive values: 5 dp at density 2.75
	// is 13.75 + 0.5, giving 14.
	final float scale = context.getResources().getDisplayMetrics().density;
	return (int) (dpValue * scale + 0.5f);
}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
public static int px2dip(Context context, float pxValue) {
	// The same rounding in reverse: 10 px at density 3 is 3.33 + 0.5, giving 3.
	final float scale = context.getResources().getDisplayMetrics().density;
	return (int) (pxValue / scale + 0.5f);
}
}
