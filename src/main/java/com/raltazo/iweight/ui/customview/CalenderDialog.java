/*
 * Shows a month calendar in a dialog, lets the user page between months and returns the tapped
 * date through ForCalenderDialogDate before closing. onCreate splits every recorded date string
 * into a year-month part and a day part and builds the list of pageable months. setWhichHasRec
 * then flags the calendar cells whose day has a record in the month on screen. The month buttons
 * and setWhichHasRec share currentMonth and currentMonthIndex, which must always point at the same
 * monthList entry.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.calendar.AbStrUtil;
import com.raltazo.iweight.calendar.CalendarCell;
import com.raltazo.iweight.calendar.CalendarView;
import com.raltazo.iweight.myinterface.ForCalenderDialogDate;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalenderDialog extends Dialog {

    private int dialogW;
    private int dialogH;
    CalendarView mCalendarView;//这个是自己定义的日历控件

    //日历中的月份
    private List<String> monthList = null;
    private int currentMonthIndex = 0;// 当前月的MonthList索引
    private TextView monthText = null;// Month显示
    private String currentMonth = null;// 当前月
    private String TAG="CalenderDialog";
    /**
     * Entries are read with substring(0,7) and substring(8), so each one needs the year-month in
     * its first seven characters and the day after one more separator character, as in yyyy-MM-dd.
     */
    ArrayList<String>      recDates     = new ArrayList<String>(); //所有的记录时间
    /**
     * recAllYer_Mon and recAllDay are parallel lists: index i of each comes from recDates.get(i).
     */
    ArrayList<String>      recAllYer_Mon= new ArrayList<String>();//所有记录的年和月
    ArrayList<String>      recAllDay    = new ArrayList<String>();//所有记录的天
    ArrayList<String>      recCurYer_Mon= new ArrayList<String>();//当前年月的记录
    ArrayList<String>      recCurDay    = new ArrayList<String>();//当前记录的天
    /**
     * Positions in mCalendarCell whose day has a record; setWhichHasRec rebuilds this list on each
     * call.
     */
    ArrayList<Integer>           recIndex = new ArrayList<Integer>();//用日历面板中的index表示有记录的时间
    ArrayList<CalendarCell>      mCalendarCell;

    Context                      context;
    ForCalenderDialogDate        callback;
    public CalenderDialog(Context context) {
        super(context);
    }
    /**
     * Only this constructor sets context, callback and recDates. onCreate inflates with context
     * and parses recDates, and a cell tap calls callback, so the other constructors leave those
     * fields unset.
     */
    public CalenderDialog(Context context, int theme,ForCalenderDialogDate callback,ArrayList<String> recDates) {
        super(context, theme);
        this.context=context;
        this.callback=callback;
        this.recDates=recDates;
    }
    public CalenderDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(context, R.layout.calendar, null));
        setCanceledOnTouchOutside(true);

        // Fresh lists here mean the parse at the end of onCreate starts from empty.
        recAllYer_Mon= new ArrayList<String>();//所有记录的年和月
        recAllDay    = new ArrayList<String>();//所有记录的天
        recIndex     = new ArrayList<Integer>();//用日历面板中的index表示有记录的时间
        recCurYer_Mon= new ArrayList<String>();//当前年月的记录
        recCurDay    = new ArrayList<String>();//当前记录的天

        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layout01);
        mCalendarView = new CalendarView(context);
        layout01.addView(mCalendarView);

        mCalendarView.setHeaderHeight(90);
        mCalendarView.setHeaderTextSize(40);//修改头部字体大小
        //设置日历表格为无背景色
        mCalendarView.setBackgroundColor(Color.argb(0, 0, 0, 0));



        mCalendarView.setOnItemClickListener(new CalendarView.AbOnItemClickListener() {

            public void onClick(final int itemPosition) {
                // The cell's date string is split on '-', and the month and day go through
                // AbStrUtil.strFormat2 before the callback receives year-month-day; then the
                // dialog closes.
                String strDate = mCalendarView.getStrDateAtPosition(itemPosition);
                String[] dateFrmt = strDate.split("-");
                String month = AbStrUtil.strFormat2(dateFrmt[1]);
                String day   = AbStrUtil.strFormat2(dateFrmt[2]);
                callback.getDate(dateFrmt[0]+"-"+month+"-"+day);
                CalenderDialog.this.dismiss();

            }
        });


        //设置月日历的切换按钮
        Calendar calendar = Calendar.getInstance();
        monthList = new ArrayList<String>();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        // monthList holds all twelve months of last year followed by this year's months up to the
        // current one. In the third month it has 12 + 3 = 15 entries, and paging starts at index
        // 14.
        int temp = year-1;
        for(int i=1;i<=12;i++){
            monthList.add(temp+"-"+AbStrUtil.strFormat2(String.valueOf(i)));
        }

        for(int i=1;i<=month;i++){
            monthList.add(year+"-"+AbStrUtil.strFormat2(String.valueOf(i)));
        }

        // currentMonth是一个字符窜,记录当前当前页
        currentMonthIndex = monthList.size() -1 ;
        currentMonth = monthList.get(currentMonthIndex);
        L.i(TAG, "currentMonthIndex="+currentMonthIndex);
        L.i(TAG, "currentMonth="+currentMonth);

        monthText = (TextView)findViewById(R.id.monthText);
        monthText.setText(currentMonth);
        //动态跳转到所对应的月
        ImageButton leftBtn = (ImageButton)findViewById(R.id.leftBtn);
        ImageButton rightBtn = (ImageButton)findViewById(R.id.rightBtn);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The index is moved first and restored if it leaves the list, so a press at index
                // 0 does nothing.
                currentMonthIndex = currentMonthIndex - 1;
                if(currentMonthIndex>=0)
                {
                    currentMonth = monthList.get(currentMonthIndex);
                    monthText.setText(currentMonth);
                    String[] calendar = currentMonth.split("-");
                    Calendar mycalendar = Calendar.getInstance();
                    mycalendar.set(Calendar.YEAR,Integer.parseInt(calendar[0]));
                    mycalendar.set(Calendar.MONTH, Integer.parseInt(calendar[1])-1);//注意，系统的月份是0到11
                    // The calendar is rebuilt from the first day of the chosen month;
                    // Calendar.MONTH is zero-based, hence the - 1 above.
                    mycalendar.set(Calendar.DATE, 1);
                    mCalendarView.rebuildCalendar(mycalendar);
                    setWhichHasRec();
                }else{
                    currentMonthIndex = currentMonthIndex + 1;
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Mirrors the left button: at the last index, which is the current month, a press
                // leaves the index unchanged.
                currentMonthIndex = currentMonthIndex + 1;
                if(currentMonthIndex<monthList.size())
                {
                    currentMonth = monthList.get(currentMonthIndex);
                    monthText.setText(currentMonth);
                    String[] calendar = currentMonth.split("-");
                    Calendar mycalendar = Calendar.getInstance();
                    mycalendar.set(Calendar.YEAR,Integer.parseInt(calendar[0]));
                    mycalendar.set(Calendar.MONTH, Integer.parseInt(calendar[1])-1);//注意，系统的月份是0到11
                    mycalendar.set(Calendar.DATE, 1);
                    mCalendarView.rebuildCalendar(mycalendar);
                    setWhichHasRec();
                }else{
                    currentMonthIndex = currentMonthIndex - 1;
                }
            }
        });
        //获取当前日历面板中所有的日历
        mCalendarCell= mCalendarView.getCalendarCells();
        L.i(TAG, "mCalendarCell.SIZE="+mCalendarCell.size());
        // Splits each record into the parallel year-month and day lists that setWhichHasRec
        // compares against, so it never re-parses recDates.
        for(int i=0;i<recDates.size();i++){
            String Yer_Mon=recDates.get(i).substring(0,7);
            String day    =recDates.get(i).substring(8);
            recAllYer_Mon.add(Yer_Mon);
            recAllDay.add(day);
        }
       setWhichHasRec();

    }

    /**
     * 在当前日历面板中，把当前年月里有记录的那几天标记出来。
     */
    private void setWhichHasRec(){

        // Both lists are cleared so that paging to another month does not keep the previous
        // month's days or indices.
        recIndex.clear();
        recCurDay.clear();
        L.i(TAG, "recAllYer_Mon="+recAllYer_Mon.size());
        //用recAllYer_Mon recCurDay 当前的年月和所有的日期。
        for(int i=0;i<recAllYer_Mon.size();i++){
            if(currentMonth.equals(recAllYer_Mon.get(i))){
                recCurDay.add(recAllDay.get(i));
            }
        }
        //设置面板，满足当前的天数的那一天需要变色表示。
        int year,month,day;
        // The year-month filter was already applied to recCurDay above, so cells are compared on
        // day of month alone. A day listed twice adds the same cell index twice.
        for(int i=0;i<mCalendarCell.size();i++){
            Calendar date= mCalendarCell.get(i).getThisCellDate();
            year = date.get(Calendar.YEAR);
            month = date.get(Calendar.MONTH);
            day = date.get(Calendar.DAY_OF_MONTH);
            String tempday    =AbStrUtil.strFormat2(day+"");
            for(int j=0;j<recCurDay.size();j++){
                //存放本月有记录的天
                if(tempday.equals(recCurDay.get(j))){
                    recIndex.add(i);
                }
            }
        }


        for(int i=0;i<recIndex.size();i++){
            // The flag is set on the cell objects in mCalendarCell, the list fetched once in
            // onCreate.
            mCalendarCell.get(recIndex.get(i)).setHasRecord(true);
        }



    }

}
