package br.com.melvaren.livamobile.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

/**
 * setEdtDateInspection must be called before the picker is shown. It also keeps the field's id in
 * the arguments, so a picker recreated by the framework (rotation) finds the field again, and
 * writes nothing when the field is gone.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private EditText edtDateInspection;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // Starts the picker at the field's date. An absent, empty or unreadable field falls back
        // to today.
        if (edtDateInspection != null && edtDateInspection.getText() != null && !edtDateInspection.getText().toString().isEmpty()) {
            Date date = Utils.convertStringToDate(getActivity(), edtDateInspection.getText().toString());
            if (date != null) {
                c.setTime(date);
            }
        }

        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        if (edtDateInspection == null && getArguments() != null) {
            edtDateInspection = (EditText) getActivity().findViewById(getArguments().getInt("edtId"));
        }
        if (edtDateInspection != null) {
            edtDateInspection.setText(Utils.convertDateToString(getActivity(), c.getTime()));
        }
    }

    public void setEdtDateInspection(EditText edtDateInspection) {
        this.edtDateInspection = edtDateInspection;
        Bundle args = new Bundle();
        args.putInt("edtId", edtDateInspection.getId());
        setArguments(args);
    }
}
