// Stand-in for the mPaaS multimedia task record.
package com.alipay.android.phone.mobilecommon.multimedia.api.data;

public class APMultimediaTaskModel {
}
