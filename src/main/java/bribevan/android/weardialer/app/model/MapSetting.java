package bribevan.android.weardialer.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MapSetting {
	/**
	 * @return the maxDayRefresh
	 */
	public int getMaxDayRefresh() {
		return maxDayRefresh;
	}
	/**
	 * @param maxDayRefresh the maxDayRefresh to set
	 */
	public void setMaxDayRefresh(int maxDayRefresh) {
		this.maxDayRefresh = maxDayRefresh;
	}
	/**
	 * @return the distancePremium
	 */
	public int getDistancePremium() {
		return distancePremium;
	}
	/**
	 * @param distancePremium the distancePremium to set
	 */
	public void setDistancePremium(int distancePremium) {
		this.distancePremium = distancePremium;
	}
	/**
	 * @return the distanceFree
	 */
	public int getDistanceFree() {
		return distanceFree;
	}
	/**
	 * @param distanceFree the distanceFree to set
	 */
	public void setDistanceFree(int distanceFree) {
		this.distanceFree = distanceFree;
	}
	/**
	 * The serialized name equals the field name, so the JSON key is the same as for the other two
	 * fields. Any key missing from the JSON leaves its value at 0.
	 */
	@Expose
	@SerializedName("maxDayRefresh")
	private int maxDayRefresh;
	
	@Expose
	private int distanceFree;
	
	@Expose
	private int distancePremium;
	
}
