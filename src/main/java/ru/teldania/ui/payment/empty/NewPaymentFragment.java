/*
 * Shows the empty payment screen and passes a tap on its add button to the hosting activity's
 * pay() method, which starts a new payment.
 */
package ru.teldania.ui.payment.empty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.teldania.R;
import ru.teldania.ui.payment.PaymentActivity;

public class NewPaymentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_new_payment, container, false);

        // Precondition: the host activity must be a PaymentActivity, because the click handler
        // casts getActivity() to that type.
        rootView.findViewById(R.id.payment_new_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PaymentActivity)getActivity()).pay();
            }
        });

        return rootView;
    }
}
