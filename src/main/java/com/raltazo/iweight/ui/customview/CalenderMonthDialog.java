/*
 * Shows a dialog with a twelve-cell month grid for one year at a time, and highlights the months
 * found in the recorded list passed to the constructor. onCreate groups those "year-month" strings
 * into YearMap buckets by their first four characters, in first-seen order. It then starts on the
 * last bucket, or on the current calendar year when the list is empty. The previous and next
 * arrows move currentYearIndex through the buckets, update the header and repaint the grid cells
 * already on screen. Tapping a cell dismisses the dialog.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;
import java.util.Calendar;

public class CalenderMonthDialog extends Dialog {

  private String TAG = "bczMonthdialog";
  Context context;
  /**
   * Each entry must start with a four-character year, and highlighting only matches entries shaped
   * like curYear + "-" + two-digit month, for example "2023-05".
   */
  ArrayList<String> recMonths;
  /**
   * Position in yearMapList of the year shown in the header, or -1 when there are no recorded
   * months.
   */
  private int currentYearIndex = 0;
  private TextView yearText;

  private ArrayList<YearMap> yearMapList;    //记录日期，存放形式是  year-month
  String[] girdItemName;
  GridView gridview;
  private String curYear;

  MyAdapter myAdapter = new MyAdapter();

  public CalenderMonthDialog(Context context, int theme, ArrayList<String> recMonths) {
    super(context, theme);
    this.recMonths = recMonths;
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View view = View.inflate(context, R.layout.calendar_month, null);
    setContentView(view);
    setCanceledOnTouchOutside(true);  //点击框以外的部分消失
    yearText = view.findViewById(R.id.calendar_month_head_text);
    girdItemName = new String[]{
        "01", "02", "03",
        "04", "05", "06",
        "07", "08", "09",
        "10", "11", "12"};
    //初始化yearMap数据
    yearMapList = new ArrayList<>();
    // Grouping is done by a linear search over the existing buckets. For example, ["2022-11",
    // "2023-01", "2022-12"] gives 2022 → [2022-11, 2022-12] and 2023 → [2023-01], with buckets
    // ordered by first appearance.
    for (int i = 0; i < recMonths.size(); i++) {
      // An entry shorter than four characters makes substring throw
      // StringIndexOutOfBoundsException.
      String y = recMonths.get(i).substring(0, 4);
      String m = recMonths.get(i);
      boolean haveYear = false;
      for (int j = 0; j < yearMapList.size(); j++) {
        if (y.equals(yearMapList.get(j).getYear())) {
          haveYear = true;
          yearMapList.get(j).getMonth().add(recMonths.get(i));
          break;
        }
      }
      if (!haveYear) {
        YearMap newy = new YearMap(y, new ArrayList<String>());
        newy.getMonth().add(m);
        yearMapList.add(newy);
      }
    }
    if (L.isDebug) {
      for (YearMap y : yearMapList) {
        L.i(TAG, "y=" + y.getYear());
        for (String m : y.getMonth()) {
          L.i(TAG, "s=" + m);
        }
      }
    }
    // 设置当前年份为最新年份
    if (yearMapList.size() > 0) {
      // The last bucket is the year first seen last in recMonths. It is the highest year only if
      // the input is sorted.
      currentYearIndex = yearMapList.size() - 1;
      curYear = yearMapList.get(currentYearIndex).getYear();
    } else {
      // The -1 sentinel is why getView checks yearMapList.size() before indexing.
      currentYearIndex = -1;
      curYear = Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    yearText.setText(curYear);

    ImageView preImage = view.findViewById(R.id.calendar_month_head_pre);
    ImageView nextImage = view.findViewById(R.id.calendar_month_head_next);

    preImage.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        // The index is moved first and restored if it leaves the list, so it stays at its old
        // value. From -1 it goes to -2 and straight back to -1.
        currentYearIndex--;
        if (currentYearIndex >= 0) {
          curYear = yearMapList.get(currentYearIndex).getYear();
          yearText.setText(curYear);
          shuaXinGirdView();
        } else {
          currentYearIndex++;
        }
      }
    });
    nextImage.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        // The upper bound is the bucket count. With an empty list, 0 < 0 fails and the index
        // returns to -1.
        currentYearIndex++;
        if (currentYearIndex < yearMapList.size()) {
          curYear = yearMapList.get(currentYearIndex).getYear();
          yearText.setText(curYear);
          shuaXinGirdView();
        } else {
          currentYearIndex--;
        }
      }
    });
    gridview = view.findViewById(R.id.calendar_month_gird);
    gridview.setAdapter(myAdapter);
    gridview.setOnItemClickListener(new ItemClickListener());
  }

  /**
   * getView only styles newly inflated cells, so a year change repaints the visible children
   * directly. Child i is taken as month girdItemName[i].
   */
  protected void shuaXinGirdView() {
    int itemCount = gridview.getChildCount();
    L.i(TAG, "子表格数量=" + itemCount);
    for (int i = 0; i < gridview.getChildCount(); i++) {
      String name = girdItemName[i];
      View view = gridview.getChildAt(i);
      TextView textView = view.findViewById(R.id.calendar_month_gird_item_text);
      // For curYear "2023" and cell "05", this looks for "2023-05" in the shown year's bucket.
      if (yearMapList.get(currentYearIndex).getMonth().contains(curYear + "-" + name)) {
        textView.setBackground(context.getResources().getDrawable(R.drawable.calendar_month_gird_item_text_bg));
        // 0xffffffff is opaque white text; 0x0 below clears the background to transparent.
        textView.setTextColor(0xffffffff);
      } else {
        textView.setBackgroundColor(0x0);
        textView.setTextColor(0xffffffff);
      }
    }
  }

  private class MyAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // The grid always has twelve cells, one per month string.
      return girdItemName.length;
    }

    @Override
    public Object getItem(int i) {
      return girdItemName[i];
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      ViewHolder holder;
      // Text and highlight are set only when a cell is first inflated; a non-null convertView is
      // returned as it is.
      if (view == null) {
        holder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.calendar_month_gird_item, null);
        holder.textView = view.findViewById(R.id.calendar_month_gird_item_text);
        String text = girdItemName[position];
        holder.textView.setText(text);

        // 有记录的月份显示高亮背景
        if (yearMapList.size() > 0) {
          if (yearMapList.get(currentYearIndex).getMonth().contains(curYear + "-" + text)) {
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.calendar_month_gird_item_text_bg));
            holder.textView.setTextColor(0xffffffff);
          } else {
            holder.textView.setBackgroundColor(0x0);
            holder.textView.setTextColor(0xffffffff);
          }
        } else {
          holder.textView.setBackgroundColor(0x0);
          holder.textView.setTextColor(0xffffffff);
        }
      }
      return view;
    }

    private class ViewHolder {
      private TextView textView;
    }
  }

  class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      // The clicked cell maps to a key in the same year-month form used for highlighting, for
      // example "2023-05".
      String targetM = curYear + "-" + girdItemName[i];

      dismiss();
    }
  }


  /**
   * Holds one year string and the recorded entries that begin with it.
   */
  private class YearMap {
    private String year;
    private ArrayList<String> month = new ArrayList<>();

    public YearMap(String year, ArrayList<String> month) {
      this.year = year;
      this.month = month;
    }

    public String getYear() {
      return year;
    }

    public void setYear(String year) {
      this.year = year;
    }

    public ArrayList<String> getMonth() {
      return month;
    }

    public void setMonth(ArrayList<String> month) {
      this.month = month;
    }
  }
}
