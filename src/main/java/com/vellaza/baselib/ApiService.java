/*
 * Retrofit turns each method into an HTTP request on the base URL. The annotation gives the verb
 * and path, and the arguments fill @Path segments, @Query parameters, headers and the JSON body.
 * Sign-up, OTP verification and access requests send no Authorization header; every other call
 * takes a ready-made header string from the caller. Some calls send the language as a query
 * parameter and others as an Accept-Language header, so each caller must use the form its method
 * declares. A Call sends nothing until it is executed or enqueued.
 */
package com.vellaza.baselib;

import com.google.gson.JsonObject;
import com.vellaza.baselib.model.Admob;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.BroadCastListModel;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.model.HashSequenceModel;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.model.category_list_model.CategoryListModel;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.form_model.RenderPrapatraModel;
import com.vellaza.baselib.model.form_model.Submission;
import com.vellaza.baselib.model.order_history_list_model.OrderHistoryListModel;
import com.vellaza.baselib.model.payment_credentail_model.PaymentCredentialModel;
import com.vellaza.baselib.model.payment_link_model.PaymentLinkModel;
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.baselib.model.product_history_detail_model.ProductHistoryDetailModel;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.HeaderMap;

/**
 * The app server's REST API. Calls of a signed-in user carry the header
 * "Authorization: Token token=&lt;token&gt;,mobile_number=&lt;number&gt;".
 */
public interface ApiService {

    /**
     * Both take and return an Appuser and need no token, so they are the calls available before a
     * session exists.
     */
    @POST("api/v1/appusers/sign_up")
    Call<Appuser> signUp(@Body Appuser appuser);

    @POST("api/v1/appusers/verify_otp")
    Call<Appuser> verifyOtp(@Body Appuser appuser);

    /**
     * The reply is a raw ResponseBody, which the caller reads itself and must close.
     */
    @POST("api/v1/access_requests")
    Call<ResponseBody> requestAccess(@Body RequestAccessModel requestAccess);

    /**
     * The profile is read with GET and replaced with PUT at the same path; both return the
     * server's Appuser.
     */
    @GET("api/v1/appusers/profile")
    Call<Appuser> getAppuser(@Header("Authorization") String authorization, @Query("language") String language);

    @PUT("api/v1/appusers/profile")
    Call<Appuser> updateAppuser(@Header("Authorization") String authorization, @Query("language") String language, @Body Appuser appuser);

    @POST("api/v1/devices")
    Call<ResponseBody> registerDevice(@Header("Authorization") String authorization, @Body Device device);

    @GET("api/v1/home_layout")
    Call<JsonModel> getHomeLayout(@Header("Authorization") String authorization, @Query("language") String language);

    /**
     * Banners and ad settings take only the Authorization header, with no language.
     */
    @GET("api/v1/banners")
    Call<Banner> getBanner(@Header("Authorization") String authorization);

    @GET("api/v1/admob")
    Call<Admob> getAdmob(@Header("Authorization") String authorization);

    /**
     * Paged lists take page as an int query parameter, which Retrofit sends as text, for example
     * page=2.
     */
    @GET("api/v1/broadcasts")
    Call<BroadCastListModel> getBroadcasts(@Header("Authorization") String authorization, @Query("language") String language, @Query("page") int page);

    @GET("api/v1/product_categories")
    Call<CategoryListModel> getCategoryList(@Header("Authorization") String authorization, @Query("language") String language);

    @POST("api/v1/orders")
    Call<CreateOrderModel> createOrder(@Header("Authorization") String authorization, @Body PostOrderModel order);

    /**
     * If orderType is null, Retrofit leaves order_type out of the URL.
     */
    @GET("api/v1/orders")
    Call<OrderHistoryListModel> getProductOrders(@Header("Authorization") String authorization, @Query("language") String language, @Query("order_type") String orderType, @Query("page") int page);

    /**
     * The order id fills {id} in the path, while Display-Id goes as a header. Retrofit leaves out
     * a header whose value is null.
     */
    @GET("api/v1/orders/{id}")
    Call<ProductHistoryDetailModel> getProductOrderDetail(@Header("Authorization") String authorization, @Header("Display-Id") String displayId, @Path("id") int orderId);

    /**
     * Reports the order's payment with PUT; the reply is read as a raw body.
     */
    @PUT("api/v1/orders/{id}/payment")
    Call<ResponseBody> updateOrder(@Header("Authorization") String authorization, @Path("id") int orderId, @Body UpdateOrderModel update);

    @GET("api/v1/payment_links")
    Call<PaymentLinkModel> getPaymentLinks(@Header("Authorization") String authorization, @Query("language") String language);

    /**
     * Unlike the list call above, this one sends the language in the Accept-Language header.
     */
    @GET("api/v1/payment_links/{id}")
    Call<PaymentLinkModel> getPaymentLink(@Header("Authorization") String authorization, @Header("Accept-Language") String language, @Path("id") int paymentLinkId);

    /**
     * The link id fills {id}, so link 7 gives api/v1/payment_links/7/orders.
     */
    @POST("api/v1/payment_links/{id}/orders")
    Call<CreateOrderModel> createPaymentLinkOrder(@Header("Authorization") String authorization, @Path("id") int paymentLinkId, @Body PaymentLinkOrderModel order);

    @GET("api/v1/payment_links/{id}/orders")
    Call<OrderHistoryListModel> getPaymentLinkOrders(@Header("Authorization") String authorization, @Header("Accept-Language") String language, @Path("id") int paymentLinkId, @Query("order_type") String orderType, @Query("page") int page);

    /**
     * Both ids go into the path; for example, link 7 and order 42 give
     * api/v1/payment_links/7/orders/42.
     */
    @GET("api/v1/payment_links/{payment_link_id}/orders/{id}")
    Call<ProductHistoryDetailModel> getPaymentLinkOrderDetail(@Header("Authorization") String authorization, @Header("Display-Id") String displayId, @Path("payment_link_id") int paymentLinkId, @Path("id") int orderId);

    @GET("api/v1/payment_credential")
    Call<PaymentCredentialModel> getPaymentCredential(@Header("Authorization") String authorization);

    /**
     * HashSequenceModel is both the request body and the response type.
     */
    @POST("api/v1/payment_hash")
    Call<HashSequenceModel> getPaymentHash(@Header("Authorization") String authorization, @Body HashSequenceModel hashSequence);

    @GET("api/v1/prapatras")
    Call<List<SimpleObject>> getForms(@Header("Authorization") String authorization, @Query("language") String language);

    /**
     * Each entry of options is sent as its own header. A null map makes Retrofit throw when the
     * request is built.
     */
    @GET("api/v1/prapatras/{id}")
    Call<RenderPrapatraModel> getFormFields(@Header("Authorization") String authorization, @HeaderMap Map<String, String> options, @Path("id") int prapatraId);

    /**
     * The submission is sent as a raw JsonObject, so its keys are whatever the caller puts in it.
     */
    @POST("api/v1/prapatras/{id}/submissions")
    Call<Submission> submitForm(@Header("Authorization") String authorization, @Path("id") int prapatraId, @Body JsonObject submission);

    /**
     * A multipart upload: field_id is a text part, and file is a part the caller builds with its
     * own name and content type. data_id places the upload under that submission.
     */
    @Multipart
    @POST("api/v1/prapatras/{id}/submissions/{data_id}/attachments")
    Call<ResponseBody> uploadAttachment(@Header("Authorization") String authorization, @Path("id") int prapatraId, @Path("data_id") int dataId, @Part("field_id") RequestBody fieldId, @Part MultipartBody.Part file);

    @GET("api/v1/prapatras/{id}/submissions")
    Call<List<Submission>> listSubmissions(@Header("Authorization") String authorization, @Path("id") int prapatraId);

    /**
     * Returns a list of Prapatra rather than a Submission, and sends the language as
     * Accept-Language.
     */
    @GET("api/v1/prapatras/{id}/submissions/{data_id}")
    Call<List<Prapatra>> fetchSubmissionDetail(@Header("Authorization") String authorization, @Header("Accept-Language") String language, @Path("id") int prapatraId, @Path("data_id") int dataId);
}
