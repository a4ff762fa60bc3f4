/*
 * Holds one public static string that other code can read as an identifier.
 */
package com.raltazo.iweight.baidupush;

public class MyPushMessageReceiver {

    public static String Push_Msg_DeleteUser = "com.raltazo.iweight.push_msg_deleteuser";
}
