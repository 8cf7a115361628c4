// Stand-in for React Native's DeviceEventManagerModule: only its JavaScript event emitter is used.
package com.facebook.react.modules.core

class DeviceEventManagerModule {
  fun interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
