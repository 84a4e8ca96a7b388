/*
 * Gson fills these fields from the response's translation object; only the dialog texts have
 * setters.
 */
package bribevan.android.weardialer.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the "translation" object of MediationResponse: the translation-help dialog, how
 * often it may show, and the languages it is shown for.
 */
public class Translation {

	/**
	 * An absent key leaves the int at 0.
	 */
	@SerializedName("maxShowedCount")
	@Expose
	private int maxShowedCount;

	@SerializedName("showAfterNStart")
	@Expose
	private int showAfterNStart;

	@SerializedName("dialogTitle")
	@Expose
	private String dialogTitle;

	@SerializedName("dialogMessage")
	@Expose
	private String dialogMessage;

	@SerializedName("languages")
	@Expose
	private List<Language> languages = new ArrayList<Language>();

	public int getMaxShowedCount() {
		return maxShowedCount;
	}

	public int getShowAfterNStart() {
		return showAfterNStart;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getDialogMessage() {
		return dialogMessage;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	public List<Language> getLanguages() {
		return languages;
	}
}
