/*
 * Lists the saved reminders and lets the user add, turn on or off, and swipe away reminders,
 * keeping DataStore and scheduled notifications in step. The list is read from DataStore into
 * mReminders, and the adapter reads that field for each row. Each change writes to DataStore
 * first, then reloads or updates the list, then schedules or cancels the notification through
 * NotificationScheduler with NotificationReceiver as the target. New reminders come from a time
 * picker and are added only when no existing reminder shows the same clock time.
 */
package com.mirotec.android.mybites;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RemindersFragment extends TabFragment {
    private RecyclerView mRecyclerView;
    /**
     * Refilled from DataStore by updateReminders; every row position indexes into this list.
     */
    private List<Reminder> mReminders;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RemindersFragment.
     */
    public static RemindersFragment newInstance(int position) {
        RemindersFragment fragment = new RemindersFragment();
        fragment.setTabNumber(position);
        return fragment;
    }

    public RemindersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminders, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        configureRecyclerView();

        TextView headerText = (TextView) view.findViewById(R.id.text_view_header);
        headerText.setText("Reminders");

        Button addReminderButton = (Button) view.findViewById(R.id.header_right_button);
        addReminderButton.setText("Add");

        addReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        // Setup reminders array
        updateReminders();

        return view;
    }

    private class ReminderHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private Switch mSwitch;

        public ReminderHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.cell_switch,parent, false));

            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            mSwitch = (Switch) itemView.findViewById(R.id.switch_view);
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uses the holder's current adapter position, so the switch updates whichever
                    // reminder the row shows now. Calling setChecked in bind also fires this
                    // listener when the shown state changes, writing that state back.
                    updateReminderAtPosition(getPosition(), isChecked);
                }
            });
        }

        public void bind(String timeString, boolean remindersSwitchState) {
            mTextView.setText(timeString);
            mSwitch.setChecked(remindersSwitchState);
        }
    }

    private class ReminderAdapter extends RecyclerView.Adapter<ReminderHolder> {
        @Override
        public ReminderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new ReminderHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(ReminderHolder holder, int position) {
            Reminder reminder = mReminders.get(position);
            String timeString = timeStringFromDate(reminder.reminderTime);
            holder.bind(timeString, reminder.isEnabled);
        }

        private String timeStringFromDate(Date date) {
            // Formats as a 12-hour clock with AM or PM in the default locale, for example 14:05
            // becomes 2:05 PM.
            SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
            return dateFormat.format(date);
        }

        @Override
        public int getItemCount() {
            return mReminders.size();
        }
    }

    private void updateReminders() {
        // Replaces the list reference rather than editing it, so the adapter must be notified
        // after each call made once the view is shown.
        mReminders = DataStore.getReminders();
    }

    /**
     * Saves the new state before touching notifications, and an enabled reminder is scheduled
     * again while a disabled one is cancelled.
     */
    private void updateReminderAtPosition(int position, boolean isEnabled) {
        Reminder reminder = mReminders.get(position);
        reminder.isEnabled = isEnabled;
        DataStore.addOrUpdateReminder(reminder);

        // Update notification scheduler
        if (reminder.isEnabled) {
            NotificationScheduler.scheduleReminder(getContext(), NotificationReceiver.class, reminder);
        } else {
            NotificationScheduler.cancelReminder(getContext(), NotificationReceiver.class, reminder);
        }
    }

    private void configureRecyclerView() {
        // Setup a LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Add an item separator
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);

        // Setup adapter and swipe to delete functionality
        ReminderAdapter reminderAdapter = new ReminderAdapter();
        mRecyclerView.setAdapter(reminderAdapter);
        // Swipe handling is attached after the adapter is set, to the same RecyclerView.
        addSwipeToDeleteFunctionality();
    }

    private void addSwipeToDeleteFunctionality() {
        SwipeToDelete simpleItemTouchCallback = new SwipeToDelete(0, ItemTouchHelper.LEFT, getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The reminder is taken from the list before the reload, and kept in a local, so
                // it can still be cancelled after the list no longer holds it.
                int reminderPosition = viewHolder.getPosition();
                final Reminder reminder = mReminders.get(reminderPosition);

                DataStore.removeReminder(reminder);
                updateRemindersAndReloadData();
                NotificationScheduler.cancelReminder(getContext(), NotificationReceiver.class, reminder);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Reads the list from DataStore again and redraws every row, since the list reference has been
     * replaced.
     */
    private void updateRemindersAndReloadData() {
        updateReminders();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The picker shows a 12-hour clock, opening at the current time.
        boolean is24HourFormat = false;

        final TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hour, int minute) {
                Calendar calendar = Calendar.getInstance();
                // The picked hour and minute are set on today's date with seconds at zero;
                // milliseconds keep their current value. Picking 7:30 at 10:00 still gives today
                // at 7:30, already past.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);

                // Add a new reminder if it doesn't already exist
                Reminder reminder = new Reminder(calendar.getTime(), true);
                // The check compares formatted clock times only, so a stored reminder at 7:30 PM
                // on another day still counts as a duplicate of a new 7:30 PM one, and nothing is
                // added.
                if (!doesReminderWithTimeExist(reminder.reminderTime)) {
                    // Add reminder to data store
                    DataStore.addOrUpdateReminder(reminder);

                    // Reload data
                    updateRemindersAndReloadData();

                    // Schedule notification
                    NotificationScheduler.scheduleReminder(getContext(), NotificationReceiver.class, reminder);
                }
            }
        }, hour, minute, is24HourFormat);

        timePickerDialog.show();
    }

    /**
     * Matches on the "h:mm a" text, so dates, seconds and milliseconds are ignored; an empty list
     * always returns false.
     */
    private boolean doesReminderWithTimeExist(Date timeToCheck) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        String time = sdf.format(timeToCheck);
        for (Reminder reminder : mReminders) {
            String comparisonTime = sdf.format(reminder.reminderTime);
            if (time.equals(comparisonTime)) {
                return true;
            }
        }
        return false;
    }

}
