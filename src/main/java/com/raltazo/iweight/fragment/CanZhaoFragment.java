/*
 * Shows a list built from the canzhao_month string array and, for the chosen row, puts the nanyin
 * and nvyin entries at the same index into two text views. onCreateView loads the three arrays and
 * then wires the list through initViewsId. onItemClick stores the tapped row in selection and
 * copies the matching entries into the text views. onResume applies selection again, so the
 * checked row and the texts come back when the fragment resumes. The three arrays are read in
 * parallel by row index.
 */
package com.raltazo.iweight.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

public class CanZhaoFragment extends Fragment implements AdapterView.OnItemSelectedListener,
                                                AdapterView.OnItemClickListener{
    public static String TAG = "CanZhaoFragment";
    /**
     * These length-12 arrays only hold places until onCreateView replaces them with the resource
     * arrays. The row count is month.length, and nanyin and nvyin are indexed by the same
     * position, so they need at least as many entries as month.
     */
    String [] month = new String[12];
    String [] nanyin = new String[12];
    String [] nvyin = new String[12];
    ListView lv_canzhao;
    TextView tv_canzhao_nanyin_data;
    TextView tv_canzhao_nvyin_data;
    View rootView;
    /**
     * Row index shared by onItemClick and onResume. It starts at 0, so the first row is shown
     * before any tap. It is a field of the fragment instance, so it outlives a rebuilt view but is
     * not put into savedInstanceState.
     */
    private int selection = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i("zhouqi", TAG + ".onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("zhouqi", TAG + ".onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i("zhouqi", TAG + ".onCreateView");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_canzhao, null);
        // The arrays must be loaded before initViewsId, because the adapter created there reads
        // month for its count and rows.
        month = this.getResources().getStringArray(R.array.canzhao_month);
        nanyin = this.getResources().getStringArray(R.array.canzhao_nanyin);
        nvyin = this.getResources().getStringArray(R.array.canzhao_nvyin);
        initViewsId();
        return rootView;
    }

    private void initViewsId(){
        lv_canzhao = (ListView) rootView.findViewById(R.id.lv_canzhao);
        tv_canzhao_nanyin_data = (TextView) rootView.findViewById(R.id.tv_canzhao_nanyin_data);
        tv_canzhao_nvyin_data = (TextView) rootView.findViewById(R.id.tv_canzhao_nvyin_data);
        MyBaseAdapter adapter = new MyBaseAdapter();
        lv_canzhao.setAdapter(adapter);
        // Only the click listener is registered, so onItemSelected and onNothingSelected are never
        // hooked up here and only taps change selection.
        lv_canzhao.setOnItemClickListener(this);
    }
    @Override
    public void onResume() {
        L.i("zhouqi", TAG + ".onResume");
        super.onResume();
        // onCreateView has already run at this point, so the views exist. With selection 3, for
        // example, row 3 is checked and scrolled to, and nanyin[3] and nvyin[3] are shown.
        lv_canzhao.setItemChecked(selection, true);
        lv_canzhao.setSelection(selection);
        tv_canzhao_nanyin_data.setText(nanyin[selection]);
        tv_canzhao_nvyin_data.setText(nvyin[selection]);
    }

    @Override
    public void onDestroy() {
        L.i("zhouqi", TAG + ".onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        L.i("zhouqi", TAG + ".onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        L.i("zhouqi", TAG + ".onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        L.i("zhouqi", TAG + ".onStop");
        super.onStop();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        L.i(TAG, "onItemSelected.position="+position);
        L.i(TAG, "onItemSelected.id="+id);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        L.i(TAG, "onItemClick.position="+position);
        L.i(TAG, "onItemClick.id="+id);
        // The row is checked before selection is updated and the texts are set, which keeps
        // onResume showing the same row later.
        lv_canzhao.setItemChecked(position, true);
        lv_canzhao.setSelection(position);
        selection = position;
        tv_canzhao_nanyin_data.setText(nanyin[selection]);
        tv_canzhao_nvyin_data.setText(nvyin[selection]);
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rows come straight from month. The item id is the position, which is the index onItemClick
     * uses into nanyin and nvyin.
     */
    private class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return month.length;
        }

        @Override
        public Object getItem(int position) {
            return month[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder tag, so only new rows inflate the
            // layout and look up tv_canzhao_item.
            if(convertView == null){
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.canzhao_list_item, null);
                viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_canzhao_item);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_month.setText(month[position]);
            return convertView;
        }

        private class ViewHolder{
            TextView tv_month;
        }
    }
}
