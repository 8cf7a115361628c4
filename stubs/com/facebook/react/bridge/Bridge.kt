// Stand-in for React Native's bridge: the context a host hands to its modules, with the host's
// lifecycle and the JavaScript side, and the maps and arrays that cross between native and JS.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.util.concurrent.Executors

annotation class ReactMethod

interface NativeModule {
  fun getName(): String
}

interface LifecycleEventListener {
  fun onHostResume()

  fun onHostPause()

  fun onHostDestroy()
}

fun interface Callback {
  operator fun invoke(vararg args: Any?)
}

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  private val lifecycleEventListeners = mutableListOf<LifecycleEventListener>()

  /** JavaScript's own thread: every event reaches JS here, never on the thread that emitted it. */
  private val jsThread = Executors.newSingleThreadExecutor { Thread(it, "js").apply { isDaemon = true } }

  /** The app's JavaScript side, handed in by the host: it receives each event's name and data. */
  var javaScript: (eventName: String, data: ReadableMap?) -> Unit = { _, _ -> }

  fun addLifecycleEventListener(listener: LifecycleEventListener) {
    lifecycleEventListeners += listener
  }

  fun onHostResume() = lifecycleEventListeners.forEach { it.onHostResume() }

  fun <T> getJSModule(type: Class<T>): T =
    type.cast(RCTDeviceEventEmitter { name, data -> jsThread.execute { javaScript(name, data as ReadableMap?) } })
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule

interface ReadableMap {
  fun getString(key: String): String?

  fun getMap(key: String): ReadableMap?

  fun getArray(key: String): ReadableArray?

  fun getBoolean(key: String): Boolean
}

interface WritableMap : ReadableMap {
  fun putString(key: String, value: String?)

  fun putMap(key: String, value: ReadableMap?)
}

interface ReadableArray {
  fun getMap(index: Int): ReadableMap

  /** The elements as plain Java values: a nested map becomes a HashMap. */
  fun toArrayList(): ArrayList<Any?>
}

/** A JS object: strings, booleans, nested maps and arrays by key. */
class WritableNativeMap(vararg entries: Pair<String, Any?>) : WritableMap {
  private val values = mutableMapOf(*entries)

  override fun getString(key: String) = values[key] as String?

  override fun getMap(key: String) = values[key] as ReadableMap?

  override fun getArray(key: String) = values[key] as ReadableArray?

  override fun getBoolean(key: String) = values[key] as Boolean

  override fun putString(key: String, value: String?) = values.set(key, value)

  override fun putMap(key: String, value: ReadableMap?) = values.set(key, value)

  fun toHashMap() = HashMap(values)

  override fun toString() = values.toString()
}

/** A JS array. */
class WritableNativeArray(vararg items: Any?) : ReadableArray {
  private val values = items.toList()

  override fun getMap(index: Int) = values[index] as ReadableMap

  override fun toArrayList() = ArrayList(values.map { if (it is WritableNativeMap) it.toHashMap() else it })

  override fun toString() = values.toString()
}
