// Stand-in for PayPal Checkout's configuration types; PayPalCheckout only keeps the config.
package com.paypal.checkout.config

import android.app.Application

enum class Environment { SANDBOX, LIVE, STAGE }

class SettingsConfig

data class CheckoutConfig(
  val application: Application,
  val clientId: String,
  val environment: Environment,
  val returnUrl: String,
  val settingsConfig: SettingsConfig,
)
