// Stand-in for PayPal Checkout's order types: plain values that an order request is built from.
package com.paypal.checkout.order

import com.paypal.checkout.createorder.CurrencyCode
import com.paypal.checkout.createorder.ItemCategory
import com.paypal.checkout.createorder.OrderIntent
import com.paypal.checkout.createorder.ShippingPreference
import com.paypal.checkout.createorder.ShippingType
import com.paypal.checkout.createorder.UserAction

data class OrderRequest(val intent: OrderIntent, val appContext: AppContext?, val purchaseUnitList: List<PurchaseUnit>)

data class AppContext(
  val returnUrl: String?,
  val cancelUrl: String?,
  val brandName: String?,
  val locale: String?,
  val shippingPreference: ShippingPreference?,
  val userAction: UserAction?,
)

data class PurchaseUnit(
  val refernceId: String?,
  val purchaseUnitDescription: String?,
  val invoiceId: String?,
  val customId: String?,
  val softDescriptor: String?,
  val shipping: Shipping?,
  val items: List<Items>?,
  val payee: Payee?,
  val amount: Amount,
)

data class Amount(val currencyCode: CurrencyCode, val value: String, val breakdown: BreakDown?)

data class BreakDown(
  val itemTotal: UnitAmount?,
  val shipping: UnitAmount?,
  val handling: UnitAmount?,
  val taxTotal: UnitAmount?,
  val shippingDiscount: UnitAmount?,
  val insurance: UnitAmount?,
)

data class UnitAmount(val currencyCode: CurrencyCode, val value: String)

data class Items(
  val name: String,
  val description: String?,
  val sku: String?,
  val quantity: String,
  val unitAmount: UnitAmount,
  val tax: UnitAmount?,
  val category: ItemCategory?,
) {
  class Builder {
    private var name = ""
    private var description: String? = null
    private var sku: String? = null
    private var quantity = ""
    private var unitAmount: UnitAmount? = null
    private var tax: UnitAmount? = null
    private var category: ItemCategory? = null

    fun name(name: String) = apply { this.name = name }

    fun description(description: String?) = apply { this.description = description }

    fun sku(sku: String?) = apply { this.sku = sku }

    fun quantity(quantity: String) = apply { this.quantity = quantity }

    fun unitAmount(unitAmount: UnitAmount) = apply { this.unitAmount = unitAmount }

    fun tax(tax: UnitAmount?) = apply { this.tax = tax }

    fun category(category: ItemCategory) = apply { this.category = category }

    fun build() = Items(name, description, sku, quantity, checkNotNull(unitAmount), tax, category)
  }
}

data class Options(val id: String, val selected: Boolean, val label: String, val type: ShippingType?, val amount: UnitAmount?)

data class Payee(val emailAddress: String?, val merchantId: String?)

data class Shipping(val address: Address?, val options: List<Options>?)

data class Address(
  val addressLine1: String?,
  val addressLine2: String?,
  val adminArea1: String?,
  val adminArea2: String?,
  val postalCode: String?,
  val countryCode: String,
)

/** Handed to the approval callback; the module keeps it but calls none of its members. */
class OrderActions
