package ru.teldania.ui.payment

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import ru.teldania.R
import ru.teldania.ui.payment.empty.NewPaymentFragment
import ru.teldania.ui.payment.empty.add.AddCardActivity
import ru.teldania.ui.payment.list.ListCardsFragment
import ru.teldania.ui.payment.mvp.presenter.PaymentPresenter
import ru.teldania.ui.payment.mvp.view.IPaymentView

/**
 * Cards screen: the stored cards, or the new-payment screen when there are none. Both add
 * buttons lead to pay(), and a card added there refreshes the screen.
 */
class PaymentActivity : AppCompatActivity(), IPaymentView, ListCardsFragment.OnBtnAddListener {

    val presenter = PaymentPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        presenter.onCreate()
        presenter.setupView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun showNewPaymentView() = showFragment(NewPaymentFragment())

    override fun showPaymentListView() = showFragment(ListCardsFragment())

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.payment_container, fragment).commitAllowingStateLoss()
    }

    override fun onFragmentBtnAddClick() = pay()

    /**
     * Opens the card form; its RESULT_OK means a card was added.
     */
    fun pay() {
        startActivityForResult(Intent(this, AddCardActivity::class.java), AddCardActivity.RQT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AddCardActivity.RQT_CODE && resultCode == RESULT_OK) {
            presenter.setupView()
        }
    }
}
