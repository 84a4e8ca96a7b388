package bribevan.android.weardialer.shared.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * Converts temperature, speed and date values to readable data
 * 
 */
public class ConverterUtil {
	public static final int FAHRENHEIT = 0;
	public static final String CELSIUS_STRING = "°C";
	public static final String FAHRENHEIT_STRING = "°F";
	
	public static final int TIME_UNIT_12 = 0;
	public static final int TIME_UNIT_24 = 1;
	
	
	/**
	 * Method used to convert a temperature from Fahrenheit to Celsius
	 * 
	 * @param temp
	 *            - Temperature in Fahrenheit; The value to be converted
	 * @return - Temperature in Celsius
	 */
	public static int convertFahrenheitToCelsius(int temp) {
		// Integer arithmetic, multiplied before dividing, truncates toward zero. 100°F gives
		// 68*5/9 = 37, and 0°F gives -160/9 = -17.
		return (temp - 32) * 5/9;
	}
	
	/**
	 * Method used to convert a temperature from Celsius to Fahrenheit
	 * 
	 * @param temp
	 *            - Temperature in Celsius; The value to be converted
	 * @return - Temperature in Fahrenheit
	 */
	public static int convertCelsiusToFahrenheit(int temp) {
		// 37°C gives 333/5 = 66, plus 32 = 98.
		return (temp * 9/5) + 32;
	}
	
	
	/**
	 * The fraction is dropped: 300 K gives 26.85, returned as 26.
	 */
	public static int convertKelvinToCelsius(int kelvinFromOWM) {
		return (int) (kelvinFromOWM - 273.15);
	}
	
	public static double convertKelvinToCelsiusWithPrecision(double kelvinFromOWM) {
		return kelvinFromOWM - 273.15;
	}
	
	public static int convertCelsiusToKelvin(int celsiusFromOWM) {
		return (int) (273.15 + celsiusFromOWM);
	}
	
	public static double convertCelsiusToKelvinWithPrecision(double celsiusFromOWM) {
		return 273.15 + celsiusFromOWM;
	}

	
	public static int convertKelvinToFahrenheit(int kelvinFromOWM) {
		// 300 K gives 540 - 459.67 = 80.33, returned as 80.
		return (int) (kelvinFromOWM * 1.8 - 459.67);
	}
	
	public static double convertKelvinToFahrenheitWithPrecision(double kelvinFromOWM) {
		return kelvinFromOWM * 1.8 - 459.67;
	}
	
	
	/**
	 * monthNum is zero-based, as in Calendar.MONTH. Every value outside 0 to 10 yields "December".
	 */
	public static String convertToMonth(int monthNum) {
		String strMonth;
		switch (monthNum) {
		case Calendar.JANUARY:
			strMonth = "January ";
			break;
		case Calendar.FEBRUARY:
			strMonth = "February ";
			break;
		case Calendar.MARCH:
			strMonth = "March ";
			break;
		case Calendar.APRIL:
			strMonth = "April ";
			break;
		case Calendar.MAY:
			strMonth = "May ";
			break;
		case Calendar.JUNE:
			strMonth = "June ";
			break;
		case Calendar.JULY:
			strMonth = "July ";
			break;
		case Calendar.AUGUST:
			strMonth = "August ";
			break;
		case Calendar.SEPTEMBER:
			strMonth = "September ";
			break;
		case Calendar.OCTOBER:
			strMonth = "October ";
			break;
		case Calendar.NOVEMBER:
			strMonth = "November ";
			break;
		default:
			strMonth = "December";
			break;
		}
		return strMonth;
	}
	
	/**
	 * Only exactly 1, 2 and 3 get "st", "nd" and "rd"; every other day gets "th".
	 */
	public static String getDaySuffix(int day) {
		String suffix = "th";
		switch (day) {
		case 1:
			suffix = "st";
			break;
		case 2:
			suffix = "nd";
			break;
		case 3:
			suffix = "rd";
			break;
		}
		return suffix;
	}
	
	/**
	 * In 12-hour mode, 0 and 12 map to 12 and 13 maps to 1. Any other timeUnit returns the hour
	 * unchanged.
	 */
	public static int convertHour(int hour, int timeUnit) {
		if (timeUnit == TIME_UNIT_12) {
			hour = hour % 12;
			if (hour == 0) {
				hour = 12;
			}
		}
		
		return hour;
	}
	
	public static String speedToKmhMph(double currentSpeed, boolean isKmhUnit) {
		return speedToKmhMph(currentSpeed, isKmhUnit, false);
	}
	
	public static String speedToKmhMph(double currentSpeed, boolean isKmhUnit, boolean delimiterMeasure) {
		// Input is metres per second, and the result is truncated. 10 m/s gives 36 km/h or 22 mph
		// (22.37).
		String returnVal = String.valueOf((int)(currentSpeed * (isKmhUnit?3.6:2.236936)));
		if (delimiterMeasure) {
			returnVal += (isKmhUnit?"km/h":"mph");
		}
		return returnVal;
	}

    public static String unixToDateFormat(SimpleDateFormat f, long unixTime) {
        String ret = "";
        try {
            String timezoneID = TimeZone.getDefault().getID();
            // Sets the caller's formatter to the device's default time zone, and the formatter
            // keeps it afterwards.
            f.setTimeZone(TimeZone.getTimeZone(timezoneID));

            // unixTime is in seconds; multiplying by a long keeps the millisecond value in long
            // range. Any failure returns "".
            long timeSecondFixed = 1000 * unixTime;
            ret = f.format(timeSecondFixed);
        } catch (Exception e) {
            Log.e("HD_WD", "unixToTime - Error when converting unix tot time - " + e.getMessage());
        }

        return ret;
    }

	public static boolean isLeapYear() {
		return isLeapYear(Calendar.getInstance().get(Calendar.YEAR));
	}

	/*
		The following is pseudocode to determine if a year is a leap year:

		If the year is evenly divisible by 4, go to step 2. Otherwise, go to step 5.
		If the year is evenly divisible by 100, go to step 3. Otherwise, go to step 4.
		If the year is evenly divisible by 400, go to step 4. Otherwise, go to step 5.
		The year is a leap year.
		The year is not a leap year.
	 */
	public static boolean isLeapYear(int year) {
		boolean isLeapYear;
		// Years after 1582 follow the Gregorian rule, and earlier years count every fourth year.
		// 1900 is false, 2000 is true and 1500 is true.
		if (year > 1582) {
			isLeapYear = (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
		} else {
			isLeapYear = (year % 4 == 0);
		}
		return isLeapYear;
	}

	public static String getDateForCurrentLocale(Context ctx, Date date) {
		Format formatter = DateFormat.getDateFormat(ctx);
		return ((SimpleDateFormat)formatter).format(date);
	}

	public static int getWeekOfMonth(Locale l) {
		Calendar c = Calendar.getInstance(l);
		return c.get(Calendar.WEEK_OF_MONTH);
	}

	public static int getWeekOfYear(Locale l) {
		Calendar c = Calendar.getInstance(l);
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	public static int getDayOfYear(Locale l) {
		Calendar c = Calendar.getInstance(l);
		//1 - 365/366
		return c.get(Calendar.DAY_OF_YEAR);
	}

	public static int getDayOfWeek(Locale l) {
		Calendar c = Calendar.getInstance(l);
		// When the week starts on Monday, the result is DAY_OF_WEEK - 1: Sunday is 0, Monday 1,
		// Saturday 6. Any other first day returns Calendar's value, 1 for Sunday through 7 for
		// Saturday.
		switch (c.getFirstDayOfWeek()) {
			//Sunday->Monday
			case Calendar.MONDAY:
				switch (c.get(Calendar.DAY_OF_WEEK)) {
					default:
						return c.get(Calendar.DAY_OF_WEEK) - 1;
				}
			case Calendar.SUNDAY:
				//1- Sunday, 7 - Saturday
				return c.get(Calendar.DAY_OF_WEEK);
		}

		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayOfMonth(Locale l) {
		Calendar c = Calendar.getInstance(l);
		//1 - 31
		return c.get(Calendar.DAY_OF_MONTH);
	}

}
