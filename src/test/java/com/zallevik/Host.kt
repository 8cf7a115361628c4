package com.zallevik

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment

/**
 * Plays the React Native host and the app's JavaScript side for the example and the tests: adds
 * ZalleVikPackage, resumes the host, and on the JS thread answers each event, records it and
 * acknowledges it.
 */
class Host {
  val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
  val module = ZalleVikPackage().createNativeModules(context).single() as ZalleVikModule

  /** What JS does on an event, by its name, before acknowledging it. */
  val answers = mutableMapOf<String, (ReadableMap?) -> Unit>()
  private val events = LinkedBlockingQueue<Pair<String, ReadableMap?>>()

  init {
    context.javaScript = { name, data ->
      val params = data?.getMap("params")
      answers[name]?.invoke(params)
      events.put(name to params)
      module.notifyEventHandled(name)
    }
    context.onHostResume()
  }

  /** The next event that JS received, with its params, or null after ten seconds without one. */
  fun next() = events.poll(10, TimeUnit.SECONDS)

  /** Starts checkout with JS answering CREATE_ORDER by [answer]; gives that event. */
  fun start(answer: (ZalleVikModule) -> Unit): Pair<String, ReadableMap?>? {
    answers["CREATE_ORDER"] = { answer(module) }
    module.start()
    return next()
  }
}

fun money(value: String, currencyCode: String = "USD") = WritableNativeMap("currencyCode" to currencyCode, "value" to value)

/** An order as JS sends it: a breakdown, two items, a shipping address with two options and a payee. */
fun orderMap(currencyCode: String = "USD") = WritableNativeMap(
  "intent" to "CAPTURE",
  "applicationContext" to WritableNativeMap(
    "returnUrl" to "com.zallevik://return", "cancelUrl" to "com.zallevik://cancel", "brandName" to "Zalle Books",
    "locale" to "en-US", "userAction" to "PAY_NOW", "shippingPreference" to "SET_PROVIDED_ADDRESS",
  ),
  "purchaseUnits" to WritableNativeArray(
    WritableNativeMap(
      "referenceId" to "unit-1", "purchaseUnitDescription" to "Books", "invoiceId" to "INV-7", "customId" to "C-3",
      "softDescriptor" to "ZALLE",
      "amount" to WritableNativeMap(
        "currencyCode" to currencyCode, "value" to "32.00",
        "breakdown" to WritableNativeMap(
          "itemTotal" to money("25.00"), "shipping" to money("5.00"), "handling" to money("1.00"),
          "taxTotal" to money("2.50"), "shippingDiscount" to money("1.50"), "insurance" to money("0.00"),
        ),
      ),
      "items" to WritableNativeArray(
        WritableNativeMap(
          "name" to "Atlas", "itemDescription" to "Hardcover", "sku" to "AT-1", "quantity" to "2",
          "unitAmount" to money("10.00"), "tax" to money("1.25"), "category" to "PHYSICAL_GOODS",
        ),
        WritableNativeMap("name" to "Guide", "quantity" to "1", "unitAmount" to money("5.00"), "category" to "DIGITAL_GOODS"),
      ),
      "shipping" to WritableNativeMap(
        "address" to WritableNativeMap(
          "addressLine1" to "1 Main St", "addressLine2" to "Flat 2", "adminArea1" to "CA", "adminArea2" to "San Jose",
          "postalCode" to "95131", "countryCode" to "US",
        ),
        "options" to WritableNativeArray(
          WritableNativeMap("id" to "post", "label" to "Post", "selected" to true, "type" to "SHIPPING", "amount" to money("5.00")),
          WritableNativeMap("id" to "shop", "label" to "Pick up", "selected" to false, "type" to "PICKUP"),
        ),
      ),
      "payee" to WritableNativeMap("emailAddress" to "shop@zallevik.com", "merchantId" to "M-1"),
    ),
  ),
)
