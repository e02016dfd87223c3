/*
 * Reads fields out of the raw reply string returned by the Alipay SDK and maps its result status
 * codes to user-facing text. Each getter re-parses the whole reply into the shared static map,
 * splitting entries on ";" and keys from values on the regex "=\{", then strips the surrounding
 * braces from the chosen value. The map therefore holds only the last parse until clear() empties
 * it.
 */
package com.quanonix.ticket.helper.auth;

import com.quanonix.ticket.util.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliResultParser {
    /**
     * Maps a status code to its message text; getCodeMessaeg returns null for any code not listed,
     * such as 6003.
     */
    private static final Map<String, String> sError = new HashMap<String, String>();

    static {
        sError.put("9000", "操作成功");
        sError.put("4000", "操作未成功");
        sError.put("4001", "数据格式不正确");
        sError.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sError.put("4004", "该用户已解除绑定");
        sError.put("4005", "绑定失败或没有绑定");
        sError.put("4006", "订单支付失败");
        sError.put("4010", "重新绑定账户");
        sError.put("6000", "支付服务正在进行升级操作");
        sError.put("6001", "用户取消操作");
        sError.put("7001", "网页支付失败");
        sError.put("8000", "正在处理中");
        sError.put("6002", "网络连接失败");
    }

    private static Map<String, String> map;


    public static String getCodeMessaeg(String code) {
        return sError.get(code);
    }


    public static String getMessage(String result) {
        map = AndroidUtil.parser2Map(result, ";", "=\\{");
        return map.containsKey("memo") ? AndroidUtil.removeTag(map.get("memo"), "{", "}") : "";
    }

    public static String getResultStatus(String result) {
        map = AndroidUtil.parser2Map(result, ";", "=\\{");
        // A missing resultStatus yields "6003", the ERROR code in AuthorizeAbstract.
        return map.containsKey("resultStatus") ? AndroidUtil.removeTag(map.get("resultStatus"), "{", "}") : "6003";
    }

    public static JSONObject getResult(String result) {
        map = AndroidUtil.parser2Map(result, ";", "=\\{");
        String src = null;
        if (map.containsKey("result"))
            src = AndroidUtil.removeTag(map.get("result"), "{", "}");
        // When the reply has no result entry, src stays null and is passed to string2JSON as is;
        // fields inside the result string are separated by "&".
        return AndroidUtil.string2JSON(src, "&");
    }


    public static void clear() {
        if (!AndroidUtil.isEmpty(map))
            map.clear();
    }
}
