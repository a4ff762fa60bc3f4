/*
 * Connects a single Google Play services fitness client and writes body-weight readings to the
 * fitness history. The instance from getInstance holds the listener, the current user name and the
 * client. buildConfigClient must run first to build or reconnect the client against an activity.
 * insertData then starts a background task that builds a one-point weight data set and writes it
 * only if the client is connected at that moment. On each connection the listener gets the user
 * name when no fit user name is saved in preferences.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GoogleFitUtils {
    private static final String TAG                 = "GoogleFitUtils";
    public static final  String SP_FIT_USER_NAME    = "FIT_USER_NAME";
    /**
     * Single instance returned by getInstance; volatile so the null check outside the lock sees a
     * fully built object.
     */
    private static volatile GoogleFitUtils instance;

    private OnFitConnectListener listener;
    /**
     * Null until buildConfigClient builds it, and set back to null by disconnect or a failed
     * connection; InsertDataTask reads it on a worker thread.
     */
    private GoogleApiClient client = null;
    private       String userName;

    public GoogleFitUtils(String userName, OnFitConnectListener listener) {
        this.userName = userName;
        this.listener = listener;
    }

    /**
     * The instance is created once, so a later user is switched in here; insertData only writes
     * for the name held in this field.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Only a connected client is dropped; one that exists but is not connected is kept, so the
     * next buildConfigClient reconnects it rather than building a new one.
     */
    public void disconnect(){
        if(isConnected()){
            client.disconnect();
            client = null;
        }
    }

    /**
     * Arguments matter only on the first call; later calls return the existing instance and ignore
     * the userName and listener passed in.
     */
    public static synchronized GoogleFitUtils getInstance(String userName,
                                                          OnFitConnectListener listener) {
        if (instance == null) {
            synchronized (GoogleFitUtils.class) {
                if (instance == null) {
                    instance = new GoogleFitUtils(userName, listener);
                }
            }
        }
        return instance;
    }

    public void buildConfigClient(final AppCompatActivity activity) {
        // An existing client is reused and only reconnected, keeping its callbacks and the
        // activity it was built with.
        if (client != null) {
            client.connect();
        } else {
            // The client needs the config and history APIs plus the body write scope so that
            // weight data sets can be inserted.
            client = new GoogleApiClient.Builder(activity)
                    .addApi(Fitness.CONFIG_API)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                    .addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {

                                @Override
                                public void onConnected(
                                        Bundle bundle) {
                                    L.e(TAG, "customClient Connected!!!");
                                    String fitName = (String) SPUtils.get(activity.
                                            getApplicationContext(), SP_FIT_USER_NAME, "");

                                    // The name is reported only when nothing, null or empty, is
                                    // saved under SP_FIT_USER_NAME; otherwise a connection is
                                    // silent.
                                    if(listener != null){
                                        if(TextUtils.isEmpty(fitName)){
                                            listener.onFitConnect(userName);
                                        }
                                    }

                                }

                                @Override
                                public void onConnectionSuspended(int i) {
                                    if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                        L.e(TAG, "Connection lost.  Cause: Network Lost.");
                                    } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                        L.e(TAG,
                                                "Connection lost.  Reason: Service Disconnected");
                                    }
                                }
                            }
                    )
                    .enableAutoManage(activity, 0, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            client = null;
                            Log.e(TAG, "Google Play services connection failed. Cause: " + connectionResult.toString());
                        }
                    })
                    .build();
        }
    }
    
    /**
     * Readings for any other user are dropped silently; with the instance name "Tom",
     * insertData(ctx, "Ann", 70f) starts no task.
     */
    public void insertData(Context ctx, String userName, float weight) {
        if(TextUtils.equals(this.userName, userName)) {
            new InsertDataTask(ctx, weight).execute();
        }
    }

    /**
     * Builds the data set without touching the client; the point covers the hour ending now, so a
     * call at 10:00 gives the interval 09:00 to 10:00.
     */
    private DataSet insertFitnessData(Context context, float weight) {
        L.e(TAG, "Creating a new data insert custom request.");
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();

        DataSource weightSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_WEIGHT)
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet weightDataSet = DataSet.create(weightSource);
        DataPoint datedWeight = weightDataSet.createDataPoint().
                setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        datedWeight.getValue(Field.FIELD_WEIGHT).setFloat(weight);
        weightDataSet.add(datedWeight);

        return weightDataSet;
    }

    private class InsertDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * The 70 is only an initial value; the constructor always overwrites it with the caller's
         * weight.
         */
        float     weight  = 70;
        Context context;

        public InsertDataTask(Context context, float weight) {
            this.weight = weight;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataSet dataSet = insertFitnessData(context, weight);

            // Copied to a local so a concurrent reset of client to null after the check cannot
            // affect the insert call.
            GoogleApiClient apiClient = client;
            if (apiClient == null || !apiClient.isConnected()) {
                L.e(TAG, "Client not connected, dataset not inserted.");
                return null;
            }

            L.e(TAG, "Inserting the dataset in the History API.");
            // await blocks up to one minute, which doInBackground permits because it runs off the
            // main thread.
            com.google.android.gms.common.api.Status insertStatus =
                    Fitness.HistoryApi.insertData(apiClient, dataSet)
                            .await(1, TimeUnit.MINUTES);

            if (!insertStatus.isSuccess()) {
                L.e(TAG, "There was a problem inserting the dataset.");
            }

            return null;
        }
    }

    /**
     * Implemented by the caller to learn the user name once the client connects.
     */
    public interface OnFitConnectListener{
        void onFitConnect(String userName);
    }
}
