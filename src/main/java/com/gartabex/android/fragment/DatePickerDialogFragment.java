package com.gartabex.android.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A date picker dialog that hands the picked date to its target fragment's OnDatePickedListener,
 * with the target request code.
 */
public class DatePickerDialogFragment extends DialogFragment {

    public interface OnDatePickedListener {
        void onDatePicked(int reqCode, int year, int month, int day);
    }

    /** day, month (0-based, as Calendar) and year to start from. */
    public DatePickerDialogFragment newInstance(int day, int month, int year) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("day", day);
        args.putInt("month", month);
        args.putInt("year", year);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            if (getTargetFragment() instanceof OnDatePickedListener) {
                ((OnDatePickedListener) getTargetFragment()).onDatePicked(getTargetRequestCode(), year, month, day);
            }
        }, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
