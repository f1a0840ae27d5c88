package app.charging.model;

import java.io.Serializable;

import com.dd.plist.NSDictionary;

import app.fetch.Request;

public class SessionRequest extends Request implements Serializable
{
	protected String applicationVersionId;
	protected String username;
	protected String password;
	protected String language;
	protected String sessionId;

	/**
	 * Builds a new NSDictionary on every call. Only non-null fields are put, so an unset field is
	 * absent from the params rather than present with a null value. The password is put as given.
	 */
	@Override
	public NSDictionary fetch()
	{
		NSDictionary params = new NSDictionary();

		if(applicationVersionId != null) params.put("applicationVersionId", applicationVersionId);
		if(username != null) params.put("username", username);
		if(password != null) params.put("password", password);
		if(language != null) params.put("language", language);
		if(sessionId != null) params.put("sessionId", sessionId);

		return params;
	}

	public void setApplicationVersionId(String applicationVersionId)
	{
		this.applicationVersionId = applicationVersionId;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
}
