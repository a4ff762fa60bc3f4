/*
 * Activity that walks the user through finding a Bluetooth LE scale and saving it as the bound
 * device. onCreate asks for coarse location; once it is granted, scanForDevices checks that GPS
 * and Bluetooth are on and then calls actionByStep, which sets the views for the current step and
 * starts its side effect. At step 1, scanRunnable and stopScanRunnable take turns on mHandler to
 * scan in 10-second windows. The scan callback filters advertisements and posts each new device to
 * mHandler, which updates the list and moves to step 2. Tapping a device stops scanning and moves
 * to step 3, where bindRunnable saves the choice to SharedPreferences and opens MainActivity; the
 * "not bind" view clears the saved binding instead.
 */
package com.raltazo.iweight.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.RequestTask;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BindDeviceActivity extends PermissionsCheckActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static String TAG = BindDeviceActivity.class.getSimpleName();
    private View rootView;
    private SharedPreferences sp;
    private
    UserInfos userInfors_cur;
    private ImageView iv_bd_scalelight;
    private ImageView iv_bd_scalenolight;
    private TextView tv_bd_hint;
    private LinearLayout ll_bd_tobindnow;
    private LinearLayout ll_bd_deviceslist;
    private ListView lv_bd_deviceslist;
    private FrameLayout fl_bd_devices;
    private RelativeLayout rl_bd_notbind;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * actionByStep reads this value. onCreate seeds it from the "bind_step" extra (default 0);
     * onClick sets 1, the handler sets 2 and bindingstatus sets 3.
     */
    private int step = 0;//0点击绑定蓝牙秤，1搜索中，2显示已搜到的设备，3是否绑定

    /**
     * Set by scanRunnable and cleared by stopScanRunnable, which restarts scanning only while this
     * flag is true.
     */
    private boolean isScanning = false;
    private Animation alpha = null;

    /**
     * Copy of deviceAddList_forCount that the handler rebuilds on every message. The adapter, and
     * bindRunnable through positionBind, index into this list.
     */
    private ArrayList<ExtendedBluetoothDevice> deviceAddList_forAdapter=new ArrayList<>();
    /**
     * Master list with one entry per address. It only grows, so an index into the copy keeps
     * naming the same device.
     */
    private ArrayList<ExtendedBluetoothDevice> deviceAddList_forCount =new ArrayList<>();
    /**
     * Created during construction on the UI thread, so messages from the scan callback and every
     * posted runnable run on that thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                Bundle b = msg.getData();
                if (b != null) {
                    String name = b.getString("name");
                    int rssi = b.getInt("rssi");
                    int deviceType = b.getInt("deviceType");
                    String address = b.getString("address");
                    // No BluetoothDevice is kept; binding later needs only the name, rssi, type
                    // and address carried in the Bundle.
                    ExtendedBluetoothDevice device = new ExtendedBluetoothDevice(null, name, rssi, false, deviceType, address);
                    //首先是设备的不重复
                    if(!isAdd(deviceAddList_forCount,address,name)){
                        deviceAddList_forCount.add(device);
                    }
                    if(deviceAddList_forCount.size()>0){
                        // The copy is rebuilt in full, so its order always follows
                        // deviceAddList_forCount.
                        deviceAddList_forAdapter.clear();
                        for(int i=0;i<deviceAddList_forCount.size();i++){
                            ExtendedBluetoothDevice deviceTemp=deviceAddList_forCount.get(i);
                            deviceAddList_forAdapter.add(deviceTemp);
                        }
                        L.i(TAG,"Handler通知刷新列表");
                        //刷新相关界面和改变步骤
                        step=2;
                        actionByStep();
                        myBaseAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * Intent that launched the activity, or the latest one from onNewIntent. It is read for
     * bind_step, the launcher tag and the user data forwarded to MainActivity.
     */
    Intent curIntent=null;
    /**
     * Set in onResume only when the launcher extra equals "EditNewUserActivity". When true, both
     * exits to MainActivity forward height, sex, age and birthday.
     */
    boolean hasinfo=false;

    private Runnable bindRunnable = new Runnable() {
        public void run() {
            // positionBind was set by bindingstatus before this runnable was posted. ebd is kept
            // in a field because toMainActivity reads it.
            ebd = deviceAddList_forAdapter.get(positionBind);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_BindDevice_Address, ebd.getAddress());
            editor.putInt(StringConstant.SP_BindDevice_DeviceType, ebd.getDeviceType());
            editor.putString(StringConstant.SP_DeviceName, ebd.getName());
            // commit writes synchronously, so the address, type and name are stored before
            // MainActivity starts.
            editor.commit();
            // The request uses the device name and runs only when a network is available. The move
            // to MainActivity does not wait for it.
            if(Network.isNetworkConnect(BindDeviceActivity.this)){
                RequestTask requestTask = new RequestTask(BindDeviceActivity.this,ebd.getName());
                requestTask.execute();
            }
            toMainActivity();
        }
    };

    private BaseAdapter myBaseAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return deviceAddList_forAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceAddList_forAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when the ListView has no view to recycle. The holder
                // stored in the tag avoids a findViewById on every bind.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.binddevice_list_item, null);
                ViewHolder holder = new ViewHolder();
                holder.tv_bd_item_name_address = (TextView) convertView.findViewById(R.id.tv_bd_item_name_address);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Each row reads "name: address", for example "Scale: AA:BB:CC:DD:EE:FF".
            holder.tv_bd_item_name_address.setText(deviceAddList_forAdapter.get(position).getName()+": "+deviceAddList_forAdapter.get(position).getAddress());

            return convertView;
        }

        class ViewHolder {
            TextView tv_bd_item_name_address;
        }
    };

    /**
     * Returns true if some entry has this address, and as a side effect gives that entry the new
     * name. Name is ignored when matching.
     */
    private boolean isAdd(ArrayList<ExtendedBluetoothDevice> deviceAddList, String address,String name){
        for(ExtendedBluetoothDevice temp:deviceAddList){
            if(address.equals(temp.getAddress())){
                temp.setName(name);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the read of bind_step below, which dereferences curIntent.
        initIntent(getIntent());
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        mBluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // The layout is inflated by hand so initViews can bind rootView before it becomes the
        // content view.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_binddevice, null);
        initViews();
        setContentView(rootView);
        // Listens for location provider changes; onDestroy unregisters it.
        registerReceiver(gpsReceiver, makeFilter());
        step = curIntent.getIntExtra("bind_step", 0);
        deviceAddList_forAdapter.clear();
        // Runs last, so a scan started from here sees the step already read from the intent.
        getPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The request code is the key that permissionArr holds for this permission. If the permission
     * is already granted, scanning begins at once; otherwise the result arrives in
     * onPermissionsGranted or onPermissionsDenied.
     */
    private void getPermissions(String permission){
        if (!EasyPermissions.hasPermissions(this, permission)) {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.request_permission_location),
                    permissionArr.keyAt(permissionArr.indexOfValue(permission)), permission);
        } else {
            scanForDevices();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode == REQUEST_LOCATION_CODE && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)){
            scanForDevices();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the settings dialog when the permission is denied for good, or when this location
        // request was refused.
        if(EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.ACCESS_COARSE_LOCATION )
                || (requestCode == REQUEST_LOCATION_CODE && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION))){
            showDialogs();
        }
    }

    @Override
    public void cancel(int requestCode) {
        super.cancel(requestCode);
        showDialogs();
    }

    private void showDialogs(){
        showPermissionDialog(getString(R.string.request_permission_location),
                REQUEST_LOCATION_CODE,false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_LOCATION_CODE){
            if(!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)){//权限开启按钮不会回调权限监听
                showDialogs();
            }else{
                scanForDevices();
            }
        }else if(requestCode == REQUEST_GPS_CODE){
            // Coming back from the GPS screen goes through the same check chain. If GPS is still
            // off, the dialog appears again.
            scanForDevices();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only curIntent changes here; step is not read again, and hasinfo is updated in the
        // onResume that follows.
        initIntent(intent);
    }

    private void initIntent(Intent intent){
        curIntent = intent;
    }

    private void initViews() {
        iv_bd_scalelight = (ImageView) rootView.findViewById(R.id.iv_bd_scalelight);
        iv_bd_scalenolight = (ImageView) rootView.findViewById(R.id.iv_bd_scalenolight);
        tv_bd_hint = (TextView) rootView.findViewById(R.id.tv_bd_hint);
        tv_bd_hint.setVisibility(View.INVISIBLE);
        ll_bd_tobindnow = (LinearLayout) rootView.findViewById(R.id.ll_bd_tobindnow);
        ll_bd_deviceslist = (LinearLayout) rootView.findViewById(R.id.ll_bd_deviceslist);
        lv_bd_deviceslist = (ListView) rootView.findViewById(R.id.lv_bd_deviceslist);
        fl_bd_devices = (FrameLayout) rootView.findViewById(R.id.fl_bd_devices);
        ll_bd_tobindnow.setOnClickListener(this);
        lv_bd_deviceslist.setAdapter(myBaseAdapter);
        lv_bd_deviceslist.setOnItemClickListener(this);
        rl_bd_notbind = (RelativeLayout) rootView.findViewById(R.id.rl_bd_notbind);
        rl_bd_notbind.setOnClickListener(this);
        alpha = AnimationUtils.loadAnimation(this, R.anim.anim_bd_scale_alpha);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The launcher tag decides whether hasinfo is read; any other launcher leaves it false.
        if("EditNewUserActivity".equals(curIntent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))){
            hasinfo=curIntent.getBooleanExtra("hasinfo",false);
        }

    }

    /**
     * Checks in order: GPS, then Bluetooth, then actionByStep. At step 0 this shows only the bind
     * button; a scan starts only when step is 1.
     */
    private void scanForDevices(){
        if(!isGpsOpen(BindDeviceActivity.this)){
            showPermissionDialog(getString(R.string.request_permission_location),
                    REQUEST_GPS_CODE,false);
        }else {
            if(!isBLEEnabled()){
                showBLEDialog();
            }else {
                actionByStep();
            }
        }
    }
    private void showBLEDialog(){
        Intent intent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result comes back under REQUEST_LOCATION_CODE and is handled by the permission
        // branch of onActivityResult.
        startActivityForResult(intent, REQUEST_LOCATION_CODE);
    }

    private boolean isBLEEnabled(){
        BluetoothManager mBluetoothManager = (BluetoothManager)getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();

        // A device without a Bluetooth adapter counts as disabled, so the user is sent to the
        // enable prompt.
        if(mBluetoothAdapter == null){
            return false;
        }else {
            return mBluetoothAdapter.isEnabled();
        }
    }

    /**
     * 0点击绑定蓝牙秤，1搜索中，2显示已搜到的设备，3是否绑定
     */
    private void actionByStep(){
        // The first chain sets visibility and text for each step; the second starts that step's
        // work. Steps outside 0 to 3 change nothing.
        L.i(TAG,"actionByStep.step="+step);
        if(step==0){
            iv_bd_scalelight.clearAnimation();
            tv_bd_hint.setVisibility(View.INVISIBLE);
            ll_bd_deviceslist.setVisibility(View.INVISIBLE);
            ll_bd_tobindnow.setVisibility(View.VISIBLE);
        }else if(step==1){
            iv_bd_scalelight.startAnimation(alpha);
            tv_bd_hint.setText(getString(R.string.searching_device));
            tv_bd_hint.setVisibility(View.VISIBLE);
            ll_bd_deviceslist.setVisibility(View.INVISIBLE);
            ll_bd_tobindnow.setVisibility(View.INVISIBLE);
        }else if(step==2){
            tv_bd_hint.setText(getString(R.string.find_device));
            tv_bd_hint.setVisibility(View.VISIBLE);
            ll_bd_deviceslist.setVisibility(View.VISIBLE);
            ll_bd_tobindnow.setVisibility(View.INVISIBLE);
        }else if(step==3){
            tv_bd_hint.setVisibility(View.VISIBLE);
            tv_bd_hint.setText(getString(R.string.bind_success));
            ll_bd_deviceslist.setVisibility(View.INVISIBLE);
            ll_bd_tobindnow.setVisibility(View.INVISIBLE);
        }
        if(step==0){
            // Clearing the selection stops a later step 3 from scheduling a bind.
            positionBind=-1;//解绑
        }else if(step==1){
            // Removing both runnables before posting keeps a single scan cycle, even if step 1 is
            // entered twice, for example by pressing the button again.
            mHandler.removeCallbacks(scanRunnable);
            mHandler.removeCallbacks(stopScanRunnable);
            mHandler.post(scanRunnable);
        }else if(step==2){
        }else if(step==3){
            // With no selection, step 3 shows only the success text, for example when the activity
            // is opened with bind_step 3.
            if(positionBind!=-1){
                mHandler.removeCallbacks(bindRunnable);
                // bindRunnable runs once, 1000 ms later, and removing it first keeps only one
                // pending bind.
                mHandler.postDelayed(bindRunnable,1000);//绑定一段时候跳转到主界面
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables and the scan are stopped so nothing runs after the activity is gone.
        // Any exception here, such as unregistering a receiver twice, is ignored.
        try{
            mHandler.removeCallbacks(scanRunnable);
            mHandler.removeCallbacks(stopScanRunnable);
            mHandler.removeCallbacks(bindRunnable);
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
            unregisterReceiver(gpsReceiver);
        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        if(v.equals(ll_bd_tobindnow)){
            step = 1;
            actionByStep();
        }else if(v.equals(rl_bd_notbind)){
            // Writes an empty address and type -2 as the stored binding, then cancels any pending
            // bind so it cannot overwrite these values.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_BindDevice_Address, "");
            editor.putInt(StringConstant.SP_BindDevice_DeviceType, -2);
            editor.commit();

            if(bindRunnable!=null)
                mHandler.removeCallbacks(bindRunnable);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, BindDeviceActivity.class.getSimpleName());
            intent.putExtra(StringConstant.IT_ACTSkip_includeData, "notbindnow");

            // Replaces the launcher tag and forwards the new user's data. Missing extras fall back
            // to height 160, sex 0 and age 25.
            if (hasinfo) {
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, EditNewUserActivity.class.getSimpleName());
                intent.putExtra("hasinfo", true);
                intent.putExtra("height", curIntent.getIntExtra("height",160));
                intent.putExtra("sex", curIntent.getIntExtra("sex",0));
                intent.putExtra("age", curIntent.getFloatExtra("age",25));
                intent.putExtra("birthday", curIntent.getStringExtra("birthday"));
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        bindingstatus(position);
    }

    /**
     * The scan is stopped before the selection is stored, so no new results arrive while step 3
     * waits to bind. Any error while stopping is ignored.
     */
    public void bindingstatus(int position){
        try{
            mHandler.removeCallbacks(scanRunnable);
            mHandler.removeCallbacks(stopScanRunnable);
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
        }catch (Exception e){}
        positionBind = position;
        step = 3;
        actionByStep();
    }
    /**
     * Stops a running scan and at once posts scanRunnable again, so scanning repeats in 10-second
     * windows until both runnables are removed.
     */
    private Runnable stopScanRunnable = new Runnable() {

        @Override
        public void run() {
            if (isScanning) {
                isScanning = false;
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.stopLeScan(mLEScanCallback);
                }

                mHandler.post(scanRunnable);
            }
        }
    };

    /**
     * Each run starts a scan and schedules its own stop 10 × 1000 = 10000 ms later.
     */
    private Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            isScanning = true;
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.startLeScan(mLEScanCallback);
            }
            mHandler.postDelayed(stopScanRunnable, 10 * 1000);
        }
    };

    /**
     * Keeps the callback from posting the same device twice. Entries match on address and name
     * together, so a device reporting a new name is posted again, and the handler's isAdd then
     * merges it by address.
     */
    ArrayList<device> addresslist = new ArrayList<>();

    /**
     * Results are handed to mHandler as messages; views change only in the handler.
     */
    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

            if(TextUtils.equals(bluetoothDevice.getAddress(),"00:00:5E:00:53:01")){
                L.e("2017-08-30","name: " +bluetoothDevice.getName());
            }

            if (bluetoothDevice != null) {

                // Builds a hex dump of the advertisement for the log, padding single-digit values
                // to two characters.
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < bytes.length; j++) {
                    String temp = ParseData.binaryToHex(bytes[j]);
                    if (temp.length() == 1)
                        temp = "0" + temp;
                    sb.append(temp);
                }
                L.i("guangbolog","device。getname="+bluetoothDevice.getName()+".广播内容sb="+sb);

                // A negative type marks an advertisement to skip. Types 0 and 1 must also pass the
                // checksum test below, and other non-negative types pass straight through.
                int deviceType = ParseData.getDeviceType(bytes);
                L.i(TAG,"onLeScan.deviceType="+deviceType+",device="+bluetoothDevice.getAddress());
                if(deviceType<0){//不是我们要的设备
                    return;
                }else if(deviceType==0||deviceType==1){//体脂秤
                    //根据广播内容的校验和，判断体重秤和体脂秤
                    int indexBLE=HandleData.returnBLEdataIndex(bytes);//所有蓝牙数据的开始下标
                    // The 8 bytes tested start 4 bytes after the index returned by
                    // returnBLEdataIndex.
                    byte[] head=ParseData.subBytes(bytes,indexBLE+4,8);
                    if(!AicareBleConfig.checkData(head)){//根据校验和区分体脂和体重
                        return;
                    }
                }


                // Only the first sighting of each address-and-name pair is forwarded; later
                // advertisements from it are dropped here.
                device tempdevice = new device(bluetoothDevice.getAddress(), bluetoothDevice.getName());
                if (!addresslist.contains(tempdevice)) {
                    addresslist.add(tempdevice);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    // The Bundle carries the fields that the handler reads back by the same keys.
                    Bundle b = new Bundle();
                    b.putString("name", bluetoothDevice.getName());
                    b.putInt("rssi", i);
                    b.putInt("deviceType", deviceType);
                    b.putString("address", bluetoothDevice.getAddress());
                    msg.setData(b);
                    msg.sendToTarget();
                }
            }
        }
    };

    /**
     * Key type for addresslist. equals and hashCode both use address and name, so contains finds
     * an earlier sighting only when both match.
     */
    class device {
        public String address;
        public String name;


        public device(String address, String name) {
            this.address = address;
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            device device = (device) o;

            // Null fields are equal only to null fields; for example, two entries with the same
            // address and null names are equal.
            if (address != null ? !address.equals(device.address) : device.address != null)
                return false;
            return name != null ? name.equals(device.name) : device.name == null;

        }

        @Override
        public int hashCode() {
            // The hash combines address and name with the factor 31 and uses 0 for a null field,
            // which matches equals.
            int result = address != null ? address.hashCode() : 0;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }
    }

    /**
     * Reads ebd, so it must run after bindRunnable has set it, which is the only caller shown. The
     * "hasbind" extra and the device address and type tell MainActivity the result.
     */
    public void toMainActivity() {
        Intent intent = new Intent(BindDeviceActivity.this, MainActivity.class);
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, BindDeviceActivity.class.getSimpleName());
        intent.putExtra(StringConstant.IT_ACTSkip_includeData, "hasbind");
        intent.putExtra(StringConstant.SP_BindDevice_Address, ebd.getAddress());
        intent.putExtra(StringConstant.SP_BindDevice_DeviceType, ebd.getDeviceType());
        // The user data defaults match the "not bind" path: 160, 0, 25.
        if (hasinfo) {//新用户回传个人信息
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, EditNewUserActivity.class.getSimpleName());
            intent.putExtra("hasinfo", true);
            intent.putExtra("height", curIntent.getIntExtra("height",160));
            intent.putExtra("sex", curIntent.getIntExtra("sex",0));
            intent.putExtra("age", curIntent.getFloatExtra("age",25));
            intent.putExtra("birthday", curIntent.getStringExtra("birthday"));
        }
        startActivity(intent);
        finish();
    }

    ExtendedBluetoothDevice ebd=null;
    /**
     * Index into deviceAddList_forAdapter, or -1 when nothing is selected. Step 3 binds only when
     * this value is not -1.
     */
    private int positionBind=-1;//选择绑定的设备的位置
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Any change to location providers, on or off, hides the dialog and runs the GPS, Bluetooth
     * and step chain again. If GPS is now off, that chain shows the dialog again.
     */
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())){
                hidePermissionDialog();
                scanForDevices();
            }
        }
    };

}
