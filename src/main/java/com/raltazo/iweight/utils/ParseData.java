/*
 * Static helpers that convert between bytes, hex strings and bit strings, decode numeric fields
 * from byte arrays, format the current date and time, and classify scan records by hex substrings.
 * Most decoders build on byteToBit, which renders a byte as eight 0/1 characters, and
 * binaryToDecimal, which parses that text back as an unsigned value in 0..255. getDatas keeps
 * mByte, index1 and index2 in static fields across calls, so it can hold one packet until the next
 * one arrives and join the two. Every caller shares that state.
 */
package com.raltazo.iweight.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ParseData {
	
	private static final String TAG = ParseData.class.getSimpleName();
	/**
	 * Packet that getDatas holds until a follow-on packet arrives; null when nothing is held.
	 */
	private static byte[] mByte;
	/**
	 * -1 means unset; getDatas records the sequence byte here and resetParam restores -1.
	 */
	private static int index1 = -1 , index2 = -1;
	
	//16进制字符串 转16进制数组
	public static byte[] hexStringToBytes(String hexString) {
		// Null or empty input yields null, not an empty array.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Uppercasing lets lowercase digits match the table in toByte.
		hexString = hexString.toUpperCase();
		// An odd length drops the trailing character, so "A1F" gives the single byte 0xA1.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// The first character supplies the high nibble: "A1" becomes 10<<4 | 1 = 0xA1, which
			// is -95 as a signed byte.
			d[i] = (byte) (toByte(hexChars[pos]) << 4 | toByte(hexChars[pos + 1]));
		}
		return d;
	}
	 
	private static byte toByte(char c) {
		// The character's position in the uppercase digit string is its value, 0..15.
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		return b;
	}
	
	/**
	 * 二进制转十进制
	 * @param b
	 * @return
	 */
	public static int binaryToDecimal(byte b){
		// Going through the bit string makes the result unsigned: (byte)-1 becomes "11111111" and
		// then 255.
		return Integer.parseInt(byteToBit(b),2);
	}
	
	/**
	 * 十六进制字符串转为字符串
	 * @param hex
	 */
	public static String convertHexToString(String hex){  
		  
	   //49204c6f7665204a617661 split into two characters 49, 20, 4c...  
	   StringBuilder str = new StringBuilder();
	   StringBuilder tstr = new StringBuilder();
	   // Steps two characters at a time and stops before an odd trailing character; "4869" yields
	   // the chars 0x48 and 0x69.
	   for( int i=0; i<hex.length()-1; i+=2 ){  
		  String output = hex.substring(i, (i + 2)); 
		  int decimal = Integer.parseInt(output, 16);
		  str.append(decimal);
		  tstr.append((char)decimal);
	  }  
	  return tstr.toString();  
	} 
	
	public static String binaryToHex(String binaryStr, int Byte){
		StringBuffer buffer = new StringBuffer();
		// The loop advances i inside the substring call, so each Byte-bit chunk becomes hex
		// digits: "11110001" with Byte=4 gives "F" then "1", so "F1". The length must be a
		// multiple of Byte, or substring throws.
		for (int i = 0; i < binaryStr.length();) {
			buffer.append(Integer.toHexString(Integer.parseInt(binaryStr.substring(i, i = i + Byte), 2)));
		}
		return buffer.toString().toUpperCase();
	}
	
	public static String binaryToHex(byte b){
		int i = binaryToDecimal(b);
		// No leading zero is kept, so 0x05 gives "5"; callers pad the result with addZero.
		return Integer.toHexString(i).toUpperCase();
	}
	
	public static String binaryToDecimalString(byte b){
		int a = binaryToDecimal(b);
		return Integer.valueOf(a).toString();
	}
	/**
	 * 将byte值的二进制数打印出来
	 * @param b
	 * @return
	 */
	public static String byteToBit(byte b) {
        // Shifting a negative byte sign-extends it, but masking each shift with 1 keeps only that
        // bit, so -1 gives "11111111".
        return "" 
            + ((b >> 7) & 0x1) + ((b >> 6) & 0x1)
            + ((b >> 5) & 0x1) + ((b >> 4) & 0x1)
            + ((b >> 3) & 0x1) + ((b >> 2) & 0x1)
            + ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
    }
	
	public static byte bitToByte(String byteStr) {
		if(byteStr == null){
			return 0;
		}
		int len = byteStr.length();
		// Only 4- or 8-character strings are converted; any other length, like null, returns 0.
		if(len == 4 || len == 8){
			char ch = byteStr.charAt(0);
			int re;
			if(len == 8){// 8 bit处理
				if(ch == '0'){
					re = Integer.parseInt(byteStr, 2);
				}else{
					// A leading character other than '0' is read as two's complement: "11111111"
					// gives 255 - 256 = -1.
					re = Integer.parseInt(byteStr, 2) - 256;
				}
			}else{
				re = Integer.parseInt(byteStr, 2);// 4 bit处理
			}
			return (byte) re;
		}else{
			return 0;
		}
    }
	
	public static Object[] splitAry(byte[] arr, int subSize) {

        // Ceiling division: 10 bytes with subSize 4 give 3 chunks of 4, 4 and 2 bytes.
        int cnt = arr.length % subSize == 0 
                ? arr.length/subSize 
                : arr.length/subSize + 1;
        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();
 
        for (int i = 0; i < cnt; i++) {
 
        	List<Byte> sub = new ArrayList<Byte>();
            int index = i * subSize;
             
            // The index < arr.length check lets the last chunk end short.
            for (int j = 0; j < subSize && index < arr.length; j++) {
 
                int d = arr[index++];
                sub.add((byte) d);
            }
 
            subAryList.add(sub);
        }
        
        Object[] aryResult = new Object[subAryList.size()];
        
        for (int i = 0; i < subAryList.size(); i++) {
 
        	List<Byte> ary = subAryList.get(i);
        	Log.i("Suzy", "subAryList.get("+i+") = " + subAryList.get(i));
        	// Each chunk is copied in reverse, so [1,2,3,4] becomes [4,3,2,1]; every element of
        	// the returned array is a byte[].
        	byte[] mAry = new byte[ary.size()];
            for (int j = 0; j < ary.size(); j++) {
            	int index = ary.size() - j - 1;
            	mAry[j] = ary.get(index);
            }
            aryResult[i] = mAry;
        }
         
        return aryResult;
    }
	
	public static String singleData(byte[] data){
		StringBuffer mStringBuffer = new StringBuffer();
		// Walks from the last byte, so data[length-1] supplies the leftmost eight bits; four bytes
		// give a 32-character string.
		for(int i=data.length-1; i>=0; i--){
			mStringBuffer.append(ParseData.byteToBit(data[i]));
			Log.w(TAG, "mvalue[" + i + "] = " + data[i]);
		}
		String str = mStringBuffer.toString();	
		Log.w(TAG,"str: " + str + "\nlength = " + str.length());
		return str;
	}
	
	public static int parseDataToCmd(String str){
		// Only a 32-character bit string gives a command, its first four bits as 0..15; any other
		// length gives -1.
		if(str.length() == 32){
			return Integer.valueOf(str.substring(0, 4), 2);
		}else{
			return -1;
		}
	}
	
	public static byte[] subBytes(byte[] data, int Index, int Count)   
    {  
		// Index + Count must not pass data.length, or the copy throws
		// ArrayIndexOutOfBoundsException.
		byte[] mdata = new byte[Count];
        int i;  
  
        for (i = Index; i < Index + Count; i++)  
            mdata[i - Index] = data[i];  
  
        return mdata;  
    } 
	
	public static String getFuHao(byte value){
		//获取第一个4位二进制数
		int fuhao = Integer.valueOf(byteToBit(value).substring(0, 4), 2);// 负号
		// A high nibble of 1111 (for example 0xF3) marks the value negative; any other high nibble
		// gives an empty sign.
		return fuhao == 15? "-" : "";
	}
	
	public static int getGaoweiTemp(byte value){
				
		// 获取后四位二进制数
		return Integer.valueOf(byteToBit(value).substring(4), 2);
	}
	
	public static float getData(int high, int low, byte[] data){
		// Reads an unsigned big-endian 16-bit value: high 0x01 and low 0x2C give 256 + 44 = 300,
		// which returns 30.0.
		float datat = binaryToDecimal(data[high])*256 + binaryToDecimal(data[low]);
		BigDecimal bd = new BigDecimal(datat / 10);
		// Rounds the tenths half-up to one decimal place, so the float's binary approximation does
		// not show in the result.
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		return (float) bd.doubleValue();
	}
	
	public static String getTemp(int low, int high, byte[] data){
		String wendu;
		// Uses fixed offsets: byte 5 gives the low eight bits, the low nibble of byte 4 the high
		// bits, and byte 4's high nibble the sign. For data[4]=0xF1 and data[5]=0x2C: "-" plus
		// round(300/10) gives "-30".
		int tempxs = Integer.valueOf(binaryToDecimal(data[5]));
	
		String fuhao = getFuHao(data[4]);
		int gaoweitemp = getGaoweiTemp(data[4]);
		wendu = fuhao + Math.round((gaoweitemp*256+tempxs)/10.0F);
		return wendu;
	}
	
	public static String getTime(){
		// Compact HHmmss in the default time zone; Locale.US keeps the digits ASCII.
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.US);
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	public static String getDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.US);
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	public static String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	public static String getCurrentDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	/**
	 * Same pattern as the no-argument version, but for the given epoch milliseconds.
	 */
	public static String getCurrentDate(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date date = new Date(time);
		return sdf.format(date);
	}
	/** 
     * 将字符串转为时间戳,解析失败返回-1
     * 
     * @param s
     * @param dateformat
     * @return
     */
    public static long dateToStamp(String s, String dateformat){ 	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateformat, Locale.US);  
    	Date date; 
    	// Stays -1 when parsing throws, because the exception is swallowed.
    	long ts = -1;
		try {
			date = simpleDateFormat.parse(s);
			 ts = date.getTime();
		} catch (ParseException e) {
		} 
        return ts;   
    }
    
    public static byte[] concat(byte[] first, byte[] second) {
        // copyOf keeps first and pads it with zeros to the combined length, then arraycopy fills
        // that tail with second.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
    
    public static String getSequenceId(int low, int high, byte[] data){
		
		String sequenceId;
		
		L.i(ParseData.class, "getSequenceId");
		
		StringBuffer strBuffer = new StringBuffer();
		
		// Covers [low, high); each byte becomes its unsigned decimal padded to at least two
		// characters. Bytes 7, 45, 130 give "0745130", so IDs vary in length when any value is 100
		// or more.
		for(int i=low; i<high; ++i){
			String temp = ParseData.addZero(String.valueOf(binaryToDecimal(data[i])));
			strBuffer.append(temp);
		}
		
		sequenceId = strBuffer.toString();
		
		return sequenceId;
	}
    
    public static String addZero(String str){
    	StringBuffer sbuffer = new StringBuffer();
    	// Pads only single-character strings ("5" gives "05"); empty or longer strings come back
    	// unchanged.
    	if(str.length() == 1){
    		str = sbuffer.append("0").append(str).toString();
    	}
    	return str;
    }
    
    public static String getAicareBroadcastDatas(int low, int high, byte[] data){
		
		StringBuffer sb = new StringBuffer();
		
		// When low < high, reads forward over [low, high). Otherwise reads from low-1 down to
		// high+1 and skips index high, so (length, 0) yields every byte except index 0, in reverse
		// order.
		if(low < high){
			for(int i=low; i<high; ++i){
				sb.append(addZero(binaryToHex(data[i])));
			}
		}else{
			for(int i=low-1; i>high; --i){
				sb.append(addZero(binaryToHex(data[i])));
			}
		}
		
		return sb.toString();
	}
    
    public static int getDeviceType(byte[] scanRecord) {
        String strBuffer = getAicareBroadcastDatas(0, scanRecord.length, scanRecord);
        getAicareBroadcastDatas(scanRecord.length, 0, scanRecord);
		L.i("20150428", "aicare device info = " + strBuffer);
		// Matches against uppercase two-digit hex of the whole record. The longer prefixes are
		// tested before the shorter ones; the result is 0 to 3, or -1 when nothing matches.
		if(strBuffer.contains("0BFF2608AC") 
				|| strBuffer.contains("AC02") 
				|| strBuffer.contains("AC03")
				|| strBuffer.contains("B3FEB0FF0CFFA801")){
			if(strBuffer.contains("0BFF2608AC00")){
				return 0;
			}else if (strBuffer.contains("0BFF2608AC01")) {
				return 1;
			}else if (strBuffer.contains("AC02") 
					|| strBuffer.contains("B3FEB0FF0CFFA801")) { 
				// 0C FF A801
				//B3FEB0FF0CFFA80100BE00
				return 2;
			}else if (strBuffer.contains("AC03")) {
				return 3;
			}
		}else{
			if(strBuffer.contains("ACFF")){
				return -1;
			}
		}
		return -1;
    }
    
    public static byte[] getDatas(byte[] datas, int position){
		//解决服务端发送多条子包
    	index1 = datas[position];
    	if(index2 == -1){
    		index2 = index1;
    	}
		if (position == 0) {
			// At position 0 the packet is held only when datas[2] / 20 == 1; with integer division
			// that means datas[2] is 20..39.
			if ((datas[2] / 20) == 1) {// 说明没有拆包
				mByte = datas;
			}
		} else {// 长度超过20这里就是多个数据包
			// At position 3 the packet is held only when byte 4 is 2 and byte 3 is 0.
			if (position == 3) {
				if (datas[4] == 2) {
					if (datas[3] == 0) {// 第0个数据包
						L
								.i("0530",
										TAG
												+ "。getDatas。发现多个数据包且当前为第0个包");
						mByte = datas;
					} else {
						L.i("0530", TAG + "。getDatas。不确定参数代表啥");
					}
				}
			}
		}
		if(mByte != null){
			L.i("0530", TAG + "。getDatas。拼装前b[0]=" + datas[0]);
			L.i("0530", TAG + "。getDatas。拼装前mByte[3]=" + mByte[position]);
			int temp;
			// Joins only when the incoming first byte is exactly one more than the held packet's
			// byte at position. For example, held mByte[0]=5 and new datas[0]=6 return mByte
			// followed by datas. Otherwise datas returns alone and mByte stays held for the next
			// call.
			temp = datas[0] - mByte[position];
			if(temp == 1){//连续
				datas = concat(mByte, datas);
				resetParam(mByte);
				mByte = null;
			}
		}
		return datas;
	}
    
    private static void resetParam(byte[] datas){
    	index1 = index2 = -1;
    }
    
    public static String decodeCharaData(byte[] bb){
    	String str = null; 
		try {
			// Returns null only if the UTF-8 charset is reported unsupported.
			str = new String(bb, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return str;	
    }
    
    /**
     * 
     * @param height 发送身高数据
     * @return
     */
    public static byte[] setHeight(int height){
    	byte[] b = new byte[2];
        // Splits into two big-endian bytes: 300 gives [1, 44]. Values above 65535 lose their high
        // bits, and a byte of 200 shows as -56 after the cast.
        int b0 = height / 256;
        int b1 = height % 256;
        b[0] = (byte) b0;
        b[1] = (byte) b1;
        L.i(TAG, "setHeight."+"b[0]="+b[0]);
        L.i(TAG, "setHeight."+"b[1]="+b[1]);
        return b;
    }
    
    public static String[] getTimeBySequence(String sequenceId){
    	String[] times = new String[2];
    	// Expects a yyMMddHHmmss string and prefixes "20" to the year, giving "20yy-MM-dd" and
    	// "HH:mm:ss". Strings shorter than 10 characters throw.
    	String date1 = "20" + sequenceId.substring(0, 2) + "-";
    	String date2 = sequenceId.substring(2, 4) + "-";
    	String realdata = date1 + date2 + sequenceId.substring(4, 6);
    	
    	String time1 = sequenceId.substring(6, 8) + ":";
    	String time2 = sequenceId.substring(8, 10) + ":";
    	String realtime = time1 + time2 + sequenceId.substring(10);
    	
    	times[0] = realdata;
    	times[1] = realtime;    	
    	return times;
    }
    
    /** 
     * 数组转换成字符串 
     */  
    public static String arr2Str(byte[] arr){
    	if(arr == null){
    		return null;
    	}
    	if(arr.length == 0){
    		return "[]";
    	}
    	StringBuffer sBuffer = new StringBuffer();
    	sBuffer.append("[");
    	for (int i = 0; i < arr.length; i++) {
    		sBuffer.append("0x");
    		// Each byte becomes two uppercase hex digits, so {0x0A, (byte)0xFF} gives "[0x0A,
    		// 0xFF]".
    		sBuffer.append(addZero(ParseData.binaryToHex(arr[i])));
			if(i != arr.length - 1){
			   sBuffer.append(", ");
			}
		}
    	sBuffer.append("]");
    	return sBuffer.toString();
    }
    /** 
     * 大于100的百分比视为无效,返回0
     */  
    public static float getPercent(float datat){
    	// Exactly 100 passes through, as do negative values.
    	if(datat>100){
    		return 0.0f;
    	}
    	return datat;
    }

}
