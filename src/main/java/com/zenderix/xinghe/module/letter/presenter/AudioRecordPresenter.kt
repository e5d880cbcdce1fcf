/*
 * Handles three requests for the audio recording screen: loading a mentor's details, submitting
 * the address of a recorded audio file, and fetching storage credentials, each passed back to the
 * view through AudioRecordContact callbacks. The first two build their request with
 * HttpUtils.compat() and App.TOKEN, compose AsyncCall and the view's bindOnDestroy, and route
 * results through HttpCallbackCompat overrides. getOSSInfo instead builds its own Retrofit client
 * on every call. The class holds no fields of its own, so the three methods can be called in any
 * order.
 */
package com.zenderix.xinghe.module.letter.presenter

import com.zenderix.xinghe.App
import com.zenderix.xinghe.http.APICompat
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.bean.ResponseCompat
import com.zenderix.xinghe.module.letter.bean.MentorInfoBean
import com.zenderix.xinghe.module.letter.bean.OSSBean
import com.zenderix.xinghe.module.letter.contact.AudioRecordContact
import com.zenderix.xinghe.rx.AsyncCall
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

class AudioRecordPresenter : AudioRecordContact.Presenter() {

    override fun getRecordInfo() {
        // The map stays empty, so the token is the only thing that identifies whose details are
        // requested.
        val map = HashMap<String, Any>()
        HttpUtils.compat().getMentorInfo(map, App.TOKEN)//获取导师的详细信息
                .compose(AsyncCall())
                .compose(mView.bindOnDestroy())
                .subscribe(object : HttpCallbackCompat<MentorInfoBean>(mView) {
                    override fun onSuccess(t: MentorInfoBean, msg: String) {
                        mView.loadRecordInfo(t)
                    }

                    // The dialog is closed here as well as in onFinish, so it is closed after an
                    // error even if onFinish is not reached.
                    override fun onError(e: Throwable) {
                        mView.dismissLoadingDialog()
                        mView.showErrorToast(e.message)
                    }

                    override fun onFinish() {
                        mView.dismissLoadingDialog()
                    }
                })
    }

    /**
     * The server's reply payload is ignored; the view only learns that the upload was accepted.
     */
    override fun uploadRecordInfo(url: String) {
        val map = HashMap<String, Any>()
        // The key "audioUrl" is the only request parameter, and url is sent unchanged.
        map["audioUrl"] = url
        HttpUtils.compat().uploadAudio(map, App.TOKEN)
                .compose(AsyncCall())
                .compose(mView.bindOnDestroy())
                .subscribe(object : HttpCallbackCompat<Any>(mView) {
                    override fun onSuccess(t: Any?, msg: String) {
                        mView.uploadAudioSuccess()
                    }

                    override fun onError(e: Throwable) {
                        mView.dismissLoadingDialog()
                        mView.showErrorToast(e.message)
                    }

                    override fun onFinish() {
                        mView.dismissLoadingDialog()
                    }

                    // A server-side failure shows its message as a plain toast rather than an
                    // error toast, and leaves closing the dialog to onFinish.
                    override fun onFailure(throwable: Throwable?, msg: String?) {
                        mView.showToast(msg)
                    }
                })
    }


    /**
     * Unlike the other calls, this one builds its own Retrofit client with a 10-second connect
     * timeout and uses a Callback instead of an Rx chain. So no loading dialog is dismissed and no
     * lifecycle binding applies: an answer after the screen has gone finds no view.
     */
    override fun getOSSInfo() {
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults, and a
        // new client is created on each call.
        val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()
        // The base URL comes from the system property "xinghe.server" and falls back to the
        // default when that property is unset; Retrofit rejects a base URL that does not end in
        // "/".
        val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("xinghe.server", "https://api.sample-service.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val dataService = retrofit.create(APICompat::class.java)
        // As in the other calls, the parameter map is empty and only the token is sent.
        val ossInfo = dataService.getOSSInfo(HashMap(), App.TOKEN)
        ossInfo.enqueue(object : Callback<ResponseCompat<OSSBean>> {
            override fun onResponse(call: Call<ResponseCompat<OSSBean>>, response: Response<ResponseCompat<OSSBean>>) {
                // An HTTP error status has no body: it is reported as the other calls report it.
                if (response.body() == null) {
                    mView?.showToast("服务器异常" + response.code())
                    return
                }
                // Each field is copied into a new OSSBean, so the view receives a plain bean
                // rather than the response wrapper.
                val bean = OSSBean()
                bean.region = response.body()!!.region
                bean.bucket = response.body()!!.bucket
                bean.accessKeyId = response.body()!!.accessKeyId
                bean.accessKeySecret = response.body()!!.accessKeySecret
                bean.securityToken = response.body()!!.securityToken
                bean.domainName = response.body()!!.domainName
                bean.expiration = response.body()!!.expiration
                mView?.loadOSSInfo(bean)
            }

            override fun onFailure(call: Call<ResponseCompat<OSSBean>>, t: Throwable) {
                // Network errors and body-conversion errors both end up here and show only the
                // exception message.
                mView?.showToast(t.message)
            }
        })
    }

}
