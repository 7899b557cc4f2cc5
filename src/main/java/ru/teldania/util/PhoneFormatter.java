/*
 * Reformats the phone text of one EditText as the user types, starting it with the +7 ( prefix.
 * beforeTextChanged records whether the edit deletes characters and how far the cursor sits from
 * the end. afterTextChanged then rebuilds the text from its digits at set digit counts and puts
 * the cursor back at the same distance from the end.
 */
package ru.teldania.util;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.widget.EditText;

public class PhoneFormatter extends PhoneNumberFormattingTextWatcher {


    private EditText edit;
    private boolean backspacingFlag = false;
    /**
     * Set just before a formatting setText; the nested afterTextChanged call that setText triggers
     * sees the flag, skips formatting and clears it.
     */
    private boolean editedFlag = false;
    private int cursorComplement;
    private final String prefix = "+7 (";

    public PhoneFormatter(EditText edit) {

        this.edit = edit;
        edit.setText(prefix);
        edit.setSelection(edit.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // The distance from the cursor to the end of the text, kept so the cursor can be restored
        // after the text is rebuilt.
        cursorComplement = s.length() - edit.getSelectionStart();
        // we delete a key
        if (count > after) backspacingFlag = true;
        else backspacingFlag = false;
    }

    @Override
    public void afterTextChanged(Editable s) {

        String string = s.toString();
        // The digit count includes the 7 from the prefix, which is why each rebuild starts at
        // substring(1, ...).
        String phone = string.replaceAll("[^\\d]", "");
        if (!editedFlag) {
            // Deleting into the prefix, leaving fewer than 4 characters, restores the full prefix.
            if (backspacingFlag && string.length() < 4) {
                edit.setText(prefix);
                edit.setSelection(edit.length());

            }
            if (phone.length() > 10 && !backspacingFlag) {
                // last pressed symbol is not a deletion
                editedFlag = true;
                // Example: the digits 79161234567 (11 of them) give +7 (916) 123-45-67.
                String ans = prefix + phone.substring(1,4) + ") " + phone.substring(4,7) + "-" + phone.substring(7,9) + "-" + phone.substring(9);
                edit.setText(ans);
                edit.setSelection(edit.getText().length() - cursorComplement);
            }
            else if (phone.length() == 9 && !backspacingFlag) {
                // last pressed symbol is not a deletion
                editedFlag = true;
                // Separators are added as each group fills: 4 digits give "+7 (916) ", 7 give "+7
                // (916) 123", and 9 give "+7 (916) 123-45"; other counts leave the text as typed.
                String ans = prefix + phone.substring(1,4) + ") " + phone.substring(4,7) + "-" + phone.substring(7,9);
                edit.setText(ans);
                edit.setSelection(edit.getText().length() - cursorComplement);
            }
            else if (phone.length() == 7 && !backspacingFlag) {
                // last pressed symbol is not a deletion
                editedFlag = true;
                String ans = prefix + phone.substring(1,4) + ") " +phone.substring(4,7);
                edit.setText(ans);
                edit.setSelection(edit.getText().length() - cursorComplement);
            }
            else if (phone.length() == 4 && !backspacingFlag) {
                editedFlag = true;
                String ans = prefix + phone.substring(1,4) + ") ";
                edit.setText(ans);
                edit.setSelection(edit.getText().length() - cursorComplement);
            }
        }
        else editedFlag = false;
    }


}
