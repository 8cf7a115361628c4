// Stand-in for PayPal Checkout's cancel callback.
package com.paypal.checkout.cancel

fun interface OnCancel {
  fun onCancel()
}
