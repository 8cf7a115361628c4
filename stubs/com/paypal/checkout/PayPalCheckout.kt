// Stand-in for PayPal's checkout service, which is not rebuilt: it keeps the config and the
// callbacks, runs the create-order step, keeps each created order under a new id, and takes the
// buyer's own steps (approve, change shipping, cancel) only when the example or a test calls them.
package com.paypal.checkout

import com.paypal.checkout.approve.Approval
import com.paypal.checkout.approve.ApprovalData
import com.paypal.checkout.approve.OnApprove
import com.paypal.checkout.cancel.OnCancel
import com.paypal.checkout.config.CheckoutConfig
import com.paypal.checkout.createorder.CreateOrder
import com.paypal.checkout.createorder.CreateOrderActions
import com.paypal.checkout.error.ErrorInfo
import com.paypal.checkout.error.OnError
import com.paypal.checkout.order.OrderActions
import com.paypal.checkout.order.OrderRequest
import com.paypal.checkout.shipping.OnShippingChange
import com.paypal.checkout.shipping.ShippingChangeActions
import com.paypal.checkout.shipping.ShippingChangeData
import java.util.concurrent.ConcurrentHashMap

object PayPalCheckout {
  const val NATIVE_SDK_VERSION = "stand-in-1.0"

  var checkoutConfig: CheckoutConfig? = null
    private set

  /** The orders created by CreateOrderActions.create, by their new ids. */
  val orders = ConcurrentHashMap<String, OrderRequest>()

  /** The order id, or token, that the current create-order step set; the buyer acts on it. */
  @Volatile var orderId: String? = null
    internal set

  private var onApprove: OnApprove? = null
  private var onShippingChange: OnShippingChange? = null
  private var onCancel: OnCancel? = null
  private var onError: OnError? = null

  fun setConfig(config: CheckoutConfig) {
    checkoutConfig = config
  }

  fun registerCallbacks(onApprove: OnApprove?, onShippingChange: OnShippingChange?, onCancel: OnCancel?, onError: OnError?) {
    this.onApprove = onApprove
    this.onShippingChange = onShippingChange
    this.onCancel = onCancel
    this.onError = onError
  }

  /** Runs the create-order step on the caller's thread; a cancel or a missing order is reported once it returns. */
  fun startCheckout(createOrder: CreateOrder) {
    orderId = null
    val actions = CreateOrderActions()
    createOrder.create(actions)
    if (actions.cancelled) {
      onCancel?.onCancel()
    } else if (orderId == null) {
      onError?.onError(ErrorInfo(IllegalStateException("The create-order step ended with no order"), "NO_ORDER", null, NATIVE_SDK_VERSION))
    }
  }

  /** The buyer approves the checkout's order. */
  fun approve() {
    onApprove?.onApprove(Approval(ApprovalData(checkNotNull(orderId) { "No order to approve" }), OrderActions()))
  }

  /** The buyer changes the shipping; gives true when JS approved it, false when JS rejected it, else null. */
  fun changeShipping(): Boolean? {
    val actions = ShippingChangeActions()
    onShippingChange?.onShippingChanged(ShippingChangeData(orderId), actions)
    return actions.approved
  }

  /** The buyer cancels in PayPal's screens. */
  fun cancel() {
    onCancel?.onCancel()
  }
}
