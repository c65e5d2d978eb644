/*
 * Static, stateless helpers that turn raw strings from device data into values the UI shows. One
 * group parses text: an empty check, extraction of the first digit run, lookup of a value in a
 * semicolon-separated list of name=value pieces, and splitting a string into space-separated
 * pairs. A second group maps infrared device type codes such as "Tv" or "Projector" to image
 * resource IDs or to names read through a Context, with the air-condition entry as the default for
 * unknown types. A third group maps numeric key code strings to button labels, with separate
 * tables for TV, projector, fan and set-top box keys. infraredNameChange gets its number through
 * getNumbers.
 */
package vstc.AVUSA.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vstc.AVUSA.client.R;

public class MyStringUtils {
    /**
     * Both null and "" count as empty. A whitespace-only string does not, because String.isEmpty
     * only checks for length zero. The annotation silences the lint API-level check for that call.
     */
    @SuppressLint("NewApi")
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Returns the first maximal run of digits, or "" when there is none. For example, "dev12:34"
     * gives "12" and "abc" gives "". The pattern is compiled again on every call.
     */
    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        // The body returns on the first match, so this loop runs at most once and acts as an if.
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * Splits on ";", trims each piece and drops a leading "var ". It then returns the text after
     * the first "=" of the first piece that starts with type. For example, content "var a=1; var
     * ab=2" with type "ab" skips "a=1" and returns "2". When no piece matches, the result is "-1".
     */
    public static String spitValue(String content, String type) {
        String s[] = content.split(";");
        for (int i = 0; i < s.length; i++) {
            String ss = s[i].trim();
            // The trim comes first, so pieces with leading spaces still lose their "var " prefix.
            // Only a single space after "var" is stripped.
            if (ss.startsWith("var ")) {
                ss = ss.substring(4, ss.length());
            }
            // This is a prefix test, so type "a" also matches a piece "ab=2". Pieces are checked
            // in order and the first match wins.
            if (ss.startsWith(type)) {
                // If the matching piece has no "=", indexOf returns -1, the start index becomes 0,
                // and the whole piece is returned.
                return ss.substring(ss.indexOf("=") + 1);
            }
        }
        return "-1";
    }

    /**
     * Returns a string resource ID, not the resolved text. Comparisons are exact and
     * case-sensitive. "Switch" maps to the light entry, and any unlisted type keeps the
     * air-condition default, the same result as "Air". A null type throws NullPointerException.
     */
    public static int infraredTypeChange(String type) {
        int img = R.string.img_device_air_condition;
        if (type.equals("Tv")) {
            img = R.string.img_device_tv;
        } else if (type.equals("Air")) {
            img = R.string.img_device_air_condition;
        } else if (type.equals("STB")) {
            img = R.string.img_device_stb;
        } else if (type.equals("Fan")) {
            img = R.string.img_device_fan;
        } else if (type.equals("Box")) {
            img = R.string.img_device_box;
        } else if (type.equals("Switch")) {
            img = R.string.img_device_light;
        } else if (type.equals("Projector")) {
            img = R.string.img_device_projector;
        }
        return img;
    }

    /**
     * Resolves the localized device name with the same type table as infraredTypeChange. It then
     * replaces every literal occurrence of "stu_" + type in content with that name. For example,
     * type "Tv" and content "stu_Tv 2" give the TV name followed by " 2".
     */
    public static String infraredStuNameChange(Context mContent, String content, String type, String currentStuName) {
        String name = mContent.getString(R.string.rzi_device_air_condition);
        if (type.equals("Tv")) {
            name = mContent.getString(R.string.rzi_device_tv);
        } else if (type.equals("Air")) {
            name = mContent.getString(R.string.rzi_device_air_condition);
        } else if (type.equals("STB")) {
            name = mContent.getString(R.string.rzi_device_stb);
        } else if (type.equals("Fan")) {
            name = mContent.getString(R.string.rzi_device_fan);
        } else if (type.equals("Box")) {
            name = mContent.getString(R.string.rzi_device_box);
        } else if (type.equals("Switch")) {
            name = mContent.getString(R.string.rzi_device_light);
        } else if (type.equals("Projector")) {
            name = mContent.getString(R.string.rzi_device_projector);
        }

        return content.replace("stu_" + type, name);
    }


    /**
     * Only content containing ":" is rewritten, and it becomes the localized type name followed by
     * the first digit run of content plus one. For example, "ir3:abc" with type "Fan" gives the
     * fan name followed by "4". Content without ":" comes back unchanged. So does content whose
     * first digit run does not parse as an int: the exception is caught before content is
     * reassigned.
     */
    public static String infraredNameChange(Context mContent, String content, String type) {
        try {
            if (content.contains(":")) {
                String ss[] = content.split(":");
                String uid = ss[ss.length - 1];
                // getNumbers scans the whole string, including text before the colon. When it
                // returns "", parseInt throws NumberFormatException and the catch below leaves
                // content as it was.
                int nu = Integer.parseInt(getNumbers(content)) + 1;
                String name = mContent.getString(R.string.rzi_device_air_condition);
                if (type.equals("Tv")) {
                    name = mContent.getString(R.string.rzi_device_tv);
                } else if (type.equals("Air")) {
                    name = mContent.getString(R.string.rzi_device_air_condition);
                } else if (type.equals("STB")) {
                    name = mContent.getString(R.string.rzi_device_stb);
                } else if (type.equals("Fan")) {
                    name = mContent.getString(R.string.rzi_device_fan);
                } else if (type.equals("Box")) {
                    name = mContent.getString(R.string.rzi_device_box);
                } else if (type.equals("Switch")) {
                    name = mContent.getString(R.string.rzi_device_light);
                } else if (type.equals("Projector")) {
                    name = mContent.getString(R.string.rzi_device_projector);
                }
                // The result replaces the whole content, so only the incremented number carries
                // over from the original text.
                content = name + nu;
            }
        } catch (Exception e) {

        }
        return content;
    }

    /**
     * Maps TV key codes "1" to "25" to labels. Codes 8 to 16 yield the digits "1" to "9" and code
     * 18 yields "0"; these come back as literals rather than resources. Matching uses exact
     * equals, so "01" or " 1" fall through to the default "0". That default is identical to code
     * 18's result.
     */
    public static String tvNumchangeKey(Context mContext, String key) {
        String ikey = "0";
        if (key.equals("1")) {
            ikey = mContext.getString(R.string.vol_minus);
        } else if (key.equals("2")) {
            ikey = mContext.getString(R.string.ch_add);
        } else if (key.equals("3")) {
            ikey = mContext.getString(R.string.diy_tv_menu);
        } else if (key.equals("4")) {
            ikey = mContext.getString(R.string.ch_less);
        } else if (key.equals("5")) {
            ikey = mContext.getString(R.string.vol_add);
        } else if (key.equals("6")) {
            ikey = mContext.getString(R.string.syretro_light_openclose);
        } else if (key.equals("7")) {
            ikey = mContext.getString(R.string.diy_tv_nosound);
        } else if (key.equals("8")) {
            // The digit keys are offset by seven: code 8 gives "1" and code 16 gives "9". Code 17
            // sits between them and zero.
            ikey = "1";
        } else if (key.equals("9")) {
            ikey = "2";
        } else if (key.equals("10")) {
            ikey = "3";
        } else if (key.equals("11")) {
            ikey = "4";
        } else if (key.equals("12")) {
            ikey = "5";
        } else if (key.equals("13")) {
            ikey = "6";
        } else if (key.equals("14")) {
            ikey = "7";
        } else if (key.equals("15")) {
            ikey = "8";
        } else if (key.equals("16")) {
            ikey = "9";
        } else if (key.equals("17")) {
            ikey = mContext.getString(R.string.rzi_key_num);
        } else if (key.equals("18")) {
            ikey = "0";
        } else if (key.equals("19")) {
            ikey = mContext.getString(R.string.diy_tv_avtv);
        } else if (key.equals("20")) {
            ikey = mContext.getString(R.string.back);
        } else if (key.equals("21")) {
            ikey = mContext.getString(R.string.str_ok);
        } else if (key.equals("22")) {
            ikey = mContext.getString(R.string.upanddown0_wind_direction);
        } else if (key.equals("23")) {
            ikey = mContext.getString(R.string.diy_tv_left);
        } else if (key.equals("24")) {
            ikey = mContext.getString(R.string.diy_tv_right);
        } else if (key.equals("25")) {
            ikey = mContext.getString(R.string.upanddown90_wind_direction);
        }

        return ikey;
    }

    /**
     * Projector table for codes "1" to "22", with every label read from resources. Some labels
     * repeat the TV table at other codes; for example, the menu key is 10 here and 3 there. An
     * unmatched code returns "0".
     */
    public static String projectNumchangeKey(Context mContext, String key) {
        String ikey = "0";
        if (key.equals("1")) {
            ikey = mContext.getString(R.string.boot);
        } else if (key.equals("2")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_poweroff);
        } else if (key.equals("3")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_computer);
        } else if (key.equals("4")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_video);
        } else if (key.equals("5")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_info);
        } else if (key.equals("6")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_zoombig);
        } else if (key.equals("7")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_zoomsmall);
        } else if (key.equals("8")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_picbig);
        } else if (key.equals("9")) {
            ikey = mContext.getString(R.string.rzi_mutiltv_picsmall);
        } else if (key.equals("10")) {
            ikey = mContext.getString(R.string.diy_tv_menu);
        } else if (key.equals("11")) {
            ikey = mContext.getString(R.string.str_ok);
        } else if (key.equals("12")) {
            ikey = mContext.getString(R.string.upanddown0_wind_direction);
        } else if (key.equals("13")) {
            ikey = mContext.getString(R.string.diy_tv_left);
        } else if (key.equals("14")) {
            ikey = mContext.getString(R.string.diy_tv_right);
        } else if (key.equals("15")) {
            ikey = mContext.getString(R.string.upanddown90_wind_direction);
        } else if (key.equals("16")) {
            ikey = mContext.getString(R.string.exit);
        } else if (key.equals("17")) {
            ikey = mContext.getString(R.string.vol_add);
        } else if (key.equals("18")) {
            ikey = mContext.getString(R.string.ch_less);
        } else if (key.equals("19")) {
            ikey = mContext.getString(R.string.diy_tv_nosound);
        } else if (key.equals("20")) {
            ikey = mContext.getString(R.string.mode_auto);
        } else if (key.equals("21")) {
            ikey = mContext.getString(R.string.mp3_pause);
        } else if (key.equals("22")) {
            ikey = mContext.getString(R.string.bright);
        }

        return ikey;
    }

    /**
     * Fan table in which codes 8 to 16 give the digits "1" to "9", as in the TV table. The other
     * codes are read from resources. No listed code yields "0", so "0" always means an unmatched
     * key.
     */
    public static String fanNumchangeKey(Context mContext, String key) {
        String ikey = "0";
        if (key.equals("1")) {
            ikey = mContext.getString(R.string.boot);
        } else if (key.equals("2")) {
            ikey = mContext.getString(R.string.wind_speed);
        } else if (key.equals("3")) {
            ikey = mContext.getString(R.string.fan_shake_text);
        } else if (key.equals("4")) {
            ikey = mContext.getString(R.string.rzi_mutilfan_type);
        } else if (key.equals("5")) {
            ikey = mContext.getString(R.string.syretro_plug_timing);
        } else if (key.equals("6")) {
            ikey = mContext.getString(R.string.rzi_mutilfan_light);
        } else if (key.equals("7")) {
            ikey = mContext.getString(R.string.rzi_mutilfan_anoin);
        } else if (key.equals("8")) {
            ikey = "1";
        } else if (key.equals("9")) {
            ikey = "2";
        } else if (key.equals("10")) {
            ikey = "3";
        } else if (key.equals("11")) {
            ikey = "4";
        } else if (key.equals("12")) {
            ikey = "5";
        } else if (key.equals("13")) {
            ikey = "6";
        } else if (key.equals("14")) {
            ikey = "7";
        } else if (key.equals("15")) {
            ikey = "8";
        } else if (key.equals("16")) {
            ikey = "9";
        } else if (key.equals("17")) {
            ikey = mContext.getString(R.string.sleep);
        } else if (key.equals("18")) {
            ikey = mContext.getString(R.string.mode_cold);
        } else if (key.equals("19")) {
            ikey = mContext.getString(R.string.fan_blast_capacity);
        } else if (key.equals("20")) {
            ikey = mContext.getString(R.string.rzi_mutilfan_low);
        } else if (key.equals("21")) {
            ikey = mContext.getString(R.string.rzi_mutilfan_middle);
        } else if (key.equals("22")) {
            ikey = mContext.getString(R.string.rzi_mutilfan_hight);
        }

        return ikey;
    }

    /**
     * Set-top box table in which the digits are offset by one: codes 2 to 10 give "1" to "9", and
     * code 12 gives "0". An unmatched code also returns "0", which cannot be told apart from code
     * 12.
     */
    public static String stbNumchangeKey(Context mContext, String key) {
        String ikey = "0";
        if (key.equals("1")) {
            ikey = mContext.getString(R.string.stb_standby);
        } else if (key.equals("2")) {
            ikey = "1";
        } else if (key.equals("3")) {
            ikey = "2";
        } else if (key.equals("4")) {
            ikey = "3";
        } else if (key.equals("5")) {
            ikey = "4";
        } else if (key.equals("6")) {
            ikey = "5";
        } else if (key.equals("7")) {
            ikey = "6";
        } else if (key.equals("8")) {
            ikey = "7";
        } else if (key.equals("9")) {
            ikey = "8";
        } else if (key.equals("10")) {
            ikey = "9";
        } else if (key.equals("11")) {
            ikey = mContext.getString(R.string.rzi_mutilstb_play);
        } else if (key.equals("12")) {
            ikey = "0";
        } else if (key.equals("13")) {
            ikey = mContext.getString(R.string.back);
        } else if (key.equals("14")) {
            ikey = mContext.getString(R.string.upanddown0_wind_direction);
        } else if (key.equals("15")) {
            ikey = mContext.getString(R.string.diy_tv_left);
        } else if (key.equals("16")) {
            ikey = mContext.getString(R.string.str_ok);
        } else if (key.equals("17")) {
            ikey = mContext.getString(R.string.diy_tv_right);
        } else if (key.equals("18")) {
            ikey = mContext.getString(R.string.upanddown90_wind_direction);
        } else if (key.equals("19")) {
            ikey = mContext.getString(R.string.vol_add);
        } else if (key.equals("20")) {
            ikey = mContext.getString(R.string.vol_less);
        } else if (key.equals("21")) {
            ikey = mContext.getString(R.string.ch_add);
        } else if (key.equals("22")) {
            ikey = mContext.getString(R.string.ch_less);
        } else if (key.equals("23")) {
            ikey = mContext.getString(R.string.diy_tv_menu);
        }

        return ikey;
    }

    /**
     * Adds a space after every two characters, then drops the last character. For example,
     * "AABBCC" becomes "AA BB CC " and then "AA BB CC". With odd length, "AABBC" becomes "AA BB
     * C", and removing the last character leaves "AA BB ". An empty string makes substring(0, -1)
     * throw StringIndexOutOfBoundsException.
     */
    public static String changMac(String mac){
        String regex = "(.{2})";
        mac = mac.replaceAll(regex, "$1 ");
        return mac.substring(0, mac.length() - 1);
    }
}
