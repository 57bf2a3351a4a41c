/*
 * Checks that required form fields are filled and returns false if any of them is not.
 */
package br.com.melvaren.livamobile.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public class ValidatorUtils {

    public static boolean validateNotNull(String errorMessage, View... views) {
        boolean isValid = true;

        // With a null views array the result is true.
        if(views != null) {
            for (View view : views) {
                // Empty EditTexts get the message and focus, and filled ones have any old error
                // cleared; views other than EditText and Spinner are ignored.
                if (view instanceof EditText) {

                    EditText edText = (EditText) view;
                    if (edText.getText() == null || TextUtils.isEmpty(edText.getText().toString())) {
                        isValid = false;
                        edText.setError(errorMessage);
                        edText.setFocusable(true);
                        // Each empty field requests focus in turn, so the last empty one keeps it.
                        edText.requestFocus();
                    } else {
                        edText.setError(null);
                    }
                } else if(view instanceof Spinner) {
                    Spinner sp = (Spinner) view;
                    // A Spinner with no selection fails without showing any error.
                    if(sp.getSelectedItem() == null) {
                        isValid = false;
                    }
                }
            }
        }

        return isValid;
    }

}
