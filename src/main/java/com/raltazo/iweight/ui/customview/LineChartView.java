/*
 * Draws a horizontally scrolling line or bar chart of one measurement taken from a list of
 * UserCodes records, with the selected record snapped to the horizontal center and its value
 * printed on it. setValueList scales each record's value into a height above the bottom date strip
 * and stores it in valueList. onDraw recomputes every x from the shared offset mOffset, which
 * stays between mMaxOffset and 0. Drags and flings change mOffset through changeMoveAndValue and
 * computeScroll, and countMoveEnd snaps it to the nearest record; both report the selected index
 * to OnValueChangeListener. Presses are hit-tested against displayValueList, which onDraw
 * rebuilds, so a tap can only hit a record after at least one draw.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.LineChartValue;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.utils.DensityUtils;
import com.raltazo.iweight.utils.UtilsSundry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 体重趋势图的自定义View
 * 体重、BMI、体脂率、肌肉率、内脏脂肪等值，需要由外部传入
 */
public class LineChartView extends View {
    //region 常量
    private static final String TAG = "LineChartView";

    /**
     * Chart style values stored in chartType: TYPE_LINE draws joined points and TYPE_BAR draws
     * columns. The chart_type XML attribute is read as a plain int, so its values must match
     * these.
     */
    public static final int TYPE_LINE = 0;
    public static final int TYPE_BAR = 1;

    /**
     * Source-only marker for the int parameter of setChartType; it declares no constants itself,
     * and the values are TYPE_LINE and TYPE_BAR above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartType {
    }

    /**
     * Source-only marker whose constants choose which UserCodes field is charted; setMaxData,
     * setValueList and drawValue each switch over them, so a new constant needs a case in all
     * three.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueType {
        int VALUE_TYPE_WEIGHT = 0;
        int VALUE_TYPE_BMI = 1;
        int VALUE_TYPE_BFR = 2;
        int VALUE_TYPE_ROM = 3;
        int VALUE_TYPE_VWC = 4;
        int VALUE_TYPE_BM = 5;
        int VALUE_TYPE_BMR = 6;
        int VALUE_TYPE_UVI = 7;
        int VALUE_TYPE_SFR = 8;
        int VALUE_TYPE_PP = 9;
        int VALUE_TYPE_BODY_AGE = 10;
    }

    /**
     * Marker for setUnitType; the values are UNIT_KG to UNIT_JIN below, passed unchanged to
     * UtilsSundry.unitConversion_cw when a weight or BM label is drawn.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UnitType {
    }

    /**
     * Date granularity values: setValueList picks the sample string that sizes the columns from
     * these, and drawBottomText trims the date label only for TYPE_DAY.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DateType {
        int TYPE_DAY = 0;
        int TYPE_WEEK = 1;
        int TYPE_MONTH = 2;
        int TYPE_YEAR = 3;
    }

    public static final int UNIT_KG = 0;
    public static final int UNIT_LB = 1;
    public static final int UNIT_ST = 2;
    public static final int UNIT_JIN = 3;

    /**
     * Records keyed by index 0 to size-1, each with a Point whose x is its screen position and
     * whose y is its height in pixels above the bottom strip, not a screen y.
     */
    private SparseArray<LineChartValue> valueList;
    /**
     * Subset of valueList whose x lies on screen around selectValue; rebuilt on each draw and used
     * for hit-testing presses.
     */
    private SparseArray<LineChartValue> displayValueList;

    private Paint chartPaint, bottomPaint, bottomTextPaint, selectTextPaint, noDataPaint;
    private RectF bottomRectF;

    private OnValueChangeListener mListener;

    /**
     * Drives flings; computeScroll feeds its position into the same offset logic that drags use.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Last touch or scroller x; countMoveEnd resets it to 0 so that a fling starting at x 0
     * produces correct deltas.
     */
    private int mLastX;

    private int viewWidth, viewHeight;

    private int minVelocity;

    /**
     * 图表在横向上的偏移量
     */
    private float mOffset;

    /**
     * Leftmost allowed offset, -(count-1)*lineSpaceWidth, which puts the last record at the
     * center; an offset of 0 puts the first record there.
     */
    private int mMaxOffset;
    /**
     * maxValue becomes the last index in setValueList; minValue is never assigned, so it is 0 and
     * index arithmetic starts at the first record; selectValue is the index of the centered
     * record.
     */
    private int maxValue = 30, minValue, selectValue;
    /**
     * Pixel delta still to be subtracted from mOffset; a positive value moves the chart left.
     */
    private int mMove;

    /**
     * 每两个点之间的逻辑距离
     */
    private final int perValue = 10;

    /**
     * Index of the record under the current press, or -1; clickValueX and clickValueY hold its
     * point at press time, in chart coordinates, for the release check.
     */
    private int clickValue = -1, clickValueX, clickValueY;

    /**
     * 折线图还是条形图
     */
    private int chartType = TYPE_LINE;

    /**
     * 这条线或列表示的是体重、还是BMI、还是体脂率等中的哪一个
     */
    private int valueType = ValueType.VALUE_TYPE_WEIGHT;

    /**
     * dateType controls label trimming, while preDateType, set separately, decides whether tapping
     * a record scrolls to it.
     */
    private int dateType;
    private int preDateType;
    /**
     * Record holding the largest value of each measurement; setMaxData reads it to scale heights
     * and keeps the previous maxData when it is null.
     */
    private UserCodes maxUserCodes;

    /**
     * 1kg = 5px; 用数据最高值对应的像素
     */
    private float perHeightValue = 5f;
    /**
     * 计算最高值对应的像素用，将此像素减去图表的底部文字的高度，即为可容纳所有数据的界面高度，然后除以该值即可得到perHeightValue的值
     */
    private float maxData = 80f;

    private int unitType = UNIT_KG;//表示体重显示时的单位是kg,lb,st,斤


    //region 可配置项
    /**
     * 底部日、周、月的文字大小
     */
    private float bottomTextSize = 12f;

    /**
     * 底部区域背景颜色
     */
    private int bottomBgColor = Color.GRAY;

    /**
     * 底部日、周、月文字颜色
     */
    private int bottomTextColor = Color.WHITE;

    /**
     * 底部日、周、月文字选中时的颜色
     */
    private int bottomTextSelectColor = Color.parseColor("#3F51B5");

    /**
     * 顶部区域文字大小
     */
    private float selectTextSize = 12f;
    /**
     * 选中值文字区域的高度
     */
    private float valueRectFHeight = 30f;

    /**
     * 点击一个节点时的有效范围
     */
    private float lineClickSpace = 10f;

    /**
     * 顶部文字颜色
     */
    private int selectTextColor = Color.BLACK;

    /**
     * 折线的宽度,默认值1
     */
    private float lineWidth = 1;
    /**
     * barChart的宽度,默认值20
     */
    private float barChartWidth = 20;
    /**
     * 线宽加点间距宽度 默认值25
     */
    private float lineSpaceWidth = 25;

    /**
     * 折线和顶部文字的 颜色 及 一般情况下的点的背景颜色
     */
    private int lineColor = Color.WHITE;

    /**
     * barChart的 一般情况下的颜色
     */
    private int barColor = Color.LTGRAY;
    /**
     * barChart的 选中情况下的颜色
     */
    private int barSelectColor = Color.WHITE;

    /**
     * 点的实心中心颜色
     */
    private int pointCenterColor = bottomTextSelectColor;
    /**
     * 一般情况下的点外圈的颜色
     */
    private int pointStrokeColor = lineColor;
    /**
     * 选中点的中心颜色
     */
    private int pointSelectCenterColor = pointStrokeColor;


    /**
     * 选中点空心的外在颜色
     */
    private int pointSelectStrokeColor = Color.parseColor("#50FFFFFF");

    /**
     * 折线图的节点直径
     */
    private float pointWidth = 8;


    /**
     * 折线图的选中节点直径
     */
    private float pointSelectWidth = 14;

    /**
     * 选中柱状图三角形的高度
     */
    private float triangleHeight = 5;


    /**
     * 底部文字区域的高度
     */
    private float bottomHeight = 24;


    /**
     * 体重 的字体大小
     */
    private float mTextSize = 14f;
    /**
     * 体重 的字体颜色
     */
    private int mTextColor = 1;

    /**
     * Record count, maxValue - minValue + 1, used to derive mMaxOffset.
     */
    private int mTotalLine;
    //endregion


    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads styled attributes, falling back to the field defaults converted from dp or sp, then
     * converts the sizes that are not configurable and builds the paints. The paints are built
     * last because they copy colors and sizes at creation; later setters do not rebuild them.
     * pointCenterColor and pointStrokeColor were copied from other defaults by their field
     * initializers, so the bottom_select_text_color and lineColor attributes do not change them.
     */
    protected void init(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);

        valueList = new SparseArray<>();
        displayValueList = new SparseArray<>();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        lineWidth = a.getDimension(R.styleable.LineChartView_lineWidth, DensityUtils.dp2px(context, lineWidth));
        lineColor = a.getColor(R.styleable.LineChartView_lineColor, lineColor);

        mTextSize = a.getDimension(R.styleable.LineChartView_textSize, DensityUtils.sp2px(context, mTextSize));
        mTextColor = a.getColor(R.styleable.LineChartView_textColor, mTextColor);

        selectValue = a.getInt(R.styleable.LineChartView_select_value, selectValue);
        selectTextColor = a.getColor(R.styleable.LineChartView_select_value_color, selectTextColor);

        chartType = a.getInt(R.styleable.LineChartView_chart_type, TYPE_LINE);
        barColor = a.getColor(R.styleable.LineChartView_bar_color, barColor);
        barSelectColor = a.getColor(R.styleable.LineChartView_bar_select_color, barSelectColor);

        pointCenterColor = a.getColor(R.styleable.LineChartView_point_center_color, pointCenterColor);

        bottomBgColor = a.getColor(R.styleable.LineChartView_bottom_bg_color, bottomBgColor);
        bottomTextColor = a.getColor(R.styleable.LineChartView_bottom_text_color, bottomTextColor);
        bottomTextSelectColor = a.getColor(R.styleable.LineChartView_bottom_select_text_color, bottomTextSelectColor);

        // Per-second minimum in pixels that countVelocityTracker compares a release velocity
        // against.
        minVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        bottomHeight = DensityUtils.dp2px(context, bottomHeight);
        bottomTextSize = DensityUtils.sp2px(context, bottomTextSize);
        selectTextSize = DensityUtils.sp2px(context, selectTextSize);
        valueRectFHeight = DensityUtils.dp2px(context, valueRectFHeight);
        lineClickSpace = DensityUtils.dp2px(context, lineClickSpace);
        barChartWidth = DensityUtils.dp2px(context, barChartWidth);
        // Must follow the barChartWidth conversion above, since the spacing is derived from it.
        lineSpaceWidth = getLineSpaceWidth();
        triangleHeight = DensityUtils.dp2px(context, triangleHeight);
        a.recycle();
        initLinePaint();
        initBottomPaint();
        initValuePaint();
        initNoDataPaint();
    }


    /**
     * 初始化一些默认内容, 用于当数据为空的时候显示默认内容
     */
    private void initNoDataPaint() {
        noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setColor(lineColor);
        noDataPaint.setTextSize(DensityUtils.sp2px(getContext(), 14));
    }

    /**
     * 初始化画笔
     */
    private void initLinePaint() {
        chartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartPaint.setStrokeWidth(lineWidth);
        chartPaint.setColor(lineColor);
    }

    private void initValuePaint() {
        selectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectTextPaint.setTextAlign(Paint.Align.CENTER);
        selectTextPaint.setTextSize(selectTextSize);
        selectTextPaint.setColor(selectTextColor);
    }

    /**
     * 初始化底部画笔
     */
    private void initBottomPaint() {
        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(bottomBgColor);
        bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This color is replaced on every drawBottomText call by the selected or normal text
        // color.
        bottomTextPaint.setColor(Color.WHITE);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextSize(bottomTextSize);
    }

    public void setChartType(@ChartType int chartType) {
        this.chartType = chartType;
        invalidate();
    }

    /**
     * Only redraws: the stored point heights are not rescaled, so a new valueType changes the
     * label text, and takes full effect on heights only through setValueList.
     */
    public void setValueType(@ValueType int valueType) {
        this.valueType = valueType;
        invalidate();
    }

    public void setUnitType(@UnitType int unitType) {
        this.unitType = unitType;
        invalidate();
    }

    /**
     * Stored only for the release check in onTouchEvent; it triggers no redraw.
     */
    public void setPreDateType(int preDateType) {
        this.preDateType = preDateType;
    }

    public void setMaxUserCodes(UserCodes maxUserCodes) {
        this.maxUserCodes = maxUserCodes;
    }

    /**
     * Takes the chart maximum from maxUserCodes for the given measurement, adds 25% headroom and
     * divides the fixed 200dp chart height minus the bottom strip by it. Example at density 3:
     * 600px minus a 72px strip over maxData 80, scaled to 100, gives 5.28 px per unit, so a value
     * of 80 stands about 422px above the strip. The fixed 200dp is used even when onMeasure grants
     * a taller view.
     */
    private void setMaxData(@ValueType int valueType) {
        if (maxUserCodes != null) {
            switch (valueType) {
                default:
                    break;
                case ValueType.VALUE_TYPE_WEIGHT:
                    maxData = maxUserCodes.getWeight();
                    break;
                case ValueType.VALUE_TYPE_BMI:
                    maxData = maxUserCodes.getBmi();
                    break;
                case ValueType.VALUE_TYPE_BFR:
                    maxData = maxUserCodes.getBfr();
                    break;
                case ValueType.VALUE_TYPE_ROM:
                    maxData = maxUserCodes.getRom();
                    break;
                case ValueType.VALUE_TYPE_VWC:
                    maxData = maxUserCodes.getVwc();
                    break;
                case ValueType.VALUE_TYPE_BM:
                    maxData = maxUserCodes.getBm();
                    break;
                case ValueType.VALUE_TYPE_BMR:
                    maxData = maxUserCodes.getBmr();
                    break;
                case ValueType.VALUE_TYPE_UVI:
                    maxData = maxUserCodes.getUvi();
                    break;
                case ValueType.VALUE_TYPE_SFR:
                    maxData = maxUserCodes.getSfr();
                    break;
                case ValueType.VALUE_TYPE_PP:
                    maxData = maxUserCodes.getPp();
                    break;
                case ValueType.VALUE_TYPE_BODY_AGE:
                    maxData = maxUserCodes.getBodyage();
                    break;
            }
        }
        /**
         * 最大值可以大于最大数据
         */
        float scaledMaxData = maxData + maxData * 0.25f;

        /**
         *  控件可以显示的高度（200dp） - 底部文字的高度 / 最大的数据
         */
        float calculatePerHeightValue = (DensityUtils.dp2px(getContext(), 200) - bottomHeight) / scaledMaxData;
        // A quotient that is not positive, as from a negative maxData, falls back to 0.5 px per
        // unit.
        if (calculatePerHeightValue > 0){
            perHeightValue = calculatePerHeightValue;
        }else {
            perHeightValue = 0.5f;
        }
    }

    /**
     * Replaces the data and recomputes the layout in order: scale first, then column width and
     * spacing from the date type, then selection and offset limits, and last the points, which
     * need the new spacing and scale. A selectValue of -1 selects the last record. The closing
     * countMoveEnd call with that index derives mOffset from it, centers it and reports it to the
     * listener.
     */
    public void setValueList(List<UserCodes> valueLists, @DateType int dateType, @ValueType int valueType, int selectValue) {
        this.valueType = valueType;
        setMaxData(valueType);
        // Cleared so that a shorter list leaves no records behind from the previous call.
        valueList.clear();
        switch (dateType) {
            default:
            case LineChartView.DateType.TYPE_DAY:
                // Columns are sized to fit the widest expected label for each granularity; month
                // and year widen the week width by 12/11 and 13/11.
                barChartWidth = getBarChartWidth("9999kcal");
                break;
            case LineChartView.DateType.TYPE_WEEK:
                barChartWidth = getBarChartWidth("00/00-00/00");
                break;
            case LineChartView.DateType.TYPE_MONTH:
                barChartWidth = getBarChartWidth("00/00-00/00") * 12 / 11;
                break;
            case LineChartView.DateType.TYPE_YEAR:
                barChartWidth = getBarChartWidth("00/00-00/00") * 13 / 11;
                break;
        }
        lineSpaceWidth = getLineSpaceWidth();
        if (selectValue == -1) {
            this.selectValue = valueLists.size() - 1;
        } else
            this.selectValue = selectValue;
        // maxValue is the last index, so with minValue 0 mTotalLine below equals the record count;
        // an empty list gives -1 and 0.
        maxValue = valueLists.size() - 1;

        mTotalLine = (maxValue * perValue - minValue * perValue) / perValue + 1;
        this.dateType = dateType;
        // Example: 5 records at 81px spacing give mMaxOffset -324, the offset that centers index
        // 4.
        mMaxOffset = (int) (-(mTotalLine - 1) * lineSpaceWidth);

        // Provisional offset; when the selection is not -1, countMoveEnd below recomputes it in
        // float arithmetic from the selected index.
        mOffset = (minValue - this.selectValue) / perValue * lineSpaceWidth * perValue;
        // Points are placed using viewWidth, which is 0 before the first measure; onDraw
        // overwrites every x anyway, so only the heights computed here persist.
        setValueList(valueLists, valueType);
        invalidate();
        countMoveEnd(this.selectValue);
    }

    /**
     * Stores one point per record, with x from the current offset and spacing and y as
     * perHeightValue times the chosen measurement, truncated to whole pixels. A valueType outside
     * the listed constants adds nothing, leaving valueList empty so onDraw shows the no-data text.
     */
    private void setValueList(List<UserCodes> list, @ValueType int valueType) {
        int startX = viewWidth / 2;
        switch (valueType) {
            case ValueType.VALUE_TYPE_WEIGHT:
                for (int j = 0; j < list.size(); j++) {
                    float weightValue = list.get(j).getWeight();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * weightValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_BMI:
                for (int j = 0; j < list.size(); j++) {
                    float bmiValue = list.get(j).getBmi();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * bmiValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_BFR:
                for (int j = 0; j < list.size(); j++) {
                    float bfrValue = list.get(j).getBfr();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * bfrValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_ROM:
                for (int j = 0; j < list.size(); j++) {
                    float romValue = list.get(j).getRom();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * romValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_VWC:
                for (int j = 0; j < list.size(); j++) {
                    float vwcValue = list.get(j).getVwc();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * vwcValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_BM:
                for (int j = 0; j < list.size(); j++) {
                    float bmValue = list.get(j).getBm();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * bmValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_BMR:
                for (int j = 0; j < list.size(); j++) {
                    int bmrValue = list.get(j).getBmr();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * bmrValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_UVI:
                for (int j = 0; j < list.size(); j++) {
                    int uviValue = list.get(j).getUvi();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * uviValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_SFR:
                for (int j = 0; j < list.size(); j++) {
                    float sfrValue = list.get(j).getSfr();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * sfrValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_PP:
                for (int j = 0; j < list.size(); j++) {
                    float ppValue = list.get(j).getPp();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * ppValue)), list.get(j)));
                }
                break;
            case ValueType.VALUE_TYPE_BODY_AGE:
                for (int j = 0; j < list.size(); j++) {
                    int bodyageValue = list.get(j).getBodyage();
                    valueList.put(j, new LineChartValue(new Point((int) (startX + mOffset + j * lineSpaceWidth), (int) (perHeightValue * bodyageValue)), list.get(j)));
                }
                break;
        }
    }

    /**
     * Example: a 60px label at density 3 gives 30 + 4.5 = 34.5px, half a column, so the column is
     * 3dp wider than the label. It measures with bottomTextPaint, so it must run after
     * initBottomPaint.
     */
    private float getBarChartWidth(String str) {
        //bottomTextPaint的字体大小未改变，先测量文字的宽度，再除以2，即为BarChart对应的width值
        return bottomTextPaint.measureText(str) / 2f + DensityUtils.dp2px(getContext(), 1.5f);
    }

    /**
     * Continuing the example, 2 * 34.5 + 12 = 81px between record centers, leaving a 4dp gap
     * between columns.
     */
    private float getLineSpaceWidth() {
        //barChartWidth*2 + 4dp，即为两个列表之间的距离
        return barChartWidth * 2 + DensityUtils.dp2px(getContext(), 4);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Width is taken from the spec as given; height is at least 200dp, and an EXACTLY height below
     * that, or any non-exact mode, is replaced by 200dp. viewWidth and viewHeight feed every
     * drawing and hit-test calculation.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = DensityUtils.dp2px(getContext(), 200);
        //自定义高度要大于等于200dp, 宽度一定是直接进行设置
        if (heightMode == MeasureSpec.EXACTLY && heightSize >= viewHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            viewHeight = heightSize;
        } else {
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    /**
     * Recomputes each point's x from mOffset before drawing, because scrolling only changes
     * mOffset. Lines are drawn in a pass of their own before the points so the circles cover the
     * line ends. Only records whose x lies within 0 to viewWidth are drawn, yet each draws
     * segments to both neighbours, so segments leaving the screen still appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBottomBg(canvas);
        if (valueList.size() == 0) {
            drawNoData(canvas);
        } else {
            //选中的点的x坐标在中间X轴坐标的位置（中心点的X坐标）
            int startX = viewWidth / 2;
            //对valueList的每一个值重新计算X坐标,让其在父容器中的相对位置是在选中值的位置
            for (int j = 0; j < valueList.size(); j++) {
                int x = (int) (startX + mOffset + j * lineSpaceWidth);
                LineChartValue chartValue = valueList.get(j);
                chartValue.getPoint().set(x, chartValue.getPoint().y);
                // The Point is changed in place; this put stores the same object under the same
                // key.
                valueList.put(j, chartValue);
            }
            //初始化displayValueList
            setDisplayValueList();
            if (chartType == TYPE_LINE) {
                for (int j = 0; j < valueList.size(); j++) {
                    if (valueList.get(j).getPoint().x >= 0 && valueList.get(j).getPoint().x <= viewWidth)
                        onDrawLine(canvas, j);
                }
            }
            for (int j = 0; j < valueList.size(); j++) {
                if (valueList.get(j).getPoint().x >= 0 && valueList.get(j).getPoint().x <= viewWidth) {
                    drawChart(canvas, j);
                    drawBottomText(canvas, j);
                }
            }
        }
    }

    /**
     * 只显示底部的bottom区域, 并在图表区域居中显示无数据的提示文字, 用于当数据为空的时候显示默认内容
     */
    private void drawNoData(Canvas canvas) {
        Paint.FontMetricsInt fontMetricsInt = noDataPaint.getFontMetricsInt();
        int top = 0;
        // Baseline that vertically centers the text in the area above the bottom strip, using the
        // same font-metric formula as drawBottomText.
        float offsetY = (viewHeight - bottomHeight + top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(getResources().getString(R.string.meiyoufaxianshuju), viewWidth / 2, offsetY, noDataPaint);
    }

    /**
     * Walks left from selectValue until a point's x drops below 0 and right until it passes
     * viewWidth, so the list covers the contiguous on-screen run around the selection. The
     * explicit put keeps the selected record even when its own x is off screen. It assumes
     * selectValue is a key of valueList.
     */
    private void setDisplayValueList() {

        displayValueList.clear();    //任何情况下,selectValue这个对应的曲线上的点在这个列表里都是有的

        for (int i = selectValue; i >= 0; i--) {
            LineChartValue chartValue = valueList.get(i);
            if (chartValue.getPoint().x < 0)
                break;
            displayValueList.put(i, chartValue);
        }
        displayValueList.put(selectValue, valueList.get(selectValue));

        for (int i = selectValue; i < valueList.size(); i++) {
            LineChartValue chartValue = valueList.get(i);
            if (chartValue.getPoint().x > viewWidth)
                break;
            displayValueList.put(i, chartValue);
        }

    }

    private void drawBottomBg(Canvas canvas) {
        //bottomHeight的高度留给bottom文字，左边紧贴canvas的左边
        bottomRectF = new RectF(0, viewHeight - bottomHeight, viewWidth, viewHeight);
        canvas.drawRect(bottomRectF, bottomPaint);
    }

    private void drawBottomText(Canvas canvas, int position) {
        Paint.FontMetricsInt fontMetricsInt = bottomTextPaint.getFontMetricsInt();
        //为了使文字在bottomRectF中垂直居中，根据字体的FontMetrics计算基线位置
        float offsetY = (bottomRectF.bottom + bottomRectF.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        if (position == selectValue) {
            bottomTextPaint.setColor(bottomTextSelectColor);
        } else {
            bottomTextPaint.setColor(bottomTextColor);
        }
        float x = valueList.get(position).getPoint().x;
        UserCodes userCodes = valueList.get(position).getUserCodes();
        String date = userCodes.getDate();
        // For TYPE_DAY the first five characters of the date are dropped, so such dates must be at
        // least five characters long.
        canvas.drawText(dateType == DateType.TYPE_DAY ? userCodes.getDate().substring(5, date.length()) : date, x, offsetY, bottomTextPaint);
    }

    /**
     * Converts the stored height to a screen y before drawing: with viewHeight 600, a 72px strip
     * and a height of 422, the point sits at y 106.
     */
    private void drawChart(Canvas canvas, int position) {
        float startX = valueList.get(position).getPoint().x;
        float startY = valueList.get(position).getPoint().y;
        /**
         * (viewHeight-bottomHeight)即为折线和barChart可以显示的区域, 以下y中心点的值 = (viewHeight-bottomHeight) - perHeightValue * weightValue
         * 因为View的坐标系是左上角为原点，右下角或右上角最大
         * 而我们看到的chart，逻辑上是从左下角开始到右上角，故此，我们在画chart的时候，要换算一下坐标
         */
        startY = viewHeight - bottomHeight - startY;
        if (chartType == TYPE_LINE) {
            // The pressed record is highlighted like the selected one, and only these two get a
            // value label. drawCircle takes these sizes as radii in raw pixels, not converted from
            // dp.
            if (position == selectValue || position == clickValue) {
                chartPaint.setStyle(Paint.Style.FILL);
                chartPaint.setColor(pointSelectStrokeColor); // 选中折线图点的空心的颜色
                canvas.drawCircle(startX, startY, pointSelectWidth, chartPaint);
                chartPaint.setColor(pointSelectCenterColor);
                canvas.drawCircle(startX, startY, pointSelectWidth - 6, chartPaint);
                drawValue(canvas, startX, position, startY);
            } else {
                chartPaint.setColor(pointStrokeColor);
                chartPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(startX, startY, pointWidth, chartPaint);
                chartPaint.setStyle(Paint.Style.FILL);
                chartPaint.setColor(pointCenterColor);
                canvas.drawCircle(startX, startY, pointWidth - 2, chartPaint);
            }

        }
        if (chartType == TYPE_BAR) {
            if (position == selectValue || position == clickValue) {
                chartPaint.setColor(barSelectColor);
                canvas.drawRect(startX - barChartWidth, startY, startX + barChartWidth, viewHeight - bottomHeight, chartPaint);
                // Small triangle in the strip color cut into the base of the selected column,
                // pointing up.
                Path path = new Path();
                path.moveTo(startX, viewHeight - bottomHeight - triangleHeight);
                path.lineTo(startX - triangleHeight, viewHeight - bottomHeight);
                path.lineTo(startX + triangleHeight, viewHeight - bottomHeight);
                path.close();
                canvas.drawPath(path, bottomPaint);
                drawValue(canvas, startX, position, startY);
            } else {
                chartPaint.setColor(barColor);
                canvas.drawRect(startX - barChartWidth, startY, startX + barChartWidth, viewHeight - bottomHeight, chartPaint);
            }

        }
    }

    /**
     * 画 选中的点或柱状图 上面的体重、BMI等值
     */
    private void drawValue(Canvas canvas, float startX, int position, float startY) {
        float endY, offsetY;
        if (chartType != TYPE_BAR) {
            if ((startY - valueRectFHeight) < 0f) {
                /**
                 * 防止顶部文字因为超出控件上方而看不到
                 * startY为点的Y坐标，表示点下方，endY为点上方
                 */
                endY = startY + valueRectFHeight;
                offsetY = startY;
            } else {
                endY = startY;
                offsetY = startY - valueRectFHeight;
            }
            selectTextPaint.setColor(lineColor);
        } else {
            //判断文字: 如果柱子顶端到底部的高度小于valueRectFHeight, 字显示在柱子上方, 否则显示在柱子内
            selectTextPaint.setColor(selectTextColor);
            if (startY + valueRectFHeight > (viewHeight - bottomHeight)) {
                endY = startY;
                offsetY = startY - valueRectFHeight;
            } else {
                endY = startY + valueRectFHeight;
                offsetY = startY;
            }
        }

        Paint.FontMetricsInt fontMetricsInt = selectTextPaint.getFontMetricsInt();
        //offsetY选中的值在y轴上的坐标
        offsetY = (endY + offsetY - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        UserCodes userCodes = valueList.get(position).getUserCodes();
        switch (valueType) {
            case ValueType.VALUE_TYPE_WEIGHT:
                float weight = userCodes.getWeight();
                // Weight and BM are formatted through the unit conversion for unitType; the other
                // measurements print as raw numbers with a fixed suffix or none.
                canvas.drawText(UtilsSundry.unitConversion_cw(getContext(), unitType, weight), startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_BMI:
                canvas.drawText(String.valueOf(userCodes.getBmi()), startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_BFR:
                canvas.drawText(userCodes.getBfr() + "%", startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_ROM:
                canvas.drawText(userCodes.getRom() + "%", startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_VWC:
                canvas.drawText(userCodes.getVwc() + "%", startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_BM:
                float bm = userCodes.getBm();
                canvas.drawText(UtilsSundry.unitConversion_cw(getContext(), unitType, bm), startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_BMR:
                canvas.drawText(userCodes.getBmr() + "kcal", startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_UVI:
                canvas.drawText(String.valueOf(userCodes.getUvi()), startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_SFR:
                canvas.drawText(userCodes.getSfr() + "%", startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_PP:
                canvas.drawText(userCodes.getPp() + "%", startX, offsetY, selectTextPaint);
                break;
            case ValueType.VALUE_TYPE_BODY_AGE:
                canvas.drawText(String.valueOf(userCodes.getBodyage()), startX, offsetY, selectTextPaint);
                break;
        }
    }

    /**
     * Connects this record to both neighbours in screen coordinates; the first and last records
     * skip the missing side. Segments between two visible records are drawn twice, once from each
     * end.
     */
    private void onDrawLine(Canvas canvas, int position) {
        chartPaint.setColor(lineColor);
        //画选中点的左右折线
        Point point = valueList.get(position).getPoint();
        if (position != 0) {
            Point pointLeft = valueList.get(position - 1).getPoint();
            canvas.drawLine(pointLeft.x, viewHeight - bottomHeight - pointLeft.y, point.x, viewHeight - bottomHeight - point.y, chartPaint);
        }
        if (position != valueList.size() - 1) {
            Point pointRight = valueList.get(position + 1).getPoint();
            canvas.drawLine(pointRight.x, viewHeight - bottomHeight - pointRight.y, point.x, viewHeight - bottomHeight - point.y, chartPaint);
        }

    }

    /**
     * 操作检测
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press stops any fling and hit-tests; move shifts the chart by the finger's x change;
        // release inside the pressed record's hit area counts as a click, and anything else snaps
        // to the nearest record and may start a fling. The raw action is compared, so extra-finger
        // pointer actions fall to the default branch.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        // Every event is added so the release velocity reflects the whole gesture; the tracker
        // object is kept across gestures.
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                mLastX = x;
                mMove = 0;

                //记录按下的位置所在的点
                clickValue = getClickValue(x, y);
                if (clickValue != -1) {
                    // The index came from displayValueList's keys, so this lookup finds a record.
                    Point point = displayValueList.get(clickValue).getPoint();
                    clickValueX = point.x;
                    clickValueY = point.y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving right gives a negative delta, which raises mOffset and brings
                // earlier records toward the center.
                mMove = mLastX - x;
                changeMoveAndValue();
                break;
            case MotionEvent.ACTION_UP:
                // Compares the release with where the record was at press time; if the chart was
                // dragged since then, the finger usually no longer matches and the gesture ends as
                // a scroll.
                if (clickValue != -1 && valueContainsPoint(clickValueX, clickValueY, x, y)) {
                    if (mListener != null) {
                        mListener.onValueClick(clickValue);
                    }
                    // 只有日视图点击节点后才滚动到该位置
                    if (preDateType == DateType.TYPE_DAY) {
                        // For other granularities the click is only reported and no snap runs.
                        countMoveEnd(clickValue);
                    }
                } else {
                    // Snap first: countMoveEnd zeroes mLastX, matching the x 0 start of the fling
                    // begun next, so computeScroll's first delta is measured from the right place.
                    countMoveEnd(-1);
                    countVelocityTracker();
                }
                clickValue = -1;
                // Returning false ends handling of this event; the snap and reset above have
                // already run.
                return false;
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps and may fling like a release that is not a click.
                countMoveEnd(-1);
                countVelocityTracker();
                clickValue = -1;
                return false;
            default:
                break;
        }

        // Keeps the next move delta relative to this event.
        mLastX = x;
        return true;
    }

    /**
     * 判断x2，y2是否在x1,y1点lineClickSpace范围内
     */
    public boolean valueContainsPoint(int x1, int y1, int x2, int y2) {
        // x1, y1 are a point in chart coordinates, its height above the strip; x2, y2 are a touch
        // in view coordinates. For bars the column from its top down to the view's bottom, date
        // strip included, also counts; for both types a square of plus or minus lineClickSpace
        // around the point counts.
        int base = viewHeight;
        int y = (int) (base - bottomHeight - y1);
        if (chartType == TYPE_BAR) {
            //isHitTest
            if (x2 <= x1 + barChartWidth && x2 >= x1 - barChartWidth && y2 <= base && y2 >= y) {
                return true;
            }
        }

        if ((x2 <= x1 + lineClickSpace && x2 >= x1 - lineClickSpace)
                && y2 <= y + lineClickSpace && y2 >= y - lineClickSpace) {
            return true;
        }
        return false;
    }

    /**
     * 获取点击的点在值列表中的位置, 点击的范围为displayValueList内的点.
     */
    private int getClickValue(int x, int y) {
        // Same hit areas as valueContainsPoint, except that bars do not also accept the square
        // around the column top. Keys are visited in ascending order and each match overwrites the
        // last, so overlapping areas resolve to the highest index.
        int clickIndex = -1;
        if (chartType != TYPE_BAR) {
            for (int index = 0; index < displayValueList.size(); index++) {
                int key = displayValueList.keyAt(index);
                Point point = displayValueList.get(key).getPoint();
                int start = (int) (viewHeight - bottomHeight - point.y);
                if ((x <= point.x + lineClickSpace && x >= point.x - lineClickSpace) && (y <= start + lineClickSpace && y >= start - lineClickSpace)) {
                    clickIndex = key;
                }
            }
        } else {
            for (int index = 0; index < displayValueList.size(); index++) {
                int key = displayValueList.keyAt(index);
                Point point = displayValueList.get(key).getPoint();
                int start = (int) (viewHeight - bottomHeight - point.y);
                int base = viewHeight;
                if (x <= point.x + barChartWidth && x >= point.x - barChartWidth && y <= base && y >= start) {
                    clickIndex = key;
                }
            }
        }
        return clickIndex;
    }

    /**
     * 整个View Fling起来
     */
    private void countVelocityTracker() {
        // Velocity is in pixels per 2000 ms, about double the per-second value compared against
        // minVelocity. The fling starts at x 0 with no bounds, and changeMoveAndValue stops it
        // once the offset reaches either end.
        velocityTracker.computeCurrentVelocity(2000);
        float xV = velocityTracker.getXVelocity();
        if (Math.abs(xV) > minVelocity) {
            scroller.fling(0, 0, (int) xV, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    /**
     * 本次触摸事件结束后的判定
     */
    private void countMoveEnd(int forceValueSelect) {
        // Applies any pending delta, clamps to the range mMaxOffset to 0, then either forces the
        // given index or rounds the offset to the nearest record. Example: spacing 81 and offset
        // -200 give 200/81 = 2.47, rounded to 2, and the offset then snaps to -162. The listener
        // gets the final index and a redraw is posted.
        mOffset -= mMove;

        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
        } else if (mOffset >= 0) {
            mOffset = 0;
        }

        mLastX = 0;
        mMove = 0;
        // A forced index is used as given, with no range check.
        if (forceValueSelect != -1) {
            selectValue = forceValueSelect;
        } else {
            //根据偏移量换算出最接近的点的序号
            selectValue = (int) (minValue + Math.round(Math.abs(mOffset) * 1f / lineSpaceWidth) * perValue / 10f);
        }

        //将选中点的序号换算为横向上的实际偏移量(px)
        mOffset = (float) (minValue - selectValue) * perValue / perValue * lineSpaceWidth;
        notifyValueChange();
        postInvalidate();
    }

    //滑动时调用, 直接将超出界限的部分的值赋予临界值
    private void changeMoveAndValue() {
        // Unlike countMoveEnd this leaves the offset unsnapped so the chart follows the finger,
        // and reaching either end also stops a running fling. The selected index is the rounded
        // nearest record and is reported on every step, so listeners may see the same value
        // repeatedly.
        mOffset -= mMove;
        mMove = 0;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
            mMove = 0;
            scroller.forceFinished(true);
        } else if (mOffset >= 0) {
            mOffset = 0;
            mMove = 0;
            scroller.forceFinished(true);
        }
        selectValue = (int) (minValue + Math.round(Math.abs(mOffset) * 1f / lineSpaceWidth) * perValue / 10f);
        notifyValueChange();
        postInvalidate();
    }

    private void notifyValueChange() {
        if (mListener != null) {
            mListener.onValueChange(selectValue);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame of a running fling turns the scroller's x change into mMove. Intermediate
        // frames move freely through changeMoveAndValue, and the frame that reaches the final x
        // snaps through countMoveEnd. When an edge has stopped the scroller no snap runs, but the
        // offset then already sits at 0 or mMaxOffset.
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                mMove = (mLastX - scroller.getCurrX());
                countMoveEnd(-1);
            } else {
                int x = scroller.getCurrX();
                mMove = (mLastX - x);
                changeMoveAndValue();
                mLastX = x;
            }
        }
    }

    /**
     * 监听器
     * 滚动时监听onValueChange，点击时监听onValueClick
     */
    public interface OnValueChangeListener {
        /**
         * Receives the centered record's index after drags, fling frames, snaps and setValueList.
         */
        void onValueChange(int value);

        /**
         * Receives the index of a record released inside its own hit area.
         */
        void onValueClick(int value);
    }
}
