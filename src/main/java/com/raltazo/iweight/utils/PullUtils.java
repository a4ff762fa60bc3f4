/*
 * Builds a download URL from a base constant plus date, number and prefix, using a second base
 * constant when UtilsSundry.isInChina reports false. A mark of 0 appends messageInfo.xml; any
 * other mark appends number, prefix and .jpg. For example, date D, number 3 and prefix p give
 * base/D/3/p/3p.jpg, with base joined to D as stored.
 */
package com.raltazo.iweight.utils;

import android.content.Context;

import com.raltazo.iweight.entity.StringConstant;

public class PullUtils {
	
	public static String packagingDownloadUrl(Context context, String date,String number,String prefix,int mark){
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(StringConstant.PullMessageOfPackage_Remote).append(date).append("/")
		.append(number).append("/").append(prefix);
		if(!UtilsSundry.isInChina(context)){
			// The buffer is rebuilt from scratch, so only the base changes and the path segments
			// are appended again.
			stringBuffer = new StringBuffer();
			stringBuffer.append(StringConstant.PullMessageOfPackage_Remote_en).append(date).append("/")
			.append(number).append("/").append(prefix);
		}
		if(mark  == 0){
			stringBuffer.append("/").append("messageInfo.xml");
		}else{
			stringBuffer.append("/").append(number).append(prefix).append(".jpg");
		}
		return stringBuffer.toString();
	}
	
}
