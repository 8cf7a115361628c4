/*
 * Connects the PayPal Checkout SDK to JavaScript. On the first host resume it configures the SDK
 * from string resources and registers its callbacks. Each callback stores the SDK's action object
 * in a field, emits a device event, and blocks its thread on that event's channel until JS calls
 * notifyEventHandled with the same name. JS action calls made during that wait reach the stored
 * object, which is cleared afterwards.
 */
package com.zallevik

import android.app.Application
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.paypal.checkout.PayPalCheckout
import com.paypal.checkout.approve.OnApprove
import com.paypal.checkout.cancel.OnCancel
import com.paypal.checkout.config.CheckoutConfig
import com.paypal.checkout.config.SettingsConfig
import com.paypal.checkout.createorder.CreateOrder
import com.paypal.checkout.createorder.CreateOrderActions
import com.paypal.checkout.error.OnError
import com.paypal.checkout.order.OrderActions
import com.paypal.checkout.shipping.OnShippingChange
import com.paypal.checkout.shipping.ShippingChangeActions
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking

class ZalleVikModule(
  reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  /**
   * Non-null only while a CREATE_ORDER event waits for JS, so createOrderAction calls at any other
   * time do nothing.
   */
  internal var createOrderActions: CreateOrderActions? = null
  private var approvalActions: OrderActions? = null
  private var shippingChangeActions: ShippingChangeActions? = null
  /**
   * Set only after config and callback registration finish, so if toEnvironment throws, the next
   * resume tries again.
   */
  private var isInitialized = false

  enum class Event {
    CREATE_ORDER,
    SHIPPING_CHANGE,
    ERROR,
    CANCEL,
    APPROVE,
  }

  /**
   * Default-constructed channels are rendezvous: send and receive each wait for the other, so one
   * notifyEventHandled releases one waiting sendEvent.
   */
  val createOrderChannel = Channel<Unit>()
  val cancelChannel = Channel<Unit>()
  val errorChannel = Channel<Unit>()
  val approveChannel = Channel<Unit>()
  val shippingChangeChannel = Channel<Unit>()

  override fun getName() = "ZalleVik"

  init {
    reactContext.addLifecycleEventListener(this)
  }

  /**
   * Runs on every resume; init returns at once after its first complete run.
   */
  override fun onHostResume() {
    // Activity `onResume`
    init()
  }

  override fun onHostPause() {
    // Activity `onPause`
  }

  override fun onHostDestroy() {
    // Activity `onDestroy`
  }

  private fun init() {
    if (isInitialized) return

    val applicationContext = reactApplicationContext.applicationContext

    // These string resources must exist in the app, and the environment string must be SANDBOX,
    // LIVE or STAGE.
    val clientId = applicationContext.resources.getString(R.string.paypal_checkout_client_id)
    val environment =
      applicationContext.resources.getString(R.string.paypal_checkout_environment).toEnvironment()
    val returnUrl = applicationContext.resources.getString(R.string.paypal_checkout_return_url)

    PayPalCheckout.setConfig(
      config = CheckoutConfig(
        application = applicationContext as Application,
        clientId = clientId,
        environment = environment,
        returnUrl = returnUrl,
        settingsConfig = SettingsConfig()
      )
    )

    PayPalCheckout.registerCallbacks(
      OnApprove {
        approvalActions = it.orderActions
        sendEvent(
          Event.APPROVE,
          params = it.data.toWritableMap()
        )
        approvalActions = null
      },
      OnShippingChange { _, shippingActions ->
        shippingChangeActions = shippingActions
        sendEvent(Event.SHIPPING_CHANGE)
        // Cleared once JS reports the event handled, so later approve or reject calls do nothing.
        shippingChangeActions = null
      },
      OnCancel {
        sendEvent(Event.CANCEL)
      },
      OnError {
        sendEvent(Event.ERROR, params = it.toWritableMap())
      }
    )

    isInitialized = true
  }

  @ReactMethod
  fun start() {
    // startCheckout is called from a new thread, so the wait inside CreateOrder cannot hold the
    // thread that called start if the SDK runs it there.
    Thread {
      PayPalCheckout.startCheckout(
        CreateOrder {
          createOrderActions = it
          sendEvent(Event.CREATE_ORDER)
          createOrderActions = null
        }
      )
    }.start()
  }

  /**
   * The when has no else, so each new Event constant needs its own channel here.
   */
  private fun getEventChannel(event: Event): Channel<Unit> {
    return when (event) {
      Event.CREATE_ORDER -> createOrderChannel
      Event.CANCEL -> cancelChannel
      Event.APPROVE -> approveChannel
      Event.ERROR -> errorChannel
      Event.SHIPPING_CHANGE -> shippingChangeChannel
    }
  }

  // Emits the event to JS and blocks until JS reports it as handled
  internal fun sendEvent(event: Event, params: WritableMap? = null) {
    // Emits the enum name as the event name, with params nested under the key "params".
    reactApplicationContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(event.name, WritableNativeMap().also { it.putMap("params", params) })
    // The event is emitted before waiting, so JS can react and then call notifyEventHandled.
    runBlocking {
      getEventChannel(event).receive() }
  }

  @ReactMethod
  fun notifyEventHandled(eventName: String) {
    // Case-sensitive: "approve" throws, and only "APPROVE" matches.
    val event = Event.valueOf(eventName)
    runBlocking {
      // Waits until a sendEvent for this event is blocked in receive.
      getEventChannel(event).send(Unit)
    }
  }

  @ReactMethod
  fun createOrderActionCreate(data: ReadableMap, callback: Callback) {
    // The callback receives whatever value create passes back to its lambda.
    createOrderActions?.create(data.toOrder()) {
      callback(it)
    }
  }

  @ReactMethod
  fun createOrderActionCancel() {
    createOrderActions?.cancel()
  }

  @ReactMethod
  fun createOrderActionSetOrderId(orderId: String) {
    createOrderActions?.set(orderId)
  }

  @ReactMethod
  fun createOrderActionSetBillingAgreementToken(billingAgreementToken: String) {
    createOrderActions?.setBillingAgreementId(billingAgreementToken)
  }

  @ReactMethod
  fun createOrderActionSetVaultApprovalSessionID(approvalSessionID: String) {
    createOrderActions?.setVaultApprovalSessionId(approvalSessionID)
  }

  @ReactMethod
  fun shippingChangeActionApprove() {
    shippingChangeActions?.approve()
  }

  @ReactMethod
  fun shippingChangeActionReject() {
    shippingChangeActions?.reject()
  }

  /**
   * No-op hooks that React Native's NativeEventEmitter calls, since events go out through the
   * device emitter.
   */
  @ReactMethod
  fun addListener(type: String?) {
  }

  @ReactMethod
  fun removeListeners(type: Int?) {
  }
}
