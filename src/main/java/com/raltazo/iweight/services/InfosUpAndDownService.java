/*
 * Performs a one-shot sync of user profiles and their history data with the server on a background
 * thread, then stops itself. The login address and current user name are read from
 * SharedPreferences once in onCreate, so later changes are seen only after the service is created
 * again. The sync is a chain in which each step runs only if the previous one succeeded: upload
 * and update users, upload data, then download data.
 */
package com.raltazo.iweight.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.InfosUpAndDown;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;

import java.util.Timer;
import java.util.TimerTask;

public class InfosUpAndDownService extends Service {

    private Timer timer = null;
    private TimerTask task = null;
    private SharedPreferences sp;
    private String emailaddress;
    private String currentName;
    private UserInfosSQLiteDAO usersDao ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // Missing preferences default to an empty string, which infosUpAndDown treats as not
        // logged in.
        emailaddress =  sp.getString(StringConstant.SP_Login_ADDRESS, "");
        currentName = sp.getString(StringConstant.SP_CurrentUserName, "");
        usersDao = new UserInfosSQLiteDAO();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i("yy", "InfosUpAndDownService is start!");
        // The sync does network and database work, so it runs off the main thread; stopSelf is
        // called when it ends, whatever the result.
        new Thread() {
            @Override
            public void run() {
                L.i("yy", "sync infos!");
                long start_time = System.currentTimeMillis();
                infosUpAndDown();
                long end_time = System.currentTimeMillis();
                L.i("yy", "程序运行时间： "+(end_time-start_time)+"ms");
                stopSelf();
            }
        }.start();
        // The system does not restart the service if it is killed mid-sync.
        return START_NOT_STICKY;
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        L.i("yy", "startTimer!");
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    L.i("yy", "sync infos!");
                    long start_time = System.currentTimeMillis();
                    infosUpAndDown();
                    long end_time = System.currentTimeMillis();
                    L.i("yy", "程序运行时间： "+(end_time-start_time)+"ms");
                }
            };
        }

        //取消旧任务并生成一个新任务，延时1秒执行
        if (timer != null && task != null) {
            // Each call leaves one pending one-shot sync 1000 ms later. Any earlier task is
            // cancelled and a fresh TimerTask is scheduled, since a TimerTask cannot be scheduled
            // twice.
            task.cancel();
            task = null;

            task = new TimerTask() {
                public void run() {
                    L.i("yy", "sync infos!");
                    long start_time = System.currentTimeMillis();
                    infosUpAndDown();
                    long end_time = System.currentTimeMillis();
                    L.i("yy", "程序运行时间： "+(end_time-start_time)+"ms");
                }
            };


            timer.schedule(task, 1000);
        }
    }

    private void stopTimer() {
        L.i("yy", "stopTimer!");
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is nulled and startTimer builds a new
            // one.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task =null;
        }
    }

    @Override
    public void onDestroy() {
        L.i("yy", "InfosUpAndDownService is destory!");
        super.onDestroy();
    }

    /**
     * 同步用户及历史数据
     */
    private void infosUpAndDown(){
        L.i("yy", "开始同步");
        // Nothing is synced without both a login address and a current user name.
        if("".equals(emailaddress) || emailaddress==null ||
                "".equals(currentName) || currentName == null){
            return;
        }


        //上传下载用户数据
        if(Network.isNetworkConnect(this)){
            // The users must sync first; history data is only uploaded and downloaded after this
            // step returns true.
            boolean uploadAndUpdateUserResult = InfosUpAndDown.uploadAndUpdateUsers(emailaddress,this,usersDao,sp);
            L.i("yy", "同步用户结果："+uploadAndUpdateUserResult);

            //上传下载用户历史数据
            if(uploadAndUpdateUserResult){
                // Upload runs before download; a failed step is only logged, and the remaining
                // steps are skipped.
                boolean uploadDatasResult = InfosUpAndDown.uploadDatas(emailaddress,usersDao);
                if(uploadDatasResult){
                    boolean downloadDatasResult = InfosUpAndDown.downloadDatas(emailaddress,usersDao);
                    if(downloadDatasResult){
                        L.i("yy", "同步成功");
                        return;
                    }else{
                        L.i("yy", "下载数据失败");
                    }
                }else{
                    L.i("yy", "上传数据失败");
                }

            }else{
                L.i("yy", "上传用户失败");
            }
        }else{
            L.i("yy", "网络不可用");
        }
    }
}
