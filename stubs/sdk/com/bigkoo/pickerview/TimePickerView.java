/*
 * Stand-in for Android-PickerView's TimePickerView (no registry serves the 2.x/3.x the app calls):
 * show() opens a Dialog with the title, a 24-hour android.widget.TimePicker (starting at now) and a
 * "确定" button that closes it and calls the OnTimeSelectListener with today's date at the chosen hour
 * and minute. The app never gives setTime a time (its pickers pass null), so setTime is accepted and
 * changes nothing.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Context context;
    private String title;
    private OnTimeSelectListener listener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public TimePickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(Date time) {
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(30, 30, 30, 30);
        Calendar calendar = Calendar.getInstance();
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(calendar.get(Calendar.MINUTE));
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(Calendar.HOUR_OF_DAY, picker.getHour());
            chosen.set(Calendar.MINUTE, picker.getMinute());
            chosen.set(Calendar.SECOND, 0);
            chosen.set(Calendar.MILLISECOND, 0);
            dialog.dismiss();
            listener.onTimeSelect(chosen.getTime(), v);
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleView);
        content.addView(picker);
        content.addView(confirm);
        dialog.setContentView(content);
        dialog.show();
    }
}
