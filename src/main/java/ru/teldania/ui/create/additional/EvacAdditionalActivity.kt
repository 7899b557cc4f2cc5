/*
 * Edits a request's extra options: a locked-wheel count, clearance and difficult-driving switches,
 * and a comment, starting from the launching intent's extras. The same keys carry the edited
 * values back. The done button, or the keyboard's done action in the comment field, puts all four
 * into a result intent, sets RESULT_OK and finishes. The wheel count lives in mBlockedWheels
 * rather than in a view. The popup menu and the done button share it, and its label comes from the
 * intent at start and from the chosen menu item later.
 */
package ru.teldania.ui.create.additional

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar

import ru.teldania.R
import ru.teldania.ui.create.comment.AddCommentActivity

class EvacAdditionalActivity : AppCompatActivity() {

    /**
     * Extra keys for both input and result. The comment instead uses AddCommentActivity's key.
     */
    companion object {
        val EXT_LOCKED_WHEELS = "ext_key_locked_wheels"
        val EXT_CLEARANCE = "ext_key_clearance"
        val EXT_DIFFICULT_DRIVING = "ext_key_diff"
        val RQT_CODE = 567
    }

    /**
     * The value the done button returns. It is 0 to 4 after a popup choice, but on start it is
     * whatever count the intent held.
     */
    var mBlockedWheels: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evac_additional)
        findViewById<Toolbar>(R.id.common_toolbar).title = getString(R.string.ui_additional_title)
        setSupportActionBar(findViewById(R.id.common_toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent != null) {
            // Missing extras give 0 locked wheels and both switches off.
            val lockedWheels = intent.getIntExtra(EXT_LOCKED_WHEELS, 0)
            mBlockedWheels = lockedWheels
            setupLockedTitle(lockedWheels)
            findViewById<Switch>(R.id.additional_switch_clearance)
                .isChecked = intent.getBooleanExtra(EXT_CLEARANCE, false)
            findViewById<Switch>(R.id.additional_switch_dif)
                .isChecked = intent.getBooleanExtra(EXT_DIFFICULT_DRIVING, false)
            val comment = intent.getStringExtra(AddCommentActivity.EXT_COMMENT)
            // Only a non-empty comment is copied in, and the cursor goes to its end. The isEmpty
            // check means comment is not null at the !!.
            if (!TextUtils.isEmpty(comment)) {
                findViewById<ActionEditText>(R.id.add_comment_edit_text)
                    .setText(comment)
                findViewById<ActionEditText>(R.id.add_comment_edit_text)
                    .setSelection(comment!!.length)
            }
        }

        findViewById<Button>(R.id.additional_btn_done).setOnClickListener(View.OnClickListener {
            val result = Intent()
            result.putExtra(EXT_LOCKED_WHEELS, mBlockedWheels)
            result.putExtra(
                EXT_CLEARANCE,
                findViewById<Switch>(R.id.additional_switch_clearance).isChecked
            )
            result.putExtra(
                EXT_DIFFICULT_DRIVING,
                findViewById<Switch>(R.id.additional_switch_dif).isChecked
            )
            // The comment is put even when blank, while on input an empty one is ignored.
            result.putExtra(
                AddCommentActivity.EXT_COMMENT,
                findViewById<ActionEditText>(R.id.add_comment_edit_text).text.toString()
            )
            setResult(Activity.RESULT_OK, result)
            finish()
        })

        findViewById<ActionEditText>(R.id.add_comment_edit_text)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    when(actionId) {
                        // The keyboard's done action reuses the button's click handler, so both
                        // give the same result. Returning true consumes the action.
                        EditorInfo.IME_ACTION_DONE -> {
                            findViewById<Button>(R.id.additional_btn_done).performClick()
                            return true
                        }
                        else -> return false
                    }
                }
            })

        // With horizontal scrolling off, long comments wrap onto further lines.
        findViewById<ActionEditText>(R.id.add_comment_edit_text)
            .setHorizontallyScrolling(false)

        findViewById<ImageButton>(R.id.additional_locked_ib).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                v?.let {
                    val popup = PopupMenu(
                        this@EvacAdditionalActivity,
                        v,
                        Gravity.START,
                        0,
                        R.style.DobroPopupMenuStyle
                    )
                    // The item id equals the wheel count. Ids 0 and 1 have their own strings, and
                    // 2 to 4 share one formatted string, matching setupLockedTitle.
                    popup.menu.add(0, 0, 0, getString(R.string.ui_additional_no_blocked))
                    popup.menu.add(0, 1, 0, getString(R.string.ui_additional_one_blocked))
                    for (i in 2..4) {
                        popup.menu.add(0, i, 0, getString(R.string.ui_additional_locked_wheels, i))
                    }
                    popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // The label takes the item's title directly, so it matches the count
                            // stored in mBlockedWheels.
                            mBlockedWheels = item.itemId
                            findViewById<TextView>(R.id.additional_locked_descr).text = item.title
                            return false
                        }
                    })
                    popup.show()
                }
            }
        })

    }

    /**
     * Uses the same strings as the popup for a count. For example, 3 gives
     * ui_additional_locked_wheels formatted with 3. Any count other than 0 or 1, even outside 2 to
     * 4, goes to that formatted string.
     */
    fun setupLockedTitle(lockedWheels: Int) {
        when (lockedWheels) {
            0 -> findViewById<TextView>(R.id.additional_locked_descr)
                .text = getString(R.string.ui_additional_no_blocked)
            1 -> findViewById<TextView>(R.id.additional_locked_descr)
                .text = getString(R.string.ui_additional_one_blocked)
            else -> findViewById<TextView>(R.id.additional_locked_descr)
                .text = getString(R.string.ui_additional_locked_wheels, lockedWheels)
        }
    }
}
