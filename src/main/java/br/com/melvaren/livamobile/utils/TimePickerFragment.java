package br.com.melvaren.livamobile.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * setEdtHourInspection must be called before the picker is shown. It also keeps the field's id in
 * the arguments, so a picker recreated by the framework (rotation) finds the field again, and
 * writes nothing when the field is gone.
 */
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private EditText edtHourInspection;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // Starts the picker at the field's current value. An absent or empty field falls back to
        // the current time.
        if(edtHourInspection!=null && edtHourInspection.getText()!=null && !edtHourInspection.getText().toString().isEmpty()) {
            c.setTime(Utils.convertStringToHours(edtHourInspection.getText().toString()));
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute come from the picker. The date and seconds are the current moment's
        // when formatted.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        if (edtHourInspection == null && getArguments() != null) {
            edtHourInspection = (EditText) getActivity().findViewById(getArguments().getInt("edtId"));
        }
        if (edtHourInspection != null) {
            edtHourInspection.setText(Utils.convertHoursToString(c.getTime()));
        }
    }

    public void setEdtHourInspection(EditText edtHourInspection) {
        this.edtHourInspection = edtHourInspection;
        Bundle args = new Bundle();
        args.putInt("edtId", edtHourInspection.getId());
        setArguments(args);
    }
}
