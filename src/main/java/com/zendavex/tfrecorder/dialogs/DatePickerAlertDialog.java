/*
 * Lets the user pick a date, using the AlertDialog base hooks to build the dialog. setView
 * inflates the layout and binds the DatePicker. setUpInputForm presets the picker from the
 * INPUT_DATA entry in getAltriPar. On OK, the picked year, month and day become a Date that is
 * passed to sendResult with RESULT_OK; Cancel sends nothing.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.zendavex.tfrecorder.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerAlertDialog extends AlertDialog {

    /* ****************************
     *
     *          PARAMETRI
     *
     * ****************************/

    // l'input deve essere una data

    public static final String INPUT_DATA = "input_data";

    /* ****************************
     *
     *      VARIABILI LOCALI
     *
     * ****************************/

    private DatePicker mDatePicker;
    /**
     * The date read from getAltriPar; it is null when no INPUT_DATA was supplied.
     */
    private Date mInputDate;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The input date is loaded only on first creation, so a recreated dialog does not reset
        // the picker to the input value.
        if (savedInstanceState == null) {

            setUpInputForm();

        }

        // Returning null means the content comes from the dialog built in onCreateDialog, not from
        // a fragment view.
        return null;

    }

    private void setUpInputForm() {

        // Acquire datas from bundle; if we find them we load the form fields

        if (getAltriPar() != null)
            mInputDate = (Date) getAltriPar().get(INPUT_DATA);

        // With no input date the picker keeps its default date.
        if (mInputDate != null) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mInputDate);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, like the month DatePicker.init expects, so it needs no
            // shift. For example, 15 March gives year, 2, 15.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The null listener means no callback fires while the user changes the date.
            mDatePicker.init(year, month, day, null);


        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction

        return (super.onCreateDialog(savedInstanceState));

    }

    @Override

    protected void setView(androidx.appcompat.app.AlertDialog.Builder builder) {

        // Get the layout inflater and inflate it into builder

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_date_picker, null);

        // Set up the date picker

        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);

        builder.setView(view);

    }
    @Override

    protected void setTitle(androidx.appcompat.app.AlertDialog.Builder builder) {

    }

    @Override

    protected void setMessage(androidx.appcompat.app.AlertDialog.Builder builder) {

    }

    @Override

    protected void setButton(androidx.appcompat.app.AlertDialog.Builder builder) {

        builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                    int year = mDatePicker.getYear();
                    int month = mDatePicker.getMonth();
                    int day = mDatePicker.getDayOfMonth();
                    // GregorianCalendar takes the zero-based picker month as is. The resulting
                    // Date is midnight of that day in the default time zone.
                    Date date = new GregorianCalendar(year, month, day).getTime();
                    sendResult(Activity.RESULT_OK, date);

            }

        });

        // Cancel only closes the dialog, so no result is sent for it.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // Nothing to do

            }

        });

    }

}
