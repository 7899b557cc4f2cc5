package ru.teldania.ui.main.plans

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.teldania.R

/**
 * Shows one plan's title and description, as passed by the info icon of the plan pager.
 */
class PlanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan)

        findViewById<Toolbar>(R.id.plan_info_toolbar).title = intent.getStringExtra(EXT_TITLE)
        setSupportActionBar(findViewById(R.id.plan_info_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.plan_info_description).text = intent.getStringExtra(EXT_DESCRIPTION)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow returns to the main screen like Back.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXT_TITLE = "title"
        const val EXT_DESCRIPTION = "description"
    }
}
