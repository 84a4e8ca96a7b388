package bribevan.android.weardialer.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry in the "languages" list of Translation: a language code and whether
 * the app still needs a translation into it.
 */
public class Language {

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("translationNeeded")
	@Expose
	private boolean translationNeeded;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isTranslationNeeded() {
		return translationNeeded;
	}

	public void setTranslationNeeded(boolean translationNeeded) {
		this.translationNeeded = translationNeeded;
	}
}
