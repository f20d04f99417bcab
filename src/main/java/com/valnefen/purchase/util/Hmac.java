/*
 * Computes hex-encoded HMAC signatures over request parameters, using a key returned by a native
 * library and an algorithm name held in one static field. Query strings are first rewritten into
 * flat JSON object text and then signed with getHmachash, and map2String builds such a query
 * string from a map. The static initializer loads the native library, which must happen before
 * getKey can run. getSign reads the app's own signing certificate as a string.
 */
package com.valnefen.purchase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valnefen.purchase.base.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Hmac {
	
    /**
     * Shared by all callers, so setAlgorithm changes it for every later signature; HmacSHA1 is
     * used until then.
     */
    private static String algorithm = "HmacSHA1";

    public static enum Algorithm{
        HmacSHA1, HmacSHA256, HmacSHA384, HmacSHA512
    }

    static {
        // Loads the library that provides getKey; this runs once, when the class is first
        // initialized.
        System.loadLibrary("baoxianqi");
    }
	
    public void setAlgorithm(Algorithm at) {
        switch (at) {
            case HmacSHA1:   algorithm = "HmacSHA1";   break;
            case HmacSHA256: algorithm = "HmacSHA256"; break;
            case HmacSHA384: algorithm = "HmacSHA384"; break;
            case HmacSHA512: algorithm = "HmacSHA512"; break;
				default:
					break;
        }
    }
    
	/**
	 * Implemented in the native library; both JSON signing methods use the key it returns.
	 */
	public static native String getKey(Context mContext);

    /**
     * Key and value become bytes in the platform default charset, and StringUtil hex-encodes the
     * digest. Any failure, such as an unknown algorithm, returns the empty string.
     */
    public static String getHmachash(String key, String value) {
        String s = "";
        try {
            Mac mac = Mac.getInstance(algorithm);
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), algorithm);
            mac.init(secret);
            byte[] digest = mac.doFinal(value.getBytes());
            s = StringUtil.parseByte2HexStr(digest);
        } catch (Exception e) {}
        return s;
    }
    
    public static String getHmachashJSONString(String resString){
    	// Each match is a key of word characters and a non-empty value up to the next ampersand.
    	// So "a=1&b=&c=x%20y" yields pairs a and c only, giving {"a":"1","c":"x y"}.
    	Pattern p = Pattern.compile("(\\w+)=([^&]+)");
    	Matcher m = p.matcher(resString);
    	StringBuilder sb = new StringBuilder();
    	sb.append("{");
    	try {
			while (m.find()) {
				sb.append("\"");
				sb.append(URLDecoder.decode(m.group(1), "utf-8"));
				sb.append("\":\"");
				sb.append(URLDecoder.decode(m.group(2), "utf-8"));
				sb.append("\",");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	// Drops the trailing comma left by the last pair; with no pairs the builder holds only "{"
    	// and the signed text becomes "{}".
    	int last = sb.lastIndexOf(",");
    	if (sb.length()-1 == last){
			sb.deleteCharAt(last);
		}
    	sb.append("}");
    	return Hmac.getHmachash(getKey(MyApplication.getInstance()), sb.toString());
	}
    
    public static String getHmachashJSONStringFile(String resString){
    	Pattern p = Pattern.compile("(\\w+)=([^&]+)");
    	Matcher m = p.matcher(resString);
    	StringBuilder sb = new StringBuilder();
    	sb.append("{");
    	try {
			while (m.find()) {
				// Works like getHmachashJSONString, except that pairs whose decoded key is avatar
				// are left out of the signed text.
				if(!URLDecoder.decode(m.group(1), "utf-8").equals("avatar")){
					sb.append("\"");
					sb.append(URLDecoder.decode(m.group(1), "utf-8"));
					sb.append("\":\"");
					sb.append(URLDecoder.decode(m.group(2), "utf-8"));
					sb.append("\",");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	int last = sb.lastIndexOf(",");
    	if (sb.length()-1 == last){
			sb.deleteCharAt(last);
		}
    	sb.append("}");
    	return Hmac.getHmachash(getKey(MyApplication.getInstance()), sb.toString());
	}
    
    /**
     * Walks every installed package to find this app's own entry and returns its first signature
     * as a character string, or null if none matches.
     */
    public static String getSign(Context context){
    	//通过包管理器，检索所有的packageInfo
		List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(
				PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if (packageName.equals(context.getPackageName())) {
				return packageinfo.signatures[0].toCharsString();
			}
		}
		return null;
    	
    }
    
    /**
     * Writes key=value& for each entry in the map's iteration order, leaving a trailing ampersand.
     * A map holding a=1 then b=2 gives "a=1&b=2&", which getHmachashJSONString can parse directly.
     */
    public static String map2String(Map<String,String> map){
        StringBuilder stringBuilder = new StringBuilder();
        Set<String> strSet = map.keySet();
        for (Iterator<String> iterator = strSet.iterator(); iterator.hasNext();) {
            String key = iterator.next();
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(map.get(key));
            stringBuilder.append("&");
        }
        return stringBuilder.toString();
        
    }
    
}
