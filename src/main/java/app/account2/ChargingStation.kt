/*
 * Holds one charging station's data, read from a property-list dictionary and written back to one.
 * ChargingStation.fromPlist runs the private constructor, which calls init to copy each key that
 * is present into the fields. toPlist rebuilds a dictionary from those fields, with nested plugs,
 * tariffs and timeZone written by their own toMap. Getters and setters work on the fields in
 * between. The per-payment-method price getters do not store anything: each call filters the raw
 * prices list again through cheapestPerPowerStep.
 */
package app.account2

import app.payment.PaymentMethod
import app.ui.station.PriceListKt.cheapestPerPowerStep
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSString
import java.io.Serializable

/**
 * The no-argument constructor leaves every field at its default: zero, false, null, or an empty
 * list. Java serialization of a station also writes its Connector, Tariff and ChargeStub objects,
 * so those types must be serializable too, or writing the object fails with
 * NotSerializableException.
 */
class ChargingStation() : Serializable {

    /**
     * Delegating to this() runs all property initializers first, so every list field is already an
     * empty ArrayList when init starts appending to it. Without that order, the safe calls in init
     * would find null lists and skip every element.
     */
    private constructor(dictionary: NSDictionary) : this() {
        init(dictionary)
    }

    private var id: String? = null
    private var operatorId = 0
    private var name: String? = null
    private var street: String? = null
    private var city: String? = null
    private var zipCode: String? = null
    private var accessRestrictionId = 0
    private var locationTypeId = 0
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * This list is filled only by appending in init. Nothing in this class assigns it again, so it
     * is never null here and starts empty.
     */
    private var paymentMethods: MutableList<Int>? = ArrayList()
    private var numberOfPlugs = 0
    private var numberOfAvailablePlugs = 0
    private var maxPlugCountForRoaming = 0
    private var vehiclesAllowed: MutableList<Int>? = ArrayList()
    /**
     * This list is built from the plugs array, one Connector per element, in array order. toPlist
     * writes it back in the same order.
     */
    private var plugs: MutableList<Connector>? = ArrayList()
    private var statusId = 0
    private var description: String? = null
    private var locationDescription: String? = null
    /**
     * These are the raw tariffs from the prices key, in array order. The payment-method getters
     * below derive their filtered lists from this list on every call.
     */
    private var prices: MutableList<Tariff>? = ArrayList()
    private var distance = 0.0
    private var maxAccountConsumption = 0
    private var maxAccountDuration = 0
    private var boxId = 0
    private var canChargeBeStarted = false
    private var canChargeBeStopped = false
    private var isUserAccessGranted = false
    private var isAnOnlineModel = false
    private var numberOfKoPlugs = 0
    private var displayFullPriceButton = false
    private var isInstantReservationAllowed = false
    private var nbOfChargeLine = 0

    /**
     * This field comes from a nested dictionary through ChargeStub.fromMap and is written back
     * with toMap. It stays null when the key is absent, and toPlist then leaves the key out.
     */
    private var timeZone: ChargeStub? = null
    private var displayOperatorPromo = false
    private var operatorPromoDescription: String? = null
    private var descriptionSmall: String? = null
    private var imgeFileLastUpdate: String? = null
    /**
     * These tariffs come from the feePrices key. They are returned unfiltered by getFeePrices,
     * unlike prices, which goes through cheapestPerPowerStep.
     */
    private var feePrices: MutableList<Tariff>? = ArrayList()
    private var energyTypes: MutableList<Int>? = ArrayList()
    private var mapMarkerTypeId = 0

    private var energyProviderId = 0
    private var energyProviderName: String? = null
    private var energyProviderLogoId = 0
    private var energyCertificateName: String? = null
    private var energyCertificateLink: String? = null
    private var floorNumber = 0
    private var isRoamingEvse = false
    /**
     * This list comes from its own supportedPaymentMethods key and is filled separately from
     * paymentMethods. Reading one list never changes the other.
     */
    private var supportedPaymentMethods: MutableList<Int>? = ArrayList()

    /**
     * Recomputed on every call by passing the whole prices list to cheapestPerPowerStep with
     * PaymentMethod.RFID. The result would be null only if prices were null, which nothing in this
     * class sets.
     */
    fun getRfidPrices(): List<Tariff>? {
        return prices?.let { cheapestPerPowerStep(it, PaymentMethod.RFID) }
    }

    /**
     * Same computation as getRfidPrices, but with PaymentMethod.SCAN_AND_CHARGE as the payment
     * method handed to cheapestPerPowerStep.
     */
    fun getScanAndChargePrices(): List<Tariff>? {
        return prices?.let { cheapestPerPowerStep(it, PaymentMethod.SCAN_AND_CHARGE) }
    }

    fun getStatusId(): Int {
        return statusId
    }

    fun getStreet(): String? {
        return street
    }

    /**
     * Returns the field itself, not a copy. Adding to or removing from the returned list changes
     * this station, and changes what toPlist writes under supportedPaymentMethods.
     */
    fun getSupportedPaymentMethods(): MutableList<Int>? {
        return supportedPaymentMethods
    }

    /**
     * Returns the live mutable list. Changes made by the caller show up in the next toPlist
     * output.
     */
    fun getVehiclesAllowed(): MutableList<Int>? {
        return vehiclesAllowed
    }

    /**
     * After fromPlist this is never null, because init puts "-" here when the key is missing. Only
     * setZipCode(null) can make it null again.
     */
    fun getZipCode(): String? {
        return zipCode
    }

    fun isAnOnlineModel(): Boolean {
        return isAnOnlineModel
    }

    fun isInstantReservationAllowed(): Boolean {
        return isInstantReservationAllowed
    }

    fun isRoamingEvse(): Boolean {
        return isRoamingEvse
    }

    fun isUserAccessGranted(): Boolean {
        return isUserAccessGranted
    }


    fun setAccessRestrictionId(accessRestrictionId: Int) {
        this.accessRestrictionId = accessRestrictionId
    }

    fun setAnOnlineModel(anOnlineModel: Boolean) {
        isAnOnlineModel = anOnlineModel
    }

    fun setBoxId(boxId: Int) {
        this.boxId = boxId
    }

    fun setCanChargeBeStarted(canChargeBeStarted: Boolean) {
        this.canChargeBeStarted = canChargeBeStarted
    }

    fun setCanChargeBeStopped(canChargeBeStopped: Boolean) {
        this.canChargeBeStopped = canChargeBeStopped
    }

    fun setCity(city: String?) {
        this.city = city
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun setDescriptionSmall(descriptionSmall: String?) {
        this.descriptionSmall = descriptionSmall
    }

    fun setDisplayFullPriceButton(displayFullPriceButton: Boolean) {
        this.displayFullPriceButton = displayFullPriceButton
    }

    fun setDisplayOperatorPromo(displayOperatorPromo: Boolean) {
        this.displayOperatorPromo = displayOperatorPromo
    }

    fun setDistance(distance: Double) {
        this.distance = distance
    }

    fun setEnergyCertificateLink(energyCertificateLink: String?) {
        this.energyCertificateLink = energyCertificateLink
    }

    fun setEnergyCertificateName(energyCertificateName: String?) {
        this.energyCertificateName = energyCertificateName
    }

    fun setEnergyProviderId(energyProviderId: Int) {
        this.energyProviderId = energyProviderId
    }

    fun setEnergyProviderLogoId(energyProviderLogoId: Int) {
        this.energyProviderLogoId = energyProviderLogoId
    }

    fun setEnergyProviderName(energyProviderName: String?) {
        this.energyProviderName = energyProviderName
    }

    fun setFloorNumber(floorNumber: Int) {
        this.floorNumber = floorNumber
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun setImgeFileLastUpdate(imgeFileLastUpdate: String?) {
        this.imgeFileLastUpdate = imgeFileLastUpdate
    }

    fun setInstantReservationAllowed(instantReservationAllowed: Boolean) {
        isInstantReservationAllowed = instantReservationAllowed
    }

    fun setLatitude(latitude: Double) {
        this.latitude = latitude
    }

    fun setLocationDescription(locationDescription: String?) {
        this.locationDescription = locationDescription
    }

    fun setLongitude(longitude: Double) {
        this.longitude = longitude
    }

    fun setMapMarkerTypeId(mapMarkerTypeId: Int) {
        this.mapMarkerTypeId = mapMarkerTypeId
    }

    fun setMaxAccountConsumption(maxAccountConsumption: Int) {
        this.maxAccountConsumption = maxAccountConsumption
    }

    fun setMaxAccountDuration(maxAccountDuration: Int) {
        this.maxAccountDuration = maxAccountDuration
    }

    fun setMaxPlugCountForRoaming(maxPlugCountForRoaming: Int) {
        this.maxPlugCountForRoaming = maxPlugCountForRoaming
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setNbOfChargeLine(nbOfChargeLine: Int) {
        this.nbOfChargeLine = nbOfChargeLine
    }

    fun setNumberOfAvailablePlugs(numberOfAvailablePlugs: Int) {
        this.numberOfAvailablePlugs = numberOfAvailablePlugs
    }

    fun setNumberOfKoPlugs(numberOfKoPlugs: Int) {
        this.numberOfKoPlugs = numberOfKoPlugs
    }

    fun setNumberOfPlugs(numberOfPlugs: Int) {
        this.numberOfPlugs = numberOfPlugs
    }

    fun setOperatorId(operatorId: Int) {
        this.operatorId = operatorId
    }

    fun setOperatorPromoDescription(operatorPromoDescription: String?) {
        this.operatorPromoDescription = operatorPromoDescription
    }

    fun setRoamingEvse(roamingEvse: Boolean) {
        isRoamingEvse = roamingEvse
    }

    fun setStatusId(statusId: Int) {
        this.statusId = statusId
    }

    fun setStreet(street: String?) {
        this.street = street
    }

    /**
     * Passing null makes toPlist leave out the timeZone key. A later fromPlist of that output then
     * leaves the field null as well.
     */
    fun setTimeZone(timeZone: ChargeStub?) {
        this.timeZone = timeZone
    }

    fun setUserAccessGranted(userAccessGranted: Boolean) {
        isUserAccessGranted = userAccessGranted
    }

    /**
     * A null set here makes toPlist leave out zipCode. Reading that dictionary back then gives "-"
     * rather than null.
     */
    fun setZipCode(zipCode: String?) {
        this.zipCode = zipCode
    }

    fun getAccessRestrictionId(): Int {
        return accessRestrictionId
    }

    fun getCanChargeBeStarted(): Boolean {
        return canChargeBeStarted
    }

    fun getCity(): String? {
        return city
    }

    fun getDescription(): String? {
        return description
    }

    fun isDisplayFullPriceButton(): Boolean {
        return displayFullPriceButton
    }

    fun isDisplayOperatorPromo(): Boolean {
        return displayOperatorPromo
    }

    fun getDistance(): Double {
        return distance
    }

    fun getEnergyCertificateLink(): String? {
        return energyCertificateLink
    }

    fun getEnergyTypes(): List<Int>? {
        return energyTypes
    }

    fun getFeePrices(): List<Tariff>? {
        return feePrices
    }

    fun getId(): String? {
        return id
    }

    fun getImgeFileLastUpdate(): String? {
        return imgeFileLastUpdate
    }

    fun getLatitude(): Double {
        return latitude
    }

    fun getLocationDescription(): String? {
        return locationDescription
    }

    fun getLongitude(): Double {
        return longitude
    }

    fun getMapMarkerTypeId(): Int {
        return mapMarkerTypeId
    }

    fun getName(): String? {
        return name
    }

    fun getNumberOfAvailablePlugs(): Int {
        return numberOfAvailablePlugs
    }

    fun getNumberOfPlugs(): Int {
        return numberOfPlugs
    }

    fun getOperatorPromoDescription(): String? {
        return operatorPromoDescription
    }

    /**
     * The element type allows null, but init only adds intValue results, so the list read from a
     * plist holds no nulls.
     */
    fun getPaymentMethods(): List<Int?>? {
        return paymentMethods
    }

    /**
     * Holds Connector objects in the order of the plist array. This is the same live list that
     * toPlist serializes.
     */
    fun getPlugs(): List<Connector?>? {
        return plugs
    }

    /**
     * Returns every tariff as read, before any filtering by payment method. Use the payment-method
     * getters to get the per-method view.
     */
    fun getPrices(): List<Tariff?>? {
        return prices
    }

    // Mobile app payments are billed with the RFID prices
    fun getPricesByPaymentMethod(chargingStationPaymentMethod: PaymentMethod): List<Tariff?>? {
        // Chooses the filtered list by payment method. RFID and MOBILE_APP give the same list,
        // CONTACTLESS gives the contactless list, and SCAN_AND_CHARGE gives the scan-and-charge
        // list. Each branch recomputes its list from prices on every call.
        when (chargingStationPaymentMethod) {
            PaymentMethod.RFID, PaymentMethod.MOBILE_APP -> return getRfidPrices()
            PaymentMethod.CONTACTLESS -> return getContactlessPrices()
            PaymentMethod.SCAN_AND_CHARGE -> {
                return getScanAndChargePrices()
            }

            else -> {
                // Any other PaymentMethod value gets null rather than an empty list, so callers
                // must handle null before iterating.
                return null
            }
        }
    }

    /**
     * Same computation as the RFID and scan-and-charge getters, filtering prices through
     * cheapestPerPowerStep with PaymentMethod.CONTACTLESS.
     */
    fun getContactlessPrices(): List<Tariff>? {
        return prices?.let {
            cheapestPerPowerStep(
                it,
                PaymentMethod.CONTACTLESS,
            )
        }
    }

    /**
     * Every key is optional: a missing key leaves the field at its default (0, 0.0, false, null or
     * an empty list). The one exception is zipCode, which gets "-". A key that is present must
     * hold the expected plist type, or the cast throws ClassCastException and construction fails.
     * Array keys append to the lists, which is correct only because this runs once on a freshly
     * built instance.
     */
    private fun init(dictionary: NSDictionary) {
        // Each scalar follows the same pattern: the objectForKey null check decides whether to
        // read, then the value is cast to NSString or NSNumber and converted to a Kotlin value.
        if (dictionary.objectForKey("id") != null) this.id = (dictionary.objectForKey("id") as NSString).toString()
        if (dictionary.objectForKey("operatorId") != null) this.operatorId =
            (dictionary.objectForKey("operatorId") as NSNumber).intValue()
        if (dictionary.objectForKey("name") != null) this.name = (dictionary.objectForKey("name") as NSString).toString()
        if (dictionary.objectForKey("street") != null) this.street = (dictionary.objectForKey("street") as NSString).toString()
        if (dictionary.objectForKey("city") != null) this.city = (dictionary.objectForKey("city") as NSString).toString()
        // A missing zip code is stored as "-"
        if (dictionary.objectForKey("zipCode") != null) this.zipCode = (dictionary.objectForKey("zipCode") as NSString).toString()
        else this.zipCode = "-"
        if (dictionary.objectForKey("accessRestrictionId") != null) this.accessRestrictionId =
            (dictionary.objectForKey("accessRestrictionId") as NSNumber).intValue()
        // Coordinates are read as doubles. When a key is absent the field stays 0.0 and cannot be
        // told apart from a real zero.
        if (dictionary.objectForKey("latitude") != null) this.latitude = (dictionary.objectForKey("latitude") as NSNumber).doubleValue()
        if (dictionary.objectForKey("longitude") != null) this.longitude =
            (dictionary.objectForKey("longitude") as NSNumber).doubleValue()
        // Each NSNumber in the array is appended as an Int, keeping array order. For example, an
        // array holding 1 and 3 gives paymentMethods [1, 3]. An empty array leaves the list empty.
        if (dictionary.objectForKey("paymentMethods") != null) {
            for (itemObject in (dictionary.objectForKey("paymentMethods") as NSArray).getArray()) {
                paymentMethods?.add((itemObject as NSNumber).intValue())
            }
        }
        if (dictionary.objectForKey("numberOfPlugs") != null) this.numberOfPlugs =
            (dictionary.objectForKey("numberOfPlugs") as NSNumber).intValue()
        if (dictionary.objectForKey("numberOfAvailablePlugs") != null) this.numberOfAvailablePlugs =
            (dictionary.objectForKey("numberOfAvailablePlugs") as NSNumber).intValue()
        if (dictionary.objectForKey("maxPlugCountForRoaming") != null) this.maxPlugCountForRoaming =
            (dictionary.objectForKey("maxPlugCountForRoaming") as NSNumber).intValue()
        // Same append pattern as paymentMethods. Each element must be an NSNumber, or the cast
        // throws partway through and the elements before it stay in the list.
        if (dictionary.objectForKey("vehiclesAllowed") != null) {
            for (itemObject in (dictionary.objectForKey("vehiclesAllowed") as NSArray).getArray()) {
                vehiclesAllowed?.add((itemObject as NSNumber).intValue())
            }
        }
        if (dictionary.objectForKey("plugs") != null) {
            for (itemObject in (dictionary.objectForKey("plugs") as NSArray).getArray()) {
                // Every element of the plugs array must be a dictionary, because it is handed to
                // Connector.fromMap without any check.
                plugs?.add(Connector.fromMap(itemObject as NSDictionary))
            }
        }
        if (dictionary.objectForKey("statusId") != null) this.statusId = (dictionary.objectForKey("statusId") as NSNumber).intValue()
        if (dictionary.objectForKey("description") != null) this.description =
            (dictionary.objectForKey("description") as NSString).toString()
        if (dictionary.objectForKey("locationDescription") != null)
            this.locationDescription = (dictionary.objectForKey("locationDescription") as NSString).toString()
        // Each element must be a dictionary for Tariff.fromMap. The resulting list is the input
        // that all of the payment-method price getters filter.
        if (dictionary.objectForKey("prices") != null) {
            for (itemObject in (dictionary.objectForKey("prices") as NSArray).getArray()) {
                prices?.add(Tariff.fromMap(itemObject as NSDictionary))
            }
        }
        if (dictionary.objectForKey("distance") != null) this.distance =
            (dictionary.objectForKey("distance") as NSNumber).doubleValue()
        if (dictionary.objectForKey("maxAccountConsumption") != null) this.maxAccountConsumption =
            (dictionary.objectForKey("maxAccountConsumption") as NSNumber).intValue()
        if (dictionary.objectForKey("maxAccountDuration") != null) this.maxAccountDuration =
            (dictionary.objectForKey("maxAccountDuration") as NSNumber).intValue()
        if (dictionary.objectForKey("boxId") != null) this.boxId = (dictionary.objectForKey("boxId") as NSNumber).intValue()
        // Boolean flags are stored as NSNumber and read with boolValue. A missing key leaves the
        // flag false.
        if (dictionary.objectForKey("canChargeBeStarted") != null) this.canChargeBeStarted =
            (dictionary.objectForKey("canChargeBeStarted") as NSNumber).boolValue()
        if (dictionary.objectForKey("canChargeBeStopped") != null) this.canChargeBeStopped =
            (dictionary.objectForKey("canChargeBeStopped") as NSNumber).boolValue()
        if (dictionary.objectForKey("isUserAccessGranted") != null) this.isUserAccessGranted =
            (dictionary.objectForKey("isUserAccessGranted") as NSNumber).boolValue()
        if (dictionary.objectForKey("isAnOnlineModel") != null) this.isAnOnlineModel =
            (dictionary.objectForKey("isAnOnlineModel") as NSNumber).boolValue()
        if (dictionary.objectForKey("numberOfKoPlugs") != null) this.numberOfKoPlugs =
            (dictionary.objectForKey("numberOfKoPlugs") as NSNumber).intValue()
        if (dictionary.objectForKey("displayFullPriceButton") != null) this.displayFullPriceButton =
            (dictionary.objectForKey("displayFullPriceButton") as NSNumber).boolValue()
        if (dictionary.objectForKey("isInstantReservationAllowed") != null) this.isInstantReservationAllowed =
            (dictionary.objectForKey("isInstantReservationAllowed") as NSNumber).boolValue()
        if (dictionary.objectForKey("nbOfChargeLine") != null) this.nbOfChargeLine =
            (dictionary.objectForKey("nbOfChargeLine") as NSNumber).intValue()

        // timeZone is a nested dictionary, not a scalar, so it is built with ChargeStub.fromMap.
        // Any other plist type under this key fails the cast.
        if (dictionary.objectForKey("timeZone") != null) this.timeZone =
            ChargeStub.fromMap(dictionary.objectForKey("timeZone") as NSDictionary)
        if (dictionary.objectForKey("displayOperatorPromo") != null) this.displayOperatorPromo =
            (dictionary.objectForKey("displayOperatorPromo") as NSNumber).boolValue()
        if (dictionary.objectForKey("operatorPromoDescription") != null) this.operatorPromoDescription =
            (dictionary.objectForKey("operatorPromoDescription") as NSString).toString()
        if (dictionary.objectForKey("descriptionSmall") != null) this.descriptionSmall =
            (dictionary.objectForKey("descriptionSmall") as NSString).toString()
        if (dictionary.objectForKey("imgeFileLastUpdate") != null) this.imgeFileLastUpdate =
            (dictionary.objectForKey("imgeFileLastUpdate") as NSString).toString()
        // Fee tariffs are parsed like prices, through Tariff.fromMap, but kept in their own list
        // and never filtered.
        if (dictionary.objectForKey("feePrices") != null) {
            for (itemObject in (dictionary.objectForKey("feePrices") as NSArray).getArray()) {
                feePrices?.add(Tariff.fromMap(itemObject as NSDictionary))
            }
        }
        // Energy types are appended as Ints in array order, the same way as the other integer
        // arrays.
        if (dictionary.objectForKey("energyTypes") != null) {
            for (itemObject in (dictionary.objectForKey("energyTypes") as NSArray).getArray()) {
                energyTypes?.add((itemObject as NSNumber).intValue())
            }
        }
        if (dictionary.objectForKey("mapMarkerTypeId") != null) this.mapMarkerTypeId =
            (dictionary.objectForKey("mapMarkerTypeId") as NSNumber).intValue()

        if (dictionary.objectForKey("energyProviderId") != null) this.energyProviderId =
            (dictionary.objectForKey("energyProviderId") as NSNumber).intValue()
        if (dictionary.objectForKey("energyProviderName") != null) this.energyProviderName =
            (dictionary.objectForKey("energyProviderName") as NSString).toString()
        if (dictionary.objectForKey("energyProviderLogoId") != null) this.energyProviderLogoId =
            (dictionary.objectForKey("energyProviderLogoId") as NSNumber).intValue()
        if (dictionary.objectForKey("energyCertificateName") != null) this.energyCertificateName =
            (dictionary.objectForKey("energyCertificateName") as NSString).toString()
        if (dictionary.objectForKey("energyCertificateLink") != null) this.energyCertificateLink =
            (dictionary.objectForKey("energyCertificateLink") as NSString).toString()
        if (dictionary.objectForKey("floorNumber") != null) this.floorNumber =
            (dictionary.objectForKey("floorNumber") as NSNumber).intValue()
        if (dictionary.objectForKey("isRoamingEvse") != null) this.isRoamingEvse =
            (dictionary.objectForKey("isRoamingEvse") as NSNumber).boolValue()
        // This is the last key read. Its list is separate from paymentMethods even though both
        // hold integer codes.
        if (dictionary.objectForKey("supportedPaymentMethods") != null) {
            for (itemObject in (dictionary.objectForKey("supportedPaymentMethods") as NSArray).getArray()) {
                supportedPaymentMethods?.add((itemObject as NSNumber).intValue())
            }
        }
    }

    /**
     * Builds a new dictionary on each call. Numbers and booleans are always written, even at their
     * default values. Strings and timeZone are written only when non-null. Lists are written as
     * arrays in their current order. Feeding the result to fromPlist gives back the same field
     * values, except that a null zipCode comes back as "-".
     */
    fun toPlist(): NSDictionary {
        val dictionary = NSDictionary()
        // String fields are left out when null, which matches init: a missing key leaves the field
        // null on the next read.
        if (id != null) dictionary.put("id", NSString(id.toString()))
        // Numeric fields have no null state, so they are always written. A station read from a
        // dictionary without operatorId therefore writes operatorId 0 here.
        dictionary.put("operatorId", NSNumber(operatorId))
        if (name != null) dictionary.put("name", NSString(name.toString()))
        if (street != null) dictionary.put("street", NSString(street.toString()))
        if (city != null) dictionary.put("city", NSString(city.toString()))
        if (zipCode != null) dictionary.put("zipCode", NSString(zipCode.toString()))
        dictionary.put("accessRestrictionId", NSNumber(accessRestrictionId))
        dictionary.put("locationTypeId", NSNumber(locationTypeId))
        // Coordinates are always written as real numbers. A station read without coordinates
        // writes 0.0 for both here.
        dictionary.put("latitude", NSNumber(latitude))
        dictionary.put("longitude", NSNumber(longitude))
        // The array is given its final size up front, and setValue fills each index from 0 to
        // size-1, so every slot holds a value before the array is stored.
        if (paymentMethods != null) {
            val array = NSArray(paymentMethods!!.size)
            for (i in paymentMethods!!.indices) {
                array.setValue(i, NSNumber(paymentMethods!!.get(i)))
            }
            dictionary.put("paymentMethods", array)
        }
        dictionary.put("numberOfPlugs", NSNumber(numberOfPlugs))
        dictionary.put("numberOfAvailablePlugs", NSNumber(numberOfAvailablePlugs))
        dictionary.put("maxPlugCountForRoaming", NSNumber(maxPlugCountForRoaming))
        // Same sized-array pattern as paymentMethods. An empty list writes an empty array, so the
        // key is still present.
        if (vehiclesAllowed != null) {
            val array = NSArray(vehiclesAllowed!!.size)
            for (i in vehiclesAllowed!!.indices) {
                array.setValue(i, NSNumber(vehiclesAllowed!!.get(i)))
            }
            dictionary.put("vehiclesAllowed", array)
        }
        // The plugs array keeps list order, so plug positions survive a round trip through
        // fromPlist.
        if (plugs != null) {
            val array = NSArray(plugs!!.size)
            for (i in plugs!!.indices) {
                // Each plug is written with toMap, which is the counterpart of the
                // Connector.fromMap call used when reading.
                array.setValue(i, plugs!!.get(i).toMap())
            }
            dictionary.put("plugs", array)
        }
        dictionary.put("statusId", NSNumber(statusId))
        if (description != null) dictionary.put("description", NSString(description.toString()))
        if (locationDescription != null) dictionary.put(
            "locationDescription",
            NSString(locationDescription.toString())
        )
        // This writes the raw prices list, not any per-payment-method result, so reading the
        // output back restores the full unfiltered set.
        if (prices != null) {
            val array = NSArray(prices!!.size)
            for (i in prices!!.indices) {
                array.setValue(i, prices!!.get(i).toMap())
            }
            dictionary.put("prices", array)
        }
        dictionary.put("distance", NSNumber(distance))
        dictionary.put("maxAccountConsumption", NSNumber(maxAccountConsumption))
        dictionary.put("maxAccountDuration", NSNumber(maxAccountDuration))
        dictionary.put("boxId", NSNumber(boxId))
        // Booleans are written with the NSNumber boolean constructor, which init reads back with
        // boolValue.
        dictionary.put("canChargeBeStarted", NSNumber(canChargeBeStarted))
        dictionary.put("canChargeBeStopped", NSNumber(canChargeBeStopped))
        dictionary.put("isUserAccessGranted", NSNumber(isUserAccessGranted))
        dictionary.put("isAnOnlineModel", NSNumber(isAnOnlineModel))
        dictionary.put("numberOfKoPlugs", NSNumber(numberOfKoPlugs))
        dictionary.put("displayFullPriceButton", NSNumber(displayFullPriceButton))
        dictionary.put("isInstantReservationAllowed", NSNumber(isInstantReservationAllowed))
        dictionary.put("nbOfChargeLine", NSNumber(nbOfChargeLine))
        // The timeZone key is left out entirely when the field is null, instead of being written
        // as an empty dictionary.
        if (timeZone != null) dictionary.put("timeZone", timeZone!!.toMap())
        dictionary.put("displayOperatorPromo", NSNumber(displayOperatorPromo))
        if (operatorPromoDescription != null) dictionary.put(
            "operatorPromoDescription",
            NSString(operatorPromoDescription.toString())
        )
        if (descriptionSmall != null) dictionary.put("descriptionSmall", NSString(descriptionSmall.toString()))
        if (imgeFileLastUpdate != null) dictionary.put(
            "imgeFileLastUpdate",
            NSString(imgeFileLastUpdate.toString())
        )
        // Fee tariffs are written through Tariff.toMap in list order, mirroring how init reads
        // them.
        if (feePrices != null) {
            val array = NSArray(feePrices!!.size)
            for (i in feePrices!!.indices) {
                array.setValue(i, feePrices!!.get(i).toMap())
            }
            dictionary.put("feePrices", array)
        }
        // Energy types are written as NSNumber integers, one per list element, in list order.
        if (energyTypes != null) {
            val array = NSArray(energyTypes!!.size)
            for (i in energyTypes!!.indices) {
                array.setValue(i, NSNumber(energyTypes!!.get(i)))
            }
            dictionary.put("energyTypes", array)
        }
        dictionary.put("mapMarkerTypeId", NSNumber(mapMarkerTypeId))
        dictionary.put("energyProviderId", NSNumber(energyProviderId))
        if (energyProviderName != null) dictionary.put(
            "energyProviderName",
            NSString(energyProviderName.toString())
        )
        dictionary.put("energyProviderLogoId", NSNumber(energyProviderLogoId))
        if (energyCertificateName != null) dictionary.put(
            "energyCertificateName",
            NSString(energyCertificateName.toString())
        )
        if (energyCertificateLink != null) dictionary.put(
            "energyCertificateLink",
            NSString(energyCertificateLink.toString())
        )
        // floorNumber is always written, as 0 when it was never read or set.
        dictionary.put("floorNumber", NSNumber(floorNumber))
        dictionary.put("isRoamingEvse", NSNumber(isRoamingEvse))
        // These list fields start non-null and nothing here sets them to null, so this branch
        // always runs and writes the key, as an empty array when nothing was read.
        if (supportedPaymentMethods != null) {
            val array = NSArray(supportedPaymentMethods!!.size)
            for (i in supportedPaymentMethods!!.indices) {
                array.setValue(i, NSNumber(supportedPaymentMethods!!.get(i)))
            }
            dictionary.put("supportedPaymentMethods", array)
        }
        // The caller owns the returned dictionary. Later changes to this station do not alter it,
        // except through nested objects whose toMap results may share state.
        return dictionary
    }

    /**
     * The companion is the only way to build a station from a dictionary, because the dictionary
     * constructor is private.
     */
    companion object {
        @JvmStatic
        fun fromPlist(dictionary: NSDictionary): ChargingStation {
            // Each call creates a new instance, so the list appends inside init always start from
            // empty lists and never double up.
            return ChargingStation(dictionary)
        }
    }
}
