/*
 * Drives ZalleVikModule through Host, with the PayPalCheckout stub playing the buyer. Each test
 * starts a checkout and has JS answer CREATE_ORDER in some way. It then approves, cancels or
 * changes shipping, and reads the event JS got from host.next(). JUnit makes a new instance per
 * test, so each test gets its own Host and event queue. PayPalCheckout is a single object that
 * holds the config, the orders and the current order id.
 */
package com.zallevik

import com.facebook.react.bridge.ReactApplicationContext
import com.paypal.checkout.PayPalCheckout
import com.paypal.checkout.config.Environment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZalleVikModuleTest {
  private val host = Host()
  private val module = host.module

  @Test
  fun packageGivesOneModuleAndNoViewManagers() {
    // Uses a context apart from the host's, so this check does not depend on the module the host
    // already created.
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    val modules = ZalleVikPackage().createNativeModules(context)
    assertEquals("ZalleVik", (modules.single() as ZalleVikModule).getName())
    assertTrue(ZalleVikPackage().createViewManagers(context).isEmpty())
  }

  @Test
  fun firstResumeSetsConfigFromStringsAndLaterResumesKeepIt() {
    val config = PayPalCheckout.checkoutConfig!!
    assertEquals(RuntimeEnvironment.getApplication(), config.application)
    assertEquals("zallevik-sandbox-client", config.clientId)
    assertEquals(Environment.SANDBOX, config.environment)
    assertEquals("com.zallevik://paypalpay", config.returnUrl)

    // Changes the config and resumes again, to show that a later resume leaves the changed config
    // in place.
    PayPalCheckout.setConfig(config.copy(clientId = "other"))
    host.context.onHostResume()
    assertEquals("other", PayPalCheckout.checkoutConfig!!.clientId)
  }

  @Test
  fun startReturnsAtOnceAndEmitsCreateOrder() {
    val returned = CountDownLatch(1)
    var startHadReturned = false
    // The JS answer waits for a countdown that only happens after start returns. If start waited
    // for JS, the await would time out after five seconds and record false.
    host.answers["CREATE_ORDER"] = { startHadReturned = returned.await(5, TimeUnit.SECONDS) }
    module.start()
    returned.countDown()
    assertEquals("CREATE_ORDER" to null, host.next())
    assertTrue(startHadReturned)
  }

  @Test
  fun orderCreatedFromMapIsStoredAndItsIdComesBackInApprove() {
    var createdId: Any? = null
    host.start { it.createOrderActionCreate(orderMap()) { id -> createdId = id.single() } }
    // The stored order equals a fresh conversion of orderMap, so the module hands the converted
    // map to create unchanged.
    assertEquals(orderMap().toOrder(), PayPalCheckout.orders[createdId])

    PayPalCheckout.approve()
    val (name, params) = host.next()!!
    assertEquals("APPROVE", name)
    assertEquals(createdId, params!!.getString("orderId"))
  }

  @Test
  fun givenOrderIdOrTokenIsApproved() {
    val setters = listOf<(ZalleVikModule) -> Unit>(
      { it.createOrderActionSetOrderId("ORDER-1") },
      { it.createOrderActionSetBillingAgreementToken("BA-1") },
      { it.createOrderActionSetVaultApprovalSessionID("VAULT-1") },
    )
    // zip pairs each setter with the id it passes, by position in the two lists.
    for ((setter, id) in setters.zip(listOf("ORDER-1", "BA-1", "VAULT-1"))) {
      host.start(setter)
      PayPalCheckout.approve()
      assertEquals(id, host.next()!!.second!!.getString("orderId"))
    }
  }

  @Test
  fun cancelWhileCreatingEmitsCancel() {
    host.start { it.createOrderActionCancel() }
    assertEquals("CANCEL" to null, host.next())
  }

  @Test
  fun shippingChangeIsApprovedOrRejectedByJs() {
    host.start { it.createOrderActionSetOrderId("ORDER-2") }
    host.answers["SHIPPING_CHANGE"] = { module.shippingChangeActionApprove() }
    // The stub's changeShipping returns the actions' state once the callback returns. So true here
    // means JS's approve had already reached the actions by then.
    assertEquals(true, PayPalCheckout.changeShipping())
    assertEquals("SHIPPING_CHANGE" to null, host.next())
    host.answers["SHIPPING_CHANGE"] = { module.shippingChangeActionReject() }
    assertEquals(false, PayPalCheckout.changeShipping())
  }

  @Test
  fun buyerCancelEmitsCancel() {
    host.start { it.createOrderActionSetOrderId("ORDER-3") }
    PayPalCheckout.cancel()
    assertEquals("CANCEL" to null, host.next())
  }

  @Test
  fun createOrderWithNoOrderEmitsErrorWithItsFields() {
    host.start { }
    val (name, params) = host.next()!!
    assertEquals("ERROR", name)
    // ErrorInfo's exception message, reason, null order id and SDK version each come back as a
    // separate param.
    assertEquals("The create-order step ended with no order", params!!.getString("error"))
    assertEquals("NO_ORDER", params.getString("reason"))
    assertNull(params.getString("orderId"))
    assertEquals(PayPalCheckout.NATIVE_SDK_VERSION, params.getString("nativeSdkVersion"))
  }

  @Test
  fun notifyEventHandledRejectsNameThatIsNoEvent() {
    // notifyEventHandled accepts only event names, and any other name throws.
    assertThrows(IllegalArgumentException::class.java) { module.notifyEventHandled("DONE") }
  }
}
