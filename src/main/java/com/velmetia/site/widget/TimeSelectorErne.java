/*
 * Shows a dialog at the bottom of the screen with number wheels for picking a time between two
 * bounds, and passes the picked time to ResultHandler. The constructor parses the bounds to whole
 * minutes. show adds five wheels, hides those the mode leaves out and fills the year wheel. It
 * then runs a cascade: updateMonths calls updateDays, which calls updateHours, which calls
 * updateMinutes. Each step narrows its wheel's range while the fields above sit on the start or
 * end bound. Change listeners rerun the cascade from the changed wheel down. The wheels hold
 * indices, so each level's Min field turns an index back into a value and must be set before the
 * level below reads it.
 */
package com.velmetia.site.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.view.ArrayWheelAdapter;
import com.velmetia.site.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker shown at the bottom of the screen: wheels for year, month, day, hour and
 * minute (or only some of them, see {@link MODE}), limited to the time between the start and end
 * given. It opens at the end time; on confirm the picked time goes to the ResultHandler as
 * "yyyy-MM-dd HH:mm" (zero-padded; in HM mode the date is the end time's date).
 */
public class TimeSelectorErne {

    /**
     * Receives the picked time.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Which wheels are shown: date only, date and time, or time only.
     */
    public enum MODE {
        YMD(1),
        YMDHM(2),
        HM(3);

        public int value;

        MODE(int value) {
            this.value = value;
        }
    }

    /**
     * Used only to parse the constructor's bounds; the result string is built with its own
     * zero-padded pattern.
     */
    private static final String INPUT_FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    /**
     * Both begin as the current time, which parse returns when a bound cannot be read.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * Stays the default when setMode is never called or is given null.
     */
    private MODE mode = MODE.YMDHM;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /** The first value of each wheel (wheel index 0), per field. */
    private int yearMin;
    private int monthMin;
    private int dayMin;
    private int hourMin;
    private int minuteMin;

    /**
     * @param startDate earliest time that can be picked, "yyyy-M-d H:m" (leading zeros optional)
     * @param endDate   latest time that can be picked, same form
     */
    public TimeSelectorErne(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        // A null or unparseable bound falls back to the Calendar's own value, the time this object
        // was built.
        start.setTime(parse(startDate, start));
        end.setTime(parse(endDate, end));
        // Seconds and milliseconds are cleared so start and end are compared in whole minutes, the
        // unit the wheels show.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // An end before the start is raised to the start, so every wheel keeps at least one item.
        // For example, a start at 08:00 on the 10th and an end on the 1st of the same month leave
        // only 08:00 on the 10th.
        if (end.before(start)) {
            end.setTime(start.getTime());
        }
    }

    private static java.util.Date parse(String text, Calendar fallback) {
        try {
            // A new formatter is made on each call; a null text throws NullPointerException on
            // trim, which also leads to the fallback.
            return new SimpleDateFormat(INPUT_FORMAT, Locale.CHINA).parse(text.trim());
        } catch (ParseException | NullPointerException e) {
            return fallback.getTime();
        }
    }

    public void setMode(MODE mode) {
        if (mode != null) {
            this.mode = mode;
        }
    }

    public void show() {
        View content = LayoutInflater.from(context).inflate(R.layout.time_selector_erne, null);
        LinearLayout container = (LinearLayout) content.findViewById(R.id.time_selector_erne_container);
        // Hidden wheels are still built and filled, so the result always has all five fields.
        boolean showDate = mode != MODE.HM;
        boolean showTime = mode != MODE.YMD;

        // addWheel appends each wheel and its unit label, so this order is the left-to-right order
        // on screen.
        yearWheel = addWheel(container, R.string.time_selector_erne_year, showDate);
        monthWheel = addWheel(container, R.string.time_selector_erne_month, showDate);
        dayWheel = addWheel(container, R.string.time_selector_erne_day, showDate);
        hourWheel = addWheel(container, R.string.time_selector_erne_hour, showTime);
        minuteWheel = addWheel(container, R.string.time_selector_erne_minute, showTime);

        yearMin = start.get(Calendar.YEAR);
        // Years run from the start year to the end year inclusive; a span of three years gives
        // three items, index 0 being yearMin.
        yearWheel.setAdapter(new ArrayWheelAdapter<>(numbers(yearMin, end.get(Calendar.YEAR))));
        // The index is the year minus yearMin, so the wheel opens on the end year.
        yearWheel.setCurrentItem(end.get(Calendar.YEAR) - yearMin);
        // The lower wheels have no items yet, so each opens at the end time's value.
        updateMonths(end.get(Calendar.MONTH) + 1);

        yearWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // selectedMonth still uses the old monthMin, which matches the month wheel's
                // current items; updateMonths then replaces both.
                updateMonths(selectedMonth());
            }
        });
        monthWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(selectedDay());
            }
        });
        dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateHours(selectedHour());
            }
        });
        hourWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateMinutes(selectedMinute());
            }
        });

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        content.findViewById(R.id.time_selector_erne_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.findViewById(R.id.time_selector_erne_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero-padded, e.g. month 3, day 7 at 9:05 gives "-03-07 09:05" after the
                // four-digit year.
                String time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", selectedYear(),
                        selectedMonth(), selectedDay(), selectedHour(), selectedMinute());
                dialog.dismiss();
                // With no handler the dialog just closes.
                if (handler != null) {
                    handler.handle(time);
                }
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private WheelView addWheel(LinearLayout container, int unitRes, boolean visible) {
        WheelView wheel = new WheelView(context);
        TextView unit = new TextView(context);
        unit.setText(unitRes);
        unit.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives every visible wheel an equal share of the width left after
        // the unit labels.
        container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(unit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // GONE rather than INVISIBLE, so hidden wheels take no space.
        if (!visible) {
            wheel.setVisibility(View.GONE);
            unit.setVisibility(View.GONE);
        }
        return wheel;
    }

    private int selectedYear() {
        // Wheel index plus the level's minimum; yearMin Y with index 2 gives Y + 2.
        return yearMin + yearWheel.getCurrentItem();
    }

    private int selectedMonth() {
        return monthMin + monthWheel.getCurrentItem();
    }

    private int selectedDay() {
        return dayMin + dayWheel.getCurrentItem();
    }

    private int selectedHour() {
        return hourMin + hourWheel.getCurrentItem();
    }

    private int selectedMinute() {
        return minuteMin + minuteWheel.getCurrentItem();
    }

    /**
     * Each at-check includes the levels above it, so atStartDay holds only when year, month and
     * day all equal the start's.
     */
    private boolean atStartYear() {
        return selectedYear() == start.get(Calendar.YEAR);
    }

    private boolean atEndYear() {
        return selectedYear() == end.get(Calendar.YEAR);
    }

    private boolean atStartMonth() {
        // Calendar months are 0-based and the wheel's months 1-based, hence + 1.
        return atStartYear() && selectedMonth() == start.get(Calendar.MONTH) + 1;
    }

    private boolean atEndMonth() {
        return atEndYear() && selectedMonth() == end.get(Calendar.MONTH) + 1;
    }

    private boolean atStartDay() {
        return atStartMonth() && selectedDay() == start.get(Calendar.DAY_OF_MONTH);
    }

    private boolean atEndDay() {
        return atEndMonth() && selectedDay() == end.get(Calendar.DAY_OF_MONTH);
    }

    private boolean atStartHour() {
        return atStartDay() && selectedHour() == start.get(Calendar.HOUR_OF_DAY);
    }

    private boolean atEndHour() {
        return atEndDay() && selectedHour() == end.get(Calendar.HOUR_OF_DAY);
    }

    // Each update sets a wheel's range from the fields above it and keeps the wanted value inside
    // it, then updates the wheels below.

    private void updateMonths(int wanted) {
        // Months are limited only in the bound years: with start in October of one year and end in
        // March of the next, the first year offers 10–12, the last 1–3 and any year between 1–12.
        int min = atStartYear() ? start.get(Calendar.MONTH) + 1 : 1;
        int max = atEndYear() ? end.get(Calendar.MONTH) + 1 : 12;
        // Set before updateDays, which reads selectedMonth through it.
        monthMin = min;
        setRange(monthWheel, min, max, wanted);
        // A null adapter means the first fill from show, so the day opens on the end date's day;
        // afterwards the current day is kept if it still fits. The hour and minute steps follow
        // the same rule.
        updateDays(dayWheel.getAdapter() == null ? end.get(Calendar.DAY_OF_MONTH) : selectedDay());
    }

    private void updateDays(int wanted) {
        // A cleared Calendar set to the 1st of the picked month gives that month's real length
        // through getActualMaximum, e.g. 29 for a leap-year February.
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(selectedYear(), selectedMonth() - 1, 1);
        int min = atStartMonth() ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int max = atEndMonth() ? end.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayMin = min;
        setRange(dayWheel, min, max, wanted);
        updateHours(hourWheel.getAdapter() == null ? end.get(Calendar.HOUR_OF_DAY) : selectedHour());
    }

    private void updateHours(int wanted) {
        // Hours run 0–23 except on the start or end day.
        int min = atStartDay() ? start.get(Calendar.HOUR_OF_DAY) : 0;
        int max = atEndDay() ? end.get(Calendar.HOUR_OF_DAY) : 23;
        hourMin = min;
        setRange(hourWheel, min, max, wanted);
        updateMinutes(minuteWheel.getAdapter() == null ? end.get(Calendar.MINUTE) : selectedMinute());
    }

    private void updateMinutes(int wanted) {
        int min = atStartHour() ? start.get(Calendar.MINUTE) : 0;
        int max = atEndHour() ? end.get(Calendar.MINUTE) : 59;
        minuteMin = min;
        setRange(minuteWheel, min, max, wanted);
    }

    private static void setRange(WheelView wheel, int min, int max, int wanted) {
        wheel.setAdapter(new ArrayWheelAdapter<>(numbers(min, max)));
        // wanted is clamped into min..max: min 10, max 12 and wanted 3 give 10, index 0.
        int value = Math.max(min, Math.min(max, wanted));
        wheel.setCurrentItem(value - min);
    }

    private static String[] numbers(int from, int to) {
        // When to is below from, the array is empty rather than of negative size.
        String[] items = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < items.length; i++) {
            // Two-digit padding shows month 3 as 03; four-digit years are left as they are.
            items[i] = String.format(Locale.CHINA, "%02d", from + i);
        }
        return items;
    }
}
