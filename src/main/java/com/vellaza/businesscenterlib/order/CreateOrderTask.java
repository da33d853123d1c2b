package com.vellaza.businesscenterlib.order;

import com.b.a.a.h.c_2;
import com.b.a.a.i_2;
import com.b.a.a.o;
import com.b.a.a.q;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.businesscenterlib.holder.OrderStatusInfo;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Places a new order through the API and posts the response code with the returned order status on
 * the EventBus.
 */
public class CreateOrderTask extends i_2 {


    private PostOrderModel postOrder;

    private String token;
    private String mobileNumber;

    /**
     * The token and mobile number are combined into the Authorization value sent with every
     * attempt.
     */
    public CreateOrderTask(String token,String mobileNumber, PostOrderModel postOrder) {
        super(new o(1000)
                .a()
                .b());
        this.token=token;
        this.mobileNumber=mobileNumber;
        this.postOrder = postOrder;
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
            OrderStatusInfo orderStatusInfo = new OrderStatusInfo(504, null);
            EventBus.a().d(orderStatusInfo);
        }

    }

    @Override
    public void g() throws Throwable {


        // Blocking call; for token "abc" and number "999" the header is "Token
        // token=abc,mobile_number=999".
        Response<CreateOrderModel> response = ApiClientProvider.getApiService()
                .createOrder("Token token="+this.token+",mobile_number="+mobileNumber, postOrder)
                .execute();
        OrderStatus orderStatus = response.body().getOrderStatus();
        // The HTTP code is posted along with the status, so subscribers must check the code before
        // trusting the status.
        OrderStatusInfo orderStatusInfo = new OrderStatusInfo(response.code(), orderStatus);

        EventBus.a().d(orderStatusInfo);

    }
}
