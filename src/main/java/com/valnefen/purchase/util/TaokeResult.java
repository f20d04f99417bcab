/*
 * Converts a list of order IDs into one pipe-separated string and back, and builds a matching
 * string that holds one timestamp per order. The builders return an empty string for null or empty
 * input. The two splitters return null for null or empty input.
 */
package com.valnefen.purchase.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaokeResult {
    public TaokeResult() {
    }

    /**
     * 把订单列表转换为以|分割的 string
     */
    public static String List2String(List<Long> orderList) {
        String result = "";
        if (null != orderList && orderList.size() != 0) {
            // List.toString gives "[12, 34]"; cutting the brackets and replacing ", " then gives
            // "12|34".
            result = orderList.toString();
            result = result.substring(1, result.length() - 1).replaceAll(", ", "|");

        }
        return result;
    }

    /**
     * 把订单的string 转换为 list
     */
    public static List<String> String2List(String orderList) {
        List<String> OrderList = null;
        if (null != orderList && orderList.length() != 0) {
            // The pipe is escaped because split takes a regex. Trailing empty parts are dropped,
            // so "a|b|" gives two items.
            String[] parts = orderList.split("\\|");
            OrderList = new ArrayList<String>();
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove items.
            OrderList = Arrays.asList(parts);
        }

        return OrderList;
    }

    /**
     * 为每个订单生成当前时间戳，以|分割的 string
     */
    public static String List2TimeString(List<Long> orderList) {
        String result = "";
        if (null != orderList && orderList.size() != 0) {
            // The time is read once before the loop, so every entry gets the same value; a
            // three-order list gives "t|t|t".
            String tm = Long.toString(System.currentTimeMillis());
            for (int i = 0; i < orderList.size(); i++) {
                if (i == orderList.size() - 1) {
                    result += tm;
                } else {
                    result += tm + "|";
                }
            }
        }
        return result;
    }

    /**
     * 把时间的string 转换为 list
     */
    public static List<String> TimeString2List(String orderList) {
        List<String> OrderList = null;
        if (null != orderList && orderList.length() != 0) {
            // Split the same way as String2List, so a time string and its order string give lists
            // with matching positions.
            String[] parts = orderList.split("\\|");
            OrderList = new ArrayList<String>();
            OrderList = Arrays.asList(parts);
        }

        return OrderList;
    }


}
