/*
 * Server endpoint addresses used across the app. Every constant except image_url is built by
 * appending a path to the shared base url, so changing that base moves them all at once, while
 * image_url points at a separate path for images.
 */
package com.raltazo.iweight.utils;

public class UrlConfig {
    public static final String url = "http://scaleservice.example/register/";
    public static final String reg_url = url + "userinfo/register";
    public static final String loginByThird_url = url + "userinfo/thirdLogin";
    public static final String login_url = url + "userinfo/login";
    /**
     * Ends with the query parameter name, so callers append the email address directly.
     */
    public static final String modify_url = url + "userinfo/modify?emailAddress=";
    public static final String pwd_url = url + "userinfo";
    public static final String update_users_multiply_url = url
            + "weightuser/insertList";
    public static final String new_upload_users_multiply_url = url
            + "weightuser/getWeiUserList";
    public static final String POST_BLE_INFO_URL = url + "weightuser/pushBTInfo";

    /**
     * Ends with a slash, so callers append a path segment after it.
     */
    public static final String delete_user_single_url = url + "weightuser/deleteInfo/";
    public static final String DELETE_SINGLE_DATA_URL = url + "weightdata/deleteSingleData";
    public static final String download_suoyou_data_url = url
            + "weightdata/selectDatas";

    public static final String unbindEmailWithUserId_url = url + "weightbind/queryBind";
    public static final String upload_suoyou_data_url = url
            + "weightdata/insertInfo";
    public static final String upload_suoyou_data_url_with_adc = url
            + "weightdata/insertList";
    public static final String chaxun_suoyou_url = url + "weightuser/selectList";
    public static final String image_url = "http://scaleservice.example/app/iWeight/";


    public static final String exchangeTags_url = url
            + "weightpush/addPushInfo";
}
