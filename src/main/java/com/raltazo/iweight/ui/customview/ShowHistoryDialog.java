/*
 * Shows a dialog listing body-fat history records taken from WBYService. The dialog binds to the
 * service when created and again on each later start, and unbinds on stop. When the connection
 * arrives, the service's history list replaces fatList and the adapter is told to redraw. The
 * bound flag keeps bind and unbind calls paired across these lifecycle callbacks.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.wby.WBYService;

import java.util.ArrayList;

public class ShowHistoryDialog extends Dialog {
    public static String TAG = "ShowHistoryDialog";
    private ListView list;
    private Activity activity;
    MyAdapter myAdapter;
    /**
     * Empty until the service connects. The adapter reads this field on every call, so pointing it
     * at a new list takes effect after notifyDataSetChanged.
     */
    private ArrayList<BodyFatData> fatList = new ArrayList<>();
    private WBYService.RSCBinder rscBinder = null;
    private boolean bound = false;

    public ShowHistoryDialog( Activity activity) {
        super(activity);
        this.activity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(R.layout.showhistorydialoglayout, null);
        setContentView(view);
        list = (ListView)view.findViewById(R.id.lv_showhistorydilaog);
        myAdapter = new MyAdapter();
        list.setAdapter(myAdapter);
        Intent service = new Intent(activity, WBYService.class);
        // With flag 0 this bind does not create the service, so the connection is delivered only
        // while WBYService is running. Setting bound here makes the onStart that follows skip a
        // second bind.
        activity.bindService(service, conn, 0);
        bound = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds when the dialog is shown again after onStop released the connection.
        if (!bound) {
            activity.bindService(new Intent(activity, WBYService.class), conn, 0);
            bound = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bound) {
            activity.unbindService(conn);
            bound = false;
            // The binder is dropped after unbinding, while fatList keeps the last loaded records.
            rscBinder = null;
        }
    }
    private class  MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return fatList.size();
        }

        @Override
        public Object getItem(int position) {
            return fatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews created in code, and each row shows the record's
            // toString(). The holder is kept as the tag so recycled rows reuse the same TextView
            // reference.
            if (convertView == null){
                convertView = new TextView(parent.getContext());

                ViewHolder holder = new ViewHolder();
                holder.tv = (TextView)convertView;

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv.setText(fatList.get(position).toString());
            return convertView;
        }

        class ViewHolder{
            TextView tv;
        }
    }


    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            rscBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG, "onServiceConnected");
            rscBinder = (WBYService.RSCBinder)service;

            // The field now points to whatever list getHistoryList returns; the adapter picks it
            // up through notifyDataSetChanged below.
            fatList = rscBinder.getHistoryList();

            L.i(TAG, "onServiceConnected.fatList.size=" + fatList.size());
            myAdapter.notifyDataSetChanged();
        }
    };

}
