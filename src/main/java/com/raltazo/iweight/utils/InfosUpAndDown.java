/*
 * Syncs users and their measurements between the local SQLite store and the server for one account
 * email. Users fetched at login become local records, each with its own data table. Rows from the
 * DAO are uploaded and marked with the server's reply. Each table downloads newer rows and
 * refreshes its user's summary from the latest one. Login helpers upload or fetch the user list
 * and save the returned name as the current user in SharedPreferences. exchangeTagsInServer
 * registers push ids on a new thread; every other method runs its ConnectServer and DAO calls on
 * the calling thread.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class InfosUpAndDown {
    private static final String TAG = "InfosUpAndDown";

    /**
     * 把服务器下载的用户转换为本地用户，并为每个用户建立数据表
     */
    public static List<UserInfos> updateUsersList(String emailaddress,
                                                  List<UserInfos> waitformatusers,
                                                  UserInfosSQLiteDAO dao) {
        List<UserInfos> users = new ArrayList<UserInfos>();
        for (int i = 0; i < waitformatusers.size(); i++) {
            UserInfos users_service = waitformatusers.get(i);
            String username = users_service.getName();
            int sex = users_service.getSex();
            String birthday = users_service.getBirthday();
            Bitmap head = users_service.getHeadion();
            // Ids come from the DAO's next free id plus the loop index, so a batch of three gets
            // n, n+1 and n+2 without inserting anything in between.
            int id = dao.getAIdForAddNewUser() + i;
            // Strips every character except ASCII letters and digits and appends the id; "Anna
            // Lee" with id 12 becomes "userAnnaLee12", and the id keeps two names that strip alike
            // distinct.
            String dataChartName
                    = "user" + username.replaceAll("[^a-zA-Z0-9]", "") + id;
            // Age is derived from the birthday through HandleData.returnUserAge; the account email
            // and the new table name are filled in locally, and the rest is copied from the server
            // record.
            UserInfos users_noservice = new UserInfos(
                    id,
                    username, sex, HandleData.returnUserAge(birthday),
                    birthday, head, users_service.getHeight(),
                    users_service.getWeight(), users_service.getBmi(),
                    users_service.getWei_status(),
                    users_service.getBmi_status(),
                    dataChartName, emailaddress, users_service.getSyncflag(),
                    users_service.getMubiao(),
                    users_service.getWeidanwei(), users_service.getTdanwei(),
                    users_service.getBfr(), users_service.getSfr(),
                    users_service.getUvi(), users_service.getRom(),
                    users_service.getBmr(), users_service.getBm(),
                    users_service.getVwc(),
                    users_service.getBodyage(), users_service.getPp(),
                    dao.getUserNumberLimit8(emailaddress),
                    users_service.getAdc(),
                    users_service.getDate(), users_service.getTime());
            users.add(users_noservice);
            // Only the table is created here; the returned users are inserted by the caller, as
            // downloadUsersAtLogin does.
            dao.creatNewTable(dataChartName);
            L.d("InfosUpAndDown", users_noservice.toString());
        }
        return users;
    }

    public static boolean uploadDatas(String emailaddress,
                                      UserInfosSQLiteDAO dao) {
        L.i("yy","开始上传数据uploadDatas");
        ArrayList<UserInfos> users = dao.getAllUserInfos(emailaddress);
        List<UserCodes> usercodes = new ArrayList<UserCodes>();
        List<DataInfo> datainfos = dao.getDataInfos(users);
        String datainfos_string = MatchTools
                .changeDataInfoToJson(datainfos);

         // Nothing to upload counts as success, and the server is not contacted.
         if (datainfos.size() > 0) {
            String upload_result = ConnectServer.uploadDatas(datainfos_string,
                    emailaddress);
             L.i("yy","time=" + upload_result);
            // A null reply means the upload failed; the DAO's flags are left as they were.
            if (upload_result == null)
                return false;
            else {
                // The server's reply string is handed to updateFlag to mark these rows as
                // uploaded.
                dao.updateFlag(datainfos, upload_result);
                return true;
            }
        }
        return true;
    }

    /**
     * 下载服务器上最新的数据，若出错则返回false
     */
    public static boolean downloadDatas(String emailaddress,
                                        UserInfosSQLiteDAO dao) {
        String username = null;
        String time = null;

        // One data table per user of this account; each is synced on its own.
        List<String> chartnames = dao.getAllDataChartName(emailaddress);
        for (int i = 0; i < chartnames.size(); i++) {
            String charname = chartnames.get(i);
            username = dao.getUserNameByDataChartName(charname);

            // The table's stored flags are joined into one string and sent as the time parameter
            // for this user's request.
            time = MatchTools.listToString(dao.getFlag(charname));
            L.i(TAG, "username = " + username + "\ntime = " + time);
            L.i("yy","InfosUpAndDown,username = " + username + ",time = " + time);
            List<UserCodes> usercodes = ConnectServer.downloadDatas(username, time,
                    emailaddress);
            // The first failed request aborts the loop with false; tables already handled keep the
            // rows they inserted.
            if (usercodes == null)
                return false;
            L.d("InfosUpAndDown", "size = " + usercodes.size());

            if (usercodes.size() > 0) {

                dao.insertList(charname, usercodes);

                // After inserting, the newest stored row updates the user's summary record.
                UserCodes lastusercodes = dao.getLastUserCodes(charname);
                if (lastusercodes != null)
                    dao.updateOneUserInfos_byUserCodes(lastusercodes,
                            emailaddress, username);

            }
        }
        return true;
    }

    /**
     * 下载服务器上最新的数据和用户信息
     */
    public static int downloadUsersAtLogin(String emailaddress,
                                            Context context,
                                           UserInfosSQLiteDAO dao, SharedPreferences sp) {
        // Only users already marked as synced are sent, so the server can reply with the users
        // this device lacks.
        List<String> localusernames = dao.getUsernamesIsSynced(
                emailaddress);

        L.i(TAG, "localusernames" + localusernames.toString());
        String usernames_string = MatchTools.listToString(localusernames);

        List<UserInfos> users = ConnectServer.getUsersNeedDownload(
                emailaddress, usernames_string, context,dao);

        // Result codes: 0 on failure, 1 when there is nothing to download, 2 when users were
        // downloaded and stored.
        if (users == null){
            return 0;//失败则返回0
        }else if (users.size() == 0){
            return 1;//成功，没有数据需要下载则返回1
        }
        List<UserInfos> users_noservice = updateUsersList(
                emailaddress, users, dao);

        // The name returned by insertList becomes the current user; commit writes it before the
        // method returns.
        String name = dao.insertList(users_noservice);

        SharedPreferences.Editor editor = sp.edit();
         editor.putString(StringConstant.SP_CurrentUserName, name);
        editor.commit();
        L.i(TAG, "name = " + name);

        return 2;//成功，且有数据下载则返回2
    }

    /**
     * 上传用户列表，若服务器返回用户名则保存为当前用户
     */
    public static boolean newDownloadUsersAtLogin(String emailaddress,
                                                  Context context,
                                                  UserInfosSQLiteDAO dao, SharedPreferences sp) {


            ArrayList<UserInfos> users = new ArrayList<UserInfos>();
            // initusers fills the empty list with this account's users before they are serialized
            // to JSON.
            dao.initusers(users, emailaddress);
            L.i("yy","登录时.填充上传用户结束.users大小="+users.size());
            String users_string_upload = MatchTools.changeListToJson(
                    users, emailaddress, context);
            String name_return_upload = ConnectServer.uploadUsers(
                    users_string_upload, emailaddress, context, dao);
            L.i("yy","服务器放回用户列表并完成插入到本地后，最后的返回的用户名："+name_return_upload);
            //成功，则返回true，否则返回false
            if (!"success".equals(name_return_upload)
                    && !TextUtils.isEmpty(name_return_upload)
                    && !StringConstant.updateUserResult
                    .equals(name_return_upload)) {

                SharedPreferences.Editor editor = sp.edit();
                editor.putString(
                        StringConstant.SP_CurrentUserName,
                        name_return_upload);
                editor.commit();
                return true;
            } else {
                return false;
            }

    }

    /**
     * 上传用户列表
     */
    public static boolean uploadAndUpdateUsers(String emailaddress,
                                                Context context,
                                                  UserInfosSQLiteDAO dao, SharedPreferences sp) {

        ArrayList<UserInfos> users = new ArrayList<UserInfos>();
        dao.initusers(users, emailaddress);
        L.i("yy","uploadAndUpdateUsers.填充上传用户结束.users大小="+users.size());
        String users_string_upload = MatchTools.changeListToJson(
                users, emailaddress, context);
        String name_return_upload = ConnectServer.uploadUsers(
                users_string_upload, emailaddress, context, dao);

            L.i("yy","上传结束，并更新本地数据后的结果："+name_return_upload);

        // Only the updateUserResult marker returns false; null or any other reply, a failure
        // included, returns true.
        if (StringConstant.updateUserResult
                .equals(name_return_upload)) {//不用更新
            return false;
        } else {//要更新
            return true;
        }
    }

    /**
     * Runs on a new thread and reports nothing to the caller; every error is only logged.
     */
    public static void exchangeTagsInServer(final Context context
                                                , final SharedPreferences sp, final String emailaddress) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpClient client = null;
                try {
                    L.i("baidupush", "exchangeTagsInServer");
                    String push_user_id = sp.getString(
                            "push_user_id", "");
                    String push_channel_id = sp.getString(
                            "push_channel_id", "");
                    // Without a stored push user id nothing is sent; the channel id may still be
                    // empty.
                    if (!TextUtils.isEmpty(push_user_id)) {

                        client = new DefaultHttpClient();
                        // Read timeout 10 seconds and connect timeout 5 seconds, so a stalled
                        // server ends the thread with a logged exception.
                        client.getParams().setParameter(
                                CoreConnectionPNames.SO_TIMEOUT,
                                10 * 1000);
                        client.getParams().setParameter(
                                CoreConnectionPNames.CONNECTION_TIMEOUT,
                                5 * 1000);

                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // 使用NameValuePair来保存要传递的Post参数
                        params.add(new BasicNameValuePair("emailaddress",
                                emailaddress));
                        params.add(new BasicNameValuePair("push_user_id",
                                push_user_id));
                        params.add(new BasicNameValuePair("push_channel_id",
                                push_channel_id));
                        params.add(new BasicNameValuePair("push_device_type",
                                "android"));
                        // 请求HttpPost对象
                        HttpPost post = new HttpPost(
                                "http://push.example/register/weightpush/addPushInfo");
                        // 实例化UrlEncodedFormEntity对象
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                                params, HTTP.UTF_8);
                        post.setEntity(entity);
                        HttpResponse response = client.execute(post);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            L.i("baidupush", "exchangeTagsInServer.statuscode==200");
                            String result = EntityUtils.toString(response.getEntity());
                            // A reply like ["t1","t2"] loses its quotes and brackets and becomes
                            // t1,t2; "[]" strips to empty and is only logged.
                            if (result.length() > 1) {
                                String tags = result.replace("\"", "")
                                        .replace("[", "").replace("]", "");
                                if (!TextUtils.isEmpty(tags)) {
                                    L.i("baidupush", "跟服务器获取tags结果=" + tags);
                                    SharedPreferences.Editor editor = sp
                                            .edit();
                                    editor.putString(
                                            "Push_tags_InSp",
                                            tags);
                                    editor.commit();
                                    L.i("baidupush", "开始去执行listTags");
                                } else {
                                    L.i("baidupush", "跟服务器获取tags为空");

                                }
                            }

                        } else {
                            L.i("baidupush", "exchangeTagsInServer.statuscode=="
                                    + response.getStatusLine()
                                    .getStatusCode());
                        }

                    }
                } catch (Exception e) {
                    L.i("baidupush", "exchangeTagsInServer异常");
                    e.printStackTrace();
                } finally {
                    // Runs on success or error, releasing the client's connections.
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                }
            }
        }).start();

    }
}
