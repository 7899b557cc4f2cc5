/*
 * Shows a dialog with three tappable rows (keys, certificate, passport) that the user ticks before
 * confirming. newInstance stores the service type in the arguments, and onCreateDialog reads it
 * back. checkRequired then uses that type to decide which boxes are enough. Tapping a row flips
 * its checkbox and Cancel closes the dialog. OK runs checkRequired, which either shows a toast for
 * the first missing item or, when every rule holds, calls the hosting activity through
 * OnSuccessAcceptListener and closes.
 */
package ru.teldania.ui.create;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.teldania.R;

public class AcceptDialogFragment extends DialogFragment {

    private static final String TYPE_KEY = "type_key";

    CheckBox chkKey;
    CheckBox chkCerf;
    CheckBox chkPassport;

    View mCerfRl;
    View mPassportRl;
    View mKeysRl;
    View mBtnOk;
    View mBtnCancel;
    /**
     * Set in onCreateDialog from the arguments; checkRequired treats the value 3 differently from
     * all others.
     */
    private int mServiceType;

    /**
     * Puts the type into the arguments Bundle, which the fragment framework restores after
     * recreation, whereas a plain field set from outside would be lost.
     */
    public static AcceptDialogFragment newInstance(final int type) {
        final Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        final AcceptDialogFragment fragment = new AcceptDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Assumes the fragment came from newInstance; without arguments getArguments() returns
        // null and this line throws.
        mServiceType = getArguments().getInt(TYPE_KEY);

        // Inflated with a null parent because the AlertDialog hosts the view, not a container.
        final View root = inflater.inflate(R.layout.dialog_sub_access, null);
        chkKey = root.findViewById(R.id.dialog_accept_chk_keys);
        chkCerf = root.findViewById(R.id.dialog_accept_chk_cerf);
        chkPassport = root.findViewById(R.id.dialog_accept_chk_passport);

        mKeysRl = root.findViewById(R.id.dialog_accept_keys_rl);
        mCerfRl = root.findViewById(R.id.dialog_accept_cerf_rl);
        mPassportRl = root.findViewById(R.id.dialog_accept_passport_rl);

        mBtnOk = root.findViewById(R.id.dialog_accept_btn_ok);
        mBtnCancel = root.findViewById(R.id.dialog_accept_btn_cancel);

        Typeface robotoMediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Medium.ttf");
        // The label TextViews sit inside the button views, so they are looked up from mBtnOk and
        // mBtnCancel rather than from root.
        TextView okTxt = mBtnOk.findViewById(R.id.btn_ok);
        TextView cancelTxt = mBtnCancel.findViewById(R.id.btn_cancel);

        okTxt.setTypeface(robotoMediumTypeface);
        cancelTxt.setTypeface(robotoMediumTypeface);

        // Tapping anywhere on a row flips its checkbox, so the whole row acts as the touch target.
        mKeysRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkKey.setChecked(!chkKey.isChecked());
            }
        });

        mCerfRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkCerf.setChecked(!chkCerf.isChecked());
            }
        });

        mPassportRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkPassport.setChecked(!chkPassport.isChecked());
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRequired();
            }
        });

        builder.setView(root);
        return builder.create();
    }

    /**
     * Checks the boxes in a fixed order and stops at the first failure, so only one toast shows at
     * a time. The keys box is always required. After that, type 3 needs the certificate itself,
     * while any other type accepts either the certificate or the passport. Example: type 2 with
     * keys and passport ticked passes, but type 3 with the same boxes gets the certificate toast.
     */
    void checkRequired() {
        // Each failing branch appends to this builder once and then returns, so messages never
        // pile up in it.
        StringBuilder builder = new StringBuilder();
        if(!chkKey.isChecked()){
            final String builtMessage = builder.append(getString(R.string.ui_accept_dialog_keys)).append(" ")
                    .append(getString(R.string.ui_required)).toString();
            Toast.makeText(getActivity(), builtMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        if(!chkCerf.isChecked()){
            if(mServiceType == 3){
                final String builtMessage = builder.append(getString(R.string.ui_accept_dialog_cerf)).append(" ")
                        .append(getString(R.string.ui_required_one)).toString();
                Toast.makeText(getActivity(), builtMessage, Toast.LENGTH_SHORT).show();
                return;
            }else if(!chkPassport.isChecked()){
                final String builtMessage = builder.append(getString(R.string.ui_accept_dialog_cert_passport)).append(" ")
                        .append(getString(R.string.ui_required_one)).toString();
                Toast.makeText(getActivity(), builtMessage, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // If the host activity does not implement the listener, nothing happens and the dialog
        // stays open.
        if(getActivity() instanceof OnSuccessAcceptListener) {
            ((OnSuccessAcceptListener) getActivity()).onSuccessAccept();
            dismiss();
        }
    }

    /**
     * Implemented by the host activity to learn that all required boxes were ticked.
     */
    public interface OnSuccessAcceptListener{
        void onSuccessAccept();
    }
}
