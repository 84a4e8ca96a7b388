package bribevan.android.weardialer.app.api;

import android.util.Log;

import bribevan.android.weardialer.app.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the base URLs, request paths and login keys for the web services. Each *_SCOPE value
 * begins with a slash so it can follow an endpoint that has no trailing slash.
 */
public class ApiConfig {
	public static final String APP_ID_KEY = "APPID";
	public static final String WEB_API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
	public static final String ENDPOINT= "http://api.openweathermap.org/data";
	public static final String CURRENT_WEATHER_SCOPE ="/2.5/weather";
	public static final String FORECAST_3H_5DAYS_SCOPE ="/2.5/forecast";
	public static final String FORECAST_DAILY_SCOPE = "/2.5/forecast/daily";
	
	public static final String GEONAMES_ENDPOINT= "http://api.geonames.org";
	public static final String GEONAMES_POSTAL_CODE_SEARCH_SCOPE= "/postalCodeSearchJSON";
	 //api key for geonames, if you have more, use more
		public static final String GEONAMES_LOGIN1 ="YOUR_GEONAMES_LOGIN_1";
	//api key for geonames, if you have more, use more
		public static final String GEONAMES_LOGIN2 ="YOUR_GEONAMES_LOGIN_2";
	//api key for geonames, if you have more, use more
		public static final String GEONAMES_LOGIN3 ="YOUR_GEONAMES_LOGIN_3";
	
	public static final String GISGRAPHY_ENDPOINT= "http://services.gisgraphy.com/geocoding";
	public static final String GISGRAPHY_GEOCODE_SCOPE= "/geocode";

	public static final String YR_WEATHER_FORECAST_SCOPE ="/locationforecast/1.9";
	public static final String YR_WEATHER_SUNRISE_SCOPE ="/sunrise/1.1";
	public static final String MET_NORWAY_ENDPOINT = "http://api.met.no/weatherapi";
	
	public static final String STATIC_MAP_ENDPOINT= "https://maps.googleapis.com";
	public static final String STATIC_MAP_SCOPE = "/maps/api/staticmap";
	public static final String STATIC_MAP_GOOGLE_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";
 /**
* Get random GeoNames login (when there are multiple logins for GeoNames, return one of them randomly)
* @return the string of current login name for this session
*/
public static String getRandomGeoNameLogin(){
	List<String> data = getGeoNamesLoginList();
	// With the three logins listed, the intended range is 0 to 2.
	int index = Util.randInt(0,data.size()-1);
	String login = GEONAMES_LOGIN1;
	// Only an index below the list size is used; any other index keeps the first login.
	if (index<data.size())login = data.get(index);
	Log.d("HD_WD", "ApiConfig.getRandomGeoNameLogin -random index is: "+index);
	return login;
}
/**
 * Builds a new list on every call, always in the order 1, 2, 3, so callers can change it without
 * touching the constants.
 */
public static List<String> getGeoNamesLoginList(){
	List<String> list= new ArrayList<String>();
	list.add(GEONAMES_LOGIN1);
	list.add(GEONAMES_LOGIN2);
	list.add(GEONAMES_LOGIN3);
	return list;
	
	
}
}
