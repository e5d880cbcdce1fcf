/*
 * Defines the view and presenter contract for audio recording: the presenter fetches OSS upload
 * settings and mentor record info and submits an uploaded URL, and the view gets each result back.
 */
package com.zenderix.xinghe.module.letter.contact

import com.zenderix.xinghe.base.BasePresenter
import com.zenderix.xinghe.base.Contract
import com.zenderix.xinghe.module.letter.bean.MentorInfoBean
import com.zenderix.xinghe.module.letter.bean.OSSBean

interface AudioRecordContact {
    interface View : Contract.IView {
        fun loadOSSInfo(data: OSSBean)
        fun loadRecordInfo(data: MentorInfoBean)

        fun uploadAudioSuccess()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getOSSInfo()
        abstract fun getRecordInfo()
        /**
         * Takes the address of audio already uploaded, and the view learns of success through
         * uploadAudioSuccess.
         */
        abstract fun uploadRecordInfo(url:String)
    }
}
