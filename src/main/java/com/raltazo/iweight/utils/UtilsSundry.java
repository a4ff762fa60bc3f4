/*
 * Static helpers for a weighing app: reading the app's version, saving and deleting an image file,
 * converting weight between kilograms, pounds, stone and jin, converting height between
 * centimetres and feet/inches, dp/sp/px conversion, locale checks, building view animations, and
 * reading the day and week. Most weight conversions pass through baoLiuYiWei, so every displayed
 * weight shares the same one-decimal rounding. The four unitConversion methods take a value in
 * kilograms plus a unit code and route it to kg2lb, kg2st or kg2jin. No state is kept beyond
 * constants, so the methods can be called in any order. The animation builders only return
 * animators, which the caller must start.
 */
package com.raltazo.iweight.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UtilsSundry {

    private static String TAG = "UtilsSundry";



    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVerCode(Context context) {
        // Stays -1 when the package manager cannot find this app's own package, so callers can
        // tell a failed lookup from a real code.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVerName(Context context) {
        // An empty string is returned when the lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }





    public static void deleteimg(){
        // Targets the fixed head-icon path from StringConstant and does nothing when no file is
        // there.
        File file = new File(StringConstant.img_HeadIcon);
        if(file.exists()){
            File    file2 = new File(StringConstant.img_HeadIcon);
            file2.delete();
        }
    }
    /**
     * 用于保存Bitmap到文件存储里面去
     *
     * @param bitmap   要保存的Bitmap
     * @param filePath 要保存的文件路径
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        BufferedOutputStream os = null;
        try {
            File file = new File(filePath);
            // The parent directory is everything before the last separator. filePath must contain
            // a separator, since lastIndexOf then returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            String _filePath_file = filePath.substring(0, filePath.lastIndexOf(File.separator));

            File _file = new File(_filePath_file);
            if (!_file.exists()) {
                // Missing parent folders are created first so that createNewFile and the stream
                // below can open the path.
                _file.mkdirs();
            }
            // createNewFile leaves an existing file in place, and FileOutputStream then truncates
            // it, so a previous image at the same path is overwritten.
            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Written as JPEG at quality 100 whatever the file extension is; JPEG keeps no alpha
            // channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } finally {

            // The finally block closes the stream when compress or flush throws. IOExceptions from
            // creating or opening the file still propagate to the caller.
            if (os != null) {
                try {

                    os.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Rounds to one decimal: value*10 is rounded to an int by Math.round, with halves going up,
     * then divided back. For example 65.26 -> 652.6 -> 653 -> 65.3. The result is a float, so it
     * prints as 65.3 but may not be exact.
     */
    public static float baoLiuYiWei(float value){
        // 一个四舍五入函数 Math.round，表示这个函数的功能：四舍五入到小数点第x位。具体细节就不用说了
        return (float)Math.round(value*10)/10;
    }


    public static float kg2lb(float kg) {
        L.i("0703","保留一位之前传入的KG=" +kg);
        // Pounds per kilogram: 70 kg gives 154.32357, returned as 154.3 after rounding. The L.i
        // calls only log the intermediate values under tag 0703.
        float reff1 = 2.2046225f * kg;
        L.i("0703","保留一位之前=" +reff1);
        L.i("0703","乘以10并四舍五入=" +Math.round(reff1*10));
        L.i("0703","保留一位之后=" +baoLiuYiWei(reff1));
        return  baoLiuYiWei(reff1);
    }

    public static float lb2kg(float lb) {
        // Inverse of kg2lb with the same factor and rounding, e.g. 154.3 lb -> 69.9894 -> 70.0 kg.
        return  baoLiuYiWei(lb / 2.2046225f);
    }

    /**
     * kg2lb already rounds to one decimal, and Math.round then takes whole pounds. These are split
     * into stones of 14 lb plus a remainder, joined by a colon: 80 kg -> 176.4 lb -> 176 -> 12:8.
     * For non-negative input the remainder is 0 to 13.
     */
    public static String kg2st(float kg) {
        int lb = Math.round(kg2lb(kg));
        return  (lb / 14) + ":" + (lb % 14);
    }

    public static float  kg2jin(float kg) {
        // One jin counts as half a kilogram here, so kilograms are doubled and rounded: 70.15 kg
        // -> 140.3.
        return baoLiuYiWei( kg*2);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative results. For
        // example, 10 dp at density 2.75 -> 27.5 + 0.5 -> 28 px. Negative results are not rounded
        // the same way, because the cast truncates toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same half-up trick: 100 px at density 2.75 -> 36.36 + 0.5 -> 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp conversions change with that
        // setting while dp conversions do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static boolean isInChina(Context context){

        Locale locale = context.getResources().getConfiguration().locale;

        String language = locale.getLanguage();

        String country = locale.getCountry();

        // Only the language code is tested, and it is zh for any Chinese locale whatever the
        // country, so a Taiwan locale also returns true.
        if (language.endsWith("zh"))

            return true;

        return false;
    }

    public static boolean isAu(Context context){

        Locale locale = context.getResources().getConfiguration().locale;

        String country = locale.getCountry();

        // Tests the country code, not the language, so en_AU is true, and a locale with no country
        // (an empty code) is false.
        if (country.endsWith("AU"))

            return true;

        return false;
    }

    public static boolean isAr(Context context){

        Locale locale = context.getResources().getConfiguration().locale;

        String language = locale.getLanguage();


        // True for any Arabic-language locale, regardless of country.
        if (language.endsWith("ar"))

            return true;

        return false;
    }

    public static boolean isKo(Context context){

        Locale locale = context.getResources().getConfiguration().locale;

        String language = locale.getLanguage();


        if (language.endsWith("ko"))

            return true;

        return false;
    }

    public static boolean isEN(Context context){

        Locale locale = context.getResources().getConfiguration().locale;

        String language = locale.getLanguage();


        // True for every English locale including en_AU, so a locale can pass both isEN and isAu.
        if (language.endsWith("en"))

            return true;

        return false;
    }

    public static boolean isMainActivityInTop(Context context){

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Assumes at least one task comes back, since get(0) throws IndexOutOfBoundsException on
        // an empty list. The first entry is the most recent task.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(Integer.MAX_VALUE);

        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        L.i("bczactname", "componentName.getClassName()=" +componentName.getClassName().toString());
        L.i("bczactname", "componentName.getClass()=" +componentName.getClass().toString());
        L.i("bczactname", "componentName.getShortClassName()=" +componentName.getShortClassName().toString());
        L.i("bczactname", "componentName.getPackageName()=" +componentName.getPackageName().toString());
        String classNameString =componentName.getClassName().toString();
        // The top activity's fully qualified class name is compared with a literal, so renaming or
        // moving MainActivity makes this return false.
        if(classNameString.equals("com.raltazo.iweight.ui.MainActivity")) {
            return true;
        } else {
            return false;
        }


    }




    /**
     * Chains six translationY animators with playSequentially, so the view makes three jumps. Each
     * jump rises 150 px in 500 ms with AnticipateInterpolator, which dips slightly before rising,
     * then drops back over 1500 ms with BounceInterpolator. One full run takes 3 × (500 + 1500) =
     * 6000 ms and ends at translationY 0.
     */
    public static AnimatorSet initTiaoAnimator(final ImageView tiaodong1){
        AnimatorSet btnTextAnimatorSet = new AnimatorSet();
        // Negative translationY moves the view up. The values are pixels, not dp, so the jump
        // looks smaller on dense screens.
        ObjectAnimator btnIconTransY1 = ObjectAnimator.ofFloat(tiaodong1, "translationY", 0f, -150f).setDuration(500);
        btnIconTransY1.setInterpolator(new AnticipateInterpolator());
        ObjectAnimator btnIconTransY2 = ObjectAnimator.ofFloat(tiaodong1, "translationY", -150f, 0f).setDuration(1500);
        btnIconTransY2.setInterpolator(new BounceInterpolator());
        ObjectAnimator btnIconTransY3 = ObjectAnimator.ofFloat(tiaodong1, "translationY", 0f, -150f).setDuration(500);
        btnIconTransY3.setInterpolator(new AnticipateInterpolator());
        ObjectAnimator btnIconTransY4 = ObjectAnimator.ofFloat(tiaodong1, "translationY", -150f, 0f).setDuration(1500);
        btnIconTransY4.setInterpolator(new BounceInterpolator());
        ObjectAnimator btnIconTransY5 = ObjectAnimator.ofFloat(tiaodong1, "translationY", 0f, -150f).setDuration(500);
        btnIconTransY5.setInterpolator(new AnticipateInterpolator());
        ObjectAnimator btnIconTransY6 = ObjectAnimator.ofFloat(tiaodong1, "translationY", -150f, 0f).setDuration(1500);
        btnIconTransY6.setInterpolator(new BounceInterpolator());
        List<Animator> btnAnimatorList = new ArrayList<>();
        btnAnimatorList.add(btnIconTransY1);
        btnAnimatorList.add(btnIconTransY2);
        btnAnimatorList.add(btnIconTransY3);
        btnAnimatorList.add(btnIconTransY4);
        btnAnimatorList.add(btnIconTransY5);
        btnAnimatorList.add(btnIconTransY6);
        btnTextAnimatorSet.playSequentially(btnAnimatorList);

        // Shows the view when the set starts and hides it when the set ends, so the view can stay
        // invisible in the layout until played. cancel() on an AnimatorSet also triggers
        // onAnimationEnd, so cancelling hides the view as well.
        btnTextAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tiaodong1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                tiaodong1.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return  btnTextAnimatorSet;
    }


    /**
     * Builds a ripple pulse as a view Animation, to be run with View.startAnimation. The view
     * grows from 1x to 2x about its centre while fading from opaque to 0.1 alpha, once.
     */
    public static AnimationSet getBowenAnimationSet(){
        // true makes both children share the set's interpolator.
        AnimationSet animationSet  = new AnimationSet(true);
//		当前图片宽高的一半为轴心

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2, 1.0f, 2,ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
        //动画执行的次数
        scaleAnimation.setRepeatCount(0);

        //透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setRepeatCount(0);
        //组合动画中的各个动画都有一个时间值
        animationSet.setDuration(1500);
        //当需要在什么时间内作用哪个动画有些繁琐
        //这时你可以加入到组合动画进行播放
        animationSet.addAnimation(scaleAnimation);
        // The set's duration of 1500 ms governs both children when it runs. That includes the
        // alpha animation, which sets no duration of its own.
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }



    /**
     * Shrinks the view to zero about its pivot while fading it out, with all three properties
     * animating together over 1000 ms. Visibility is not changed, so afterwards the view still
     * takes layout space at scale 0 and alpha 0.
     */
    public static Animator getTransition2Invisible(final View view){

        PropertyValuesHolder pvhx = null;

        pvhx = PropertyValuesHolder.ofFloat("scaleX",1,0);

        PropertyValuesHolder pvhy = null;
        pvhy = PropertyValuesHolder.ofFloat("scaleY",1,0);

        PropertyValuesHolder pvAlpha = null;
        pvAlpha = PropertyValuesHolder.ofFloat("alpha",1,0);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhx, pvhy,pvAlpha);

        objectAnimator.setDuration(1000);



        return objectAnimator;
    }

    /**
     * Fades alpha from 0 to 1 over 1000 ms. This pairs with getTransition2Invisible on the same
     * view.
     */
    public static Animator getTransition2Visible(final View view){



        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Resets the scale that getTransition2Invisible leaves at 0; without this the
                // fade-in would stay invisible.
                view.setScaleX(1);
                view.setScaleY(1);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.setDuration(1000);
        return objectAnimator;
    }





    /**
     * Reverse of getTransition2Big: scales from 1.3 back to 1 over 1000 ms while moving the view's
     * absolute Y from the lowered position back to topMargin. Both values are read when the method
     * is called.
     */
    public static Animator getTransition2Small(final MyCircleGroupView mCircleGroupView,final Context context){
        PropertyValuesHolder pvhx = null;
        pvhx = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1f);
        PropertyValuesHolder pvhy = null;
        pvhy = PropertyValuesHolder.ofFloat("scaleY",  1.3f, 1f);
        PropertyValuesHolder pvhtranslationY = null;

        // The cast requires the view to sit in a FrameLayout; other LayoutParams throw
        // ClassCastException.
        FrameLayout.LayoutParams gridBar = (FrameLayout.LayoutParams) mCircleGroupView.getLayoutParams();
        int topmargin = gridBar.topMargin;
        pvhtranslationY = PropertyValuesHolder.ofFloat("Y",  getCircleGroupWeiTranslateY(mCircleGroupView, context),topmargin);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mCircleGroupView, pvhx, pvhy,pvhtranslationY);
        objectAnimator.setDuration(1000);
        return objectAnimator;
    }

    /**
     * Lowered Y used by both size transitions: half of circle_big_size, in pixels, times 0.3, plus
     * topMargin. For example, 200 px and a 40 px margin give 100 * 0.3 + 40 = 70. For a view of
     * that height, 0.15 of the size is how far its top edge rises when it is scaled 1.3 about its
     * centre.
     */
    public static float getCircleGroupWeiTranslateY(final MyCircleGroupView mCircleGroupView, final Context context){
        FrameLayout.LayoutParams gridBar = (FrameLayout.LayoutParams) mCircleGroupView.getLayoutParams();
        int topmargin = gridBar.topMargin;
        L.i(TAG, "topmargin="+topmargin);
        float wdp = context.getResources().getDimension(R.dimen.circle_big_size);
        float value = wdp/2  * 0.3f + topmargin;
        L.i(TAG, "value="+value);
        return value;
    }
    /**
     * Grows the circle to 1.3x over 1000 ms while moving its Y from topMargin down to
     * getCircleGroupWeiTranslateY. The start and end values are read at call time, so a later
     * layout change is not reflected.
     */
    public static Animator getTransition2Big(final MyCircleGroupView mCircleGroupView, final Context context){

        PropertyValuesHolder pvhx = null;

        pvhx = PropertyValuesHolder.ofFloat("scaleX",1f,  1.3f);

        PropertyValuesHolder pvhy = null;
        pvhy = PropertyValuesHolder.ofFloat("scaleY",  1f,  1.3f);

        PropertyValuesHolder pvhtranslationY = null;

        float currentwei = getCircleGroupWeiTranslateY(mCircleGroupView, context);

        FrameLayout.LayoutParams gridBar = (FrameLayout.LayoutParams) mCircleGroupView.getLayoutParams();
        int topmargin = gridBar.topMargin;


        // Keyframes run from topMargin to the lowered value, the exact reverse of
        // getTransition2Small.
        pvhtranslationY = PropertyValuesHolder.ofFloat("Y",  topmargin,currentwei );

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mCircleGroupView, pvhx, pvhy,pvhtranslationY);

        objectAnimator.setDuration(1000);

        return objectAnimator;
    }

    /**
     * Blinks the view: alpha goes from 1 to 0 over 1000 ms linearly, then REVERSE runs it back. It
     * repeats until the animation is cleared or cancelled, so one full cycle takes 2000 ms.
     */
    public static Animation BymsJiaoYinAlphaAnimation(){
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE );
        return  anim;
    }

    public static int getWeekName() {
        //得到当前日期
        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = simpleDateFormat.format(new Date());
        SimpleDateFormat simpleDateFormat2 =  new SimpleDateFormat("HH:mm:ss", Locale.US);
        String time = simpleDateFormat2.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        // Calendar numbers SUNDAY as 1 through SATURDAY as 7, so subtracting 1 yields 0 for Sunday
        // up to 6 for Saturday, in the default time zone.
        int dayofWeek = cal.get(Calendar.DAY_OF_WEEK);

        return dayofWeek-1;
    }


    public static int getWeekSerial() {
        //得到当前日期
        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = simpleDateFormat.format(new Date());
        SimpleDateFormat simpleDateFormat2 =  new SimpleDateFormat("HH:mm:ss", Locale.US);
        String time = simpleDateFormat2.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        // WEEK_OF_MONTH depends on the default locale's first day of the week and its minimal days
        // in the first week. The same date can therefore give different numbers under different
        // locales, and it can be 0 before the first full week.
        return cal.get(Calendar.WEEK_OF_MONTH);
    }





    public static int getFeet(int height) {
        // Height is in centimetres and is rounded to whole inches before being split, e.g. 175 cm
        // -> 68.9 -> 69 in -> 5 ft, with getInch giving 9.
        return (int) (Math.round(height / 2.54) / 12);
    }

    public static int getInch(int height) {
        return (int) (Math.round(height / 2.54) % 12);
    }

    public static int getHeight(int feet, int inch) {
        // Converts back to centimetres: 5 ft 9 in -> 152.4 + 22.86 = 175.26 -> 175. A round trip
        // can shift by a centimetre, since 176 cm also becomes 69 in and returns as 175.
        return (int) Math.round(30.48 * feet + 2.54 * inch);
    }

    /**
     * Returns {number, unit} for display, reading the weight as kilograms. The unit code chooses
     * the output: 0 kg, 1 lb, 2 stone or pounds, 3 jin, and anything else kg. A value of 0 or
     * below yields the zanwu string with an empty unit instead.
     */
    public static String[] unitConversionArr(final Context context, final int userSelectedUnit, final float userSelectedWeightValue){
        String[] result = new String[2];
        if (userSelectedWeightValue <= 0) {
            result[0] = context.getString(R.string.zanwu);
            result[1] = "";
            return result;
        }

        switch (userSelectedUnit) {
            case 0:// kg
                // "" + float uses Float.toString, so whole values keep a trailing .0, as in 70.0.
                result[0] = "" + UtilsSundry.baoLiuYiWei(userSelectedWeightValue);
                result[1]  = "kg";
                break;
            case 1:// lb
                result[0] = "" + UtilsSundry.kg2lb(userSelectedWeightValue);
                result[1] = "lb";
                break;
            case 2:// st or lb
                int stone = 14;
                // Whole stones from the pound value. Below 14 lb (about 6.35 kg) this is 0, and
                // pounds are shown instead of a 0:n string, e.g. 5 kg -> 11.0 lb.
                int st = (int) (UtilsSundry.kg2lb(userSelectedWeightValue) / stone) ;
                if (st <= 0) {
                    result[0] ="" +  UtilsSundry.kg2lb(userSelectedWeightValue);
                    result[1] = "lb";
                } else {
                    result[0] = "" +  UtilsSundry.kg2st(userSelectedWeightValue);
                    result[1] = "st";
                }
                break;
            case 3:// 斤
                result[0] = "" +  UtilsSundry.kg2jin(userSelectedWeightValue);
                result[1] = context.getString(R.string.jin);
                break;
            default:
                result[0] = "" + UtilsSundry.baoLiuYiWei(userSelectedWeightValue);
                result[1]  = "kg";
                break;
        }
        return result;
    }

    /**
     * Same mapping as unitConversionArr but with no zero check, so 0 shows as 0.0 in the chosen
     * unit instead of the placeholder.
     */
    public static String[] unitConversion_cwArr(final Context context, final int userSelectedUnit, final float userSelectedWeightValue){
        String[] result = new String[2];

        switch (userSelectedUnit) {
            case 0:// kg
                result[0] = "" + UtilsSundry.baoLiuYiWei(userSelectedWeightValue);
                result[1]  = "kg";
                break;
            case 1:// lb
                result[0] = "" + UtilsSundry.kg2lb(userSelectedWeightValue);
                result[1] = "lb";
                break;
            case 2:// st or lb
                int stone = 14;
                int st = (int) (UtilsSundry.kg2lb(userSelectedWeightValue) / stone) ;
                if (st <= 0) {
                    result[0] ="" +  UtilsSundry.kg2lb(userSelectedWeightValue);
                    result[1] = "lb";
                } else {
                    result[0] = "" +  UtilsSundry.kg2st(userSelectedWeightValue);
                    result[1] = "st";
                }
                break;
            case 3:// 斤
                result[0] = "" +  UtilsSundry.kg2jin(userSelectedWeightValue);
                result[1] = context.getString(R.string.jin);
                break;
            default:
                result[0] = "" + UtilsSundry.baoLiuYiWei(userSelectedWeightValue);
                result[1]  = "kg";
                break;
        }
        return result;
    }


    /**
     * Single-string form of unitConversionArr, with the number and unit joined without a space.
     * For 70 kg, code 1 gives 154.3lb and code 2 gives 11:0st. A value of 0 or below gives the
     * zanwu string.
     */
    public static String unitConversion(final Context context, final int userSelectedUnit, final float userSelectedWeightValue){
        String curentweight = "";
        if (userSelectedWeightValue <= 0) {
            curentweight = context.getString(R.string.zanwu);
            return curentweight;
        }

        switch (userSelectedUnit) {
            case 0:// kg
                curentweight = UtilsSundry.baoLiuYiWei(userSelectedWeightValue) + "kg";
                break;
            case 1:// lb
                curentweight = (UtilsSundry.kg2lb(userSelectedWeightValue)) + "lb";
                break;
            case 2:// st or lb
                int stone = 14;
                int st = (int) (UtilsSundry.kg2lb(userSelectedWeightValue) / stone) ;
                if (st <= 0) {
                    curentweight = UtilsSundry.kg2lb(userSelectedWeightValue) + "lb";
                } else {
                    curentweight = UtilsSundry.kg2st(userSelectedWeightValue) + "st";
                }
                break;
            case 3:// 斤
                curentweight =  UtilsSundry.kg2jin(userSelectedWeightValue)+ context.getString(R.string.jin);
                break;
            default:
                curentweight = UtilsSundry.baoLiuYiWei(userSelectedWeightValue) + "kg";
                break;
        }
        return curentweight;
    }

    /**
     * As unitConversion without the zero check, so any value, including 0 or a negative, is
     * converted.
     */
    public static String unitConversion_cw(final Context context, final int userSelectedUnit, final float userSelectedWeightValue){
        String curentweight = "";

        switch (userSelectedUnit) {
            case 0:// kg
                curentweight = UtilsSundry.baoLiuYiWei(userSelectedWeightValue) + "kg";
                break;
            case 1:// lb
                curentweight = (UtilsSundry.kg2lb(userSelectedWeightValue)) + "lb";
                break;
            case 2:// st or lb
                int stone = 14;
                int st = (int) (UtilsSundry.kg2lb(userSelectedWeightValue) / stone) ;
                if (st <= 0) {
                    curentweight = UtilsSundry.kg2lb(userSelectedWeightValue) + "lb";
                } else {
                    curentweight = UtilsSundry.kg2st(userSelectedWeightValue) + "st";
                }
                break;
            case 3:// 斤
                curentweight =  UtilsSundry.kg2jin(userSelectedWeightValue)+ context.getString(R.string.jin);
                break;
            default:
                curentweight = UtilsSundry.baoLiuYiWei(userSelectedWeightValue) + "kg";
                break;
        }
        return curentweight;
    }




    /**
     * \w without flags matches ASCII letters, digits and underscore, and matches() needs the whole
     * string to fit. The method is therefore true only for 1 to 10 such characters: ab_12 passes,
     * while an empty string, a space or any non-ASCII character fails. A null argument throws
     * NullPointerException.
     */
    private static final String REGEX = "\\w{1,10}";
    public static final boolean inContainEmoji(String string) {
        return string.matches(REGEX);
    }




}
