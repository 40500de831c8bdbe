/*
 * Wraps MD5.compile so that a null string passes through as null.
 */
package lockrecord.ideling.com.lockrecord.Api.ApiUtils;

public class MD5Util {
	
	public static String encodeMD5(String str){
		if(str != null){
			return MD5.compile(str);
		}else{
			return str;
		}
	}
}
