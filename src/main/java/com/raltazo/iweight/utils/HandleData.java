/*
 * Static helpers for a body-scale app: they find a marker in BLE manufacturer data, build guest
 * names, turn height, weight, age and sex into BMI and weight figures, and sort each
 * body-composition reading into a status code. Most metrics come in pairs: a get...Divider method
 * returns the boundary values for drawing, and a get...Status or return...Status method maps a
 * reading onto the same boundaries, so the two must be edited together. Sex is coded 0 unknown, 1
 * male, 2 female, and every test that checks it groups 0 with 2. Bitmap, date and decimal-format
 * helpers complete the class, and no method writes any field.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handle the huge number of data
 */
public class HandleData {
	
	/**
	 * Same 21.6 as the base literal that getBodyIndex divides by.
	 */
	private static final float BMI_INDEX=21.6f;
	/**
	 * Ages that have a row in bmi_boy and bmi_girl; entry i here selects row i there. Lookups
	 * compare age with ==, so only these exact whole values find a row.
	 */
	public static int[] ages = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,18};
	/**
	 * Per-age boy BMI bounds {normal from, overweight from, obese from}. returnChildBmiStatus
	 * gives 0 below [0], 1 below [1], 2 below [2] and 3 from [2] up. Row order must match ages.
	 */
	public static float[][] bmi_boy = {{13.8f, 16.8f, 18.5f}, {13.9f, 17.4f, 19.2f}, {14.0f, 18.1f, 20.3f},
			{14.1f, 18.9f, 21.4f}, {14.4f, 19.6f, 22.5f}, {14.9f, 20.3f, 23.6f}, {15.4f, 21.0f, 24.7f}, {15.9f, 21.9f, 25.7f},
			{16.4f, 22.6f, 26.4f}, {16.9f, 23.1f, 26.9f}, {17.3f, 23.5f, 27.4f}, {17.7f, 23.8f, 27.8f}, {17.9f, 24.0f, 28.0f}};
	/**
	 * Girl counterpart of bmi_boy, also used when sex is 0; same column meaning and row order.
	 */
	public static float[][] bmi_girl = {{13.3f, 17.0f, 19.2f}, {13.1f, 17.2f, 18.9f}, {13.5f, 18.1f, 19.9f},
			{13.8f, 19.0f, 21.0f}, {14.0f, 20.0f, 22.1f}, {14.3f, 21.1f, 23.3f}, {14.7f, 21.9f, 24.5f}, {15.3f, 22.6f, 25.6f},
			{16.0f, 23.0f, 26.3f}, {16.6f, 23.4f, 26.9f}, {17.0f, 23.8f, 27.4f}, {17.2f, 23.8f, 27.7f}, {17.3f, 24.0f, 28.0f}};
	/**
	 * Log tag passed to L.i in returnBmiValue.
	 */
	private static String TAG = "HandleData";


	/**
	 * Scans for the first offset where five consecutive bytes, each rendered through
	 * ParseData.binaryToHex, read "B", "FF", "26", "8", "AC". Returns that offset, or -1 when
	 * nothing matches or the array holds fewer than five bytes.
	 */
	public static int returnBLEdataIndex(byte[] manufacturerSpecificData) {
		StringBuffer eachM = new StringBuffer();
		for (int i = 0; i < manufacturerSpecificData.length; i++) {
			eachM.append(ParseData.binaryToHex(manufacturerSpecificData[i]));
			// The i + 4 bound keeps the four look-ahead reads inside the array, so a match can
			// never start in the last four bytes.
			if (i + 4 < manufacturerSpecificData.length
					&& "B".equals(ParseData.binaryToHex(manufacturerSpecificData[i]))
					&& "FF".equals(ParseData.binaryToHex(manufacturerSpecificData[i + 1]))
					&& "26".equals(ParseData.binaryToHex(manufacturerSpecificData[i + 2]))
					&& "8".equals(ParseData.binaryToHex(manufacturerSpecificData[i + 3]))
					&& "AC".equals(ParseData.binaryToHex(manufacturerSpecificData[i + 4]))) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Builds a guest name from three parts: "youke", then the account text before the first '@'
	 * (the whole account when it has no '@'), then userDao.findId(account). From that middle text,
	 * every character other than ASCII letters, digits and '^' is removed. For example, a middle
	 * part of a.b-1 becomes ab1.
	 */
	public static String returnYoukeName(String account, UserDao userDao){
		return "youke" + account.split("@")[0].replaceAll("[^a-z^A-Z^0-9]", "") + userDao.findId(account);
	}
	
	public static float returnWeiStandard(float high,int sex,float age){
		// Returns 21 times the squared height in metres, passed through baoLiuYiWei; 170 cm gives
		// 2.89 × 21 = 60.69 before that call.
		return UtilsSundry.baoLiuYiWei((float) (Math.pow(high / 100, 2) * 21));
	}
	
	public static float returnTuiJianWeight(float weight,float height){
		// Multiplies the squared height in metres by the first argument, so that argument acts as
		// a BMI: 160 cm with 22 gives 2.56 × 22 = 56.32 before baoLiuYiWei.
		return UtilsSundry.baoLiuYiWei((float) (Math.pow(height / 100, 2) * weight));
	}
	
	/**
	 * @param height   cm 
	 * @param unit 1 = lb, 3 = jin, otherwise kg
	 * @return the five weight scale marks
	 */
	public static String[] returnWeiKedu(float height, int sex, float age, int unit) {
		// Squared height in metres. The marks below are BMI values times this, so 170 cm gives
		// 2.89, and BMI 18.5 maps to 53.465 kg before baoLiuYiWei.
		double point = Math.pow(height / 100, 2);
		float kSix = UtilsSundry.baoLiuYiWei((float) (18.5 * point));
		float kSeven = UtilsSundry.baoLiuYiWei((float) (24 * point));
		float kEight = UtilsSundry.baoLiuYiWei((float) (28 * point));
		// The outer marks widen the scale by 10% around the baoLiuYiWei results: the top one is
		// kEight × 1.1 and the bottom one kSix × 0.9.
		float kNine = UtilsSundry.baoLiuYiWei(kEight + kEight * .1f);
		float kFive = UtilsSundry.baoLiuYiWei(kSix - kSix * .1f);
		// Converts all five marks together. Unit 2 and any unlisted unit leave them in kg, the
		// unit they were computed in.
		switch(unit){
		case 1:
			kFive = UtilsSundry.kg2lb(kFive);
			kSix = UtilsSundry.kg2lb(kSix);
			kSeven = UtilsSundry.kg2lb(kSeven);
			kEight = UtilsSundry.kg2lb(kEight);
			kNine = UtilsSundry.kg2lb(kNine);
			break;
		case 2:
			break;
		case 3:
			kFive = UtilsSundry.kg2jin(kFive);
			kSix = UtilsSundry.kg2jin(kSix);
			kSeven = UtilsSundry.kg2jin(kSeven);
			kEight = UtilsSundry.kg2jin(kEight);
			kNine = UtilsSundry.kg2jin(kNine);
			break;
		}
		// Ascending order: bottom mark, the weights at BMI 18.5, 24 and 28, then the top mark,
		// each as the float's default string.
		String[] weiKedu=new String[5];
		weiKedu[0]=kFive + "";
		weiKedu[1]=kSix + "";
		weiKedu[2]=kSeven + "";
		weiKedu[3]=kEight + "";
		weiKedu[4]=kNine + "";
		
		return weiKedu;
	}
	

	/**
	 * @param age
	 * @param high   cm 
	 * @param weight

			GET  BMI 指数，年龄低于 StringConstant.Limit_Bmishow 时返回0
	 * @return BMI
	 */
	public static float returnBmiValue(float age,float high, float weight) {
		// A zero height or weight, or an age below StringConstant.Limit_Bmishow, yields 0, and
		// returnBmiStatus then classifies it as a BMI of 0.
		if (high == 0 || weight == 0 || age<StringConstant.Limit_Bmishow) {
			return 0;
		}
		// Weight over height in metres squared: 65 kg at 170 cm is 65 / 2.89 ≈ 22.49 before
		// baoLiuYiWei.
		float value = (float) (weight / Math.pow(high / 100, 2));
		L.i(TAG, "value=" + value);
		return UtilsSundry.baoLiuYiWei(value);// 保留一位小数
	}

	/**
	 * @param high   cm 
	 * @param weight
	 * @param sex
	 * @param age
	 * 		返回对应的体重状态
	 * @return  0偏低 1标准 2过重 3肥胖
	 */
	public static int returnWeiStatus(float high, float weight, int sex, float age) {
		// A missing height or weight returns 0, the same code as an underweight result.
		if (high == 0 || weight == 0) {
			return 0;
		}
		// The boundaries are the weights at BMI 18.5, 24 and 28 for this height, the same ones
		// getWeightDivider returns, so a reading and its chart mark agree.
		double point = Math.pow(high / 100, 2);
		float kSix = UtilsSundry.baoLiuYiWei((float) (18.5 * point));
		float kSeven = UtilsSundry.baoLiuYiWei((float) (24 * point));
		float kEight = UtilsSundry.baoLiuYiWei((float) (28 * point));
		float kNine = UtilsSundry.baoLiuYiWei(kEight + kEight * .1f);
		float kFive = UtilsSundry.baoLiuYiWei(kSix - kSix * .1f);
		int index = -1;
		// Lower bounds are inclusive: a weight equal to the baoLiuYiWei result for kSeven counts
		// as 2, not 1.
		if (weight < kSix) {
			index = 0;
		} else if (weight >= kSix && weight < kSeven) {
			index = 1;
		} else if (weight >= kSeven && weight < kEight) {
			index = 2;
		} else if (weight >= kEight) {
			index = 3;
		}
		return index;
	}
	/**
	 * @param high   身高 cm
	 * @return 体重划分
	 * 		返回对应的体重划分
	 */
	public static float[] getWeightDivider(float high) {
		// Three kg marks at BMI 18.5, 24 and 28 for the given height. They must stay in step with
		// returnWeiStatus and returnWeiKedu, which use the same factors.
		float ret[] = new float[3];
		double point = Math.pow(high / 100, 2);
		float kSix = UtilsSundry.baoLiuYiWei((float) (18.5 * point));
		float kSeven = UtilsSundry.baoLiuYiWei((float) (24 * point));
		float kEight = UtilsSundry.baoLiuYiWei((float) (28 * point));
		ret[0] = kSix;
		ret[1] = kSeven;
		ret[2] = kEight;
		return ret;
	}

	/**
	 * 根据当前的单位，设置对应的label
	 * @param curUint 当前单位
	 * @param values 循环的数组，需要转换的数据
	 * @return 重新设置好单位的label
	 */
	@NonNull
	public static String[] getLabel(int curUint, float[] values) {
		// Values are taken as kg. A unit other than 0 to 3 matches no case and leaves every label
		// null.
		String labels[] = new String[values.length];
		switch (curUint) {
			case 0:
				for (int i = 0; i < values.length; i++) {
					labels[i] = String.valueOf(values[i]);
				}
				break;
			case 1:
				for (int i = 0; i < values.length; i++) {
					labels[i] = String.valueOf(UtilsSundry.kg2lb(values[i]));
				}
				break;
			case 2:
				for (int i = 0; i < values.length; i++) {
					// Stone display needs at least one whole stone (14 lb); lighter values fall
					// back to the lb figure.
					float st = UtilsSundry.kg2lb(values[i]) / 14;
					if ((int) (st) > 0) {
						labels[i] = UtilsSundry.kg2st(values[i]);
					} else {
						labels[i] = String.valueOf(UtilsSundry.kg2lb(values[i]));
					}
				}
				break;
			case 3:
				for (int i = 0; i < values.length; i++) {
					labels[i] = String.valueOf(UtilsSundry.kg2jin(values[i]));
				}
				break;
		}
		return labels;
	}

	/**
	 * @param sex 0~性别未知，1~男，2~女
	 * @param age
	 * @param high   cm 
	 * @param weight
	 * 		返回对应的BMI状态
	 * @return
	 *  	0偏瘦、1正常、2超重、3肥胖
	 */
	public static int returnBmiStatus(int sex, float age, float high, float weight) {
		// Starts at -1, which is returned only when no branch assigns, such as a child whose age
		// is missing from ages.
		int index = -1;
		if (high == 0 || weight == 0) {
			return 0;
		}
		float bmi = returnBmiValue(age, high, weight);
		// Ages up to and including 18 use the per-age tables. Above 18, fixed cut-offs 18.5, 24
		// and 28 apply, and both the 28–32 and 32+ bands map to 3.
		if (age <= 18) {
			index = returnChildBmiStatus(sex, age, bmi);
		} else {
			if (bmi < 18.5) {
				index = 0;
			} else if (bmi >= 18.5 && bmi < 24) {
				index = 1;
			} else if (bmi >= 24 && bmi < 28) {
				index = 2;
			} else if (bmi >= 28 && bmi < 32) {
				index = 3;
			} else if (bmi >= 32) {
				index = 3;
			}
		}
		return index;
	}
	/**
	 * @param sex 0~性别未知，1~男，2~女
	 * @param age
	 * @param bmi
	 * 		返回对应的BMI状态
	 * @return
	 *  	0偏瘦、1正常、2超重、3肥胖
	 */
	public static int returnBmiStatus(int sex, float age, float bmi) {
		// Same classification as the height and weight overload, but for an already computed BMI
		// and without the zero check, so an adult BMI of 0 classifies as 0.
		int index = -1;
		if (age <= 18) {
			index = returnChildBmiStatus(sex, age, bmi);
		} else {
			if (bmi < 18.5) {
				index = 0;
			} else if (bmi >= 18.5 && bmi < 24) {
				index = 1;
			} else if (bmi >= 24 && bmi < 28) {
				index = 2;
			} else if (bmi >= 28 && bmi < 32) {
				index = 3;
			} else if (bmi >= 32) {
				index = 3;
			}
		}
		return index;
	}
	/**
	 * @param sex 0~性别未知，1~男，2~女
	 * @param age
	 * 		返回对应的BMI划分
	 * @return
	 */
	public static float[] getBmiDivider(int sex, float age) {
		// Left as zeros when a child's age has no exact match in ages.
		float[] divider = new float[3];
		int i = 0;
		// Adults get the fixed cut-offs that returnBmiStatus also uses.
		if (age > 18) {
			divider[0] = 18.5f;
			divider[1] = 24;
			divider[2] = 28;
			return divider;
		}
		// Sex 0 and 2 read bmi_girl; every other code, not only 1, reads bmi_boy.
		switch (sex) {
			case 0:
			case 2:
				for (i = 0; i < ages.length; i++) {
					if (age == ages[i]) {
						divider[0] = bmi_girl[i][0];
						divider[1] = bmi_girl[i][1];
						divider[2] = bmi_girl[i][2];
						break;
					}
				}
				break;
			default:
				for (i = 0; i < ages.length; i++) {
					if (age == ages[i]) {
						divider[0] = bmi_boy[i][0];
						divider[1] = bmi_boy[i][1];
						divider[2] = bmi_boy[i][2];
						break;
					}
				}
				break;
		}
		return divider;
	}

	/**
	 * @param bitmap
	 * 		设备上获取的bitmap 获取圆形的bitmap
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		L.i("yy", "toRoundBitmap");
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Crops to a square of the shorter side: a tall image keeps its top square, a wide one its
		// horizontally centred square. A 300×200 bitmap gives clip 50, source 50..250 × 0..200, a
		// 200×200 output and radius 100.
		if (width <= height) {
			// Integer division, so an odd side of 201 gives radius 100.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// Both dimensions equal the square side, because width or height was overwritten in the
		// branch above.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		// Fills with transparent, then paints an opaque rounded rectangle whose radius is half the
		// side, which is a circle. With SRC_IN, the bitmap drawn next keeps only its pixels inside
		// that circle, and the paint colour itself never shows.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * @param bitmap
	 * @param file
	 * 		保存图片
	 */
	public static void saveImage(Bitmap bitmap, File file)
	{
		// Writes the bitmap as PNG; the quality value 100 is a hint that lossless PNG ignores. A
		// file that cannot be opened is only logged, and the stream is closed in finally once it
		// was opened.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * 返回对应的星期
	 * @param time
	 * @return
	 */
	public static int returnDay2WeekName(String time) {
		// Parses yyyy-MM-dd. If parsing fails, the calendar keeps the current time, so today's
		// weekday is returned. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the result is
		// 0 for Sunday through 6 for Saturday.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf2.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * @param time

			2016-06-21
	 * @return  返回对应的日期在这个月中的第几周
	 */
	public static int returnDay2WeekSerial(String time) {
		// A parse failure falls back to the current date, as in returnDay2WeekName. WEEK_OF_MONTH
		// depends on the default locale's first day of week and on the minimal days in the first
		// week, so the same date can give different numbers on different devices.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf2.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.get(Calendar.WEEK_OF_MONTH);
	}


	/**
	 * 根据用户的生日，返回用户的年龄
	 *
	 * @param birthday
	 *            生日 2000-01-01
	 * @return
	 */
	public static float returnUserAge(String birthday) {
		// Returns whole years from the birthday to now, or, under one year, the day count divided
		// by 1000. Unparseable input gives 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		int age = 0;
		try {
			Date date = sdf.parse(birthday);
			// Today's fields are read first, because the same Calendar is then reset to the
			// birthday to read its fields.
			Calendar now = Calendar.getInstance();
			int nowY = now.get(Calendar.YEAR);
			int nowM = now.get(Calendar.MONTH)+1;
			int nowD = now.get(Calendar.DATE);
			now.setTime(date);
			int y = now.get(Calendar.YEAR);
			int m = now.get(Calendar.MONTH)+1;
			int d = now.get(Calendar.DATE);
			// Takes away a year when this year's birthday is still ahead: someone born on month 6
			// day 20 has one year less on month 6 day 10.
			age = nowY - y;
			// 还没到生日的月份或者到了生日的月份 还没到生日日期
			if(nowM<=m && (nowM!=m || nowD<d)){
				age=age-1;
			}
			// Under one year, days since birth are encoded as days / 1000, so 200 days becomes
			// 0.2; a value below 1 is therefore a day count, not a fraction of a year. A birthday
			// in the future makes the result zero or negative.
			if (age < 1) {
				long longtime = new Date().getTime() - date.getTime();
				// Whole days by integer division of milliseconds; a partial day is dropped.
				long day = longtime / (24 * 60 * 60 * 1000);
				float days = (float) day / 1000.0f;
				L.i("nianji", "days/1000="+days);
				return days;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return age;
	}

	/**
	 * @param birthday

			2000-01-01
	 * @return
	 *  显示的年龄：满一岁显示岁数，否则显示月数或天数
	 */
	public static String returnXianshiAge(Context context, float age, String birthday) {
		String temp = "";
		// From one year up, the integer part of age is shown with R.string.sui; otherwise months
		// or days are worked out from the birthday string.
		if (age >= 1) {
			temp = (int) age + context.getResources().getString(R.string.sui);
		} else {
			int month = 0, day = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			try {
				Date date = sdf.parse(birthday);
				Calendar now = Calendar.getInstance();
				int nowY = now.get(Calendar.YEAR);
				int nowMonth = now.get(Calendar.MONTH) + 1;
				int nowDay = now.get(Calendar.DATE);
				now.setTime(date);
				int y = now.get(Calendar.YEAR);
				int mon = now.get(Calendar.MONTH) + 1;
				int d = now.get(Calendar.DATE);

				// A birth month later in the year than today's means the birth fell last year, so
				// 12 is added. Born in month 10, now month 3 gives 5 months, or 4 if today's day
				// is before the birth day.
				if(nowMonth<mon){
					month = nowMonth - mon + 12;
					if(nowDay<d){
						month=month-1;
						// Taking away a month reaches 0 only when the month gap was 1; then the
						// exact day count is shown instead.
						if(month<1){
							day = (int) ((new Date().getTime() - date.getTime()) / (24 * 60 * 60 * 1000));
							temp = day + context.getResources().getString(R.string.tian);
						}else{
							temp = month + context.getResources().getString(R.string.geyue);
						}
					}else{
						temp = month + context.getResources().getString(R.string.geyue);
					}
				}else if(nowMonth==mon){
					if(nowDay<d){
						month = 11;
						temp = month + context.getResources().getString(R.string.geyue);
					}else{
						day = (int) ((new Date().getTime() - date.getTime()) / (24 * 60 * 60 * 1000));
						temp = day + context.getResources().getString(R.string.tian);
					}
				}else{
					// Birth month earlier this year: plain month difference, one less if today's
					// day is before the birth day, with days shown when that leaves under one
					// month.
					month = nowMonth - mon;
					if(nowDay<d){
						month=month-1;
						if(month<1){
							day = (int) ((new Date().getTime() - date.getTime()) / (24 * 60 * 60 * 1000));
							temp = day + context.getResources().getString(R.string.tian);
						}else{
							temp = month + context.getResources().getString(R.string.geyue);
						}
					}else{
						temp = month + context.getResources().getString(R.string.geyue);
					}
				}
			} catch (Exception e) {
				return "";
			}
		}
		return temp;
	}
	/**
	 * 体脂率的划分
	 * @param age
	 * @return 桌面上划分的值
	 */
	public static float[] getBfrDivider(float age, float sex) {
		//0~性别未知，1~男，2~女
		float ret[] = new float[3];
		// Percent body-fat cut-offs, one set below age 30 and one from 30 up, identical to
		// getBfrStatus's. Here sex is a float, and values other than 0, 1 and 2 leave all three at
		// zero.
		if (sex == 0 || sex == 2) {
			if (age < 30) {
				ret[0] = 20;
				ret[1] = 31;
				ret[2] = 38;
			} else {
				ret[0] = 21;
				ret[1] = 32;
				ret[2] = 39;
			}
		} else if (sex == 1) {
			if (age < 30) {
				ret[0] = 10;
				ret[1] = 21;
				ret[2] = 26;
			} else {
				ret[0] = 11;
				ret[1] = 22;
				ret[2] = 27;
			}
		}
		return ret;
	}
	/**
	 * 脂肪量的划分
	 * @return 桌面上划分的值
	 */
	public static float[] getFatDivider(
			float weight,
			float age,
			float sex) {
		// Turns each body-fat percentage cut-off into a mass for the given weight. A 60 kg woman
		// under 30 gets 20, 31 and 38% → 12, 18.6 and 22.8 before baoLiuYiWei. The array from
		// getBfrDivider is newly allocated, so it is overwritten in place.
		float ret[] = getBfrDivider(age, sex);//脂肪量和体脂率是有关系的
		for (int i = 0; i < ret.length; i++) {
			ret[i] = UtilsSundry.baoLiuYiWei(ret[i] * weight / 100);
		}
		return ret;
	}
	/*
	肌肉量的划分
	 */
	public static float[] getRomDivider(
			float sex) {
		// Muscle cut-offs are 30/50 for sex 0 and 2 and 40/60 for 1; other codes give zeros.
		// getRomStatus uses the same numbers but treats every code except 0 and 2 as male.
		float ret[] = new float[2];
		if (sex == 0 || sex == 2) {// 女
			ret[0] = 30;
			ret[1] = 50;
		} else if (sex == 1) {// 男
			ret[0] = 40;
			ret[1] = 60;
		}
		return ret;
	}
	/*
	肌肉量的划分
	 */
	public static float[] getMuscleMassDivider(float sex,float weight) {
		// Muscle cut-offs as percentages of weight: a 70 kg man gets 40% and 60% → 28 and 42
		// before baoLiuYiWei.
		float ret[] = getRomDivider(sex);
		for (int i = 0; i < ret.length; i++) {
			ret[i] = UtilsSundry.baoLiuYiWei(ret[i] * weight / 100);
		}
		return ret;
	}
	/***
	 * 水含量的划分
	 * @return 划分的值
	 */
	public static float[] getVwcDivider(float sex) {
		// Water cut-offs matching getVwcStatus. Codes other than 0, 1 and 2 give zeros here, while
		// getVwcStatus treats them as male.
		float ret[] = new float[2];
		if (sex == 0 || sex == 2) {// 女
			ret[0] = 45;
			ret[1] = 60;
		} else if (sex == 1) {// 男
			ret[0] = 55;
			ret[1] = 65;
		}
		return ret;
	}

	/**
	 * @param sex
	 * @param weight
	 * @return 划分
	 */
	public static float[] getBmDivider(int sex, float weight) {
		// Bone-mass bands chosen by weight, split at 45 and 60 kg for women and at 60 and 75 kg
		// for men, the same bands getBmStatus uses. Every sex code except 0 and 2 is treated as
		// male.
		float[] ret = new float[2];
		if (sex == 0 || sex == 2) {// 女
			if (weight <= 45) {
				ret[0] = 1.7f;
				ret[1] = 1.9f;
			} else if (weight > 45 && weight <= 60) {
				ret[0] = 2.1f;
				ret[1] = 2.3f;
			} else if (weight > 60) {
				ret[0] = 2.4f;
				ret[1] = 2.6f;
			}
		} else {// 男
			if (weight <= 60) {
				ret[0] = 2.4f;
				ret[1] = 2.6f;
			} else if (weight > 60 && weight <= 75) {
				ret[0] = 2.8f;
				ret[1] = 3.0f;
			} else if (weight > 75) {
				ret[0] = 3.1f;
				ret[1] = 3.3f;
			}
		}
		return ret;
	}
	public static float[] getUviDivider() {
		// Fixed cut-offs 9 and 14, the bounds getUviStatus compares against.
		float ret[] = new float[2];
		ret[0] = 9;
		ret[1] = 14;
		return ret;
	}
	/***
	 * bmr的划分
	 * @param age
	 * @param sex
	 * @param weight
	 * @return bmr的划分
	 */
	@SuppressWarnings("static-access")
	public static float[] getBmrDivider(float age, int sex, float weight) {
		//0~性别未知，1~男，2~女
		float ret[] = new float[1];
		// A single lower bound from a linear formula in weight, chosen by sex and age band: under
		// 3, 3–10, 10–18, 18–30 and 30+, each band including its lower end. getBmrStatus repeats
		// the same formulas. A 25-year-old man at 70 kg gets 15.3 × 70 + 679 = 1750.
		float divider;
		if (sex == 0 || sex == 2) {
			if (age < 3) {
				divider = 61 * weight - 51;
			} else if (age >= 3 && age < 10) {
				divider = 22.5f * weight + 499;
			} else if (age >= 10 && age < 18) {
				divider = 12.2f * weight + 746;
			} else if (age >= 18 && age < 30) {
				divider = 14.7f * weight + 496;
			} else {
				divider = 8.7f * weight + 820;
			}
		} else {
			if (age < 3) {
				divider = 60.9f * weight - 54;
			} else if (age >= 3 && age < 10) {
				divider = 22.7f * weight + 495;
			} else if (age >= 10 && age < 18) {
				divider = 17.5f * weight + 651;
			} else if (age >= 18 && age < 30) {
				divider = 15.3f * weight + 679;
			} else {
				divider = 11.6f * weight + 879;
			}
		}
		ret[0] = divider;
		return ret;
	}

	/***
	 * Ppd分界定范围
	 * @param sex
	 * @return
	 */
	public static float[] getPPDivider(int sex) {
		// Percent cut-offs 14/16 for sex 0 and 2, 16/18 otherwise; getPpStatus uses the same
		// bounds.
		float[] ret = new float[2];
		if (sex == 0 || sex == 2) {
			ret[0] = 14;
			ret[1] = 16;
		} else {
			ret[0] = 16;
			ret[1] = 18;
		}
		return ret;
	}
	/***
	 * Pro分界定范围
	 * @param sex
	 * @return
	 */
	public static float[] getProDivider(int sex, float weight) {
		// Converts the percentages into masses for the weight: a 60 kg woman gets 8.4 and 9.6
		// before baoLiuYiWei.
		float[] ret = getPPDivider(sex);
		for (int i = 0; i < ret.length; i++) {
			ret[i] = UtilsSundry.baoLiuYiWei(ret[i] * weight / 100);
		}
		return ret;
	}
	/**
	 * 内脏脂肪的划分
	 * @param sex
	 * @return
	 */
	public static float[] getSfrDivider(int sex) {
		// Cut-offs 11/17 for sex 0 and 2, 7/15 otherwise, as in getSfrStatus, where both bounds
		// count as standard.
		float ret[] = new float[2];
		if (sex == 0 || sex == 2) {// 女
			ret[0] = 11;
			ret[1] = 17;
		} else {// 男
			ret[0] = 7;
			ret[1] = 15;
		}
		return ret;
	}

	/**
	 * Maps the library level to 1 for THIN through 4 for FAT, one higher than the 0-based codes of
	 * the other status methods; any other constant leaves 0. A null argument makes the enum switch
	 * throw NullPointerException.
	 */
	public static int getFatLevel(MoreFatData.FatLevel fatLevel) {
		int status = 0;
		switch (fatLevel) {
			case THIN:
				status = 1;
				break;
			case NORMAL:
				status = 2;
				break;
			case OVER:
				status = 3;
				break;
			case FAT:
				status = 4;
				break;
			default:
				break;
		}
		return status;
	}

	/**
	 * 小孩子的BMI状态
	 *
	 * @param sex 0~性别未知，1~男，2~女
	 * @param age
	 * @param bmi
	 * @return
	 *  0	偏瘦
	 *  1   标准
	 *  2   超重
	 *  3   肥胖
	 */
	public static int returnChildBmiStatus(int sex, float age, float bmi) {
		// Returns -1 when age is not exactly one of ages, for example 5 or 6.5, because the loop
		// compares with ==.
		int index = -1;
		switch (sex) {
			case 0:
			case 2:
				// Sex 0 shares the girl table; every code besides 0 and 2 uses the boy table.
				for (int i = 0; i < ages.length; i++) {
					if (age == ages[i]) {
						// Each column is the inclusive lower bound of the next class: an
						// 8-year-old girl (row 2: 13.5, 18.1, 19.9) with BMI 18.1 gets 2.
						if (bmi < bmi_girl[i][0]) {
							index = 0;
						} else if (bmi >= bmi_girl[i][0] && bmi < bmi_girl[i][1]) {
							index = 1;
						} else if (bmi >= bmi_girl[i][1] && bmi < bmi_girl[i][2]) {
							index = 2;
						} else if (bmi >= bmi_girl[i][2]) {
							index = 3;
						}
						break;
					}
				}
				break;
			default:
				for (int i = 0; i < ages.length; i++) {
					if (age == ages[i]) {
						if (bmi < bmi_boy[i][0]) {
							index = 0;
						} else if (bmi >= bmi_boy[i][0] && bmi < bmi_boy[i][1]) {
							index = 1;
						} else if (bmi >= bmi_boy[i][1] && bmi < bmi_boy[i][2]) {
							index = 2;
						} else if (bmi >= bmi_boy[i][2]) {
							index = 3;
						}
						break;
					}
				}
				break;
		}
		return index;
	}

	/**
	 * 保留几位小数
	 * @param v
	 * @param scale
	 * @return
	 */
	public static String keepDecimal(double v, int scale) {
		// Builds a DecimalFormat pattern of "#####0" plus a point and scale zeros, so scale 2
		// gives "#####0.00" and a scale of 0 or below gives no decimals. The leading '#'
		// characters only mark optional digits and do not limit the integer part.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("#####" + "0");
		if (scale > 0) {
			for (int i = 0; i < scale; i++) {
				if (i == 0) {
					stringBuffer.append(".");
				}
				stringBuffer.append("0");
			}
		}
		// Locale.US fixes '.' as the separator whatever the device locale. Rounding is
		// DecimalFormat's default HALF_EVEN, so 0.125 with scale 2 prints 0.12.
		DecimalFormat df = new DecimalFormat(stringBuffer.toString(), new DecimalFormatSymbols(Locale.US));
		return df.format(v);
	}

	/**
	 * 获得BodyIndex值
	 * value值范围：0-100（一位小数）
	 * @param bmiValue
	 * @param defaultBmiValue
	 * @return
	 */
	public static String getBodyIndex(String bmiValue, String defaultBmiValue) {
		String backBodyIndex;
		// The default string is returned unchanged. Any other value must parse as a float, or
		// Float.valueOf throws NumberFormatException.
		if (TextUtils.equals(bmiValue, defaultBmiValue)) {
			backBodyIndex = defaultBmiValue;
		} else {
			float valueIndex = Float.valueOf(bmiValue);
			float baseIndex = 21.6f;//BodyIndex 21.6
			// Divides the smaller of the BMI and 21.6 by the larger, so the score is 100 at 21.6
			// and falls off on either side. BMI 18 gives 18 / 21.6 × 100 ≈ 83.3, and BMI 27 gives
			// 21.6 / 27 × 100 = 80.0.
			if (valueIndex < baseIndex) {
				float x = valueIndex / baseIndex;
				backBodyIndex = keepDecimal(x * 100, 1);
			} else {
				float x = baseIndex / valueIndex;
				backBodyIndex = keepDecimal(x * 100, 1);
			}
		}
		return backBodyIndex;
	}

	/**
	 * 获得身材形体信息
	 *
	 * @param age 年龄
	 * @param sex 性别
	 * @param bfrValue 脂肪
	 * @param romValue 肌肉
	 * @return
	 *  	0    标准型
	 * 		1    运动型
	 * 		2    隐形肥胖型
	 * 		3    偏瘦低肌肉型
	 * 		4    重度肥胖型
	 * 		5    偏瘦型
	 * 		6    偏胖型
	 * 		7    偏胖肌肉丰富型
	 * 		8    偏胖肌肉缺乏型
	 */
	public static int getBodyType(float age, int sex, float bfrValue, float romValue) {
		// Every pairing of a body-fat status (0–3) with a muscle status (0–2) has a branch, and
		// body-fat statuses 2 and 3 are treated alike. A 25-year-old man with 15 body fat and 50
		// muscle gets statuses 1 and 1, hence 4.
		int type = 4;
		int bfrStatus = getBfrStatus(age, sex, bfrValue);//脂肪量状态
		int romStatus = getRomStatus(sex, romValue);//肌肉量状态
		if (bfrStatus >= 2 && romStatus == 0) {
			type = 0;
		} else if (bfrStatus >= 2 && romStatus == 1) {
			type = 1;
		} else if (bfrStatus >= 2 && romStatus == 2) {
			type = 2;
		} else if (bfrStatus == 1 && romStatus == 0) {
			type = 3;
		} else if (bfrStatus == 1 && romStatus == 1) {
			type = 4;
		} else if (bfrStatus == 1 && romStatus == 2) {
			type = 5;
		} else if (bfrStatus == 0 && romStatus == 0) {
			type = 6;
		} else if (bfrStatus == 0 && romStatus == 1) {
			type = 7;
		} else if (bfrStatus == 0 && romStatus == 2) {
			type = 8;
		}
		return type;
	}

	/**
	 * 脂肪量状态
	 * @param age 年龄
	 * @param sex 性别
	 * @param bfrValue 脂肪
	 * @return
	 */
	public static int getBfrStatus(float age, int sex, float bfrValue) {
		// Same cut-offs as getBfrDivider, each lower bound inclusive. A sex code other than 0, 1
		// or 2 returns 0.
		int index = 0;
		if (sex == 0 || sex == 2) {
			if (age < 30) {
				if (bfrValue < 20) {
					index = 0;
				} else if (bfrValue >= 20 && bfrValue< 31) {
					index = 1;
				} else if (bfrValue >= 31 && bfrValue < 38) {
					index = 2;
				} else if (bfrValue >= 38) {
					index = 3;
				}
			} else {
				if (bfrValue < 21) {
					index = 0;
				} else if (bfrValue >= 21 && bfrValue < 32) {
					index = 1;
				} else if (bfrValue >= 32 && bfrValue < 39) {
					index = 2;
				} else if (bfrValue >= 39) {
					index = 3;
				}
			}
		} else if (sex == 1) {
			if (age < 30) {
				if (bfrValue < 10) {
					index = 0;
				} else if (bfrValue >= 10 && bfrValue < 21) {
					index = 1;
				} else if (bfrValue >= 21 && bfrValue < 26) {
					index = 2;
				} else if (bfrValue >= 26) {
					index = 3;
				}
			} else {
				if (bfrValue < 11) {
					index = 0;
				} else if (bfrValue >= 11 && bfrValue < 22) {
					index = 1;
				} else if (bfrValue >= 22 && bfrValue < 27) {
					index = 2;
				} else if (bfrValue >= 27) {
					index = 3;
				}
			}
		}
		return index;
	}

	/**
	 * 骨量状态
	 * @param sex 性别
	 * @param weightValue 体重
	 * @param bmValue 骨量
	 * @return
	 *  	0    偏低
	 * 		1    标准
	 * 		2    偏高
	 */
	public static int getBmStatus(int sex, float weightValue, float bmValue) {
		// Low below the band's lower bound, standard inside it, high above it, with weight bands
		// and bounds mirroring getBmDivider.
		int index = 0;
		if (sex == 0 || sex == 2) {//女
			if (weightValue <= 45) {
				if (bmValue < 1.7) {
					index = 0;
				} else if (bmValue >= 1.7 && bmValue <= 1.9) {
					index = 1;
				} else if (bmValue > 1.9) {
					index = 2;
				}
			} else if (weightValue > 45 && weightValue <= 60) {
				if (bmValue < 2.1) {
					index = 0;
				} else if (bmValue >= 2.1 && bmValue <= 2.3) {
					index = 1;
				} else if (bmValue > 2.3) {
					index = 2;
				}
			} else if (weightValue > 60) {
				if (bmValue < 2.4) {
					index = 0;
				} else if (bmValue >= 2.4 && bmValue <= 2.6) {
					index = 1;
				} else if (bmValue > 2.6) {
					index = 2;
				}
			}
		} else {//男
			if (weightValue <= 60) {
				if (bmValue < 2.4) {
					index = 0;
				} else if (bmValue >= 2.4 && bmValue <= 2.6) {
					index = 1;
				} else if (bmValue > 2.6) {
					index = 2;
				}
			} else if (weightValue > 60 && weightValue <= 75) {
				if (bmValue < 2.8) {
					index = 0;
				} else if (bmValue >= 2.8 && bmValue <= 3.0) {
					index = 1;
				} else if (bmValue > 3.0) {
					index = 2;
				}
			} else if (weightValue > 75) {
				if (bmValue < 3.1) {
					index = 0;
				} else if (bmValue >= 3.1 && bmValue <= 3.3) {
					index = 1;
				} else if (bmValue > 3.3) {
					index = 2;
				}
			}
		}
		return index;
	}

	/**
	 * BMR状态
	 * @param age 年龄
	 * @param sex 性别
	 * @param weightValue 体重
	 * @param bmrValue bmr
	 * @return  1 标准  0 不标准
	 */
	public static int getBmrStatus(float age, int sex, float weightValue, float bmrValue) {
		// Pass or fail against the same age-banded formulas as getBmrDivider: 1 when bmrValue
		// reaches the computed base, 0 when it falls below. The test is written as !(base >
		// value), so a NaN reading also yields 1.
		boolean isRight = false;
		if (sex == 0 || sex == 2) {//女
			if (age < 3) {
				float bmrBase = 61 * weightValue - 51;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else if (age >= 3 && age < 10) {
				float bmrBase = 22.5f * weightValue + 499;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else if (age >= 10 && age < 18) {
				float bmrBase = 12.2f * weightValue + 746;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else if (age >= 18 && age < 30) {
				float bmrBase = 14.7f * weightValue + 496;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else {
				float bmrBase = 8.7f * weightValue + 820;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			}
		} else {//男
			if (age < 3) {
				float bmrBase = 60.9f * weightValue - 54;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else if (age >= 3 && age < 10) {
				float bmrBase = 22.7f * weightValue + 495;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else if (age >= 10 && age < 18) {
				float bmrBase = 17.5f * weightValue + 651;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else if (age >= 18 && age < 30) {
				float bmrBase = 15.3f * weightValue + 679;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			} else {
				float bmrBase = 11.6f * weightValue + 879;
				if (!(bmrBase > bmrValue)) {
					isRight = true;
				}
			}
		}
		return isRight ? 1 : 0;
	}

	/**
	 * body age状态
	 *
	 * @param age 年龄
	 * @param bodyAge
	 * @return
	 */
	public static int getBodyAgeStatus(float age, float bodyAge) {
		// Exact float comparison: 1 only when body age equals age, 0 when younger, 2 when older.
		int index = 0;
		if (bodyAge < age) {
			index = 0;
		} else if (bodyAge == age) {
			index = 1;
		} else {
			index = 2;
		}
		return index;
	}

	/**
	 * pp状态
	 * @param sex 性别
	 * @param ppValue pp值
	 * @return
	 */
	public static int getPpStatus(int sex, float ppValue) {
		// Both bounds of the standard range are inclusive here, unlike getRomStatus and
		// getVwcStatus, whose upper bound is exclusive.
		int index = 0;
		if (sex == 0 || sex == 2) {//女
			if (ppValue < 14) {
				index = 0;
			} else if (ppValue >= 14 && ppValue <= 16) {
				index = 1;
			} else {
				index = 2;
			}
		} else {//男
			if (ppValue < 16) {
				index = 0;
			} else if (ppValue >= 16 && ppValue <= 18) {
				index = 1;
			} else {
				index = 2;
			}
		}
		return index;
	}

	/**
	 * 肌肉量状态
	 * @param sex 性别
	 * @param romValue 肌肉
	 * @return
	 */
	public static int getRomStatus(int sex, float romValue) {
		// Same numbers as getRomDivider, with inclusive lower bounds.
		int index = 0;
		if (sex == 0 || sex == 2) {//女
			if (romValue < 30) {
				index = 0;
			} else if (romValue >= 30 && romValue < 50) {
				index = 1;
			} else if (romValue >= 50) {
				index = 2;
			}
		} else {//男
			if (romValue < 40) {
				index = 0;
			} else if (romValue >= 40 && romValue < 60) {
				index = 1;
			} else if (romValue >= 60) {
				index = 2;
			}
		}
		return index;
	}
	/**
	 * 内脏脂肪状态
	 * @param sex 性别
	 * @param sfrValue 内脏脂肪
	 * @return
	 */
	public static int getSfrStatus(int sex, float sfrValue) {
		// Values above the upper bound, and NaN, fall to the final else and give 2.
		int index = 0;
		if (sex == 0 || sex == 2) {//女
			if (sfrValue < 11) {
				index = 0;
			} else if (sfrValue >= 11 && sfrValue <= 17) {
				index = 1;
			} else {
				index = 2;
			}
		} else {//男
			if (sfrValue < 7) {
				index = 0;
			} else if (sfrValue >= 7 && sfrValue <= 15) {
				index = 1;
			} else {
				index = 2;
			}
		}
		return index;
	}

	/**
	 * uvi 的状态
	 *
	 * @param uvi
	 * @return 0 (小于9)  1 (9~14)  2 (大于等于14)
	 */
	public static int getUviStatus(float uvi) {
		// A NaN reading matches no branch and keeps the initial 0.
		int index = 0;
		if (uvi < 9) {
			index = 0;
		} else if (uvi >= 9 && uvi < 14) {
			index = 1;
		} else if (uvi >= 14) {
			index = 2;
		}
		return index;
	}

	/**
	 * vwc状态
	 * @param age 年龄
	 * @param sex 性别
	 * @param vwc 含水量
	 * @return
	 */
	public static int getVwcStatus(float age, int sex, float vwc) {
		// Thresholds match getVwcDivider for sex 0 and 2, and every other code uses the male
		// thresholds.
		int index = 0;
		if (sex == 0 || sex == 2) {//女
			if (vwc < 45) {
				index = 0;
			} else if (vwc >= 45 && vwc < 60) {
				index = 1;
			} else if (vwc >= 60) {
				index = 2;
			}
		} else {//男
			if (vwc < 55) {
				index = 0;
			} else if (vwc >= 55 && vwc <65) {
				index = 1;
			} else if (vwc >= 65) {
				index = 2;
			}
		}
		return index;
	}

}
