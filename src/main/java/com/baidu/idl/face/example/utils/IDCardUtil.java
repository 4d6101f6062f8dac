/*
 * Runs the checks in a fixed order (length, digits, birth date, area code, then check digit) and
 * returns the first failure's message, or VALID. A 15-character number is widened to a 17-digit
 * body by inserting the century 19, so both lengths share the date and area checks; only an
 * 18-character number has a check digit to test.
 */
package com.baidu.idl.face.example.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Checks a mainland resident ID number (15 or 18 characters): digits, province, birth date, check digit. */
public class IDCardUtil {
    public static final String VALID = "该身份证有效";
    private static final Set<String> PROVINCES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** "该身份证有效" for a valid number, else what is wrong with it. */
    public static String iDCardValidate(String id) throws ParseException {
        if (id == null || (id.length() != 15 && id.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        // For 15 characters, 110101800101123 becomes 11010119800101123, whose positions 6 to 13
        // read the birth date 19800101. For 18 characters the last one is left out, so it may be a
        // letter.
        String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!body.matches("\\d+")) {
            return "身份证号码除最后一位外都应为数字";
        }
        String birth = body.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        // Non-lenient parsing makes an impossible date such as 19990230 throw ParseException out
        // of this method instead of returning a message.
        Date date = format.parse(birth);
        if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
            return "身份证生日不在有效范围";
        }
        if (!PROVINCES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // The remainder of the weighted sum mod 11 indexes CHECK_CODES. A remainder of 2
                // requires X, and toUpperCase lets a lower-case x pass.
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return VALID;
    }
}
