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
    println("module ${module.getName()}, view managers ${ZalleVikPackage().createViewManagers(host.context)}")
    println("config ${PayPalCheckout.checkoutConfig}")

    println(host.start { it.createOrderActionCreate(orderMap()) { id -> println("created order ${id[0]}") } })
    println("stored ${PayPalCheckout.orders[PayPalCheckout.orderId]}")
    PayPalCheckout.approve()
    println(host.next())

    println(host.start { it.createOrderActionSetOrderId("ORDER-42") })
    PayPalCheckout.approve()
    println(host.next())
    println(host.start { it.createOrderActionSetBillingAgreementToken("BA-7") })
    PayPalCheckout.approve()
    println(host.next())
    println(host.start { it.createOrderActionSetVaultApprovalSessionID("VAULT-9") })
    host.answers["SHIPPING_CHANGE"] = { module.shippingChangeActionApprove() }
    println("shipping change approved: ${PayPalCheckout.changeShipping()}, ${host.next()}")
    host.answers["SHIPPING_CHANGE"] = { module.shippingChangeActionReject() }
    println("shipping change approved: ${PayPalCheckout.changeShipping()}, ${host.next()}")
    PayPalCheckout.approve()
    println(host.next())

    println(host.start { it.createOrderActionCancel() })
    println(host.next())
    println(host.start { it.createOrderActionSetOrderId("ORDER-43") })
    PayPalCheckout.cancel()
    println(host.next())
    println(host.start { })
    println(host.next())

    try {
      module.notifyEventHandled("DONE")
    } catch (e: IllegalArgumentException) {
      println("mistake caught: ${e.message}")
    }
  }
}
