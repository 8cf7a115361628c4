/*
 * Checks the conversions from JS maps to PayPal order values. toOrder turns a map shaped like
 * orderMap into an OrderRequest, and toEnvironment turns a name into an Environment. One test
 * compares a whole converted order with one built by hand. Another feeds maps that grow by one
 * field at a time, so each assertion fails on exactly one field and names the exception class for
 * it. The last test covers environment names.
 */
package com.zallevik

import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.paypal.checkout.config.Environment
import com.paypal.checkout.createorder.CurrencyCode.USD
import com.paypal.checkout.createorder.ItemCategory
import com.paypal.checkout.createorder.OrderIntent
import com.paypal.checkout.createorder.ShippingPreference
import com.paypal.checkout.createorder.ShippingType
import com.paypal.checkout.createorder.UserAction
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class BridgableTest {
  private fun usd(value: String) = UnitAmount(USD, value)

  @Test
  fun toOrderPutsEachValueInItsField() {
    // The expected order is built by position, so two string fields swapped by toOrder would still
    // compile. Every field holds a distinct value, so such a swap breaks equality. Keys absent
    // from orderMap come out null: the Pick up option has no amount, and Guide has no
    // itemDescription, sku or tax.
    val expected = OrderRequest(
      OrderIntent.CAPTURE,
      AppContext(
        "com.zallevik://return", "com.zallevik://cancel", "Zalle Books", "en-US",
        ShippingPreference.SET_PROVIDED_ADDRESS, UserAction.PAY_NOW,
      ),
      listOf(
        PurchaseUnit(
          "unit-1", "Books", "INV-7", "C-3", "ZALLE",
          Shipping(
            Address("1 Main St", "Flat 2", "CA", "San Jose", "95131", "US"),
            listOf(
              Options("post", true, "Post", ShippingType.SHIPPING, usd("5.00")),
              Options("shop", false, "Pick up", ShippingType.PICKUP, null),
            ),
          ),
          listOf(
            Items("Atlas", "Hardcover", "AT-1", "2", usd("10.00"), usd("1.25"), ItemCategory.PHYSICAL_GOODS),
            Items("Guide", null, null, "1", usd("5.00"), null, ItemCategory.DIGITAL_GOODS),
          ),
          Payee("shop@zallevik.com", "M-1"),
          Amount(USD, "32.00", BreakDown(usd("25.00"), usd("5.00"), usd("1.00"), usd("2.50"), usd("1.50"), usd("0.00"))),
        ),
      ),
    )
    // Data-class equality goes down through every nested value and compares lists in order. One
    // wrong field or one reordered item fails the test.
    assertEquals(expected, orderMap().toOrder())
  }

  @Test
  fun toOrderThrowsTheClassOfTheFieldThatFails() {
    // The map is filled in order, so later pairs override earlier ones. For example,
    // order("intent" to "SALE") gives intent SALE, not CAPTURE.
    fun order(vararg entries: Pair<String, Any?>) = WritableNativeMap("intent" to "CAPTURE", *entries).toOrder()
    // Puts the given entries in the only purchase unit, next to an empty applicationContext, so
    // any failure comes from the unit.
    fun unit(vararg entries: Pair<String, Any?>) =
      order("applicationContext" to WritableNativeMap(), "purchaseUnits" to WritableNativeArray(WritableNativeMap(*entries)))
    val amount = "amount" to money("1.00")
    // Adds one item with a name and quantity beside a valid amount, so only the given entries
    // decide the outcome.
    fun item(vararg entries: Pair<String, Any?>) =
      unit(amount, "items" to WritableNativeArray(WritableNativeMap("name" to "Atlas", "quantity" to "1", *entries)))

    // SALE is neither CAPTURE nor AUTHORIZE, the two OrderIntent constants.
    assertThrows(BridgableExceptions.InvalidOrderIntent::class.java) { order("intent" to "SALE") }
    assertThrows(BridgableExceptions.InvalidAppContext::class.java) { order() }
    assertThrows(BridgableExceptions.InvalidPurchaseUnitList::class.java) { order("applicationContext" to WritableNativeMap()) }
    // Each check adds just the field the check before it lacked. Here intent, context and unit
    // list are valid, and the unit has no amount.
    assertThrows(BridgableExceptions.InvalidAmount::class.java) { unit() }
    // An amount without a breakdown is accepted and gets a null breakdown. An empty
    // applicationContext is accepted too.
    assertEquals(Amount(USD, "1.00", null), unit(amount).purchaseUnitList.single().amount)
    // Names must match the enum constant exactly, so lower-case usd is rejected.
    assertThrows(BridgableExceptions.InvalidCurrencyCode::class.java) { orderMap(currencyCode = "usd").toOrder() }
    // A missing currencyCode gives InvalidCurrencyCode, not InvalidString.
    assertThrows(BridgableExceptions.InvalidCurrencyCode::class.java) { unit("amount" to WritableNativeMap("value" to "1.00")) }
    assertThrows(BridgableExceptions.InvalidUserAction::class.java) {
      order("applicationContext" to WritableNativeMap("userAction" to "pay_now"))
    }
    // PICKUP names a ShippingType, so a value from another enum is not accepted as a shipping
    // preference.
    assertThrows(BridgableExceptions.InvalidShippingPreference::class.java) {
      order("applicationContext" to WritableNativeMap("shippingPreference" to "PICKUP"))
    }
    assertThrows(BridgableExceptions.InvalidItemCategory::class.java) {
      // SERVICES is not an ItemCategory constant, and the item already has a valid unitAmount, so
      // only the category can fail.
      item("unitAmount" to money("1.00"), "category" to "SERVICES")
    }
    assertThrows(BridgableExceptions.InvalidUnitAmout::class.java) { item() }
    // The unit amount has a currency but no value, so the missing value string is what fails.
    assertThrows(BridgableExceptions.InvalidString::class.java) { item("unitAmount" to WritableNativeMap("currencyCode" to "USD")) }
    // An options element that is a plain string rather than a map must come out as InvalidOptions.
    assertThrows(BridgableExceptions.InvalidOptions::class.java) {
      unit(amount, "shipping" to WritableNativeMap("options" to WritableNativeArray("post")))
    }
  }

  @Test
  fun toEnvironmentTakesTheThreeExactNames() {
    // Each exact name maps to its constant, compared in list order.
    assertEquals(listOf(Environment.SANDBOX, Environment.LIVE, Environment.STAGE), listOf("SANDBOX", "LIVE", "STAGE").map { it.toEnvironment() })
    // Matching is case-sensitive here too.
    assertThrows(BridgableExceptions.InvalidEnvironment::class.java) { "sandbox".toEnvironment() }
  }
}
