package bribevan.android.weardialer.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry in the "watchface" list of MediationResponse. Absent keys leave strings
 * null, booleans false and versionCode 0.
 */
public class Watchface {

	@SerializedName("name")
    @Expose
    private String name;
    /**
     * The field is named _package because package is a Java keyword. The annotation still maps it
     * to the JSON key "package".
     */
    @SerializedName("package")
    @Expose
    private String _package;
    @SerializedName("desc")
    @Expose
    private String desc;
    /**
     * version is free text, while versionCode is an int, so compare versions by versionCode.
     */
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("versionCode")
    @Expose
    private int versionCode;
    @SerializedName("iconUrl")
    @Expose
    private String iconUrl;
    /**
     * The two promotion flags are separate keys. Both can be true, and both are false when their
     * keys are absent.
     */
    @SerializedName("isPromotedByMeAsSecondWf")
    @Expose
    private boolean isPromotedByMeAsSecondWf;
    @SerializedName("isPromotedByMe")
    @Expose
    private boolean isPromotedByMe;
    @SerializedName("promotionDialogText")
    @Expose
    private String promotionDialogText;
    @SerializedName("promotionDialogTitle")
    @Expose
    private String promotionDialogTitle;
    /**
     * The sale title, icon and text come as separate keys and are each null if absent, whatever
     * isOnSale says.
     */
    @SerializedName("saleDialogTitle")
    @Expose
    private String saleDialogTitle;
    @SerializedName("saleIcon")
    @Expose
    private String saleIcon;
    @SerializedName("saleDialogText")
    @Expose
    private String saleDialogText;
    @SerializedName("isOnSale")
    @Expose
    private boolean isOnSale;
    /**
     * A package name distinct from _package. It is null when the key is absent.
     */
    @SerializedName("linkedPackage")
    @Expose
    private String linkedPackage;

    /**
     * 
     * @return
     *     Watchface name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     Watchface name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     Watchface Desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 
     * @param desc
     *     Watchface Description
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 
     * @return
     *     Watchface Version
     */
    public String getVersion() {
        return version;
    }

    /**
     * 
     * @param version
     *     Watchface Version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 
     * @return
     *     Watchface VersionCode
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 
     * @param versionCode
     *     Watchface VersionCode
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 
     * @return
     *     Watchface package
     */
    public String getPackage() {
        // Reads _package, so the getter name has no underscore while the field does.
        return _package;
    }

    /**
     * 
     * @param _package
     *     Watchface package
     */
    public void setPackage(String _package) {
        this._package = _package;
    }

    /**
     * 
     * @return
     *     Watchface icon URL address
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 
     * @param iconUrl
     *     Watchface icon URL address
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 
     * @return
     *     is Watchface promoted as second watchface
     */
    public boolean isPromotedByMeAsSecondWf() {
        return isPromotedByMeAsSecondWf;
    }

    /**
     * 
     * @param isPromotedByMeAsSecondWf
     *     is Watchface promoted as second watchface
     */
    public void setIsPromotedByMeAsSecondWf(boolean isPromotedByMeAsSecondWf) {
        // Setter names carry the Is prefix of the field, unlike the getters.
        this.isPromotedByMeAsSecondWf = isPromotedByMeAsSecondWf;
    }

    /**
     * 
     * @return
     *     is Watchface promoted by me
     */
    public boolean isPromotedByMe() {
        return isPromotedByMe;
    }

    /**
     * 
     * @param isPromotedByMe
     *     is Watchface promoted by me
     */
    public void setIsPromotedByMe(boolean isPromotedByMe) {
        this.isPromotedByMe = isPromotedByMe;
    }

    /**
     * 
     * @return
     *     Promotion Dialog text
     */
    public String getPromotionDialogText() {
        return promotionDialogText;
    }

    /**
     * 
     * @param promotionDialogText
     *     Promotion Dialog
     */
    public void setPromotionDialogText(String promotionDialogText) {
        this.promotionDialogText = promotionDialogText;
    }

    /**
     * 
     * @return
     *     Promotion title
     */
    public String getPromotionDialogTitle() {
        return promotionDialogTitle;
    }

    /**
     * 
     * @param promotionDialogTitle
     *     Promotion title
     */
    public void setPromotionDialogTitle(String promotionDialogTitle) {
        this.promotionDialogTitle = promotionDialogTitle;
    }

    /**
     * 
     * @return
     *     The sale dialog title
     */
    public String getSaleDialogTitle() {
        return saleDialogTitle;
    }

    /**
     * 
     * @param saleDialogTitle
     *     The sale dialog title
     */
    public void setSaleDialogTitle(String saleDialogTitle) {
        this.saleDialogTitle = saleDialogTitle;
    }

    /**
     * 
     * @return
     *     The sale dialog text
     */
    public String getSaleDialogText() {
        return saleDialogText;
    }

    /**
     * 
     * @param saleDialogText
     *     The sale dialog text
     */
    public void setSaleDialogText(String saleDialogText) {
        this.saleDialogText = saleDialogText;
    }

    /**
     * 
     * @return
     *     is promoted watchface on sale
     */
    public boolean isOnSale() {
        return isOnSale;
    }

    /**
     * 
     * @param isOnSale
     *     is promoted watchface on sale
     */
    public void setIsOnSale(boolean isOnSale) {
        this.isOnSale = isOnSale;
    }
 
    /**
     * 
     * @return
     *     Sale icon URL address
     */
    public String getSaleIcon() {
        return saleIcon;
    }

    /**
     * 
     * @param saleIcon
     *      Sale icon URL address
     */
    public void setSaleIcon(String saleIcon) {
        this.saleIcon = saleIcon;
    }
    
    /**
     * 
     * @return
     *     Watchface linked package
     */
    public String getLinkedPackage() {
        return linkedPackage;
    }

    /**
     * 
     * @param linkedPackage
     *     Watchface linked package
     */
    public void setLinkedPackage(String linkedPackage) {
        this.linkedPackage = linkedPackage;
    }

}
