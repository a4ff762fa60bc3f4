/*
 * Builds outgoing command frames for a weighing device that reports weight and body-composition
 * values, and decodes the frames it sends back. initByteArray builds single 8-byte commands and
 * initUserListByte builds 20-byte user-list frames; both start with the 0xAC marker, and the
 * 8-byte ones end in the additive checksum from getByte7. For a received frame, checkData verifies
 * that checksum, parseDataType routes on byte 6, and getData, getDeviceStatus and their helpers
 * route on bytes 2 and 3, each returning a HashMap keyed by the string constants below. History
 * packets go through isHistoryData and getHistroyData, which share the static preByte, so the
 * order of calls on successive packets matters. The last methods forward to AicareUtils.
 */
package com.raltazo.iweight.utils;

import aicare.net.cn.aicareutils.AicareUtils;

import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.UserInfos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AicareBleConfig {

  private static final String TAG = "AicareBleConfig";

  /**
   * Last packet that isHistoryData accepted as history. It is shared static state: isHistoryData
   * reads it to classify the next packet, then clears or replaces it, so every call changes what
   * the next call sees.
   */
  private static byte[] preByte = null;

  /**
   * 设备类型
   */
  public static final byte DEVICE_WEI = 0;
  public static final byte DEVICE_WEI_TMP = 1;
  public static final byte DEVICE_FAT = 2;
  public static final byte DEVICE_FAT_TMP = 3;
  public static final byte DEVICE_UNKNOW = -1;

  public static final byte FLAG = (byte) 0xAC;

  /**
   * Command bytes go in byte 2 of a frame. Several constants share a value (0xFD for SYNC_DATE,
   * ADC and SYNC_USER_LIST; 0xFC for SYNC_TIME, RECEIVE_OVER and SET_USERLIST), so a byte's
   * meaning depends on which position and which branch checks it.
   */
  public static final byte SYNC_USER_ID = (byte) 0xFA;
  public static final byte SYNC_USER_INFO = (byte) 0xFB;
  public static final byte SYNC_DATE = (byte) 0xFD;
  public static final byte SYNC_TIME = (byte) 0xFC;

  /**
   * Frame-type values for byte 6, which parseDataType dispatches on, together with DATA, SETTING
   * and GET_HISTORY_DATA below.
   */
  public static final byte WEI_CHANGE = (byte) 0xCE;
  public static final byte WEI_STA = (byte) 0xCA;

  public static final byte DATA = (byte) 0xCB;
  public static final byte SETTING = (byte) 0xCC;

  public static final byte GET_HISTORY_DATA = (byte) 0xCF;

  public static final byte ADC = (byte) 0xFD;
  public static final byte FAT_DATA_OR_SETTING = (byte) 0xFE;

  public static final int DEVICE_JD = -1;
  public static final byte HISTORY_CMD = (byte) 0xFF;

  public static final byte RECEIVE_OVER = (byte) 0xFC;

  /**
   * 设置用户列表
   */
  public static final byte SET_USERLIST = (byte) 0xFC;

  /**
   * 设置用户列表成功
   */

  public static final byte SET_USERLISTSUCCESS = 0X00;
  /**
   * 设置用户列表失败
   */
  public static final byte SET_USERLISTFAIL = 0X01;

  /**
   * 更新单个用户信息成功
   */
  public static final byte UPDATE_SINGLE_USER_INFO_SUCCESS = 0X02;

  /**
   * 更新单个用户信息失败
   */
  public static final byte UPDATE_SINGLE_USER_INFO_FAIL = 0X03;

  public static final byte SYNC_USER_LIST = (byte) 0xFD;

  /**
   * Keys of the maps the parsers return. Status entries store the same string as key and value, so
   * a caller checks which key is present; measurements store a number, a string or an entity under
   * their key.
   */
  public final static String get_bleInfo = "bleInfo";
  public final static String user_id = "user_id";
  public final static String mcu_date = "mcu_date";
  public final static String mcu_time = "mcu_time";
  public final static String aicare_wei = "aicare_wei";
  public final static String aicare_fat = "aicare_fat";
  public final static String wei = "wei";
  public final static String bmi = "bmi";
  public final static String bfr = "bfr";
  public final static String sfr = "sfr";
  public final static String uvi = "uvi";
  public final static String rom = "rom";
  public final static String bmr = "bmr";
  public final static String bm = "bm";
  public final static String vwc = "vwc";
  public final static String age = "age";
  public final static String pp = "pp";

  public final static String data_start_send = "data_start_send";
  public final static String vaild_value_send_finished = "vaild_value_send_finished";
  public static final String data_error = "data_error";
  public final static String data_measured_ing = "data_measured_ing";
  public final static String over = "over";
  public final static String request_disconnect = "request_disconnect";
  public final static String change = "change";

  public final static String weighing_ok = "weighing_ok";
  public final static String low_power = "low_power";
  public final static String low_voltage = "low_voltage";
  public final static String weighing_error = "weighing_error";
  public final static String weighing_timeout = "weighing_timeout";
  public final static String weighing_unstabale = "weighing_unstabale";
  public final static String change_unit_success = "change_unit_success";
  public final static String change_unit_failed = "change_unit_failed";
  public final static String set_userlist = "set_userlist";
  public final static String set_userlistsuccess = "set_userlistsuccess";
  public final static String set_userlistfail = "set_userlistfail";
  public final static String update_sigle_userinfo_success = "update_sigle_userinfo_success";
  public final static String update_sigle_userinfo_fail = "update_sigle_userinfo_fail";

  public final static String stable = "stable";
  public final static String adc = "adc";

  public final static String adc_measured_ing = "adc_measured_ing";
  public final static String adc_error = "adc_error";
  public final static String set_time_success = "set_time_success";
  public final static String set_time_failed = "set_time_failed";
  public final static String set_user_success = "set_user_success";
  public final static String set_user_failed = "set_user_failed";

  public final static String duration_sync_history_data = "duration_sync_history_data";
  public final static String no_history_data = "no_history_data";
  public final static String begin_sync_history_data = "begin_sync_history_data";
  public final static String end_sync_history_data = "end_sync_history_data";

  /**
   * Initialize delivery bytes
   *
   * @param flag 0: SYNC_USER_ID 1: SYNC_USER_INFO 2: SYNC_DATE 3: SYNC_TIME
   * 4: CHANGE_UNIT 5: GET_HISTORY_DATA 6: ADC 7: BLE information
   */
  public static byte[] initByteArray(int flag, UserInfos u, int unit, byte head) {
    // Produces an 8-byte frame: the 0xAC marker, the caller's head byte, a command in byte 2, up
    // to three payload bytes in 3–5, the frame type (SETTING or GET_HISTORY_DATA) in byte 6 and
    // the getByte7 checksum in byte 7. Flags 0 and 1 dereference u, so u must be non-null for
    // them. An unknown flag leaves bytes 2–6 at zero, which gives checksum 0.
    L.i(AicareBleConfig.class, "initByteArray");

    if (u != null) {
      String users = u.toString();
      L.i(AicareBleConfig.class, "users = " + users);
    }

    byte[] b = new byte[8];

    b[0] = FLAG;
    b[1] = head;
    // Both strings are read on every call. Flags 2 and 3 slice them into three two-character
    // decimal fields, so each string must hold at least six digits or substring/valueOf throws; a
    // pair such as "09" becomes byte 9.
    String time = ParseData.getTime();
    String date = ParseData.getDate();

    switch (flag) {
      case 2:// command for setting date
        b[2] = SYNC_DATE;
        b[3] = Integer.valueOf(date.substring(0, 2)).byteValue();
        b[4] = Integer.valueOf(date.substring(2, 4)).byteValue();
        b[5] = Integer.valueOf(date.substring(4, 6)).byteValue();
        b[6] = SETTING;
        break;
      case 3:// command for setting time
        b[2] = SYNC_TIME;
        b[3] = Integer.valueOf(time.substring(0, 2)).byteValue();
        b[4] = Integer.valueOf(time.substring(2, 4)).byteValue();
        b[5] = Integer.valueOf(time.substring(4, 6)).byteValue();
        b[6] = SETTING;
        break;
      case 1:// command for setting user information
        b[2] = SYNC_USER_INFO;
        // Sex, age and height are narrowed with a byte cast, so values above 127 become negative
        // bytes but keep their low 8 bits; for example, height 170 is sent as 0xAA.
        b[3] = (byte) u.getSex();
        b[4] = (byte) u.getAge();
        b[5] = (byte) u.getHeight();
        b[6] = SETTING;
        break;
      case 0:// command for setting user id
        b[2] = SYNC_USER_ID;
        b[3] = (byte) u.getNumber();
        b[6] = SETTING;
        break;
      case 4:// command for changing unit
        b[2] = FAT_DATA_OR_SETTING;
        b[3] = 0x06;
        byte cmd = changeUnitCmd(unit);
        // changeUnitCmd returns -1 for units outside 0–3; in that case byte 4 keeps its initial 0.
        if (cmd != -1) {
          b[4] = cmd;
        }
        b[6] = SETTING;
        break;
      case 5://download history data
        b[2] = HISTORY_CMD;
        b[6] = GET_HISTORY_DATA;
        break;
      case 6:// ADC
        // The ADC request reuses the 0xFD command value, with payload 2, 0, 0 and frame type
        // GET_HISTORY_DATA.
        b[2] = SYNC_DATE;
        b[3] = 0x02;
        b[4] = 0x0;
        b[5] = 0x0;
        b[6] = GET_HISTORY_DATA;
        break;
      case 7://Ble information
        // 0xF7 is the value getDeviceStatus tests as -9 when the reply to this request is parsed.
        b[2] = (byte) 0xF7;
        b[3] = 0x0;
        b[4] = 0x0;
        b[5] = 0x0;
        b[6] = SETTING;
        break;
    }
    // The checksum must be computed after bytes 2–6 are final, because it sums exactly those
    // bytes.
    b[7] = getByte7(b);

    for (int i = 0; i < b.length; i++) {
      L.i(AicareBleConfig.class, "b[" + i + "] = " + b[i]);
    }
    return b;
  }

  /**
   * CHANGE UNIT COMMAND
   */
  public static byte changeUnitCmd(int unit) {
    L.i(AicareBleConfig.class, "changeUnitCmd");
    // Units 0–3 map to themselves. Anything else yields -1, which the byte cast keeps as 0xFF and
    // which initByteArray checks for before writing byte 4.
    int result = -1;

    switch (unit) {
      case 0:
        result = 0;
        break;
      case 1:
        result = 1;
        break;
      case 2:
        result = 2;
        break;
      case 3:
        result = 3;
        break;
    }
    return (byte) result;
  }

  /**
   * 校验位
   */
  public static byte getByte7(byte[] b) {
    L.i(AicareBleConfig.class, "getByte7");
    // Adds bytes 2–6 as signed values and keeps the low 8 bits, which equals their unsigned sum
    // modulo 256. For example, bytes FD 02 00 00 CF give -3+2+0+0-49 = -50, and -50 & 0xFF = 206
    // (0xCE). Frames without the 0xAC marker get -1 instead.
    int result = 0;
    if (b[0] == AicareBleConfig.FLAG) {
      for (int i = 2; i < 7; i++) {
        result = result + b[i];
      }
      result = result & 0xFF;
      return (byte) result;
    }

    return -1;
  }

  /**
   * 校验接收的数据
   */
  public static boolean checkData(byte[] b) {
    L.i(AicareBleConfig.class, "2------------checkData");
    // Recomputes the getByte7 sum over bytes 2–6, masked into 0–255, and compares it with byte 7
    // as converted by ParseData.binaryToDecimal. Frames without 0xAC at index 0 fail, and arrays
    // shorter than 8 bytes throw.
    if (b[0] == AicareBleConfig.FLAG) {
      int result = 0;
      for (int i = 2; i < 7; i++) {
        result = result + b[i];
      }
      result = result & 0xFF;
      L.i(AicareBleConfig.class, "result = " + result);

      int byte7 = ParseData.binaryToDecimal(b[7]);
      L.i(AicareBleConfig.class, "b[7] = " + byte7);

      if (result == ParseData.binaryToDecimal(b[7])) {
        return true;
      }
    }
    return false;
  }

  public static HashMap<String, Object> parseDataType(byte[] b) {
    L.i(AicareBleConfig.class, "parseDataType");
    HashMap<String, Object> map = new HashMap<>();

    // Dispatches on byte 6, the frame type. Types not listed give an empty map, and every branch
    // yields at most one entry.
    switch (b[6]) {
      case DATA:// weight data
        L.i(AicareBleConfig.class, "DATA");
        map = getData(b);
        break;

      case WEI_CHANGE:
        L.i(AicareBleConfig.class, "WEI_CHANGE");
        map.put(AicareBleConfig.change, ParseData.getData(2, 3, b));
        break;

      case SETTING:
        L.i(AicareBleConfig.class, "SETTING");
        map = getDeviceStatus(b);
        break;

      case WEI_STA:
        L.i(AicareBleConfig.class, "WEI_STA");
        map.put(AicareBleConfig.stable, ParseData.getData(2, 3, b));
        break;

      case GET_HISTORY_DATA:// 下载历史记录
        L.i(AicareBleConfig.class, "GET_HISTORY_DATA");
        // History-sync status replies. 0xFE in byte 2 with 0, 1 or 2 in byte 3 reports no data,
        // start and end. 0xFC with 0–3 reports the user-list set result and the single-user update
        // result. Any other combination leaves the map empty.
        if (b[2] == FAT_DATA_OR_SETTING && b[3] == 0x00) {
          map.put(AicareBleConfig.no_history_data, AicareBleConfig.no_history_data);
        } else if (b[2] == FAT_DATA_OR_SETTING && b[3] == 0x01) {
          map.put(AicareBleConfig.begin_sync_history_data, AicareBleConfig.begin_sync_history_data);
        } else if (b[2] == FAT_DATA_OR_SETTING && b[3] == 0x02) {
          map.put(AicareBleConfig.end_sync_history_data, AicareBleConfig.end_sync_history_data);
        } else if (b[2] == SET_USERLIST && b[3] == SET_USERLISTSUCCESS) {
          map.put(AicareBleConfig.set_userlistsuccess, AicareBleConfig.set_userlistsuccess);
        } else if (b[2] == SET_USERLIST && b[3] == SET_USERLISTFAIL) {
          map.put(AicareBleConfig.set_userlistfail, AicareBleConfig.set_userlistfail);
        } else if (b[2] == SET_USERLIST && b[3] == UPDATE_SINGLE_USER_INFO_SUCCESS) {
          map.put(AicareBleConfig.update_sigle_userinfo_success,
              AicareBleConfig.update_sigle_userinfo_success);
        } else if (b[2] == SET_USERLIST && b[3] == UPDATE_SINGLE_USER_INFO_FAIL) {
          map.put(AicareBleConfig.update_sigle_userinfo_fail,
              AicareBleConfig.update_sigle_userinfo_fail);
        }

        break;
    }

    return map;
  }

  /**
   * 处理接收的DATA数据
   */
  public static HashMap<String, Object> getData(byte[] b) {
    L.i(AicareBleConfig.class, "3----------------getData");
    HashMap<String, Object> map = new HashMap<>();

    // Byte 2 selects the payload: 0xFD an ADC reading, 0xFE one body-composition value, 0xFB the
    // device date, 0xFA the device time and 0xFC the matched user id. The constants named in the
    // cases are matched only by their byte value.
    switch (b[2]) {
      case ADC:
        map = getADC(b);
        break;
      case FAT_DATA_OR_SETTING:
        map = getBodyFatData(b);
        break;
      case SYNC_USER_INFO:
        L.i("0605", "收到年月日");
        map = getDateOrTime(0, AicareBleConfig.mcu_date, b);
        break;
      case SYNC_USER_ID:
        L.i("0605", "收到时分秒");
        map = getDateOrTime(1, AicareBleConfig.mcu_time, b);
        break;

      case SYNC_TIME:
        map = getUserId(b);
        break;
    }

    return map;
  }

  /**
   * 处理接收收到的用户数据
   */
  public static HashMap<String, Object> getUserId(byte[] b) {
    L.i(AicareBleConfig.class, "getUserId");
    HashMap<String, Object> map = new HashMap<>();

    // 0x7F in byte 3 marks no matching user. Any other value is reported as the text "user_id N",
    // not as a number.
    if (b[3] == 0x7F) {
      map.put(AicareBleConfig.user_id, "no matching user");
    } else {
      map.put(AicareBleConfig.user_id,
          "user_id " + String.valueOf(ParseData.binaryToDecimal(b[3])));
    }

    return map;
  }

  /**
   * 处理接收收到的时间
   *
   * @param flag 0：年月日 1：时分秒
   * @param type mcu_date mcu_time
   */
  public static HashMap<String, Object> getDateOrTime(int flag, String type, byte[] b) {
    L.i(AicareBleConfig.class, "getDateOrTime");
    HashMap<String, Object> map = new HashMap<>();
    StringBuffer sBuffer = new StringBuffer();

    // The three bytes are read the same way for both flags; only the separator ('-' or ':') and
    // the map key differ. Each field is passed through ParseData.addZero before joining. A flag
    // other than 0 or 1 returns an empty map.
    String year = String.valueOf(ParseData.binaryToDecimal(b[3]));
    String month = String.valueOf(ParseData.binaryToDecimal(b[4]));
    String day = String.valueOf(ParseData.binaryToDecimal(b[5]));

    switch (flag) {
      case 0:// 收到获取设备时间
        sBuffer.append(ParseData.addZero(year));
        sBuffer.append("-");
        sBuffer.append(ParseData.addZero(month));
        sBuffer.append("-");
        sBuffer.append(ParseData.addZero(day));
        L.i(AicareBleConfig.class, "sBuffer.toString() = " + sBuffer.toString());

        map.put("mcu_date", sBuffer.toString());
        break;
      case 1:// 收到获取设备时间
        sBuffer.append(ParseData.addZero(year));
        sBuffer.append(":");
        sBuffer.append(ParseData.addZero(month));
        sBuffer.append(":");
        sBuffer.append(ParseData.addZero(day));
        L.i(AicareBleConfig.class, "sBuffer.toString() = " + sBuffer.toString());

        map.put("mcu_time", sBuffer.toString());
        break;
    }

    return map;
  }

  /**
   * ADC
   */
  public static HashMap<String, Object> getADC(byte[] b) {
    L.i(AicareBleConfig.class, "-----------------getADC");
    HashMap<String, Object> map = new HashMap<>();

    // Byte 3 is the ADC state: 0 means still measuring, 1 means a value is ready in bytes 4–5, and
    // 0xFF (-1) means error. Other values give an empty map, and the loop afterwards only logs the
    // entries.
    switch (b[3]) {
      case 0x00:
        map.put(AicareBleConfig.adc_measured_ing, AicareBleConfig.adc_measured_ing);
        break;
      case 0x01:
        map.put("adc", ParseData.getData(4, 5, b));
        break;
      case -1:
        map.put(AicareBleConfig.adc_error, AicareBleConfig.adc_error);
        break;
    }

    Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      final Map.Entry<String, Object> entry = iterator.next();
      final String key = entry.getKey();
      final String value = String.valueOf(entry.getValue());
      L.i(AicareBleConfig.class, "entry.key=" + key + ",entry.value=" + value);
    }

    return map;
  }

  /**
   * 获取身体成分
   */
  public static HashMap<String, Object> getBodyFatData(byte[] b) {
    L.i(AicareBleConfig.class, "4-----------------getBodyFatData");
    HashMap<String, Object> map = new HashMap<>();

    // Byte 3 names which single metric bytes 4–5 carry, codes 0–10, so each frame holds one
    // metric. Negative codes are the status bytes 0xFF to 0xFC: error, measuring, start of send
    // and end.
    switch (b[3]) {
      case 0:
        map.put(AicareBleConfig.wei, ParseData.getData(4, 5, b));
        break;
      case 1:
        map.put(AicareBleConfig.bmi, ParseData.getData(4, 5, b));
        break;
      case 2:
        map.put(AicareBleConfig.bfr, ParseData.getData(4, 5, b));
        break;
      case 3:
        map.put(AicareBleConfig.sfr, ParseData.getData(4, 5, b));
        break;
      case 4:
        // uvi (code 4) and bmr (code 6) are multiplied by 10 after decoding; for example, a
        // decoded 150 for bmr is stored as 1500.0. The other metrics are stored as decoded.
        map.put(AicareBleConfig.uvi, ParseData.getData(4, 5, b) * 10);
        break;
      case 5:
        map.put(AicareBleConfig.rom, ParseData.getData(4, 5, b));
        break;
      case 6:
        map.put(AicareBleConfig.bmr, ParseData.getData(4, 5, b) * 10f);
        break;
      case 7:
        map.put(AicareBleConfig.bm, ParseData.getData(4, 5, b));
        break;
      case 8:
        map.put(AicareBleConfig.vwc, ParseData.getData(4, 5, b));
        break;
      case 9:
        map.put(AicareBleConfig.age, ParseData.getData(4, 5, b));
        break;
      case 10:
        map.put(AicareBleConfig.pp, ParseData.getData(4, 5, b));
        break;
      case -1:
        map.put(AicareBleConfig.data_error, AicareBleConfig.data_error);
        break;
      case -2:
        map.put(AicareBleConfig.data_measured_ing, AicareBleConfig.data_measured_ing);
        break;
      case -3:
        map.put(AicareBleConfig.data_start_send, AicareBleConfig.data_start_send);
        break;
      case -4:
        map.put(AicareBleConfig.over, AicareBleConfig.over);
        break;
    }

    return map;
  }

  /**
   * 获取设备回复状态
   */
  public static HashMap<String, Object> getDeviceStatus(byte[] b) {
    L.i(AicareBleConfig.class, "-----------------getDeviceStatus");
    HashMap<String, Object> map = new HashMap<>();

    // -9 is 0xF7, the reply to initByteArray flag 7, whose bytes getVersion turns into a string.
    // Any other command byte means byte 3 is a status code; the cases 16 and 27 are decimal
    // values.
    if (b[2] == -9) {
      map.put(AicareBleConfig.get_bleInfo, getVersion(b));
    } else {
      switch (b[3]) {
        case 0:
          map.put(AicareBleConfig.weighing_ok, AicareBleConfig.weighing_ok);
          break;
        case 1:
          map.put(AicareBleConfig.low_power, AicareBleConfig.low_power);
          break;
        case 2:
          map.put(AicareBleConfig.low_voltage, AicareBleConfig.low_voltage);
          break;
        case 3:
          map.put(AicareBleConfig.weighing_error, AicareBleConfig.weighing_error);
          break;
        case 4:
          map.put(AicareBleConfig.weighing_timeout, AicareBleConfig.weighing_timeout);
          break;
        case 5:
          map.put(AicareBleConfig.weighing_unstabale, AicareBleConfig.weighing_unstabale);
          break;
        case 6:
          map = getChangeUnitStatus(b);
          break;
        case 7:
          map.put(AicareBleConfig.set_time_success, AicareBleConfig.set_time_success);
          break;
        case 8:
          map.put(AicareBleConfig.set_time_failed, AicareBleConfig.set_time_failed);
          break;
        case 9:
          map.put(AicareBleConfig.set_user_success, AicareBleConfig.set_user_success);
          break;
        case 10:
          map.put(AicareBleConfig.set_user_failed, AicareBleConfig.set_user_failed);
          break;
        case 27:
          map.put(AicareBleConfig.request_disconnect, AicareBleConfig.request_disconnect);
          break;
        case 16:
          map.put(AicareBleConfig.vaild_value_send_finished,
              AicareBleConfig.vaild_value_send_finished);
          break;

      }
    }
    return map;
  }

  private static String getVersion(byte[] b) {
    String ble;
    // Byte 3 packs two fields: its value divided by 16 plus 15, and the remainder mod 16, so a
    // value of 35 gives 17 and 3. Byte 4 is read whole. Byte 5 is divided by 10 and rounded
    // half-up to one decimal, so 12 gives 1.2.
    int year = (ParseData.binaryToDecimal(b[3]) / 16) + 15;
    int month = ParseData.binaryToDecimal(b[3]) % 16;
    int day = ParseData.binaryToDecimal(b[4]);
    float v = ParseData.binaryToDecimal(b[5]) / (float) 10;
    BigDecimal bg = new BigDecimal(v);
    float number = (float) bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

    StringBuffer sbf = new StringBuffer();
    // The string is "20", then the three fields each passed through ParseData.addZero, then "_"
    // and the one-decimal number, so the example above ends in "_1.2".
    sbf.append(20).append(ParseData.addZero(String.valueOf(year)))
        .append(ParseData.addZero(String.valueOf(month))).append(ParseData.addZero(String.valueOf(day)))
        .append("_")
        .append(number);

    ble = sbf.toString();
    return ble;
  }

  /**
   * CHANGE UNIT STATUS
   */
  public static HashMap<String, Object> getChangeUnitStatus(byte[] b) {
    L.i(AicareBleConfig.class, "-----------------getChangeUnitStatus");
    HashMap<String, Object> map = new HashMap<>();

    // Byte 4 of a change-unit reply: 0xFE (-2) means success and 0xFF (-1) means failure. Anything
    // else gives an empty map.
    switch (b[4]) {
      case -2:
        map.put(AicareBleConfig.change_unit_success, AicareBleConfig.change_unit_success);
        break;
      case -1:
        map.put(AicareBleConfig.change_unit_failed, AicareBleConfig.change_unit_failed);
        break;
    }

    return map;
  }

  /**
   * 判断是否是历史数据
   */
  public static boolean isHistoryData(byte[] b) {
    L.i(AicareBleConfig.class, "isHistoryData");

    // A packet longer than 8 bytes counts as history, and is remembered in preByte, when it is
    // either a 0xAC frame with 0xFF in byte 2 or starts with 0x01.
    if (b.length > 8
        && ((b[0] == FLAG && b[2] == -1) || (b[0] ==
        0x01))) {
      AicareBleConfig.preByte = b;
      return true;
    }

    // Otherwise the packet is history only when the remembered packet had 0xAC, then 0xFF and 0x00
    // in bytes 2–3, and this packet starts with 0x01; this covers packets of 8 bytes or fewer.
    // Every path here clears preByte, so a header vouches for just one following packet, and two
    // calls on the same short packet give true and then false.
    if (AicareBleConfig.preByte != null) {
      // a packet starting with 0x01 that follows a history header is history data too
      if (AicareBleConfig.preByte[0] == FLAG && AicareBleConfig.preByte[2]
          == -1
          && AicareBleConfig.preByte[3] == 0x00
          && b[0] == 0x01) {
        AicareBleConfig.preByte = null;
        return true;
      }
      AicareBleConfig.preByte = null;
      return false;
    }
    AicareBleConfig.preByte = null;
    return false;
  }

  /**
   * 获取历史数据包序号
   */
  public static int getDataPackNumber(byte[] b) {
    L.i(AicareBleConfig.class, "getDataPackNumber");
    // isHistoryData updates preByte as a side effect, so this call counts as the classification of
    // b. Byte 4 then gives pack 1 or 2; any other value, or a non-history packet, yields -1.
    if (isHistoryData(b)) {
      switch (b[4]) {
        case 0x01:
          return 0x01;
        case 0x02:
          return 0x02;

      }
    }
    return -1;
  }

  public static HashMap<String, Object> getHistroyData(byte[] b) {
    L.i(AicareBleConfig.class, "getHistroyData");
    HashMap<String, Object> map = new HashMap<String, Object>();

    int flag = getDataPackNumber(b);

    // Pack 1 is decoded as weight data only when byte 3 is 0, and pack 2 as body composition. A
    // result of -1, or any other pack, gives an empty map.
    switch (flag) {
      case 0x01:
        if (b[3] == 0x00) {
          map = getHistoryWeiData(b);
        }
        break;
      case 0x02:
        map = getHistoryFatData(b);
        break;
    }

    return map;
  }

  /**
   * 处理历史体重数据
   */
  public static HashMap<String, Object> getHistoryWeiData(byte[] b) {
    L.i(AicareBleConfig.class, "getHistoryWeiData");
    HashMap<String, Object> map = new HashMap<>();
    AicareWei aicareWei = null;

    // Fixed layout: sequence id from ParseData.getSequenceId(7, 13), weight in bytes 13–14, signed
    // temperature in 15–16, ADC in 17–18 and the unit in byte 19. The array needs at least 20
    // bytes, or reading b[19] throws ArrayIndexOutOfBoundsException.
    String sequenceId = ParseData.getSequenceId(7, 13, b);
    double weight = ParseData.getData(13, 14, b);
    double temp = getTemp(15, 16, b);
    double adc = ParseData.getData(17, 18, b);
    int unit = ParseData.binaryToDecimal(b[19]);

    aicareWei = new AicareWei(sequenceId, weight, temp, adc, unit);
    map.put(AicareBleConfig.aicare_wei, aicareWei);
    L.i(AicareBleConfig.class, aicareWei.toString());

    return map;
  }

  /**
   * 处理历史身体成分数据
   */
  public static HashMap<String, Object> getHistoryFatData(byte[] b) {
    L.i(AicareBleConfig.class, "getHistoryFatData");
    HashMap<String, Object> map = new HashMap<>();
    // Reads up to byte 39, so it needs at least 40 bytes; shorter arrays return an empty map. bfr,
    // vwc and pp go through ParseData.getPercent, while bmr, bm and the value from bytes 38–39 are
    // multiplied by 10.
    if (b.length > 39) {
      String sequenceId = ParseData.getSequenceId(6, 12, b);
      float weight = ParseData.getData(12, 13, b);
      float bmi = ParseData.getData(14, 15, b);
      float bfr = ParseData.getPercent(ParseData.getData(16, 17, b));
      float sfr = ParseData.getData(18, 19, b);
      float bmr = ParseData.getData(21, 22, b) * 10f;
      float vwc = ParseData.getPercent(ParseData.getData(23, 24, b));
      float bm = ParseData.getData(25, 26, b) * 10f;
      float bone = ParseData.getData(27, 28, b);
      float pp = ParseData.getPercent(ParseData.getData(29, 30, b));
      float uvi = ParseData.binaryToDecimal(b[31]);
      float age = ParseData.getData(32, 33, b);
      int sex = ParseData.binaryToDecimal(b[34]);
      int height = ParseData.binaryToDecimal(b[35]);
      int flag = ParseData.binaryToDecimal(b[36]);
      int protrolTimes = ParseData.binaryToDecimal(b[37]);
      float muscleQuality = ParseData.getData(38, 39, b) * 10f;

      BodyFatData bfd = new BodyFatData(sequenceId, weight, bmi, bfr, sfr, uvi, 0, bmr, bm, vwc,
          0, pp, 0, sex, age, height, 0);
      map.put(AicareBleConfig.aicare_fat, bfd);
    }
    return map;
  }

  /**
   * 获取温度
   */
  public static double getTemp(int i, int j, byte[] b) {
    L.i(AicareBleConfig.class, "getTemp");
    StringBuffer sBuffer = new StringBuffer();
    // Splits byte i through its bit string, which must be at least 8 characters. The first four
    // characters become temp1, compared with 0x0F as a sign marker, and the last four become
    // temp2, which is combined with byte j as a two-byte value. When temp1 is 0x0F, "-" is
    // prefixed before parsing, so a decoded 23.5 becomes -23.5.
    String temp0 = ParseData.byteToBit(b[i]);
    byte temp1 = ParseData.bitToByte(temp0.substring(0, 4));
    byte temp2 = ParseData.bitToByte(temp0.substring(4, 8));
    double temp = ParseData.getData(0, 1, new byte[]{temp2, b[j]});
    L.i(AicareBleConfig.class, "temp unit = " + temp1);
    L.i(AicareBleConfig.class, "temp high = " + temp2);
    if (temp1 == 0x0F) {
      sBuffer.append("-");
    }

    return Double.parseDouble(sBuffer.append(temp).toString());
  }

  public static List<byte[]> initUserListByte(List<UserInfos> list) {
    List<byte[]> b = new ArrayList<>();
    byte[] buff = {};

    // Packs two users per 20-byte frame: header AC 02 FD 00, the even-indexed user at bytes 4–11
    // and the next user at 12–19. A frame is added after its second user, or after the last user
    // when the count is odd, with bytes 12–19 left at 0. So 3 users give 2 frames, and an empty
    // list gives none.
    int size = list.size();
    for (int i = 0; i < size; i++) {
      if (i % 2 == 0) {
        buff = new byte[20];
        buff[0] = AicareBleConfig.FLAG;
        buff[1] = 0x02;
        buff[2] = SYNC_USER_LIST;
        buff[3] = 0x00;
        initUserListByteArray(buff, 4, list.get(i));

        if (i == list.size() - 1) {
          b.add(buff);
        }
      } else {
        initUserListByteArray(buff, 12, list.get(i));
        b.add(buff);
      }
    }

    return b;
  }

  /**
   * Writes one user's 8-byte record into b starting at j: number, sex, age and height, then weight
   * and ADC as two bytes each, high byte first. b needs room up to index j+7.
   */
  public static void initUserListByteArray(byte[] b, int j, UserInfos u) {
    b[j] = (byte) u.getNumber();
    j++;
    b[j] = (byte) u.getSex();
    j++;
    b[j] = (byte) u.getAge();
    j++;
    b[j] = (byte) u.getHeight();
    j++;
    // Weight is sent in tenths as a high and a low byte: 70.5 becomes 705, split into 705/256 = 2
    // and 705%256 = 193 (0xC1). The ADC value is split the same way, and only values below 65536
    // fit in the two bytes.
    int weight = (int) (u.getWeight() * 10);
    int weightHigh = weight / 256;
    int weightLow = weight % 256;
    b[j] = (byte) weightHigh;
    j++;
    b[j] = (byte) weightLow;
    j++;
    int adc = (int) u.getAdc();
    int high = adc / 256;
    int low = adc % 256;
    b[j] = (byte) high;
    j++;
    b[j] = (byte) low;
  }

  /**
   * 比较蓝牙蓝牙版本
   */
  public static boolean compareVersion(String upgrade, String local) {
    // Wrappers that return AicareUtils' results unchanged, for version and address comparison,
    // random bytes, encryption and byte comparison.
    return AicareUtils.compareVersion(upgrade, local);
  }

  /**
   * 蓝牙地址相似度比较
   */
  public static boolean compareAddress(String address) {
    return AicareUtils.compareAddress(address);
  }

  /**
   * 返回随机byte
   */
  public static byte[] getRandomBytes() {
    return AicareUtils.initRandomByteArr();
  }

  /**
   * 加密
   */
  public static byte[] encrypt(byte[] content) {
    return AicareUtils.encrypt(content);
  }

  public static boolean compareBytes(byte[] targetContent, byte[] sourceContent) {
    return AicareUtils.compareBytes(targetContent, sourceContent);
  }
}
