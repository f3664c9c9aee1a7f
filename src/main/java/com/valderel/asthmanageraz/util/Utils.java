/*
 * Static helpers used across the app: click throttling through one shared timestamp, regex checks,
 * date-string parsing and formatting, and string-to-number conversion. It also covers price
 * splitting into whole and fractional text, image sizing from values packed in a URL path, a PEF
 * estimate from gender, age and height, logout clean-up, task-state checks, a user agent builder
 * and a dial-confirm dialog. lastClickTime is the only state kept between calls. getPefValue
 * builds on stringToInt, and getResize builds on getImageInfoByUrl and stringToInt. Many failures
 * are caught, printed and turned into a fallback such as -1 or an empty string.
 */
package com.valderel.asthmanageraz.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.ConsultCommentCache;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.ImageResize;
import com.valderel.asthmanageraz.view.Image;
import com.valderel.asthmanageraz.view.MyDialog;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

public class Utils {

    //最后点击时间
    private static long lastClickTime = 0;
    //点击间隔时间
    private static final int SPACE_TIME = 1000;

    /**
     * Returns true when this call comes less than SPACE_TIME ms after the last accepted click,
     * meaning the caller should ignore it. Only an accepted call (false) moves lastClickTime.
     * Example: after a click accepted at 0 ms, a call at 600 ms returns true and keeps the mark at
     * 0, while a call at 1100 ms returns false and moves the mark to 1100.
     */
    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime < SPACE_TIME) {
            isAllowClick = true;
        } else {
            lastClickTime = currentTime;
            isAllowClick = false;
        }
        return isAllowClick;
    }

    /**
     * Same rule with a caller-given interval in ms. It shares lastClickTime with the other
     * overload, so a click accepted by either one also throttles the other. Both are synchronized
     * on the class, so reading and updating the timestamp happen as one step.
     */
    public static synchronized boolean isFastClick(int spaceTime) {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime < spaceTime) {
            isAllowClick = true;
        } else {
            lastClickTime = currentTime;
            isAllowClick = false;
        }
        return isAllowClick;
    }


    /**
     * 输出uuid
     * @return
     */
    public static String getUuid() {
        UUID uuid=UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 检验用户输入内容是否合格
     *
     * @param editStr
     * @return 若合条件，返回true
     */
    public static boolean checkoutEdit(String editStr, String regularStr) {
        // matches() must cover the whole input, not just part of it; a pattern for one allowed
        // character accepts only a one-character string. The pattern is compiled on every call,
        // and an invalid regularStr throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(regularStr);
        Matcher matcher = pattern.matcher(editStr);
        return matcher.matches();
    }

    /**
     * 检验是否含有特殊字符，若含有，返回false
     * @param editStr 输入文字
     * @param regularStr  规则
     * @return
     */
    public static boolean checkoutSpecialChar(String editStr, String regularStr) {
        // The exact inverse of checkoutEdit: it returns false only when the whole input matches
        // regularStr. The pattern must therefore describe the entire string in its rejected form.
        Pattern pattern = Pattern.compile(regularStr);
        Matcher matcher = pattern.matcher(editStr);
        return !matcher.matches();
    }

    //获取当前时间
    public static String getCurrentTime(String timeStyle){
        // Uses the device's default time zone and locale; an invalid timeStyle pattern throws
        // IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(timeStyle);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timeValue = formatter.format(curDate);
        return timeValue;
    }

    public static byte[] BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes produced.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 时间类型转换
     * @param currentDateType 当前时间类型
     * @param newDateType     新的时间类型
     * @param dateValue       当前时间值
     * @return
     */
    public static String timeTypeChange(String currentDateType, String newDateType, String dateValue) {
        // Stays empty if parsing or formatting fails, because any exception is caught and printed.
        // Callers get "" rather than an error.
        String newTime = "";
        DateFormat oldDateFormat = new SimpleDateFormat(currentDateType);
        try {
            Date date = oldDateFormat.parse(dateValue);
            long timeMillis = date.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat(newDateType);
            Date curDate = new Date(timeMillis);
            newTime = formatter.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * 获取时间 时:分
     *
     * @param currentDateType 当前时间类型
     * @param newDateType     新的时间类型
     * @param dateValue       当前时间值
     * @return
     */

    public static String getHourAndMinute(String currentDateType, String newDateType, String dateValue) {
        StringBuffer stringBuffer = new StringBuffer();
        DateFormat oldDateFormat = new SimpleDateFormat(currentDateType);
        try {
            Date date = oldDateFormat.parse(dateValue);
            long timeMillis = date.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat(newDateType);
            Date curDate = new Date(timeMillis);
            // Hour and minute are read in the default time zone and appended without zero padding,
            // so a parsed 09:05 becomes "9:5". Only ParseException is caught; on a parse failure
            // the result is "".
            int hour = curDate.getHours();
            int minutes = curDate.getMinutes();
            stringBuffer.append(hour).append(":").append(minutes);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 获取时间 时
     *
     * @param currentDateType 当前时间类型
     * @param dateValue       传入时间值对应的单位
     * @return
     */
    public static int getHour(String currentDateType, String dateValue) {
        // -1 marks a failed parse, since a real hour is in 0 to 23; the hour is read in the
        // default time zone.
        int hour = -1;
        DateFormat oldDateFormat = new SimpleDateFormat(currentDateType);
        try {
            Date date = oldDateFormat.parse(dateValue);
            hour = date.getHours();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * 获取时间 分
     * @param currentDateType 当前时间类型
     * @param dateValue       传入时间值对应的单位
     * @return
     */
    public static int getMinute(String currentDateType, String dateValue) {
        // -1 marks a failed parse, since a real minute is in 0 to 59.
        int minute = -1;
        DateFormat oldDateFormat = new SimpleDateFormat(currentDateType);
        try {
            Date date = oldDateFormat.parse(dateValue);
            minute = date.getMinutes();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * 退出时清除用户信息与缓存咨询内容所有评论
     */
    public static void exit(Context context){
        // Deletes every row of both LitePal tables and then calls SPUtils.clear, so no user record
        // or cached comment stays in the database after logout.
        DataSupport.deleteAll(UserInfoDbModel.class);
        DataSupport.deleteAll(ConsultCommentCache.class);
        SPUtils.clear(context);
    }

    /**
     * 解析url，并将转化成图片组
     * @param url
     * @return 返回图片组
     */
    public static List<Image> getImageList(String url){
        List<Image> list = new ArrayList<>();
        if(url != null && !url.isEmpty()){
            // String.split drops trailing empty parts but keeps inner ones. "a,,b" therefore
            // yields three images, the middle one with an empty URL, while "a,b," yields two. A
            // null or empty url gives an empty list, never null.
            String[] urls = url.split(",");
            for(int i=0;i< urls.length;i++){
                Image image = new Image(urls[i],250,350);
                list.add(image);
            }
        }
        return list;
    }


    /**
     * string to int
     * 字符串转换成int值
     * @return
     */
    public static int stringToInt(String value) {
        // Returns -1 for null or empty input, for unparsable text such as "12a", and for values
        // beyond int range. The real input "-1" also returns -1, so callers cannot tell these
        // cases apart.
        int result = -1;
        if (TextUtils.isEmpty(value)) {
            result = -1;
        } else {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
            }
        }
        return result;
    }

    /**
     * string to long
     * 字符串转换成long值
     * @param value
     * @return
     */
    public static long stringToLong(String value) {
        // Same rules as stringToInt, using the long range.
        long result = -1;
        if (TextUtils.isEmpty(value)) {
            result = -1;
        } else {
            try {
                result = Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
            }
        }
        return result;
    }

    /**
     * 判断微信是否可用
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Compares each installed package name against one exact name; a null list from the
        // package manager gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 价格显示  xx.xx
     * @param price   1999
     * @return  part 部分显示类型  0xx
     */
    public static String showPrice(String price){
        // Treats the last two digits as the fractional part and returns the digits before them.
        // "1999" gives "19", while "99" or "5" gives "0"; null or empty gives "".
        String result = "";
        if(TextUtils.isEmpty(price)){
            result = "";
        }else{
            if(price.length() <= 2){
                result = "0";
            }else{
                result = price.substring(0,price.length() - 2);
            }
        }
        return result;
    }

    /**
     * 价格显示
     * @param price 价格
     * @return
     */
    public static String showPricePenny(String price){
        // Returns the last two digits after a dot, padding a single digit with a zero: "1999"
        // gives ".99", "50" gives ".50", "5" gives ".05". Appended to showPrice of the same input
        // it forms the full amount, e.g. "19" + ".99".
        String result = "";
        if(TextUtils.isEmpty(price)){
            result = "";
        }else{
            if(price.length() <= 1){
                result = ".0" +  price;
            }else if(price.length() <= 2){
                result = "." +  price;
            }else{
                int priceLength = price.length();
                result = "." + price.substring(priceLength - 2, priceLength);
            }
        }
        return result;
    }


    /**
     * 验证栈顶是否为MainActivity
     * @param context
     * @return
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // Looks only at the most recent task's top activity. Returns true when its class name
        // equals this MainActivity name; any exception is printed and yields false.
        String mainActivity = "com.valderel.asthmanageraz.MainActivity";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                String appName = topActivity.getPackageName();
                if (!TextUtils.isEmpty(appName) && appName.equals(topActivity.getPackageName()) && mainActivity.equals(topActivity.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 验证app是否在运行中
     * @param context
     * @return
     */
    public static boolean isApplicationRunning(final Context context) {
        // True only when the top activity of the most recent task belongs to this package name;
        // any exception is printed and yields false.
        String mainActivity = "com.valderel.asthmanageraz";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (mainActivity.equals(topActivity.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取自定义用户代理
     * @param oldAgent 系统默认用户代理
     * @return
     */
    public static String myUserAgent(String oldAgent,Context context) {
        String newAgent = "";
        try {
            String apkName = "azasthmaMangerPub";
            String verName = AppUtils.getVersionName(context);
            // Worked example: version name "2.1.0" gives oldAgent + ";" + apkName + "210" +
            // ";2.1.0". Any exception in these steps is printed, and the method returns "" instead
            // of the old agent.
            String ver = verName.replace(".","");
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(oldAgent).append(";").append(apkName).append(String.valueOf(ver)).append(";").append(verName);
            KLog.i("myUserAgent is " + stringBuffer.toString());
            newAgent = stringBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return newAgent;
    }

    /**
     * 拨打电话
     * @param context
     */
    public static void startCallPhone(final Context context) {
        // The confirm button opens the dialer through ACTION_DIAL with a fixed number filled in,
        // so the user still places the call. The context should be an Activity: the intent sets no
        // FLAG_ACTIVITY_NEW_TASK, which startActivity needs from other contexts. Both buttons
        // dismiss only while the dialog is still showing.
        final MyDialog myDialog = new MyDialog(context, R.style.commonDialogStyleNoBg);
        View view = LayoutInflater.from(context).inflate(R.layout.call_phone_layout, null);
        myDialog.setContentView(view);
        TextView openBtn = (TextView) view.findViewById(R.id.call_phone_ok_tv);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                context.startActivity(intent);
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.call_phone_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog.isShowing()){
                    myDialog.dismiss();
                }
            }
        });
        myDialog.show();
    }

    /**
     * 根据性别、年龄、身高 获取相应的pef值
     * @param age
     * @param height
     * @return
     */
    public static float getPefValue(String gender,String age,String height){
        float pefValue = -1;
        // Returns -1 when any argument is null or empty, when age is below 1, when height is 30 or
        // less, or when either number fails to parse (stringToInt gives -1). Only "M" selects the
        // male formulas; any other gender string uses the female ones.
        if(TextUtils.isEmpty(gender) || TextUtils.isEmpty(height) || TextUtils.isEmpty(age)){
            pefValue = -1;
        }else{
            boolean isMale = gender.equals("M") ? true:false;
            int ageInt = stringToInt(age);
            int heightInt = stringToInt(height);

            if(ageInt < 1 || heightInt <= 30){
               pefValue = -1;
            }else{
                // Ages 1 to 17 use a straight line in height only: a male of height 140 gives 5.29
                // × 140 − 427.1 = 313.5. Ages 18 and up add age terms: a female aged 30 of height
                // 160 gives 282 + 53.7 − 41.4 + 108.8 = 403.1.
                if(ageInt <= 17){
                    if(isMale){
                        pefValue = 5.29f * heightInt - 427.1f;
                    }else{
                        pefValue = 4.94f * heightInt - 399.8f;
                    }
                }else{
                    if(isMale){
                        pefValue = 75.6f + 20.4f * ageInt - 0.41f * ageInt * ageInt + 0.002f * ageInt * ageInt * ageInt + 1.19f * heightInt;
                    }else{
                        pefValue = 282.0f + 1.79f * ageInt - 0.046f * ageInt * ageInt + 0.68f * heightInt;
                    }
                }
            }
        }
        return pefValue;
    }

    /**
     * 获取图片信息
     * @param url
     * @return
     */
    public static   String[] getImageInfoByUrl(String url){
        // Splits the last path segment on "__". For example ".../x__640__480__y.jpg" gives [x,
        // 640, 480, y.jpg]. A URL without path segments returns null.
        Uri uri = Uri.parse(url);
        List<String> paths = uri.getPathSegments();
        String infos[] = null;
        if(paths != null && paths.size() > 0){
            String lastPath = paths.get(paths.size() - 1);
            KLog.i("lastPath is " + lastPath);
            //根据__，切割
            infos = lastPath.split("__");
            for (String str:infos){
                KLog.i("str is " + str);
            }
        }
        return infos;
    }

    public static ImageResize getResize(String imgUrl,Context context){
        String[] imageInfo = getImageInfoByUrl(imgUrl);
        ImageResize imageResize = new ImageResize();
        // Needs at least four parts and reads width from index 1 and height from index 2. If there
        // are fewer parts, or either value is not a positive number, the ImageResize is returned
        // as constructed.
        if(imageInfo != null && imageInfo.length > 3){
            int imgWidth = stringToInt(imageInfo[1]);
            int imgHeight = stringToInt(imageInfo[2]);
            float maxWH = ScreenTools.instance(context).getScreenWidth() * 0.5f;
            float defWH = ScreenTools.instance(context).dip2px(200);;
            if(imgWidth > 0 && imgHeight > 0){
                // Wide images take defWH as width and scale the height, so 640×480 gives a height
                // of 0.75 × defWH. Square images take defWH for both sides.
                if(imgWidth > imgHeight){
                    imageResize.targetWidth = defWH;
                    imageResize.targetHeight = (imageResize.targetWidth * imgHeight) / imgWidth;
                }else if(imgWidth == imgHeight){
                    imageResize.targetWidth = defWH;
                    imageResize.targetHeight = defWH;
                }else{
                    // Tall images take defWH as height, so 480×960 gives a width of 0.5 × defWH.
                    // If that width exceeds half the screen width, it is clamped to maxWH and the
                    // height is recomputed, keeping the original aspect ratio.
                    imageResize.targetHeight = defWH;
                    imageResize.targetWidth = (imageResize.targetHeight * imgWidth) / imgHeight;
                    if(imageResize.targetWidth > maxWH){
                        imageResize.targetWidth = maxWH;
                        imageResize.targetHeight = (imageResize.targetWidth * imgHeight) / imgWidth;
                    }
                }
            }
        }
        return imageResize;
    }

    /**
     * 获取请求日期
     * @param year
     * @param month
     * @return
     */
    public static String getParamsDate(int year,int month){
        // The month is zero-padded to two digits: month 3 gives year + "-03" and month 11 gives
        // year + "-11". The year is written as is.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.valueOf(year)).append("-");
        if(month > 9){
            stringBuffer.append(month);
        }else{
            stringBuffer.append("0" + month);
        }
        return stringBuffer.toString();
    }

    public static int getDateYear(String date){
        int result = 0;
        // Needs at least three dash-separated parts, so "12-5-30" gives 12 while "12-5" gives 0. A
        // non-numeric part makes Integer.valueOf throw NumberFormatException, which is not caught
        // here.
        if(!TextUtils.isEmpty(date) && date.contains("-")){
            String[] strs = date.split("-");
            if(strs != null && strs.length >= 3){
                String year = strs[0];
                if(!TextUtils.isEmpty(year)){
                    result = Integer.valueOf(year);
                }
            }

        }
        return result;
    }

    public static int getDateMonth(String date){
        int result = 0;
        // Same checks as getDateYear, reading the second part: "12-5-30" gives 5.
        if(!TextUtils.isEmpty(date) && date.contains("-")){
            String[] strs = date.split("-");
            if(strs != null && strs.length >= 3){
                String year = strs[1];
                if(!TextUtils.isEmpty(year)){
                    result = Integer.valueOf(year);
                }
            }

        }
        return result;
    }

    public static int getDateDay(String date){
        int result = 0;
        // Same checks as getDateYear, reading the third part: "12-5-30" gives 30.
        if(!TextUtils.isEmpty(date) && date.contains("-")){
            String[] strs = date.split("-");
            if(strs != null && strs.length >= 3){
                String year = strs[2];
                if(!TextUtils.isEmpty(year)){
                    result = Integer.valueOf(year);
                }
            }

        }
        return result;
    }

    public static int isBigOrLittleMonth(int month,int year){
        int result = 0;
        String[] monthsBig = {"1","3","5","7","8","10","12"};
        String[] monthsLittle = {"4","6","9","11"};
        List<String> listBig = Arrays.asList(monthsBig);
        List<String> listLittle = Arrays.asList(monthsLittle);
        // Any month in neither list takes the February branch, including out-of-range values such
        // as 0 or 13.
        if(listBig.contains(String.valueOf(month))){
            result = 31;
        }else if(listLittle.contains(String.valueOf(month))){
            result = 30;
        }else{
            //单独处理2月,闰年 || 不是闰年
            if((year % 4 == 0 && year % 100 != 0)||(year % 400 == 0)){
                result = 29;
            }else{
                result = 28;
            }
        }
        return result;
    }

}
