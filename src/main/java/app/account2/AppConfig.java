/*
 * Turns a property-list dictionary into an AppConfig bean. fromMap copies each string key it
 * recognises through that key's setter, and it hands the nested currency map to
 * CurrencyConfig.fromMap, storing the result unchanged. Nothing here writes the settings back to a
 * map. The getters return exactly what fromMap or a setter stored, so a key missing from the
 * source reads as null.
 */
package app.account2;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

/**
 * Application settings read from a NSDictionary map, with the currency settings nested as their own
 * map.
 */
public class AppConfig implements java.io.Serializable{
	
	/**
	 * An absent key leaves its field null. String keys must hold NSString values and
	 * "currencyConfig" a nested NSDictionary, or the cast throws ClassCastException.
	 */
	public static AppConfig fromMap(NSDictionary reader){
		AppConfig appConfig = new AppConfig();
		
		if(reader.get("privacyPolicyUrl")!=null){
			appConfig.setPrivacyPolicyUrl(((NSString) reader.get("privacyPolicyUrl")).toString()); 
		}
		
		if(reader.get("termsAndConditionsUrl")!=null){
			appConfig.setTermsAndConditionsUrl(((NSString) reader.get("termsAndConditionsUrl")).toString()); 
		}
		
		// The nested map is fully parsed before the setter runs, so an exception inside
		// CurrencyConfig.fromMap sets no currency config and aborts the whole parse, returning no
		// AppConfig at all.
		if(reader.get("currencyConfig")!=null){
			appConfig.setCurrencyConfig(CurrencyConfig.fromMap((NSDictionary) reader.get("currencyConfig"))); 
		}
		
		if(reader.get("minimumSupportedAndroidAppVersion")!=null){
			appConfig.setMinimumSupportedAndroidAppVersion(((NSString) reader.get("minimumSupportedAndroidAppVersion")).toString()); 
		}
		
		if(reader.get("minimumSupportedAndroidAppVersion")!=null){
			appConfig.setMinimumSupportedAndroidAppVersion(((NSString) reader.get("minimumSupportedAndroidAppVersion")).toString()); 
		}
		
		// The limit date is kept as the raw string from the map; nothing here parses or checks its
		// format, so callers must interpret it themselves.
		if(reader.get("appUpdateLimitDate")!=null){
			appConfig.setAppUpdateLimitDate(((NSString) reader.get("appUpdateLimitDate")).toString()); 
		}
		
		return appConfig;
    }
	
	

	protected CurrencyConfig currencyConfig;

	protected String termsAndConditionsUrl;

	protected String minimumSupportedAndroidAppVersion;

	protected String privacyPolicyUrl;

	protected String appUpdateLimitDate;

	public String getAppUpdateLimitDate() {
		return this.appUpdateLimitDate;
	}

	public String getMinimumSupportedAndroidAppVersion() {
		return this.minimumSupportedAndroidAppVersion;
	}

	/**
	 * Null unless the source map had a currencyConfig entry or setCurrencyConfig was called.
	 */
	public CurrencyConfig getCurrencyConfig() {
		return this.currencyConfig;
	}

	public String getPrivacyPolicyUrl() {
		return this.privacyPolicyUrl;
	}

	public String getTermsAndConditionsUrl() {
		return this.termsAndConditionsUrl;
	}

	public void setAppUpdateLimitDate(String appUpdateLimitDate) {
		this.appUpdateLimitDate = appUpdateLimitDate;
	}

	public void setMinimumSupportedAndroidAppVersion(String minimumSupportedAndroidAppVersion) {
		this.minimumSupportedAndroidAppVersion = minimumSupportedAndroidAppVersion;
	}

	public void setCurrencyConfig(CurrencyConfig currencyConfig) {
		this.currencyConfig = currencyConfig;
	}

	public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
		this.privacyPolicyUrl = privacyPolicyUrl;
	}

	public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
		this.termsAndConditionsUrl = termsAndConditionsUrl;
	}

	

}
