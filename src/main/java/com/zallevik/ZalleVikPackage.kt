/*
 * Gives React Native a new ZalleVikModule for each context passed in, and no view managers, so JS
 * reaches the checkout bridge as the native module named ZalleVik.
 */
package com.zallevik

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class ZalleVikPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    mutableListOf(ZalleVikModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View?, ReactShadowNode<*>?>> =
    emptyList()
}
