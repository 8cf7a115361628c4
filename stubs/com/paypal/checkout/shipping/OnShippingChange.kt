// Stand-in for PayPal Checkout's shipping-change callback; its actions record what JS answered.
package com.paypal.checkout.shipping

fun interface OnShippingChange {
  fun onShippingChanged(shippingChangeData: ShippingChangeData, shippingChangeActions: ShippingChangeActions)
}

class ShippingChangeData(val orderId: String?)

class ShippingChangeActions {
  /** True once approved, false once rejected, null while neither. */
  var approved: Boolean? = null
    private set

  fun approve() {
    approved = true
  }

  fun reject() {
    approved = false
  }
}
