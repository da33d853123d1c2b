package com.vellaza.businesscenterlib.order;

import com.b.a.a.h.c_2;
import com.b.a.a.i_2;
import com.b.a.a.o;
import com.b.a.a.q;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.businesscenterlib.holder.OrderStatusItem;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Same flow as CreateOrderTask, but it sends a payment-link request for an existing order and
 * posts OrderStatusItem instead of OrderStatusInfo.
 */
public class PaymentLinkOrderTask extends i_2 {

    int orderId;
    PaymentLinkOrderModel paymentLinkOrder;

    private String token;
    private String mobileNumber;

    /**
     * orderId picks the order on the server; the token and mobile number form the Authorization
     * value.
     */
    public PaymentLinkOrderTask(String token,String mobileNumber, int orderId, PaymentLinkOrderModel paymentLinkOrder) {
        super(new o(1000)
                .a()
                .b());
        this.token=token;
        this.mobileNumber=mobileNumber;
        this.orderId = orderId;
        this.paymentLinkOrder = paymentLinkOrder;
    }

    @Override
    protected q a(Throwable cause, int consecutiveFailedAttempts, int maxConsecutiveAttempts) {
        return q.a(consecutiveFailedAttempts, 100);
    }

    @Override
    protected void a(int consecutiveFailedAttempts, Throwable throwable) {

    }

    @Override
    public void f() {
        // network status 0: report a 504 without an order status
        if ((new c_2(k())).a(k()) == 0) {
            OrderStatusItem orderStatusItem = new OrderStatusItem(504, null);
            EventBus.a().d(orderStatusItem);
        }

    }

    @Override
    public void g() throws Throwable {
        // Blocking call; the header has the form "Token token=<token>,mobile_number=<number>".
        Response<CreateOrderModel> response = ApiClientProvider.getApiService()
                .createPaymentLinkOrder("Token token="+this.token+",mobile_number="+mobileNumber, orderId, paymentLinkOrder)
                .execute();
        OrderStatus orderStatus = response.body().getOrderStatus();
        // Subscribers get the raw HTTP code next to the status and must tell success from failure
        // themselves.
        OrderStatusItem orderStatusItem = new OrderStatusItem(response.code(), orderStatus);

        EventBus.a().d(orderStatusItem);

    }
}
