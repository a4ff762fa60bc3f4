/*
 * Each server call of the app is one static method. It builds a form-encoded POST, or in modify a
 * GET with an encoded query string, sends it through a new client from getHttpClient and turns the
 * reply into a string code or a parsed list. Calls share only the constant timeouts and result
 * strings, so they can run in any order, but each blocks until a reply, an error or a timeout.
 * Where a method catches it separately, a connection timeout maps to TIME_OUT. Other failures and
 * non-200 replies fall back to ERROR, FAILED, null or StringConstant.updateUserResult, depending
 * on the method.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.text.TextUtils;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ConnectServer {
	private static final String TAG = "ConnectServer";
	/**
	 * Socket read timeout, 10 * 1000 = 10 s of silence on an open connection; its expiry raises an
	 * IOException that is not a ConnectTimeoutException, so the methods below report it as a
	 * general failure rather than TIME_OUT.
	 */
	private static final int SO_TIMEOUT = 10 * 1000;
	/**
	 * Connection setup timeout of 10 s; exceeding it raises ConnectTimeoutException, which several
	 * methods below turn into TIME_OUT.
	 */
	private static final int REQUEST_TIMEOUT = 10 * 1000;
	
	/**
	 * Result strings handed back to callers; each method returns only some of them, and some
	 * return a raw server body instead.
	 */
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String ERROR = "error";
	public static final String REGISTERED = "registered";
	public static final String TIME_OUT = "timeout";
	public static final String DISCONNECT = "disconnect";
	public static final String NOT_REG = "notreg";
	
	
	/**
	 * Posts the email and password as UTF-8 form fields and reads the reply body as an integer: 0
	 * gives REGISTERED and 1 gives SUCCESS. Any other number, an empty or non-numeric body, a
	 * non-200 status or an I/O error gives ERROR; a connection timeout gives TIME_OUT.
	 */
	public static String register(String emailAddress, String passWord, String version) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("emailAddress", emailAddress));
		list.add(new BasicNameValuePair("passWord", passWord));
		
		HttpPost post = new HttpPost("http://scale-server.example/register/userinfo/register");
		HttpClient client = getHttpClient();
		
		try {
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(post);
			L.i(TAG, "register " + response.getStatusLine().getStatusCode());
			
			if (response.getStatusLine().getStatusCode() == 200) {
				String code = EntityUtils.toString(response.getEntity());
				L.i(TAG, "register: " + code);
				if (code != null && !"".equals(code)) {
					// Trimmed so surrounding whitespace still parses, e.g. "1\n" becomes 1 and
					// returns SUCCESS, while a body like "ok" throws NumberFormatException and
					// ends in ERROR.
					int state = Integer.parseInt(code.trim());
					if (state == 0) {
						return REGISTERED;
					} else if (state == 1) {
						return SUCCESS;
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return ERROR;
	}
	/**
	 * Sends only the email and treats any 200 reply as SUCCESS without reading the body; a non-200
	 * status or an I/O error gives ERROR, and a connection timeout gives TIME_OUT.
	 */
	public static String loginByThird(String emailAddress){
		L.i(TAG, "login");
		HttpPost post = new HttpPost("http://scale-server.example/register/userinfo/thirdLogin");
		HttpClient client = getHttpClient();
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("emailAddress", emailAddress));
		
		try {
			L.i(TAG, "ceshi");
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(post);
			L.i(TAG, "ceshi code = " + response.getStatusLine().getStatusCode());
			
			if(response.getStatusLine().getStatusCode() == 200) {
				L.i(TAG, "ceshi result = " + SUCCESS);
				return SUCCESS;
			}
		} catch (ConnectTimeoutException e){
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ERROR;
	}
	/**
	 * The form fields here are lowercase emailaddress and password, unlike register. On 200 the
	 * raw body is returned unchanged, even if empty, so callers must interpret the server's own
	 * codes; a non-200 status gives ERROR and a connection timeout gives TIME_OUT.
	 */
	public static String login(String emailAddress, String password) {
		L.i(TAG, "login");
		HttpPost post = new HttpPost("http://scale-server.example/register/userinfo/login");
		Header[] headers = post.getAllHeaders();
		L.e(TAG, "length = " + headers.length);
		for(int i=0; i < headers.length; i++) {
			L.e(TAG, "headers[" + i + "] = " + headers.toString());
		}
		HttpClient client = getHttpClient();
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("emailaddress", emailAddress));
		list.add(new BasicNameValuePair("password", password));
		
		try {
			L.i(TAG, "ceshi");
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(post);
			L.i(TAG, "ceshi code = " + response.getStatusLine().getStatusCode());
			
			if(response.getStatusLine().getStatusCode() == 200) {
				String code = EntityUtils.toString(response.getEntity());
				L.i(TAG, "ceshi result = " + code);
				return code;
			}
		} catch (ConnectTimeoutException e){
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ERROR;
	}
	
	/**
	 * Uses GET with the email in the query string, so the email is URL-encoded first; e.g. a plus
	 * sign becomes %2B instead of being read as a space. A non-empty 200 body, NOT_REG included,
	 * is returned as is; an empty body, a non-200 status or an I/O error gives ERROR.
	 */
	public static String modify(String emailAddress) {
		L.i(TAG, "modify");
		String s = "http://scale-server.example/register/userinfo/modify?emailAddress=" + encodeParam(emailAddress);
		HttpGet get = new HttpGet(s);
		HttpClient client = getHttpClient();
		
		try {
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == 200) {
				String code = EntityUtils.toString(response.getEntity());
				L.i(TAG, "code = " + code);
				if (code != null && !"".equals(code)) {
					if (code.equals(NOT_REG)) {
						return NOT_REG;
					} 
					return code;
				}
			}
		} catch (ConnectTimeoutException e){
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ERROR;
	}
	
	// URL-encodes a value for use in a query string
	private static String encodeParam(String value) {
		// String.valueOf turns a null argument into the text "null", so a null address is sent as
		// that literal instead of throwing.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**
	 * Builds a new DefaultHttpClient on each call, with nothing pooled or shared, using the 10 s
	 * connect and read timeouts above; a caller can change its params without affecting other
	 * calls.
	 */
	public static HttpClient getHttpClient() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SO_TIMEOUT);
		return client;
	}
	
	/**
	 * Posts to the same delete endpoint as deleteRemoteUser with an extra push_user_id field. A
	 * 200 body of "success" or "none" both map to SUCCESS; any other 200 body is returned
	 * unchanged, e.g. "failed" comes back as "failed". Because result starts as ERROR, a non-200
	 * status or an I/O error returns ERROR.
	 */
	public static String deleteRemoteUserNew (String emailAccount, String userName, String deviceCode){
		String result = ERROR;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", userName));
		list.add(new BasicNameValuePair("emailaddress", emailAccount));
		list.add(new BasicNameValuePair("push_user_id", deviceCode));
		
		HttpPost post = new HttpPost("http://scale-server.example/register/weightuser/deleteInfo/");
		HttpClient client = getHttpClient();
		try {
			L.i(TAG, "ceshi");
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(post);
			L.i(TAG, "ceshi code = " + response.getStatusLine().getStatusCode());
			
			if(response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "ceshi result = " + result);
				
				if (result.equals(SUCCESS) || result.equals("none")) {
					return SUCCESS;
				}
				
				L.i(TAG, "ceshi: " + result); 
			}
		} catch (ConnectTimeoutException e){
			e.printStackTrace();
			// Assigned rather than returned, so the single return below serves every path.
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same flow and result mapping as deleteRemoteUserNew, without the device code field.
	 */
	public static String deleteRemoteUser(String emailAddress, String userName){
		String result = ERROR;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", userName));
		list.add(new BasicNameValuePair("emailaddress", emailAddress));
		
		HttpPost post = new HttpPost("http://scale-server.example/register/weightuser/deleteInfo/");
		HttpClient client = getHttpClient();
		try {
			L.i(TAG, "ceshi");
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(post);
			L.i(TAG, "ceshi code = " + response.getStatusLine().getStatusCode());
			
			if(response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "ceshi result = " + result); 
				if (result.equals(SUCCESS) || result.equals("none")) {
					return SUCCESS;
				}
				
				L.i(TAG, "ceshi: " + result); 
			}
		} catch (ConnectTimeoutException e){
			e.printStackTrace();
			result = TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Posts the email to the queryBind path and returns its 200 body unchanged; a non-200 status
	 * or an I/O error gives FAILED rather than ERROR, and a connection timeout gives TIME_OUT.
	 */
	public static String unbindEmailWithUserId(String email){
		try {
			L.i("baidupush", "unbindEmailWithUserId");

			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("emailaddress", email));

			HttpPost  post =new HttpPost("http://scale-server.example/register/weightbind/queryBind");
			// No charset is passed here, unlike the other methods, so the form is encoded with the
			// library's default charset rather than UTF-8.
			post.setEntity(new UrlEncodedFormEntity(list));

			// Builds its own client instead of calling getHttpClient, with a 5000 ms connection
			// timeout and a 10000 ms read timeout.
			HttpClient client=new DefaultHttpClient();
			client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);

			HttpResponse response=client.execute(post);
			if(response.getStatusLine().getStatusCode()==200){
				String result = EntityUtils.toString(response.getEntity());
				L.i("bczpush", "退出登录，解绑结果="+result);
				return result;
			}
			L.i("bind", "isBindInfo.服务器结果码错误="+response.getStatusLine().getStatusCode());

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FAILED;
	}

	/**
	 * Sends the serialized user list and the email. A non-empty 200 body goes to
	 * MatchTools.parseUsersJsonData along with the context and DAO. If that yields at least one
	 * user, the result of the DAO's updateUserInfosBySync is returned. An empty body or an empty
	 * or null parsed list gives SUCCESS, and a non-200 status gives
	 * StringConstant.updateUserResult.
	 */
	public static String uploadUsers(String list, String emailaddress,
			Context context, UserInfosSQLiteDAO dao) {
		List<NameValuePair> data  = new ArrayList<NameValuePair>();
		L.i("yy", "uploadUsers.emailaddress="+emailaddress);
		data.add(new BasicNameValuePair("list", list));
		data.add(new BasicNameValuePair("emailaddress", emailaddress));
				
		HttpPost post = new HttpPost("http://scale-server.example/register/weightuser/getWeiUserList");
		HttpClient client=getHttpClient();
		
		try {
			L.i(TAG, "开始上传");
			post.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
			HttpResponse response = client.execute(post);
			L.i("yy", "uploadUsers,response.getStatusLine().getStatusCode()="+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				String resultCode = EntityUtils.toString(response.getEntity());
				L.i(TAG, "uploadUsers: " + resultCode);
				L.i("yy", "上传用户后，服务器传回的结果，uploadUsers: " + resultCode);
				if (!TextUtils.isEmpty(resultCode)) {
					List<UserInfos> userslist = new ArrayList<UserInfos>();
					userslist = MatchTools.parseUsersJsonData(resultCode, emailaddress, context, dao);
					if(userslist != null && userslist.size() != 0){
						return dao.updateUserInfosBySync(userslist, emailaddress, dao);
					}
					L.i("yy", "需要更新的用户为0");
				}
				
				return SUCCESS;
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		}
		return StringConstant.updateUserResult;
	}
	
	/**
	 * Posts the email and username to selectList and returns the list
	 * MatchTools.parseUsersJsonData builds from a non-empty 200 body. It returns null, not an
	 * empty list, on a non-200 status, an empty body or an I/O error, so callers must check for
	 * null. Exceptions that are not IOException types are not caught here and reach the caller.
	 */
	public static List<UserInfos> getUsersNeedDownload(String emailaddress,
												String username,
												Context context, 
												UserInfosSQLiteDAO dao) {
		List<UserInfos> list = new ArrayList<UserInfos>();		
		L.i(TAG, "URL: " + "http://scale-server.example/register/weightuser/selectList");
		HttpPost post = new HttpPost("http://scale-server.example/register/weightuser/selectList");
		HttpClient client = getHttpClient();
		
		List<NameValuePair> nameList = new ArrayList<NameValuePair>();
		nameList.add(new BasicNameValuePair("emailaddress", emailaddress));
		nameList.add(new BasicNameValuePair("username", username));
		try {
			L.i(TAG, "开始下载");
			post.setEntity(new UrlEncodedFormEntity(nameList, "UTF-8"));
			HttpResponse response = client.execute(post);
			L.i(TAG, "getUsersNeedDownload: " + response.getStatusLine().getStatusCode());
			
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "getUsersNeedDownload: " + result);
				if (result != null && !"".equals(result)) {					
					list = MatchTools.parseUsersJsonData(result, emailaddress, context, dao);
					return list;
				}
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "getUsersNeedDownload: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "getUsersNeedDownload: " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			L.e(TAG, "getUsersNeedDownload: " + e.toString());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the server's non-empty 200 body as is, or null on an empty body, a non-200 status or
	 * any exception, since Exception is caught last.
	 */
	public static String uploadDatas(String dataList, String emailaddress) {
		L.i("yy", "uploadDatas");
		List<NameValuePair> datas  = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("list", dataList));
		datas.add(new BasicNameValuePair("emailaddress", emailaddress));
				
		HttpPost post = new HttpPost("http://scale-server.example/register/weightdata/insertList");
		
		HttpClient client=getHttpClient();
		
		try {
			L.i(TAG, "uploadDatas");
			post.setEntity(new UrlEncodedFormEntity(datas, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				if (result != null && !"".equals(result)) {
					return result;
				}
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "uploadDatas: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "uploadDatas: " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			L.e(TAG, "uploadDatas: " + e.toString());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Requests records with the username, a time value and the email, and returns
	 * MatchTools.parseDataJsons applied to a non-empty 200 body, or null otherwise. Only I/O-type
	 * exceptions are caught, so a runtime failure during parsing reaches the caller.
	 */
	public static List<UserCodes> downloadDatas(String username, String time,
			String emailaddress) {
		HttpPost post = new HttpPost("http://scale-server.example/register/weightdata/selectDatas");
		
		HttpClient client = getHttpClient();
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", username));
		list.add(new BasicNameValuePair("time", time));
		list.add(new BasicNameValuePair("emailaddress", emailaddress));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "downloadDatas: " + result);
				if (result != null && !"".equals(result)) {
					return MatchTools.parseDataJsons(result);
				}
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "downloadDatas: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "downloadDatas: " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			L.e(TAG, "downloadDatas: " + e.toString());
			e.printStackTrace();
		}
		
		return null;
	}
	
	
}
