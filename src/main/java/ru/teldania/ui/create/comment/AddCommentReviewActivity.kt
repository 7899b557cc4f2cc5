/*
 * Works the same way as AddCommentActivity, with the same layout and the same EXT_COMMENT key, but
 * it is its own screen with request code 455 instead of 454. onCreate prefills the field from the
 * incoming extra and sends both the Done key and the up arrow to setComment. setComment always
 * finishes the screen. Blank text sets RESULT_CANCELED with no intent; any other text sets
 * RESULT_OK with the text attached.
 */
package ru.teldania.ui.create.comment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.teldania.R
import ru.teldania.ui.create.additional.ActionEditText

class AddCommentReviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_comment)

        val mToolbar = findViewById<Toolbar>(R.id.common_toolbar)
        mToolbar.title = getString(R.string.ui_add_comment_title)

        setSupportActionBar(findViewById(R.id.common_toolbar))

        val etDes = findViewById<ActionEditText>(R.id.add_comment_edit_message)
        etDes.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, ev: KeyEvent?): Boolean {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    setComment()
                    return true
                }
                return false
            }
        })

        if (intent != null) {
            val strDes = intent.getStringExtra(EXT_COMMENT)
            // TextUtils.isEmpty treats a missing extra and an empty string alike, so the field
            // keeps its layout default in both cases. The !! below is reached only with non-null
            // text.
            if (!TextUtils.isEmpty(strDes)) {
                etDes.setText(strDes)
                etDes.setSelection(strDes!!.length)
            }
        }

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                setComment()
            }
        }
        // The up arrow is handled by setComment, which finishes the screen itself; other items are
        // ignored here.
        return false
    }

    fun setComment() {
        val etDes = findViewById<ActionEditText>(R.id.add_comment_edit_message)
        val comment = etDes.text.toString()
        if (TextUtils.isEmpty(comment)) {
            setResult(RESULT_CANCELED)
            finish()
        } else {
            val intent = Intent()
            intent.putExtra(EXT_COMMENT, comment)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        val RQT_CODE = 455
        val EXT_COMMENT = "ext_key_comment"
    }
}
