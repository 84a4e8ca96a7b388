package bribevan.android.weardialer.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the response. Int fields default to 0 and strings to null when their key is
 * absent.
 */
public class MediationResponse {

	/**
	 * The JSON key is singular but holds a list. If the key is absent, the list stays empty
	 * instead of null.
	 */
	@SerializedName("watchface")
	@Expose
	private List<Watchface> watchface = new ArrayList<Watchface>();
	
	@SerializedName("showEveryNStart")
	@Expose
	private int showEveryNStart;
	
	@SerializedName("apiVersion")
	@Expose
	private int apiVersion;
	
	@SerializedName("maxShowedCount")
	@Expose
	private int maxShowedCount;

	@SerializedName("campaignHash")
	@Expose
	private String campaignHash;
	
	@SerializedName("maxOnSaleShowedCount")
	@Expose
	private int  maxOnSaleShowedCount;
	
	/**
	 * mapSetting and translation have no setters and are null when their keys are absent, so check
	 * them before use.
	 */
	@SerializedName("mapSetting")
	@Expose
	private MapSetting  mapSetting;
	
	@SerializedName("translation")
	@Expose
	private Translation translation;

	/**
	 * 
	 * @return
	 *     The apiVersion of JSON responses
	 *     
	 */
	public int getApiVersion() {
		return apiVersion;
	}

	/**
	 * 
	 * @param apiVersion
	 *     Api Version of JSON responses
	 */
	public void setApiVersion(int apiVersion) {
		this.apiVersion = apiVersion;
	}

	/**
	 * 
	 * @return
	 *     List of watchface objects
	 */
	public List<Watchface> getWatchfaceList() {
		return watchface;
	}

	/**
	 * 
	 * @param watchfaceList
	 *     list with Watchface
	 */
	public void setWatchfaceList(List<Watchface> watchfaceList) {
		this.watchface = watchfaceList;
	}

	/**
	 * @return the showEveryNStart
	 */
	public int getShowEveryNStart() {
		return showEveryNStart;
	}

	/**
	 * @param showEveryNStart the showEveryNStart to set
	 */
	public void setShowEveryNStart(int showEveryNStart) {
		this.showEveryNStart = showEveryNStart;
	}

	/**
	 * @return the maxShowedCount
	 */
	public int getMaxShowedCount() {
		return maxShowedCount;
	}

	/**
	 * @param maxShowedCount the maxShowedCount to set
	 */
	public void setMaxShowedCount(int maxShowedCount) {
		this.maxShowedCount = maxShowedCount;
	}

	/**
	 * @return the campaignHash
	 */
	public String getCampaignHash() {
		return campaignHash;
	}

	/**
	 * @param campaignHash the campaignHash to set
	 */
	public void setCampaignHash(String campaignHash) {
		this.campaignHash = campaignHash;
	}

	/**
	 * @return the maxOnSaleShowedCount
	 */
	public int getMaxOnSaleShowedCount() {
		return maxOnSaleShowedCount;
	}

	/**
	 * @param maxOnSaleShowedCount the maxOnSaleShowedCount to set
	 */
	public void setMaxOnSaleShowedCount(int maxOnSaleShowedCount) {
		this.maxOnSaleShowedCount = maxOnSaleShowedCount;
	}

	/**
	 * @return the mapSetting
	 */
	public MapSetting getMapSetting() {
		return mapSetting;
	}

	public Translation getTranslation() {
		return translation;
	}

}
