// Stand-in for PayPal Checkout's create-order step and the order enums it takes.
package com.paypal.checkout.createorder

import com.paypal.checkout.PayPalCheckout
import com.paypal.checkout.order.OrderRequest
import java.util.UUID

fun interface CreateOrder {
  fun create(createOrderActions: CreateOrderActions)
}

/** The create-order step's answers: an order id or token for the checkout, or a cancel. */
class CreateOrderActions {
  internal var cancelled = false

  /** Keeps the order under a new id and passes that id on. */
  fun create(order: OrderRequest, onOrderCreated: (orderId: String) -> Unit) {
    val id = UUID.randomUUID().toString()
    PayPalCheckout.orders[id] = order
    set(id)
    onOrderCreated(id)
  }

  fun set(orderId: String) {
    PayPalCheckout.orderId = orderId
  }

  fun setBillingAgreementId(billingAgreementId: String) = set(billingAgreementId)

  fun setVaultApprovalSessionId(vaultApprovalSessionId: String) = set(vaultApprovalSessionId)

  fun cancel() {
    cancelled = true
  }
}

enum class OrderIntent { CAPTURE, AUTHORIZE }

enum class UserAction { CONTINUE, PAY_NOW }

enum class ShippingPreference { NO_SHIPPING, GET_FROM_FILE, SET_PROVIDED_ADDRESS }

enum class ShippingType { SHIPPING, PICKUP }

enum class ItemCategory { DIGITAL_GOODS, PHYSICAL_GOODS }

enum class CurrencyCode {
  AUD, BRL, CAD, CHF, CNY, CZK, DKK, EUR, GBP, HKD, HUF, ILS, INR, JPY, MXN, MYR, NOK, NZD, PHP, PLN,
  RUB, SEK, SGD, THB, TWD, USD,
}
