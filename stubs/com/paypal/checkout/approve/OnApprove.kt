// Stand-in for PayPal Checkout's approval callback and what it carries.
package com.paypal.checkout.approve

import com.paypal.checkout.order.OrderActions

fun interface OnApprove {
  fun onApprove(approval: Approval)
}

class Approval(val data: ApprovalData, val orderActions: OrderActions)

data class ApprovalData(val orderId: String)
