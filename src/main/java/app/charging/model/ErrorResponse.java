/*
 * Holds the error fields read from a dictionary: session id, error message, numeric code and a
 * message for display. fromResponse fills a new instance from whichever keys are present and
 * leaves the rest at their Java defaults.
 */
package app.charging.model;

import java.io.Serializable;

import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import fetch.Response;

public class ErrorResponse extends Response implements Serializable
{
	protected String sessionId;
	protected String errorMessage;
	protected int errorCode;
	protected String messageToDisplay;

	/**
	 * Each key is optional, and a missing errorCode leaves 0, which matches no ResponseCode value.
	 * A present key of another type makes its cast throw ClassCastException, and a null params
	 * throws NullPointerException on the first get.
	 */
	public static ErrorResponse fromResponse(NSDictionary params)
	{
		ErrorResponse response = new ErrorResponse();

		if(params.get("sessionId") != null)
			response.setSessionId(((NSString) params.get("sessionId")).toString());

		if(params.get("errorMessage") != null)
			response.setErrorMessage(((NSString) params.get("errorMessage")).toString());

		if(params.get("errorCode") != null)
			response.setErrorCode(((NSNumber) params.get("errorCode")).intValue());

		if(params.get("messageToDisplay") != null)
			response.setMessageToDisplay(((NSString) params.get("messageToDisplay")).toString());

		return response;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getMessageToDisplay()
	{
		return messageToDisplay;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setMessageToDisplay(String messageToDisplay)
	{
		this.messageToDisplay = messageToDisplay;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
}
