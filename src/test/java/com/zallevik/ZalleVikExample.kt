/*
 * Runs one checkout after another against Host and prints what JS receives. It covers an order
 * created from orderMap, then each kind of id or token, then shipping changes that are approved
 * and rejected. It ends with two cancels, a create-order step that sets nothing, and a bad event
 * name.
 */
package com.zallevik

import com.paypal.checkout.PayPalCheckout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The example, kept out of the tests' default run: the host's part and the app's JavaScript side
 * through every job, printing each event and result.
 */
@RunWith(RobolectricTestRunner::class)
class ZalleVikExample {
  @Test
  fun run() {
    val host = Host()
    val module = host.module
    fun got(event: Any?) = println("JS got $event")
    println("module ${module.getName()}, view managers ${ZalleVikPackage().createViewManagers(host.context)}")
    println("config ${PayPalCheckout.checkoutConfig}")

    // Host.start prints the CREATE_ORDER event. The created id arrives as the first argument of
    // the callback.
    got(host.start { it.createOrderActionCreate(orderMap()) { id -> println("created order ${id[0]}") } })
    println("stored ${PayPalCheckout.orders[PayPalCheckout.orderId]}")
    PayPalCheckout.approve()
    got(host.next())

    got(host.start { it.createOrderActionSetOrderId("ORDER-42") })
    PayPalCheckout.approve()
    got(host.next())
    got(host.start { it.createOrderActionSetBillingAgreementToken("BA-7") })
    PayPalCheckout.approve()
    got(host.next())
    got(host.start { it.createOrderActionSetVaultApprovalSessionID("VAULT-9") })
    // The answer must be in place before changeShipping, because JS picks it by event name when
    // SHIPPING_CHANGE arrives.
    host.answers["SHIPPING_CHANGE"] = { module.shippingChangeActionApprove() }
    println("shipping change approved: ${PayPalCheckout.changeShipping()}, JS got ${host.next()}")
    host.answers["SHIPPING_CHANGE"] = { module.shippingChangeActionReject() }
    println("shipping change approved: ${PayPalCheckout.changeShipping()}, JS got ${host.next()}")
    PayPalCheckout.approve()
    got(host.next())

    got(host.start { it.createOrderActionCancel() })
    got(host.next())
    got(host.start { it.createOrderActionSetOrderId("ORDER-43") })
    PayPalCheckout.cancel()
    got(host.next())
    // An answer that sets nothing ends the create-order step with no order, so the next event is
    // ERROR.
    got(host.start { })
    got(host.next())

    try {
      // DONE is no event name, so this call throws IllegalArgumentException, which the module test
      // also expects.
      module.notifyEventHandled("DONE")
    } catch (e: IllegalArgumentException) {
      println("mistake caught: ${e.message}")
    }
  }
}
