/*
 * Lets the user edit two date labels through the system date picker and, on confirm, orders them
 * and replaces this page with the next one. The labels hold the state: the picker reads its
 * starting date from a label's text and writes the chosen date back, and confirm reads both labels
 * again.
 */
package com.raltazo.iweight.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.raltazo.iweight.R;

import java.util.Locale;

/**
 * 选择分享样式 2 的日期区间（起止日期），确定后打开 ShareStyle2Fragment。
 * 参数 "beginDate"/"endDate" 可以是 yyyy-MM-dd 或 yyyy/MM/dd，交给 ShareStyle2Fragment 的是 yyyy-MM-dd。
 */
public class SelectDateFragment extends Fragment implements View.OnClickListener {

    private TextView beginDate, endDate;

    public static SelectDateFragment newInstance(Bundle args) {
        SelectDateFragment fragment = new SelectDateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_date, container, false);
        beginDate = (TextView) view.findViewById(R.id.begin_date);
        endDate = (TextView) view.findViewById(R.id.end_date);
        // Slashes become dashes here so the later split on "-" and the string comparison both see
        // one format.
        beginDate.setText(getArguments().getString("beginDate").replace("/", "-"));
        endDate.setText(getArguments().getString("endDate").replace("/", "-"));
        beginDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        view.findViewById(R.id.ll_actionbar_back).setOnClickListener(this);
        view.findViewById(R.id.select_date_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_actionbar_back:
                getActivity().onBackPressed();
                break;
            case R.id.begin_date:
            case R.id.end_date:
                final TextView dateView = (TextView) v;
                // Splits the label into year, month and day; DatePickerDialog counts months from
                // 0, so a label month of 03 is passed as 2 and comes back as 2, which the listener
                // turns back into 03.
                String[] ymd = dateView.getText().toString().split("-");
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Zero padding gives every written label the same width, which the string
                        // comparison on confirm depends on.
                        dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
                break;
            case R.id.select_date_ok:
                String begin = beginDate.getText().toString();
                String end = endDate.getText().toString();
                // Copying the arguments keeps any other keys for the next page and leaves this
                // fragment's own arguments untouched.
                Bundle bundle = new Bundle(getArguments());
                // 起始日期在后时交换
                bundle.putString("beginDate", begin.compareTo(end) <= 0 ? begin : end);
                // For zero-padded yyyy-MM-dd text, lexicographic order equals date order; equal
                // dates keep begin as given.
                bundle.putString("endDate", begin.compareTo(end) <= 0 ? end : begin);
                // popBackStack and the following commit are queued in that order, so the top entry
                // is removed before ShareStyle2Fragment is added under its own back-stack entry.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.zh_share_fragment_contain, ShareStyle2Fragment.newInstance(bundle))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }
}
