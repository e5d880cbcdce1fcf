/*
 * Declares the backend's HTTP endpoints as a Retrofit service; HttpUtils.compat turns it into a
 * proxy whose relative paths resolve against the configured base URL. Most methods return an
 * RxJava Observable of ResponseCompat that issues the request when subscribed, and
 * HttpCallbackCompat unpacks it into success or failure; getOSSInfo and jsAPIOpenIm instead return
 * a Call that runs only on execute or enqueue. Form POSTs pair @FormUrlEncoded with @Field or
 * @FieldMap, GETs use @Query or @QueryMap, and calls needing a session pass it as a token header,
 * which Retrofit omits when the value is null.
 */
package com.zenderix.xinghe.http;

import com.zenderix.xinghe.module.bean.AgoraCallBean;
import com.zenderix.xinghe.module.bean.AgoraTokenBean;
import com.zenderix.xinghe.module.bean.BaseUserBean;
import com.zenderix.xinghe.module.bean.CanVoiceBean;
import com.zenderix.xinghe.module.bean.LatestVersionBean;
import com.zenderix.xinghe.module.bean.ResponseCompat;
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean;
import com.zenderix.xinghe.module.letter.bean.LetterBean;
import com.zenderix.xinghe.module.letter.bean.MentorInfoBean;
import com.zenderix.xinghe.module.letter.bean.OSSBean;
import com.zenderix.xinghe.module.letter.bean.SignBaseBean;
import com.zenderix.xinghe.module.letter.bean.UnReadLetterBean;
import com.zenderix.xinghe.module.message.bean.ConsultOrderStatusBean;
import com.zenderix.xinghe.module.message.bean.MessageBean;
import com.zenderix.xinghe.module.message.bean.OrderStatusBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APICompat {

    /**
     * Interface fields are implicitly public, static and final, so this is a constant reachable as
     * APICompat.version without any instance.
     */
    String version = "";

    /**
     * 密码登录
     */
    @POST("user/login-password")
    @FormUrlEncoded
    Observable<ResponseCompat<BaseUserBean>> login(@Field("mobilePhone") String mobilePhone,
                                            @Field("password") String password,
                                            @Field("phoneCode") String phoneCode);

    /**
     * Token登录
     */
    @POST("user/login-token")
    @FormUrlEncoded
    Observable<ResponseCompat<BaseUserBean>> loginToken(@Field("token") String token);


    /**
     * Takes only a token as a form field and yields the same BaseUserBean payload as the password,
     * token and SMS-code logins, so every login endpoint produces one response type.
     */
    @POST("user/dypns-login")
    @FormUrlEncoded
    Observable<ResponseCompat<BaseUserBean>> loginByAli(@Field("token") String token);


    /**
     * Sends the phone number, the received code and phoneCode as form fields; Retrofit leaves a
     * null argument out of the form body instead of sending it as text, so the server sees that
     * field as absent.
     */
    @POST("user/login-sms-code")
    @FormUrlEncoded
    Observable<ResponseCompat<BaseUserBean>> loginBySmsCode(@Field("mobilePhone") String mobilePhone,
                                                     @Field("code") String code,
                                                     @Field("phoneCode") String phoneCode);

    /**
     * 登录验证码
     */
    @FormUrlEncoded
    @POST("sms/send-code")
    Observable<ResponseCompat<Object>> getLoginCode(@FieldMap Map<String, Object> params);


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user/register-sms-code")
    Observable<ResponseCompat<BaseUserBean>> registerAccount(@FieldMap Map<String, Object> params);

    /**
     * 注册验证码
     */
    @FormUrlEncoded
    @POST("sms/send-code")
    Observable<ResponseCompat<Object>> getRegisterMessageCode(@FieldMap Map<String, Object> params);


    /**
     * 获取消息列表
     */
    @GET("order/v2/conversation-list")
    Observable<ResponseCompat<List<MessageBean>>> getConversationList(@Query("orderId") String orderId,
                                                               @Header("token") String token);
    /**
     * 获取自定义画像
     */
    @GET("custom-im/custom-info")
    Observable<ResponseCompat<CustomerInfoBean>> getCustomerInfo(@QueryMap Map<String, Object> params,
                                                          @Header("token") String token);

    /**
     * 获取导师画像
     */
    @GET("mentor/myself-detail")
    Observable<ResponseCompat<MentorInfoBean>> getMentorInfo(@QueryMap Map<String, Object> params,
                                                      @Header("token") String token);

    /**
     * 发送导师名片
     */
    @FormUrlEncoded
    @POST("custom-im/send-mentor-info")
    Observable<ResponseCompat<Object>> sendBCard(@FieldMap Map<String, Object> params,
                                          @Header("token") String token);

    /**
     * 获取最新版本
     */
    @GET("version/check")
    Observable<ResponseCompat<LatestVersionBean>> getLatestVersion(@QueryMap Map<String, Object> params);

    /**
     * 信件 -> 获取今日信件
     */
    @GET("letter/today-letter")
    Observable<ResponseCompat<List<LetterBean>>> getLetterList(@QueryMap Map<String, Object> params,
                                                               @Header("token") String token);

    /**
     * 信件 -> 获取未读信件
     */
    @GET("letter/letter-unread")
    Observable<ResponseCompat<UnReadLetterBean>> getUnReadLetter(@QueryMap Map<String, Object> params,
                                                                 @Header("token") String token);

    /**
     * 签到列表
     */
    @GET("sign/list")
    Observable<ResponseCompat<SignBaseBean>> getSignList(@QueryMap Map<String, Object> params,
                                                         @Header("token") String token);

    /**
     * 签到
     */
    @GET("sign/record")
    Observable<ResponseCompat<Object>> userSign(@QueryMap Map<String, Object> params,
                                                @Header("token") String token);

    /**
     * 保存用户备注
     */
    @FormUrlEncoded
    @POST("mentor/save-user-mark")
    Observable<ResponseCompat<Object>> userRemark(@FieldMap Map<String, Object> params,
                                                  @Header("token") String token);

    /**
     * 修改导师语音介绍
     */
    @FormUrlEncoded
    @POST("mentor/edit-voice-introduction")
    Observable<ResponseCompat<Object>> uploadAudio(@FieldMap Map<String, Object> params,
                                                   @Header("token") String token);

    /**
     * 设置登录密码
     */
    @FormUrlEncoded
    @POST("user/create-password")
    Observable<ResponseCompat<Object>> setLoginPassword(@FieldMap Map<String, Object> params,
                                                        @Header("token") String token);

    /**
     * 添加渠道邀请
     */
    @POST("channel-invitation/add")
    @FormUrlEncoded
    Observable<ResponseCompat<Object>> setChannel(@FieldMap Map<String, Object> params);

    /**
     * 获取OSS凭证
     */
    @GET("oss/token")
    Call<ResponseCompat<OSSBean>> getOSSInfo(@QueryMap Map<String, Object> params,
                                                   @Header("token") String token);
    /**
     * 获取订单状态
     */
    @POST("order/order-status")
    @FormUrlEncoded
    Observable<ResponseCompat<OrderStatusBean>> getOrderStatus(@FieldMap Map<String, Object> params,
                                                               @Header("token") String token);

    /**
     * 获取咨询订单状态
     */
    @POST("user/talent/order-status")
    @FormUrlEncoded
    Observable<ResponseCompat<ConsultOrderStatusBean>> getConsultOrderStatus(@FieldMap Map<String, Object> params,
                                                                 @Header("token") String token);


    /**
     * 搜索推荐
     */
    @GET("search/recommend")
    Observable<ResponseCompat<List<String>>> searchRecommend(@Query("keyword") String keyword);

    /**
     * 信件 -> 设置信件预热状态
     */
    @POST("letter/warm")
    @FormUrlEncoded
    Observable<ResponseCompat<Object>> letterWarm(@Field("letterId") String letterId,
                                                  @Field("status") String status,
                                                  @Header("token") String token);

    /**
     * 同步获取会话列表
     */
    @GET("order/v2/conversation-list")
    Call<ResponseCompat<List<MessageBean>>> jsAPIOpenIm(@Query("orderId") String id,
                                                        @Header("token") String token);

    /**
     * 根据标识获取用户
     */
    @GET("user/user-by-mark")
    Observable<ResponseCompat<MessageBean>> getUserByMark(@QueryMap Map<String, Object> params,
                                                          @Header("token") String token);

    /**
     * 创建声网通话
     */
    @GET("agora/create")
    Observable<ResponseCompat<AgoraCallBean>> createAgoraCall(@Query("type") String type,
                                                              @Query("joinUid") String joinUid,
                                                              @Header("token") String token);

    /**
     * 加入信道
     */
    @GET("agora/join-channel")
    Observable<ResponseCompat<AgoraCallBean>> joinAgoraCall(@Query("channelName") String channelName,
                                                            @Header("token") String token);


    /**
     * 刷新声网Token
     */
    @POST("user/refresh-agoratoken")
    Observable<ResponseCompat<AgoraTokenBean>> refreshAgoratoken(@Header("token") String token);

    /**
     * 视频和语音通话校验
     */
    @FormUrlEncoded
    @POST("im/can-voice-calls")
    Observable<ResponseCompat<CanVoiceBean>> canVoiceCalls(@Field("versionMark") String versionMark,
                                                           @Field("receiverUserMark") String receiverUserMark,
                                                           @Header("token") String token);


}
