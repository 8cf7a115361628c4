// Stand-in for PayPal Checkout's error callback and what it carries.
package com.paypal.checkout.error

fun interface OnError {
  fun onError(errorInfo: ErrorInfo)
}

data class ErrorInfo(val error: Exception, val reason: String, val orderId: String?, val nativeSdkVersion: String)
