/*
 * Turns integer codes into enum constants. Each enum keeps its code in a public final field, and a
 * static block copies every constant of twelve enums into a HashMap keyed by that code; the nested
 * fromCode methods read those maps. Because the maps are static fields of the outer class, the
 * first fromCode call makes the outer class initialize, so the tables are full before any lookup.
 * ValidationError and MapMode carry codes but get no map.
 */
package app.charging.model;

import android.content.Context;

import ch.syvifen.syvifen.R;

import java.util.HashMap;
import java.util.Map;

public class EnumRegistry
{
	private static final Map<Integer, ResponseCode> responseCodes = new HashMap<>();
	private static final Map<Integer, AuthenticationMethod> authenticationMethods = new HashMap<>();
	private static final Map<Integer, VehicleType> vehicleTypes = new HashMap<>();
	private static final Map<Integer, StationStatus> stationStatuses = new HashMap<>();
	private static final Map<Integer, PlugType> plugTypes = new HashMap<>();
	private static final Map<Integer, PlugStatus> plugStatuses = new HashMap<>();
	private static final Map<Integer, EnergySource> energySources = new HashMap<>();
	private static final Map<Integer, ChargingNetwork> chargingNetworks = new HashMap<>();
	private static final Map<Integer, AccessRestriction> accessRestrictions = new HashMap<>();
	/**
	 * Keyed by EnergySupplier.code and read by EnergySupplier.fromCode.
	 */
	private static final Map<Integer, EnergySupplier> operators = new HashMap<>();
	private static final Map<Integer, PricingModel> pricingModels = new HashMap<>();
	private static final Map<Integer, Brand> brands = new HashMap<>();

	/**
	 * Each loop puts one entry per constant, and the int code is autoboxed to an Integer key.
	 * HashMap.put keeps the last value for a repeated key, so two constants sharing a code would
	 * leave only the later one reachable. The codes within each enum as shown are distinct.
	 */
	static
	{
		for(ResponseCode code : ResponseCode.values())
			responseCodes.put(code.code, code);

		for(AuthenticationMethod method : AuthenticationMethod.values())
			authenticationMethods.put(method.code, method);

		for(VehicleType type : VehicleType.values())
			vehicleTypes.put(type.code, type);

		for(StationStatus status : StationStatus.values())
			stationStatuses.put(status.code, status);

		for(PlugType type : PlugType.values())
			plugTypes.put(type.code, type);

		for(PlugStatus status : PlugStatus.values())
			plugStatuses.put(status.code, status);

		for(EnergySource source : EnergySource.values())
			energySources.put(source.code, source);

		for (ChargingNetwork network : ChargingNetwork.values())
			chargingNetworks.put(network.code, network);

		for (AccessRestriction restriction : AccessRestriction.values())
			accessRestrictions.put(restriction.code, restriction);

		for (EnergySupplier supplier : EnergySupplier.values())
			operators.put(supplier.code, supplier);

		for (PricingModel model : PricingModel.values())
			pricingModels.put(model.code, model);

		for (Brand brand : Brand.values())
			brands.put(brand.code, brand);
	}

	/**
	 * Codes fall in bands: -1 for UNKNOWN, 1 to 9 for general outcomes, 101 to 132 for user
	 * results, 201 for the map and 501 to 510 for station operations.
	 */
	public enum ResponseCode
	{
		UNKNOWN                                         (- 1),
		OK                                              (  1),
		BAD_REQUEST                                     (  2),
		AUTHENTICATION_ERROR                            (  3),
		OBJECT_NOT_FOUND                                (  4),
		COMMUNICATION_WITH_BOX_PROXY_ERROR              (  5),
		USER_ACCESS_DENIED                              (  6),
		INTERNAL_ERROR                                  (  7),
		WAITING_FOR_CACHE_UPDATE                        (  8),
		PAYMENT_FAILURE									(  9),
		USER_NOT_ENOUGH_CREDIT                          (101),
		USER_SUBSCRIPTION_EXPIRED                       (103),
		USER_INVALID_PASSWORD                           (104),
		USER_VALID_PASSWORD                             (105),
		USER_END_OF_CHARGE_NOTIFICATION_NO_VALID_INFORMATION(107),
		USER_NOT_FOUND                                  (108),
		USER_ANY_USER_ACCOUNT_CREDENTIALS_IS_EMPTY      (109),
		USER_PASSWORDS_DONT_MATCH                       (110),
		USER_PAYMENT_INFORMATION_UPDATED                (128),
		USER_EMPTY_OPERATOR                             (131),
		USER_CANNOT_SELECT_PRODUCT                      (132),
		MAP_INVALID_ADDRESS                             (201),
		CS_EVERY_PLUG_RESERVED_010                      (501),
		CS_WAITING_FOR_USER_INTERACTION                 (502),
		CS_NO_PLUG_RESERVATION_ALLOWED                  (503),
		CS_NO_PLUG_EXTENSION_ALLOWED                    (504),
		CS_NOT_RESPONDING                               (505),
		CS_START_CHARGE_DENIED                          (506),
		CS_START_CHARGE_OVERFLOW                        (507),
		CS_STOP_CHARGE_DENIED                           (508),
		CS_STOP_CHARGE_OVERFLOW                         (509),
		CS_RESERVATION_ALREADY_ENDED                    (510);

		public final int code;

		private ResponseCode(int c) { code = c; }
	}

	/**
	 * Shares 104 and 110 with ResponseCode's USER_INVALID_PASSWORD and USER_PASSWORDS_DONT_MATCH,
	 * so the same number can be read through either enum.
	 */
	public enum ValidationError
	{
		UNKNOWN(-1),
		INVALID_PASSWORD(104),
		PASSWORD_CONFIRMATION_DONT_MATCH(110),
		INVALID_MOBILE_PHONE_NUMBER(114),
		INVALID_FIRSTNAME(115),
		INVALID_LASTNAME(116),
		INVALID_EMAIL_ADDRESS(117),
		INVALID_STREET(118),
		INVALID_CITY(119),
		INVALID_ZIPCODE(120),
		INVALID_COUNTRY(122),
		USERNAME_ALREADY_EXISTS(123),
		INVALID_USERNAME(133);

		public final int code;

		ValidationError(int c) { code = c; }
	}

	/**
	 * There is no lookup table; code is the only link to an integer, and UNKNOWN is 0 here rather
	 * than -1 as in ResponseCode.
	 */
	public enum MapMode
	{
		UNKNOWN(0),
		TEXT(1),
		POSITION(2),
		MAP_BOUNDS(3);

		public final int code;

		private MapMode(int c) { code = c; }
	}

	public enum AuthenticationMethod
	{
		UNKNOWN(0, 0),
		FREE_OF_USE(1, R.string.SETTINGS__AUTHENTIFICATION_FREE_OF_USE),
		RFID(2, R.string.SETTINGS__AUTHENTIFICATION_RFID),
		SMS(3, R.string.SETTINGS__AUTHENTIFICATION_SMS),
		CONTACTLESS(4, R.string.SETTINGS__AUTHENTIFICATION_CONTACTLESS),
		MOBILE_APP(5, R.string.SETTINGS__AUTHENTIFICATION_MOBILE),
		SCAN_AND_CHARGE(6, R.string.SETTINGS__AUTH_SCAN_AND_CHARGE);

		public final int code;

		// the label string resource is passed but not kept
		AuthenticationMethod(int c, int l)
		{
			code = c;
		}
	}

	public enum VehicleType
	{
		UNKNOWN(0),
		CAR(1),
		MOTORCYCLE(2);

		public final int code;

		private VehicleType(int c) { code = c; }

		/**
		 * Falls back to UNKNOWN for any unmapped code, so the result is never null. For example,
		 * fromCode(2) gives MOTORCYCLE and fromCode(7) gives UNKNOWN.
		 */
		public static VehicleType fromCode(int code)
		{
			VehicleType type = vehicleTypes.get(code);
			return type == null ? UNKNOWN : type;
		}
	}

	public enum StationStatus
	{
		/**
		 * FAULT and NOT_RESPONDING use negative codes, so StationStatus.fromCode(-2) gives FAULT
		 * while an unmapped value such as -3 still gives UNKNOWN.
		 */
		FAULT(-2),
		NOT_RESPONDING(-1),
		UNKNOWN(0),
		FREE(1),
		PARTIALLY_FREE(2),
		NO_VACANCY(3),
		NOT_REPORTED(4);

		public final int code;

		private StationStatus(int c) { code = c; }

		public static StationStatus fromCode(int code)
		{
			StationStatus status = stationStatuses.get(code);
			return status == null ? UNKNOWN : status;
		}
	}

	public enum PlugType
	{
		UNKNOWN(0),
		T23(1),
		TYPE2_SOCKET(2),
		TYPE1(3),
		TYPE2(4),
		TYPE3_SOCKET(5),
		SCHUKO(6),
		BRITISH_SOCKET(7),
		CHADEMO(8),
		CCS_TYPE2(9),
		IEC60309_SINGLE_PHASE(10),
		TESLA_CONNECTOR(11),
		NEMA_250(12),
		IEC60309_THREE_PHASE(13),
		CCS_TYPE1(14);

		public final int code;

		private PlugType(int c) { code = c; }

		/**
		 * For example, fromCode(9) returns CCS_TYPE2, and fromCode(15), past the last code 14,
		 * returns UNKNOWN.
		 */
		public static PlugType fromCode(int code)
		{
			PlugType type = plugTypes.get(code);
			return type == null ? UNKNOWN : type;
		}
	}

	/**
	 * Separate constants mark a plug charging or booked by the app user (5 and 6), apart from the
	 * generic CHARGING and BOOKED (2 and 4).
	 */
	public enum PlugStatus
	{
		UNKNOWN(0),
		FREE(1),
		CHARGING(2),
		OUT_OF_ORDER(3),
		BOOKED(4),
		CHARGING_BY_THE_APP_USER(5),
		BOOKED_BY_THE_APP_USER(6),
		OFFLINE(7);

		public final int code;

		private PlugStatus(int c) { code = c; }

		public static PlugStatus fromCode(int code)
		{
			PlugStatus status = plugStatuses.get(code);
			return status == null ? UNKNOWN : status;
		}
	}

	public enum EnergySource
	{
		UNKNOWN(0),
		HYDROELECTRIC(1),
		SOLAR(2),
		WIND(3),
		GEOTHERMAL(4),
		BIOMASS(5);

		public final int code;

		private EnergySource(int c) { code = c; }

		public static EnergySource fromCode(int code)
		{
			EnergySource source = energySources.get(code);
			return source == null ? UNKNOWN : source;
		}
	}

	public enum ChargingNetwork
	{
		UNKNOWN(0),
		DEFAULT(1),
		SYVIFEN(2),
		VMOTION(3),
		SMOTION(4),
		EMOTI(5),
		ALTIS(6),
		ROAMING(7),
		VALT(8);

		public final int code;

		private ChargingNetwork(int c) { code = c; }

		public static ChargingNetwork fromCode(int code)
		{
			ChargingNetwork network = chargingNetworks.get(code);
			return network == null ? UNKNOWN : network;
		}
	}

	public enum AccessRestriction
	{
		UNKNOWN(0),
		NO_RESTRICTION(1),
		ONLY_VISITORS(2),
		ONLY_OPERATOR_MEMBERS(3);

		public final int code;

		private AccessRestriction(int c) { code = c; }

		/**
		 * Unlike the UNKNOWN-fallback lookups above, an unmapped code returns null here.
		 * fromCode(5) yields null, and calling getLocalizedLabel on that result would throw
		 * NullPointerException.
		 */
		public static AccessRestriction fromCode(int code)
		{
			return accessRestrictions.get(code);
		}

		/**
		 * Resolves a string resource through the given Context for the three restrictions that
		 * have labels. UNKNOWN reaches default and returns null without touching ctx.
		 */
		public String getLocalizedLabel(Context ctx)
		{
			final int label;

			switch (this)
			{
				case NO_RESTRICTION: label = R.string.CHARGING_STATIONS__RESTRICTION_NONE; break;
				case ONLY_VISITORS: label = R.string.CHARGING_STATIONS__RESTRICTION_VISITORS; break;
				case ONLY_OPERATOR_MEMBERS: label = R.string.CHARGING_STATIONS__RESTRICTION_OPERATOR_MEMBERS; break;
				default: return null;
			}

			return ctx.getString(label);
		}
	}

	public enum EnergySupplier
	{
		NONE(0),
		OIKEN(73),
		SEIC_TELEDIS(338),
		SI_FULLY(413),
		MONTHEY(448),
		ALTIS(532);

		public final int code;

		private EnergySupplier(int c) { code = c; }

		/**
		 * Returns null for codes absent from the table: fromCode(1) is null while fromCode(73) is
		 * OIKEN. Code 0 maps to NONE, not to null.
		 */
		public static EnergySupplier fromCode(int code)
		{
			return operators.get(code);
		}
	}

	public enum PricingModel
	{
		CONSUMPTION(0),
		FLAT_FEE(1);

		public final int code;

		private PricingModel(int c) { code = c; }

		/**
		 * Only 0 and 1 are mapped and there is no UNKNOWN constant, so any other code, such as 2,
		 * yields null.
		 */
		public static PricingModel fromCode(int code)
		{
			return pricingModels.get(code);
		}
	}

	public enum Brand
	{
		SYVIFEN(1),
		EMOTI(2),
		VALT(3),
		EMILFREY(4),
		KIA(5),
		HONDA(6),
		DSAUTO(7),
		JAGUAR(8),
		LANDROVER(9),
		MITSUBISHI(10),
		TOYOTA(11),
		LEXUS(12),
		ACS(13),
		NISKO(14),
		OPEL(15);

		public final int code;

		private Brand(int c) { code = c; }

		/**
		 * Codes start at 1 with no constant for 0, so fromCode(0) returns null, as does any code
		 * above 15.
		 */
		public static Brand fromCode(int code)
		{
			return brands.get(code);
		}
	}
}
