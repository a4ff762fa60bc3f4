/*
 * Static helpers that validate email text, hash input, make short random codes, move images
 * between Bitmap and Base64 PNG text, and convert user profiles and weighing records to and from
 * the JSON arrays exchanged with the server. Outgoing profiles go through changToSubUserInfo,
 * which encodes each head icon with bitmaptoString, and then through changeListToJson. Incoming
 * profiles go through parseUsersJsonData, which decodes photos with stringtoBitmap, recomputes BMI
 * figures through HandleData and takes a local id from the DAO for each user. The methods share no
 * state. The list parsers catch JSON errors, log them and return what they built up to that point.
 */
package com.raltazo.iweight.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.JsonReader;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.NameAndId;
import com.raltazo.iweight.entity.SubUserInfo;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTools {
	private static final String TAG = "MatchTools";
	
	public static boolean isEmail(String strEmail) { 
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern); 
		Matcher m = p.matcher(strEmail); 
		return m.matches(); 
	}
	
	public static String makeMD5(String password) {
		try {
			// Hashes the platform-default-charset bytes of the input. The BigInteger is built
			// positive (signum 1), so the hex text has no minus sign. Leading zero nibbles are
			// dropped, so the result can be shorter than 32 characters.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
			BigInteger hash=new BigInteger(1, md.digest());
			return hash.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
			// If the digest cannot be computed, the input is returned unchanged instead of a hash.
			return password;
		}
	}
	
	public static String getRandom(){
		// Builds a 4-character code that alternates digit and letter, e.g. "3k7Q": positions 1 and
		// 3 take a digit, and positions 2 and 4 take a letter of either case.
		Random random = new Random();
		String value = "";
		for (int i = 1; i <= 4; i++) {
			String val ="";
			if (i%2 != 0)//判断奇数，取数字
			{
				 // Rejection sampling: draws any of the 62 characters and retries until it gets a
				 // digit, so each digit is equally likely; about 10 of every 62 draws are
				 // accepted.
				 do {
					 int index = random.nextInt(62);// 产生62个范围内的整数（包含0,61）
					val = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(index, index + 1);
				 } while (!val.matches("[0-9]"));

				value += val;
				}
			else{//取英文
				// Same loop for letters; about 52 of every 62 draws are accepted.
				do {
					int index = random.nextInt(62);// 产生62个范围内的整数（包含0,61）
					val = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(index, index + 1);
				} while (!val.matches("[A-Za-z]"));
				 value +=   val;
				}
			}
		return value;
	}
	
	//位图转换成String
	public static String bitmaptoString(Bitmap bitmap){
		// PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT wraps the
		// text with line breaks.
		String string=null;
		ByteArrayOutputStream bStream=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes=bStream.toByteArray();
		string=Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	
	//String转换成位图
	public static Bitmap stringtoBitmap(String string){
		// Any exception, e.g. malformed Base64 that makes Base64.decode throw, is logged and the
		// method returns null. Callers must handle a null bitmap.
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray=Base64.decode(string, Base64.DEFAULT); 
			bitmap = ImageResizer.decodeSampledBitmapForByteArray(bitmapArray);
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		return bitmap;
	}
	
	//将userInfo转换成json字符串,把单个的 UserInfos 转为 对应的 SubUserInfo 
	public static String changeListToJson(List<UserInfos> mList,
			String username, Context context) {
		// Converts the list with changToSubUserInfo, then builds one JSON object per profile. A
		// profile that throws JSONException is left out and the others are still added. Every
		// object gets the same emailaddress, the username argument.
		L.i("yy",  "changeListToJson" );
		List<SubUserInfo> mSubList = changToSubUserInfo(mList, context);
		 JSONArray ja = new  JSONArray();
		 for ( int i = 0 ; i < mSubList.size(); i++) {
		JSONObject jo = new  JSONObject();
		try {
			jo.put("username", mSubList.get(i).getUsername() );
			int sex = mSubList.get(i).getSex();
			// 本地性别值2上传时按0处理
			if (sex == 2) {
				sex = 0;
			}
			jo.put("sex", sex);
			jo.put("birthday",mSubList.get(i).getBirthday() );
			jo.put("photo", mSubList.get(i).getPhoto());
			jo.put("emailaddress",username);
			// Height and weight are sent as strings via concatenation, e.g. 170.5f becomes
			// "170.5". The sync flag goes out under the key updated_time.
			jo.put("height",mSubList.get(i).getHeight()+"" );
			jo.put("weight", mSubList.get(i).getWeight()+"");
			jo.put("target", mSubList.get(i).getTarget());
			jo.put("weightUnit", mSubList.get(i).getWeightUnit());
			jo.put("tmpUnit", mSubList.get(i).getTmpUnit());
			jo.put("updated_time",mSubList.get(i).getSyncflag());
			ja.put(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 }
	    String userinfoJson  = ja.toString();
		L.i(TAG, "changeUserInfoToJson: " + userinfoJson );
		return userinfoJson;
	}

	//将UserInfos转换为SubUserInfo
	public static List<SubUserInfo> changToSubUserInfo(List<UserInfos> mList, Context context) {
		// Produces one SubUserInfo per UserInfos, in list order. The head icon becomes Base64 PNG
		// text, the target comes from getMubiao, and the units come from getWeidanwei and
		// getTdanwei.
		List<SubUserInfo> mSubList = new ArrayList<SubUserInfo>();
		for (UserInfos uif : mList) {
			L.i("yy",  "上传上去的target=" + uif.getMubiao() );
			mSubList
					.add(new SubUserInfo(uif.getName(), uif.getSex(), uif
							.getBirthday(), bitmaptoString(uif.getHeadion())
							, uif.getEmail()
							, uif.getHeight(), uif.getWeight(), uif
							.getMubiao(), uif.getWeidanwei(), uif
							.getTdanwei(), uif.getSyncflag()));
		}
		return mSubList;
	}


	// 解析json数据,解析通过服务器返回的JSON数据，映射成一个个的 UserInfo
	public static List<UserInfos> parseUsersJsonData(String jsonData,
			String username,Context context, UserInfosSQLiteDAO userDao) 
	{
		// The outer try covers parsing the array text, so input that is not a JSON array yields an
		// empty list. The inner try drops only the element whose required keys are missing or
		// mistyped, and parsing continues with the next element.
		List<UserInfos> mList = new ArrayList<UserInfos>();
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String nameInJson = jsonObject.getString("username");
				int sexInJson = jsonObject.getInt("sex");
				String birthdayInJson = jsonObject.getString("birthday");
				String headIconInString = jsonObject.getString("photo");
				Bitmap headIconInJson = stringtoBitmap(headIconInString);
				String heightInString = jsonObject.getString("height");
				String weightInString = jsonObject.getString("weight");
				// These top-level keys are required: getString, getInt and getDouble throw if any
				// key is absent, which skips this user.
				float targetInJson = (float) jsonObject.getDouble("target");
				int weiDanweiInJson = jsonObject.getInt("weightUnit");
				int tDanweiInJson = jsonObject.getInt("tmpUnit");
				String updateTimeInJson = jsonObject.getString("updated_time");
				String lastDateInString = null;
				String lastTimeInString = null;
				float weightInJson = 0;
				float bfrInJson = 0;// 脂肪率+
				float sfrInJson = 0;// 皮下脂肪率+
				float uviInJson = 0;// 内脏脂肪等级+
				float romInJson = 0;// 肌肉率+
				float bmrInJson = 0;// 基础代谢+
				float bmInJson = 0;// 骨量+
				float vwcInJson = 0;// 水分+
				float bodyageInJson = 0;// 身体年龄+
				float ppInJson = 0;// 蛋白质率+
				float adcInJson = 0;
				// If "weiData" is absent, or lacks one of its keys, the exception is caught here.
				// Values read before the failing key keep what they were set to, the rest stay 0,
				// and the last date and time stay null.
				try {
					//判断是否有称量记录，如果有称量记录则取weiData中的数据，否则取默认值
					JSONObject jsondata = jsonObject.getJSONObject("weiData");
					if (jsondata == null){
						weightInJson = 0;// 体重
						bfrInJson = 0;// 脂肪率+
						sfrInJson = 0;// 皮下脂肪率+
						uviInJson = 0;// 内脏脂肪等级+
						romInJson = 0;// 肌肉率+
						bmrInJson = 0;// 基础代谢+
						bmInJson = 0;// 骨量+
						vwcInJson = 0;// 水分+
						bodyageInJson = 0;// 身体年龄+
						ppInJson = 0;// 蛋白质率+
						adcInJson = 0;
					}
					else {
						weightInJson = (float) jsondata.getDouble("weight");// 体重
						bfrInJson = (float) jsondata.getDouble("bfr");// 脂肪率+
						sfrInJson = (float) jsondata.getDouble("sfr");// 皮下脂肪率+
						uviInJson = (float) jsondata.getDouble("uvi");// 内脏脂肪等级+
						romInJson = (float) jsondata.getDouble("rom");// 肌肉率+
						bmrInJson = (float) jsondata.getDouble("bmr");// 基础代谢+
						bmInJson = (float) jsondata.getDouble("bm");// 骨量+
						vwcInJson = (float) jsondata.getDouble("vwc");// 水分+
						bodyageInJson = (float) jsondata.getDouble("bodyage");// 身体年龄+
						ppInJson = (float) jsondata.getDouble("pp");// 蛋白质率+
						adcInJson = (float) jsondata.getDouble("adc");
						
						lastDateInString = jsondata.getString("date");
						lastTimeInString = jsondata.getString("time");
						
						L.i("yy", "批量下载用户得到的最新的bfr0=" + bfrInJson);
						L.i("yy", "批量下载用户得到的最新的uvi0=" + uviInJson);
						L.i("yy", "批量下载用户得到的最新的rom0=" + romInJson);
						L.e("20151204", "最近一次记录时间：" + lastDateInString+" "+lastTimeInString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				L.i("yy", "批量下载用户得到的最新的bfr1=" + bfrInJson);
				// When no positive weighing weight was found, the profile's top-level weight
				// string is used instead. For example, with weiData absent and "weight":"62.5",
				// the weight becomes 62.5.
				if (weightInJson <= 0) {
					weightInJson = Float.parseFloat(weightInString);
				}

				float bmiValueInJson;
				int weiStatusInJson;
				int bmiStatusInJson;
				// 如果身高体重不为空，就重新计算 BMI 和 BMI 标签
				if (Float.valueOf(weightInJson) > 0) {
					bmiStatusInJson = HandleData.returnBmiStatus(sexInJson, HandleData.returnUserAge(birthdayInJson), Float.valueOf(heightInString), Float.valueOf(weightInJson));
				}
				// 如果身高体重不为空，就重新计算 BMI 和 BMI 标签
				if (Float.valueOf(weightInJson) > 0) {
					bmiValueInJson = HandleData.returnBmiValue(HandleData.returnUserAge(birthdayInJson), Float.valueOf(heightInString), Float.valueOf(weightInJson));
					// 计算weiStatus
					weiStatusInJson = HandleData.returnWeiStatus(
							Float.valueOf(heightInString.trim()),
							Float.valueOf(weightInJson), sexInJson,
							HandleData.returnUserAge(birthdayInJson));
					bmiStatusInJson = HandleData.returnBmiStatus(sexInJson,
							HandleData.returnUserAge(birthdayInJson),
							Float.valueOf(heightInString.trim()),
							Float.valueOf(weightInJson));
				} else {
					// Without a positive weight, the BMI value and both status codes are stored as
					// 0 instead of being computed.
					bmiValueInJson = 0;
					weiStatusInJson = 0;
					bmiStatusInJson = 0;
				}
				L.i("yy","下载下来的用户体重=" + weightInJson);
				// 得到从服务器返回的下载下来的正确的aid
				int aid = userDao.getAIdForAddNewUser();

				// Strips every character except ASCII letters and digits from the name. For
				// example, "Ann Lee" with aid 5 gives "userAnnLee5", and a name with no ASCII
				// letters or digits gives just "user" plus the aid.
				String baseuser = "user"
						+ nameInJson.replaceAll("[^a-zA-Z0-9]", "")
						+ aid;// baseuser是写入到数据库中的loginname
				// 将从服务器下载下来的所有 UserInfo 写一个集合mList

				UserInfos userInfo =  new UserInfos(aid,
						nameInJson, sexInJson,
						HandleData.returnUserAge(birthdayInJson),
						birthdayInJson, headIconInJson,
						Float.valueOf(heightInString), Float.valueOf(weightInJson), bmiValueInJson, weiStatusInJson,
						bmiStatusInJson
						, baseuser, username, updateTimeInJson, targetInJson, weiDanweiInJson, tDanweiInJson,
						bfrInJson, sfrInJson, uviInJson, romInJson, bmrInJson,
						 bmInJson, vwcInJson, bodyageInJson, ppInJson, 0, adcInJson,
						 lastDateInString, lastTimeInString);

				mList.add(userInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	//获取性别
	public static int getSexInt(Context context, String string) {
		// Only an exact match with the localized girl string gives 0. Any other text, including
		// null or the boy string, gives 1, so the initial -1 is never returned.
		int mSex = -1;
		if (!context.getResources().getString(R.string.girl).equals(string)) {
			mSex = 1;
		} else {
			mSex = 0;
		}
		return mSex;
	}
	
	// 解析json数据，返回云端的记录数据
	public static List<UserCodes> parseDataJsons(String jsonData) {
			// A single try surrounds the whole loop. The first element with a missing or mistyped
			// key therefore stops parsing, and the records built before it are returned.
			List<UserCodes> mList = new ArrayList<UserCodes>();
			try {
				JSONArray jsonArray = new JSONArray(jsonData);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject  jsonObject = jsonArray.getJSONObject(i);
					
					String userDateNameInJson = jsonObject.getString("date");
					String userTimeNameInJson = jsonObject.getString("time");
					int weekNameInJson = jsonObject.getInt("weekName");
					int weekSerialInJson = jsonObject.getInt("weekSerial");
					float weightInJson = (float) jsonObject.getDouble("weight");
					float bmiInJson = (float) jsonObject.getDouble("bmi");
					// The record's createdtime value is read here and passed in the constructor
					// slot after bmi and a 0.
					String userNameInJson = jsonObject.getString("createdtime");
					float heightInJson = (float) jsonObject.getDouble("height");
					float bfrInJson = (float) jsonObject.getDouble("bfr");
					float sfrInJson = (float) jsonObject.getDouble("sfr");
					float uviInJson = (float) jsonObject.getDouble("uvi");
					float romInJson = (float) jsonObject.getDouble("rom");
					float bmrInJson = (float) jsonObject.getDouble("bmr");
					float bmInJson = (float) jsonObject.getDouble("bm");
					float vwcInJson = (float) jsonObject.getDouble("vwc");
					float bodyageInJson = (float) jsonObject.getDouble("bodyage");
					float ppInJson = (float) jsonObject.getDouble("pp");
					float adcInJson = (float) jsonObject.getDouble("adc");
					
					// The casts truncate uvi, bmr and bodyage to int, e.g. a bmr of 1523.8 becomes
					// 1523. The leading id and the three other zero arguments are fixed values.
					mList.add(new UserCodes( 0, userDateNameInJson,
							userTimeNameInJson, weekNameInJson , weekSerialInJson, 
							weightInJson, bmiInJson,0, 
							userNameInJson, heightInJson, 0F, 0, 
							bfrInJson, sfrInJson, (int) uviInJson, romInJson, (int)bmrInJson, 
							bmInJson, vwcInJson, (int)bodyageInJson, ppInJson, adcInJson
					));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mList;
		}
	
	// 解析从服务器返回的用户名和用户id的json数据
		public static List<NameAndId> parseNameAndIdJson(String jsonData) {
			// name and userid are declared outside the loop. An object missing one of the keys
			// therefore reuses the value from the previous object, or null or 0 for the first
			// object.
			List<NameAndId> mList = new ArrayList<NameAndId>();
			int userid = 0;
			String name = null;
			// Streams the array with JsonReader. On any error the entries read so far are
			// returned.
			JsonReader reader = new JsonReader(new StringReader(jsonData));
			try {
				reader.beginArray();
				while (reader.hasNext()) {
					String tag;
					reader.beginObject();
					while (reader.hasNext()) {
						tag = reader.nextName();
						if (tag.equals("username")) {
							name =reader.nextString();
							L.i(TAG, "name：" + name);
						}else if (tag.equals("userid")) {
							userid = reader.nextInt();
							L.i(TAG, "userid：" + userid);
						}else {
							// Keys other than username and userid are skipped with skipValue, so
							// the reader stays positioned at the next key.
							reader.skipValue();
						}
					}
					NameAndId nameAndId = new NameAndId(name, userid);
					L.i(TAG, "-----------------------------------------");
					mList.add(nameAndId);
					// endObject is valid only after the inner loop has consumed every key of the
					// object.
					reader.endObject();
				}
				reader.endArray();
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mList;
		}
		
	//获取性别
	public static String getSex(Context context, int sex) {
		// 0 maps to the girl string, and every other value, including 2 or -1, maps to the boy
		// string.
		String mSex = "";
		if (sex == 0) {
			mSex = context.getResources().getString(R.string.girl);
		} else {
			mSex = context.getResources().getString(R.string.boy);
		}
		return mSex;
	}
	
	/**
	 * Returns a 14-digit timestamp in the device's default time zone: year, month, day, hour,
	 * minute and second with no separators. Locale.US keeps the digits ASCII whatever the device
	 * language.
	 */
	@SuppressLint("SimpleDateFormat")
	public static  String getCurrentTime(){ 
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);  
        Date curDate = new Date(System.currentTimeMillis()); 
        return formatter.format(curDate);
     
	}
	
	//将datainfo转换成json字符串
		public static String changeDataInfoToJson(List<DataInfo> mList) {
			// Each record becomes one object. The numeric measures other than bmi, weekName and
			// weekSerial are sent as strings by concatenation, e.g. a bfr of 21.5f goes out as
			// "21.5". A record that throws JSONException is left out.
			L.i("yy",  "changeDataInfoToJson" );
		
			 JSONArray ja = new  JSONArray();
			 for ( int i = 0 ; i < mList.size(); i++) {
			JSONObject jo = new  JSONObject();
			try {
				jo.put("date", mList.get(i).getData());
				jo.put("time", mList.get(i).getTime());
				jo.put("weekName", mList.get(i).getWeekName());
				jo.put("weekSerial", mList.get(i).getWeekSerial());
				jo.put("weight",mList.get(i).getWeight()+"" );
				jo.put("bmi",mList.get(i).getBmi());
				//添加自己的用户标识
				jo.put("username",mList.get(i).getUsername());
				jo.put("height", mList.get(i).getHeight()+"");
				jo.put("bfr", mList.get(i).getBfr()+"");
				jo.put("sfr", mList.get(i).getSfr()+"");
				jo.put("uvi", mList.get(i).getUvi()+"" );
				jo.put("rom",mList.get(i).getRom()+"");
				jo.put("bmr",mList.get(i).getBmr()+"");
				jo.put("bm",mList.get(i).getBm()+"");
				jo.put("vwc", mList.get(i).getVwc()+"");
				jo.put("bodyage",mList.get(i).getBodyage()+"");
				jo.put("pp", mList.get(i).getPp()+"");
				jo.put("adc", mList.get(i).getAdc()+"");
				ja.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 }
		    String datainfoJson  = ja.toString();
			L.i(TAG, "changeDataInfoToJson: " + datainfoJson );
			return datainfoJson;
		}
		
		//list集合转换为string字符串，用，隔开
		public static String listToString(List<?> list){
	        // Joins the elements' toString values with commas and no spaces, e.g. [3, 7, 9] gives
	        // "3,7,9". An empty list gives "".
	        StringBuffer sb = new StringBuffer();
	            for(int i = 0;i < list.size();i++){
	                sb.append(list.get(i));
	                if(i!=list.size()-1){
	                    sb.append(",");
	                }
	           }            
	        return sb.toString();
	    }
}
