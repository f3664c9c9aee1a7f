/*
 * Checks a resident ID number step by step: length, digits, birth date, region prefix and, for
 * 18-digit numbers, the check character. It returns the message for the first failed check, or ""
 * when every check passes.
 */
package com.valderel.asthmanageraz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 身份证号码校验
 */
public class IdCardUtils {
    // 省级行政区划代码（前两位）
    private static final List<String> PROVINCE_CODES = Arrays.asList("11", "12", "13", "14", "15",
            "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45",
            "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    // 前17位的加权因子与校验码（ISO 7064 MOD 11-2）
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验15位或18位身份证号码
     *
     * @return 有效时返回 ""，否则返回错误信息
     */
    public static String IDCardValidate(String idNumber) {
        if (idNumber == null || (idNumber.length() != 15 && idNumber.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // 18位的前17位、15位的全部必须是数字
        String body = idNumber.length() == 18 ? idNumber.substring(0, 17) : idNumber;
        if (!body.matches("[0-9]+")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        // An 18-digit number carries the full yyyyMMdd at positions 6 to 13. A 15-digit number
        // carries only yyMMdd at positions 6 to 11, which is prefixed with 19, so its year always
        // falls between 1900 and 1999.
        String birthday = idNumber.length() == 18 ? body.substring(6, 14) : "19" + body.substring(6, 12);
        if (!isValidBirthday(birthday)) {
            return "身份证生日无效。";
        }
        // This runs after the birthday check, so a number that is wrong in both places reports the
        // birthday error.
        if (!PROVINCE_CODES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误。";
        }
        if (idNumber.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            // Example: a weighted sum of 189 gives 189 % 11 = 2, so the expected last character is
            // X.
            char check = CHECK_CODES.charAt(sum % 11);
            // toUpperCase lets a lowercase x match.
            if (Character.toUpperCase(idNumber.charAt(17)) != check) {
                return "身份证校验码无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    // yyyyMMdd 为真实日期，不早于1900年且不晚于今天
    private static boolean isValidBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates, such as day 30 in February, instead of rolling
        // them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
