/*
 * Converts an order described on the JavaScript side, received as a React Native ReadableMap, into
 * a PayPal checkout OrderRequest. It also turns PayPal error and approval results back into
 * WritableMaps. toOrder is the entry point: it reads the intent, the application context and the
 * purchase units, and each of these descends through nested getters for amounts, items, shipping,
 * payee and addresses. Getters named getMaybe return null when their entry is absent, while the
 * others throw one of the BridgableExceptions. Every enum-like string must match a constant name
 * exactly or it throws, and each call reads only the map it is given.
 */
package com.zallevik

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.paypal.checkout.approve.ApprovalData
import com.paypal.checkout.createorder.CurrencyCode
import com.paypal.checkout.createorder.ItemCategory
import com.paypal.checkout.createorder.OrderIntent
import com.paypal.checkout.createorder.ShippingPreference
import com.paypal.checkout.createorder.ShippingType
import com.paypal.checkout.createorder.UserAction
import com.paypal.checkout.error.ErrorInfo
import com.paypal.checkout.order.Address
import com.paypal.checkout.order.Amount
import com.paypal.checkout.order.AppContext
import com.paypal.checkout.order.BreakDown
import com.paypal.checkout.order.Items
import com.paypal.checkout.order.Options
import com.paypal.checkout.order.OrderRequest
import com.paypal.checkout.order.Payee
import com.paypal.checkout.order.PurchaseUnit
import com.paypal.checkout.order.Shipping
import com.paypal.checkout.order.UnitAmount

/**
 * Used for fields the order cannot do without, such as item name, quantity, amount values and
 * country code; a null result from getString throws InvalidString instead of passing null on.
 */
@Throws(BridgableExceptions.InvalidString::class)
fun ReadableMap.getNonNullableString(key: String): String {
    return this.getString(key) ?: throw BridgableExceptions.InvalidString()
}

@Throws(
    BridgableExceptions.InvalidAppContext::class,
    BridgableExceptions.InvalidShippingPreference::class,
    BridgableExceptions.InvalidUserAction::class
)
/**
 * The applicationContext map itself is required and throws InvalidAppContext when missing, but
 * every field inside it is optional; userAction and shippingPreference are validated only when
 * present.
 */
fun ReadableMap.getAppContext(key: String): AppContext? {
    val appContextMap = this.getMap(key) ?: throw BridgableExceptions.InvalidAppContext()
    val returnUrl = appContextMap.getString("returnUrl")
    val brandName = appContextMap.getString("brandName")
    val locale = appContextMap.getString("locale")
    val userAction = appContextMap.getMaybeUserAction("userAction")
    val shippingPreference = appContextMap.getMaybeShippingPreference("shippingPreference")
    val cancelUrl = appContextMap.getString("cancelUrl")

    // AppContext takes returnUrl and cancelUrl positionally before brandName and locale, so the
    // order of these arguments decides which URL lands in which field; the two enum fields are
    // passed by name.
    return AppContext(returnUrl, cancelUrl, brandName, locale, shippingPreference = shippingPreference, userAction = userAction)

}

/**
 * Maps the exact strings CONTINUE and PAY_NOW to UserAction; an absent value gives null, while any
 * other string, including a different letter case such as "pay_now", throws InvalidUserAction.
 */
@Throws(BridgableExceptions.InvalidUserAction::class)
fun ReadableMap.getMaybeUserAction(key: String): UserAction? {
    val userActionString = this.getString(key) ?: return null
    return when(userActionString){
        "CONTINUE" -> UserAction.CONTINUE
        "PAY_NOW" -> UserAction.PAY_NOW
        else -> throw BridgableExceptions.InvalidUserAction()
    }
}

/**
 * Follows the same pattern for the three shipping preferences: null when absent, the matching
 * constant when the name is exact, InvalidShippingPreference for anything else.
 */
@Throws(BridgableExceptions.InvalidShippingPreference::class)
fun ReadableMap.getMaybeShippingPreference(key: String): ShippingPreference? {
    val maybeShippingPreference: String = this.getString(key) ?: return null
    return when(maybeShippingPreference){
        "NO_SHIPPING" -> ShippingPreference.NO_SHIPPING
        "GET_FROM_FILE" -> ShippingPreference.GET_FROM_FILE
        "SET_PROVIDED_ADDRESS" -> ShippingPreference.SET_PROVIDED_ADDRESS
        else -> throw BridgableExceptions.InvalidShippingPreference()
    }
}

@Throws(
    BridgableExceptions.InvalidAmount::class,
    BridgableExceptions.InvalidBreakdown::class,
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidItemCategory::class,
    BridgableExceptions.InvalidOptions::class,
    BridgableExceptions.InvalidPurchaseUnitList::class,
    BridgableExceptions.InvalidString::class,
    BridgableExceptions.InvalidUnitAmout::class,
    BridgableExceptions.InvalidUserAction::class
)
fun ReadableMap.getPurchaseUnitList(key: String): List<PurchaseUnit> {
    // A missing purchaseUnits array throws, but an empty array passes and yields an empty list.
    val purchaseUnitsList = this.getArray(key) ?: throw BridgableExceptions.InvalidPurchaseUnitList()
    // The converted copy is used only for its count of indices; each element is read again through
    // getMap so it stays a ReadableMap for toPurchaseUnit, and a failure in any one unit aborts
    // the whole list.
    return purchaseUnitsList.toArrayList().indices.map { idx ->
        val map = purchaseUnitsList.getMap(idx)
        return@map map.toPurchaseUnit()
    }
}

/**
 * Builds one purchase unit in which the five text fields are optional, payee, shipping and items
 * may be absent, and only amount is required.
 */
@Throws(
    BridgableExceptions.InvalidAmount::class,
    BridgableExceptions.InvalidBreakdown::class,
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidItemCategory::class,
    BridgableExceptions.InvalidOptions::class,
    BridgableExceptions.InvalidString::class,
    BridgableExceptions.InvalidUnitAmout::class,
    BridgableExceptions.InvalidUserAction::class
)
fun ReadableMap.toPurchaseUnit(): PurchaseUnit {
    val referenceId = this.getString("referenceId")
    val description = this.getString("purchaseUnitDescription")
    val invoiceId = this.getString("invoiceId")
    val customId = this.getString("customId")
    val softDescriptor = this.getString("softDescriptor")
    val payee = this.getMaybePayee("payee")
    val shipping = this.getMaybeShipping("shipping")
    val amount = this.getAmount("amount")
    val items = this.getMaybeItemsList("items")
    // Arguments are passed by name, so their order here does not matter; the
    // purchaseUnitDescription entry feeds the description field.
    return PurchaseUnit(refernceId = referenceId, purchaseUnitDescription = description,invoiceId = invoiceId, customId = customId, softDescriptor = softDescriptor, shipping = shipping, items = items, payee = payee, amount = amount)
}

@Throws(
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidItemCategory::class,
    BridgableExceptions.InvalidString::class,
    BridgableExceptions.InvalidUnitAmout::class
)
fun ReadableMap.getMaybeItemsList(key: String): List<Items>? {
    // No items array gives null rather than an empty list, so the purchase unit then carries no
    // items at all.
    val itemsArray = this.getArray(key) ?: return null
    return itemsArray.toArrayList().indices.map { idx ->
        val map = itemsArray.getMap(idx)
        // Name, quantity and unitAmount are required for each item and throw when missing;
        // quantity stays a string, so "2" is passed on as is with no numeric check here.
        return@map Items.Builder()
            .name(map.getNonNullableString("name"))
            .description(map.getString("itemDescription"))
            .sku(map.getString("sku"))
            .quantity(map.getNonNullableString("quantity"))
            .unitAmount(map.getUnitAmount("unitAmount"))
            .tax(map.getMaybeUnitAmount("tax"))
            .also { builder ->
                val itemCategory = map.getMaybeCategory("category") ?: return@also
                // Reached only when a category string is present; return@also leaves the builder
                // untouched when it is absent, so build sees no category call instead of a null
                // one.
                builder.category(itemCategory)
            }.build()


    }
}

/**
 * Only DIGITAL_GOODS and PHYSICAL_GOODS are accepted; an absent value gives null, and the item
 * builder then skips the category.
 */
@Throws(BridgableExceptions.InvalidItemCategory::class)
fun ReadableMap.getMaybeCategory(key: String): ItemCategory?{
    val itemCategoryString = this.getString(key) ?: return null
    return when(itemCategoryString){
        "DIGITAL_GOODS" -> ItemCategory.DIGITAL_GOODS
        "PHYSICAL_GOODS" -> ItemCategory.PHYSICAL_GOODS
        else -> throw BridgableExceptions.InvalidItemCategory()
    }
}

@Throws(
    BridgableExceptions.InvalidAmount::class,
    BridgableExceptions.InvalidBreakdown::class,
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidString::class
)
fun ReadableMap.getAmount(key: String): Amount{
    // Always reads the "amount" entry, whatever key is given
    val amountMap = this.getMap("amount") ?: throw BridgableExceptions.InvalidAmount()
    // Currency code and value are required and throw InvalidCurrencyCode or InvalidString; the
    // value stays a string such as "10.00" and is not checked against the breakdown.
    return Amount(amountMap.getCurrencyCode("currencyCode"), amountMap.getNonNullableString("value"), amountMap.getMaybeBreakdown("breakdown"))
}

@Throws(
    BridgableExceptions.InvalidBreakdown::class,
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidString::class
)
fun ReadableMap.getMaybeBreakdown(key: String): BreakDown? {
    // A missing breakdown gives null, so an amount may carry none.
    val breakDownMap = this.getMap(key) ?: return null

    // Each part of the breakdown is optional on its own, so a breakdown holding only itemTotal is
    // accepted.
    val itemTotal = breakDownMap.getMaybeUnitAmount("itemTotal")
    val shipping = breakDownMap.getMaybeUnitAmount("shipping")
    val handling = breakDownMap.getMaybeUnitAmount("handling")
    val insurance = breakDownMap.getMaybeUnitAmount("insurance")
    val taxTotal = breakDownMap.getMaybeUnitAmount("taxTotal")
    val shippingDiscount = breakDownMap.getMaybeUnitAmount("shippingDiscount")

    // BreakDown receives its parts positionally, with taxTotal before shippingDiscount and
    // insurance last, unlike the read order above; swapping arguments here would silently move
    // amounts between fields.
    return BreakDown(itemTotal, shipping, handling, taxTotal, shippingDiscount, insurance)
}

@Throws(
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidOptions::class,
    BridgableExceptions.InvalidString::class,
    BridgableExceptions.InvalidUserAction::class
)
fun ReadableMap.getMaybeShipping(key: String): Shipping? {
    // Shipping is optional, and even when it is present both its address and its options may be
    // absent, giving a Shipping with null fields.
    val shippingMap = this.getMap(key) ?: return null
    val address = shippingMap.getMaybeAddress("address")
    val options = shippingMap.getMaybeOptionsList("options")

    return Shipping(address = address, options = options)
}


@Throws(
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidOptions::class,
    BridgableExceptions.InvalidString::class,
    BridgableExceptions.InvalidUserAction::class
)
fun ReadableMap.getMaybeOptionsList(key: String): List<Options>? {
    val maybeOptionsList = this.getArray(key) ?: return null
    // withIndex pairs each converted element with its index; the converted copy serves only to
    // check the element type, and the fields are then read from the ReadableMap at the same index.
    return maybeOptionsList.toArrayList().withIndex().map { (idx, element) ->
        if (element !is Map<*, *>) throw BridgableExceptions.InvalidOptions()
        val option = maybeOptionsList.getMap(idx)

        val id = option.getNonNullableString("id")
        val label = option.getNonNullableString("label")
        val selected = option.getBoolean("selected")
        // In each option, id and label are required and throw when missing, while type and amount
        // may be absent.
        val type = option.getMaybeShippingType("type")
        val amount = option.getMaybeUnitAmount("amount")

        return@map Options(
            id = id,
            selected = selected,
            label = label,
            type = type,
            amount = amount
        )

    }
}

/**
 * Accepts only SHIPPING and PICKUP as exact strings; an absent type gives null.
 */
@Throws(BridgableExceptions.InvalidUserAction::class)
fun ReadableMap.getMaybeShippingType(key: String): ShippingType? {
    val maybeShippingType : String = this.getString(key) ?: return null
    return when(maybeShippingType){
        "SHIPPING" -> ShippingType.SHIPPING
        "PICKUP" -> ShippingType.PICKUP
        else -> throw BridgableExceptions.InvalidUserAction()
    }
}

/**
 * Both payee fields are optional and passed through unchecked, so a payee map with neither entry
 * yields a Payee holding two nulls.
 */
fun ReadableMap.getMaybePayee(key: String): Payee?{
    val payeeMap = this.getMap(key) ?: return null
    return Payee(payeeMap.getString("emailAddress"), payeeMap.getString("merchantId"))
}

@Throws(
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidString::class
)
/**
 * This is the optional form, where an absent entry gives null, but a map that is present must
 * still carry a valid currency code and a value.
 */
fun ReadableMap.getMaybeUnitAmount(key: String): UnitAmount? {
    val unitAmountMap = this.getMap(key) ?: return null
    return unitAmountMap.toUnitAmount()
}

@Throws(
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidString::class,
    BridgableExceptions.InvalidUnitAmout::class
)
/**
 * This is the required form, used for an item's unitAmount; a missing map throws InvalidUnitAmout
 * before any field is read.
 */
fun ReadableMap.getUnitAmount(key: String): UnitAmount {
    val unitAmountMap = this.getMap(key) ?: throw BridgableExceptions.InvalidUnitAmout()
    return unitAmountMap.toUnitAmount()
}

@Throws(
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidString::class
)
/**
 * Shared by both forms above so the amount rules live in one place; for example, {currencyCode:
 * "USD", value: "9.99"} yields a UnitAmount with USD and "9.99".
 */
fun ReadableMap.toUnitAmount(): UnitAmount {
    val currency = this.getCurrencyCode("currencyCode")
    val value = this.getNonNullableString("value")
    return UnitAmount(currency, value)
}

/**
 * Accepts only the listed codes as exact uppercase strings; a missing value or any other code,
 * including lowercase "usd", throws InvalidCurrencyCode.
 */
@Throws(BridgableExceptions.InvalidCurrencyCode::class)
fun ReadableMap.getCurrencyCode(key: String): CurrencyCode {
    val currencyCodeStringValue = this.getString(key) ?: throw BridgableExceptions.InvalidCurrencyCode()
    return when(currencyCodeStringValue){
        "AUD" -> CurrencyCode.AUD
        "BRL" -> CurrencyCode.BRL
        "CAD" -> CurrencyCode.CAD
        "CHF" -> CurrencyCode.CHF
        "CNY" -> CurrencyCode.CNY
        "CZK" -> CurrencyCode.CZK
        "DKK" -> CurrencyCode.DKK
        "EUR" -> CurrencyCode.EUR
        "GBP" -> CurrencyCode.GBP
        "HKD" -> CurrencyCode.HKD
        "HUF" -> CurrencyCode.HUF
        "ILS" -> CurrencyCode.ILS
        "INR" -> CurrencyCode.INR
        "JPY" -> CurrencyCode.JPY
        "MXN" -> CurrencyCode.MXN
        "MYR" -> CurrencyCode.MYR
        "NOK" -> CurrencyCode.NOK
        "NZD" -> CurrencyCode.NZD
        "PHP" -> CurrencyCode.PHP
        "PLN" -> CurrencyCode.PLN
        "RUB" -> CurrencyCode.RUB
        "SEK" -> CurrencyCode.SEK
        "SGD" -> CurrencyCode.SGD
        "THB" -> CurrencyCode.THB
        "TWD" -> CurrencyCode.TWD
        "USD" -> CurrencyCode.USD
        else -> throw BridgableExceptions.InvalidCurrencyCode()
    }
}


@Throws(BridgableExceptions.InvalidString::class)
fun ReadableMap.getMaybeAddress(key: String): Address? {
    val addressMap = this.getMap(key) ?: return null
    val addressLine1 = addressMap.getString("addressLine1")
    val addressLine2 = addressMap.getString("addressLine2")
    val adminArea1 = addressMap.getString("adminArea1")
    val adminArea2 = addressMap.getString("adminArea2")
    // countryCode is the only required address field; every other line is passed through even when
    // null.
    val countryCode = addressMap.getNonNullableString("countryCode")
    val postalCode = addressMap.getString("postalCode")
    // Address takes postalCode before countryCode, so the positional order in this call must be
    // kept.
    return Address(addressLine1, addressLine2, adminArea1, adminArea2, postalCode, countryCode)
}

/**
 * Turns a JavaScript order into an OrderRequest; the arguments are evaluated in order, so an
 * intent error surfaces before an application context error, and that before any purchase unit
 * error.
 */
@Throws(
    BridgableExceptions.InvalidAmount::class,
    BridgableExceptions.InvalidAppContext::class,
    BridgableExceptions.InvalidBreakdown::class,
    BridgableExceptions.InvalidCurrencyCode::class,
    BridgableExceptions.InvalidItemCategory::class,
    BridgableExceptions.InvalidOptions::class,
    BridgableExceptions.InvalidOrderIntent::class,
    BridgableExceptions.InvalidPurchaseUnitList::class,
    BridgableExceptions.InvalidShippingPreference::class,
    BridgableExceptions.InvalidString::class,
    BridgableExceptions.InvalidUnitAmout::class,
    BridgableExceptions.InvalidUserAction::class
)
fun ReadableMap.toOrder(): OrderRequest {
    return OrderRequest(
        getOrderIntent("intent"),
        getAppContext("applicationContext"),
        getPurchaseUnitList("purchaseUnits")
    )
}

@Throws(BridgableExceptions.InvalidOrderIntent::class)
fun ReadableMap.getOrderIntent(key: String): OrderIntent{
    // The when runs on a possibly null string, so a missing intent falls to else and throws just
    // like an unknown one such as "capture".
    return when(this.getString(key)){
        "CAPTURE" -> OrderIntent.CAPTURE
        "AUTHORIZE" -> OrderIntent.AUTHORIZE
        else -> throw BridgableExceptions.InvalidOrderIntent()
    }
}

/**
 * Flattens the error details into a string-keyed map for the JavaScript side, reporting the error
 * by its localized message rather than as an object.
 */
fun ErrorInfo.toWritableMap(): WritableMap {
    val map = WritableNativeMap()
    map.putString("error", error.localizedMessage)
    map.putString("reason", reason)
    map.putString("orderId", orderId)
    map.putString("nativeSdkVersion", nativeSdkVersion)
    return map
}

/**
 * Only the order id of an approval is passed back; no other approval field is copied.
 */
fun ApprovalData.toWritableMap(): WritableMap {
    val map = WritableNativeMap()
    map.putString("orderId", orderId)
    return map
}
