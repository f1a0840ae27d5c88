/*
 * Maps each client action of a charging app onto a call of the inherited load with an operation
 * name. The actions cover account and profile, login and logout, favourites and settings, station
 * search and map views, booking, starting and stopping a charge, payments, credits, subscriptions
 * and promo codes. Every method has the same shape: the request goes to load, and a non-null
 * dictionary is handed to one static factory of the response class. The class holds no fields of
 * its own, so one method's call never changes what another returns here. Being abstract, it is
 * reached through a subclass.
 */
package app.charging.model;

import api.AckResponse;
import api.ActionResponse;
import api.AuthenticatedRequest;
import api.AuthenticatedRequestBasic;
import api.AuthenticatedRequestPlain;
import api.AuthenticatedRequestSecondary;
import api.BaseRequest;
import api.BaseResponse;
import api.BaseResponse2;
import api.BasicRequest;
import api.BrandingsResponse;
import api.ChangePasswordRequest;
import api.ChangeSubscriptionRequest;
import api.ChargeLogsResponse;
import api.ChargeStartDetailedRequest;
import api.ChargeStartRequest;
import api.ChargingStationIdsRequest;
import api.ChargingStationRequest;
import api.ChargingStationRequest2;
import api.ChargingStationResponse;
import api.ChargingStationsResponse;
import api.CountriesResponse;
import api.CredentialsRequest;
import api.CreditCardResponse;
import api.CreditRequest;
import api.CurrentChargeResponse;
import api.DetailResponse;
import api.DeviceRegistrationRequest;
import api.DirectDebitRequest;
import api.EmptyRequest;
import api.EmptyResponse;
import api.EndOfChargeNotificationRequest;
import api.FavoritesResponse;
import api.LogoutRequest;
import api.MapSearchRequest;
import api.MapSearchResponse;
import api.MaxResultsRequest;
import api.NewsResponse;
import api.OperationResponse;
import api.PagedSearchRequest;
import api.PaymentInitResponse;
import api.PaymentRedirectResponse;
import api.PaymentRedirectResponse2;
import api.PaymentUrlsResponse;
import api.PlugInfoRequest;
import api.PlugRequest;
import api.PlugRequest2;
import api.PlugRequest3;
import api.PlugTypeRequest;
import api.PricesResponse;
import api.PriceResponse;
import api.PriceResponse2;
import api.ProfileRequest;
import api.PromoCodeRequest;
import api.PromoCodeResponse;
import api.PushRegistrationRequest;
import api.ReservationResponse;
import api.ReservationResponse2;
import api.ResultResponse;
import api.SearchRequest;
import api.SessionRequest2;
import api.SessionRequest3;
import api.SessionResponse;
import api.SettingsRequest;
import api.SettingsResponse;
import api.StatesResponse;
import api.StatusResponse;
import api.StatusResponse2;
import api.SubscriptionUsersResponse;
import api.SubscriptionsResponse;
import api.UpgradePathsResponse;
import api.UserPositionRequest;
import api.UserProfileRequest;
import api.UserProfileResponse;
import api.UserProfileResponse2;
import api.UserProfileUpdateRequest;

import com.dd.plist.NSDictionary;

import app.fetch.Loader;

/**
 * Typed wrappers over Loader.load. Each sends its request under a fixed operation name and parses
 * the returned NSDictionary with its response type's own entry point (fromParams, fromMap or parse,
 * which vary by class). Every method returns null when load returns null, so callers must check
 * before use.
 */
public abstract class ChargingApi extends Loader
{
	/**
	 * The operation sent is getUserProfileInformation, not the method's own name. Renaming the
	 * method leaves the request unchanged, while editing the string changes which operation load
	 * is asked for.
	 */
	public UserProfileResponse2 fetchUserProfileInformation(AuthenticatedRequestSecondary request)
	{
		NSDictionary r = load(request, "getUserProfileInformation");
		return r == null ? null : UserProfileResponse2.fromParams(r);
	}

	/**
	 * Login takes a DeviceRegistrationRequest and yields UserProfileResponse, a different type
	 * from the UserProfileResponse2 that fetchUserProfileInformation returns, so the two results
	 * are not interchangeable.
	 */
	public UserProfileResponse login(DeviceRegistrationRequest request)
	{
		NSDictionary r = load(request, "login");
		return r == null? null : UserProfileResponse.fromMap(r);
	}

	/**
	 * A null here only reports that load returned null; how load reports other errors is decided
	 * inside load, not in this method.
	 */
	public StatusResponse logout(LogoutRequest request)
	{
		NSDictionary r = load(request, "logout");
		return r == null ? null : StatusResponse.fromMap(r);
	}

	/**
	 * Registration is parsed as a PaymentInitResponse rather than a profile type, so callers need
	 * that type's accessors to read the result.
	 */
	public PaymentInitResponse registerUser(UserProfileUpdateRequest request)
	{
		NSDictionary r = load(request, "registerUser");
		return r == null ? null : PaymentInitResponse.fromMap(r);
	}

	/**
	 * Favourites are written here with a ChargingStationIdsRequest and read back by getFavorites
	 * with a UserPositionRequest into FavoritesResponse, so each direction has its own request and
	 * response types.
	 */
	public ActionResponse setFavorites(ChargingStationIdsRequest request)
	{
		NSDictionary r = load(request, "setFavorites");
		return r == null ? null : ActionResponse.fromMap(r);
	}

	public ResultResponse setSettings(SettingsRequest request)
	{
		NSDictionary r = load(request, "setSettings");
		return r == null ? null : ResultResponse.fromMap(r);
	}

	public EmptyResponse setUserProfileInformation(UserProfileRequest request)
	{
		NSDictionary r = load(request, "setUserProfileInformation");
		return r == null? null : EmptyResponse.fromMap(r);
	}

	/**
	 * Starting and stopping use different request classes, PlugTypeRequest here and PlugRequest3
	 * in stopCharge, and different parse entry points, fromMap here and parse there.
	 */
	public OperationResponse startCharge(PlugTypeRequest request)
	{
		NSDictionary r = load(request, "startCharge");
		return r == null ? null : OperationResponse.fromMap(r);
	}

	public BaseResponse2 stopCharge(PlugRequest3 request)
	{
		NSDictionary r = load(request, "stopCharge");
		return r == null ? null : BaseResponse2.parse(r);
	}

	/**
	 * Card updates take a DirectDebitRequest and parse PaymentRedirectResponse2 with parse, while
	 * addCredits parses the separate PaymentRedirectResponse with fromMap; the two results are
	 * distinct types.
	 */
	public PaymentRedirectResponse2 updateCreditCard(DirectDebitRequest request)
	{
		NSDictionary r = load(request, "updateCreditCard");
		return r == null? null : PaymentRedirectResponse2.parse(r);
	}

	public SessionResponse updatePushToken(PushRegistrationRequest request)
	{
		NSDictionary r = load(request, "updatePushToken");
		return r == null? null : SessionResponse.parse(r);
	}

	/**
	 * Sends the upgrade operation with a ChangeSubscriptionRequest. upgradePaths at the end of the
	 * class is a separate operation that takes a plain AuthenticatedRequest and returns
	 * UpgradePathsResponse.
	 */
	public PaymentUrlsResponse upgrade(ChangeSubscriptionRequest request)
	{
		NSDictionary r = load(request, "upgrade");
		return r == null ? null : PaymentUrlsResponse.fromParams(r);
	}

	public PromoCodeResponse validatePromoCode(PromoCodeRequest request)
	{
		NSDictionary r = load(request, "validatePromoCode");
		return r == null ? null : PromoCodeResponse.fromParams(r);
	}

	public PaymentRedirectResponse addCredits(CreditRequest request)
	{
		NSDictionary r = load(request, "addCredits");
		return r == null ? null : PaymentRedirectResponse.fromMap(r);
	}

	/**
	 * The booking calls each take a different request class: ChargeStartDetailedRequest here,
	 * PlugRequest for cancelBooking and PlugRequest2 for getActiveBooking. Their results,
	 * ReservationResponse and ReservationResponse2, are separate types.
	 */
	public ReservationResponse book(ChargeStartDetailedRequest request)
	{
		NSDictionary r = load(request, "book");
		return r == null ? null : ReservationResponse.fromMap(r);
	}

	public BaseResponse cancelBooking(PlugRequest request)
	{
		NSDictionary r = load(request, "cancelBooking");
		return r == null ? null : BaseResponse.fromMap(r);
	}

	public StatusResponse2 changePassword(ChangePasswordRequest request)
	{
		NSDictionary r = load(request, "changePassword");
		return r == null ? null : StatusResponse2.fromMap(r);
	}

	public AckResponse enableEndOfChargeNotification(EndOfChargeNotificationRequest request)
	{
		NSDictionary r = load(request, "enableEndOfChargeNotification");
		return r == null ? null : AckResponse.fromMap(r);
	}

	public ReservationResponse2 getActiveBooking(PlugRequest2 request)
	{
		NSDictionary r = load(request, "getActiveBooking");
		return r == null ? null : ReservationResponse2.fromMap(r);
	}

	public BrandingsResponse getAppBrandings(SessionRequest2 request)
	{
		NSDictionary r = load(request, "getAppBrandings");
		return r == null ? null : BrandingsResponse.fromMap(r);
	}

	/**
	 * Booking conditions come back as PriceResponse2 through parse, whereas getCurrentBookingPrice
	 * returns PriceResponse through fromMap.
	 */
	public PriceResponse2 getBookingConditions(PlugInfoRequest request)
	{
		NSDictionary r = load(request, "getBookingConditions");
		return r == null? null : PriceResponse2.parse(r);
	}

	/**
	 * A single station uses ChargingStationRequest2 and parse. The list uses SearchRequest, the
	 * map view uses MapSearchRequest with fromParams, and the prices grid uses the other class,
	 * ChargingStationRequest.
	 */
	public ChargingStationResponse getChargingStation(ChargingStationRequest2 request)
	{
		NSDictionary r = load(request, "getChargingStation");
		return r == null? null : ChargingStationResponse.parse(r);
	}

	public ChargingStationsResponse getChargingStationsList(SearchRequest request)
	{
		NSDictionary r = load(request, "getChargingStationsList");
		return r == null ? null : ChargingStationsResponse.parse(r);
	}

	public MapSearchResponse getChargingStationsOnMap(MapSearchRequest request)
	{
		NSDictionary r = load(request, "getChargingStationsOnMap");
		return r == null ? null : MapSearchResponse.fromParams(r);
	}

	public CountriesResponse getCountries(AuthenticatedRequestPlain request)
	{
		NSDictionary r = load(request, "getCountries");
		return r == null ? null : CountriesResponse.fromParams(r);
	}

	public CreditCardResponse getCreditCardInfo(AuthenticatedRequestBasic request)
	{
		NSDictionary r = load(request, "getCreditCardInfo");
		return r == null? null : CreditCardResponse.fromParams(r);
	}

	public PriceResponse getCurrentBookingPrice(ChargeStartRequest request)
	{
		NSDictionary r = load(request, "getCurrentBookingPrice");
		return r == null ? null : PriceResponse.fromMap(r);
	}

	public CurrentChargeResponse getCurrentCharge(BasicRequest request)
	{
		NSDictionary r = load(request, "getCurrentCharge");
		return r == null ? null: CurrentChargeResponse.fromMap(r);
	}

	public FavoritesResponse getFavorites(UserPositionRequest request)
	{
		NSDictionary r = load(request, "getFavorites");
		return r == null ? null : FavoritesResponse.fromMap(r);
	}

	public NewsResponse getNews(PagedSearchRequest request)
	{
		NSDictionary r = load(request, "getNews");
		return r == null ? null : NewsResponse.fromMap(r);

	}

	public DetailResponse getOperatorEmpConfig(EmptyRequest request)
	{
		NSDictionary r = load(request, "getOperatorEmpConfig");
		return r == null ? null : DetailResponse.fromMap(r);
	}

	public ChargeLogsResponse getPreviousChargeLogs(MaxResultsRequest request)
	{
		NSDictionary r = load(request, "getPreviousChargeLogs");
		return r == null ? null : ChargeLogsResponse.fromMap(r);
	}

	public PricesResponse getPricesGrid(ChargingStationRequest request)
	{
		NSDictionary r = load(request, "getPricesGrid");
		return r == null ? null : PricesResponse.fromMap(r);
	}

	/**
	 * Settings are read with a SessionRequest3 into SettingsResponse, but written by setSettings
	 * from a SettingsRequest, which returns only a ResultResponse.
	 */
	public SettingsResponse getSettings(SessionRequest3 request)
	{
		NSDictionary r = load(request, "getSettings");
		return r == null? null : SettingsResponse.parse(r);
	}

	public StatesResponse getStates(CredentialsRequest request)
	{
		NSDictionary r = load(request, "getStates");
		return r == null ? null : StatesResponse.parse(r);
	}

	/**
	 * The singular and plural names differ by one letter. This one sends getSubscriptionPlan with
	 * a BaseRequest and yields SubscriptionUsersResponse, while getSubscriptionPlans sends a
	 * ProfileRequest and yields SubscriptionsResponse.
	 */
	public SubscriptionUsersResponse getSubscriptionPlan(BaseRequest request)
	{
		NSDictionary r = load(request, "getSubscriptionPlan");
		return r == null ? null : SubscriptionUsersResponse.parse(r);
	}

	public SubscriptionsResponse getSubscriptionPlans(ProfileRequest request)
	{
		NSDictionary r = load(request, "getSubscriptionPlans");
		return r == null ? null : SubscriptionsResponse.parse(r);
	}

	public UpgradePathsResponse upgradePaths(AuthenticatedRequest request)
	{
		NSDictionary r = load(request, "upgradePaths");
		return r == null ? null : UpgradePathsResponse.fromParams(r);
	}
}
