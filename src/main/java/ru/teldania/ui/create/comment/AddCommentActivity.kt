/*
 * Edits one comment and returns it to the calling screen as an activity result. onCreate sets up
 * the toolbar, fills the field from the EXT_COMMENT extra and sends both the keyboard's Done
 * action and the toolbar's up arrow to setComment. setComment reads the field and finishes the
 * screen. An empty field ends with RESULT_CANCELED and no data. Any other text ends with RESULT_OK
 * and the text under the same EXT_COMMENT key it arrived under, so the caller uses one key both
 * ways.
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

class AddCommentActivity : AppCompatActivity() {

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
                    // Returning true marks Done as consumed; other editor actions return false and
                    // get the editor's default handling.
                    return true
                }
                return false
            }
        })

        if (intent != null) {
            val strDes = intent.getStringExtra(EXT_COMMENT)
            if (!TextUtils.isEmpty(strDes)) {
                etDes.setText(strDes)
                // Puts the cursor after the last character, e.g. at index 5 for "hello".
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
        val RQT_CODE = 454
        val EXT_COMMENT = "ext_key_comment"
    }
}
