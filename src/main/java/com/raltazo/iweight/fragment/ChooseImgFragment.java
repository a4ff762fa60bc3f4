/*
 * Lets the user pick two JPEG or PNG images from the device's media store, then hands their paths
 * and modification times to ShareStyle3Fragment. onCreateView builds the grid over pathList and
 * calls initData, which checks external storage, shows a progress dialog and queries MediaStore on
 * a background thread. The results return through handler as a single IMG_DATA message, which
 * fills pathList on the handler's thread. The check boxes keep checkedList and checkedCount in
 * step, cap the choice at two, and enable the compare button only at two. onClick then adds img1,
 * img2 and their times to a copy of the incoming arguments and swaps in the share fragment.
 */
package com.raltazo.iweight.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raltazo.iweight.R;

import java.util.ArrayList;

public class ChooseImgFragment extends Fragment implements View.OnClickListener {

    /**
     * Sent once by the loader thread after the query has been read through, carrying the images
     * it found.
     */
    private static final int IMG_DATA = 0x110;

    private ImageView back;
    private TextView title;
    private GridView gridView;
    private Button compare;

    private ProgressDialog progressDialog;
    private ArrayList<ImgInformation> pathList;
    private ArrayList<ImgInformation> checkedList;

    private int checkedCount;
    private MyAdapter adapter;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. pathList
     * and the adapter are therefore changed on that thread, not on the loader thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IMG_DATA){
                // The dialog is dismissed before the getView check, so a message that arrives
                // after the view is gone still clears it and touches nothing else.
                progressDialog.dismiss();
                if (getView() == null){
                    return;
                }
                // msg.obj is the list the loader thread built; it is added in one step, after the
                // query loop has finished.
                pathList.addAll((ArrayList<ImgInformation>) msg.obj);
                // An empty result shows a toast and leaves the screen through onBackPressed
                // instead of showing an empty grid.
                if (pathList.isEmpty()){
                    Toast.makeText(getContext(), "未找到图片", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_img, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        back = (ImageView) rootView.findViewById(R.id.back);
        back.setOnClickListener(this);
        compare = (Button) rootView.findViewById(R.id.compare_btn);
        compare.setOnClickListener(this);
        // Compare starts disabled and is enabled only when checkedCount reaches 2 in the check box
        // listener.
        compare.setEnabled(false);

        title = (TextView) rootView.findViewById(R.id.checked_count);
        title.setText(getString(R.string.checked_img_count, 0));

        pathList = new ArrayList<>();
        checkedList = new ArrayList<>();
        // The adapter keeps the same list object as pathList, so addAll in the handler plus
        // notifyDataSetChanged refreshes the grid without a new adapter.
        adapter = new MyAdapter(pathList);

        gridView.setAdapter(adapter);
        initData();
        return rootView;
    }

    private void initData(){
        // If storage is not mounted, the method returns before the dialog or thread is created,
        // and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(getContext(), "外部存储不可用！", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = ProgressDialog.show(getContext(), null, "正在加载...");

        // The query runs off the calling thread into a list of its own. The handler adds those rows
        // to pathList and tells the adapter, once, after the loop ends.
        new Thread(){

            @Override
            public void run() {
                Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = getActivity().getContentResolver();
                // The two placeholders bind to image/jpeg and image/png. DATE_MODIFIED desc puts
                // the newest images first in the grid.
                Cursor cursor = cr.query(imgUri,
                        null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                ArrayList<ImgInformation> found = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Log.d("TAg", "cursor.getColumnCount():"+cursor.getColumnCount());
                    // DATA holds a file path, which Glide loads later. DATE_MODIFIED is in seconds
                    // since the epoch and is passed on unchanged as img1Time or img2Time.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    Log.d("TAG", "图片路径：" + path);
                    Log.d("TAG", "图片时间：" + time);
                    ImgInformation imgInfo = new ImgInformation();
                    imgInfo.path = path;
                    imgInfo.time = time;
                    found.add(imgInfo);
                }
                handler.obtainMessage(IMG_DATA, found).sendToTarget();
            }
        }.start();
    }

    class MyAdapter extends BaseAdapter{
        private ArrayList<ImgInformation> list;

        MyAdapter(ArrayList<ImgInformation> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.choose_img_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // ImgInformation does not override equals, so contains and remove match by identity.
            // This works because checkedList holds the same objects as pathList.
            if (checkedList.contains(getItem(position))) {
                // The tint and checked state are set on every bind because a recycled view may
                // still show another item's state.
                holder.imageView.setColorFilter(Color.parseColor("#77000000"));
                holder.checkBox.setChecked(true);
            } else {
                holder.imageView.setColorFilter(null);
                holder.checkBox.setChecked(false);
            }
            Glide.with(getContext()).load(list.get(position).path).into(holder.imageView);
            // 给CheckBox设置事件
            holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Work is done only on ACTION_UP. Returning true stops the check box's own
                    // toggle, so every change to its checked state goes through this code.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        CheckBox checkBox = (CheckBox) v;
                        if (!checkBox.isChecked()) {
                            checkBox.setChecked(true);
                            checkedCount++;
                            // With two items already checked, a third tap raises the count to 3,
                            // lowers it back to 2 and unchecks the box; nothing is added and the
                            // title stays the same.
                            if (checkedCount > 2) {
                                checkedCount--;
                                checkBox.setChecked(false);
                            } else {
                                checkedList.add((ImgInformation) getItem(position));
                                title.setText(getString(R.string.checked_img_count, checkedCount));
                                holder.imageView.setColorFilter(Color.parseColor("#77000000"));
                            }

                            if (checkedCount == 2){
                                compare.setEnabled(true);
                            }

                        } else {
                            checkBox.setChecked(false);
                            // Any uncheck drops the count below 2, so compare is disabled again.
                            compare.setEnabled(false);
                            checkedList.remove(getItem(position));
                            checkedCount--;
                            title.setText(getString(R.string.checked_img_count, checkedCount));
                            holder.imageView.setColorFilter(null);
                        }
                    }
                    // 捕获事件（返回true，将不会执行默认事件处理 和 touchListener不再处理）
                    return true;
                }
            });
            return convertView;
        }
    }

    class ViewHolder{
        ImageView imageView;
        CheckBox checkBox;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                getActivity().onBackPressed();
                break;

            case R.id.compare_btn:
                // The button is only enabled at two checks, and this guard repeats that rule.
                if (checkedList.size() == 2){
                    // Copying the fragment's own arguments passes its existing keys on to the
                    // share fragment along with the four new ones. img1 is the image checked
                    // first, not the newer one.
                    Bundle arguments = new Bundle(getArguments());
                    String img1 = checkedList.get(0).path;
                    Long img1Time = checkedList.get(0).time;
                    String img2 = checkedList.get(1).path;
                    Long img2Time = checkedList.get(1).time;
                    arguments.putString("img1", img1);
                    arguments.putLong("img1Time", img1Time);
                    arguments.putString("img2", img2);
                    arguments.putLong("img2Time", img2Time);
                    Fragment fragment = ShareStyle3Fragment.newInstance(arguments);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The top back-stack entry is popped first. The share fragment then replaces
                    // the container content and is recorded as a new entry.
                    fragmentManager.popBackStack();
                    transaction.replace(R.id.zh_share_fragment_contain, fragment).addToBackStack(null).commit();
                }
                Log.d("TAG", "checked img: " + checkedList);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This drops a pending result. A message posted later by a loader thread that is still
        // running is caught by the getView check in handleMessage.
        handler.removeMessages(IMG_DATA);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Identity is the only equality for this class, and the checked-state logic depends on that.
     */
    private class ImgInformation{
        String path;
        long time;
    }
}
