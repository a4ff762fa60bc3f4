/*
 * Gathers app-wide constants: keys for preference entries and intent extras, broadcast action
 * names, screen-type tags passed between screens, storage paths, server locations, a
 * table-creation SQL statement, and numeric limits for weight display and stability checks. Most
 * fields are public static but not final, so they act as shared mutable state that any class can
 * change at runtime; only those marked final are fixed. The storage paths are built during static
 * initialisation from the external storage directory, so they are resolved once when the class is
 * first loaded, and the cache paths are nested under LOCATION_STORAGE_CACHE.
 */
package com.raltazo.iweight.entity;

import android.os.Environment;

public class StringConstant {
    /**
     * Being final it cannot change at runtime, unlike the non-final limits and thresholds further
     * down.
     */
    public final static float MAX_SHOW_WEIGHT = 300f; //界面上最高显示的体重

    //USER
    public static String SP_CurrentUserName = "SP_CurrentUserName";
    public static String SP_Login_ADDRESS = "Login_ADDRESS";
    public static String SP_Query_CurrentUserName = "SP_Query_CurrentUserName";//用于校验查询

    //游客用户 初始默认参数
    public static String youke_pp = "youke_pp";
    /**
     * Unlike the other guest keys this one has no youke_ prefix, so its preference entry is stored
     * under the bare name bm.
     */
    public static String youke_bm = "bm";
    public static String youke_bmr = "youke_bmr";
    public static String youke_bodyage = "youke_bodyage";
    public static String youke_rom = "youke_rom";
    public static String youke_bfr = "youke_bfr";
    public static String youke_sfr = "youke_sfr";
    public static String youke_vwc = "youke_vwc";
    public static String youke_uvi = "youke_uvi";

    public static String youke_sex = "youke_sex";
    public static String youke_birthday = "youke_birthday";
    public static String youke_height = "youke_height";
    public static String youke_weight = "youke_weight";
    public static String youke_weidanwei = "youke_weidanwei";
    public static String youke_tdanwei = "youke_tdanwei";

    public static int qingnian_age = 12;//游客 数据 判断 儿童 -- 用户信息界面
    public static int Limit_isChild = 2;//游客-儿童 为展示的界面数据数量

    //单位
    public static String SP_temp_danwei = "SP_temp_danwei";//摄氏度/华氏度
    public static final String USER_HEIGHT_UNIT = "USER_HEIGHT_UNIT"; //0:cm,1:inch
    /**
     * These are the two codes USER_HEIGHT_UNIT holds; comparing against the names rather than
     * literal 0 and 1 keeps readers and writers agreeing.
     */
    public static final int HEIGHT_UNIT_CM=0;
    public static final int HEIGHT_UNIT_INCH=1;
    //TiZhong
    public static float Judge_Value = 2.0f;  //体重稳定的判断依据
    public static float Judge_Value_ADC = 20.0f; //ADC稳定的判断依据
    public static int Limit_Bmishow = 6;//BMI   显示的 界面数据数量
    public static int Limit_Baoyin = 2;//旗舰版 显示的 界面数据数量


    public static String IT_ACTSkip_Type = "IT_ACTSkip_Type";//account_main界面 跳转数据（界面数据）
    public static String IT_ACTSkip_FaQiZhe = "IT_FaQiZhe";//account_main跳转的发起者 保存，防止其他地方调用者引起的逻辑问题

    //跳转到account_main界面的类型 edituser，denglu，zhuce，yonghumode 其他（历史记录删除已登录用户）
    public static String IT_Type_edituser = "edituser";
    public static String IT_Type_denglu = "denglu";
    public static String IT_Type_fangke = "fangke";
    public static String IT_Type_zhuce = "zhuce";
    public static String IT_Type_findpwd = "findpwd";//紧跟着fangke
    public static String IT_Type_yonghumode = "yonghumode";//存在前两个 地址跳转参数
    public static String IT_Type_danweiswitch = "danweiswitch";//单位 切换
    public static String IT_Type_baiku = "baiku";
    public static String IT_Type_mubiao = "mubiao";
    public static String IT_Type_baoyin = "baoyin";
    public static String IT_Type_history = "history";
    public static String IT_Type_feedback = "feedback";

    public static String closeLoginAndRstUI = "closeLoginAndRstUI";


    public static String IT_ACTSkip_includeData = "IT_ACTSkip_includeData";//开启account 跳转到account_main界面的数据

    /**
     * Resolved once when the class loads, with a trailing slash so the folder and file names below
     * can be appended directly.
     */
    public static String LOCATION_STORAGE_CACHE = Environment.getExternalStorageDirectory().toString() + "/iweight/cache/";//全局的缓存目录
    /**
     * Concatenated at load time from the cache root's value then, so reassigning
     * LOCATION_STORAGE_CACHE later does not move this folder or the image, feedback and crash
     * paths derived the same way.
     */
    public static String HeadIconCacheFile = LOCATION_STORAGE_CACHE + "headimgCache/";//头像保存路径 此文件夹下以名字-图片生成图片
    public static String img_HeadIcon = HeadIconCacheFile + "user.jpg";//头像名称
    public static String feedbackDirPath = LOCATION_STORAGE_CACHE + "feedback/";//意见反馈捕捉图片 存储sd地址
    public static String crashLogDirPath = LOCATION_STORAGE_CACHE + "crash/";//奔溃日志自定义存放sd地址
    public final static String UPDATE_APKNAME = "aifit.apk";//应用名称
    public static String SPFILE_NAME = "config";//SP文件 名称
    public static String SP_CONFIG_VERSIONNAME = "version_name";//SP 版本号

    //Third -- Platform
    public static final String IsLoginByThird = "isLoginByThird";//第三方登录
    public static final String isBindAccount = "isBindAccount";  //是否已经绑定一个应用账号
    public static final String THIRD_TYPE_NAME = "THIRD_TYPE_NAME";  //存储第三方登陆平台（QQ、Weibo为“”）
    public static final String Third_UserName = "thirdUserName";//第三方用户昵称
    public static final String Third_UserIconPath = "thirdUserIconPath";//第三方用户头像
    public static final String Third_UserID = "thirdUserid";//第三方登录获取数据填充应用该用户名


    //第三方推送数据
    public static String PullMessageOfPackage_Remote = "http://vendor-cloud.example/apkPullMessage_iweight/DatesMessage/";//服务器地址
    public static String PullMessageOfPackage_Remote_en = "http://vendor-cloud.example/apkPullMessage_iweight_en/DatesMessage/";
    public static String PullMessageOfXml_Remote = "http://vendor-cloud.example/apkPullMessage_iweight/pullInfo.xml";                   //服务器地址
    public static String PullMessageOfXml_Remote_en = "http://vendor-cloud.example/apkPullMessage_iweight_en/pullInfo.xml";
    public static String PullMessageOfImgCache = LOCATION_STORAGE_CACHE + "pullmessagecache/datesImg/";//第三方推送数据 图片的存储地址
    /**
     * Uses getPath() where the cache root uses toString(); on a File both give the same path, so
     * the cache root is a subfolder of this one.
     */
    public static final String SAVE_FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/iweight/";

    //位置信息 数据
    public static String Location_BaiduTagCache = LOCATION_STORAGE_CACHE + "baidutag.txt";


    public static final String LOGINDIALOG_DISMISS = "LOGINDIALOG_DISMISS";

    /**
     * Must match the table name in CreatDefaultUserPullInfoTable, since both refer to the same
     * table.
     */
    public static String DEFAULTUSER_NAME = "defaultuser";//创建默认的数据表名称

    //	日志收集  服务器
    public static String serverLogAddress = "http://vendor-cloud.example/UploadFile/UploadFileServlet";

    //应用升级更新查询ur，更新包url,更新包名称
    public static final String AICARE_UPDATE_URL = "http://res.vendor-cloud.example/aifit/";
    public static String URL_UPDATE_SERVER = "http://vendor-cloud.example/apkUpdateiweightFat/";
    /**
     * Both file names are bare names, not full addresses; they have to be joined to an update base
     * by the caller.
     */
    public static final String URL_UPDATE_VERJSON = "ver.json";
    public static String URL_UPDATE_INFO = "updateInfo.xml";

    public static final String APK_PACKAGENAME = "com.raltazo.iweight";  //正式

    /**
     * The if not exists clause lets the statement run on every start without failing once the
     * table exists; id is assigned by autoincrement.
     */
    public static String CreatDefaultUserPullInfoTable = "create table if not exists defaultuser (id integer primary key autoincrement,date varchar(20),number varchar(20),title varchar(100),imgSize varchar(20),webUrl varchar(100))";//创建数据表 SQL语句

    public static int MaxUserNumber = 8;//最多可添加用户的个数 - 登录界面账户的改变 如果需要使用切换的功能
    public static int userDBVersion = 1;//用户数据库版本

    /**
     * Starts at zero in each process; as a plain static it is not saved anywhere by this class.
     */
    public static int YouKeNumber = 0;//游客用户的登录次数 - 游客的用户模式

    /**
     * Request code for the Bluetooth enable prompt; a result handler matches on it, so it must not
     * collide with other request codes in the same activity.
     */
    public static final int REQUEST_ENABLE_BT = 1;//蓝牙打开请求码
    public static String Aicare_ble_check = "BFF268AC";//ble特征码

    //第三方推送
    public static String pullMessage_broad = "pullMessage_broad";
    public static String pullMessage_broad_SN = "pullMessage_broad_SN";
    public static String pullMessage_broad_XiaZaiJieGuo = "pullMessage_broad_XiaZaiJieGuo";
    public static String pullMessage_XiaZaiJieGuo = "pullMessage_XiaZaiJieGuo";
    public static String pullMessageSN = "pullMessageSN";
    public static String updateUserResult = "update_user_fail";//修改用户信息失败

    //扫描广播，绑定设备SAVE
    public static String SP_BindDevice_Address = "SP_BindDevice_Address";       //绑定设备的ID
    public static String SP_BindDevice_DeviceType = "SP_BindDevice_DeviceType"; //绑定设备类型（值：表类型或者体脂秤）
    public static String SP_DeviceName = "SP_DeviceName"; //体脂秤--设备名称
    public static String Default_DeviceName = "SWAN"; //体脂秤--默认设备名称
    //WEB
    public static String SP_HtmlStatu = "SP_HtmlStatu";

    //第三方设备标识保存数据
    public static String Default_DeviceName_ICOMON = "icomon";

    public static final String Push_tags_InSp = "Push_tags_InSp";
    public static final String Push_channelid = "push_channel_id";
    public static final String Push_userid = "push_user_id";

    public static final String RedPoint_BroadcastAction = "RedPoint_BroadcastAction";
    public static final String RedPoint_Broadcast_ClickedInfo = "RedPoint_Broadcast_ClickedInfo";
    public static final String RedPoint_Broadcast_Content = "RedPoint_Broadcast_Content";
    public static final String RedPoint_Broadcast_LaiYuan = "RedPoint_Broadcast_LaiYuan";
    public static final String RedPoint_Broadcast_hasClick = "RedPoint_Broadcast_hasClick";

    public static final String RedPoint_sp_info_newPullMessage = "RedPoint_sp_info_newPullMessage";//布尔值--是否有新的推送消息
    public static final String RedPoint_sp_setting_MsgInfo = "RedPoint_sp_setting_MsgInfo";//FragmentSetting--是否有未点击的推送消息
    public static final String RedPoint_sp_setting_newVersion = "RedPoint_sp_setting_newVersion";//SP存储字符串而非布尔值,只要有最新版本就显示新式 “有新版本可供下载”，并存储值，如果再次链接网络，值相同则不再进行更新请
    public static final String SP_PRECONNECT_DEVICE_TYPE = "SP_PRECONNECT_DEVICE_TYPE"; //设备切换后，自动重连摄氏度-华氏度匹配
    public static final String SP_NEED_UPDATE = "NEED_UPDATE";//强制更新SP
}
