/*
 * Holds app-wide settings as static fields: request codes, service endpoints, names of local cache
 * files, and request parameter names paired with their values. Only the three int codes are final.
 * Every other field is a mutable static that any code can reassign at runtime.
 */
package com.fenmetra.constants;

public class Constants 
{
	

	public final static int TWITTER_REQUESTCODE = 10000;
	
	public final static int INSTAGRAM_REQUESTCODE = 20000;
	
	public static String URL = "https://app.service.example/api/receive_json.php";

	public static String URL_FIND_STORE_NEW="http://olo.service.example/WebServices1/";	

	public static String URL_BARCODE = "https://barcode-service.example/sysfiles/barcode.php";
	
	public static String FILE_STORELIST = "stores.bin";
	
	public static String FILE_TOPPINGLIST = "topping.bin";
	
	public static String FILE_NEAREST_STORELIST = "neareststores.bin";
	
	public static String URL_SERVICE = "";
	
	/**
	 * Parameter name only. Its value is kept in API_KEY_VALUE, and GROUP_NUMBER likewise pairs
	 * with the two group value fields below.
	 */
	public static String API_KEY = "api_key";
	
	public static String API_KEY_VALUE = "YOUR_API_KEY";
	
	public static String GROUP_NUMBER = "groupNumber";

								
	public static String GROUP_NUMBER_VALUE_REWARD = "YOUR_REWARD_GROUP_NUMBER";
	 
	public static String GROUP_NUMBER_VALUE = "YOUR_GROUP_NUMBER";
	
	/**
	 * Kept as text rather than a number, so callers can put it into a request string as is.
	 */
	public static String Radius = "50";
	
	public static double DISTANCE_TRAVEL = 100;
	

	// Connection timeout
	public static int CONNECTION_TIMEOUT = 60000;
	
	public final static int LOCATION_PROVIDER_GPS = 30000;
		
}
