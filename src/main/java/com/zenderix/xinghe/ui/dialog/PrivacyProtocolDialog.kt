/*
 * Shows the privacy agreement prompt, which marks itself not cancelable, so it closes through its
 * two buttons. onContentViewSet runs the notice text through toDBC and puts two gold clickable
 * spans at fixed offsets. The spans open the user agreement and privacy pages with an ACTION_VIEW
 * intent. Each button dismisses the dialog and then tells the listener from
 * setOnDialogClickListener which choice was made, and with no listener set it only dismisses.
 */
package com.zenderix.xinghe.ui.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog

/**
 * 隐私协议弹窗
 */
class PrivacyProtocolDialog(context: Context) : BaseDialog(context) {

    /**
     * Null until setOnDialogClickListener is called; both buttons still dismiss without it.
     */
    private var onDialogClickListener: OnDialogClickListener? = null

    override fun onContentViewSet() {
        setCancelable(false)
        val tv = findViewById<TextView>(R.id.privacy_protocol_count)
        // Replaced by LinkMovementMethod below, which still scrolls because it extends
        // ScrollingMovementMethod.
        tv.movementMethod = ScrollingMovementMethod.getInstance()
        val sp = SpannableString(toDBC("亲爱的用户：\n  感谢您使用杏仁盒APP。我们非常重视您的个人信息和隐私保，为了更好地保障您的权益，在使用杏仁盒产品及服务前，请务必仔细阅读《用户协议》及《隐私条款》内的所有条款，尤其是含粗体、下划线标识的部分。  " +
                "\n  请在充分理解和接受全部条款后，再点击“同意并继续”开始使用我们的服务。"))
        val userSpan = object : ClickableSpan() {

            override fun onClick(v: View) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse("https://site.example/app/userprotocol.html")
                context.startActivity(intent)
            }

            // Draws the link in gold with no underline instead of the default link look.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#D4A75B")
                ds.isUnderlineText = false
            }
        }

        val privacySpan = object : ClickableSpan() {

            override fun onClick(v: View) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse("https://site.example/app/protocol.html")
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#D4A75B")
                ds.isUnderlineText = false
            }
        }
        // The offsets are counted in the converted text. toDBC maps one char to one char, so they
        // match positions in the literal above, and editing that text moves which characters
        // become links.
        sp.setSpan(userSpan, 70, 76, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        sp.setSpan(privacySpan, 77, 83, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // This is the same TextView as tv; a highlight color of 0 is transparent, so tapping a
        // link leaves no colored block.
        val view = findViewById<TextView>(R.id.privacy_protocol_count)
        //给一个参数，设置背景色
        view.highlightColor = 0
        view.text = sp
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 半角转全角
     */
    private fun toDBC(input: String): String {
        // The char array is changed in place, so the result always has the input's length.
        val c = input.toCharArray()
        for (i in c.indices) {
            // Newlines are kept so the notice keeps its line breaks.
            if (c[i].toInt() == '\n'.toInt()) {
                continue
            }
            if (c[i].toInt() == ' '.toInt()) {
                // A space becomes the ideographic space U+3000.
                c[i] = '\u3000'
            } else if (c[i].toInt() < '\u007f'.toInt()) {
                // Other chars below 0x7F move by 65248 into the full-width block, so 'A' (65)
                // becomes 65313, U+FF21; chars at 0x7F or above, such as the Chinese text, stay as
                // they are.
                c[i] = (c[i].toInt() + 65248).toChar()
            }
        }
        return String(c)
    }

    override fun layoutId(): Int {
        return R.layout.dialog_privacy_protocal
    }

    @OnClick(R.id.privacy_protocol_no, R.id.privacy_protocol_ok)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.privacy_protocol_no -> {
                // Dismiss runs before the callback, so the dialog is closed whatever the listener
                // does next.
                dismiss()
                onDialogClickListener?.onCancelClick()
            }
            R.id.privacy_protocol_ok -> {
                dismiss()
                onDialogClickListener?.onConfirmClick()
            }
        }
    }

    interface OnDialogClickListener {
        fun onCancelClick()

        fun onConfirmClick()
    }


    fun setOnDialogClickListener(onDialogClickListener: OnDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener
    }
}
