/*
 * Maps an environment string to the SDK Environment, matching case exactly and throwing otherwise.
 */
@file:JvmName("ZalleVikModuleKt")

package com.zallevik

import com.paypal.checkout.config.Environment

fun String.toEnvironment(): Environment = when (this) {
  "SANDBOX" -> Environment.SANDBOX
  "LIVE" -> Environment.LIVE
  "STAGE" -> Environment.STAGE
  else -> throw BridgableExceptions.InvalidEnvironment()
}
